/*
 * Runs the splash screen twice. Signed out, it must open LoginActivity, finish itself and store
 * the display's width and height in Config; after the login flag is set to 1, a fresh splash must
 * open HomeContainer instead.
 */
package com.jaltalia.videoeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltalia.videoeditor.customerprefs.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensSignInWhenSignedOutAndHomeWhenSignedIn() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), landing(splash));
        assertTrue(splash.isFinishing());
        // The stored screen size must equal the display metrics that the running environment
        // reports for this activity.
        assertEquals(splash.getResources().getDisplayMetrics().widthPixels, Config.getScreenWidth(splash));
        assertEquals(splash.getResources().getDisplayMetrics().heightPixels, Config.getScreenHeight(splash));

        // Setting the flag on the application context is enough for a newly built splash to choose
        // the home screen.
        Config.setLogin(RuntimeEnvironment.getApplication(), 1);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeContainer.class.getName(), landing(splash));
    }

    /**
     * Returns the class name of the next started activity. If nothing was started, the intent is
     * null and the test fails with a NullPointerException.
     */
    private static String landing(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
