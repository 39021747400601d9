#!/usr/bin/env bash
# Unpacks the AARs that Maven lists: classes to target/classes (test-only ones to
# target/test-aar-classes), resources to aapt, which makes R and the package Robolectric loads.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-aar-classes $t/generated-sources/aapt
res=() packages=()
unpack() { # aar, folder for its classes
    local dir=$t/aar/$(echo "${1#$HOME/.m2/repository/}" | tr / _)
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$2" || true; }
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"); fi
}
main=$(tr ':' ' ' < $t/aars.txt)
for aar in $main; do unpack "$aar" $t/classes; done
for aar in $(tr ':' ' ' < $t/test-aars.txt); do
    case " $main " in *" $aar "*) ;; *) unpack "$aar" $t/test-aar-classes ;; esac
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets -J $t/generated-sources/aapt --extra-packages "$extra" -F $t/resources.ap_
