package com.jaltalia.videoeditor.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;

/**
 * Small shared helpers: the progress dialog of the background video tasks and the app folder.
 */
public class Utils {

    /**
     * The dialog opened by the last showProgressdialog call; each call replaces it.
     */
    public static ProgressDialog dialog;

    public static void showProgressdialog(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Returns the folder at dirPath, creating it (and its parents) when it is missing.
     */
    public static File getApplicationFolder(String dirPath) {
        File folder = new File(dirPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
