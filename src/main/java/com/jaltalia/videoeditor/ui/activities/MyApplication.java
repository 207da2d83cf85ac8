package com.jaltalia.videoeditor.ui.activities;

import android.app.Application;
import android.content.res.Resources;

/**
 * Application singleton; set in onCreate, so getInstance() is null before the app has started.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Uses the system display metrics, so it needs no Context (it is called from drawables).
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Home tile text size in sp: a twentieth of the smallest screen width, e.g. 18sp at 360dp, the
     * same in both orientations.
     */
    public float getTextSize() {
        return getResources().getConfiguration().smallestScreenWidthDp / 20f;
    }
}
