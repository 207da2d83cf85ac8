/*
 * Records a game from the back camera into one main MP4, lets the user tap markers during
 * recording to note a time window around each moment, and on save cuts those windows into clips
 * and joins them into one output video, storing a database row for each file. The first tap on the
 * start button calls prepareVideoRecorder and starts the recorder; later taps pause or resume it,
 * and startTime is moved forward by each pause so marker offsets match the recorded time. Marker
 * taps fill three parallel lists of window starts, window ends and marker ids. saveVideo stops the
 * recorder and launches one CutMp4 task per window; the last CutMp4 to finish starts AppendMp4,
 * which joins the clips and clears the lists and counters for the next recording. The camera
 * preview is built in onResume and torn down in onPause, and prepareVideoRecorder needs it to
 * exist.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.Marker;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.editortools.AppendVideos;
import com.jaltalia.videoeditor.editortools.CameraPreview;
import com.jaltalia.videoeditor.editortools.Mp4Cutter;
import com.jaltalia.videoeditor.ui.activities.MyApplication;
import com.jaltalia.videoeditor.ui.adapter.TeamVideoRightRecyclerAdapter;
import com.jaltalia.videoeditor.ui.dialogs.ChooseMarker;
import com.jaltalia.videoeditor.ui.dialogs.MarkerDuration;
import com.jaltalia.videoeditor.ui.dialogs.SelectItemDialog;
import com.jaltalia.videoeditor.ui.dialogs.SettingDialouge;
import com.jaltalia.videoeditor.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Landscape recording screen for one sport, given by the sportid and sportname arguments; it
 * handles its own button clicks and the touches on the preview that feed the pinch zoom.
 */
