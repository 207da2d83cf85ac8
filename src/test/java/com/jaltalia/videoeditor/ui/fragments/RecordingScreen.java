/*
 * Test helper that opens the team-sport recording fragment the way a user does, from the home list
 * through the sports chooser to the named sport, and then gives tests handles on its views. Static
 * helpers find list rows and tagged click targets, read message dialogs, send battery levels and
 * list stored video paths by type. Every action ends with settle, which advances the main looper
 * so posted UI work and callbacks run.
 */
package com.jaltalia.videoeditor.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.TestBackend;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens the recording screen as the app does: home, choose sports, a team sport. */
class RecordingScreen {

    final HomeContainer activity;
    final Fragment_TeamSportVideo fragment;

    RecordingScreen(String sport) throws Exception {
        // Registers a 480p camcorder profile for camera 0, 640 by 480 at 25 frames a second, so
        // the recording fragment has one to use under Robolectric.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 25, 640, 480, 3, 96000, 44100, 1));
        activity = Robolectric.buildActivity(HomeContainer.class).setup().get();
        settle();
        // Row 0 of the home list leads to the sports chooser.
        item(current(), R.id.recycler_homemain, 0).performClick();
        // The sports list loads from the backend, so the wait lasts until the chooser is shown and
        // its list has an adapter.
        TestBackend.waitFor(() -> current() instanceof Fragment_ChooseSports
                && list(current(), R.id.recycler_teamsport).getAdapter() != null);
        settle();
        RecyclerView sports = list(current(), R.id.recycler_teamsport);
        for (int i = 0; i < sports.getAdapter().getItemCount(); i++) {
            View row = row(sports, i);
            if (((TextView) row.findViewById(R.id.text_gamename)).getText().toString().equals(sport)) {
                // The click target inside a row is the view tagged with the row's index. If no
                // name matches the sport, nothing is clicked and the cast below fails.
                row.findViewWithTag(i).performClick();
                break;
            }
        }
        settle();
        fragment = (Fragment_TeamSportVideo) current();
    }

    /**
     * Five steps of 50 ms give 250 ms of looper time; stepping lets work posted by earlier tasks
     * also run.
     */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void battery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level);
        // A sticky broadcast reaches receivers already registered and any that register later with
        // the same level.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        settle();
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_comtainer);
    }

    void click(int id) {
        fragment.getView().findViewById(id).performClick();
        settle();
    }

    /** The marker button at this position on the recording screen. */
    View marker(int position) {
        return item(fragment, R.id.recyclerteamsportright, position);
    }

    int markerCount() {
        return list(fragment, R.id.recyclerteamsportright).getAdapter().getItemCount();
    }

    static RecyclerView list(Fragment fragment, int id) {
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    /**
     * Scrolling first, then settling, lets the row be laid out. Without that,
     * findViewHolderForAdapterPosition returns null and the call fails.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of a row that carries the row's position as its tag (the app's click target). */
    static View item(Fragment fragment, int listId, int position) {
        View row = row(list(fragment, listId), position);
        // The row itself is returned when it carries a tag; otherwise its child tagged with the
        // boxed position.
        return row.getTag() != null ? row : row.findViewWithTag(position);
    }

    static String lastMessage() {
        // Only the latest dialog is read, and it must have a message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** The messages of every message dialog shown so far. */
    static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) dialog.findViewById(R.id.message);
            // Dialogs without a message view, such as progress dialogs, are skipped.
            if (text != null) {
                messages.add(text.getText().toString());
            }
        }
        return messages;
    }

    /** The video paths stored for one video type (1 main, 2 output, 3 clip), in row order. */
    static List<String> videos(String type) {
        Context context = RuntimeEnvironment.getApplication();
        List<String> paths = new ArrayList<>();
        // Ordering by id gives the rows in insertion order.
        try (Cursor c = new DataBaseHelper(context).getReadableDatabase()
                .rawQuery("SELECT video_path FROM video WHERE video_type = ? ORDER BY id", new String[]{type})) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }
}
