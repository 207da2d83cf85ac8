/*
 * Burns timed edits into a copy of one video with FFmpeg through JavaCV, then stores the result as
 * database rows. The constructor opens the source and the overlay and sound grabbers, and posts an
 * ongoing notification. doInBackground grabs each source frame and passes it through the
 * slow-motion, inset video, animated object, sound, image and text passes, in that order. It then
 * records the frame to the main recorder or to the open slow-motion recorder, and a passed
 * slow-motion window has its file replayed into the main output. The edit lists are shared
 * singleton models read on every frame; after encoding, onPost stores the output and, for trims,
 * mergeVideo rewrites the clip list, and onPostExecute tells the listener.
 */
package com.jaltalia.videoeditor.editortools;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.models.EditTextModal;
import com.jaltalia.videoeditor.models.ImageViewModel;
import com.jaltalia.videoeditor.models.ObjectsViewModel;
import com.jaltalia.videoeditor.models.SlowMotionViewModel;
import com.jaltalia.videoeditor.models.SoundBackgroundModel;
import com.jaltalia.videoeditor.models.VideoViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FFmpegLogCallback;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

public class FilterAsync extends AsyncTask<Void, Integer, Integer> {
    private Context mContext;
    /**
     * Source video; its absolute path is also matched against the clip list in mergeVideo to find
     * the entry being replaced.
     */
    private File file;
    /**
     * Temporary file of the slow-motion segment now being recorded; it is read back into the main
     * recorder once that segment's window has passed.
     */
    File slowmotionvideofile;
    private FFmpegFrameGrabber slowmotiongrabber;
    /**
     * audiograbbernumber, insidevideograbeernubmer and slowmotionrecordernumber hold the index of
     * the sound, inset-video or slow-motion entry whose grabber or recorder is open, or -1 when
     * none is; a match with a different index makes the loop open a new one.
     */
    int audiograbbernumber = -1, insidevideograbeernubmer = -1, gifframefrabernumber = -1, slowmotionrecordernumber = -1;
    long previousTimestamp;
    private FFmpegFrameRecorder slowMotionRecorder;
    private File myDirectory;
    /**
     * Last result of getSizeAndLocation: x, y, width and height in frame pixels. Each draw method
     * overwrites it before reading it, so it carries nothing from one call to the next.
     */
    float[] data = new float[4];
    /**
     * Incremented once for each image and each text overlay drawn, counted across all frames, and
     * handed on to drawVideo and mark.
     */
    int overlayDrawCount = 0;
    FFmpegFrameGrabber GIF_GRABBER = null;
    FFmpegFrameGrabber audioGrabber = null;
    FFmpegFrameGrabber insideVideoGrabber = null;
    /**
     * Converts the source frame to a bitmap and the drawn bitmap back to a frame in every overlay
     * pass, and also converts the animated objects' frames.
     */
    AndroidFrameConverter frameConverter;
    // The inset video's frames get their own converter: one converter reuses its bitmap for frames
    // of the same size, which would make the inset and the frame it is drawn on one bitmap.
    AndroidFrameConverter insetFrameConverter = new AndroidFrameConverter();
    int databaseLinkId = 0;
    String outputPath = "";
    boolean grayscale = false;
    VideoEditingCompletedListener videoEditingCompletedListener;
    private ProgressDialog progressDialog;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private FFmpegFrameGrabber videoGrabber;
    private FFmpegFrameRecorder videoRecorder;
    /**
     * One started grabber per ObjectsViewModel entry, at the same index; an exhausted grabber is
     * replaced in its slot, which loops the animation.
     */
    List<FFmpegFrameGrabber> gifgrabber = new ArrayList<>();
    String type;
    DataBaseHelper dataBaseHelper;
    String sportId, sportName;
    private NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    List<VideoPath> list;
    /**
     * Notification id shared by the progress updates and endNotification, so each notify call
     * replaces the same notification.
     */
    int id = 1;
    /**
     * Counts every grabbed frame, audio and video alike, and is published as the progress value.
     */
    int progress = 0;
    /**
     * Frame count of the source, used as the maximum of the progress bar.
     */
    int frameslength = 0;
    int sequence;
    /**
     * Set once progress passes frameslength, so the bar is switched to indeterminate only one
     * time.
     */
    boolean update = false;

