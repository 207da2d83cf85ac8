package com.jaltalia.videoeditor.editortools;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.jaltalia.videoeditor.database.VideoPath;

import java.io.File;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;

/**
 * Turns one still image into a video of duration seconds by recording the same bitmap repeatedly
 * at 30 frames per second.
 */
public class CreateVideoFromImage extends AsyncTask<String, Integer, Integer> {
    int frames = 0, framesRecorded = 0;
    private Context context;
    private String imageaaPath, videopath;
    Bitmap bitmap;
    Frame tempFrame;
    FFmpegFrameRecorder videoRecorder;
    ProgressDialog pDialog;
    OnVideoCreated onVideoCreated;
    VideoPath videoPath1;
    AndroidFrameConverter frameConverter;
    /**
     * The bitmap must decode before initVideoRecorder, which takes the video size from it; an image
     * that does not decode leaves videoRecorder null, and the task then records nothing. The
     * callback and videoPath1 are assigned after the recorder has started.
     */
    public CreateVideoFromImage(String imagepath, Context context, String videoapth, int duration, final OnVideoCreated onVideoCreated, final VideoPath videoPath1) {
        this.context = context;
        this.imageaaPath = imagepath;
        this.videopath = videoapth;
        bitmap = createBitmap(imagepath);
        // For example, duration 5 gives 150 frames, which matches setFrameRate(30). A duration of
        // 0 records no frames.
        frames = duration * 30;
        if (bitmap != null) {
            initVideoRecorder(videoapth);
        }
        this.onVideoCreated = onVideoCreated;
        this.videoPath1 = videoPath1;
        frameConverter = new AndroidFrameConverter();
    }


    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        try {
            // Stopping happens on the UI thread after every frame. If stop or release throws, the
            // dialog is closed and the callback is not called.
            if (videoRecorder != null) {
                videoRecorder.stop();
                videoRecorder.release();
                // Recycled only after the last frame has been converted.
                bitmap.recycle();
                bitmap = null;
            }
            pDialog.dismiss();
            // doInBackground returns 1 only when every frame was recorded.
            if (onVideoCreated != null && integer != null)
                onVideoCreated.onVideoCreated(videoPath1);
        } catch (FFmpegFrameRecorder.Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress counts frames, and onPreExecute sets the dialog maximum to frames.
        pDialog.setProgress(values[0]);
    }

    @Override
    protected Integer doInBackground(String... strings) {
        if (videoRecorder == null) {
            return null;
        }
        while (framesRecorded != frames) {
            framesRecorded++;
            publishProgress(framesRecorded);
            // A frame whose record call throws (every one does when the recorder did not start)
            // ends the task as failed, so no broken or short video is handed on.
            tempFrame = frameConverter.convert(bitmap);
            try {
                videoRecorder.record(tempFrame);
                tempFrame = null;
            } catch (FFmpegFrameRecorder.Exception e) {
                return null;
            }
        }
        return 1;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(context);
        // Set progress dialog message
        pDialog.setMessage("Creating Video Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(frames);
        // Set progress dialog style horizontal
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelling only closes the dialog. doInBackground keeps recording.
        pDialog.setCancelable(true);
        // Now display progress dialog
        pDialog.show();
    }

    private void initVideoRecorder(String path) {
        try {
            File videoFile = new File(path);
            // add video recorder
            videoRecorder = new FFmpegFrameRecorder(videoFile, bitmap.getWidth(), bitmap.getHeight());
            // Must stay equal to the multiplier of 30 used for frames in the constructor.
            videoRecorder.setFrameRate(30);
            videoRecorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            videoRecorder.setFormat("mp4");
            videoRecorder.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            Log.e("FFMPEGEXCEPTION","recorderinit="+e);
        }
    }


    /**
     * Decodes at native pixel size without density scaling, as ARGB_8888. Returns null when the
     * file cannot be decoded.
     */
    public Bitmap createBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, opts);
    }


    public interface OnVideoCreated {
        void onVideoCreated(VideoPath videoPath);
    }
}
