/*
 * Robolectric tests that drive the home container activity through its home tiles, sports chooser,
 * store and pro version screens, checking which fragment the frame shows after each click. setUp
 * starts the test backend and sets a default user id before each test, and newUser swaps in a
 * freshly registered account when a test needs sports in their starting locked state. The helpers
 * share the activity field that open assigns and read the current fragment's view, so open must
 * run before item, texts or lockShown. Each UI step is followed by settle or waitLoaded so that
 * posted main-looper work and backend replies land before the assertions read the screen.
 */
package com.jaltalia.videoeditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.TestBackend;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.models.SavedCategoriesModel;
import com.jaltalia.videoeditor.models.SportCategoriesModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.adapter.SingleSportSrecyclerAdapter;
import com.jaltalia.videoeditor.ui.dialogs.LogoutDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home menu, choosing a sport, the store and the pro version. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    private Context context;
    /**
     * Replaced by every call to open, and also assigned directly in the rotation test, so helpers
     * always act on the most recently built activity.
     */
    private HomeContainer activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        context = RuntimeEnvironment.getApplication();
        // Default user for tests that don't call newUser; the later tests rely on this user's
        // sports state.
        Config.setUserId(context, "1");
    }

    /** Signs in as a new user, whose sports are locked as the backend starts them. */
    private void newUser() throws Exception {
        // The nanoTime suffix gives each call a fresh address to register.
        String email = "t2user" + System.nanoTime() + "@example.com";
        RestAdapter.getAdapter().userRegister(email, "secret1", "secret1").execute();
        // The login response's id replaces the default user; body() is read without a check, so a
        // failed login ends the test with an exception here.
        Config.setUserId(context, RestAdapter.getAdapter().userLogin(email, "secret1", "normal")
                .execute().body().getData().getId());
    }

    private void open() {
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        activity = Robolectric.buildActivity(HomeContainer.class).setup().get();
        settle();
    }

    private void settle() {
        // Five idles of 50 ms run 250 ms of main-looper time; work posted further ahead than that
        // stays queued.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_comtainer);
    }

    /** The view tagged with the position in the list, scrolled into sight. */
    private View item(int listId, int position) {
        // If the holder isn't laid out after scrolling, findViewHolderForAdapterPosition returns
        // null and this throws. The tag lookup matches an Integer tag equal to the boxed position.
        RecyclerView list = (RecyclerView) current().getView().findViewById(listId);
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewWithTag(position);
    }

    private List<String> texts(int listId, int textId) {
        RecyclerView list = (RecyclerView) current().getView().findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Each index is scrolled into view before reading, because only laid-out positions have a
        // holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private int lockShown(int listId, int position) {
        RecyclerView list = (RecyclerView) current().getView().findViewById(listId);
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns -1 when no holder exists, a value distinct from the View visibility constants.
        return holder == null ? -1 : holder.itemView.findViewById(R.id.image_lock).getVisibility();
    }

    /** Binds one holder to each position in turn, as scrolling recycles it, and reads its lock badge. */
    @SuppressWarnings("unchecked")
    private static int lockAfterRebind(RecyclerView.Adapter adapter, ViewGroup parent, int... positions) {
        // A single holder of view type 0 is bound to each position in turn. Only the badge state
        // after the final bind is returned, so for positions 0 then 2 the result shows what
        // binding 2 leaves on a holder that first showed 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        for (int position : positions) {
            adapter.onBindViewHolder(holder, position);
        }
        return holder.itemView.findViewById(R.id.image_lock).getVisibility();
    }

    private String lastMessage() {
        // Expects the newest dialog to hold a TextView with id message; otherwise findViewById
        // yields null and this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private void waitLoaded() throws InterruptedException {
        settle();
        // Waits for the latest dialog, the loading one shown during the fetch, to close.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle();
    }

    @Test
    public void homeTilesOpenTheirScreensAndLogoutAsks() throws Exception {
        open();
        // Without the pro version, six tiles are listed in this order; screens below is indexed to
        // match.
        assertEquals(List.of("VEditor", "Editor", "Saved Videos", "Store", "Settings", "Pro Version"),
                texts(R.id.recycler_homemain, R.id.textview));
        Class<?>[] screens = {Fragment_ChooseSports.class, Fragment_MainVideos.class, Fragment_SavedVideos.class,
                Fragment_Store.class, Fragment_Setting.class, Fragment_Proversion.class};
        for (int i = 0; i < screens.length; i++) {
            item(R.id.recycler_homemain, i).performClick();
            settle();
            assertEquals(screens[i], current().getClass());
            // Back returns to the home list so the next tile can be clicked.
            activity.onBackPressed();
            settle();
        }
        activity.findViewById(R.id.image_logout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);

        Config.setAppVersion(context, "pro");
        // A new activity is built, so the pro setting is read afresh and the Pro Version tile is
        // gone.
        open();
        assertEquals(List.of("VEditor", "Editor", "Saved Videos", "Store", "Settings"),
                texts(R.id.recycler_homemain, R.id.textview));
    }

    @Test
    public void sportsComeFromTheBackendAndOpenRecordingOrStore() throws Exception {
        // A fresh user starts with the backend's initial locks.
        newUser();
        open();
        item(R.id.recycler_homemain, 0).performClick();
        waitLoaded();
        assertEquals(List.of("Football", "Basketball", "Ice Hockey", "Volleyball"),
                texts(R.id.recycler_teamsport, R.id.text_gamename));
        assertEquals(List.of("Tennis", "Golf"), texts(R.id.recycler_singelsports, R.id.text_gamename));
        RecyclerView teams = (RecyclerView) current().getView().findViewById(R.id.recycler_teamsport);
        // Binding Football at 0 and then Ice Hockey at 2 into one holder must leave the lock badge
        // visible.
        assertEquals(View.VISIBLE, lockAfterRebind(teams.getAdapter(), teams, 0, 2));
        // Gson's lenient parsing accepts the unquoted names and values. Binding Tennis (N) and
        // then Golf (Y) should end with the badge visible.
        List<SportCategoriesModel.DataBean.SingleSportsBean> singles = new Gson().fromJson(
                "[{id:5,name:Tennis,image:x,isLock:N},{id:6,name:Golf,image:x,isLock:Y}]",
                new TypeToken<List<SportCategoriesModel.DataBean.SingleSportsBean>>() {}.getType());
        assertEquals(View.VISIBLE, lockAfterRebind(new SingleSportSrecyclerAdapter(singles, activity), teams, 0, 1));
        List<String> stored = new ArrayList<>();
        for (SavedCategoriesModel category : new DataBaseHelper(context).getAllCategories()) {
            stored.add(category.getSportid() + "=" + category.getSportname());
        }
        // containsAll tolerates other rows already stored in the database.
        assertTrue(stored.containsAll(List.of("1=Football", "2=Basketball", "3=Ice Hockey",
                "4=Volleyball", "5=Tennis", "6=Golf")));

        // Ice Hockey at position 2 is locked for a new user, so its click opens the store instead.
        item(R.id.recycler_teamsport, 2).performClick();
        settle();
        assertEquals(Fragment_Store.class, current().getClass());
        activity.onBackPressed();
        waitLoaded();

        item(R.id.recycler_teamsport, 1).performClick();
        settle();
        assertEquals(Fragment_TeamSportVideo.class, current().getClass());
        // The unlocked Basketball tile passes its id and name as fragment arguments.
        assertEquals("2", current().getArguments().getString("sportid"));
        assertEquals("Basketball", current().getArguments().getString("sportname"));
    }

    @Test
    public void proUnlocksALockedSportAndBackendErrorsAreShown() throws Exception {
        newUser();
        Config.setAppVersion(context, "pro");
        open();
        item(R.id.recycler_homemain, 0).performClick();
        waitLoaded();
        // Volleyball at position 3 starts locked for the new user.
        assertEquals(View.VISIBLE, lockShown(R.id.recycler_teamsport, 3));
        item(R.id.recycler_teamsport, 3).performClick();
        settle();
        // Waits until a dialog with a message view appears, which is the backend's reply rather
        // than the loading dialog.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("Category Unlocked Sucessfully", lastMessage());
        // The badge hides without leaving the chooser screen.
        TestBackend.waitFor(() -> lockShown(R.id.recycler_teamsport, 3) == View.GONE);
        assertEquals(Fragment_ChooseSports.class, current().getClass());

        // An id the backend does not know, so the next request returns an error message.
        Config.setUserId(context, "no-such-user");
        activity.onBackPressed();
        settle();
        item(R.id.recycler_homemain, 0).performClick();
        waitLoaded();
        item(R.id.recycler_teamsport, 2).performClick();
        settle();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        // The backend's error text is shown as it arrives.
        assertEquals("Unknown user", lastMessage());
    }

    @Test
    public void afterTurningTheTilesStillOpenTheirScreens() {
        // The controller is kept so the configuration change can be applied to the same activity.
        ActivityController<HomeContainer> controller = Robolectric.buildActivity(HomeContainer.class).setup();
        activity = controller.get();
        settle();
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        settle();
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.recycler_homemain);
        // In landscape the home grid uses three columns.
        assertEquals(3, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
        // Position 4 is Settings in the six-tile order.
        item(R.id.recycler_homemain, 4).performClick();
        settle();
        assertEquals(Fragment_Setting.class, current().getClass());
    }

    @Test
    public void theProBadgeAndFirstSingleSportOpenTheStore() throws Exception {
        open();
        item(R.id.recycler_homemain, 0).performClick();
        waitLoaded();
        // For the default user, the pro badge on the chooser leads to the store.
        current().getView().findViewById(R.id.image_pRound).performClick();
        settle();
        assertEquals(Fragment_Store.class, current().getClass());
        activity.onBackPressed();
        waitLoaded();
        // Golf at position 1 opens nothing new for this user, while Tennis at position 0 opens the
        // store.
        item(R.id.recycler_singelsports, 1).performClick();
        settle();
        assertEquals(Fragment_ChooseSports.class, current().getClass());
        item(R.id.recycler_singelsports, 0).performClick();
        settle();
        assertEquals(Fragment_Store.class, current().getClass());
    }

    @Test
    public void buyingProIsAnsweredUnpaidAndTheVersionStays() throws Exception {
        open();
        // Tiles 5 (Pro Version) and 3 (Store) both show a buypro button.
        for (int tile : new int[]{5, 3}) {
            item(R.id.recycler_homemain, tile).performClick();
            settle();
            current().getView().findViewById(R.id.buypro).performClick();
            // The loading dialog is captured before waiting, so a dialog created later can be told
            // apart from it.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestBackend.waitFor(() -> !loading.isShowing());
            // The app version stays empty after the unpaid answer.
            assertEquals("", Config.getAppVersion(context));
            // No further dialog appeared after the loading one closed.
            assertTrue(ShadowDialog.getLatestDialog() == loading);
            activity.onBackPressed();
            settle();
        }
        // All six tiles remain, and no fragment is registered under the Fragment_Proversion tag.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.recycler_homemain)).getAdapter().getItemCount());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Fragment_Proversion"));
    }
}
