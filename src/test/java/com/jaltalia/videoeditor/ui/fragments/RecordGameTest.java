/*
 * Robolectric tests of a game recording on the team-sport screen: starting, tapping markers,
 * pausing and resuming, saving, the five-minute limit, battery checks, the flash and leaving while
 * recording. setUp gives user "1" two markers: Goal with 1 second before and 2 after, and Foul
 * with 1 before and 3 after. Results are read from the video table through videos, where type 1 is
 * the main recording, type 3 a clip cut around a marker and type 2 the joined output. Clip lengths
 * are measured by counting decoded frames.
 */
package com.jaltalia.videoeditor.ui.fragments;

import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.battery;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.lastMessage;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.messages;
import static com.jaltalia.videoeditor.ui.fragments.RecordingScreen.videos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.Chronometer;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.TestBackend;
import com.jaltalia.videoeditor.TestMedia;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.Marker;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Recording a game with markers, pause and resume, save, the flash and the recording limits. */
@RunWith(RobolectricTestRunner.class)
public class RecordGameTest {

    private static final String LOGO = "http://127.0.0.1:8089/files/marker_goal.png";

    private Context context;

    /**
     * The markers are inserted before any screen is built, so every screen starts with both of
     * them.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        context = RuntimeEnvironment.getApplication();
        Config.setUserId(context, "1");
        DataBaseHelper db = new DataBaseHelper(context);
        db.insertMarker(new Marker("Goal", LOGO, 1, 2, null, "1"));
        db.insertMarker(new Marker("Foul", LOGO, 1, 3, null, "1"));
    }

    @Test
    public void recordTapMarkersPauseResumeAndSave() throws Exception {
        // As on a device, the elapsed-realtime clock is far from zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        RecordingScreen screen = new RecordingScreen("Football");
        assertEquals(2, screen.markerCount());
        // Before recording starts, a marker tap only shows a toast.
        screen.marker(0).performClick();
        assertEquals("First start recording", ShadowToast.getTextOfLatestToast());

        screen.click(R.id.iv_startrecording);
        // Starting sets up a real MediaRecorder whose output path is the new type 1 row.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(screen.fragment.mMediaRecorder).getState());
        File main = new File(videos("1").get(0));
        assertEquals(main.getPath(), shadowOf(screen.fragment.mMediaRecorder).getOutputPath());
        screen.marker(0).performClick();
        assertEquals("Marker Added", ShadowToast.getTextOfLatestToast());

        Chronometer clock = (Chronometer) screen.fragment.getView().findViewById(R.id.chronometer);
        // The same button pauses and then resumes; the chronometer stops while paused.
        screen.click(R.id.iv_startrecording);
        assertFalse(running(clock));
        Thread.sleep(2000);
        screen.click(R.id.iv_startrecording);
        assertTrue(running(clock));
        // The text starts with "00:0", so the chronometer shows under ten seconds after resuming.
        assertTrue(clock.getText().toString(), clock.getText().toString().startsWith("00:0"));
        // The paused time is not in the recording, so this marker's window still starts at 0.
        screen.marker(1).performClick();

        // Five seconds of video are written at the main path before saving.
        TestMedia.video(main, 5);
        screen.click(R.id.iv_saverecording);
        // Once saving finishes, the main row is removed.
        TestBackend.waitFor(() -> videos("1").isEmpty());
        assertFalse(running(clock));

        List<String> clips = videos("3");
        assertEquals(2, clips.size());
        int first = frames(clips.get(0));
        int second = frames(clips.get(1));
        // Goal was tapped near 0 s: its window starts at 0, since 0 minus 1 is cut off at the
        // start, and ends at 0 plus 2, so 2 s, about 50 frames at 25 frames a second. Foul gives 0
        // to 3 s, about 75 frames. Each range allows up to 12 extra frames.
        assertTrue("2 s clip: " + first, first >= 50 && first <= 62);
        assertTrue("3 s clip: " + second, second >= 75 && second <= 87);
        assertEquals(1, videos("2").size());
        // The output has exactly as many frames as both clips together, so it is the two clips
        // joined.
        assertEquals(first + second, frames(videos("2").get(0)));
        // With the record-game switch off the full recording is removed.
        assertFalse(main.exists());
    }

    @Test
    public void aSecondGameOnTheSameScreenCutsOnlyItsOwnMarkers() throws Exception {
        RecordingScreen screen = new RecordingScreen("Football");
        for (int game = 0; game < 2; game++) {
            screen.click(R.id.iv_startrecording);
            // Game 0 taps Goal and game 1 taps Foul, so the clips differ in length.
            screen.marker(game).performClick();
            TestMedia.video(new File(videos("1").get(0)), 4);
            screen.click(R.id.iv_saverecording);
            TestBackend.waitFor(() -> videos("1").isEmpty());
        }
        List<String> clips = videos("3");
        assertEquals(2, clips.size());
        assertEquals(2, videos("2").size());
        // The second output holds only the second game's clip, not the first game's as well.
        assertEquals(frames(clips.get(1)), frames(videos("2").get(1)));
        // Foul's clip is longer because its after time is 3 s against Goal's 2 s.
        assertTrue(frames(clips.get(1)) > frames(clips.get(0)));
        // Saving by hand ends the five-minute limit of that recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(messages().contains("Time limit of free verson"));
    }

    @Test
    public void timeLimitSavesAfterFiveMinutes() throws Exception {
        RecordingScreen screen = new RecordingScreen("Football");
        screen.click(R.id.iv_startrecording);
        screen.marker(0).performClick();
        TestMedia.video(new File(videos("1").get(0)), 3);

        // Five minutes of looper time pass without a save; the free-version limit must show its
        // message and save on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(messages().contains("Time limit of free verson"));
        TestBackend.waitFor(() -> videos("1").isEmpty());
        assertEquals(1, videos("3").size());
        // The automatic save cuts and joins just as the button does.
        assertEquals(frames(videos("3").get(0)), frames(videos("2").get(0)));
    }

    @Test
    public void lowBatteryRefusesToStartAndWarnsWhileRecording() throws Exception {
        // A battery level of 10 is low enough to refuse a start; no main row is created.
        battery(10);
        RecordingScreen screen = new RecordingScreen("Football");
        screen.click(R.id.iv_startrecording);
        assertEquals("Battery Low! can't start recording", lastMessage());
        assertTrue(videos("1").isEmpty());

        // At 60 recording starts; a drop to 12 while recording brings a warning instead of a stop.
        battery(60);
        screen.click(R.id.iv_startrecording);
        assertEquals(1, videos("1").size());
        battery(12);
        assertEquals("Battery Drainning fast!\n Please save video", lastMessage());
    }

    @Test
    public void eachRecordingTakesTheFlashFromTheSwitchAndEndsWithItOff() throws Exception {
        RecordingScreen screen = new RecordingScreen("Football");
        Camera camera = screen.fragment.mCameraPreview.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The shadow camera supports only the flash modes listed here. Torch is set first, so each
        // start must set the mode itself.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_TORCH);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        // Each row is flash light, automatic flash and the expected mode: off when the light is
        // off, torch for the light alone, auto for both.
        Object[][] switches = {{false, true, Camera.Parameters.FLASH_MODE_OFF}, {true, false, Camera.Parameters.FLASH_MODE_TORCH}, {true, true, Camera.Parameters.FLASH_MODE_AUTO}};
        for (Object[] flash : switches) {
            Config.setFlashLight(context, (Boolean) flash[0]);
            Config.setFlashAutomatic(context, (Boolean) flash[1]);
            screen.click(R.id.iv_startrecording);
            assertEquals(flash[2], camera.getParameters().getFlashMode());
            screen.click(R.id.iv_saverecording);
            // Saving always turns the flash off, whatever mode the start chose.
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        }
    }

    @Test
    public void leavingWhileRecordingEndsItAndGivesBackTheSounds() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Ring volume 5 is set before starting, so the test can check it is given back after
        // leaving.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        RecordingScreen screen = new RecordingScreen("Football");
        screen.click(R.id.iv_startrecording);
        // Recording mutes the music stream.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The recorder reference is kept before leaving, so its state can still be checked after
        // the screen is gone.
        MediaRecorder recorder = screen.fragment.mMediaRecorder;
        screen.marker(0).performClick();
        TestMedia.video(new File(videos("1").get(0)), 3);
        screen.activity.onBackPressed();
        RecordingScreen.settle();
        // Back while recording releases the recorder, unmutes music and puts the ring volume back
        // at 5.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        // The recording is saved as with the save button, its marker's clip cut and joined.
        TestBackend.waitFor(() -> videos("2").size() == 1);
        assertEquals(1, videos("3").size());
    }

    @Test
    public void aFailedJoinKeepsTheGameAndStoresNoOutput() throws Exception {
        RecordingScreen screen = new RecordingScreen("Football");
        screen.click(R.id.iv_startrecording);
        screen.marker(0).performClick();
        // Saved before the camera wrote anything, so no clip can be cut nor joined.
        screen.click(R.id.iv_saverecording);
        // With nothing to cut, the save ends with no cut running.
        TestBackend.waitFor(() -> screen.fragment.launchedCutCount == 0);
        assertTrue(videos("2").isEmpty());
        // The game's main row stays, so nothing recorded is lost.
        assertEquals(1, videos("1").size());
    }

    /**
     * Reads Chronometer's private mStarted flag by reflection; it is true between start and stop.
     */
    private static boolean running(Chronometer clock) {
        return ReflectionHelpers.getField(clock, "mStarted");
    }

    /**
     * Counts video frames by grabbing images until the grabber returns null, so audio is not
     * counted. A file that cannot be opened makes start throw and the test fail.
     */
    private static int frames(String path) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path)) {
            grabber.start();
            int count = 0;
            while (grabber.grabImage() != null) {
                count++;
            }
            return count;
        }
    }
}
