/*
 * Runs the settings screen: three switches mirror and save the advertisement, game-recording and
 * audio-recording preferences in Config, and four share icons let the user send a video to one
 * chosen app. Tapping an icon stores that app's position in sharePackages and opens a system video
 * picker. When the picker returns, onActivityResult turns the content Uri into a file path and
 * calls shareVideosIntent, which looks for an installed activity of that app that accepts video.
 * The chosen index is kept in a field across the picker round trip, so an icon must be tapped
 * before a result arrives. A Facebook ShareDialog is also registered, and its callbacks only log
 * the outcome.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.social.Facebook;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.dialogs.SelectItemDialog;
import com.jaltalia.videoeditor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fragment_Setting extends BaseFragment implements View.OnClickListener {
    View mView;
    Facebook facebook;
    Typeface typeface;
    /**
     * Request code passed to the picker in onClick and checked in onActivityResult, so results
     * from other launches are ignored.
     */
    int PICK_VIDEO_REQUEST = 1333;
    SwitchCompat switch1, switch2, switch3;
    private String pickedVideoPath = null;
    TextView textmain, textad, textgame, textsound, textsocial, switchadd, switchgame, switchsound;
    ImageView sharingfacebook, sharingtwitter, sharingyoutube, sharinggooleplus, image_add_lock;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    DataBaseHelper dataBaseHelper;
    List<VideoPath> list;
    /**
     * Stays -1 until a share icon is tapped, then holds an index into sharePackages for use once
     * the picker returns.
     */
    int shareTargetIndex = -1;
    /**
     * The order here must match the indices set in onClick: 0 Facebook, 1 Twitter, 2 YouTube, 3
     * Google+.
     */
    List<String> sharePackages = Arrays.asList("com.facebook.katana", "com.twitter.android", "com.google.android.youtube", "com.google.android.apps.plus");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting, container, false);
        dataBaseHelper = new DataBaseHelper(getActivity());
        // Runs before init() so the SDK is set up before init() creates the CallbackManager and
        // ShareDialog.
        FacebookSdk.sdkInitialize(getActivity());
        init();
        setVisiblityHeader(true);
        ((HomeContainer) getActivity()).headingReplacement("", 2);
        return mView;
    }

    private void init() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Each callback only writes a log line, so a share's outcome does not change this screen.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("FACEBOOKUPLOAD", "sucess");
            }

            @Override
            public void onCancel() {
                Log.e("FACEBOOKUPLOAD", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("FACEBOOKUPLOAD", "error=" + error.toString());
            }
        });
        image_add_lock = (ImageView) mView.findViewById(R.id.image_add_lock);
        // Loads the stored main-video paths when the view is built, so later database changes are
        // not seen until the view is recreated.
        list = dataBaseHelper.getAllPathsForMainVideos();
        // Only the exact string "pro" counts as the paid version; any other value keeps the lock
        // icon visible.
        if (Config.getAppVersion(getActivity()).equals("pro"))
            image_add_lock.setVisibility(View.GONE);

        sharingfacebook = (ImageView) mView.findViewById(R.id.sharingfacebook);
        sharingtwitter = (ImageView) mView.findViewById(R.id.sharingtwitter);
        sharingyoutube = (ImageView) mView.findViewById(R.id.sharingyoutube);
        sharinggooleplus = (ImageView) mView.findViewById(R.id.sharinggooleplus);

        sharingfacebook.setOnClickListener(this);
        sharingtwitter.setOnClickListener(this);
        sharingyoutube.setOnClickListener(this);
        sharinggooleplus.setOnClickListener(this);

        switch1 = (SwitchCompat) mView.findViewById(R.id.switch1);
        switch2 = (SwitchCompat) mView.findViewById(R.id.switch2);
        switch3 = (SwitchCompat) mView.findViewById(R.id.switch3);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "impact.ttf");

        textmain = (TextView) mView.findViewById(R.id.option);
        textad = (TextView) mView.findViewById(R.id.textadvertise);
        textgame = (TextView) mView.findViewById(R.id.textentiregame);
        textsound = (TextView) mView.findViewById(R.id.textsound);
        textsocial = (TextView) mView.findViewById(R.id.textsocial);
        switchadd = (TextView) mView.findViewById(R.id.switchadvertise);
        switchgame = (TextView) mView.findViewById(R.id.switchgame);
        switchsound = (TextView) mView.findViewById(R.id.switchsound);

        textmain.setTypeface(typeface);
        textad.setTypeface(typeface);
        textgame.setTypeface(typeface);
        textsound.setTypeface(typeface);
        textsocial.setTypeface(typeface);
        switchadd.setTypeface(typeface);
        switchgame.setTypeface(typeface);
        switchsound.setTypeface(typeface);

        // The saved values are set before any listener is attached, so restoring the switches does
        // not write back to Config or open the purchase dialog.
        switch1.setChecked(Config.getAppAdvertisment(getActivity()));
        switch2.setChecked(Config.getRecordGame(getActivity()));
        switch3.setChecked(Config.getRecordAudio(getActivity()));

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the pro version saves the advertisement choice; otherwise the purchase
                // dialog opens and the switch is turned back off, so nothing is stored.
                if (Config.getAppVersion(getActivity()).equals("pro"))
                    Config.setAppAdvertisment(getActivity(), isChecked);
                else {
                    SelectItemDialog selectItemDialog = new
                            SelectItemDialog(getActivity(), "Buy Pro?");
                    selectItemDialog.show();
                    switch1.setChecked(false);
                }
            }
        });

        switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every change with no version check, unlike the advertisement switch.
                Config.setRecordGame(getActivity(), isChecked);
            }
        });

        switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setRecordAudio(getActivity(), isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // All four share icons lead to the same picker; only the stored index differs, and any
        // other view id leaves the previous index in place.
        switch (view.getId()) {
            case R.id.sharingfacebook:
                shareTargetIndex = 0;
                break;
            case R.id.sharingtwitter:
                shareTargetIndex = 1;
                break;
            case R.id.sharingyoutube:
                shareTargetIndex = 2;
                break;
            case R.id.sharinggooleplus:
                shareTargetIndex = 3;
                break;
        }
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_VIDEO_REQUEST);
    }

    public void shareVideosIntent(int targetIndex, String path) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent share = new Intent();
            share.setType("video/*");
            share.setAction(Intent.ACTION_SEND);
            // Flag 0 lists every activity that accepts a video ACTION_SEND; the loop below keeps
            // the one whose package matches the chosen target.
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                // Only the first activity of the chosen app is targeted
                for (ResolveInfo info : resInfo) {
                    String packageName = info.activityInfo.packageName;
                    if (packageName.equals(sharePackages.get(targetIndex))) {
                        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        targetedShareIntent.setType("video/*");
                        targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video");
                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                        targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Enjoy the Video");
                        targetedShareIntent.setPackage(packageName);
                        // Setting both package and class sends the intent straight to that one
                        // activity instead of to every share handler.
                        targetedShareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        targetedShareIntents.add(targetedShareIntent);
                        break;
                    }
                }
            }
            // An empty list means the chosen app is not installed or takes no video, so a dialog
            // asks the user to install it.
            if (targetedShareIntents.size() > 0) {
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.get(0), "Select an action");
                // The chooser wraps a single targeted intent.
                startActivityForResult(chooserIntent, 1100);
            } else {
                SelectItemDialog selectItemDialog = new
                        SelectItemDialog(getActivity(), "Please download application from play store to share video file.");
                selectItemDialog.show();
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; a cancelled pick does nothing.
        if (requestCode == PICK_VIDEO_REQUEST && resultCode == getActivity().RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                pickedVideoPath = FileUtils.getPath(getActivity(), uri);
                // If FileUtils cannot map the Uri to a path, the share is skipped without telling
                // the user.
                if (pickedVideoPath != null)
                    shareVideosIntent(shareTargetIndex, pickedVideoPath);
            }
        }
    }
}
