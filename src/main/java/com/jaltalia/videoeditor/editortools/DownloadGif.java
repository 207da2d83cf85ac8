/*
 * Fetches one GIF through DownloadTask.download on a background thread, then on the main thread
 * shows the file in the given ImageView with Glide and appends a new ObjectsViewModel entry to the
 * shared list. The constructor sets the fields once, and both steps read them. execute must be
 * given the URL as its first argument.
 */
package com.jaltalia.videoeditor.editortools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaltalia.videoeditor.models.ObjectsViewModel;

import java.io.File;

/**
 * Downloads a GIF object (the URL given to execute) to /Folder/gif/<name>.gif, shows it in the
 * given view and registers it in ObjectsViewModel from startMicros for the given seconds, as a GIF
 * already on disk is.
 */
public class DownloadGif extends AsyncTask<String, Void, File> {
    private Context context;
    private String name;
    private ImageView imageView;
    private int seconds;
    private long startMicros;

    public DownloadGif(Context context, String name, ImageView imageView, int seconds, long startMicros) {
        this.context = context;
        this.name = name;
        this.imageView = imageView;
        this.seconds = seconds;
        this.startMicros = startMicros;
    }

    @Override
    protected File doInBackground(String... urls) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Folder/gif/");
        dir.mkdirs();
        File file = new File(dir, name + ".gif");
        // A failed download yields null, which onPostExecute takes as nothing to show or register;
        // download has already removed the partial file.
        return DownloadTask.download(urls[0], file) ? file : null;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        Glide.with(context).load(file).asGif().into(imageView);
        ObjectsViewModel objectsViewModel = new ObjectsViewModel();
        objectsViewModel.setIscompleted(true);
        objectsViewModel.setDuration(seconds);
        objectsViewModel.setStartTimeStamp(startMicros);
        objectsViewModel.setFile(file);
        // End time is in microseconds: 3 seconds from 2,000,000 gives 5,000,000. The long literal
        // keeps the product from overflowing int.
        objectsViewModel.setEndTimeStamp(startMicros + seconds * 1000000L);
        objectsViewModel.setView(imageView);
        objectsViewModel.setHeight(200);
        objectsViewModel.setWidth(200);
        ObjectsViewModel.getInstance().add(objectsViewModel);
    }
}
