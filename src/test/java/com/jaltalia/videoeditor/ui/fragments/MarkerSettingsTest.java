/*
 * Robolectric tests that drive the settings dialog opened by the gear on the recording screen:
 * choosing markers from the test backend, setting marker durations, the record-game and flash
 * switches, and creating a marker with the pro version. Each test builds a RecordingScreen, opens
 * the dialog with gear, looks up whichever page the dialog's container currently holds, and clicks
 * or selects views there. After each action the test calls settle so work posted to the main
 * looper runs before the next check. Results are checked in the local database through
 * DataBaseHelper, in Config preferences, in toasts and message dialogs, and on the backend itself
 * through form posts.
 */
package com.jaltalia.videoeditor.ui.fragments;

import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.item;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.lastMessage;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.list;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.messages;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.row;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.settle;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.videos;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.TestBackend;
import com.jaltalia.videoeditor.TestMedia;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.Marker;
import com.jaltalia.videoeditor.models.SavedCategoriesModel;
import com.jaltalia.videoeditor.ui.activities.MyApplication;
import com.jaltalia.videoeditor.ui.adapter.TeamVideoRightRecyclerAdapter;
import com.jaltalia.videoeditor.ui.dialogs.ChooseMarker;
import com.jaltalia.videoeditor.ui.dialogs.CreateMarker;
import com.jaltalia.videoeditor.ui.dialogs.MarkerDuration;
import com.jaltalia.videoeditor.ui.dialogs.SettingDialogMain;
import com.jaltalia.videoeditor.ui.dialogs.SettingDialouge;
import com.jaltalia.videoeditor.utils.LeftArrowBackGround;
import com.jaltalia.videoeditor.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The marker settings behind the gear of the recording screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerSettingsTest {

    /**
     * Logo image on the local test backend, so inserted markers have an image the app can fetch.
     */
    private static final String LOGO = "http://127.0.0.1:8089/files/marker_goal.png";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before any screen is built, because the sports list, the
        // marker list and the logos all come from it.
        TestBackend.start();
        context = RuntimeEnvironment.getApplication();
        // User "1" is the id these tests pass to getAllMarkers and give to the markers they
        // insert, so the app and the checks see the same rows.
        Config.setUserId(context, "1");
    }

    /**
     * Clicking the gear adds the dialog as a child of the recording fragment. The dialog is taken
     * as the first child fragment, so this relies on no other child being added before it.
     */
    private static SettingDialouge gear(RecordingScreen screen) {
        screen.click(R.id.iv_setting);
        return (SettingDialouge) screen.fragment.getChildFragmentManager().getFragments().get(0);
    }

    /**
     * The page changes whenever a button swaps the container's content, so tests call this again
     * after each such click rather than keeping an older result.
     */
    private static Fragment page(SettingDialouge dialog) {
        return dialog.getChildFragmentManager().findFragmentById(R.id.dialouge_container);
    }

    /**
     * settle runs the fragment transactions and callbacks that the click posts, so the next lookup
     * sees their effect.
     */
    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        settle();
    }

    /**
     * settle runs the main looper after setSelection, so the selection has reached the page before
     * the next step.
     */
    private static void select(Fragment page, int spinnerId, int position) {
        ((Spinner) page.getView().findViewById(spinnerId)).setSelection(position);
        settle();
    }

    @Test
    public void chooseMarkersFromTheBackendAndSeeThemOnTheRecordingScreen() throws Exception {
        RecordingScreen screen = new RecordingScreen("Football");
        assertEquals(0, screen.markerCount());
        SettingDialouge dialog = gear(screen);
        click(page(dialog), R.id.choose_marker);
        ChooseMarker choose = (ChooseMarker) page(dialog);
        // The marker list for the sport loads from the backend, so the grid has no adapter until
        // that reply arrives.
        TestBackend.waitFor(() -> list(choose, R.id.recyclerview_grid).getAdapter() != null);
        RecyclerView grid = list(choose, R.id.recyclerview_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(grid, i).findViewById(R.id.tv_marker)).getText().toString());
        }
        // Only the first four names are checked, so further markers from the backend do not break
        // the test.
        assertEquals(List.of("Goal", "Foul", "Save", "Corner"), names.subList(0, 4));
        // Checks the boxes of rows 0 and 3, Goal and Corner, leaving Foul and Save unchecked.
        row(grid, 0).findViewById(R.id.checkbox_marker).performClick();
        row(grid, 3).findViewById(R.id.checkbox_marker).performClick();
        click(choose, R.id.btn_save);

        // Saving closes the whole settings dialog, not just the page.
        assertFalse(dialog.isAdded());
        // Only the checked markers are stored, each with the before and after seconds that came
        // with it from the backend.
        assertEquals("[name=Goal,beforetime=10,aftertime=5, name=Corner,beforetime=3,aftertime=8]",
                new DataBaseHelper(context).getAllMarkers("1").toString());
        // The recording screen's marker list is refreshed on save, without reopening the screen.
        assertEquals(2, screen.markerCount());
        screen.click(R.id.iv_startrecording);
        // Row 1 is Corner; a tap counts only while recording, so recording is started first.
        screen.marker(1).performClick();
        assertEquals("Marker Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseMarkerSaveAfterTheListFailedClosesTheSettings() throws Exception {
        RecordingScreen screen = new RecordingScreen("Football");
        SettingDialouge dialog = gear(screen);
        ((SettingDialogMain) page(dialog)).setSportid("99");
        click(page(dialog), R.id.choose_marker);
        TestBackend.waitFor(() -> "Unknown sport".equals(ShadowToast.getTextOfLatestToast()));
        // Even with no list loaded, saving still closes the dialog.
        click(page(dialog), R.id.btn_save);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void settingsBackgroundDrawsWithoutSizeAndKeepsItsWhiteBorderWhenDrawnAgain() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        LeftArrowBackGround background = new LeftArrowBackGround(false);
        // The first draw has no bounds and the second has zero width; both must pass without
        // throwing.
        background.draw(canvas);
        background.setBounds(0, 0, 0, 200);
        background.draw(canvas);
        background.setBounds(0, 0, 200, 200);
        background.draw(canvas);
        background.draw(canvas);
        // The checked pixel lies one pixel past dpToPx(30), at half height, and is read after the
        // second full-size draw, so drawing again must not cover the white there.
        assertEquals(Color.WHITE, bitmap.getPixel(MyApplication.dpToPx(30) + 1, 100));
    }

    @Test
    public void markerRowReboundOfflineKeepsItsOwnLogoWhenAnEarlierLoadEnds() throws Exception {
        // An 8 by 8 red PNG serves as the saved logo bytes of the second marker.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The nanoTime query makes this address unique to each run. The marker has no saved bytes,
        // so binding it starts a network load.
        Marker loading = new Marker("Goal", LOGO + "?" + System.nanoTime(), 1, 1, null, "1");
        Marker saved = new Marker("Save", LOGO, 1, 1, png.toByteArray(), "1");
        TeamVideoRightRecyclerAdapter adapter = new TeamVideoRightRecyclerAdapter(context, List.of(loading, saved));
        TeamVideoRightRecyclerAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding row 0 while online starts the load for the first marker.
        adapter.onBindViewHolder(holder, 0);
        // A null active network makes the app see itself as offline, so rebinding the same holder
        // to row 1 must use that row's saved bytes.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        adapter.onBindViewHolder(holder, 1);
        // The earlier load ends (and saves its bytes) while the clock moves on, unless it was dropped.
        for (int i = 0; i < 100 && loading.getBitmap_array() == null; i++) {
            // The loop gives the earlier load up to 100 rounds of looper time plus 20 ms of real
            // time, and it stops early once that load has saved bytes into its marker.
            settle();
            Thread.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.image_teamsports)).getDrawable()).getBitmap();
        // The holder still shows red, so the late load of the first row did not replace the second
        // row's logo.
        assertEquals(Color.RED, shown.getPixel(4, 4));
    }

    @Test
    public void markerLogosAreKeptForUseOffline() throws Exception {
        new DataBaseHelper(context).insertMarker(new Marker("Goal", LOGO, 1, 1, null, "1"));
        // Building the screen shows the stored marker and fetches its logo; the wait below lasts
        // until the bytes are written back to the database.
        new RecordingScreen("Football");
        TestBackend.waitFor(() -> new DataBaseHelper(context).getAllMarkers("1").get(0).getBitmap_array() != null);
        byte[] saved = new DataBaseHelper(context).getAllMarkers("1").get(0).getBitmap_array();

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, a fresh screen can only show the logo from the saved bytes.
        RecordingScreen offline = new RecordingScreen("Football");
        Bitmap shown = ((BitmapDrawable) ((ImageView) offline.marker(0)).getDrawable()).getBitmap();
        // sameAs compares the shown image with those saved bytes decoded again.
        assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(saved, 0, saved.length)));
    }

    @Test
    public void markerDurationSetsTheSecondsBeforeAndAfter() throws Exception {
        // Marker takes the before seconds and then the after seconds, as the stored string below
        // shows.
        new DataBaseHelper(context).insertMarker(new Marker("Goal", LOGO, 10, 5, null, "1"));
        new DataBaseHelper(context).insertMarker(new Marker("Save", LOGO, 5, 3, null, "1"));
        RecordingScreen screen = new RecordingScreen("Football");
        SettingDialouge dialog = gear(screen);
        click(page(dialog), R.id.marker_duration);
        MarkerDuration duration = (MarkerDuration) page(dialog);
        // Rows keep insertion order, so row 1 is Save.
        assertEquals("Save", ((TextView) item(duration, R.id.slectedmarker, 1).findViewById(R.id.text_marker)).getText().toString());
        // The after-seconds spinner offers 76 entries.
        assertEquals(76, ((Spinner) duration.getView().findViewById(R.id.afterseconds)).getCount());
        // Confirming with no marker selected only shows a toast and changes nothing.
        click(duration, R.id.btn_confirm);
        assertEquals("Please Choose Time", ShadowToast.getTextOfLatestToast());

        View save = item(duration, R.id.slectedmarker, 1);
        save.performClick();
        assertTrue(save.isSelected());
        // Positions 4 and 7 are stored as beforetime 4 and aftertime 7, so a spinner position
        // equals its number of seconds.
        select(duration, R.id.beforeseconds, 4);
        select(duration, R.id.afterseconds, 7);
        click(duration, R.id.btn_confirm);
        assertEquals("Time Set", ShadowToast.getTextOfLatestToast());
        String expected = "[name=Goal,beforetime=10,aftertime=5, name=Save,beforetime=4,aftertime=7]";
        // Only Save changes; Goal keeps 10 and 5.
        assertEquals(expected, new DataBaseHelper(context).getAllMarkers("1").toString());
        // The fragment's own mList receives the same values, so the recording screen uses them
        // without reloading.
        assertEquals(expected, screen.fragment.mList.toString());
    }

    @Test
    public void recordGameAndFlashSwitchesAreStored() throws Exception {
        new DataBaseHelper(context).insertMarker(new Marker("Goal", LOGO, 1, 1, null, "1"));
        RecordingScreen screen = new RecordingScreen("Football");
        SettingDialouge dialog = gear(screen);
        // Each click flips one Config value: record game, flash light and automatic flash.
        click(page(dialog), R.id.switch_record);
        click(page(dialog), R.id.switch_flash);
        click(page(dialog), R.id.btn_automatic);
        assertTrue(Config.getRecordGame(context));
        assertTrue(Config.getFlashLight(context));
        assertTrue(Config.getFlashAutomatic(context));
        dialog.dismiss();
        settle();
        // Opening the gear again builds a new dialog, whose switches are read back from Config.
        dialog = gear(screen);
        assertTrue(((Switch) page(dialog).getView().findViewById(R.id.switch_record)).isChecked());
        assertTrue(((Switch) page(dialog).getView().findViewById(R.id.switch_flash)).isChecked());
        // A second click on automatic turns it off again.
        click(page(dialog), R.id.btn_automatic);
        assertFalse(Config.getFlashAutomatic(context));
        dialog.dismiss();
        settle();

        // With record-game on, saving keeps the full recording next to the clips.
        screen.click(R.id.iv_startrecording);
        // A marker tap gives the save something to cut.
        screen.marker(0).performClick();
        // Video is written at the main recording's path, from the first type 1 row, before saving,
        // so there is footage to cut.
        File main = TestMedia.video(new File(videos("1").get(0)), 2);
        screen.click(R.id.iv_saverecording);
        // Waits for an output row, type 2, to be stored and the progress dialog held by Utils to
        // close.
        TestBackend.waitFor(() -> !videos("2").isEmpty() && !Utils.dialog.isShowing());
        assertTrue(main.exists());
        // The main recording stays on disk and stays the only type 1 row.
        assertEquals(List.of(main.getPath()), videos("1"));
    }

    @Test
    public void createMarkerWithTheProVersion() throws Exception {
        // A fresh address each run keeps adduser from meeting an account made by an earlier run.
        String email = "marker" + System.nanoTime() + "@example.com";
        post("adduser", "email=" + email + "&password=pw&confirm_password=pw");
        String login = post("loginuser", "email=" + email + "&password=pw&loginwith=normal");
        // The regex takes the digits after "id" in the login reply, quoted or not; a reply with
        // "id":"42" gives "42".
        Config.setUserId(context, login.replaceAll("(?s).*\"id\":\"?(\\d+).*", "$1"));
        RecordingScreen screen = new RecordingScreen("Football");
        SettingDialouge dialog = gear(screen);
        click(page(dialog), R.id.create_marker);
        // Without the pro version, create marker shows a "Buy Pro?" message instead of its page.
        assertEquals("Buy Pro?", lastMessage());

        Config.setAppVersion(context, "pro");
        // After setting the version to pro, the same button opens the CreateMarker page.
        click(page(dialog), R.id.create_marker);
        CreateMarker create = (CreateMarker) page(dialog);
        TestBackend.waitFor(() -> list(create, R.id.recyclear_view_create).getAdapter() != null);
        // The page's list is filled from the backend, so its size is checked only after the wait.
        assertEquals(3, list(create, R.id.recyclear_view_create).getAdapter().getItemCount());
        // The after-time spinner offers 301 entries.
        assertEquals(301, ((Spinner) create.getView().findViewById(R.id.spinneraftertime)).getCount());
        click(create, R.id.buymarker);
        // The buy button reaches the backend, whose payment refusal appears as a message dialog.
        TestBackend.waitFor(() -> messages().contains("Payment required: purchases are not available here"));

        // Saving without a logo is refused first, before the name and times are checked.
        click(create, R.id.savemarker);
        assertEquals("logo required to add marker", lastMessage());
        File logo = new File(Environment.getExternalStorageDirectory(), "logo.png");
        try (OutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image button starts a picker for a result; the test answers it with the file written
        // above, as if the user had picked it.
        click(create, R.id.markerimage);
        Intent picker = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
        shadowOf(screen.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        settle();
        click(create, R.id.savemarker);
        // With a logo but no name, the required-fields message is shown.
        assertEquals("Please fill aa the required fields.", lastMessage());

        String name = "Mine" + System.nanoTime();
        ((EditText) create.getView().findViewById(R.id.markername)).setText(name);
        // Positions 4 and 6 become "4" and "6" on the backend, as checked below.
        select(create, R.id.spinnerbeforetime, 4);
        select(create, R.id.spinneraftertime, 6);
        // The first sport of the list, selected from the start, takes the marker.
        Spinner category = (Spinner) create.getView().findViewById(R.id.spinnercategory);
        String sport = ((SavedCategoriesModel) category.getSelectedItem()).getSportid();
        click(create, R.id.savemarker);
        TestBackend.waitFor(() -> messages().contains("Marker added"));
        TestBackend.waitFor(() -> list(create, R.id.recyclear_view_create).getAdapter().getItemCount() == 2);

        // The backend's marker list for that sport is read directly, not through the app.
        String markers = post("markerlist", "appVersion=pro&sportid=" + sport);
        // The regex keeps the innermost braces that hold the quoted name, which is the new
        // marker's JSON object.
        String stored = markers.replaceAll("(?s).*(\\{[^{}]*\"" + name + "\"[^{}]*\\}).*", "$1");
        assertTrue(stored, stored.contains("\"beforeTime\":\"4\"") && stored.contains("\"afterTime\":\"6\""));
        String url = stored.replaceAll("(?s).*\"logo\":\"([^\"]*)\".*", "$1");
        try (InputStream in = new URL(url).openStream()) {
            // The file served at the stored logo address matches the picked PNG byte for byte.
            assertArrayEquals(Files.readAllBytes(logo.toPath()), in.readAllBytes());
        }
    }

    /**
     * Sends a form-encoded POST to the test backend's v1 API and returns the reply body.
     * setDoOutput makes the request a POST. For error statuses getInputStream throws, which fails
     * the test.
     */
    private static String post(String endpoint, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + TestBackend.PORT + "/videoediting/v1/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