public class Fragment_TeamSportVideo extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "RecordFragment";
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Built in onResume and cleared in onPause; prepareVideoRecorder takes its camera and needs it
     * to be set.
     */
    CameraPreview mCameraPreview;
    RecyclerView recyclerTeamsportRight;
    ScaleGestureDetector scaleGestureDetector;
    ImageView play, setting, save;
    Chronometer chronometer;
    View mView;
    RelativeLayout relativeLayout;
    private File mOutputFile;
    /**
     * Wall-clock milliseconds at the start of recording, moved forward by the length of each
     * pause, so the current time minus startTime is the recorded length so far.
     */
    long startTime = 0;
    /**
     * Wall-clock milliseconds at the last pause; resumeRecording uses it to shift startTime and
     * the chronometer.
     */
    long pauseTime = 0;
    int markerCount = 0;
    /**
     * Number of CutMp4 tasks launched by saveVideo; when finishedCutCount reaches it, AppendMp4
     * starts.
     */
    int launchedCutCount = 0;
    int level = 0;
    private static final String LOG_TAG = "RecordFragment";
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Pinch zoom factor, multiplied by each scale step and truncated to a zoom level in onTouch.
     */
    float scalefactor = 1.0f;
    private ScaleGestureDetector mScaleDetector;
    Camera camera;
    /**
     * Paths of the trimmed clips, in the order their cuts complete, which AppendMp4 joins.
     */
    ArrayList<String> allVideoPaths = new ArrayList<>();
    private static final String CLASS_LABEL = "RecordFragment";
    MediaRecorder mMediaRecorder;
    /**
     * Alarm, DTMF, notification and ring volumes in that order, saved before recording sets them
     * to zero.
     */
    int[] streamVolumes;
    boolean progressDialogShown = false;
    /**
     * Number of CutMp4 tasks that have ended, successful or not; AppendMp4's onPostExecute sets it
     * and launchedCutCount back to zero.
     */
    int finishedCutCount = 0;
    DataBaseHelper dataBaseHelper;
    /**
     * Parallel lists filled by marker taps: index i of each holds the window start, window end and
     * marker id of the same tap, and saveVideo passes i to CutMp4.
     */
    ArrayList<Long> startTime_array = new ArrayList<Long>();
    ArrayList<Long> endTime_array = new ArrayList<Long>();
    ArrayList<Integer> markerid_array = new ArrayList<Integer>();
    MyCountDownTimer myCountDownTimer;
    /**
     * isRecording is true from a successful start until saveVideo; isPausing is true only while
     * the recorder is paused.
     */
    private boolean isRecording = false;
    private boolean isPausing = false;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Set and cleared together with isRecording; the battery receiver reads it to decide whether
     * to warn, and onDestroy also clears it.
     */
    boolean recording = false;

    String sportId = "0";
    String sportName = "no name";
    List<Marker> mList = null;
    /**
     * Set by the battery receiver while the level is at or below 14; a true value blocks starting
     * a new recording but does not stop one already running.
     */
    Boolean batteryDraining = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_teamsportsvideo, container, false);
        // Undone in onDestroyView. The battery broadcast is sticky, so the receiver gets the
        // current level at once and batteryDraining is set before the first start tap.
        getActivity().registerReceiver(this.broadcastReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Bundle bundle = getArguments();
        // getArguments() must not be null here; the sport id selects which markers init loads and
        // is stored on every video row.
        sportId = bundle.getString("sportid");
        sportName = bundle.getString("sportname");

        // init finds the views and loads mList, which InitializeComponents then hands to the
        // recycler, so init must run first.
        init();
        InitializeComponents();
        setVisiblityHeader(false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        final PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A bright-screen wake lock keeps the display on while this screen is shown; onPause
        // releases it and onResume takes a new one.
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        mWakeLock.acquire();
        // Free external storage in megabytes, shown to the user once when the view is built.
        long mb = checkMemoryAvailable();
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Available memory is " + mb + " MB.");
        selectItemDialog.show();


        return mView;
    }

    private void showInterstitial() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already taken the lock before the first resume, so a new one is made
        // only after onPause has released it.
        if (mWakeLock == null) {
            final PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        }
        // A fresh preview is made on every resume and added at index 0, so the layout's other
        // children are drawn above it.
        mCameraPreview = new CameraPreview(getActivity(), 0, CameraPreview.LayoutMode.FitToParent, 1);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(mCameraPreview, 0, previewLayoutParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mWakeLock != null) {
            this.mWakeLock.release();
            this.mWakeLock = null;
        }
        // A running recording ends here, as with the save button, before its camera is released.
        onClick(save);
        // After the recording ends the preview is stopped and removed, and camera is cleared so no
        // handle to it is kept into the next resume.
        mCameraPreview.stop();
        relativeLayout.removeView(mCameraPreview);
        mCameraPreview = null;
        camera = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        recording = false;
        // If onPause has not already torn the preview down, it is done here by calling onPause
        // directly.
        if (mCameraPreview != null) {

            onPause();
        }
    }

    /**
     * Called from onCreateView once mView exists; it binds views and listeners and loads the
     * sport's markers from the database.
     */
    private void init() {
        dataBaseHelper = new DataBaseHelper(getActivity());
        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        relativeLayout = (RelativeLayout) mView.findViewById(R.id.textureView);
        relativeLayout.setOnTouchListener(this);
        dataBaseHelper = new DataBaseHelper(getActivity());
        mList = dataBaseHelper.getAllMarkers(sportId);
        chronometer = (Chronometer) mView.findViewById(R.id.chronometer);
        // 1000 * 60 * 5 is 300000 ms, five minutes, with a tick each second; onFinish saves the
        // recording when it runs out.
        myCountDownTimer = new MyCountDownTimer(1000 * 60 * 5, 1000);
        recyclerTeamsportRight = (RecyclerView) mView.findViewById(R.id.recyclerteamsportright);
        play = (ImageView) mView.findViewById(R.id.iv_startrecording);
        setting = (ImageView) mView.findViewById(R.id.iv_setting);
        save = (ImageView) mView.findViewById(R.id.iv_saverecording);
        play.setOnClickListener(this);
        setting.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    private void InitializeComponents() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerTeamsportRight.setLayoutManager(layoutManager);
        setRecycler(mList);
    }

    /**
     * Returns a new file under external storage /Folder/<state>/ named state, then the current
     * time in milliseconds, then .mp4. Returns null for a type other than MEDIA_TYPE_VIDEO or when
     * the directory can't be made. The file itself is not created here.
     */
    public File getOutputMediaFile(int type, String state) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Folder/" + state + "/");
        File file = null;
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
                return null;
            }
        }
        // An empty .nomedia file tells media scanners to skip the folder, keeping these clips out
        // of the gallery; a failure to create it is only logged.
        File nomedia = new File(mediaStorageDir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                boolean filecreated = nomedia.createNewFile();
                if (filecreated) {
                    Log.e("NOMEDIAFILE", "created");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Create a media file name
        Date date = new Date();
        SimpleDateFormat datesdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateAndTime = datesdf.format(date.getTime());

        if (type == MEDIA_TYPE_VIDEO) {
            file = new File(mediaStorageDir.getPath() + File.separator + state + System.currentTimeMillis() + ".mp4");
        } else {
            return null;
        }

        return file;
    }

    /**
     * Called from onClick only while a recording is paused; MediaRecorder.resume, like pause,
     * exists from API level 24.
     */
    public void resumeRecording() {
        mMediaRecorder.resume();
        isPausing = false;
        // The chronometer is set back by the recorded time before the pause: with pauseTime 40000
        // ms after startTime, the base is now minus 40000 and the display continues from 0:40.
        chronometer.setBase(SystemClock.elapsedRealtime() - (pauseTime - startTime));
        chronometer.start();
        // Marker offsets leave out the paused time, as the recording does.
        startTime += System.currentTimeMillis() - pauseTime;
    }

    /**
     * MediaRecorder.pause exists from API level 24 (N). On older devices only a dialog is shown
     * and isPausing stays false, so the next tap tries to pause again.
     */
    public void pauseRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMediaRecorder.pause();
            isPausing = true;
            chronometer.stop();
            pauseTime = System.currentTimeMillis();
        } else {
            SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Pausing Not Supported In Lower Versions!");
            selectItemDialog.show();
        }
    }

    /**
     * Handles the three buttons; onPause also calls it with the save button to end a running
     * recording.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_saverecording:
                // Save does nothing unless a recording is running. The countdown is cancelled so
                // it can't save this recording a second time.
                if (isRecording) {
                    saveVideo();
                    chronometer.stop();
                    myCountDownTimer.cancel();

                }
                break;
            case R.id.iv_setting:
                // The settings popup is placed at the button's screen position moved 20 dp right,
                // and gets both marker listeners so its changes reach mList and the recycler.
                int settingButtonLocation[] = new int[2];
                view.getLocationOnScreen(settingButtonLocation);
                int offsetPx = MyApplication.dpToPx(20);
                settingButtonLocation[0] = settingButtonLocation[0] + offsetPx;
                FragmentManager fragmentManager = this.getChildFragmentManager();
                SettingDialouge dialogFragment = new SettingDialouge();
                dialogFragment.setPositionX(settingButtonLocation[0]);
                dialogFragment.setPositionY(settingButtonLocation[1]);
                dialogFragment.setOnChooseMarkerListener(onChooseMarkerListener);
                dialogFragment.setUpdateMarkerList(updateMarkerList);
                dialogFragment.setmList(mList);
                dialogFragment.setSportid(sportId);
                dialogFragment.show(fragmentManager, "");
                break;
            case R.id.iv_startrecording:
                // The first tap starts a recording; while one runs, further taps switch between
                // pause and resume.
                if (!isRecording) {
                    if (!batteryDraining) {
                        // If preparing fails the recorder is released, and the break skips the
                        // chronometer and startTime below, leaving isRecording false.
                        if (prepareVideoRecorder()) {
                            mMediaRecorder.start();
                            isRecording = true;
                            recording = true;
                            myCountDownTimer.start();
                        } else {
                            releaseMediaRecorder();
                            break;
                        }
                        // The chronometer and startTime are set only after a successful start, so
                        // marker offsets count from the start of recording.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        startTime = System.currentTimeMillis();
                    } else {
                     SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Battery Low! can't start recording");
                        selectItemDialog.show();
                    }
                } else {
                    if (isPausing) {
                        resumeRecording();
                    } else {
                        pauseRecording();
                    }
                }
                break;

        }

    }

    /**
     * Configures a new MediaRecorder on the preview's camera and returns true when it is prepared
     * and ready for start(). Each call first increments the stored output id and linked number;
     * the linked number ties together the main, trimmed and output rows of this recording.
     */
    public boolean prepareVideoRecorder() {
        Config.setVideoOutputId(getActivity(), Config.getVideoOutputId(getActivity()) + 1);
        Config.setLinkedNumber(getActivity(), Config.getLinkedNumber(getActivity()) + 1);

        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // releaseMediaRecorder gives these volumes back when the recording ends.
        streamVolumes = new int[]{audioManager.getStreamVolume(AudioManager.STREAM_ALARM), audioManager.getStreamVolume(AudioManager.STREAM_DTMF),
                audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION), audioManager.getStreamVolume(AudioManager.STREAM_RING)};
        // System and music streams are muted and the other four set to zero for the length of the
        // recording.
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF, 0, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);

        mMediaRecorder = new MediaRecorder();

        // Step 1: Unlock and set camera to MediaRecorder
        camera = mCameraPreview.getCamera();
        // The popup's Flash switch and Auto button count from the next recording.
        mCameraPreview.setFlashMode(!Config.getFlashLight(getActivity()) ? Camera.Parameters.FLASH_MODE_OFF
                : Config.getFlashAutomatic(getActivity()) ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_TORCH);

        // MediaRecorder needs the camera unlocked from this process before setCamera;
        // releaseMediaRecorder hands it back through the preview.
        camera.unlock();

        mMediaRecorder.setCamera(camera);


        // Step 2: Set sources
        CamcorderProfile camcorderProfile = CamcorderProfile.get(Camera.CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_480P);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // With audio, setProfile takes the video and audio settings from the 480p back-camera
        // profile and needs the audio source set first. Without audio, the output format and video
        // settings are copied from the same profile one by one, because setProfile would also set
        // audio.
        if (Config.getRecordAudio(getActivity())) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setProfile(camcorderProfile);

        } else {                                      // custom profie
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            mMediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
            mMediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
            mMediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
            mMediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);

        }

        mOutputFile = getOutputMediaFile(MEDIA_TYPE_VIDEO, "Main");

        // A null file makes onClick release the recorder and skip starting.
        if (mOutputFile == null) {
            return false;
        }
        mMediaRecorder.setOutputFile(mOutputFile.getPath());
        // The Main row is stored before prepare, with merged set to true; its link id is the
        // linked number incremented above, which AppendMp4's delete uses to find it.
        VideoPath videoPath = new VideoPath("Main" + Config.getLinkedNumber(getActivity()), sportId, mOutputFile.getAbsolutePath(), Config.getLinkedNumber(getActivity()), VideoPath.VideoType.Main, "Main_video" + Config.getLinkedNumber(getActivity()), sportName);
        videoPath.setMerged(true);
        dataBaseHelper.insertVideo(videoPath);
        Log.e("PATH", mOutputFile.getPath() + "");
        // Step 5: Prepare configured MediaRecorder
        try {
            mMediaRecorder.prepare();

        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in onCreateView.
        getActivity().unregisterReceiver(this.broadcastReceiver);
    }

    private void releaseMediaRecorder() {
        // Guarded on null so a second call is harmless. The recorder is reset before release, the
        // camera is handed back to the preview with its flash off, and the sounds that
        // prepareVideoRecorder muted are given back.
        if (mMediaRecorder != null) {

            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mCameraPreview.setCameraDeviceLock();
            mCameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, streamVolumes[0], 0);
            audioManager.setStreamVolume(AudioManager.STREAM_DTMF, streamVolumes[1], 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, streamVolumes[2], 0);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, streamVolumes[3], 0);

        }
    }

    public void saveVideo() {
        try {
            // stop() throws when no valid data was recorded, for example right after start; the
            // file is then deleted.
            mMediaRecorder.stop();
        } catch (RuntimeException r) {
            Log.d(TAG, "RuntimeException: stop() is called immediately after start()");
            mOutputFile.delete();
        }
        // Runs whether or not stop succeeded, so the camera and the muted sounds are given back in
        // both cases.
        releaseMediaRecorder();
        isRecording = false;
        isPausing = false;
        recording = false;
        camera = null;
        // Each stored window with a nonzero start gets its own CutMp4 task. launchedCutCount counts
        // the launched tasks so the last onPostExecute knows when to start appending. The index
        // travels as a Long because the task's parameter type is Long.
        for (int i = 0; i < startTime_array.size(); i++) {
            // This loop runs on the main thread, so no CutMp4 onPostExecute can run until every
            // task has been counted, and finishedCutCount can't reach launchedCutCount early.
            if (startTime_array.get(i) != 0) {
                launchedCutCount++;
                Log.e("VIDEOCUTTINGTIME", "start=" + startTime_array.get(i) + ",end=" + endTime_array.get(i));
                new CutMp4().execute(startTime_array.get(i), endTime_array.get(i), (long) i);
            }
        }
    }

    /**
     * Caps the length of a recording at the time given in init; onClick starts it with each
     * recording, and the save button cancels it.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long starttime, long interval) {
            super(starttime, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Ends the recording as the save button would, then tells the user the time limit was
            // reached.
            saveVideo();
            chronometer.stop();
            SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Time limit of free verson");
            selectItemDialog.show();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        mScaleDetector.onTouchEvent(motionEvent);
        // Zoom is applied only while the scale factor is at most the preview's maximum zoom level.
        // The factor is truncated, so 2.7 sets level 2.
        if (mCameraPreview != null && scalefactor <= mCameraPreview.getMaxZoomLevel())
            mCameraPreview.setZoomLevel((int) scalefactor);
        return true;
    }

    public class MyGestureScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            scalefactor *= scaleGestureDetector.getScaleFactor();
            // Keeps the factor between 0.1 and 5.0: a factor of 4.0 scaled by 1.5 gives 6.0 and is
            // held at 5.0.
            scalefactor = Math.max(0.1f, Math.min(scalefactor, 5.0f));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

        }

    }

    /**
     * Builds a new adapter for the list each time, so callers pass the updated list after markers
     * change. The tapped view's tag is its position in mList, so the list shown must be mList.
     */
    public void setRecycler(List<Marker> list) {
        TeamVideoRightRecyclerAdapter adapter = new TeamVideoRightRecyclerAdapter(getActivity(), list);
        recyclerTeamsportRight.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording) {
                    int pos = (int) view.getTag();
                    Toast.makeText(getActivity(), "Marker Added", Toast.LENGTH_LONG).show();
                    // Marker offsets are wall-clock milliseconds recorded so far. For a tap
                    // 30 s in with beforeTime 5 and afterTime 10, the window is 25000 to 40000 ms.
                    // A tap earlier than beforeTime seconds gives a negative start.
                    long elapsedMs = System.currentTimeMillis() - startTime;
                    long startcuttingtime = elapsedMs - mList.get(pos).getBeforeTime() * 1000;
                    long endcuttingtime = elapsedMs + mList.get(pos).getAfterTime() * 1000;
                    startTime_array.add(startcuttingtime);
                    endTime_array.add(endcuttingtime);
                    markerid_array.add(mList.get(pos).getMarker_id());
                    markerCount++;
                }else {
                    Toast.makeText(getActivity(), "First start recording", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    ChooseMarker.onChooseMarkerListener onChooseMarkerListener = new ChooseMarker.onChooseMarkerListener() {
        @Override
        public void onSave(List<Marker> markers) {
            // The markers chosen in the popup replace the shown list directly.
            mList = markers;
            setRecycler(mList);
        }
    };

    MarkerDuration.UpdateMarkerList updateMarkerList = new MarkerDuration.UpdateMarkerList() {

        @Override
        public void onMarkerListUpdated() {
            // The list is reloaded from the database for this sport and shown again.
            mList = dataBaseHelper.getAllMarkers(sportId);
            setRecycler(mList);
        }
    };

    // The cutting and joining tasks reach the app through the screen's view, which they still
    // hold when the screen is left before they end.
    @SuppressLint("StaticFieldLeak")
    class CutMp4 extends AsyncTask<Long, Void, Boolean> {
        /**
         * Arguments are the window start and end in milliseconds and the tap index. The main file
         * is cut into a new file under TRIMED, its path is added for joining, and a Trim row with
         * sequence i and that tap's marker id is stored under the current output id.
         */
        @Override
        protected Boolean doInBackground(Long... longs) {
            Mp4Cutter mp4Cutter = new Mp4Cutter();
            File outputTrimmedFile = getOutputMediaFile(MEDIA_TYPE_VIDEO, "TRIMED");
            int i = longs[2].intValue();
            try {
                Mp4Cutter.startTrim(mOutputFile, outputTrimmedFile, (longs[0]), (longs[1]));
            } catch (IOException e) {
                e.printStackTrace();
                // A clip that could not be cut is neither stored nor appended.
                return false;
            }
            allVideoPaths.add(outputTrimmedFile.getAbsolutePath());
            VideoPath videoPath = new VideoPath("Trimmed" + Config.getLinkedNumber(mView.getContext()), sportId, outputTrimmedFile.getAbsolutePath(), Config.getLinkedNumber(mView.getContext()), VideoPath.VideoType.Trim, "Trimmed" + Config.getLinkedNumber(mView.getContext()), sportName);
            videoPath.setEdited(false);
            videoPath.setSequence(i);
            videoPath.setMerged(true);
            videoPath.setMarkerId(markerid_array.get(i));
            videoPath.setOutput_id(Config.getVideoOutputId(mView.getContext()));
            dataBaseHelper.insertVideo(videoPath);

            return true;
        }

        @Override
        protected void onPreExecute() {
            // Only the first task of a batch shows the progress dialog; AppendMp4 resets the flag.
            if (!progressDialogShown) {
                Utils.showProgressdialog(mView.getContext(), "Extracting...");
                progressDialogShown = true;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Failed cuts are counted too, so the join still starts once every launched task has
            // ended.
            finishedCutCount++;
            if (finishedCutCount == launchedCutCount) {
                Utils.dialog.dismiss();
                Toast.makeText(mView.getContext(), "Sucess", Toast.LENGTH_LONG).show();
                // AppendMp4 takes no arguments; it reads allVideoPaths.
                new AppendMp4().execute(null, null, null);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class AppendMp4 extends AsyncTask<String[], Void, Boolean> {

        @Override
        protected Boolean doInBackground(String[]... strings) {
            // Joins the clips in allVideoPaths into a new file under OUTPUT0 and stores an Output
            // row under the current output id; returns true on success and null on any exception.
            AppendVideos appendVideos = new AppendVideos(allVideoPaths);
            File out = getOutputMediaFile(MEDIA_TYPE_VIDEO, "OUTPUT0");
            VideoPath videoPath = new VideoPath("Output" + Config.getLinkedNumber(mView.getContext()), sportId, out.getAbsolutePath(), Config.getLinkedNumber(mView.getContext()), VideoPath.VideoType.Output, "Output_video" + Config.getLinkedNumber(mView.getContext()), sportName);
            videoPath.setEdited(false);
            videoPath.setOutput_id(Config.getVideoOutputId(mView.getContext()));
            videoPath.setMerged(true);
            try {
                appendVideos.appendVideoFiles(out);
                // The output row is stored only once the clips are joined.
                dataBaseHelper.insertVideo(videoPath);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            Utils.showProgressdialog(mView.getContext(), "Appending...");
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // The dialog is dismissed whether the join succeeded or not.
            Utils.dialog.dismiss();
            // When the clips were joined and the full game is not kept, the main-video rows
            // (video_type "1") for this session's linked number are removed.
            if (aBoolean != null && !Config.getRecordGame(mView.getContext())) {
                dataBaseHelper.deleteMainVideoPath("link_id= ? AND video_type= ?", new String[]{String.valueOf(Config.getLinkedNumber(mView.getContext())), VideoPath.VIDEO_TYPE_MAIN});
                mOutputFile.delete();
            }
            // The next recording on this screen starts without this one's markers and clips.
            startTime_array.clear();
            endTime_array.clear();
            markerid_array.clear();
            allVideoPaths.clear();
            launchedCutCount = 0;
            finishedCutCount = 0;
            progressDialogShown = false;
        }
    }

    /**
     * Free space on external storage in whole megabytes: block size times available blocks, both
     * cast to long so the product can't overflow int, divided by 1048576 (2^20). For 4096-byte
     * blocks and 384000 free blocks that is 1572864000 bytes, or 1500 MB.
     */
    public long checkMemoryAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        long megAvailable = bytesAvailable / 1048576;
        Log.e("", "Available MB : " + megAvailable);
        return megAvailable;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the factor by each pinch step: 2.0 times a step of 1.5 gives 3.0, which
            // onTouch turns into zoom level 3. There is no lower bound here, so a factor shrunk
            // below 1 gives level 0.
            scalefactor *= detector.getScaleFactor();
            Log.e("SCALEFACTOR", "" + scalefactor);
            // Cap the zoom factor at its upper limit.
            if (scalefactor >= 100f)
                scalefactor = 100f;

            return true;
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // EXTRA_LEVEL defaults to 0 when absent, which counts as low. While recording, each
            // low reading shows a warning dialog; in both branches batteryDraining is set at or
            // below 14 and cleared above it.
            int batterylevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if (recording && batterylevel <= 14) {
                batteryDraining = true;
                SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Battery Drainning fast!\n Please save video");
                selectItemDialog.show();
            } else if (batterylevel <= 14) {
                batteryDraining = true;
            } else {
                batteryDraining = false;
            }

        }
    };
}
