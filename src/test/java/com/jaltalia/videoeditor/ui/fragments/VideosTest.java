/*
 * Robolectric tests that drive HomeContainer from its home tiles into the videos list, the player,
 * the saved videos and the settings. setUp builds the activity on the shared database and on the
 * external storage folder. Each test seeds real short H.264 files and their rows through record or
 * footballGame, clicks views, and runs the main looper with settle. Rows are found by the text of
 * their R.id.textm view and selected by clicking the row's layout. The join tests poll the
 * app-name folder and the latest dialog until the background work finishes.
 */
package com.jaltalia.videoeditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.TestMedia;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.dialogs.DeleteITemDialog;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The videos list and player, saved videos and settings. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private Context context;
    private HomeContainer activity;
    private DataBaseHelper db;
    private File folder;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DataBaseHelper(context);
        // Root of the recordings. record files each video under a subfolder named by its state,
        // such as Main, TRIMED or OUTPUT0, and the join result is expected under Merged.
        folder = new File(Environment.getExternalStorageDirectory(), "Folder");
        // setup() takes the activity through create, start and resume. The home fragment is
        // committed in onCreate, and settle lets that transaction run.
        activity = Robolectric.buildActivity(HomeContainer.class).setup().get();
        settle();
    }

    /** Writes a video and its row the way the recording screen (and the editor, for Edited) does. */
    private File record(String state, String name, String sportId, String sport, int link, VideoPath.VideoType type,
                        String display, int output, int sequence, boolean merged, int seconds) throws Exception {
        // The nanoTime suffix keeps two calls with the same state from writing over one file.
        // TestMedia writes 25 frames a second, so a clip of n seconds has n * 25 frames.
        File file = TestMedia.video(new File(folder, state + "/" + state + System.nanoTime() + ".mp4"), seconds);
        // The row's name is name plus link, for example "Trimmed" and 101 give "Trimmed101".
        // display is the text the list shows.
        VideoPath row = new VideoPath(name + link, sportId, file.getAbsolutePath(), link, type, display, sport);
        row.setOutput_id(output);
        row.setSequence(sequence);
        row.setMerged(merged);
        db.insertVideo(row);
        return file;
    }

    /** One game of Football: its main video, two clips, their output and an unjoined edit. */
    private File[] footballGame() throws Exception {
        // Frame counts: Main has 3 s (75), each Trim has 1 s (25), and Output has 2 s (50). The
        // two clips and the output share output id 1 and link 101, and sequence orders the clips 0
        // then 1.
        File main = record("Main", "Main", "1", "Football", 101, VideoPath.VideoType.Main, "Main_video101", 0, 0, true, 3);
        File clip0 = record("TRIMED", "Trimmed", "1", "Football", 101, VideoPath.VideoType.Trim, "Trimmed101", 1, 0, true, 1);
        File clip1 = record("TRIMED", "Trimmed", "1", "Football", 101, VideoPath.VideoType.Trim, "Trimmed101", 1, 1, true, 1);
        File output = record("OUTPUT0", "Output", "1", "Football", 101, VideoPath.VideoType.Output, "Output_video101", 1, 0, true, 2);
        // Inserted directly, so no file is written. It only names clip1's path, and setMerged is
        // not called on it.
        VideoPath edited = new VideoPath("edited101", "1", clip1.getAbsolutePath(), 101, VideoPath.VideoType.Edited, "edited_video", "Football");
        edited.setOutput_id(1);
        db.insertVideo(edited);
        // Tests index this array: 0 main, 1 clip0, 2 clip1, 3 output.
        return new File[]{main, clip0, clip1, output};
    }

    private void settle() {
        // Each round moves the main looper's clock 50 ms and runs the tasks due by then, including
        // tasks queued by earlier ones. Five rounds cover 250 ms of delayed work.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_comtainer);
    }

    private View view(int id) {
        return current().getView().findViewById(id);
    }

    private void tapTile(int position) {
        RecyclerView list = (RecyclerView) view(R.id.recycler_homemain);
        list.scrollToPosition(position);
        settle();
        // findViewHolderForAdapterPosition returns null for a tile that is not laid out, hence the
        // scroll and settle first. The clickable child is found by its tag, the Integer position.
        list.findViewHolderForAdapterPosition(position).itemView.findViewWithTag(position).performClick();
        settle();
    }

    private RecyclerView videos() {
        return (RecyclerView) view(R.id.recycler_mainvideos);
    }

    private List<String> listed() {
        // Only rows attached as children are read, in display order. Header decorations are not
        // children, so they never appear in the names.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < videos().getChildCount(); i++) {
            names.add(((TextView) videos().getChildAt(i).findViewById(R.id.textm)).getText().toString());
        }
        return names;
    }

    private void select(String display) {
        for (int i = 0; i < videos().getChildCount(); i++) {
            View row = videos().getChildAt(i);
            // Matches on the exact display text and clicks the first matching row. It fails naming
            // the display when no attached row shows it.
            if (((TextView) row.findViewById(R.id.textm)).getText().toString().equals(display)) {
                row.findViewById(R.id.layout_main).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(display + " not listed");
    }

    private String lastMessage() {
        // Reads the latest dialog whether it is a selection prompt or a result message, so the
        // dialog's layout must have R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // A 60 second limit for the background joins. settle lets their posted results reach the
        // main thread, and the sleep gives the worker thread real time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            settle();
            Thread.sleep(20);
        }
    }

    private File[] copies() {
        // Copies are saved in a folder named after the app. listFiles gives null when that folder
        // does not exist yet, which is read as zero copies.
        File[] files = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).listFiles();
        return files == null ? new File[0] : files;
    }

    private static long frames(File video) throws Exception {
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(video);
        grabber.start();
        long count = 0;
        // Counts picture frames only, so sound frames do not change the count. A 2 s TestMedia
        // clip gives 50.
        while (grabber.grabImage() != null) {
            count++;
        }
        grabber.stop();
        grabber.release();
        return count;
    }

    @Test
    public void videosAreListedUnderHeadersAndEachButtonAsksForASelection() throws Exception {
        footballGame();
        tapTile(1);
        assertEquals(List.of("Main_video101", "Output_video101", "edited_video"), listed());
        RecyclerView.LayoutManager layout = videos().getLayoutManager();
        // Decorations sit above rows 0 and 2 but not above row 1. So Main_video101 and
        // Output_video101 share one header, and edited_video has its own.
        assertTrue(layout.getTopDecorationHeight(videos().getChildAt(0)) > 0);
        assertEquals(0, layout.getTopDecorationHeight(videos().getChildAt(1)));
        assertTrue(layout.getTopDecorationHeight(videos().getChildAt(2)) > 0);

        // With nothing selected, each of the four buttons shows the same prompt. arrowup has its
        // own wording, and none of them leaves the list.
        for (int id : new int[]{R.id.playvideo, R.id.image_share, R.id.image_videoplay, R.id.image_deleteitem}) {
            view(id).performClick();
            assertEquals("Please Select a Video?", lastMessage());
        }
        view(R.id.arrowup).performClick();
        assertEquals("Please Select a Item?", lastMessage());
        assertEquals(Fragment_MainVideos.class, current().getClass());
    }

    @Test
    public void aSelectedVideoPlaysPausesSeeksSetsVolumeAndIsDone() throws Exception {
        File main = footballGame()[0];
        // ShadowMediaPlayer needs media info for the path: 3000 ms long with no preparation delay.
        // This is what the total duration shows as 00 : 00 : 03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        tapTile(1);
        select("Main_video101");
        view(R.id.playvideo).performClick();
        settle();
        VideoPlayerFragment player = (VideoPlayerFragment) current();
        TextureView texture = (TextureView) view(R.id.videotexture);
        // Robolectric creates no surface, so the listener is called by hand. The player starts
        // only once this callback arrives.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
        ShadowMediaPlayer media = shadowOf(player.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals("00 : 00 : 03", ((TextView) view(R.id.totalduration)).getText().toString());

        view(R.id.play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        SeekBar seek = (SeekBar) view(R.id.videoprogress);
        // setProgress alone does not seek. The seek happens in onStopTrackingTouch, with progress
        // in milliseconds, so 2000 gives position 2000.
        seek.setProgress(2000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        settle();
        assertEquals(2000, player.mMediaPlayer.getCurrentPosition());
        ((SeekBar) view(R.id.sound)).setProgress(5);
        // Sound bar progress 5 gives volume 0.5, so the volume is the progress divided by 10.
        assertEquals(0.5f, media.getLeftVolume(), 0.001f);
        view(R.id.play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // Kept because done replaces the fragment. The END state shows the player was released.
        MediaPlayer released = player.mMediaPlayer;
        view(R.id.done).performClick();
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        assertEquals(Fragment_MainVideos.class, current().getClass());
    }

    @Test
    public void aVideoThatCannotBeOpenedClosesThePlayer() throws Exception {
        File main = footballGame()[0];
        // setDataSource on this path now throws. The player is then expected to drop its
        // MediaPlayer and go back to the list.
        ShadowMediaPlayer.addException(DataSource.toDataSource(main.getAbsolutePath()), new IOException("unreadable"));
        tapTile(1);
        select("Main_video101");
        view(R.id.playvideo).performClick();
        settle();
        VideoPlayerFragment player = (VideoPlayerFragment) current();
        ((TextureView) view(R.id.videotexture)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
        settle();
        assertNull(player.mMediaPlayer);
        assertEquals(Fragment_MainVideos.class, current().getClass());
    }

    @Test
    public void aSelectedVideoIsSharedOrOpenedInTheEditor() throws Exception {
        File output = footballGame()[3];
        tapTile(1);
        select("Output_video101");
        view(R.id.image_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND in a chooser, with the selected file's URI as the stream.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(output), share.getParcelableExtra(Intent.EXTRA_STREAM));

        view(R.id.image_videoplay).performClick();
        settle();
        assertEquals(Fragment_VideoRunning.class, current().getClass());
        // The editor gets the path, the link id, videotype "2" for this Output row, and sport id
        // "1".
        assertEquals(output.getAbsolutePath(), current().getArguments().getString("uripath"));
        assertEquals(101, current().getArguments().getInt("linkid"));
        assertEquals("2", current().getArguments().getString("videotype"));
        assertEquals("1", current().getArguments().getString("sportid"));
    }

    @Test
    public void deletingASelectedVideoRemovesItsRowAndKeepsTheFiles() throws Exception {
        File clip1 = footballGame()[2];
        tapTile(1);
        select("Output_video101");
        view(R.id.image_deleteitem).performClick();
        DeleteITemDialog dialog = (DeleteITemDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.text_logout_yes).performClick();
        settle();
        assertFalse(dialog.isShowing());
        // The row is gone, and two rows remain both in the list and in the table.
        assertEquals(List.of("Main_video101", "edited_video"), listed());
        assertEquals(2, db.getAllPathsForMainVideos().size());

        select("edited_video");
        view(R.id.image_deleteitem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_logout_yes).performClick();
        settle();
        assertEquals(List.of("Main_video101"), listed());
        // The unjoined edit names one of its game's clips, which the other rows still use.
        assertTrue(clip1.exists());
        // Deleting also clears the selection, so play prompts again.
        view(R.id.playvideo).performClick();
        assertEquals("Please Select a Video?", lastMessage());
        assertEquals(Fragment_MainVideos.class, current().getClass());
    }

    @Test
    public void arrowUpJoinsAnEditsClipsOrCopiesAJoinedVideo() throws Exception {
        File output = footballGame()[3];
        tapTile(1);
        select("edited_video");
        view(R.id.arrowup).performClick();
        // Two conditions are needed: the copy must exist and the result message must be shown.
        waitFor(() -> copies().length == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("Sucess..!", lastMessage());
        // 50 frames are the two 25-frame clips joined.
        assertEquals(50, frames(copies()[0]));
        // The third row returned, the edited one here. After the join it is merged and points into
        // Folder/Merged.
        VideoPath edited = db.getAllPathsForMainVideos().get(2);
        assertTrue(edited.isMerged());
        assertTrue(edited.getVideoPath().startsWith(new File(folder, "Merged").getAbsolutePath()));
        assertEquals(50, frames(new File(edited.getVideoPath())));
        // The join leaves none of the clips open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // /proc/self/fd holds the JVM's open descriptors. The canonical path resolves each one
            // to the file it refers to.
            assertFalse(fd.getCanonicalPath().contains("TRIMED"));
        }

        select("Output_video101");
        view(R.id.arrowup).performClick();
        // No wait is needed here: a video that is already joined is copied before the click
        // returns.
        assertEquals(2, copies().length);
        assertEquals("Sucess..!", lastMessage());
        for (File copy : copies()) {
            assertTrue(copy.getName().startsWith(context.getString(R.string.app_name)));
        }
        // listFiles order is unspecified, so the copy with the output's byte length is taken as
        // the output's copy.
        assertEquals(frames(output), frames(copies()[0].length() == output.length() ? copies()[0] : copies()[1]));
    }

    @Test
    public void savedVideosShowOneTilePerSportAndOpenItsVideos() throws Exception {
        footballGame();
        // Basketball has its own sport id, link and output id, so it should form a separate tile.
        record("Main", "Main", "2", "Basketball", 102, VideoPath.VideoType.Main, "Main_video102", 0, 0, true, 1);
        record("OUTPUT0", "Output", "2", "Basketball", 102, VideoPath.VideoType.Output, "Output_video102", 2, 0, true, 1);
        tapTile(2);
        RecyclerView tiles = (RecyclerView) view(R.id.recycler_savedvideos);
        // One tile per sport, although Football has three rows.
        assertEquals(2, tiles.getChildCount());
        for (String sport : new String[]{"Basketball", "Football"}) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                View tile = tiles.getChildAt(i);
                if (((TextView) tile.findViewById(R.id.text_videos)).getText().toString().equals(sport)) {
                    // Each sport is opened from its tile's image, checked, and then left with
                    // Back.
                    tile.findViewById(R.id.image_videoitem).performClick();
                }
            }
            settle();
            assertEquals(sport.equals("Football")
                    ? List.of("Main_video101", "Output_video101", "edited_video")
                    : List.of("Main_video102", "Output_video102"), listed());
            activity.onBackPressed();
            settle();
            // Returning recreates the saved videos view, so the list is looked up again.
            tiles = (RecyclerView) view(R.id.recycler_savedvideos);
        }
    }

    @Test
    public void settingsStoreSwitchesAndShareToTheChosenApp() throws Exception {
        tapTile(4);
        view(R.id.switch2).performClick();
        view(R.id.switch3).performClick();
        // switch2 stores record game and switch3 stores record audio, each as soon as it is
        // clicked.
        assertTrue(Config.getRecordGame(context));
        assertTrue(Config.getRecordAudio(context));
        activity.onBackPressed();
        settle();
        tapTile(4);
        // Reopening the settings reads both values back from Config.
        assertTrue(((SwitchCompat) view(R.id.switch2)).isChecked());
        assertTrue(((SwitchCompat) view(R.id.switch3)).isChecked());
        view(R.id.switch2).performClick();
        assertFalse(Config.getRecordGame(context));

        SwitchCompat ads = (SwitchCompat) view(R.id.switch1);
        // The ads switch starts checked.
        assertTrue(ads.isChecked());
        ads.performClick();
        ads.performClick();
        // Without the pro version, two clicks end with the Buy Pro prompt and the switch
        // unchecked, while the stored advertisement setting stays true.
        assertEquals("Buy Pro?", lastMessage());
        assertFalse(ads.isChecked());
        assertTrue(Config.getAppAdvertisment(context));
        Config.setAppVersion(context, "pro");
        // Once the version is "pro", the switch can be turned back on and then off, and turning it
        // off stores ads as off.
        ads.performClick();
        assertTrue(ads.isChecked());
        ads.performClick();
        assertFalse(Config.getAppAdvertisment(context));

        File video = TestMedia.video(new File(context.getCacheDir(), "picked.mp4"), 1);
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(facebook, filter);
        view(R.id.sharingfacebook).performClick();
        pick(video);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(facebook, share.getComponent());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        view(R.id.sharingtwitter).performClick();
        pick(video);
        assertEquals("Please download application from play store to share video file.", lastMessage());
    }

    /** Answers the video picker the sharing icon opened. */
    private void pick(File video) {
        // Each sharing icon opens a chooser for a result. receiveResult hands back the video as if
        // it had been picked.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        settle();
    }

    @Test
    public void arrowUpOnAnEditWhoseClipsAreGoneJoinsNothing() throws Exception {
        // No Trim rows share link 105, and the named file was never written, so there is nothing
        // to join.
        VideoPath edited = new VideoPath("edited105", "1", new File(folder, "TRIMED/gone.mp4").getAbsolutePath(), 105, VideoPath.VideoType.Edited, "edited_video", "Football");
        edited.setOutput_id(1);
        db.insertVideo(edited);
        tapTile(1);
        select("edited_video");
        view(R.id.arrowup).performClick();
        // No result message appears here, so the wait ends when the progress dialog closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(db.getAllPathsForMainVideos().get(0).isMerged());
        // The edit stays unmerged and no copy is saved.
        assertEquals(0, copies().length);
    }

    @Test
    public void arrowUpJoinsClipsWithSound() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Each clip carries one silent sound channel. Only the joined picture frames are
            // counted.
            File clip = TestMedia.video(new File(folder, "TRIMED/TRIMED" + System.nanoTime() + ".mp4"), 1, 1);
            VideoPath row = new VideoPath("Trimmed106", "1", clip.getAbsolutePath(), 106, VideoPath.VideoType.Trim, "Trimmed106", "Football");
            row.setOutput_id(1);
            row.setSequence(i);
            db.insertVideo(row);
        }
        // This path names a file that was never written, yet the join yields both clips. So the
        // clips are reached through the rows this edit shares with them, not through this path.
        VideoPath edited = new VideoPath("edited106", "1", new File(folder, "TRIMED/old.mp4").getAbsolutePath(), 106, VideoPath.VideoType.Edited, "edited_video", "Football");
        edited.setOutput_id(1);
        db.insertVideo(edited);
        tapTile(1);
        select("edited_video");
        view(R.id.arrowup).performClick();
        waitFor(() -> copies().length == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals(50, frames(copies()[0]));
    }
}
