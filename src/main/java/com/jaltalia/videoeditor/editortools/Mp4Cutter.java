package com.jaltalia.videoeditor.editortools;

import java.io.File;
import java.io.IOException;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

/**
 * Writes a time window of a recording into a new clip. The picture is re-encoded as H.264 with the
 * source's size and frame rate; the sound keeps the source's channels and sample rate.
 */
public class Mp4Cutter {

    public Mp4Cutter() {
    }

    /**
     * startMs and endMs are milliseconds from the start of src. A negative start begins at 0 and
     * an end past the recording stops at its last frame.
     */
    public static void startTrim(File src, File dst, long startMs, long endMs) throws IOException {
        try {
            FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(src);
            grabber.start();
            long startMicros = Math.max(0, startMs) * 1000;
            long endMicros = Math.min(endMs * 1000, grabber.getLengthInTime());
            FFmpegFrameRecorder recorder = startRecorder(grabber, dst);
            grabber.setTimestamp(startMicros);
            // Picture timestamps are carried over relative to the window start.
            copyFrames(grabber, recorder, -startMicros, endMicros);
            recorder.stop();
            recorder.release();
            grabber.stop();
            grabber.release();
        } catch (FrameGrabber.Exception e) {
            throw new IOException(e);
        } catch (FrameRecorder.Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Starts an H.264 mp4 recorder with the size, frame rate and sound settings of the grabber's
     * video.
     */
    static FFmpegFrameRecorder startRecorder(FFmpegFrameGrabber grabber, File dst) throws FrameRecorder.Exception {
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(dst, grabber.getImageWidth(), grabber.getImageHeight(), grabber.getAudioChannels());
        recorder.setFrameRate(grabber.getFrameRate());
        recorder.setVideoBitrate(grabber.getVideoBitrate());
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        recorder.setFormat("mp4");
        if (grabber.getAudioChannels() > 0) {
            recorder.setSampleRate(grabber.getSampleRate());
            recorder.setAudioBitrate(grabber.getAudioBitrate());
        }
        recorder.start();
        return recorder;
    }

    /**
     * Records the grabber's frames up to endMicros of its own time. Picture timestamps are moved by
     * shiftMicros and never go back, so the output keeps the source's timing.
     */
    static void copyFrames(FFmpegFrameGrabber grabber, FFmpegFrameRecorder recorder, long shiftMicros, long endMicros) throws FrameGrabber.Exception, FrameRecorder.Exception {
        Frame frame = grabber.grabFrame();
        while (frame != null && grabber.getTimestamp() <= endMicros) {
            long time = grabber.getTimestamp() + shiftMicros;
            if (frame.image != null && time > recorder.getTimestamp()) {
                recorder.setTimestamp(time);
            }
            recorder.record(frame);
            frame = grabber.grabFrame();
        }
    }
}
