/*
 * Lists stored videos, either one category or all main videos, and acts on the single video the
 * user taps: play it in one of two player screens, share it, delete it, or export it. The
 * selection lives in pos and isVideoSelected. The item click listener sets them, and every action
 * button checks them first, falling back to a "Please Select" dialog. The arrowup export first
 * merges an unmerged video's linked trim clips with AppendVideoUsingFFmpeg. Its completion
 * callback records the merged path in the database and then copies the file, while an already
 * merged video is copied straight away. A screen-bright wake lock is held from view creation until
 * onPause and taken again in onResume.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.editortools.AppendVideoUsingFFmpeg;
import com.jaltalia.videoeditor.editortools.AppendVideos;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.adapter.MainVideosRecyclerAdapter;
import com.jaltalia.videoeditor.ui.dialogs.DeleteITemDialog;
import com.jaltalia.videoeditor.ui.dialogs.SelectItemDialog;
import com.jaltalia.videoeditor.utils.HeaderDecoration;
import com.jaltalia.videoeditor.utils.SubHeaderDecoration;
import com.jaltalia.videoeditor.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Fragment_MainVideos extends BaseFragment implements View.OnClickListener {

    View mView;
    RecyclerView recyclerMainVideos;
    String category_id;
    private ImageView imageShare, imageVideoplay, imageDeleteItem;
    private ImageView videoplay;
    ImageView arrowup, arrowdown;
    DataBaseHelper dataBaseHelper;
    InterstitialAd interstitialAd;
    TextView title;
    Typeface typeface;
    private PowerManager.WakeLock mWakeLock;


    /**
     * Index into videos of the tapped item; it only means something while isVideoSelected is true,
     * which is why every action checks that flag before reading videos.get(pos).
     */
    int pos = 0;
    View v = null;
    MainVideosRecyclerAdapter adapter;
    boolean isVideoSelected = false;
    /**
     * Backing list for the adapter; createList refills it in place, so the object passed to the
     * adapter's constructor stays the one being shown.
     */
    List<VideoPath> videos = new ArrayList<>();

    /**
     * Destination of the current merge, set in mergeVideos and read later by the appendingDone
     * callback and by AppendMp4.
     */
    File mergedFile;
    boolean ONLY_MAIN, ONLY_OUTPUT;
    int[] added_output;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mainvideos, container, false);
        // Requires an arguments Bundle; a missing "id" key leaves category_id null, which makes
        // createList load all main videos instead of one category.
        category_id = getArguments().getString("id");
        init();
        setVisiblityHeader(true);
        ((HomeContainer) getActivity()).headingReplacement("", 3);
        // InitializeComponents must run before createList, because createList calls
        // notifyDataSetChanged on the adapter created there.
        InitializeComponents();
        createList();
        // The wake lock keeps the screen bright while this screen is shown; onPause releases and
        // nulls it, and onResume reacquires only when it is null, so the first resume after
        // creation does not take it twice.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Video Running");
        mWakeLock.acquire();
        return mView;
    }

    /**
     * Shows the interstitial only once it has finished loading; otherwise the call does nothing.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void init() {
        arrowup = mView.findViewById(R.id.arrowup);
        arrowdown = mView.findViewById(R.id.arrowdown);
        arrowup.setOnClickListener(this);
        arrowdown.setOnClickListener(this);
        title = mView.findViewById(R.id.mainvideos);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "impact.ttf");
        title.setTypeface(typeface);
        dataBaseHelper = new DataBaseHelper(getActivity());
        recyclerMainVideos = mView.findViewById(R.id.recycler_mainvideos);
        imageShare = mView.findViewById(R.id.image_share);
        imageVideoplay = mView.findViewById(R.id.image_videoplay);
        imageDeleteItem = mView.findViewById(R.id.image_deleteitem);
        videoplay = mView.findViewById(R.id.playvideo);

        //playing Video
        videoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideoSelected) {
                    // VideoPlayerFragment gets only the file path, under "videouri".
                    Fragment fragment = new VideoPlayerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("videouri", videos.get(pos).getVideoPath());
                    fragment.setArguments(bundle);
                    loadFragment(getActivity(), R.id.frame_comtainer, fragment, false);
                } else {
                    SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Please Select a Video?");
                    selectItemDialog.show();
                }
            }
        });
        //Sharing Video
        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideoSelected) {
                    shareVideo();
                } else {
                    SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Please Select a Video?");
                    selectItemDialog.show();
                }
            }
        });

        //Playing Video
        imageVideoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideoSelected) {
                    // Fragment_VideoRunning receives every field of the selected VideoPath listed
                    // below, not only its path as the other player does.
                    Fragment_VideoRunning f = new Fragment_VideoRunning();
                    Bundle bundle = new Bundle();
                    bundle.putString("uripath", videos.get(pos).getVideoPath());
                    bundle.putInt("linkid", videos.get(pos).getLinkID());
                    bundle.putString("videotype", videos.get(pos).getVideoTypeForDb());
                    bundle.putString("sportid", videos.get(pos).getVideoCategory());
                    bundle.putString("sportname", videos.get(pos).getSportName());
                    bundle.putInt("sequence", videos.get(pos).getSequence());
                    bundle.putBoolean("edited", videos.get(pos).isEdited());
                    bundle.putInt("outputId", videos.get(pos).getOutput_id());
                    bundle.putBoolean("merged", videos.get(pos).isMerged());
                    f.setArguments(bundle);
                    loadFragment(getActivity(), R.id.frame_comtainer, f, false);
                } else {
                    SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Please Select a Video?");
                    selectItemDialog.show();
                }
            }
        });


        // Delete Item
        imageDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideoSelected) {
                    // The dialog gets the file path and type; after it deletes, onDeleteVideo
                    // clears the selection and reloads the list.
                    DeleteITemDialog deleteITemDialog = new DeleteITemDialog(getActivity(), videos.get(pos).getVideoPath(), videos.get(pos).getVideoType());
                    deleteITemDialog.setOnDeleteVideo(onDeleteVideo);
                    deleteITemDialog.show();
                } else {
                    SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Please Select a Video?");
                    selectItemDialog.show();
                }
            }
        });

    }

    private void InitializeComponents() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerMainVideos.setLayoutManager(layoutManager);
        Log.e("SizeBaseModel", "size=" + videos.size());
        adapter = new MainVideosRecyclerAdapter(videos, getActivity());
        HeaderDecoration headerDecoration = new HeaderDecoration(adapter);
        new SubHeaderDecoration(adapter);
        recyclerMainVideos.addItemDecoration(headerDecoration);
        recyclerMainVideos.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each item view's tag must hold its position as an Integer; the cast unboxes it.
                pos = (int) view.getTag();
                isVideoSelected = true;
                Log.e("TAGNUMBER", "" + pos);
                // Keeps exactly one item selected: tapping tag 2 in a four-item list sets index 2
                // true and 0, 1 and 3 false, then the whole list is redrawn.
                for (int i = 0; i < videos.size(); i++) {
                    if (pos == i) {
                        videos.get(i).setSelected(true);
                    } else {
                        videos.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click marks its view selected; only arrowup has an action, and arrowdown falls to
        // the empty default.
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.arrowup:
                if (isVideoSelected) {
                    // An unmerged video is merged first and copied when merging finishes; a merged
                    // one is copied now.
                    if (!videos.get(pos).isMerged()) {
                        mergeVideos();
                    } else {
                        String appname = getString(R.string.app_name);
                        // Copies into a folder named after the app at the root of external
                        // storage; the file name is the app name plus the current time in
                        // milliseconds, so with a time of 1234 it ends in 1234.mp4.
                        copyFile(videos.get(pos).getVideoPath(), appname + System.currentTimeMillis() + ".mp4", new File(Environment.getExternalStorageDirectory() + "/" + appname + "/").getAbsolutePath());
                    }
                } else {
                    SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Please Select a Item?");
                    selectItemDialog.show();
                }
                break;

            default:
                break;

        }
    }

    private void shareVideo() {
        // Sends the selected file as a file Uri stream through the system chooser.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(
                android.content.Intent.EXTRA_SUBJECT, "Video");
        shareIntent.putExtra(
                android.content.Intent.EXTRA_STREAM,
                Uri.fromFile(new File(videos.get(pos).getVideoPath())));
        shareIntent.putExtra(
                android.content.Intent.EXTRA_TEXT, "Enjoy the Video");
        startActivity(Intent.createChooser(shareIntent,
                "Share link using"));
    }


    DeleteITemDialog.OnDeleteVideo onDeleteVideo = new DeleteITemDialog.OnDeleteVideo() {
        @Override
        public void onVideoDeleted() {
            // The deleted item's index is no longer valid, so the selection is reset before the
            // list is reloaded.
            isVideoSelected = false;
            createList();
        }
    };

    private void copyFile(String inputPath, String outputFileName, String outputPath) {
        try {
            File dir = new File(outputPath);
            //create output directory if it doesn't exist
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Both streams are closed whether or not the copy fails.
            try (InputStream in = new FileInputStream(inputPath);
                 OutputStream out = new FileOutputStream(new File(outputPath, outputFileName))) {
                // Copies in 1024-byte chunks; read returns -1 at end of file, and only the bytes
                // actually read into the last chunk are written.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            // The success dialog is shown only after the whole copy and both stream closes have
            // finished without an exception.
            SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Sucess..!");
            selectItemDialog.show();
        } catch (FileNotFoundException e) {
            Log.e("tag", "" + e.getMessage());
            SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Failed..!");
            selectItemDialog.show();
        } catch (Exception e) {
            Log.e("tag", "" + e.getMessage());
            SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Failed..!");
            selectItemDialog.show();
        }
    }

    public void createList() {
        List<VideoPath> list;
        if (category_id != null) {
            list = dataBaseHelper.getAllVideoPathsCategorised(category_id);
        } else {
            list = dataBaseHelper.getAllPathsForMainVideos();
        }
        // A null result leaves the current list as it is; otherwise the list is replaced in place
        // and the adapter is told to redraw.
        if (list != null) {
            videos.clear();
            videos.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void mergeVideos() {
        // Looks up the trim-type entries that share the selected item's link ID and output ID;
        // their paths, in the order returned, are what gets joined.
        List<VideoPath> list = dataBaseHelper.getLinkedPaths(VideoPath.VIDEO_TYPE_TRIM, videos.get(pos).getLinkID(), 0, videos.get(pos).getOutput_id());
        // Cleared first so paths from an earlier merge are not appended again.
        allVideoPaths.clear();
        for (int i = 0; i < list.size(); i++) {
            allVideoPaths.add(list.get(i).getVideoPath());
        }

        // A new Fragment_TeamSportVideo instance is created just to call getOutputMediaFile for a
        // new video file with the "Merged" label.
        mergedFile = new Fragment_TeamSportVideo().getOutputMediaFile(Fragment_TeamSportVideo.MEDIA_TYPE_VIDEO, "Merged");
        // Runs asynchronously; the result is handled in appendingDone, not here.
        new AppendVideoUsingFFmpeg(getActivity(), allVideoPaths, mergedFile.getAbsolutePath(), appendingDone).execute();

    }

    ArrayList<String> allVideoPaths = new ArrayList<>();

    /**
     * Joins allVideoPaths into mergedFile with AppendVideos on a background thread, behind a
     * progress dialog.
     */
    class AppendMp4 extends AsyncTask<String[], Void, Boolean> {

        @Override
        protected Boolean doInBackground(String[]... strings) {
            AppendVideos appendVideos = new AppendVideos(allVideoPaths);
            // Stays null rather than false when appending throws.
            Boolean success = null;
            try {
                appendVideos.appendVideoFiles(mergedFile);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            Utils.showProgressdialog(getActivity(), "Appending...");
        }

        @Override
        protected void onPostExecute(Boolean sucess) {
            // Dismisses the progress dialog whatever the result; the result is not otherwise used.
            Utils.dialog.dismiss();


        }

    }


    AppendVideoUsingFFmpeg.AppendingDone appendingDone = new AppendVideoUsingFFmpeg.AppendingDone() {
        @Override
        public void onAppendingDone() {
            String appname = getString(R.string.app_name);
            // pos is read when the merge finishes, so this updates whichever item is selected at
            // that moment; the database row gets the merged path and flag first, then the
            // in-memory item, so the copy below reads the merged file's path.
            dataBaseHelper.updateVideoPath(videos.get(pos).getVideoTypeForDb(), videos.get(pos).getLinkID(), mergedFile.getAbsolutePath(), videos.get(pos).getOutput_id(), true);
            videos.get(pos).setVideoPath(mergedFile.getAbsolutePath());
            videos.get(pos).setMerged(true);
            copyFile(videos.get(pos).getVideoPath(), appname + System.currentTimeMillis() + ".mp4", new File(Environment.getExternalStorageDirectory() + "/" + appname + "/").getAbsolutePath());

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Null only after onPause, so coming back from a pause takes a new lock, while the first
        // resume after creation keeps the lock from onCreateView.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Video running");
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
