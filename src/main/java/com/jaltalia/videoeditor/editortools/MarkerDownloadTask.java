package com.jaltalia.videoeditor.editortools;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the URL in urls[0] completely into memory and returns the bytes.
 */
public class MarkerDownloadTask extends AsyncTask<String, String, byte[]> {
    private Context context;
    private String outputFilePath;

    public MarkerDownloadTask(Context context, String outputFilePath) {
        this.context = context;
        this.outputFilePath = outputFilePath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        int count;
        try {
            URL url = new URL(urls[0]);
            URLConnection connection = url.openConnection();
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int BUFFER_SIZE = 1024;

            // The returned bytes are read through url.openStream(), which opens its own
            // connection.
            connection.connect();
            // getting file length
            connection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream is = new BufferedInputStream(url.openStream());

            byte data[] = new byte[BUFFER_SIZE];
            long total = 0;
            // Reads in 1024-byte chunks until -1. There is no size limit, so the whole body is
            // held in memory. The stream is closed even when a read fails.
            try {
                while ((count = is.read(data)) != -1) {
                    total += count;
                    byteBuffer.write(data, 0, count);
                }
            } finally {
                is.close();
            }
            return byteBuffer.toByteArray();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a malformed URL or any I/O error. Callers must treat null as a failed
        // download.
        return null;
    }

    /**
     * After completing background task
     **/
    @Override
    protected void onPostExecute(byte[] image) {
        super.onPostExecute(image);
    }

}
