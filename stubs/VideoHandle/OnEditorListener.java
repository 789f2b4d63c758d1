// Stand-in for the OnEditorListener interface of the video-editing library that OneFragment
// imports (package VideoHandle), which no registry serves; written from its callers here.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /**
     * Progress of the work as a fraction from 0 to 1.
     */
    void onProgress(float progress);
}
