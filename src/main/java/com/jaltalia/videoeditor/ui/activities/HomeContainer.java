package com.jaltalia.videoeditor.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.ui.fragments.BaseFragment;
import com.jaltalia.videoeditor.ui.fragments.Fragment_HomeMain;
import com.jaltalia.videoeditor.ui.fragments.Fragment_TeamSportVideo;

/**
 * Hosts every screen fragment in R.id.frame_comtainer under a shared header.
 */
public class HomeContainer extends AppCompatActivity {

    private View header;
    private ImageView headerLogo;
    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homecontainer);
        header = findViewById(R.id.header);
        headerLogo = (ImageView) findViewById(R.id.header_logo);
        headerTitle = (TextView) findViewById(R.id.header_title);

        // After a recreation the fragment manager restores the current screen itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_comtainer, Fragment_HomeMain.newInstance()).commit();
        }
    }

    /**
     * Mode 1 is the home screen, which shows the logo; modes 2 and 3 are inner screens. An empty
     * title shows the app name.
     */
    public void headingReplacement(String title, int mode) {
        headerTitle.setText(title == null || title.isEmpty() ? getString(R.string.app_name) : title);
        headerLogo.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    public void setVisiblityHeader(boolean visible) {
        header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The current fragment may consume Back; otherwise the back stack is popped, and with an empty
     * stack the activity closes.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_comtainer);
        if (current instanceof BaseFragment && ((BaseFragment) current).onActivityBackPres()) {
            return;
        }
        // The recording screen forces landscape and does not restore it on its way out.
        if (current instanceof Fragment_TeamSportVideo) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
