/*
 * Checks that logging out from the home screen undoes a signed-in state. The test seeds the login
 * flag and email in preferences, one row each in the category, marker and video tables, and three
 * files under the external Folder directory. It then taps logout and confirms the dialog.
 * Afterwards it expects a flag of 0, an empty email, all three tables empty, all three files gone,
 * the dialog closed and SplashActivity started next.
 */
package com.jaltalia.videoeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutClearsPreferencesTablesAndFilesAndShowsSplash() throws Exception {
        // Preferences are written through the application context and read back through the home
        // activity after logout.
        Config.setLogin(RuntimeEnvironment.getApplication(), 1);
        Config.setUserEmail(RuntimeEnvironment.getApplication(), "demo@example.com");
        // This connection is kept open so the row counts after logout are read through it.
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("insert into category(sport_id, sport_name) values(?, ?)", new Object[]{"1", "Football"});
        db.execSQL("insert into marker(marker_name, logo, before_time, after_time, marker_category) values(?, ?, ?, ?, ?)",
                new Object[]{"Goal", "goal.png", 10, 5, "1"});
        db.execSQL("insert into video(video_name, video_category, video_path, display_name, video_type, sport_name)"
                + " values(?, ?, ?, ?, ?, ?)", new Object[]{"a", "Main", "/x/a.mp4", "a", "Main", "Football"});
        // Files sit directly in Folder and in the Main and gif subfolders, so the logout has to
        // delete nested entries as well as top-level ones.
        File folder = new File(Environment.getExternalStorageDirectory(), "Folder");
        File top = write(new File(folder, "1.mp4"));
        File recording = write(new File(folder, "Main/Main_1.mp4"));
        File gif = write(new File(folder, "gif/ball.gif"));

        HomeContainer home = Robolectric.buildActivity(HomeContainer.class).setup().get();
        home.findViewById(R.id.image_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.text_logout_ok).performClick();

        assertEquals(0, Config.getLogin(home));
        assertEquals("", Config.getUserEmail(home));
        // The table name is passed as the assert message, so a failure names the table that still
        // holds rows.
        for (String table : new String[]{"category", "marker", "video"}) {
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
        }
        assertFalse(top.exists());
        assertFalse(recording.exists());
        assertFalse(gif.exists());
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Creates missing parent directories and fails the test if they cannot be made. It then writes
     * one byte so the file exists with non-zero length.
     */
    private static File write(File file) throws Exception {
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }
}
