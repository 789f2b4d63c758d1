package com.video.editor.professional;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import VideoHandle.OnEditorListener;

/**
 * Joins MP4 clips with isoparser, off the main thread.
 */
public class EpEditor {

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * Appends the video tracks, and the audio tracks where the clips have them, in list order into
     * one MP4 at the output path. Progress runs from 0 to 1 as the clips are read and the file is
     * written; onFailure reports a clip that can't be read or a file that can't be written.
     */
    public static void merge(final List<EpVideo> videos, final OutputOption option, final OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Track> videoTracks = new ArrayList<>();
                List<Track> audioTracks = new ArrayList<>();
                try {
                    for (int i = 0; i < videos.size(); i++) {
                        for (Track track : MovieCreator.build(videos.get(i).path).getTracks()) {
                            if ("vide".equals(track.getHandler())) {
                                videoTracks.add(track);
                            } else if ("soun".equals(track.getHandler())) {
                                audioTracks.add(track);
                            }
                        }
                        listener.onProgress((i + 1f) / (videos.size() + 1));
                    }
                    Movie movie = new Movie();
                    if (!videoTracks.isEmpty()) {
                        movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
                    }
                    if (!audioTracks.isEmpty()) {
                        movie.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
                    }
                    save(movie, option.outPath);
                } catch (IOException | RuntimeException e) {
                    listener.onFailure();
                    return;
                }
                listener.onProgress(1);
                listener.onSuccess();
            }
        }).start();
    }

    /**
     * Writes the movie as an MP4 file, creating its folder.
     */
    static void save(Movie movie, String outPath) throws IOException {
        new File(outPath).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }
}
