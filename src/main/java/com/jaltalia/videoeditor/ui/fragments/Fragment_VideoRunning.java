/*
 * Plays one clip on a TextureView through MediaPlayer and lets the user lay timed overlays over
 * it: text, images, inset videos, GIF objects, sound effects and slow-motion spans. Each overlay
 * is stored in a list reached through its model's getInstance, with start and end stamps in
 * microseconds taken from pauseMicros, the position at the last pause. While playing,
 * onSurfaceTextureUpdated compares those stamps with the player position on every new frame to
 * show or hide views, swap audio and change speed, and onCompletion resets the flags so the next
 * run replays them. For types other than main, a horizontal strip lists the linked trimmed clips
 * from DataBaseHelper; tapping one replaces the player, dragging reorders and rewrites sequence
 * numbers, and saving hands the current clip and the list to FilterAsync, whose callback swaps in
 * the new path. The surface must exist before a player can be built, and the options dialog pauses
 * the player first so pauseMicros is current.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.Marker;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.editortools.CreateVideoFromImage;
import com.jaltalia.videoeditor.editortools.DownloadGif;
import com.jaltalia.videoeditor.editortools.DownloadTask;
import com.jaltalia.videoeditor.editortools.FilterAsync;
import com.jaltalia.videoeditor.models.EditTextModal;
import com.jaltalia.videoeditor.models.ImageViewModel;
import com.jaltalia.videoeditor.models.ObjectsViewModel;
import com.jaltalia.videoeditor.models.SlowMotionViewModel;
import com.jaltalia.videoeditor.models.SoundBackgroundModel;
import com.jaltalia.videoeditor.models.VideoViewModel;
import com.jaltalia.videoeditor.ui.activities.MyApplication;
import com.jaltalia.videoeditor.ui.adapter.VideoRunningRecyclerAdapter;
import com.jaltalia.videoeditor.ui.dialogs.AddMediaDialog;
import com.jaltalia.videoeditor.ui.dialogs.DeleteComponentDialog;
import com.jaltalia.videoeditor.ui.dialogs.DeleteTrimVideo;
import com.jaltalia.videoeditor.ui.dialogs.EditTextDialog;
import com.jaltalia.videoeditor.ui.dialogs.ImageViewFinalDialog;
import com.jaltalia.videoeditor.ui.dialogs.InsertPosterDialog;
import com.jaltalia.videoeditor.ui.dialogs.ObjectsDialog;
import com.jaltalia.videoeditor.ui.dialogs.SlowMotionDialog;
import com.jaltalia.videoeditor.ui.dialogs.SoundEffectDialog;
import com.jaltalia.videoeditor.ui.dialogs.VideoEditingOptionsDialog;
import com.jaltalia.videoeditor.utils.Constant;
import com.jaltalia.videoeditor.utils.FileUtils;
import com.jaltalia.videoeditor.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bytedeco.javacv.FrameGrabber;

public class Fragment_VideoRunning extends BaseFragment implements View.OnClickListener, TextureView.SurfaceTextureListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Null whenever no clip is loaded: stopVideo and onSurfaceTextureDestroyed set it to null, and
     * initMediaPlayer builds a new player only while it is null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Created only in InitializeComponents, which runs for types other than main.
     */
    VideoRunningRecyclerAdapter adapter;
    /**
     * Last tapped strip item; on the next tap its selected state is flipped before the new item's.
     */
    View previousTappedView = null;
    /**
     * The only type getOutputMediaFile builds a file for; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_VIDEO = 2;
    private TextureView textureView;
    /**
     * Layout position of the tapped clip in the strip, read by the erase callback.
     */
    int positionRecyclear;

    /**
     * Kept from onSurfaceTextureAvailable so a tap on another clip can build a new player on the
     * same surface.
     */
    SurfaceTexture surfaceTexture;
    /**
     * Its image switches between the play and pause icons in playVideo, pauseVideo, stopVideo and
     * onCompletion.
     */
    public static ImageView playandpause;
    public static ImageView imageAerrowleft;
    ImageView iconbackward;
    ImageView iconforward, et_text;
    private File myDirectory;

    int countsuraceframe = 0;
    RecyclerView recyclerVideo;
    SeekBar seekBar;
    long startMillis = 0;
    /**
     * Last seek bar value; the bar's max is the clip duration, so this is milliseconds and goes
     * straight to seekTo when the drag ends.
     */
    int progress = 0;
    View mView;

    long timeWhenStopped = 0;
    /**
     * Decides whether the play button pauses or plays, and gates all per-frame overlay work in
     * onSurfaceTextureUpdated.
     */
    private boolean playing = false;
    private PowerManager.WakeLock mWakeLock;
    LinearLayout linearTop, linearSeek;
    /**
     * Clips shown in the strip; their order here is what updateVideoSequence writes back as
     * 0-based sequence numbers.
     */
    List<VideoPath> list = new ArrayList<VideoPath>();
    /**
     * Base for the start stamp of every new overlay, and also used to work out the remaining
     * seconds handed to the options dialog.
     */
    long pauseMicros = 0;
    DataBaseHelper dataBaseHelper;
    /**
     * Read from the arguments; filters which linked clips are loaded and is stamped on clips built
     * from posters.
     */
    int OUTPUT_ID;
    TextView startText, endText;
    /**
     * Path of the clip being edited: the argument path at first, then the tapped clip; the editing
     * callback matches strip entries against it.
     */
    String uriPath;
    /**
     * Starts equal to uriPath so the first surface plays the argument clip; a save overwrites it
     * with the new output path.
     */
    String outputfilepath = "";
    int LINKID = 0;
    String VIDEO_TYPE, SPORT_NAME, SPORT_ID;
    int sequence;
    List<Marker> markerList;
    boolean clipSelected = false;
    /**
     * Holds every overlay view; its own touch listener is this fragment, which shows the controls
     * again on each touch.
     */
    RelativeLayout draglayout;

    /**
     * Set when FilterAsync reports completion, for every video type.
     */
    boolean videoSaved = false;
    boolean isMerged = false;
    /**
     * Lets only the first save of a trim clip in this fragment bump the stored video output id.
     */
    boolean canIncreaseOutputId = true;

    private String mCurrentImagePath = null;
    View viewEdit;
    /**
     * Request codes tell onActivityResult which chooser returned; the two poster codes make the
     * image dialog insert a poster instead of an overlay.
     */
    private int CAMERA_REQUEST = 22;
    private int PICK_IMAGE_REQUEST = 23;
    private int PICK_VIDEO_REQUEST = 24;
    private int POSTER_CAMERA_REQUEST = 1234;
    private int POSTER_GALLERY_REQUEST = 1125;
    /**
     * Rebuilt for each sound by playSoundPool, which releases the one before.
     */
    SoundPool soundPool;
    /**
     * True once a sound has finished loading and playing; cleared when the sound reaches its end
     * stamp or the clip completes, after which play and pause leave the pool alone.
     */
    boolean isSoundPool = false;
    /**
     * Sound id of the last load that completed; playVideo resumes only the model entry carrying
     * this id.
     */
    int soundPoolUid;
    /**
     * Stream id returned by SoundPool.play, used for every later pause, resume and stop.
     */
    int soundStreamId;
    /**
     * Pause position in milliseconds, alongside pauseMicros which holds the same position in
     * microseconds.
     */
    int bitmapCurrentPosition = 0;


    /**
     * Receives a clip built from a poster image and appends it to the end of the strip, stores it
     * and refreshes the adapter.
     */
    CreateVideoFromImage.OnVideoCreated onVideoCreated = new CreateVideoFromImage.OnVideoCreated() {
        @Override
        public void onVideoCreated(VideoPath videoObject) {
            list.add(videoObject);
            videoObject.setOutput_id(OUTPUT_ID);
            // The sequence is the list size after the add, so with three clips already in the
            // strip the poster clip gets 4.
            videoObject.setSequence(list.size());
            dataBaseHelper.insertVideo(videoObject);
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Both poster sources start an external activity with the poster request codes, so
     * onActivityResult opens the image dialog in poster mode.
     */
    InsertPosterDialog.OnAddPoster onAddPoster = new InsertPosterDialog.OnAddPoster() {
        @Override
        public void onClickCamera() {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, POSTER_CAMERA_REQUEST);
            // With IS_IMAGE_VIEW set, any later initMediaPlayer seeks back to pauseMicros and
            // pauses instead of playing from the start.
            IS_IMAGE_VIEW = true;
        }

        @Override
        public void onClickGallery() {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), POSTER_GALLERY_REQUEST);
            IS_IMAGE_VIEW = true;
        }
    };

    /**
     * Runs when FilterAsync finishes writing the edited clip.
     */
    FilterAsync.VideoEditingCompletedListener videoEditingCompletedListener = new FilterAsync.VideoEditingCompletedListener() {
        @Override
        public void onVideoEditingCompleted(String videopath) {
            videoSaved = true;
            // For the main type only videoSaved changes; otherwise each strip entry whose path
            // equals uriPath is pointed at the new file and marked edited.
            if (!VideoPath.VIDEO_TYPE_MAIN.equals(VIDEO_TYPE)) {
                for (int i = 0; i < list.size(); i++) {
                    if (uriPath != null && uriPath.equals(list.get(i).getVideoPath())) {
                        list.get(i).setVideoPath(videopath);
                        list.get(i).setEdited(true);
                        adapter.notifyDataSetChanged();
                    }
                }
                // The overlays were consumed by the edit, so the model lists are emptied before
                // the next one.
                clearAllModels();
            }
        }
    };

    /**
     * Leaves the editor after saving the strip order.
     */
    VideoEditingOptionsDialog.OnHome onHome = new VideoEditingOptionsDialog.OnHome() {
        @Override
        public void onHomePress() {
            // Each clip's sequence becomes its 0-based index, so a strip of A, B, C stores 0, 1
            // and 2.
            if (list.size() > 0 && !VIDEO_TYPE.equals(VideoPath.VIDEO_TYPE_MAIN)) {
                for (int i = 0; i < list.size(); i++) {
                    dataBaseHelper.updateVideoSequence(list.get(i).getVideoPath(), i);
                }
            }
            // Emptying the models first keeps this edit's overlays from showing up in the next
            // editor.
            clearAllModels();
            onBackPressed();
        }
    };


    DeleteTrimVideo.TrimVideoDelete trimVideoDelete = new DeleteTrimVideo.TrimVideoDelete() {
        @Override
        public void onDeleteTrim() {
            // Acts only after a clip in the strip has been tapped. positionRecyclear then points
            // at that clip; the erase clears the selection, so the next erase waits for a new tap.
            if (clipSelected) {
                // The player is released before its file may be deleted below, since the tapped
                // clip is the one playing.
                stopVideo();
                String path = list.get(positionRecyclear).getVideoPath();
                // Only the database row whose path and trim type both match is removed; the path
                // is read before the list entry goes.
                dataBaseHelper.deleteMainVideoPath("video_path= ? AND video_type= ?", new String[]{String.valueOf(path), VideoPath.VIDEO_TYPE_TRIM});
                list.remove(positionRecyclear);
                clipSelected = false;
                adapter.notifyItemRemoved(positionRecyclear);
                // Rebinds the items that shifted left so their positions match the list again.
                adapter.notifyItemRangeChanged(positionRecyclear, list.size());
                // The clip file is deleted only if it exists, after the row and list entry are
                // gone.
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    };
    /**
     * Removes an overlay view from the layout; the frame loop then skips it because its parent is
     * no longer draglayout.
     */
    DeleteComponentDialog.RemoveView removeView = new DeleteComponentDialog.RemoveView() {
        @Override
        public void onRemoveView(View view) {
            draglayout.removeView(view);
        }
    };

    /**
     * Saves the current clip with all overlays through FilterAsync, which calls
     * videoEditingCompletedListener when done.
     */
    VideoEditingOptionsDialog.OnsaveVideo onsaveVideo = new VideoEditingOptionsDialog.OnsaveVideo() {
        @Override
        public void onVideoSave() {
            // The output directory is created on demand, with a .nomedia file so the media scanner
            // skips its contents.
            myDirectory = new File(Environment.getExternalStorageDirectory() + "/Folder/Edited/");
            if (!myDirectory.exists()) {
                myDirectory.mkdirs();
            }
            File nomediafile = new File(myDirectory, ".nomedia");
            if (!nomediafile.exists()) {
                try {
                    nomediafile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each save gets a fresh name from the current milliseconds, so repeated saves never
            // overwrite one another.
            outputfilepath = myDirectory.getAbsolutePath() + "/video_" + System.currentTimeMillis() + ".mp4";
            try {
                // Only trim clips bump the stored output id, and canIncreaseOutputId limits that
                // to once per fragment.
                if (VideoPath.VIDEO_TYPE_TRIM.equals(VIDEO_TYPE)) {
                    if (canIncreaseOutputId) {
                        Config.setVideoOutputId(getActivity(), Config.getVideoOutputId(getActivity()) + 1);
                        canIncreaseOutputId = false;
                    }
                }
                // FilterAsync reads uriPath, writes outputfilepath and receives the strip list; a
                // FrameGrabber.Exception from its constructor is only printed.
                FilterAsync filterAsync = new FilterAsync(getActivity(), uriPath, LINKID, outputfilepath, false, VIDEO_TYPE, SPORT_ID, SPORT_NAME, sequence, videoEditingCompletedListener, list);
                filterAsync.execute();
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns the image dialog's result into an image overlay, an inset video overlay or a poster
     * clip.
     */
    ImageViewFinalDialog.OnInsertImage onInsertImage = new ImageViewFinalDialog.OnInsertImage() {
        @Override
        public void onImageInsert(String Imagepath, int imagetimeDuration, int imagesize) {

            ImageView imageview = new ImageView(getActivity());
            // The view is added first so it gets default RelativeLayout params from draglayout,
            // which the next line casts and resizes.
            draglayout.addView(imageview);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
            // imagesize is in dp, converted to pixels for both sides, so the overlay is square.
            relativeParams.height = MyApplication.dpToPx(imagesize);
            relativeParams.width = MyApplication.dpToPx(imagesize);
            imageview.setLayoutParams(relativeParams);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageview.setPadding(2, 2, 2, 2);
            imageview.setOnTouchListener(new MyTouchListener());
            ImageViewModel imageViewModel = new ImageViewModel();
            imageViewModel.setDuration(imagetimeDuration);
            imageViewModel.setImageuri(Imagepath);
            imageViewModel.setView(imageview);
            imageViewModel.setImageSize(imagesize);
            imageViewModel.setStartTimeStamp(pauseMicros);//start time stamp from pause micros (time when pause button clicked)
            // The duration is seconds, so the end is pauseMicros plus duration times 1,000,000; a
            // pause at 2,500,000 with 3 s gives 5,500,000.
            imageViewModel.setEndTimeStamp(pauseMicros + imagetimeDuration * 1000000);
            // Marked completed at once since the view is already showing, so the frame loop's hide
            // branch can hide it at its end stamp.
            imageViewModel.setCompleted(true);
            ImageViewModel.getInstance().add(imageViewModel);

            try {
                // Loads the image file into the view, with the launcher icon shown if loading
                // fails.
                Picasso.with(getActivity()).load(new File(Imagepath)).error(R.mipmap.ic_launcher).into(imageview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVideoInsert(String videopath, int timeduration, int imagesize) {
            // The inset video is a VideoView added to draglayout, so it can be dragged and scaled
            // like the other overlays.
            VideoView insetVideoView = new VideoView(getActivity());
            insetVideoView.setVideoPath(videopath);
            draglayout.addView(insetVideoView);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) insetVideoView.getLayoutParams();
            // Here imagesize is used directly as pixels, without dpToPx.
            relativeParams.height = imagesize;
            relativeParams.width = imagesize;
            insetVideoView.setLayoutParams(relativeParams);
            insetVideoView.setOnTouchListener(new MyTouchListener());
            // Inset playback starts at once, while the main clip is still paused.
            insetVideoView.start();
            VideoViewModel videoViewModel = new VideoViewModel();
            videoViewModel.setVideoUri(videopath);
            videoViewModel.setDuration(timeduration);
            videoViewModel.setVideoSize(imagesize);
            videoViewModel.setStartTimeStamp(pauseMicros);
            videoViewModel.setEndTimeStanp(pauseMicros + timeduration * 1000000);
            videoViewModel.setView(insetVideoView);
            videoViewModel.setIscompleted(true);
            VideoViewModel.getInstance().add(videoViewModel);

        }

        // Poster clips are only built for types other than main, where a strip exists to receive
        // them.
        @Override
        public void onPosterInsert(String path, int duration) {
            //create video of poster and save to database
            if (!VIDEO_TYPE.equals(VideoPath.VIDEO_TYPE_MAIN)) {
                // The poster becomes a new mp4 under the TRIMED folder; CreateVideoFromImage
                // renders it for the given duration and calls onVideoCreated.
                File posterVideoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO, "TRIMED");
                // The record marks the new clip as a trim clip linked by LINKID with the current
                // sport, so it loads with the other strip clips.
                VideoPath videoPath = new VideoPath("SDfs", SPORT_ID, posterVideoFile.getAbsolutePath(), LINKID, VideoPath.VideoType.Trim, "trim", SPORT_NAME);
                CreateVideoFromImage createVideoFromImage = new CreateVideoFromImage(path, getActivity(), posterVideoFile.getAbsolutePath(), duration, onVideoCreated, videoPath);
                createVideoFromImage.execute();
            }

        }
    };

    /**
     * Adds a GIF object overlay, using the local copy when one exists and downloading it
     * otherwise.
     */
    ObjectsDialog.OnAddObjects onAddObjects = new ObjectsDialog.OnAddObjects() {
        @Override
        public void onAddGif(String imagepath, int duration, String filename) {


            // Spaces are stripped so the name maps to a file such as <name>.gif in the gif folder.
            filename = filename.replaceAll(" ", "");

            ImageView imageView = new ImageView(getActivity());
            draglayout.addView(imageView);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            relativeParams.height = 200;
            relativeParams.width = 200;
            imageView.setLayoutParams(relativeParams);

            imageView.setOnTouchListener(new MyTouchListener());

            final String canonicalname = filename;
            File myDir = new File(Environment.getExternalStorageDirectory() + ("/Folder/gif/"));
            // The cache is checked only when the gif folder exists; otherwise the download path is
            // taken.
            if (myDir.exists()) {
                File gifFile = new File(myDir.getAbsolutePath() + "/" + canonicalname + ".gif");
                if (gifFile.exists()) {
                    Toast.makeText(getActivity(), "Already downloaded", Toast.LENGTH_LONG).show();
                    // Glide decodes the file as an animated GIF into the fixed 200 by 200 view.
                    Glide.with(getActivity())
                            .load(gifFile).asGif()
                            .into(imageView);

                    ObjectsViewModel objectsViewModel = new ObjectsViewModel();
                    objectsViewModel.setIscompleted(true);
                    objectsViewModel.setDuration(duration);
                    objectsViewModel.setStartTimeStamp(pauseMicros);
                    objectsViewModel.setFile(gifFile);
                    objectsViewModel.setEndTimeStamp(pauseMicros + duration * 1000000);
                    objectsViewModel.setView(imageView);
                    objectsViewModel.setHeight(200);
                    objectsViewModel.setWidth(200);
                    // The model mirrors the fixed 200 by 200 size, which MyTouchListener later
                    // replaces with the scaled size.
                    ObjectsViewModel.getInstance().add(objectsViewModel);

                } else {
                    // DownloadGif gets the same view, duration and pauseMicros, and fetches from
                    // imagepath.
                    DownloadGif downloadGif = new DownloadGif(getActivity(), canonicalname, imageView, duration, pauseMicros);
                    downloadGif.execute(imagepath);
                }
            } else {
                DownloadGif downloadGif = new DownloadGif(getActivity(), canonicalname, imageView, duration, pauseMicros);
                downloadGif.execute(imagepath);
            }

        }
    };


    /**
     * Each option starts an external picker; the returned data is handled in onActivityResult by
     * request code.
     */
    AddMediaDialog.OnAddMedia onAddMedia = new AddMediaDialog.OnAddMedia() {
        @Override
        public void onClickCamera() {
            // Without an output location the camera returns a thumbnail bitmap in the "data"
            // extra, which onActivityResult saves to a file.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
            IS_IMAGE_VIEW = true;
        }

        @Override
        public void onClickGallery() {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            IS_IMAGE_VIEW = true;
        }

        @Override
        public void onClickVideo() {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_VIDEO_REQUEST);
            IS_IMAGE_VIEW = true;
        }
    };
    /**
     * Set by every picker launch; read in initMediaPlayer to resume at pauseMicros in a paused
     * state.
     */
    boolean IS_IMAGE_VIEW = false;
    boolean isedited = false;

    /**
     * Set after a text overlay is added and cleared when initMediaPlayer resumes at the pause
     * position.
     */
    boolean IS_TEXT_VIEW = false;
    /**
     * Records a slow-motion span from the pause point and applies its speed right away.
     */
    SlowMotionDialog.OnAddSlowMotionEffect onAddSlowMotionEffect = new SlowMotionDialog.OnAddSlowMotionEffect() {
        @Override
        public void addSlowMotion(int duration, int framerate) {

            Log.e("SLOWMOTION", "duration=" + duration);
            SlowMotionViewModel slowMotionViewModel = new SlowMotionViewModel();
            slowMotionViewModel.setDuration(duration);
            slowMotionViewModel.setStartTimeStamp(pauseMicros);
            slowMotionViewModel.setEndTimeStamp(pauseMicros + duration * 1000000);
            slowMotionViewModel.setIscompleted(true);
            slowMotionViewModel.setFramerate(framerate);
            SlowMotionViewModel.getInstance().add(slowMotionViewModel);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Speed is framerate divided by 30, so 15 gives 0.5 and 30 gives normal speed;
                // playback params need API 23 or later.
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(1.0f / 30 * framerate));
            }

        }
    };
    /**
     * Adds a sound effect that replaces the clip's own audio for a span starting at the pause
     * point.
     */
    SoundEffectDialog.OnAddSoundEffect onAddSoundEffect = new SoundEffectDialog.OnAddSoundEffect() {
        @Override
        public void addSound(String canonical, int duration, String filename) {
            // Spaces are stripped to form the cached file name <name>.mp3 in the sound folder.
            String canonicalname = canonical.replaceAll(" ", "");
            File path = new File(Environment.getExternalStorageDirectory() + "/Folder/sound/");
            if (path.exists()) {
                File filepath = new File(path.getAbsolutePath() + "/" + canonicalname + ".mp3");
                if (filepath.exists()) {
                    Toast.makeText(getActivity(), "Already downloaded", Toast.LENGTH_LONG).show();
                    // A new sound is accepted only when the list is empty or the last sound ends
                    // at or before the pause; a last end of 8,000,000 with a pause at 6,000,000 is
                    // refused.
                    int sizesound = SoundBackgroundModel.getInstance().size();
                    if (sizesound > 0) {
                        // The entry is added before playSoundPool, which writes the loaded sound
                        // id onto the last entry in the list.
                        if (SoundBackgroundModel.getInstance().get(sizesound - 1).getEndTimeStamp() <= pauseMicros) {
                            SoundBackgroundModel soundBackgroundModel = new SoundBackgroundModel();
                            soundBackgroundModel.setDuration(duration);
                            soundBackgroundModel.setFile(path);
                            soundBackgroundModel.setFilename(canonicalname);
                            soundBackgroundModel.setStartTimeStamp(pauseMicros);
                            soundBackgroundModel.setEndTimeStamp(pauseMicros + duration * 1000000);
                            soundBackgroundModel.setCompleted(true);
                            SoundBackgroundModel.getInstance().add(soundBackgroundModel);
                            //play and add to soundbackgroundmodel
                            playSoundPool(path, canonicalname);
                            // The clip is muted while the effect plays; the frame loop or
                            // onCompletion sets its volume back to 1.
                            mMediaPlayer.setVolume(0, 0);
                        } else {
                            Toast.makeText(getActivity(), "Already added sound effect in this duration", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        SoundBackgroundModel soundBackgroundModel = new SoundBackgroundModel();
                        soundBackgroundModel.setDuration(duration);
                        soundBackgroundModel.setFile(path);
                        soundBackgroundModel.setFilename(canonicalname);
                        soundBackgroundModel.setStartTimeStamp(pauseMicros);
                        soundBackgroundModel.setEndTimeStamp(pauseMicros + duration * 1000000);
                        soundBackgroundModel.setCompleted(true);
                        SoundBackgroundModel.getInstance().add(soundBackgroundModel);
                        //play and add to soundbackgroundmodel
                        playSoundPool(path, canonicalname);
                        mMediaPlayer.setVolume(0, 0);
                    }


                } else {
                    //load here from online
                    DownloadTask downloadTask = new DownloadTask(getActivity(), canonicalname, duration, pauseMicros);
                    // DownloadTask receives the cleaned name, duration and pauseMicros; filename
                    // is the value it is run with.
                    downloadTask.execute(filename);
                }
            } else {
                // The sound folder is created before the download when it does not exist yet.
                path.mkdirs();//create directory
                DownloadTask downloadTask = new DownloadTask(getActivity(), canonicalname, duration, pauseMicros);
                downloadTask.execute(filename);
            }

        }
    };
    /**
     * Builds the text overlay for the newest EditTextModal entry, which the dialog must already
     * have added.
     */
    EditTextDialog.OnSubmitAddText onSubmitAddText = new EditTextDialog.OnSubmitAddText() {
        @Override
        public void onSubmit(String text) {
            // Text, color and size come from the last entry; with an empty list size - 1 is -1 and
            // get throws.
            int size = EditTextModal.getInstance().size();
            TextView textView = new TextView(getActivity());
            textView.setVisibility(View.VISIBLE);
            textView.setText(EditTextModal.getInstance().get(size - 1).getText());
            textView.setTextColor(EditTextModal.getInstance().get(size - 1).getColorcode());
            textView.setTextSize(EditTextModal.getInstance().get(size - 1).getFontsize());
            textView.setOnTouchListener(new MyTouchListener());
            draglayout.addView(textView);
            // Duration in seconds becomes microseconds, so 4 s is 4,000,000 added to pauseMicros
            // for the end stamp.
            long time = EditTextModal.getInstance().get(size - 1).getDuration() * 1000000;
            EditTextModal.getInstance().get(size - 1).setStartTimeStamp(pauseMicros);
            EditTextModal.getInstance().get(size - 1).setEndTimeStamp(pauseMicros + time);
            EditTextModal.getInstance().get(size - 1).setView(textView);
            EditTextModal.getInstance().get(size - 1).setIscompleted(true);
            // Like the other overlays, the entry is already completed, so it stays visible until
            // its end stamp.
            IS_TEXT_VIEW = true;

        }
    };
    /**
     * True only after initMediaPlayer prepared a clip; the play button does nothing until then.
     */
    boolean isReady = false;
    /**
     * Used only by MyGestureScaleListener and setView, which clamp and apply it separately from
     * mScaleFactor.
     */
    float scalefactor = 1.f;
    Matrix matrix = new Matrix();
    /**
     * One scale, rotation and focus shared by every overlay: ScaleListener, RotateListener and
     * MoveListener accumulate them, and MyTouchListener applies them to whichever view is touched.
     */
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        mView = layoutInflater.inflate(R.layout.fragment_videorunning, viewGroup, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            uriPath = arguments.getString("uripath", "");
            LINKID = arguments.getInt("linkid", 0);
            VIDEO_TYPE = arguments.getString("videotype");
            SPORT_ID = arguments.getString("sportid");
            SPORT_NAME = arguments.getString("sportname");
            sequence = arguments.getInt("sequence");
            isedited = arguments.getBoolean("edited");
            OUTPUT_ID = arguments.getInt("outputId");
            isMerged = arguments.getBoolean("merged");

            Log.e("URIPATH", uriPath);
            // The first surface plays this path, so the argument clip starts as soon as the
            // TextureView is ready.
            outputfilepath = uriPath;
        }
        Log.e("VIDEOTYPE", "runing=" + VIDEO_TYPE);

        // init must come first: InitializeComponents needs recyclerVideo and dataBaseHelper bound
        // by it.
        init();
        // Only types other than main get the clip strip; for main the adapter and list stay unset.
        if (!VIDEO_TYPE.equals(VideoPath.VIDEO_TYPE_MAIN)) {
            InitializeComponents();
        }
        // Controls show at once and handleUi hides them again after 5 seconds.
        hideandshowUi(false);
        handleUi();
        setVisiblityHeader(false);

        // A bright-screen wake lock keeps the display on; onPause releases it and onResume takes a
        // new one.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Video Running");
        mWakeLock.acquire();
        return mView;
    }

    private void showInterstitial() {

    }

    /**
     * Binds views and listeners and builds the gesture detectors used by every overlay's touch
     * listener.
     */
    private void init() {

        draglayout = (RelativeLayout) mView.findViewById(R.id.draglayout);
        // Touches on empty layout space go to onTouch, which shows the controls again.
        draglayout.setOnTouchListener(this);

        linearTop = (LinearLayout) mView.findViewById(R.id.linear_top);
        linearSeek = (LinearLayout) mView.findViewById(R.id.layoutseekbar);

        // The base folder is created up front for the files written elsewhere under it.
        myDirectory = new File(Environment.getExternalStorageDirectory() + "/Folder/");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }

        et_text = (ImageView) mView.findViewById(R.id.edittext_move);

        iconbackward = (ImageView) mView.findViewById(R.id.iv_backward);
        iconbackward.setOnClickListener(this);
        iconforward = (ImageView) mView.findViewById(R.id.iv_forward);
        iconforward.setOnClickListener(this);
        dataBaseHelper = new DataBaseHelper(getActivity());
        endText = (TextView) mView.findViewById(R.id.tv_endtime);
        startText = (TextView) mView.findViewById(R.id.start_text);
        seekBar = (SeekBar) mView.findViewById(R.id.running_progress);
        playandpause = (ImageView) mView.findViewById(R.id.iv_playandpause);
        imageAerrowleft = (ImageView) mView.findViewById(R.id.image_arrowleft);

        recyclerVideo = (RecyclerView) mView.findViewById(R.id.recyclerview_video);
        textureView = (TextureView) mView.findViewById(R.id.videoview);
        textureView.setSurfaceTextureListener(this);

        imageAerrowleft.setOnClickListener(this);
        playandpause.setOnClickListener(this);
        // Setup Gesture Detectors
        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getActivity(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getActivity(), new MoveListener());

        // Only the drag end seeks, so moving the thumb does not trigger a seek per step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Fragment_VideoRunning.this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // progress holds the last thumb value in milliseconds, matching seekTo since the
                // bar's max is the duration.
                mMediaPlayer.seekTo(progress);

            }
        });

    }

    /**
     * Loads the linked trim clips into a horizontal strip that can be tapped to play a clip and
     * dragged to reorder.
     */
    private void InitializeComponents() {
        RecyclerView.LayoutManager reLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerVideo.setLayoutManager(reLayoutManager);
        // The edited flag is passed as 1 or 0 to the query.
        int edit = 0;
        if (isedited == true) {
            edit = 1;
        }

        // Clips are selected by trim type, LINKID, edited flag and OUTPUT_ID.
        list = dataBaseHelper.getLinkedPaths(VideoPath.VIDEO_TYPE_TRIM, LINKID, edit, OUTPUT_ID);

        markerList = dataBaseHelper.getAllMarkers(SPORT_ID);
        adapter = new VideoRunningRecyclerAdapter(getActivity(), list, markerList);
        recyclerVideo.setAdapter(adapter);

        // _ithCallback makes strip items draggable and writes the new order to the database on
        // each move.
        ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
        ith.attachToRecyclerView(recyclerVideo);

        // A tap switches playback to that clip and makes it the target of the erase option.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.notifyDataSetChanged();

                // The position is asked of the strip, because the tag set at bind time goes stale
                // when a drag moves the item without rebinding it.
                positionRecyclear = recyclerVideo.getChildLayoutPosition((View) view.getParent());
                Toast.makeText(getActivity(), "no=" + positionRecyclear, Toast.LENGTH_LONG).show();
                clipSelected = true;
                // The previous item's selection is flipped before the new one's, so tapping a
                // different item changes both.
                if (previousTappedView != null) {

                    if (previousTappedView.isSelected()) {
                        previousTappedView.setSelected(false);
                    } else {
                        previousTappedView.setSelected(true);
                    }

                }

                if (view.isSelected()) {
                    view.setSelected(false);
                } else {
                    view.setSelected(true);
                }
                previousTappedView = view;
                // Tapped items are dimmed to half opacity.
                view.setAlpha(0.5f);
                // initMediaPlayer does nothing while a player exists, so the old one is released
                // first.
                if (mMediaPlayer != null) {
                    stopVideo();
                }
                // Later save and erase act on this clip: uriPath, type and sequence all follow the
                // tap.
                uriPath = list.get(positionRecyclear).getVideoPath();
                VIDEO_TYPE = list.get(positionRecyclear).getVideoTypeForDb();

                sequence = list.get(positionRecyclear).getSequence();
                // The new player reuses the surface kept from onSurfaceTextureAvailable.
                initMediaPlayer(surfaceTexture, list.get(positionRecyclear).getVideoPath());
            }
        });

    }

    /**
     * The play button toggles playback; the left arrow opens the editing options over a paused
     * clip.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_backward:

                if (!playing) {
                }

                break;

            // Playing is allowed only once isReady is set, so taps before preparation are ignored.
            case R.id.iv_playandpause:
                if (playing) {
                    pauseVideo();
                } else {
                    if (isReady) {
                        playVideo();
                    }
                }
                break;

            case R.id.iv_forward:

                if (!playing) {
                }
                break;
            // The arrow hides itself while the dialog is open; duration stays 0 when there is no
            // player.
            case R.id.image_arrowleft:
                int duration = 0;
                imageAerrowleft.setVisibility(View.GONE);
                if (mMediaPlayer != null) {
                    // Pausing first updates pauseMicros, which every overlay added from the dialog
                    // starts at.
                    pauseVideo();
                    duration = mMediaPlayer.getDuration();
                }
                VideoEditingOptionsDialog videoEditingOptionsDialog = new VideoEditingOptionsDialog(getActivity());
                videoEditingOptionsDialog.setOnSubmitAddText(onSubmitAddText);
                videoEditingOptionsDialog.setOnAddSoundEffect(onAddSoundEffect);
                videoEditingOptionsDialog.setOnAddSlowMotionEffect(onAddSlowMotionEffect);
                videoEditingOptionsDialog.setOnAddMedia(onAddMedia);
                videoEditingOptionsDialog.setOnAddObjects(onAddObjects);
                videoEditingOptionsDialog.setOnsaveVideo(onsaveVideo);
                videoEditingOptionsDialog.setOnHome(onHome);
                // Remaining seconds are whole duration seconds minus whole pause seconds, so
                // 60,000 ms with a pause at 2,500,000 gives 60 - 2 = 58.
                videoEditingOptionsDialog.setRemainingSeconds(duration / 1000 - (int) (pauseMicros / 1000000));
                videoEditingOptionsDialog.setRemoveView(removeView);
                videoEditingOptionsDialog.setTrimVideoDelete(trimVideoDelete);
                videoEditingOptionsDialog.setOnAddPoster(onAddPoster);
                videoEditingOptionsDialog.show();
                break;

        }
    }

    /**
     * Only the sound whose id matches the last loaded one (soundPoolUid) is resumed, on the stream
     * its load started. The elapsed label is reset to 00 : 00 : 00 on each start.
     */
    public void playVideo() {
        // Resumes the sound stream only when a pool has loaded and an entry carries the loaded
        // sound id.
        if (isSoundPool && soundPool != null) {
            int sizesound = SoundBackgroundModel.getInstance().size();
            for (int i = 0; i <= sizesound - 1; i++) {
                if (SoundBackgroundModel.getInstance().get(i).getSoundId() == soundPoolUid) {
                    soundPool.resume(soundStreamId);
                }
            }
        }

        mMediaPlayer.start();
        // The start time is recorded at each start.
        startMillis = System.currentTimeMillis();
        startText.setText(formatTime(0));
        playing = true;
        playandpause.setImageResource(R.mipmap.icon_pause);

    }

    /**
     * Records the position twice: pauseMicros in microseconds for overlay stamps, and
     * bitmapCurrentPosition in milliseconds.
     */
    public void pauseVideo() {
        // pauseMicros holds microseconds: the player reports milliseconds and this multiplies by
        // 1000, so 2,500 ms becomes 2,500,000. Every overlay start and end stamp is set from this
        // value in the same unit.
        pauseMicros = mMediaPlayer.getCurrentPosition() * 1000;
        bitmapCurrentPosition = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.pause();
        playing = false;
        playandpause.setImageResource(R.mipmap.icon_play);

        // The sound stream is paused with the clip so both resume together in playVideo.
        if (isSoundPool && soundPool != null && SoundBackgroundModel.getInstance().size() > 0) {
            soundPool.pause(soundStreamId);
        }

    }

    /**
     * Releases the player and clears it, so the next initMediaPlayer builds a fresh one and the
     * play button waits for it.
     */
    public void stopVideo() {
        mMediaPlayer.release();
        playing = false;
        playandpause.setImageResource(R.mipmap.icon_play);
        mMediaPlayer = null;
        isReady = false;

    }


    /**
     * Builds and prepares a player for the path on the given surface, starts it, and sets the end
     * label and seek range.
     */
    public void initMediaPlayer(SurfaceTexture surface, String uri) {
        // A new Surface is wrapped around the texture on every call.
        Surface s = new Surface(surface);
        if (mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(uri);
                mMediaPlayer.setSurface(s);
                // prepare is synchronous, so duration and playback are available on the lines
                // below.
                mMediaPlayer.prepare();
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Playback starts before isReady is set, so the play button only works after setup
                // completes.
                playVideo();
                // The duration in milliseconds sets the end label and the seek bar range, so bar
                // progress equals player position.
                int videolength = mMediaPlayer.getDuration();
                setEndText(videolength);
                seekBar.setMax(videolength);
                isReady = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
                // After a picker returned, playback jumps back to the pause point and pauses, so
                // new overlays line up with pauseMicros.
                if (IS_IMAGE_VIEW == true) {
                    IS_TEXT_VIEW = false;
                    // pauseMicros is in microseconds, so dividing by 1000 gives the millisecond
                    // position seekTo expects, e.g. 2,500,000 becomes 2,500. The int cast applies
                    // before the division, which limits the usable range to about 2147 s.
                    mMediaPlayer.seekTo((int) pauseMicros / 1000);
                    pauseVideo();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The surface is stored for later clip taps and the current output path starts playing.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        this.surfaceTexture = surface;

        initMediaPlayer(surface, outputfilepath);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Releases the player with the surface so it never renders to a dead surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("Surfacetexture", "destroyed");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    /**
     * Called for each new video frame; while playing, updates the position readouts and applies
     * every overlay's timing.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (playing) {

            // Player position is milliseconds, and stamps are microseconds, so each check below
            // multiplies the position by 1000.
            seekBar.setProgress(mMediaPlayer.getCurrentPosition());
            startText.setText(formatTime(mMediaPlayer.getCurrentPosition()));

            // Show when start is reached, the view is hidden and not yet completed; hide when end
            // is reached, the view is still in draglayout, visible and completed. Stamps 2,000,000
            // to 6,000,000 show at 2,000 ms and hide at 6,000 ms.
            for (int i = 0; i <= EditTextModal.getInstance().size() - 1; i++) {
                if (EditTextModal.getInstance().get(i).getStartTimeStamp() <= mMediaPlayer.getCurrentPosition() * 1000 && EditTextModal.getInstance().get(i).getView().getVisibility() == View.GONE && EditTextModal.getInstance().get(i).getIscompleted() == false) {

                    Log.e("TAGEDITETEXTMODEL", "show");
                    View view = EditTextModal.getInstance().get(i).getView();
                    view.setVisibility(View.VISIBLE);
                    EditTextModal.getInstance().get(i).setView(view);//setting view to arraylist to change visibility of the view
                    EditTextModal.getInstance().get(i).setIscompleted(true);
                } else if (EditTextModal.getInstance().get(i).getView().getParent() == draglayout && EditTextModal.getInstance().get(i).getEndTimeStamp() <= (mMediaPlayer.getCurrentPosition()) * 1000 && EditTextModal.getInstance().get(i).getView().getVisibility() == View.VISIBLE && EditTextModal.getInstance().get(i).getIscompleted() == true) {
                    Log.e("TAGEDITETEXTMODEL", "hide");
                    View view = EditTextModal.getInstance().get(i).getView();
                    view.setVisibility(View.GONE);
                    EditTextModal.getInstance().get(i).setView(view);
                } else {
                    Log.e("TAGEDITETEXTMODEL", "else");
                }
            }
            // GIF objects follow the same show and hide rules as text.
            for (int i = 0; i <= ObjectsViewModel.getInstance().size() - 1; i++) {
                if (ObjectsViewModel.getInstance().get(i).getStartTimeStamp() <= mMediaPlayer.getCurrentPosition() * 1000 && ObjectsViewModel.getInstance().get(i).getView().getVisibility() == View.GONE && ObjectsViewModel.getInstance().get(i).iscompleted() == false) {

                    Log.e("TAGEDITETEXTMODEL", "show");
                    View view = ObjectsViewModel.getInstance().get(i).getView();
                    view.setVisibility(View.VISIBLE);
                    ObjectsViewModel.getInstance().get(i).setView(view);//setting view to arraylist to change visibility of the view
                    ObjectsViewModel.getInstance().get(i).setIscompleted(true);

                } else if (ObjectsViewModel.getInstance().get(i).getView().getParent() == draglayout && ObjectsViewModel.getInstance().get(i).getEndTimeStamp() <= (mMediaPlayer.getCurrentPosition()) * 1000 && ObjectsViewModel.getInstance().get(i).getView().getVisibility() == View.VISIBLE && ObjectsViewModel.getInstance().get(i).iscompleted() == true) {
                    Log.e("TAGEDITETEXTMODEL", "hide");
                    View view = ObjectsViewModel.getInstance().get(i).getView();
                    view.setVisibility(View.GONE);
                    ObjectsViewModel.getInstance().get(i).setView(view);
                } else {
                    Log.e("TAGEDITETEXTMODEL", "else");
                }
            }
            // At a sound's start, before its end, the pool is rebuilt and played with the video
            // muted. At its end the video volume returns to 1 and the pool is stopped and released,
            // with isSoundPool cleared so play and pause stop touching it, and the entry is no
            // longer completed, so this happens once and a later sound's pool is left alone.
            int sizesound = SoundBackgroundModel.getInstance().size();
            for (int i = 0; i <= sizesound - 1; i++) {
                if (SoundBackgroundModel.getInstance().get(i).getStartTimeStamp() <= mMediaPlayer.getCurrentPosition() * 1000 && mMediaPlayer.getCurrentPosition() * 1000 < SoundBackgroundModel.getInstance().get(i).getEndTimeStamp() && SoundBackgroundModel.getInstance().get(i).isCompleted() == false) {
                    playSoundPool(SoundBackgroundModel.getInstance().get(i).getFile(), SoundBackgroundModel.getInstance().get(i).getFilename());
                    mMediaPlayer.setVolume(0, 0);
                    SoundBackgroundModel.getInstance().get(i).setCompleted(true);

                } else if (SoundBackgroundModel.getInstance().get(i).getEndTimeStamp() <= mMediaPlayer.getCurrentPosition() * 1000 && SoundBackgroundModel.getInstance().get(i).isCompleted() == true) {
                    mMediaPlayer.setVolume(1, 1);
                    soundPool.stop(soundStreamId);
                    soundPool.release();
                    isSoundPool = false;
                    SoundBackgroundModel.getInstance().get(i).setCompleted(false);
                }
            }
            // Image overlays follow the same show and hide rules, without the fallback log.
            int sizeImage = ImageViewModel.getInstance().size();
            for (int i = 0; i <= sizeImage - 1; i++) {
                if (ImageViewModel.getInstance().get(i).getStartTimeStamp() <= mMediaPlayer.getCurrentPosition() * 1000 && ImageViewModel.getInstance().get(i).getView().getVisibility() == View.GONE && ImageViewModel.getInstance().get(i).isCompleted() == false) {

                    Log.e("TAGEDITETEXTMODEL", "show");
                    View view = ImageViewModel.getInstance().get(i).getView();
                    view.setVisibility(View.VISIBLE);
                    ImageViewModel.getInstance().get(i).setView(view);//setting view to arraylist to change visibility of the view
                    ImageViewModel.getInstance().get(i).setCompleted(true);
                } else if (ImageViewModel.getInstance().get(i).getView().getParent() == draglayout && ImageViewModel.getInstance().get(i).getEndTimeStamp() <= (mMediaPlayer.getCurrentPosition()) * 1000 && ImageViewModel.getInstance().get(i).getView().getVisibility() == View.VISIBLE && ImageViewModel.getInstance().get(i).isCompleted() == true) {
                    Log.e("TAGEDITETEXTMODEL", "hide");
                    View view = ImageViewModel.getInstance().get(i).getView();
                    view.setVisibility(View.GONE);
                    ImageViewModel.getInstance().get(i).setView(view);
                }
            }

            // Inset videos follow the same rules, and each show reloads the path and restarts the
            // VideoView from its beginning.
            int sizeVideo = VideoViewModel.getInstance().size();
            Log.e("VIDEOVIEW", "size=" + sizeVideo);
            for (int i = 0; i <= sizeVideo - 1; i++) {
                if (VideoViewModel.getInstance().get(i).getStartTimeStamp() <= mMediaPlayer.getCurrentPosition() * 1000 && VideoViewModel.getInstance().get(i).getView().getVisibility() == View.GONE && VideoViewModel.getInstance().get(i).iscompleted() == false) {

                    Log.e("TAGEDITETEXTMODEL", "show");
                    View view = VideoViewModel.getInstance().get(i).getView();
                    view.setVisibility(View.VISIBLE);
                    VideoView v = (VideoView) view;
                    v.setVideoPath(VideoViewModel.getInstance().get(i).getVideoUri());
                    v.start();
                    VideoViewModel.getInstance().get(i).setView(view);//setting view to arraylist to change visibility of the view
                    VideoViewModel.getInstance().get(i).setIscompleted(true);

                } else if (VideoViewModel.getInstance().get(i).getView().getParent() == draglayout && VideoViewModel.getInstance().get(i).getEndTimeStanp() <= (mMediaPlayer.getCurrentPosition()) * 1000 && VideoViewModel.getInstance().get(i).getView().getVisibility() == View.VISIBLE && VideoViewModel.getInstance().get(i).iscompleted() == true) {
                    Log.e("TAGEDITETEXTMODEL", "hide");
                    View view = VideoViewModel.getInstance().get(i).getView();
                    view.setVisibility(View.GONE);
                    VideoViewModel.getInstance().get(i).setView(view);

                }
            }
            // At the start stamp the speed becomes framerate times 1/30, so 15 gives 0.5; the span
            // is marked completed only where playback params are supported.
            int sizeSlow = SlowMotionViewModel.getInstance().size();
            for (int i = 0; i <= sizeSlow - 1; i++) {
                if (SlowMotionViewModel.getInstance().get(i).getStartTimeStamp() <= mMediaPlayer.getCurrentPosition() * 1000 && SlowMotionViewModel.getInstance().get(i).iscompleted() == false) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(0.0333333333f * SlowMotionViewModel.getInstance().get(i).getFramerate()));
                        SlowMotionViewModel.getInstance().get(i).setIscompleted(true);
                    }
                } else if (SlowMotionViewModel.getInstance().get(i).getEndTimeStamp() <= mMediaPlayer.getCurrentPosition() * 1000 && SlowMotionViewModel.getInstance().get(i).iscompleted() == true) {

                    // Past the end stamp the speed is set back to 1 on each frame while the span
                    // stays completed.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(1f));
                    }

                }
            }
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Marks playback as stopped and prepares every overlay to replay on the next run.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reset to 0 when the clip ends.
        timeWhenStopped = 0;
        playing = false;
        playandpause.setImageResource(R.mipmap.icon_play);
        Log.e("totalcount", countsuraceframe + "");

        // reset the completed flags so every effect plays again on the next run

        int size = EditTextModal.getInstance().size();
        for (int i = 0; i <= size - 1; i++) {
            EditTextModal.getInstance().get(i).setIscompleted(false);
        }

        int sizeobject = ObjectsViewModel.getInstance().size();
        for (int i = 0; i <= sizeobject - 1; i++) {
            ObjectsViewModel.getInstance().get(i).setIscompleted(false);
        }

        int sizeslow = SlowMotionViewModel.getInstance().size();
        for (int i = 0; i <= sizeslow - 1; i++) {
            SlowMotionViewModel.getInstance().get(i).setIscompleted(false);
        }

        // A sound whose end stamp was not reached is stopped here and the clip unmuted, as its
        // end stamp would have done.
        if (isSoundPool && soundPool != null) {
            mMediaPlayer.setVolume(1, 1);
            soundPool.stop(soundStreamId);
            isSoundPool = false;
        }
        int sizesound = SoundBackgroundModel.getInstance().size();
        for (int i = 0; i <= sizesound - 1; i++) {
            SoundBackgroundModel.getInstance().get(i).setCompleted(false);
        }

        int sizeImage = ImageViewModel.getInstance().size();
        for (int i = 0; i <= sizeImage - 1; i++) {
            ImageViewModel.getInstance().get(i).setCompleted(false);
        }
        int sizeVideo = VideoViewModel.getInstance().size();
        for (int i = 0; i <= sizeVideo - 1; i++) {
            VideoViewModel.getInstance().get(i).setIscompleted(false);
        }
        int sizeSlow = SlowMotionViewModel.getInstance().size();
        for (int i = 0; i <= sizeSlow - 1; i++) {
            SlowMotionViewModel.getInstance().get(i).setIscompleted(false);
        }

    }


    @Override
    public void onDestroyView() {
        // stopVideo (erasing a clip) leaves no player behind.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // The sound pool is released with the view.
        if (soundPool != null) {
            soundPool.release();
        }
        playing = false;
        super.onDestroyView();
    }

    /**
     * These lists are reached through getInstance rather than owned by the fragment, so they keep
     * their overlays until cleared here.
     */
    public void clearAllModels() {
        EditTextModal.getInstance().clear();
        SoundBackgroundModel.getInstance().clear();
        ObjectsViewModel.getInstance().clear();
        ImageViewModel.getInstance().clear();
        SlowMotionViewModel.getInstance().clear();
        VideoViewModel.getInstance().clear();
    }

    /**
     * Releasing the wake lock here lets the screen turn off while the editor is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    /**
     * A new wake lock is taken only when onPause released the last one.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Video running");
            mWakeLock.acquire();
        }
        // Any existing player is started again, whether or not it was playing before.
        if (mMediaPlayer != null) {
            playVideo();
        }

    }

    /**
     * Shows the clip length in the same hours : minutes : seconds form as the running time.
     */
    public void setEndText(int time) {
        endText.setText(formatTime(time));
    }

    /**
     * Returns hours : minutes : seconds, each padded to two digits. 3,725,000 ms gives seconds 3725, minutes
     * 62 and hours 1, which reduce to "01 : 02 : 05". Hours wrap at 60.
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = seconds / (60 * 60);
        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 60;
        String secondsText = String.valueOf(seconds);
        String minutesText = String.valueOf(minutes);
        String hoursText = String.valueOf(hours);
        if (seconds < 10) {
            secondsText = "0" + seconds;
        }
        if (minutes < 10) {
            minutesText = "0" + minutes;
        }
        if (hours < 10) {
            hoursText = "0" + hours;
        }
        return hoursText + " : " + minutesText + " : " + secondsText;
    }


    @Override
    public boolean onLongClick(View v) {
        Log.e("LONGCLICK", "longclick");
        return false;
    }

    /**
     * Any touch on draglayout shows the controls and schedules them to hide again; returning false
     * lets the event continue.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideandshowUi(false);
        handleUi();
        return false;
    }

    /**
     * Applies the shared gesture state to the touched overlay and writes its new position, size
     * and rotation into the model entry holding that view.
     */
    private final class MyTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // All three detectors see every event; their listeners update mScaleFactor,
            // mRotationDegrees and the focus point.
            mScaleDetector.onTouchEvent(motionEvent);
            mRotateDetector.onTouchEvent(motionEvent);
            mMoveDetector.onTouchEvent(motionEvent);

            // Set Textview/view Rotation and Scale
            view.setRotation(mRotationDegrees);
            view.setScaleY(mScaleFactor);
            view.setScaleX(mScaleFactor);

            // Set new Position in Layout Params
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The accumulated focus point becomes the view's left and top margins inside
            // draglayout.
            params.leftMargin = (int) mFocusX;
            params.topMargin = (int) mFocusY;
            view.setLayoutParams(params);
            // Model entries are matched by view identity, so only the entry holding this view is
            // updated.
            int size = EditTextModal.getInstance().size();
            if (size > 0) {
                for (int i = 0; i <= size - 1; i++) {
                    if (EditTextModal.getInstance().get(i).getView() == view) {
                        EditTextModal.getInstance().get(i).setPositionX((int) mFocusX);
                        EditTextModal.getInstance().get(i).setPositionY((int) mFocusY);
                        break;
                    }

                }
            }
            // Objects also store scaled size and rotation; a 200 px view at scale 1.5 stores 300
            // for height and width.
            int sizeobject = ObjectsViewModel.getInstance().size();
            if (sizeobject > 0) {
                for (int i = 0; i <= sizeobject - 1; i++) {
                    if (ObjectsViewModel.getInstance().get(i).getView() == view) {
                        ObjectsViewModel.getInstance().get(i).setPositionX((int) mFocusX);
                        ObjectsViewModel.getInstance().get(i).setPositionY((int) mFocusY);
                        ObjectsViewModel.getInstance().get(i).setHeight((int) (view.getHeight() * mScaleFactor));
                        ObjectsViewModel.getInstance().get(i).setWidth((int) (view.getWidth() * mScaleFactor));
                        ObjectsViewModel.getInstance().get(i).setRotationDegree(mRotationDegrees);
                        Log.e("SCALINGBITMAP", "width=" + (int) (view.getHeight() * mScaleFactor));
                        break;
                    }

                }
            }
            // Images store one scaled size, taken from the view height, plus rotation.
            int sizeImage = ImageViewModel.getInstance().size();
            if (sizeImage > 0) {
                for (int i = 0; i <= sizeImage - 1; i++) {
                    if (ImageViewModel.getInstance().get(i).getView() == view) {
                        ImageViewModel.getInstance().get(i).setPositionX((int) mFocusX);
                        ImageViewModel.getInstance().get(i).setPositionY((int) mFocusY);
                        ImageViewModel.getInstance().get(i).setImageSize((int) (view.getHeight() * mScaleFactor));
                        ImageViewModel.getInstance().get(i).setRotationDegree(mRotationDegrees);
                        break;
                    }

                }
            }
            // Inset videos store position and scaled size, but no rotation.
            int sizeVideo = VideoViewModel.getInstance().size();
            if (sizeVideo > 0) {
                for (int i = 0; i <= sizeVideo - 1; i++) {
                    if (VideoViewModel.getInstance().get(i).getView() == view) {
                        VideoViewModel.getInstance().get(i).setPositionX((int) mFocusX);
                        VideoViewModel.getInstance().get(i).setPositionY((int) mFocusY);
                        VideoViewModel.getInstance().get(i).setVideoSize((int) (view.getHeight() * mScaleFactor));
                        break;
                    }

                }
            }

            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }

        /**
         * Applies scalefactor to viewEdit on both axes.
         */
        public void setView() {
            viewEdit.setScaleX(scalefactor);
            viewEdit.setScaleY(scalefactor);
        }
    }

    /**
     * Built in init and shared by every MyTouchListener.
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;

    /**
     * Turns picker and camera results into an image dialog; its third flag is true for video and
     * its fourth for posters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results are handled only when the activity succeeded and returned data.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == CAMERA_REQUEST) {
                Uri path = data.getData();
                // The thumbnail in the "data" extra is saved as a JPEG, and the dialog gets that
                // file's path.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                File destination = saveFileToSDcard(thumbnail);
                mCurrentImagePath = FileUtils.getPath(getActivity(), Uri.fromFile(destination));
                ImageViewFinalDialog imageViewFinalDialog = new ImageViewFinalDialog(getActivity(), mCurrentImagePath, false, false);
                imageViewFinalDialog.setOnInsertImage(onInsertImage);
                imageViewFinalDialog.show();
                Log.e("ImagePath", "" + mCurrentImagePath);
            }
            if (requestCode == POSTER_CAMERA_REQUEST) {
                Uri path = data.getData();
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                File destination = saveFileToSDcard(thumbnail);
                mCurrentImagePath = FileUtils.getPath(getActivity(), Uri.fromFile(destination));
                ImageViewFinalDialog imageViewFinalDialog = new ImageViewFinalDialog(getActivity(), mCurrentImagePath, false, true);
                imageViewFinalDialog.setOnInsertImage(onInsertImage);
                imageViewFinalDialog.show();
                Log.e("ImagePath", "" + mCurrentImagePath);
            }
        }
        // Gallery images are saved to a JPEG as well, but the dialog is given the path resolved
        // from the picked URI.
        if (requestCode == POSTER_GALLERY_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri filePath = data.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                    File destination = saveFileToSDcard(bitmap);
                    mCurrentImagePath = FileUtils.getPath(getActivity(), filePath);
                    ImageViewFinalDialog imageViewFinalDialog = new ImageViewFinalDialog(getActivity(), mCurrentImagePath, false, true);
                    imageViewFinalDialog.setOnInsertImage(onInsertImage);
                    imageViewFinalDialog.show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri filePath = data.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                    File destination = saveFileToSDcard(bitmap);
                    mCurrentImagePath = FileUtils.getPath(getActivity(), filePath);
                    ImageViewFinalDialog imageViewFinalDialog = new ImageViewFinalDialog(getActivity(), mCurrentImagePath, false, false);
                    imageViewFinalDialog.setOnInsertImage(onInsertImage);
                    imageViewFinalDialog.show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Videos skip the bitmap step; only the resolved path goes to the dialog, flagged as
        // video.
        if (requestCode == PICK_VIDEO_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri filePath = data.getData();
                mCurrentImagePath = FileUtils.getPath(getActivity(), filePath);
                ImageViewFinalDialog imageViewFinalDialog = new ImageViewFinalDialog(getActivity(), mCurrentImagePath, true, false);
                imageViewFinalDialog.setOnInsertImage(onInsertImage);
                imageViewFinalDialog.show();
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to a file named by the current milliseconds in
     * the app folder, returning null on failure.
     */
    private File saveFileToSDcard(Bitmap bitmap) {
        File destination = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole image is compressed into memory first, then written in one call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String image_dir = Environment.getExternalStorageDirectory() + File.separator + Constant.APPFOLDER + File.separator;
        destination = new File(Utils.getApplicationFolder(image_dir), System.currentTimeMillis() + ".jpg");
        try {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
            return destination;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new SoundPool on each call (up to 4 streams), releasing the one before, and loads
     * <path>/<canonicalname>.mp3.
     * The returned sound id is written onto the last SoundBackgroundModel entry, so the entry
     * added just before the call is the one that receives it.
     */
    public void playSoundPool(File path, String canonicalname) {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        final int soundId = soundPool.load(path.getAbsolutePath() + "/" + canonicalname + ".mp3", 1);
        AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        final float volume = (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int size = SoundBackgroundModel.getInstance().size();
        if (size > 0) {
            SoundBackgroundModel.getInstance().get(size - 1).setSoundId(soundId);
        }

        // Playback has to wait for the load: on completion the sound starts once at normal rate
        // and its stream id is stored for pause, resume and stop.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool loadedPool, int sampleId, int status) {
                isSoundPool = true;
                soundPoolUid = soundId;

                soundStreamId = Fragment_VideoRunning.this.soundPool.play(soundId, volume, volume, 1, 0, 1f);

                // The clip is started together with the sound so both run in step.
                playVideo();
            }
        });

    }

    /**
     * INVISIBLE keeps the hidden controls' layout space, so the video area does not move.
     */
    public void hideandshowUi(boolean hide) {
        if (hide) {
            linearSeek.setVisibility(View.INVISIBLE);
            linearTop.setVisibility(View.INVISIBLE);
            recyclerVideo.setVisibility(View.INVISIBLE);
        } else {
            linearSeek.setVisibility(View.VISIBLE);
            linearTop.setVisibility(View.VISIBLE);
            recyclerVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a hide of the controls 5,000 ms later on the main thread.
     */
    public void handleUi() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideandshowUi(true);
            }
        }, 5000);
    }


    /**
     * Handles drag and drop of overlay views inside the layout and stores the drop point in the
     * matching text or object entry.
     */
    public class MyDragListener implements View.OnDragListener {

        private RelativeLayout.LayoutParams params;

        @Override
        public boolean onDrag(View v, DragEvent event) {

            // The dragged view travels as the drag's local state.
            final View view = (View) event.getLocalState();

            switch (event.getAction()) {
                // Params are captured when the drag starts and reused at the drop.
                case DragEvent.ACTION_DRAG_STARTED:
                    params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    break;

                case DragEvent.ACTION_DROP:
                    // Get new position
                    int x_cord = (int) event.getX();
                    int y_cord = (int) event.getY();
                    // Set new position
                    params.leftMargin = x_cord;
                    params.topMargin = y_cord;
                    // Width and height are fixed to the view's measured size, so the drop does not
                    // resize it.
                    params.height = view.getHeight();
                    params.width = view.getWidth();
                    view.setLayoutParams(params);

                    view.setVisibility(View.VISIBLE);

                    // Text and object entries are matched by view identity and get the drop
                    // coordinates.
                    int size = EditTextModal.getInstance().size();
                    if (size > 0) {
                        for (int i = 0; i <= size - 1; i++) {
                            if (EditTextModal.getInstance().get(i).getView() == view) {

                                EditTextModal.getInstance().get(i).setPositionX(x_cord);
                                EditTextModal.getInstance().get(i).setPositionY(y_cord);
                                break;
                            }

                        }
                    }
                    int sizeobject = ObjectsViewModel.getInstance().size();
                    if (sizeobject > 0) {
                        for (int i = 0; i <= sizeobject - 1; i++) {
                            if (ObjectsViewModel.getInstance().get(i).getView() == view) {
                                ObjectsViewModel.getInstance().get(i).setPositionX(x_cord);
                                ObjectsViewModel.getInstance().get(i).setPositionY(y_cord);
                                break;
                            }

                        }
                    }

                    Log.e("LOCATIONDRAG", "x=" + x_cord + ",y=" + y_cord);
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Records an edited output entry, then makes sure each strip clip has a trim row under the
     * current output id.
     */
    public void mergeVideo() {
        // list.get(1) needs at least two clips in the strip.
        VideoPath videoPath = new VideoPath("edited" + Config.getLinkedNumber(getActivity()), SPORT_ID, list.get(1).getVideoPath(), LINKID, VideoPath.VideoType.Edited, "edited_video", SPORT_NAME);
        videoPath.setOutput_id(Config.getVideoOutputId(getActivity()));
        videoPath.setMerged(false);
        dataBaseHelper.insertVideo(videoPath);

        // Edited clips only have their edited flag cleared; others are copied to a new TRIMED file
        // and inserted as trim rows with their old sequence.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isEdited() == true) {
                dataBaseHelper.updateVideoEdited(list.get(i).getSequence(), list.get(i).getLinkID(), false, list.get(i).getOutput_id());
            } else {
                //copy the video to new name and insert it into database
                File file = getOutputMediaFile(MEDIA_TYPE_VIDEO, "TRIMED");
                String srcFile = list.get(i).getVideoPath();
                String outputfile = file.getAbsolutePath();
                // A failed copy is only logged, and the row is still inserted for the new path.
                copyFile(srcFile, outputfile);
                VideoPath trimmedVideoPath = new VideoPath("Trimmed" + Config.getLinkedNumber(getActivity()), list.get(i).getVideoCategory(), file.getAbsolutePath(), list.get(i).getLinkID(), VideoPath.VideoType.Trim, "Trimmed" + Config.getLinkedNumber(getActivity()), list.get(i).getSportName());
                trimmedVideoPath.setEdited(false);
                trimmedVideoPath.setSequence(list.get(i).getSequence());
                // The copy is stored under the current output id from Config, so it groups with
                // the edited entry above.
                trimmedVideoPath.setOutput_id(Config.getVideoOutputId(getActivity()));
                dataBaseHelper.insertVideo(trimmedVideoPath);
            }
        }
    }

    /**
     * Copies the file in 1 KB chunks; errors are logged, and the finally block closes both streams
     * on every path.
     */
    private void copyFile(String srcFile, String outputfile) {

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(outputfile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, and only len bytes of each chunk are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();

            out.flush();
            out.close();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", "" + fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", "" + e.getMessage());
        } finally {
            // Closing again after a normal run has no effect on already closed file streams.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the folder and its .nomedia file when needed, then returns a new mp4 path named by the
     * folder and the current milliseconds, or null.
     */
    private File getOutputMediaFile(int type, String folder) {
        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Folder/" + folder + "/");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
            // A folder that cannot be created gives null, so callers get no file.
            return null;
        } else {
            File nomediafile = new File(mediaStorageDir, ".nomedia");
            if (!nomediafile.exists()) {
                boolean filecreated = false;
                try {
                    filecreated = nomediafile.createNewFile();
                    if (filecreated == true) {
                        Log.e("NOMEDIAFILE", "created");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Only MEDIA_TYPE_VIDEO yields a file; any other type returns null.
        if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + folder + (System.currentTimeMillis()) + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }
    /**
     * Saves the strip order before the back press is handed on.
     */
    @Override
    public boolean onActivityBackPres() {
        // Each clip's 0-based index becomes its stored sequence.
        if (list.size() > 0 && !VIDEO_TYPE.equals(VideoPath.VIDEO_TYPE_MAIN)) {
            for (int i = 0; i < list.size(); i++) {
                dataBaseHelper.updateVideoSequence(list.get(i).getVideoPath(), i);
            }
        }
        return super.onActivityBackPres();
    }
    /**
     * Scales the shared overlay transform by each pinch step, with no limit.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Steps multiply, so 1.0 after factors 1.2 and 1.1 becomes 1.32.
            mScaleFactor *= detector.getScaleFactor();

            return true;
        }
    }

    /**
     * Adds each rotation step to the shared angle with its sign reversed.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Moves the shared focus point by each drag step; MyTouchListener uses it as the margins.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }


    /**
     * Scales scalefactor and the matrix, kept between 0.1 and 5.0.
     */
    public class MyGestureScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scalefactor = scalefactor * detector.getScaleFactor();
            // The clamp keeps the result in range: 4.5 times 1.2 gives 5.4, stored as 5.0.
            scalefactor = Math.max(0.1f, Math.min(scalefactor, 5.0f));
            Log.e("SCALEFACTOR", "" + scalefactor);
            matrix.setScale(scalefactor, scalefactor);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Lets strip items be dragged in any direction, with no swipe, and persists the order after
     * each move.
     */
    ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag flags only, so the swipe flags stay 0.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        // Each move swaps the two adjacent entries in the list; a long drag is a chain of swaps.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Notify the adapter of the move

            Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // After every swap each clip's sequence is rewritten as its 0-based index, so the
            // stored order tracks the drag.
            if (list.size() > 0 && !VIDEO_TYPE.equals(VideoPath.VIDEO_TYPE_MAIN)) {
                for (int i = 0; i < list.size(); i++) {
                    dataBaseHelper.updateVideoSequence(list.get(i).getVideoPath(), i);
                }
            }
            return true;
        }

        // Empty because no swipe directions are enabled.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };
}
