/*
 * Callbacks for a trim: result Uri, cancel, error message, start.
 */
package com.video.editor.professional.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);

    void onTrimStarted();
}
