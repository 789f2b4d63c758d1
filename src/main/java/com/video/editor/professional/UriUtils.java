package com.video.editor.professional;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the picker's answer into a file path.
 */
public class UriUtils {

    /**
     * A content: URI gives the file path that its provider reports in the data column, or null
     * when it reports none; a file: URI or a plain path gives its path.
     */
    public static String getPath(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