    /**
     * Opens every grabber on the calling thread and throws FrameGrabber.Exception if the source or
     * any object or sound file cannot be started. gifgrabber gets one grabber per object present
     * at this point, and the object loop indexes it by model position, so the object model must
     * keep that size while encoding.
     */
    public FilterAsync(Context context, String uri, int linkid, String pathoutput, boolean grayscale, String type, String sportid,
                       String sportname, int sequence, VideoEditingCompletedListener videoEditingCompletedListener, List<VideoPath> list) throws FrameGrabber.Exception {
        outputPath = pathoutput;
        this.databaseLinkId = linkid;
        this.sportId = sportid;
        this.sportName = sportname;
        this.mContext = context;
        this.file = new File(uri);
        // Routes FFmpeg's native log messages through JavaCV's logger.
        FFmpegLogCallback.set();
        this.videoEditingCompletedListener = videoEditingCompletedListener;
        this.type = type;
        this.grayscale = grayscale;
        this.list = list;
        this.sequence = sequence;
        dataBaseHelper = new DataBaseHelper(context);
        frameConverter = new AndroidFrameConverter();
        videoGrabber = FFmpegFrameGrabber.createDefault(file);
        progressDialog = new ProgressDialog(context);
        int sizeSound = SoundBackgroundModel.getInstance().size();
        int sizeobject = ObjectsViewModel.getInstance().size();
        int sizeVideo = VideoViewModel.getInstance().size();
        SlowMotionViewModel.getInstance().size();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        // The notification is ongoing and not auto-cancelled, so it stays up while converting
        // until endNotification releases it.
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText("Converting Video")
                .setSmallIcon(R.mipmap.logo)
                .setAutoCancel(false)
                .setOngoing(true)
                .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo));

        // The source must be started before its length can be read here and before
        // initVideoRecorder reads its size and audio settings.
        videoGrabber.start();
        // This counts video frames only, while progress also counts audio frames, so progress can
        // pass this value; onProgressUpdate handles that case.
        frameslength = videoGrabber.getLengthInFrames();
        builder.setProgress(videoGrabber.getLengthInFrames(), 0, false);
        notificationManager.notify(id, builder.build());

        // Only the first inset video is opened here. Because insidevideograbeernubmer is still -1,
        // the loop opens a fresh grabber for whichever entry matches first, index 0 included.
        if (sizeVideo > 0) {
            insideVideoGrabber = FFmpegFrameGrabber.createDefault(new File(VideoViewModel.getInstance().get(0).getVideoUri()));
            insideVideoGrabber.start();
        }
        for (int i = 0; i < sizeobject; i++) {
            FFmpegFrameGrabber grabber = FFmpegFrameGrabber.createDefault(ObjectsViewModel.getInstance().get(i).getFile());
            grabber.start();
            gifgrabber.add(grabber);
        }
        if (sizeSound > 0) {
            // The path joins the first entry's folder with the last entry's file name. As with the
            // inset video, the loop opens a new grabber for the first matching entry, because
            // audiograbbernumber starts at -1.
            audioGrabber = FFmpegFrameGrabber.createDefault(new File(SoundBackgroundModel.getInstance().get(0).getFile().getAbsolutePath() + "/" + SoundBackgroundModel.getInstance().get(sizeSound - 1).getFilename() + ".mp3"));
            audioGrabber.setFormat("mp3");
            audioGrabber.start();
        }
        // Slow-motion segments are written into this folder, each named by the current
        // milliseconds.
        myDirectory = new File(Environment.getExternalStorageDirectory() + "/Folder/");

        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
    }

    public void setVideoEditingCompletedListener(VideoEditingCompletedListener videoEditingCompletedListener) {
        this.videoEditingCompletedListener = videoEditingCompletedListener;
    }

    /**
     * Example: with frameslength 300, values 1 to 300 move the bar. Value 301 makes it
     * indeterminate and sets update, so later values make no further notify calls.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values[0] <= frameslength) {
            builder.setProgress(frameslength, values[0], false);
            notificationManager.notify(id, builder.build());
        } else if (!update) {
            builder.setProgress(frameslength, 0, true);
            notificationManager.notify(id, builder.build());
            update = true;
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the worker thread. Each pass below converts the current frame to a bitmap, draws on
     * it and converts it back, so the passes stack in the order written and a later pass draws
     * over an earlier one. Returns 1 after onPost, or null if a grab or record call throws.
     */
    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            Frame tempVideoFrame;
            initVideoRecorder(outputPath);
            // grabFrame hands out audio and video frames in stream order and returns null at the
            // end of the stream; the overlay passes test image or samples to pick the kind of
            // frame they handle.
            tempVideoFrame = videoGrabber.grabFrame();
            while (tempVideoFrame != null) {
                progress++;
                publishProgress(progress);
                // Timestamp of the frame just grabbed, in microseconds. Every model's start and
                // end timestamps are compared with it directly, so they must use the same unit.
                long time = videoGrabber.getTimestamp();
                // Sizes are re-read on every frame because the models can change while encoding;
                // a finished slow-motion segment is removed from its model inside this loop.
                int sizeImage = ImageViewModel.getInstance().size();
                int sizeText = EditTextModal.getInstance().size();
                int sizesound = SoundBackgroundModel.getInstance().size();
                int sizeobject = ObjectsViewModel.getInstance().size();
                int sizeVideo = VideoViewModel.getInstance().size();
                int sizeSlowMotioin = SlowMotionViewModel.getInstance().size();
                boolean otherRecorder = false;
                // A frame inside any segment's window, both ends included, goes to that segment's
                // recorder instead of the main one. The segment's first frame opens the recorder,
                // and its later frames reuse it.
                if (sizeSlowMotioin > 0) {
                    for (int slowMotionIndex = 0; slowMotionIndex <= sizeSlowMotioin - 1; slowMotionIndex++) {
                        if (time >= SlowMotionViewModel.getInstance().get(slowMotionIndex).getStartTimeStamp() && time <= SlowMotionViewModel.getInstance().get(slowMotionIndex).getEndTimeStamp()) {
                            // slow motion record
                            otherRecorder = true;
                            if (slowmotionrecordernumber != slowMotionIndex) {
                                slowmotionvideofile = new File(Environment.getExternalStorageDirectory() + "/Folder/" + System.currentTimeMillis() + ".mp4");
                                initSlowMotionRecorder(slowmotionvideofile.getAbsolutePath(), SlowMotionViewModel.getInstance().get(slowMotionIndex).getFramerate());
                                slowmotionrecordernumber = slowMotionIndex;
                            }
                        } else if (time >= SlowMotionViewModel.getInstance().get(slowMotionIndex).getEndTimeStamp()) {
                            // conversion
                            slowMotionRecorder.stop();
                            slowMotionRecorder.release();
                            slowmotiongrabber = FFmpegFrameGrabber.createDefault(slowmotionvideofile);
                            slowmotiongrabber.start();
                            Frame slowMotionFrame = slowmotiongrabber.grab();
                            while (slowMotionFrame != null) {
                                long newtimestamp = slowmotiongrabber.getTimestamp();
                                // The main recorder's timestamp is only moved forward, so a
                                // replayed frame never sets it back behind frames already written.
                                if (newtimestamp > videoRecorder.getTimestamp()) {
                                    videoRecorder.setTimestamp(newtimestamp);
                                }
                                videoRecorder.record(slowMotionFrame);
                                slowMotionFrame = slowmotiongrabber.grab();
                            }
                            // Only the finished segment is dropped, and the next one opens its own
                            // recorder; the other segments are checked again on the next frame.
                            SlowMotionViewModel.getInstance().remove(slowMotionIndex);
                            slowmotionrecordernumber = -1;
                            // The break is also needed because the removal shrinks the list while
                            // the loop bound still holds the old size.
                            break;
                        }
                    }
                }
                if (sizeVideo > 0) {
                    for (int videoIndex = 0; videoIndex <= sizeVideo - 1; videoIndex++) {
                        // Only video frames qualify; audio frames pass through this step
                        // unchanged.
                        if (time >= VideoViewModel.getInstance().get(videoIndex).getStartTimeStamp() && tempVideoFrame.image != null && time <= VideoViewModel.getInstance().get(videoIndex).getEndTimeStanp()) {
                            if (insidevideograbeernubmer != videoIndex) {
                                insideVideoGrabber = FFmpegFrameGrabber.createDefault(new File(VideoViewModel.getInstance().get(videoIndex).getVideoUri()));
                                insideVideoGrabber.start();
                                insidevideograbeernubmer = videoIndex;
                            }
                            // grabImage skips the inset's audio, so the inset advances one picture
                            // per source picture inside its window. Once the inset runs out, null
                            // is returned and the frame is left without it.
                            Frame videoframe = insideVideoGrabber.grabImage();
                            if (videoframe != null && videoframe.image != null) {
                                Point point = new Point(VideoViewModel.getInstance().get(videoIndex).getPositionX(), VideoViewModel.getInstance().get(videoIndex).getPositionY());
                                // getVideoSize is passed as both height and width, so the inset
                                // box has a 1:1 ratio; it is drawn unrotated with its corner at
                                // the scaled point.
                                Bitmap bitmapvideo = drawVideo(frameConverter.convert(tempVideoFrame), point, insetFrameConverter.convert(videoframe), overlayDrawCount, VideoViewModel.getInstance().get(videoIndex).getVideoSize());
                                tempVideoFrame = frameConverter.convert(bitmapvideo);
                            }
                        }
                    }
                }

                Log.e("SIZESEDITING", "text=" + sizeText + ",image=" + sizeImage + ",object=" + sizeobject + ",sound=" + sizesound + ",slowmotion=" + sizeSlowMotioin);
                if (sizeobject > 0) {
                    for (int objectIndex = 0; objectIndex <= sizeobject - 1; objectIndex++) {
                        if (time >= ObjectsViewModel.getInstance().get(objectIndex).getStartTimeStamp() && tempVideoFrame.image != null && time <= ObjectsViewModel.getInstance().get(objectIndex).getEndTimeStamp()) {
                            // Each call takes the object's next frame, so the animation advances
                            // one frame per source picture inside its window.
                            Frame gifFrame = gifgrabber.get(objectIndex).grabFrame();
                            if (gifFrame != null) {
                                Bitmap gifbitmap = frameConverter.convert(gifFrame);
                                // Pure white pixels become transparent, so the object's background
                                // does not cover the video.
                                gifbitmap = trimWhite(gifbitmap);
                                Point point = new Point(ObjectsViewModel.getInstance().get(objectIndex).getPositionX(), ObjectsViewModel.getInstance().get(objectIndex).getPositionY());
                                Bitmap bitmapGif = drawGif(frameConverter.convert(tempVideoFrame), point, gifbitmap, ObjectsViewModel.getInstance().get(objectIndex).getRotationDegree(),
                                        ObjectsViewModel.getInstance().get(objectIndex).getHeight(), ObjectsViewModel.getInstance().get(objectIndex).getWidth());
                                tempVideoFrame = frameConverter.convert(bitmapGif);
                            } else {
                                // The grabber is exhausted. A new one reading from the start of
                                // the file takes its slot, so the object starts again from its
                                // first frame on the next picture, and this picture gets no
                                // object.
                                FFmpegFrameGrabber grabber = FFmpegFrameGrabber.createDefault(ObjectsViewModel.getInstance().get(objectIndex).getFile());
                                grabber.start();
                                gifgrabber.set(objectIndex, grabber);
                            }
                        }
                    }
                }
                if (sizesound > 0) {
                    // Applies only to audio frames of the source (samples non-null) that fall
                    // inside the time window of a sound entry; the grabbed mp3 frame takes the
                    // source frame's place.
                    for (int soundIndex = 0; soundIndex <= sizesound - 1; soundIndex++) {
                        // The loop does not stop at the first match, so when windows overlap, the
                        // frame of the last matching entry is the one recorded.
                        if (time >= SoundBackgroundModel.getInstance().get(soundIndex).getStartTimeStamp() && tempVideoFrame.samples != null && time <= SoundBackgroundModel.getInstance().get(soundIndex).getEndTimeStamp()) {
                            if (audiograbbernumber != soundIndex) {
                                audioGrabber = FFmpegFrameGrabber.createDefault(new File(SoundBackgroundModel.getInstance().get(soundIndex).getFile().getAbsolutePath() + "/" + SoundBackgroundModel.getInstance().get(soundIndex).getFilename() + ".mp3"));
                                audioGrabber.start();
                                audiograbbernumber = soundIndex;
                            }
                            Frame audio = audioGrabber.grabFrame();
                            // A sound shorter than its window runs out, and the source's audio stays.
                            if (audio != null) {
                                tempVideoFrame = audio;
                            }
                        }
                    }
                }
                if (sizeImage > 0) {
                    for (int imageIndex = 0; imageIndex <= sizeImage - 1; imageIndex++) {
                        if (time >= ImageViewModel.getInstance().get(imageIndex).getStartTimeStamp() && tempVideoFrame.image != null && time <= ImageViewModel.getInstance().get(imageIndex).getEndTimeStamp()) {
                            overlayDrawCount++;
                            Bitmap bitmapImage = frameConverter.convert(tempVideoFrame);
                            Point point = new Point(ImageViewModel.getInstance().get(imageIndex).getPositionX(), ImageViewModel.getInstance().get(imageIndex).getPositionY());
                            // drawImage draws into the converted bitmap itself, and the image file
                            // is decoded again for every frame it appears on.
                            bitmapImage = drawImage(bitmapImage, point, ImageViewModel.getInstance().get(imageIndex).getImageuri(), ImageViewModel.getInstance().get(imageIndex).getRotationDegree(), ImageViewModel.getInstance().get(imageIndex).getImageSize());
                            tempVideoFrame = frameConverter.convert(bitmapImage);
                        }
                    }
                }
                // Text is the last pass, so it lies over images, animated objects and the inset
                // video.
                if (sizeText > 0) {
                    for (int textIndex = 0; textIndex <= sizeText - 1; textIndex++) {
                        if (time >= EditTextModal.getInstance().get(textIndex).getStartTimeStamp() && tempVideoFrame.image != null && time <= EditTextModal.getInstance().get(textIndex).getEndTimeStamp()) {
                            overlayDrawCount++;
                            Bitmap bitmapText = frameConverter.convert(tempVideoFrame);
                            Point point = new Point(EditTextModal.getInstance().get(textIndex).getPositionX(), EditTextModal.getInstance().get(textIndex).getPositionY());
                            bitmapText = mark(bitmapText, EditTextModal.getInstance().get(textIndex).getText(), point, 255, EditTextModal.getInstance().get(textIndex).getFontsize(), false, EditTextModal.getInstance().get(textIndex).getColorcode(), overlayDrawCount);
                            tempVideoFrame = frameConverter.convert(bitmapText);
                        }
                    }
                }
                // A frame inside a slow-motion window goes only to that segment's recorder and
                // reaches the main output later, through the replay above.
                if (otherRecorder) {
                    if (time > slowMotionRecorder.getTimestamp()) {
                        slowMotionRecorder.setTimestamp(time);
                    }
                    slowMotionRecorder.record(tempVideoFrame);
                } else {
                    // The recorder's timestamp follows the source time, so frames keep their
                    // source timing. It is only raised, because a lower value would place frames
                    // out of order.
                    if (time > videoRecorder.getTimestamp()) {
                        videoRecorder.setTimestamp(time);
                    }
                    videoRecorder.record(tempVideoFrame);
                    previousTimestamp = time;
                }
                tempVideoFrame = videoGrabber.grabFrame();
            }
            // Stopping the recorder finishes the container before onPost stores its path.
            videoRecorder.stop();
            videoRecorder.release();
            videoGrabber.stop();
            videoGrabber.release();
            // onPost runs here on the worker thread, so the database rows and the end notification
            // are written before onPostExecute runs.
            onPost();
            return 1;
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
            Log.e("FFMPEGEXCEPTION", "grab=" + e);
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            Log.e("FFMPEGEXCEPTION", "record=" + e);
        }
        return null;
    }

    /**
     * A trim (VIDEO_TYPE_TRIM) is stored as a Trim row keyed by the current linked number, with
     * its sequence and the output id from Config. Any other type is stored as an Edited row keyed
     * by databaseLinkId.
     */
    public void onPost() {
        if (type.equals(VideoPath.VIDEO_TYPE_TRIM)) {
            VideoPath videoPath = new VideoPath("Trimmed" + Config.getLinkedNumber(mContext), sportId, outputPath,
                    Config.getLinkedNumber(mContext), VideoPath.VideoType.Trim, "Trimmed" + Config.getLinkedNumber(mContext), sportName);
            videoPath.setEdited(true);
            videoPath.setSequence(sequence);
            videoPath.setOutput_id(Config.getVideoOutputId(mContext));
            dataBaseHelper.insertVideo(videoPath);
        } else {
            VideoPath videoPath = new VideoPath("edited" + Config.getLinkedNumber(mContext), sportId, outputPath,
                    databaseLinkId, VideoPath.VideoType.Edited, "edited_video", sportName);
            // The whole video, so it is exported as it is, like a joined one.
            videoPath.setMerged(true);
            dataBaseHelper.insertVideo(videoPath);
        }
        endNotification("Conversion complete");
        // Types "1" and "2" stop after saving the whole edited video. A clip (type "3") also
        // rebuilds the clip list through mergeVideo.
        if (type.equals(VideoPath.VIDEO_TYPE_TRIM)) {
            mergeVideo();
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // doInBackground returns 1 only after onPost, so a failed conversion reports nothing to the
        // listener; its notification is ended as failed instead of staying ongoing.
        if (integer != null && videoEditingCompletedListener != null) {
            videoEditingCompletedListener.onVideoEditingCompleted(outputPath);
        } else if (integer == null) {
            endNotification("Conversion failed");
        }
    }

    /**
     * setProgress(0, 0, false) removes the progress bar, and setOngoing(false) lets the user
     * dismiss the notification; reusing id replaces the progress notification in place.
     */
    private void endNotification(String text) {
        builder.setContentText(text)
                .setOngoing(false);
        builder.setProgress(0, 0, false);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Copies size, audio settings, bitrates and container format from the source so that frames
     * from videoGrabber can be recorded unchanged. The sound is encoded as planar float, the only
     * sample format the AAC encoder takes; the grabber hands out 16-bit samples, which the recorder
     * converts. A failure is only logged here, and the first record call then fails the conversion.
     */
    private void initVideoRecorder(String path) {
        try {
            File videoFile = new File(path);
            Log.e("EDITORRECORDER", "video codec=" + videoGrabber.getVideoCodec() + "audio codec=" + videoGrabber.getAudioCodec());
            videoRecorder = new FFmpegFrameRecorder(videoFile, videoGrabber.getImageWidth(), videoGrabber.getImageHeight());
            videoRecorder.setAudioChannels(videoGrabber.getAudioChannels());
            videoRecorder.setSampleRate(videoGrabber.getSampleRate());
            videoRecorder.setFrameRate(videoGrabber.getFrameRate());
            videoRecorder.setAudioBitrate(videoGrabber.getAudioBitrate());
            videoRecorder.setVideoBitrate(videoGrabber.getVideoBitrate());
            videoRecorder.setSampleFormat(avutil.AV_SAMPLE_FMT_FLTP);
            // The output is encoded as H.264 whatever the source codec is, since the frames arrive
            // already decoded.
            videoRecorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            videoRecorder.setFormat(videoGrabber.getFormat());
            videoRecorder.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            Log.e("FFMPEGEXCEPTION", "recorderinit=" + e);
        }
    }

    /**
     * Sets up a recorder like initVideoRecorder, but with the segment's frame rate, so the
     * segment's file is written at that rate. Size, audio settings and container still follow the
     * source, because the file is later read back into the main recorder. A failed start is only
     * logged.
     */
    private void initSlowMotionRecorder(String file, int framerate) {
        try {
            Log.e("FFMPEGEXEC", "samplerate=" + videoGrabber.getSampleRate());
            slowMotionRecorder = new FFmpegFrameRecorder(new File(file), videoGrabber.getImageWidth(), videoGrabber.getImageHeight());
            slowMotionRecorder.setAudioChannels(videoGrabber.getAudioChannels());
            slowMotionRecorder.setSampleRate(videoGrabber.getSampleRate());
            slowMotionRecorder.setFrameRate(framerate);
            slowMotionRecorder.setAudioBitrate(videoGrabber.getAudioBitrate());
            slowMotionRecorder.setVideoBitrate(videoGrabber.getVideoBitrate());
            slowMotionRecorder.setSampleFormat(avutil.AV_SAMPLE_FMT_FLTP);
            slowMotionRecorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            slowMotionRecorder.setFormat(videoGrabber.getFormat());
            slowMotionRecorder.setVideoOption("audio-sync", "");
            slowMotionRecorder.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            Log.e("FFMPEGEXCEPTION", "recorderinit=" + e);
        }
    }

    /**
     * Draws onto a fresh copy, so src is left unchanged. A null src is returned as is. The top of
     * the text sits at the scaled point, as the text view's top does on screen; the size argument
     * is used for both dimensions of the layout box.
     */
    public Bitmap mark(Bitmap src, String watermark, Point location, int alpha, int size, boolean underline, int colour, int fname) {
        Bitmap bitmap = src;
        if (src != null) {
            int w = src.getWidth();
            int h = src.getHeight();
            data = getSizeAndLocation(src, location, size, size);
            bitmap = Bitmap.createBitmap(w, h, src.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0.0f, 0.0f, null);
            Paint paint = new Paint();
            paint.setColor(colour);
            paint.setTextSize(size);
            paint.setAntiAlias(true);
            paint.setUnderlineText(underline);
            // ascent() is negative, so the baseline lands below data[1] by the font's ascent: with
            // data[1] at 640 and an ascent of -30, the baseline is at 670.
            canvas.drawText(watermark, data[0], data[1] - paint.ascent(), paint);
        }

        return bitmap;
    }

    /**
     * Draws straight onto src, so the caller's bitmap is changed and then returned. The overlay
     * file is decoded as ARGB_8888 with inScaled false, which stops density scaling. It is then
     * scaled to the box from getSizeAndLocation and drawn.
     */
    public Bitmap drawImage(Bitmap src, Point point, String path, float rotation, int imagesize) {
        Canvas canvas = new Canvas(src);
        data = getSizeAndLocation(src, point, imagesize, imagesize);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap overlayBitmap = BitmapFactory.decodeFile(path, options);
        // Turned about its centre and then moved to the point, as the view turns on screen.
        Matrix matrix = new Matrix();
        // The pivot is half the scaled box: a 180 by 90 box turns about (90, 45) before it is
        // moved to the point.
        matrix.postRotate(rotation, data[2] / 2, data[3] / 2);
        matrix.postTranslate(data[0], data[1]);
        overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, (int) data[2], (int) data[3], false);
        canvas.drawBitmap(overlayBitmap, matrix, null);
        // Recycling frees the scaled copy's pixels at once, since the image is decoded again on
        // the next frame anyway.
        overlayBitmap.recycle();
        return src;
    }

    /**
     * Draws the inset, scaled to the box, straight onto src, with its top-left corner at the
     * scaled point and no rotation.
     */
    public Bitmap drawVideo(Bitmap src, Point point, Bitmap insetBitmap, int fname, int imagesize) {
        Canvas canvas = new Canvas(src);
        data = getSizeAndLocation(src, point, imagesize, imagesize);
        Log.e("DRAWVIDEO", "yes");
        insetBitmap = Bitmap.createScaledBitmap(insetBitmap, (int) data[2], (int) data[3], false);
        canvas.drawBitmap(insetBitmap, data[0], data[1], null);
        return src;
    }

    /**
     * Places and rotates like drawImage, but the object bitmap comes from the caller. Width and
     * height are passed separately, so the box keeps their ratio.
     */
    public Bitmap drawGif(Bitmap src, Point point, Bitmap gifBitmap, float rotation, int height, int width) {
        Canvas canvas = new Canvas(src);
        data = getSizeAndLocation(src, point, height, width);
        Log.e("BITMAPGIF", "width=" + data[2] + ",height=" + data[3]);
        // Turned about its centre and then moved to the point, as the view turns on screen.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, data[2] / 2, data[3] / 2);
        matrix.postTranslate(data[0], data[1]);
        gifBitmap = Bitmap.createScaledBitmap(gifBitmap, (int) data[2], (int) data[3], false);
        canvas.drawBitmap(gifBitmap, matrix, null);
        return src;
    }


    /**
     * Returns a mutable ARGB_8888 copy with one colour laid over the whole picture at alpha 110 of
     * 255, so the source stays visible beneath it. Both stops hold that colour, so the gradient is
     * flat, and src itself is not drawn on.
     */
    public static Bitmap doGreyscale(Bitmap src) {
        int[] colors = {Color.parseColor("#2F4F4F"), Color.parseColor("#2F4F4F")};
        float[] positions = {1.0f, 1.0f};
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);

        LinearGradient shader = new LinearGradient(0, 0, 0, canvas.getHeight(), colors, positions, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(110);
        paint.setShader(shader);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        return bitmap;
    }

    /**
     * Lays a vertical five-colour gradient, top to bottom, over a mutable copy at alpha 110 of
     * 255. The first stop is at 0.2, and CLAMP fills everything above it with the first colour: in
     * a 1000-pixel-high bitmap, rows 0 to 200 get the first colour and the blend reaches the last
     * colour at row 1000.
     */
    public static Bitmap setPopArtGradientFromBitmap(Bitmap bmp) {
        int[] colors = {Color.parseColor("#FFD900"), Color.parseColor("#FF5300"), Color.parseColor("#FF0D00"), Color.parseColor("#AD009F"), Color.parseColor("#1924B1")};
        float[] positions = {0.2f, 0.4f, 0.6f, 0.8f, 1f};
        Bitmap bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);

        LinearGradient shader = new LinearGradient(0, 0, 0, canvas.getHeight(), colors, positions, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(110);
        paint.setShader(shader);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG under Folder/bitmap with a random-number name. PNG is lossless,
     * so the quality value 100 has no effect; failures are only printed.
     */
    public void saveBitmap(Bitmap bitmap) {
        File myDirectory = new File(Environment.getExternalStorageDirectory() + "/Folder/" + "bitmap/");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        String fname = "Image-" + Math.random() + ".png";
        File file = new File(myDirectory, fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes myBitmap in place and returns it, and setPixels needs a mutable bitmap. Only pixels
     * exactly equal to opaque white, with every channel at 255, are cleared, so near-white edges
     * stay.
     */
    public Bitmap trimWhite(Bitmap myBitmap) {
        int[] allpixels = new int[myBitmap.getHeight() * myBitmap.getWidth()];
        myBitmap.getPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());

        for (int i = 0; i < allpixels.length; i++) {
            if (allpixels[i] == Color.WHITE) {
                allpixels[i] = Color.TRANSPARENT;
            }
        }

        myBitmap.setPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());
        return myBitmap;
    }

    /**
     * Maps a point and size set on the screen onto the frame. Position is scaled per axis, x by
     * screen width and y by screen height. The box width is scaled by screen width alone, and its
     * height follows from the ratio of width to height. Example: a 1080x1920 screen, a 720x1280
     * frame, point (540, 960), width 270 and height 135 give x 360, y 640, width 180 and height
     * 90.
     */
    public float[] getSizeAndLocation(Bitmap src, Point point, int height, int width) {
        float[] content = new float[4];
        float percentageWidth = (((float) point.x / Config.getScreenWidth(mContext)) * 100);
        float percentageHeight = (((float) point.y / Config.getScreenHeight(mContext)) * 100);
        float x = percentageWidth / 100 * src.getWidth();
        float y = percentageHeight / 100 * src.getHeight();
        content[0] = x;
        content[1] = y;
        // A height of 0 makes this ratio infinite and the box height 0.
        float realRatio = ((float) width / height);
        float widthScale = ((float) width / Config.getScreenWidth(mContext));
        float finalWidth = src.getWidth() * widthScale;
        float finalHeight = finalWidth / realRatio;
        content[2] = finalWidth;
        content[3] = finalHeight;
        return content;
    }

    /**
     * Needs at least two list entries, since get(1) is read. Entries holding the source path are
     * pointed at the output and marked edited. One Edited row is then stored with the second
     * entry's path. After that, each edited entry's row is updated by its sequence and link id.
     * Each other entry's file is copied to a new TRIMED file and stored as a new Trim row that
     * keeps its sequence and marker id.
     */
    public void mergeVideo() {
        for (int i = 0; i < list.size(); i++) {
            if (file.getAbsolutePath().equals(list.get(i).getVideoPath())) {
                list.get(i).setVideoPath(outputPath);
                list.get(i).setEdited(true);
            }
        }
        VideoPath videoPath = new VideoPath("edited" + Config.getLinkedNumber(mContext), sportId, list.get(1).getVideoPath(),
                databaseLinkId, VideoPath.VideoType.Edited, "edited_video", sportName);
        videoPath.setOutput_id(Config.getVideoOutputId(mContext));
        videoPath.setMerged(false);
        dataBaseHelper.insertVideo(videoPath);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isEdited()) {
                dataBaseHelper.updateVideoEdited(list.get(i).getSequence(), list.get(i).getLinkID(), false, list.get(i).getOutput_id());
            } else {
                File trimmedFile = getOutputMediaFile(MEDIA_TYPE_VIDEO, "TRIMED");
                copyFile(list.get(i).getVideoPath(), trimmedFile.getAbsolutePath());
                VideoPath trimmedVideoPath = new VideoPath("Trimmed" + Config.getLinkedNumber(mContext), list.get(i).getVideoCategory(), trimmedFile.getAbsolutePath(), list.get(i).getLinkID(),
                        VideoPath.VideoType.Trim, "Trimmed" + Config.getLinkedNumber(mContext), list.get(i).getSportName());
                trimmedVideoPath.setEdited(false);
                trimmedVideoPath.setSequence(list.get(i).getSequence());
                trimmedVideoPath.setMarkerId(list.get(i).getMarkerId());
                trimmedVideoPath.setOutput_id(Config.getVideoOutputId(mContext));
                dataBaseHelper.insertVideo(trimmedVideoPath);
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. An error is only logged, and the target may
     * then be partial or missing.
     */
    private void copyFile(String inputPath, String outputPath) {
        try {
            InputStream in = new FileInputStream(inputPath);
            OutputStream out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Returns null if the folder cannot be created or type is not MEDIA_TYPE_VIDEO. The name is
     * folder plus the current milliseconds, for example "TRIMED" followed by that number and
     * ".mp4".
     */
    private File getOutputMediaFile(int type, String folder) {
        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Folder/" + folder + "/");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
        } else {
            // An empty .nomedia file tells the Android media scanner to skip the folder, which
            // keeps these files out of media galleries.
            File nomedia = new File(mediaStorageDir, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    boolean filecreated = nomedia.createNewFile();
                    if (filecreated) {
                        Log.e("NOMEDIAFILE", "created");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + folder + System.currentTimeMillis() + ".mp4");
            }
        }

        return mediaFile;
    }

    /**
     * Receives the output path from onPostExecute, on the main thread, after a conversion that
     * returned 1.
     */
    public interface VideoEditingCompletedListener {
        void onVideoEditingCompleted(String path);
    }

}
