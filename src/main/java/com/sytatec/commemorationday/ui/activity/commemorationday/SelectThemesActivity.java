/*
 * Fills a GridLayout with one square tile for each file in the asset folder, each tile loaded by
 * Glide from its asset URI. The first tap posts the chosen path as a plain string on the default
 * EventBus and ends the screen.
 */
package com.sytatec.commemorationday.ui.activity.commemorationday;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.sytatec.commemorationday.R;
import com.sytatec.commemorationday.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/** The cover images under assets/dahai: a tap posts "主题:dahai/<file>" and closes. */
@Route(path = "/qihe/SelectThemesActivity")
public class SelectThemesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_themes);
        UiUtils.setStatusBar(getWindow());
        GridLayout grid = findViewById(R.id.themes_grid);
        // Tiles fill the screen width: 1080 px across 3 columns gives 360 px squares.
        int size = getResources().getDisplayMetrics().widthPixels / grid.getColumnCount();
        try {
            // list returns bare file names, so the folder is prefixed both for loading and in the
            // posted string.
            for (final String name : getAssets().list("dahai")) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load("file:///android_asset/dahai/" + name).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post("主题:dahai/" + name);
                        finish();
                    }
                });
                grid.addView(imageView, size, size);
            }
        } catch (IOException e) {
            // When the folder cannot be listed, the trace is printed and the grid stays empty.
            e.printStackTrace();
        }
    }
}
