package com.jaltalia.videoeditor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jaltalia.videoeditor.customerprefs.Config;

/**
 * Launcher, and the screen logout returns to. Saves the screen size (FilterAsync divides by it)
 * and opens the sign-in screen or, when already signed in, the home screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Config.setScreenWidth(metrics.widthPixels, this);
        Config.setScreenHeight(metrics.heightPixels, this);

        if (Config.getLogin(this) == 0) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, HomeContainer.class));
        }
        finish();
    }
}
