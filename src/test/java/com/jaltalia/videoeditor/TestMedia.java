package com.jaltalia.videoeditor;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ByteBuffer;

/** Makes real short H.264 videos for the tests, standing in for the camera's recordings. */
public final class TestMedia {

    private TestMedia() {
    }

    /** Writes seconds of 25 fps video, 160x120, each second a different shade. */
    public static File video(File out, int seconds) throws Exception {
        return video(out, seconds, 0);
    }

    /** As above, with a silent sound track of so many channels, as the camera records one. */
    public static File video(File out, int seconds, int channels) throws Exception {
        out.getParentFile().mkdirs();
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(out, 160, 120, channels);
        recorder.setSampleRate(44100);
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        recorder.setFrameRate(25);
        recorder.start();
        Frame frame = new Frame(160, 120, Frame.DEPTH_UBYTE, 3);
        ByteBuffer pixels = (ByteBuffer) frame.image[0];
        for (int i = 0; i < seconds * 25; i++) {
            byte shade = (byte) (40 + (i / 25) * 50);
            for (int p = 0; p < pixels.capacity(); p++) {
                pixels.put(p, shade);
            }
            recorder.record(frame, avutil.AV_PIX_FMT_BGR24);
            if (channels > 0) {
                recorder.recordSamples(java.nio.ShortBuffer.allocate(44100 / 25 * channels));
            }
        }
        recorder.stop();
        recorder.release();
        return out;
    }
}
