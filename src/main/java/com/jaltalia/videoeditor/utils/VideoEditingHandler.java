/*
 * Copies a video file frame by frame into a new MP4 file using JavaCV's FFmpeg grabber and
 * recorder, running the work on a single background daemon thread. One shared instance holds the
 * grabber, output path, link id and database helper in fields. The copy task sets these fields,
 * and the release step reads them afterwards. startEditing queues that task: it opens the grabber,
 * builds a matching recorder through initVideoRecorder, records every grabbed frame until the
 * stream ends, then calls releaseAll. Two inner runnables offer a per-frame path that sends each
 * frame to the same recorder thread and shuts both ends down when a shared counter, decremented
 * once per frame, reaches zero.
 */
package com.jaltalia.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.jaltalia.videoeditor.database.DataBaseHelper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FFmpegLogCallback;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

public class VideoEditingHandler {
    /**
     * Created eagerly when the class loads and returned by getInstance; the private constructor
     * keeps this the only instance.
     */
    static VideoEditingHandler instance = new VideoEditingHandler();
    /**
     * Shared between the copy task, releaseAll and VideoRecorderRunable. It stays null if creating
     * the grabber throws, so releaseAll then skips it.
     */
    FFmpegFrameGrabber videoGrabber;
    /**
     * Names each thread with a number from the atomic counter, starting at 1, and makes it a
     * low-priority daemon so it cannot keep the process alive.
     */
    private ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VideoEditingHandler" + " #" + mCount.getAndIncrement());
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    };
    LinkedBlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<Runnable>();
    /**
     * A single-thread executor runs submitted tasks one at a time in submission order. A second
     * startEditing call therefore waits until the current copy finishes, and the shared fields are
     * only touched on this thread.
     */
    ExecutorService RECORDER_POOL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "VideoRecorderThread" + " #");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    });
    ExecutorService EDITOR_POOL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "VideoEditorThread" + " #");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Decremented by each VideoRecorderRunable, which closes the recorder when the count reaches
     * exactly zero.
     */
    int frameCount = 0;
    DataBaseHelper dataBaseHelper;
    int linkid;
    String outputpath;

    private VideoEditingHandler() {
    }

    /**
     * Returns as soon as the task is queued. All grabbing, recording and cleanup happen later on
     * the recorder thread, and errors there are only logged.
     */
    public void startEditing(final DataBaseHelper dbhelper, final String uri, final long starttimestamp,
                             final Bitmap bitmap, final int link, final String pathoutput)
            throws FrameGrabber.Exception {
        logGenrate("start editing");
        RECORDER_POOL_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // Assigned inside the task rather than by the caller, so releaseAll, which runs
                // later on this same thread, sees the values for this job.
                dataBaseHelper = dbhelper;
                linkid = link;
                outputpath = pathoutput;
                Frame videoFrame = null;
                videoGrabber = null;
                FFmpegFrameRecorder recorder = null;
                int count = 0;
                try {


                    // Routes FFmpeg's native log output through JavaCV so codec errors show up in
                    // the logs.
                    FFmpegLogCallback.set();
                    File grabberpath = new File(uri);
                    logGenrate("grabberpath=" + grabberpath
                            .getAbsolutePath());
                    logGenrate("recorderpath=" + pathoutput);
                    videoGrabber = FFmpegFrameGrabber
                            .createDefault(grabberpath);
                    videoGrabber.start();
                    logGenrate("frame grabber start");
                    logGenrate("frame length="
                            + videoGrabber.getLengthInFrames());
                    recorder = initVideoRecorder(pathoutput,
                            videoGrabber);

                    // A null recorder means initVideoRecorder failed. No frames are grabbed, but
                    // the finally block still releases the grabber.
                    if (recorder != null) {
                        videoFrame = videoGrabber.grabFrame();

                    // grabFrame returns null at the end of the stream, which ends the loop
                    // normally.
                    while (videoFrame != null) {
                        count++;
                        try {
                            videoGrabber.getTimestamp();
                            // Copies the source timestamp, in microseconds, to the recorder so
                            // output timing follows the input. For example, a frame grabbed at 2.5
                            // s is written at 2,500,000.
                            recorder.setTimestamp(videoGrabber
                                    .getTimestamp());
                            try {

                                // A failed write is logged and that frame is skipped; the loop
                                // carries on with the next grab.
                                recorder.record(videoFrame);
                            } catch (FrameRecorder.Exception e)
                            {
                                e.printStackTrace();
                            }
                            videoFrame = videoGrabber.grabFrame();
                        }
                        catch (FrameGrabber.Exception e) {
                            e.printStackTrace();
                            logGenrate("grab=" + e);
                            // Returning from inside try still runs the finally block, so the
                            // partly written file is stopped and released.
                            return;
                        }

                    }
                        return;

                    }

                } catch (FrameGrabber.Exception e) {
                    e.printStackTrace();
                    logGenrate("exception=" + e);
                    return;
                } finally {
                    // Number of frames grabbed and passed to the recorder, counting frames whose
                    // write failed.
                    logGenrate("totalwhile=" + count);
                    releaseAll(recorder);
                }
            }
        });

    }

    public static VideoEditingHandler getInstance() {

        return instance;
    }

    /**
     * Returns false only when both the frame and the bitmap are null. Otherwise it records the
     * frame at the given timestamp and returns true, even if the write threw.
     */
    private boolean submitFrame(Frame videoFrame, Bitmap bitmap,
                                long timestamp, FFmpegFrameRecorder recorder) {
        boolean recorded;
        if (videoFrame == null && bitmap == null) {
            recorded = false;
        } else {
            recorder.setTimestamp(timestamp);
            try {
                recorder.record(videoFrame);
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
            recorded = true;
        }
        return recorded;
    }


    /**
     * Builds a recorder that copies the grabber's frame size, audio channels, sample rate, frame
     * rate, bitrates, codecs and sample format. The container is always MP4, whatever the path's
     * extension. Returns a started recorder, or null if any step throws FrameRecorder.Exception.
     */
    private FFmpegFrameRecorder initVideoRecorder(
            String path, FrameGrabber grabber) {
        FFmpegFrameRecorder recorder = null;
        logGenrate("recorderpath=" + path);
        try {
            File recoderfile = new File(path);



            recorder = new FFmpegFrameRecorder(recoderfile, grabber.getImageWidth(),

                    grabber.getImageHeight());


            recorder.setAudioChannels(grabber.getAudioChannels());

            recorder.setSampleRate(grabber.getSampleRate());

            recorder.setFrameRate(grabber.getFrameRate());
            logGenrate("samplerate=" + grabber.getSampleRate() + ",bitrate=" + grabber.getAudioBitrate() + ",audio channel=" + grabber.getAudioChannels() +
                    ",videocodec=" + grabber.getVideoCodec() + ",audiocodec=" + grabber.getAudioCodec() + ",format=" + grabber.getFormat() + ",pixel format=" + grabber.getPixelFormat());

            recorder.setAudioBitrate(grabber.getAudioBitrate());
            recorder.setAudioCodec(grabber.getAudioCodec());
            recorder.setVideoBitrate(grabber.getVideoBitrate());

            recorder.setSampleFormat(grabber.getSampleFormat());
            recorder.setVideoCodec(grabber.getVideoCodec());
            recorder.setFormat("mp4");
            // start must come after every setter, because the codecs are opened with the settings
            // in place at this point.
            recorder.start();
            return recorder;

        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            logGenrate("recorderinit=" + e);
            recorder = null;
        }
        return recorder;
    }

    /**
     * Does nothing beyond logging when a database helper has been supplied.
     */
    public void updateFile(String fullpath, int linkId, DataBaseHelper dataBaseHelper) {

        if (dataBaseHelper != null) {
            logGenrate("Released recorder");


        }
    }

    public void releaseAll( FFmpegFrameRecorder recorder) {
        // The recorder is null when the grabber or recorder failed to start
        if (recorder != null) {
            try {
                // stop finishes writing the file and must come before release. updateFile is
                // reached only if both calls succeed.
                recorder.stop();
                recorder.release();
                updateFile(outputpath, linkid, dataBaseHelper);
                logGenrate("stop editing");
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
        }
        // Handled separately from the recorder, so the grabber is still freed when the recorder
        // was never created or failed to stop.
        if (videoGrabber != null) {
            try {
                videoGrabber.stop();
                videoGrabber.release();
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
            logGenrate("Released grabber");
        }
    }

    private void logGenrate(String message) {
        // Every message is logged at error level under a fixed tag, whatever its content.
        android.util.Log.e("VideoEditingHandler", message);

    }

    /**
     * Writes one frame at a fixed timestamp. When the shared frameCount drops to zero after the
     * write, it stops and releases the recorder and the grabber and then calls updateFile.
     */
    public class VideoRecorderRunable implements Runnable {
        Frame frame;
        FFmpegFrameRecorder recorder;
        long timestamp;

        public VideoRecorderRunable(Frame frame, long timestamp, FFmpegFrameRecorder recorder) {
            this.frame = frame;

            this.timestamp = timestamp;
            this.recorder = recorder;
        }

        @Override
        public void run() {
            frameCount--;
            logGenrate("inside recording runable" + "count=" + frameCount);
            recorder.setTimestamp(timestamp);
            try {
                recorder.record(frame);
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
            if (frameCount == 0) {
                if (recorder != null) {
                    try {
                        recorder.stop();
                        recorder.release();
                        // Clears only this runnable's reference; other runnables that share the
                        // same recorder still hold theirs.
                        recorder = null;
                        if (videoGrabber != null) {
                            videoGrabber.stop();
                            videoGrabber.release();
                            logGenrate("Released grabber");
                        }
                        updateFile(outputpath, linkid, dataBaseHelper);
                        logGenrate("stop editing");
                    } catch (FrameRecorder.Exception e) {
                        e.printStackTrace();
                    } catch (FrameGrabber.Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Skips the work when both the frame and the bitmap are null. Otherwise it forwards the frame,
     * without the bitmap, to the recorder thread.
     */
    public class VideoEditingRunable implements Runnable {
        Frame frame;
        FFmpegFrameRecorder recorder;
        long timestamp;
        Bitmap bitmap;
        AndroidFrameConverter frameConverter;

        public VideoEditingRunable(Frame frame, Bitmap bitmap, long timestamp, FFmpegFrameRecorder recorder) {
            this.frame = frame;
            this.timestamp = timestamp;
            this.recorder = recorder;
            this.bitmap = bitmap;
            frameConverter = new AndroidFrameConverter();
        }

        /**
         * Returns a new bitmap with the input's size and config, filled red with black 50-pixel
         * text centred horizontally. For a 640x480 input, the text's centre x is 320 and its
         * baseline y is 240. Returns null if either dimension is zero or less.
         */
        public Bitmap getDummyBitmap(Bitmap inputBitmap) {
            Bitmap bitmap = null;
            int h = inputBitmap.getHeight();
            int w = inputBitmap.getWidth();
            if (w > 0 && h > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(50);
                bitmap = Bitmap.createBitmap(w, h, inputBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.RED);
                canvas.drawText("Jordan Blake", w / 2, h / 2, paint);
            }
            return bitmap;
        }

        @Override
        public void run() {
            if (frame != null || bitmap != null) {

                android.util.Log.e("VideoEditingHandler", "inside editing runable");
                {
                    // Submitting to the single recorder thread means frames are written one at a
                    // time, in the order they are submitted.
                    RECORDER_POOL_EXECUTOR.submit(new VideoRecorderRunable(frame, timestamp,
                            recorder));
                }
            } else {
                logGenrate("frame == null && bitmap == null");
            }
        }
    }
}
