package com.jaltalia.videoeditor.editortools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.List;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FFmpegLogCallback;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

/**
 * Joins the files in list into outputPath by re-recording every frame. Recorder settings come from
 * the first file only, so later files are written with its size, rates and audio layout.
 */
public class AppendVideoUsingFFmpeg extends AsyncTask<Void, Void, Void> {
    private Context context;
    private List<String> list;
    private String outputPath;
    private FFmpegFrameGrabber videoGrabber;
    private ProgressDialog progressDialog;
    private FFmpegFrameRecorder videoRecorder;
    // Set when a file or the recorder fails, so the caller is not told the join succeeded.
    private boolean failed;
    AppendingDone appendingDone;

    public void setAppendingDone(AppendingDone appendingDone){
        this.appendingDone=appendingDone;
    }


    /**
     * The first file is opened here and the recorder started before execute runs. An empty list,
     * or a first file that fails to open, leaves videoRecorder null and the task joins nothing.
     */
    public AppendVideoUsingFFmpeg(Context context,List<String> list,String outputpath,AppendingDone appendingDone){
        this.context=context;
        this.list=list;
        this.outputPath=outputpath;
        this.appendingDone=appendingDone;
        progressDialog=new ProgressDialog(this.context);
        // Sends FFmpeg's native log output through JavaCV's callback.
        FFmpegLogCallback.set();
        if (list.size()>0){
            try {
                videoGrabber=FFmpegFrameGrabber.createDefault(new File(list.get(0)));
                videoGrabber.start();
                initVideoRecorder(outputpath);
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
        }
    }




    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("waiting");
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Frame tempVideoFrame = null;
        if (videoRecorder == null) {
            failed = true;
            return null;
        }
        // A file that fails to open or record is logged and skipped, and the output just lacks its
        // remaining frames; the join then counts as failed.
        for (int i=0;i<list.size();i++){
            try {
                // The previous file's grabber (for the first file, the constructor's) is done with.
                videoGrabber.stop();
                videoGrabber.release();
                videoGrabber=FFmpegFrameGrabber.createDefault(new File(list.get(i)));
                videoGrabber.start();
                tempVideoFrame = videoGrabber.grabFrame();
                // grabFrame returns null at end of stream. Image and audio frames are recorded in
                // the order they are grabbed.
                while (tempVideoFrame!=null) {
                    videoRecorder.record(tempVideoFrame);
                    tempVideoFrame = videoGrabber.grabFrame();
                }
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
                failed = true;
            }catch (FrameRecorder.Exception e) {
                e.printStackTrace();
                failed = true;
            }
        }
        try {
            // stop() finishes the output file, so it must come after the last record call.
            videoRecorder.stop();
            videoRecorder.release();
            videoGrabber.stop();
            videoGrabber.release();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            Log.e("FFMPEGEXCEPTION","record="+e);
            failed = true;
        }catch (FrameGrabber.Exception e){
            e.printStackTrace();
            Log.e("FFMPEGEXCEPTION","grab="+e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread whether or not any file failed. The callback has no error method,
        // so a failed join is not reported as done.
        progressDialog.dismiss();
        if(appendingDone!=null && !failed){
            appendingDone.onAppendingDone();
        }
    }


    /**
     * Copies size, audio settings, frame rate, bitrates and container format from the current
     * grabber. The video codec is fixed to H.264 whatever the source uses, and the sound is encoded
     * as planar float, the only sample format the AAC encoder takes.
     */
    private void initVideoRecorder(String path) {
        try {
            File videoFile = new File(path);
            // add video recorder
            Log.e("EDITORRECORDER","video codec="+videoGrabber.getVideoCodec()+"audio codec="+videoGrabber.getAudioCodec());
            videoRecorder = new FFmpegFrameRecorder(videoFile, videoGrabber.getImageWidth(), videoGrabber.getImageHeight());
            videoRecorder.setAudioChannels(videoGrabber.getAudioChannels());
            videoRecorder.setSampleRate(videoGrabber.getSampleRate());
            videoRecorder.setFrameRate(videoGrabber.getFrameRate());
            videoRecorder.setAudioBitrate(videoGrabber.getAudioBitrate());
            videoRecorder.setVideoBitrate(videoGrabber.getVideoBitrate());
            videoRecorder.setSampleFormat(avutil.AV_SAMPLE_FMT_FLTP);
            videoRecorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            videoRecorder.setFormat(videoGrabber.getFormat());
            // If start() throws, later record calls fail and the join counts as failed.
            videoRecorder.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            Log.e("FFMPEGEXCEPTION","recorderinit="+e);
            failed = true;
        }
    }

    public interface AppendingDone {
        void onAppendingDone();
    }
}
