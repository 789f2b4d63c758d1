package com.video.editor.professional;

/**
 * One clip of a merge, by its file path.
 */
public class EpVideo {

    final String path;

    public EpVideo(String path) {
        this.path = path;
    }
}
