package com.jaltalia.videoeditor.editortools;

import java.io.File;
import java.util.List;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;

/**
 * Joins the clips in paths, in list order, into one H.264 video. Size, frame rate and sound
 * settings come from the first clip.
 */
public class AppendVideos {
    private List<String> paths;

    public AppendVideos(List<String> paths) {
        this.paths = paths;
    }

    /**
     * Any clip that fails to open or record ends the join with its exception, and out is left
     * unfinished.
     */
    public void appendVideoFiles(File out) throws Exception {
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(new File(paths.get(0)));
        grabber.start();
        FFmpegFrameRecorder recorder = Mp4Cutter.startRecorder(grabber, out);
        grabber.stop();
        grabber.release();
        for (int i = 0; i < paths.size(); i++) {
            grabber = new FFmpegFrameGrabber(new File(paths.get(i)));
            grabber.start();
            // Each clip's picture timestamps continue from where the previous clip ended.
            Mp4Cutter.copyFrames(grabber, recorder, recorder.getTimestamp(), Long.MAX_VALUE);
            grabber.stop();
            grabber.release();
        }
        recorder.stop();
        recorder.release();
    }
}
