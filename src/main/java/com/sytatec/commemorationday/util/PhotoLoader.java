/*
 * Queries the MediaStore external images table through a support CursorLoader and hands the file
 * paths, newest first by date added, to a LoadCallback. The loader starts in the constructor, so
 * the result and the callback can arrive in either order. handleCursor stores a result as pending
 * while no callback is set, and setCallback later replays it on the UI thread. Both methods are
 * synchronized, so this hand-off reads and writes callback and pending under one lock.
 */
package com.sytatec.commemorationday.util;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

/** 异步获取本地图片**/
public class PhotoLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    public FragmentActivity activity;
    /**
     * Only the first column, the file path, is read; the third supplies the sort order.
     */
    private final String[] projection = new String[]{
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID,};
    private LoadCallback callback;
    /** A result that arrived before setCallback, handed on once the callback is set. */
    private List<String> pending;

    public PhotoLoader(FragmentActivity activity) {
        this.activity = activity;
        // Loader 0 starts in the constructor, so a result can arrive before the callback is set.
        activity.getSupportLoaderManager().initLoader(0, null,this);
    }

    public synchronized void setCallback(final LoadCallback callback) {
        this.callback = callback;
        if (pending != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onImagesLoaded(pending);
                }
            });
        }
    }

    public interface LoadCallback {
        void onImagesLoaded(List<String> images);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        // Sorting by projection[2], the date added, in descending order puts the newest images
        // first.
        return new CursorLoader(activity,MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,null,null,projection[2] + " DESC");
    }

    public synchronized void handleCursor(@NonNull Loader<Cursor> loader, Cursor cursor){
        if (cursor != null){
            List<String> images = new ArrayList<>();

            // An empty cursor yields an empty list, which is still delivered or stored.
            if (cursor.getCount() > 0 ){
                cursor.moveToFirst();
                do{
                    images.add(cursor.getString(cursor.getColumnIndexOrThrow(projection[0])));
                }while (cursor.moveToNext());
            }
            if (callback == null) {
                pending = images;
            } else {
                // Once a callback is set, each later cursor from the loader is delivered directly,
                // so the callback can fire more than once.
                callback.onImagesLoaded(images);
            }
        }

    }
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        handleCursor(loader, cursor);
    }



    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }


}
