/*
 * Exercises the video editor fragment end to end with native graphics. setUp empties the editing
 * models' shared singletons, makes every media file report 3 s, collects each created MediaPlayer,
 * and records a main video, two trimmed clips and an output video with matching database rows.
 * Tests reach the editor through openEditor, advance playback time by idling the main looper in
 * play, and drive the editing menu through option, choose and the dialog helpers. Saved results
 * are checked by decoding frames or audio from the written file with FFmpegFrameGrabber and
 * counting pixels or peaks. Two nested shadows add SoundPool stream ids and MediaPlayer speed for
 * the tests that declare them.
 */
package com.jaltalia.videoeditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.TestBackend;
import com.jaltalia.videoeditor.TestMedia;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.models.EditTextModal;
import com.jaltalia.videoeditor.models.ImageViewModel;
import com.jaltalia.videoeditor.models.ObjectsViewModel;
import com.jaltalia.videoeditor.models.SlowMotionViewModel;
import com.jaltalia.videoeditor.models.SoundBackgroundModel;
import com.jaltalia.videoeditor.models.VideoViewModel;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.activities.MyApplication;
import com.jaltalia.videoeditor.ui.dialogs.EraseSoundDialog;
import com.jaltalia.videoeditor.ui.dialogs.SoundEffectDialog;
import com.jaltalia.videoeditor.ui.dialogs.VideoEditingOptionsDialog;
import com.jaltalia.videoeditor.utils.MyMessageBackGround;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Fragment_VideoRunningTest {

    private HomeContainer activity;
    private Fragment_VideoRunning editor;
    /**
     * The surface handed to the TextureView listener in openEditor, reused by play and by the
     * surface-destroyed call.
     */
    private SurfaceTexture surface;
    /**
     * Every MediaPlayer created during a test, in creation order; player() takes the newest.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * clip0 and clip1 are the trimmed clips stored with sequence 0 and 1; output is the video that
     * openEditor opens.
     */
    private File clip0, clip1, output;

    @Before
    public void setUp() throws Exception {
        // These models are singletons that live across tests, so each list is emptied first;
        // otherwise overlays or sounds from an earlier test would be counted here.
        EditTextModal.getInstance().clear();
        ObjectsViewModel.getInstance().clear();
        SoundBackgroundModel.getInstance().clear();
        ImageViewModel.getInstance().clear();
        VideoViewModel.getInstance().clear();
        SlowMotionViewModel.getInstance().clear();
        // The platform's decoder reports each file's length; the test clips last 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Players are collected as they are created, so a test can reach the one the editor made
        // without a handle from the fragment.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = Robolectric.buildActivity(HomeContainer.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Stores the display size, as the splash screen does; the save tests scale on-screen
        // positions by these values.
        Config.setScreenWidth(metrics.widthPixels, activity);
        Config.setScreenHeight(metrics.heightPixels, activity);
        record();
    }

    /** Files and rows as the recording screen leaves them: main video, two trimmed clips, output. */
    private void record() throws Exception {
        // Raises the output id and link number past any stored value, so the rows below form a new
        // group selected by this link and output id.
        Config.setVideoOutputId(activity, Config.getVideoOutputId(activity) + 1);
        Config.setLinkedNumber(activity, Config.getLinkedNumber(activity) + 1);
        int link = Config.getLinkedNumber(activity);
        int outputId = Config.getVideoOutputId(activity);
        // Files go under external storage in Main, TRIMED and OUTPUT0 subfolders of Folder; every
        // name carries nanoTime so repeated calls never reuse a path.
        String folder = Environment.getExternalStorageDirectory() + "/Folder/";
        DataBaseHelper db = new DataBaseHelper(activity);
        // Each video is written 3 s long, matching the length the media info provider reports for
        // every file.
        File main = TestMedia.video(new File(folder + "Main/Main" + System.nanoTime() + ".mp4"), 3);
        VideoPath mainRow = new VideoPath("Main" + link, "1", main.getAbsolutePath(), link, VideoPath.VideoType.Main, "Main_video" + link, "Football");
        mainRow.setMerged(true);
        db.insertVideo(mainRow);
        clip0 = TestMedia.video(new File(folder + "TRIMED/TRIMED" + System.nanoTime() + ".mp4"), 3);
        clip1 = TestMedia.video(new File(folder + "TRIMED/TRIMED" + System.nanoTime() + ".mp4"), 3);
        File[] clips = {clip0, clip1};
        for (int i = 0; i < clips.length; i++) {
            VideoPath trim = new VideoPath("Trimmed" + link, "1", clips[i].getAbsolutePath(), link, VideoPath.VideoType.Trim, "Trimmed" + link, "Football");
            // Sequence sets the clips' order in the strip. Sharing the output id with the output
            // row puts both trims in the group that getLinkedPaths returns below.
            trim.setSequence(i);
            trim.setMerged(true);
            trim.setOutput_id(outputId);
            db.insertVideo(trim);
        }
        output = TestMedia.video(new File(folder + "OUTPUT0/OUTPUT0" + System.nanoTime() + ".mp4"), 3);
        VideoPath out = new VideoPath("Output" + link, "1", output.getAbsolutePath(), link, VideoPath.VideoType.Output, "Output_video" + link, "Football");
        out.setOutput_id(outputId);
        out.setMerged(true);
        db.insertVideo(out);
    }

    /** Home -> videos list -> select the output video -> play: the editor on its surface. */
    private void openEditor() {
        // The home tile tagged 1 opens the videos list.
        RecyclerView home = find(R.id.recycler_homemain);
        clickTagged(home, 1);
        RecyclerView videos = find(R.id.recycler_mainvideos);
        View row = null;
        // Picks the row whose name matches this run's output display name. If none matches, row
        // stays null and performClick throws, failing the test.
        for (int i = 0; i < videos.getChildCount(); i++) {
            TextView name = videos.getChildAt(i).findViewById(R.id.textm);
            if (name != null && name.getText().toString().equals("Output_video" + Config.getLinkedNumber(activity))) {
                row = videos.getChildAt(i).findViewById(R.id.layout_main);
            }
        }
        row.performClick();
        // The play button replaces the fragment; idle runs that transaction before
        // findFragmentById reads the container.
        this.<View>find(R.id.image_videoplay).performClick();
        idle();
        editor = (Fragment_VideoRunning) activity.getSupportFragmentManager().findFragmentById(R.id.frame_comtainer);
        TextureView texture = find(R.id.videoview);
        // No window provides a surface here, so the test creates one and announces it to the
        // listener by hand at 320x240.
        surface = new SurfaceTexture(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
    }

    /**
     * Idles before searching so the adapter has bound its rows, and after the click so the
     * fragment change it causes has run.
     */
    private void clickTagged(RecyclerView recycler, int tag) {
        idle();
        View target = recycler.findViewWithTag(tag);
        target.performClick();
        idle();
    }

    /** Lets playback run for millis and renders a frame, as the TextureView does while playing. */
    private void play(long millis) {
        // idleFor moves the main looper's clock forward, running every timer and progress update
        // due within millis. The update callback then lets the editor react to the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ((TextureView) find(R.id.videoview)).getSurfaceTextureListener().onSurfaceTextureUpdated(surface);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // Unchecked cast to whatever the caller assigns; a mismatched type fails with
        // ClassCastException at that assignment.
        return (T) activity.findViewById(id);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loading a different clip creates a new player, so the newest entry is the one for the clip
     * opened last.
     */
    private MediaPlayer player() {
        return players.get(players.size() - 1);
    }

    /**
     * Advances 100 ms rather than only idling, so work posted with a short delay runs too, not
     * just work due now.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the editing menu (pausing playback) and taps one of its actions. */
    private void option(int id) {
        // The left arrow opens the editing menu and pauses playback; idle lets the menu show
        // before latest() reads it.
        this.<View>find(R.id.image_arrowleft).performClick();
        idle();
        latest().findViewById(id).performClick();
        settle();
    }

    /**
     * setSelection alone leaves the spinner's selection listener to a later pass, so settle runs
     * it as a user's pick would.
     */
    private void choose(Dialog dialog, int spinnerId, int position) {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
        settle();
    }

    /** Adds a text through the dialog: size 50, 2 seconds, the colour picker's swatch. */
    private TextView addText(String text, int swatch) {
        option(R.id.addtext);
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.textedit)).setText(text);
        // With duration position 2, the text's end stamp is its start plus 2,000,000 µs, as
        // addsTextShownForItsDuration checks.
        choose(dialog, R.id.fontsize, 5);
        choose(dialog, R.id.duration, 2);
        dialog.findViewById(R.id.colorpicker).performClick();
        idle();
        // The colour picker is a newer dialog whose swatches sit two levels below its content
        // view; in these tests swatch 1 gives white and swatch 2 a red text.
        ViewGroup grid = (ViewGroup) ((ViewGroup) latest().findViewById(android.R.id.content)).getChildAt(0);
        grid = (ViewGroup) grid.getChildAt(0);
        grid.getChildAt(swatch).performClick();
        dialog.findViewById(R.id.submitbutton).performClick();
        settle();
        // The newest text model is the one just added, so its view is the text placed on screen.
        return (TextView) EditTextModal.getInstance().get(EditTextModal.getInstance().size() - 1).getView();
    }

    /** Drags an overlay by (dx, dy) with one finger. */
    private void drag(View view, float dx, float dy) {
        // All three events share one timestamp and start at (0, 0), so the move and the lift carry
        // the whole offset; the media test expects the stored position to change by exactly dx and
        // dy.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, dx, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dx, dy, 0));
    }

    /** Picks a file in the chooser the editor started, as the gallery answers. */
    private void pick(File file) {
        // Takes the intent the editor started for a result and answers it with a file URI, as a
        // gallery would. Each call consumes one started intent, so every pick must follow a fresh
        // chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /**
     * Writes a 64x48 bitmap filled with one colour as PNG into the cache dir under a unique name.
     */
    private File png(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(activity.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Seeks to micros, grabs the next video frame and converts it; copy() gives a separate
     * ARGB_8888 bitmap that stays usable after the grabber is released.
     */
    private static Bitmap frameAt(File video, long micros) throws Exception {
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(video);
        grabber.start();
        grabber.setTimestamp(micros);
        Frame frame = grabber.grabImage();
        Bitmap bitmap = new AndroidFrameConverter().convert(frame).copy(Bitmap.Config.ARGB_8888, false);
        grabber.stop();
        grabber.release();
        return bitmap;
    }

    /**
     * Robolectric's bitmaps hold their bytes as BGRA where a device holds RGBA, so red and blue
     * trade places between a frame and a bitmap; colours are told apart by the stronger and weaker
     * of the two.
     */
    private static int high(int c) {
        return Math.max(Color.red(c), Color.blue(c));
    }

    /**
     * Used with high, this reads a pixel the same whichever of red and blue holds the strong
     * value. For example, pure red gives high 255 and low 0 in either byte order.
     */
    private static int low(int c) {
        return Math.min(Color.red(c), Color.blue(c));
    }

    /** Counts pixels in the box that pass the colour test. */
    private static int count(Bitmap bitmap, int left, int top, int right, int bottom, java.util.function.IntPredicate test) {
        // The loops clamp the box to the bitmap, so boxes from scaled positions may run past an
        // edge. Right and bottom are exclusive: the box (0, 0, 2, 2) tests four pixels.
        int n = 0;
        for (int x = Math.max(0, left); x < Math.min(bitmap.getWidth(), right); x++) {
            for (int y = Math.max(0, top); y < Math.min(bitmap.getHeight(), bottom); y++) {
                if (test.test(bitmap.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void opensClipFromVideosListAndPlaysPausesAndSeeks() {
        // The opened output plays at once, and its 3000 ms length shows as "00 : 00 : 03".
        openEditor();
        assertEquals(DataSource.toDataSource(output.getAbsolutePath()), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
        assertEquals("00 : 00 : 03", ((TextView) find(R.id.tv_endtime)).getText().toString());

        play(1000);
        SeekBar seekBar = find(R.id.running_progress);
        // The seek bar counts milliseconds, so after 1000 ms of looper time its progress lies in
        // [1000, 1100).
        assertTrue(seekBar.getProgress() >= 1000 && seekBar.getProgress() < 1100);
        assertEquals("00 : 00 : 01", ((TextView) find(R.id.start_text)).getText().toString());

        this.<View>find(R.id.iv_playandpause).performClick();
        assertFalse(player().isPlaying());
        // pauseMicros holds the player's millisecond position times 1000; for example, a pause at
        // 1042 ms stores 1042000.
        assertEquals(player().getCurrentPosition() * 1000L, editor.pauseMicros);

        // The test sets progress and then calls the drag-end callback by hand, as a finished drag
        // would. Resuming for 200 ms from 2500 must put progress in [2700, 2800).
        seekBar.setProgress(2500);
        ((ShadowSeekBar) shadowOf(seekBar)).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        this.<View>find(R.id.iv_playandpause).performClick();
        play(200);
        assertTrue(player().isPlaying());
        assertTrue(seekBar.getProgress() >= 2700 && seekBar.getProgress() < 2800);
    }

    @Test
    public void reordersClipsInTheStripAndErasesOne() {
        openEditor();
        RecyclerView strip = find(R.id.recyclerview_video);
        settle();
        // What ItemTouchHelper calls when a dragged thumbnail passes its neighbour.
        editor._ithCallback.onMove(strip, strip.findViewHolderForAdapterPosition(0), strip.findViewHolderForAdapterPosition(1));
        // After the move, getLinkedPaths for this link and output id must list clip1 before clip0,
        // so the swap is stored and not only shown.
        DataBaseHelper db = new DataBaseHelper(activity);
        int link = Config.getLinkedNumber(activity);
        int outputId = Config.getVideoOutputId(activity);
        List<VideoPath> stored = db.getLinkedPaths("3", link, 0, outputId);
        assertEquals(clip1.getAbsolutePath(), stored.get(0).getVideoPath());
        assertEquals(clip0.getAbsolutePath(), stored.get(1).getVideoPath());

        settle();
        this.<View>find(R.id.iv_playandpause).performClick();
        // Position 1 now holds clip0. Tapping its thumbnail loads it into a new player, which the
        // data source check confirms.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_videorunning).performClick();
        assertEquals(DataSource.toDataSource(clip0.getAbsolutePath()), shadowOf(player()).getDataSource());
        // Confirming erase removes the tapped clip's row and file, and the strip shrinks to one
        // item.
        option(R.id.erase);
        latest().findViewById(R.id.text_logout_yes).performClick();
        settle();
        stored = db.getLinkedPaths("3", link, 0, outputId);
        assertEquals(1, stored.size());
        assertEquals(clip1.getAbsolutePath(), stored.get(0).getVideoPath());
        assertFalse(clip0.exists());
        assertEquals(1, strip.getAdapter().getItemCount());
        // Opens and dismisses the menu, destroys the surface as leaving the screen would, and then
        // Back must return to the videos list.
        this.<View>find(R.id.image_arrowleft).performClick();
        latest().dismiss();
        ((TextureView) find(R.id.videoview)).getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        activity.onBackPressed();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_comtainer) instanceof Fragment_MainVideos);
    }

    @Test
    public void aSecondEraseWithoutANewTapErasesNothing() {
        openEditor();
        RecyclerView strip = find(R.id.recyclerview_video);
        settle();
        this.<View>find(R.id.iv_playandpause).performClick();
        // Only one thumbnail is tapped before two erase rounds. The first removes clip0; the
        // second must leave clip1 alone because nothing is selected any more.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_videorunning).performClick();
        for (int i = 0; i < 2; i++) {
            option(R.id.erase);
            latest().findViewById(R.id.text_logout_yes).performClick();
            settle();
        }
        assertFalse(clip0.exists());
        assertTrue(clip1.exists());
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    @Test
    public void addsTextShownForItsDuration() {
        openEditor();
        // Pauses near 500 ms, so the text's start stamp is that pause position and its end is
        // 2,000,000 µs later, near 2.5 s.
        play(500);
        TextView text = addText("Goal!", 1);
        assertEquals("Goal!", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Text overlays are placed inside the editor's draglayout.
        assertEquals(editor.draglayout, text.getParent());
        EditTextModal model = EditTextModal.getInstance().get(0);
        assertTrue(editor.pauseMicros >= 500000);
        assertEquals(editor.pauseMicros, model.getStartTimeStamp());
        assertEquals(editor.pauseMicros + 2000000, model.getEndTimeStamp());

        this.<View>find(R.id.iv_playandpause).performClick();
        // Resumed from about 0.5 s: at about 2.0 s the text is inside its window, and 600 ms
        // later, near 2.6 s, it has passed its end and is hidden.
        play(1500);
        assertEquals(View.VISIBLE, text.getVisibility());
        play(600);
        assertEquals(View.GONE, text.getVisibility());

        // Another second runs past the 3 s end, so playback stops. Playing again starts from the
        // beginning: at 100 ms the text is hidden, and once the clock passes its start again it
        // reappears.
        play(1000);
        assertFalse(player().isPlaying());
        this.<View>find(R.id.iv_playandpause).performClick();
        play(100);
        assertEquals(View.GONE, text.getVisibility());
        play(editor.pauseMicros / 1000);
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void textDialogRefusesMissingColour() {
        openEditor();
        option(R.id.addtext);
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.textedit)).setText("Goal!");
        choose(dialog, R.id.fontsize, 5);
        choose(dialog, R.id.duration, 2);
        // Submitting without a swatch shows the prompt in a newer dialog and adds no text model.
        dialog.findViewById(R.id.submitbutton).performClick();
        assertEquals("Please Select a item?", ((TextView) latest().findViewById(R.id.message)).getText().toString());
        assertEquals(0, EditTextModal.getInstance().size());
    }

    @Test
    public void soundEffectsOnDiskMayNotOverlap() throws Exception {
        // The bell is copied into Folder/sound beforehand, and this test never starts the backend.
        File sounds = new File(Environment.getExternalStorageDirectory() + "/Folder/sound/");
        sounds.mkdirs();
        File bell = new File(sounds, "Bell.mp3");
        java.nio.file.Files.copy(new File("stubs/backend/files/sound_bell.mp3").toPath(), bell.toPath());
        openEditor();
        play(200);
        this.<View>find(R.id.iv_playandpause).performClick();
        // A 1 s bell is added at about 200 ms. Once the pool reports the file loaded, it plays
        // once, playback resumes, and the clip is muted.
        editor.onAddSoundEffect.addSound("Bell", 1, "unused");
        shadowOf(editor.soundPool).notifyPathLoaded(bell.getAbsolutePath(), true);
        assertTrue(shadowOf(editor.soundPool).wasPathPlayed(bell.getAbsolutePath()));
        assertEquals(1, shadowOf(editor.soundPool).getPathPlaybacks(bell.getAbsolutePath()).size());
        assertTrue(player().isPlaying());
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0);

        // At about 700 ms the first bell's window, about 0.2–1.2 s, is still open, so a second add
        // is refused with a toast and the model keeps one entry.
        play(500);
        this.<View>find(R.id.iv_playandpause).performClick();
        editor.onAddSoundEffect.addSound("Bell", 1, "unused");
        assertEquals("Already added sound effect in this duration", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SoundBackgroundModel.getInstance().size());

        // Another 600 ms reaches about 1.3 s, past the first bell's end, so the clip's volume is
        // back to 1 and a third add is accepted.
        this.<View>find(R.id.iv_playandpause).performClick();
        play(600);
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0);
        this.<View>find(R.id.iv_playandpause).performClick();
        editor.onAddSoundEffect.addSound("Bell", 1, "unused");
        assertEquals(2, SoundBackgroundModel.getInstance().size());
        // The first sound's end, long past, leaves the second one playing with the clip muted.
        shadowOf(editor.soundPool).notifyPathLoaded(bell.getAbsolutePath(), true);
        play(100);
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0);
    }

    /** The platform pool's stream ids, which are not its sample ids, and the streams it paused. */
    @Implements(SoundPool.class)
    public static class ShadowStreamPool extends ShadowSoundPool {
        /**
         * Stream ids passed to pause, in call order.
         */
        final List<Integer> paused = new ArrayList<>();

        @Implementation
        protected int _play(int soundID, float left, float right, int priority, int loop, float rate, int playerIId) {
            // Every stream id is shifted by 100, so a pause made with a sample id instead of a
            // stream id shows up as a wrong number in paused.
            return 100 + super._play(soundID, left, right, priority, loop, rate, playerIId);
        }

        @Implementation
        protected void pause(int streamID) {
            paused.add(streamID);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShadowStreamPool.class)
    public void pausingPausesTheSoundEffectsStream() throws Exception {
        File bell = new File(Environment.getExternalStorageDirectory() + "/Folder/sound/Bell.mp3");
        bell.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("stubs/backend/files/sound_bell.mp3").toPath(), bell.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        openEditor();
        this.<View>find(R.id.iv_playandpause).performClick();
        editor.onAddSoundEffect.addSound("Bell", 2, "unused");
        shadowOf(editor.soundPool).notifyPathLoaded(bell.getAbsolutePath(), true);
        play(300);
        this.<View>find(R.id.iv_playandpause).performClick();
        // Exactly one pause is expected, made with 101: the shifted id of the bell's stream.
        assertEquals(java.util.Collections.singletonList(101), ((ShadowStreamPool) shadowOf(editor.soundPool)).paused);
    }

    @Test
    public void aSoundStillPlayingWhenTheClipEndsIsStoppedAndTheClipUnmuted() throws Exception {
        File bell = new File(Environment.getExternalStorageDirectory() + "/Folder/sound/Bell.mp3");
        bell.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("stubs/backend/files/sound_bell.mp3").toPath(), bell.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        openEditor();
        play(1500);
        this.<View>find(R.id.iv_playandpause).performClick();
        // The longest span the dialog offers at 1.5 s of a 3 s clip: 2 s, ending past the clip.
        editor.onAddSoundEffect.addSound("Bell", 2, "unused");
        shadowOf(editor.soundPool).notifyPathLoaded(bell.getAbsolutePath(), true);
        // 2000 ms from 1.5 s runs past the 3 s end. The player stops, and the clip's volume must
        // be back to 1 even though the bell's 2 s window had not closed.
        play(2000);
        assertFalse(player().isPlaying());
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0);
    }

    @Test
    public void addsSoundEffectDownloadedFromBackendAndPlaysIt() throws Exception {
        TestBackend.start();
        openEditor();
        play(500);
        option(R.id.soundeffect);
        Dialog dialog = latest();
        Spinner effects = dialog.findViewById(R.id.effects);
        // The effect list comes from the backend, so the test waits for four entries, with
        // "Whistle" second.
        TestBackend.waitFor(() -> effects.getAdapter().getCount() == 4);
        assertEquals("Whistle", effects.getAdapter().getItem(1));
        // With only a duration chosen, submit asks for an item. That message is dismissed, which
        // leaves the effect dialog open to pick entry 2.
        choose(dialog, R.id.duration, 1);
        dialog.findViewById(R.id.submitbutton).performClick();
        assertEquals("Please select a Item?", ((TextView) latest().findViewById(R.id.message)).getText().toString());
        latest().dismiss();
        choose(dialog, R.id.effects, 2);
        dialog.findViewById(R.id.submitbutton).performClick();
        TestBackend.waitFor(() -> SoundBackgroundModel.getInstance().size() == 1);
        // The chosen effect is downloaded to Folder/sound/Buzzer.mp3 before it joins the model,
        // starting at the pause position with duration 1.
        File sound = new File(Environment.getExternalStorageDirectory() + "/Folder/sound/Buzzer.mp3");
        assertTrue(sound.length() > 0);
        assertEquals(editor.pauseMicros, SoundBackgroundModel.getInstance().get(0).getStartTimeStamp());
        assertEquals(1, SoundBackgroundModel.getInstance().get(0).getDuration());

        this.<View>find(R.id.iv_playandpause).performClick();
        // After resuming, the loaded sound plays and mutes the clip; 2000 ms later its 1 s window
        // is over and the volume is back to 1.
        play(100);
        shadowOf(editor.soundPool).notifyPathLoaded(sound.getAbsolutePath(), true);
        assertTrue(shadowOf(editor.soundPool).wasPathPlayed(sound.getAbsolutePath()));
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0);
        play(2000);
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0);
    }

    @Test
    public void soundEffectSubmittedBeforeTheListAnswersAsksForAnEffect() {
        // The dialog is built directly, outside the editor. onItemSelected is called by hand for
        // position 1 on both spinners while no effect list has arrived, and submit must still ask
        // for an effect.
        SoundEffectDialog dialog = new SoundEffectDialog(activity, 3);
        dialog.setOnAddSoundEffect((name, seconds, url) -> SoundBackgroundModel.getInstance().add(new SoundBackgroundModel()));
        dialog.show();
        for (int id : new int[]{R.id.effects, R.id.duration}) {
            Spinner spinner = dialog.findViewById(id);
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        }
        dialog.findViewById(R.id.submitbutton).performClick();
        assertEquals("Please select a Item?", ((TextView) latest().findViewById(R.id.message)).getText().toString());
        assertEquals(0, SoundBackgroundModel.getInstance().size());
    }

    @Test
    public void erasingTheLastSoundLeavesTheEmptyRow() {
        SoundBackgroundModel sound = new SoundBackgroundModel();
        sound.setFilename("Bell");
        SoundBackgroundModel.getInstance().add(sound);
        // The dialog's list is read without showing the dialog; settle lets its adapter bind the
        // single row.
        RecyclerView sounds = new EraseSoundDialog(activity).findViewById(R.id.recyclearsound);
        settle();
        sounds.getChildAt(0).findViewById(R.id.removeSound).performClick();
        settle();
        // With the last sound removed, a placeholder row reads "No sound added". Tapping its
        // remove button must not fail and must leave the model empty.
        assertEquals("No sound added", ((TextView) sounds.getChildAt(0).findViewById(R.id.soundname)).getText().toString());
        sounds.getChildAt(0).findViewById(R.id.removeSound).performClick();
        assertEquals(0, SoundBackgroundModel.getInstance().size());
    }

    @Test
    public void editingMenuOpensThroughShowWithContext() {
        // The menu is opened through its own show(Context) overload rather than Dialog.show().
        new VideoEditingOptionsDialog(activity).show(activity);
        assertTrue(latest().isShowing());
        assertNotNull(latest().findViewById(R.id.soundeffect));
    }

    @Test
    public void withoutProThePaidActionsAskToBuyPro() {
        openEditor();
        // Without the "pro" app version, each paid action answers "Buy Pro?" and adds no object or
        // slow-motion segment.
        for (int id : new int[]{R.id.object, R.id.slowmotion, R.id.addmedia, R.id.insertposter}) {
            option(id);
            assertEquals("Buy Pro?", ((TextView) latest().findViewById(R.id.message)).getText().toString());
            latest().dismiss();
        }
        assertEquals(0, ObjectsViewModel.getInstance().size() + SlowMotionViewModel.getInstance().size());
    }

    @Test
    public void proAddsGifObjectDownloadedFromBackend() throws Exception {
        TestBackend.start();
        Config.setAppVersion(activity, "pro");
        openEditor();
        option(R.id.object);
        Dialog dialog = latest();
        RecyclerView objects = dialog.findViewById(R.id.rv_object);
        // Waits for the backend's object list to bind three rows; the row tagged 2 must show as
        // selected once tapped.
        TestBackend.waitFor(() -> objects.getAdapter() != null && objects.getChildCount() == 3);
        objects.findViewWithTag(2).performClick();
        assertTrue(objects.findViewWithTag(2).isSelected());
        choose(dialog, R.id.duration, 1);
        dialog.findViewById(R.id.submitbutton).performClick();
        TestBackend.waitFor(() -> ObjectsViewModel.getInstance().size() == 1);
        ObjectsViewModel object = ObjectsViewModel.getInstance().get(0);
        // The chosen gif is downloaded to Folder/gif/Arrow.gif, and with duration position 1 the
        // object spans 1,000,000 µs.
        assertEquals(new File(Environment.getExternalStorageDirectory() + "/Folder/gif/Arrow.gif"), object.getFile());
        assertTrue(object.getFile().length() > 0);
        assertEquals(editor.draglayout, object.getView().getParent());
        assertEquals(object.getStartTimeStamp() + 1000000, object.getEndTimeStamp());
    }

    /** The platform player's speed setting, which Robolectric's player leaves out. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, so a read before any set sees normal speed.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShadowSpeedPlayer.class)
    public void proAddsSlowMotion() {
        Config.setAppVersion(activity, "pro");
        openEditor();
        play(1000);
        option(R.id.slowmotion);
        Dialog dialog = latest();
        choose(dialog, R.id.duration, 1);
        // fps position 15 is stored as framerate 15. The segment starts at the pause position,
        // lasts 1 s, and sets the player's speed to 0.5 at once.
        choose(dialog, R.id.fps, 15);
        dialog.findViewById(R.id.submitbutton).performClick();
        SlowMotionViewModel slow = SlowMotionViewModel.getInstance().get(0);
        assertEquals(15, slow.getFramerate());
        assertEquals(editor.pauseMicros, slow.getStartTimeStamp());
        assertEquals(editor.pauseMicros + 1000000, slow.getEndTimeStamp());
        assertEquals(0.5f, player().getPlaybackParams().getSpeed(), 0.01);
        this.<View>find(R.id.iv_playandpause).performClick();
        // 1100 ms after resuming, past the 1 s window, the speed is back to 1.
        play(1100);
        assertEquals(1f, player().getPlaybackParams().getSpeed(), 0.01);
        // A replay slows the clip again from the effect's start.
        play(3000);
        assertFalse(player().isPlaying());
        this.<View>find(R.id.iv_playandpause).performClick();
        play(100);
        play(editor.pauseMicros / 1000);
        assertEquals(0.5f, player().getPlaybackParams().getSpeed(), 0.01);
    }

    @Test
    public void proAddsVideoAndImageFromGallery() throws Exception {
        Config.setAppVersion(activity, "pro");
        openEditor();
        play(1200);
        option(R.id.addmedia);
        latest().findViewById(R.id.video).performClick();
        // The inset lasts 1 s, shorter than the 2 s chosen for it.
        File inset = TestMedia.video(new File(activity.getCacheDir(), "inset.mp4"), 1);
        pick(inset);
        Dialog dialog = latest();
        choose(dialog, R.id.duration, 2);
        // Size position 9 is stored as video size 90, and the gallery image below uses position 4,
        // stored as 40.
        choose(dialog, R.id.imagesize, 9);
        dialog.findViewById(R.id.submitbutton).performClick();
        VideoViewModel video = VideoViewModel.getInstance().get(0);
        assertEquals(inset.getAbsolutePath(), video.getVideoUri());
        assertEquals(90, video.getVideoSize());
        assertEquals(editor.draglayout, video.getView().getParent());
        settle();
        // Dragging by (40, 30) must store exactly those offsets as the inset's position.
        drag(video.getView(), 40, 30);
        assertEquals(40, video.getPositionX());
        assertEquals(30, video.getPositionY());

        option(R.id.addmedia);
        latest().findViewById(R.id.gallery).performClick();
        // A blue picture is picked for the image overlay after choosing the gallery.
        File picture = png(Color.BLUE);
        pick(picture);
        dialog = latest();
        choose(dialog, R.id.duration, 2);
        choose(dialog, R.id.imagesize, 4);
        dialog.findViewById(R.id.submitbutton).performClick();
        ImageViewModel image = ImageViewModel.getInstance().get(0);
        assertEquals(picture.getAbsolutePath(), image.getImageuri());
        assertEquals(40, image.getImageSize());
        assertEquals(editor.draglayout, image.getView().getParent());

        // Outside the inset, the saved frame at 1.5 s keeps the clip's shade (90), not the inset's (40).
        option(R.id.save);
        // The save runs off the main thread, so the test polls videoSaved; outputfilepath then
        // names the written file.
        TestBackend.waitFor(() -> editor.videoSaved);
        Bitmap frame = frameAt(new File(editor.outputfilepath), 1500000);
        assertEquals(90, Color.green(frame.getPixel(frame.getWidth() - 2, frame.getHeight() - 2)), 12);
        boolean stored = false;
        // The saved file must be listed among the main videos with type Edited.
        for (VideoPath row : new DataBaseHelper(activity).getAllPathsForMainVideos()) {
            stored |= row.getVideoPath().equals(new File(editor.outputfilepath).getAbsolutePath()) && row.getVideoType() == VideoPath.VideoType.Edited;
        }
        assertTrue(stored);
    }

    @Test
    public void proInsertsPosterThatBecomesNewClip() throws Exception {
        Config.setAppVersion(activity, "pro");
        openEditor();
        option(R.id.insertposter);
        latest().findViewById(R.id.gallery).performClick();
        pick(png(Color.RED));
        Dialog dialog = latest();
        choose(dialog, R.id.duration, 1);
        dialog.findViewById(R.id.submitbutton).performClick();
        // The poster becomes a third clip at the end of the editor's list, and it is stored third
        // in this group's database rows.
        TestBackend.waitFor(() -> editor.list.size() == 3);
        VideoPath poster = editor.list.get(2);
        assertEquals(3, poster.getSequence());
        List<VideoPath> stored = new DataBaseHelper(activity).getLinkedPaths("3", Config.getLinkedNumber(activity), 0, Config.getVideoOutputId(activity));
        assertEquals(poster.getVideoPath(), stored.get(2).getVideoPath());
        // The poster video keeps the picture's 64 px width and, for duration position 1, holds at
        // least 25 frames.
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(poster.getVideoPath());
        grabber.start();
        assertEquals(64, grabber.getImageWidth());
        assertTrue(grabber.getLengthInFrames() >= 25);
        grabber.stop();
        grabber.release();
    }

    @Test
    public void removesComponent() {
        openEditor();
        TextView first = addText("One", 1);
        TextView second = addText("Two", 2);
        option(R.id.remove);
        Dialog dialog = latest();
        RecyclerView items = dialog.findViewById(R.id.rv_allitems);
        settle();
        // Both texts are listed. Ticking the first and pressing done removes "One" from the model
        // and from draglayout, and leaves "Two" in place.
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).findViewById(R.id.item_checkbox).performClick();
        dialog.findViewById(R.id.done).performClick();
        settle();
        // The row now shows "Two", which is not ticked.
        assertFalse(((CheckBox) items.getChildAt(0).findViewById(R.id.item_checkbox)).isChecked());
        assertEquals(1, EditTextModal.getInstance().size());
        assertEquals("Two", EditTextModal.getInstance().get(0).getText());
        assertEquals(null, first.getParent());
        assertEquals(editor.draglayout, second.getParent());
    }

    @Test
    public void popupBackgroundDrawsWithoutSizeAndKeepsItsWhiteBorderWhenDrawnAgain() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws with no bounds, then with zero height, then at full size twice; none of these may
        // throw. After the repeat, the pixel just below dpToPx(30) in the middle column must be
        // white.
        MyMessageBackGround background = new MyMessageBackGround(false);
        background.draw(canvas);
        background.setBounds(0, 0, 200, 0);
        background.draw(canvas);
        background.setBounds(0, 0, 200, 200);
        background.draw(canvas);
        background.draw(canvas);
        assertEquals(Color.WHITE, bitmap.getPixel(100, MyApplication.dpToPx(30) + 1));
    }

    @Test
    public void stripShowsTheNoVideoImageForAMissingClipWithoutMarker() {
        // Deleting clip1 leaves its row pointing at a missing file, yet its thumbnail must still
        // get a drawable.
        clip1.delete();
        openEditor();
        settle();
        RecyclerView strip = find(R.id.recyclerview_video);
        ImageView thumb = strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_videorunning);
        assertNotNull(thumb.getDrawable());
    }

    @Test
    public void savesVideoWithTextsInTheirOwnColours() throws Exception {
        openEditor();
        this.<View>find(R.id.iv_playandpause).performClick();
        settle();
        // The white text (swatch 1) is dragged by (20, 150) and the red one (swatch 2) by (0,
        // 200). The checks below look for white near screen y 150 and red near y 350.
        drag(addText("HI", 1), 20, 150);
        drag(addText("HI", 2), 0, 200);
        int width = Config.getScreenWidth(activity);
        int height = Config.getScreenHeight(activity);
        option(R.id.save);
        TestBackend.waitFor(() -> editor.videoSaved);

        File saved = new File(editor.outputfilepath);
        assertTrue(saved.exists());
        Bitmap frame = frameAt(saved, 500000);
        // Screen positions are scaled to the frame; for example, a frame 360 px wide on a 720 px
        // screen gives x = 20 * 360 / 720 = 10, and heights scale the same way.
        int x = 20 * frame.getWidth() / width;
        int whiteBase = 150 * frame.getHeight() / height;
        int redBase = 350 * frame.getHeight() / height;
        // Each box is 60x30 px and must hold more than 20 matching pixels. The red test goes
        // through high and low, so it passes whichever channel the red landed in.
        assertTrue(count(frame, x, whiteBase, x + 60, whiteBase + 30, c -> Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) > 20);
        assertTrue(count(frame, x, redBase, x + 60, redBase + 30, c -> high(c) > 170 && Color.green(c) < 120 && low(c) < 120) > 20);
        boolean stored = false;
        for (VideoPath row : new DataBaseHelper(activity).getAllPathsForMainVideos()) {
            stored |= row.getVideoPath().equals(saved.getAbsolutePath()) && row.getVideoType() == VideoPath.VideoType.Edited && row.isMerged();
        }
        assertTrue(stored);
        // After saving, the group still has both clips and the text model is emptied.
        assertEquals(2, new DataBaseHelper(activity).getLinkedPaths("3", Config.getLinkedNumber(activity), 0, Config.getVideoOutputId(activity)).size());
        assertEquals(0, EditTextModal.getInstance().size());
    }

    @Test
    public void savesEachGifObjectFromItsOwnFile() throws Exception {
        Config.setAppVersion(activity, "pro");
        File gifs = new File(Environment.getExternalStorageDirectory() + "/Folder/gif/");
        gifs.mkdirs();
        java.nio.file.Files.copy(new File("stubs/backend/files/object_ball.gif").toPath(), new File(gifs, "Ball.gif").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        java.nio.file.Files.copy(new File("stubs/backend/files/object_star.gif").toPath(), new File(gifs, "Star.gif").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        openEditor();
        this.<View>find(R.id.iv_playandpause).performClick();
        // Both gifs are added from local files with a 2 s span. Star, the second, is dragged right
        // by half the screen width, so each half of the frame should hold one gif.
        editor.onAddObjects.onAddGif("unused", 2, "Ball");
        editor.onAddObjects.onAddGif("unused", 2, "Star");
        settle();
        drag(ObjectsViewModel.getInstance().get(1).getView(), Config.getScreenWidth(activity) / 2f, 0);
        option(R.id.save);
        TestBackend.waitFor(() -> editor.videoSaved);

        // The first frame with the objects comes from the grabbers opened before the loop.
        Bitmap frame = frameAt(new File(editor.outputfilepath), 40000);
        // Each half must show more than 20 pixels of its own gif's colour band, so neither object
        // was drawn from the other's file.
        int half = frame.getWidth() / 2;
        assertTrue(count(frame, 0, 0, half, frame.getHeight(), c -> high(c) > 200 && Color.green(c) > 80 && Color.green(c) < 150 && low(c) < 100) > 20);
        assertTrue(count(frame, half, 0, frame.getWidth(), frame.getHeight(), c -> high(c) > 200 && Color.green(c) > 180 && low(c) < 90) > 20);
    }

    @Test
    public void homeWithUnsavedChangesOffersSaveOrDiscard() {
        openEditor();
        addText("Later", 1);
        // With an unsaved text, home asks before leaving and keeps the editor added. Discard then
        // clears the texts and returns to the videos list.
        option(R.id.home);
        Dialog dialog = latest();
        assertNotNull(dialog.findViewById(R.id.buttonsave));
        assertTrue(editor.isAdded());
        dialog.findViewById(R.id.buttondiscard).performClick();
        settle();
        assertEquals(0, EditTextModal.getInstance().size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_comtainer) instanceof Fragment_MainVideos);
    }

    @Test
    public void savesVideoWithTwoSlowMotionSegments() throws Exception {
        openEditor();
        this.<View>find(R.id.iv_playandpause).performClick();
        // Two 1 s windows at 15 fps are put in the model directly, not through the dialog. The
        // saved file's decoded frames are counted until grabImage returns null, and exactly 75 are
        // expected.
        for (long start : new long[]{200000, 1600000}) {
            SlowMotionViewModel slow = new SlowMotionViewModel();
            slow.setFramerate(15);
            slow.setStartTimeStamp(start);
            slow.setEndTimeStamp(start + 1000000);
            SlowMotionViewModel.getInstance().add(slow);
        }
        option(R.id.save);
        TestBackend.waitFor(() -> editor.videoSaved);
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(editor.outputfilepath);
        grabber.start();
        int frames = 0;
        while (grabber.grabImage() != null) {
            frames++;
        }
        grabber.stop();
        grabber.release();
        assertEquals(75, frames);
    }

    @Test
    public void savesImageTurnedAsOnScreen() throws Exception {
        openEditor();
        this.<View>find(R.id.iv_playandpause).performClick();
        // Green on the left, black on the right; turned half round, green shows on the right.
        Bitmap halves = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(halves);
        canvas.drawColor(Color.GREEN);
        canvas.clipRect(32, 0, 64, 64);
        canvas.drawColor(Color.BLACK);
        File file = new File(activity.getCacheDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageViewModel image = new ImageViewModel();
        image.setImageuri(file.getAbsolutePath());
        // The image is half the screen wide, turned 180 degrees, and lasts until 3,000,000 µs from
        // its default start.
        image.setImageSize(Config.getScreenWidth(activity) / 2);
        image.setRotationDegree(180);
        image.setEndTimeStamp(3000000);
        ImageViewModel.getInstance().add(image);
        option(R.id.save);
        TestBackend.waitFor(() -> editor.videoSaved);
        Bitmap frame = frameAt(new File(editor.outputfilepath), 500000);
        // At (20, 40) green must be low and at (60, 40) high, so the left and right halves came
        // out swapped, as a half turn shows them.
        assertTrue(Color.green(frame.getPixel(20, 40)) < 60);
        assertTrue(Color.green(frame.getPixel(60, 40)) > 180);
    }

    /** The loudest sample, from 0 to 1, of a video's sound between two times in microseconds. */
    private static double peak(File video, long from, long to) throws Exception {
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(video);
        grabber.start();
        double peak = 0;
        // Reads every audio frame but scans samples only while the grabber's timestamp lies in
        // [from, to]. Samples are 16-bit values scaled by 32768, so -16384 gives 0.5.
        for (Frame frame = grabber.grabSamples(); frame != null; frame = grabber.grabSamples()) {
            // The first channel's buffer is cast to ShortBuffer; any other sample format would
            // throw ClassCastException.
            java.nio.ShortBuffer samples = (java.nio.ShortBuffer) frame.samples[0];
            for (int i = 0; grabber.getTimestamp() >= from && grabber.getTimestamp() <= to && i < samples.limit(); i++) {
                peak = Math.max(peak, Math.abs(samples.get(i)) / 32768.0);
            }
        }
        grabber.stop();
        grabber.release();
        return peak;
    }

    @Test
    public void savesEachSoundInItsOwnWindow() throws Exception {
        // The opened video gets a silent sound track, as the camera records one.
        TestMedia.video(output, 3, 1);
        File sounds = new File(Environment.getExternalStorageDirectory() + "/Folder/sound/");
        sounds.mkdirs();
        java.nio.file.Files.copy(new File("stubs/backend/files/sound_bell.mp3").toPath(), new File(sounds, "Bell.mp3").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        openEditor();
        this.<View>find(R.id.iv_playandpause).performClick();
        // Two bells, each in a window longer than the bell's 1 s.
        for (long start : new long[]{100000, 1500000}) {
            SoundBackgroundModel sound = new SoundBackgroundModel();
            // Each bell is read from the sound folder under the name "Bell". The windows start at
            // 0.1 s and 1.5 s and last 1.2 s each.
            sound.setFile(sounds);
            sound.setFilename("Bell");
            sound.setStartTimeStamp(start);
            sound.setEndTimeStamp(start + 1200000);
            SoundBackgroundModel.getInstance().add(sound);
        }
        option(R.id.save);
        TestBackend.waitFor(() -> editor.videoSaved);
        // Sound louder than 0.2 must appear inside each bell's window, 0.3–0.9 s and 1.8–2.3 s, so
        // neither bell was dropped or moved.
        assertTrue(peak(new File(editor.outputfilepath), 300000, 900000) > 0.2);
        assertTrue(peak(new File(editor.outputfilepath), 1800000, 2300000) > 0.2);
    }

    @Test
    public void saveThatCannotBeWrittenEndsItsNotification() throws Exception {
        openEditor();
        // Storage that cannot take the edited video: a file holds the folder's name.
        new FileOutputStream(Environment.getExternalStorageDirectory() + "/Folder/Edited").close();
        // Notification 1 is polled until it is no longer ongoing. Its text must then read
        // "Conversion failed", and videoSaved stays false.
        option(R.id.save);
        android.app.NotificationManager manager = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        TestBackend.waitFor(() -> (shadowOf(manager).getNotification(1).flags & android.app.Notification.FLAG_ONGOING_EVENT) == 0);
        assertEquals("Conversion failed", shadowOf(manager).getNotification(1).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertFalse(editor.videoSaved);
    }

    @Test
    public void posterThatCannotBecomeAVideoAddsNoClip() throws Exception {
        Config.setAppVersion(activity, "pro");
        openEditor();
        File notAnImage = new File(activity.getCacheDir(), "notes.png");
        java.nio.file.Files.write(notAnImage.toPath(), "not a picture".getBytes());
        // A 12 MP photo is larger than the video encoder takes.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both the non-image file and the oversized photo go through the poster flow; after each,
        // the dialog closes and the list keeps its two clips.
        for (File picked : new File[]{notAnImage, photo}) {
            option(R.id.insertposter);
            latest().findViewById(R.id.gallery).performClick();
            pick(picked);
            Dialog dialog = latest();
            choose(dialog, R.id.duration, 1);
            dialog.findViewById(R.id.submitbutton).performClick();
            TestBackend.waitFor(() -> !latest().isShowing());
            assertEquals(2, editor.list.size());
        }
    }
}
