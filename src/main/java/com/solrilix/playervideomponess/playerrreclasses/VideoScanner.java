/*
 * Appends one VideoInfo per row of the external video media store to the list it is given. All
 * eight columns are read as text and handed to the constructor in the order of the projection.
 */
package com.solrilix.playervideomponess.playerrreclasses;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solrilix.playervideomponess.model.VideoInfo;

import java.util.ArrayList;

/**
 * Reads the device's videos from the media store.
 */
public class VideoScanner {

    public void scanVideos(Context context, ArrayList<VideoInfo> videos) {
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, null)) {
            // A null cursor ends the loop before any read. The list is never cleared, so a second
            // scan into the same list adds every video again.
            while (cursor != null && cursor.moveToNext()) {
                videos.add(new VideoInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7)));
            }
        }
    }
}
