package com.jaltalia.videoeditor.editortools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jaltalia.videoeditor.models.SoundBackgroundModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a sound effect (the URL given to execute) to /Folder/sound/<name>.mp3 and registers it
 * in SoundBackgroundModel from startMicros for the given seconds.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {
    private Context context;
    private String name;
    private int seconds;
    private long startMicros;

    public DownloadTask(Context context, String name, int seconds, long startMicros) {
        this.context = context;
        this.name = name;
        this.seconds = seconds;
        this.startMicros = startMicros;
    }

    @Override
    protected File doInBackground(String... urls) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Folder/sound/");
        dir.mkdirs();
        return download(urls[0], new File(dir, name + ".mp3")) ? dir : null;
    }

    /**
     * Registered as not yet completed, so the editor's frame loop starts the sound pool (and mutes
     * the clip) once playback reaches startMicros. Same overlap rule as a sound already on disk:
     * it is added only if the last sound has ended by then.
     */
    @Override
    protected void onPostExecute(File dir) {
        if (dir == null) {
            return;
        }
        int soundCount = SoundBackgroundModel.getInstance().size();
        if (soundCount > 0 && SoundBackgroundModel.getInstance().get(soundCount - 1).getEndTimeStamp() > startMicros) {
            Toast.makeText(context, "Already added sound effect in this duration", Toast.LENGTH_LONG).show();
            return;
        }
        SoundBackgroundModel soundBackgroundModel = new SoundBackgroundModel();
        soundBackgroundModel.setDuration(seconds);
        soundBackgroundModel.setFile(dir);
        soundBackgroundModel.setFilename(name);
        soundBackgroundModel.setStartTimeStamp(startMicros);
        soundBackgroundModel.setEndTimeStamp(startMicros + seconds * 1000000L);
        soundBackgroundModel.setCompleted(false);
        SoundBackgroundModel.getInstance().add(soundBackgroundModel);
    }

    /**
     * Copies the body of url into file. On failure the partial file is deleted, so it is not
     * later taken as already downloaded.
     */
    static boolean download(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            connection.disconnect();
            return true;
        } catch (IOException e) {
            Log.e("DOWNLOAD", url + "=" + e);
            file.delete();
            return false;
        }
    }
}
