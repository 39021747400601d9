/*
 * Immutable once built: the code and path are set only by the constructor and read through
 * getters.
 */
package com.sytatec.commemorationday.event;

/** Posted on EventBus with a picked image: code 1 for an image sent as it is, 0 for a crop. */
public class ImageEvent {
    private int code;
    private String path;

    public ImageEvent(int code, String path) {
        this.code = code;
        this.path = path;
    }

    public int getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
