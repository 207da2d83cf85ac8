/*
 * A DialogFragment that places a settings popup at a position given by the caller and hosts
 * SettingDialogMain in its child container. The setters must be called before the view is created.
 * onCreateView copies the positions into the window attributes, and init passes the sport id,
 * marker list and listeners to a new SettingDialogMain. Screens opened from that menu replace
 * R.id.dialouge_container through this fragment's child fragment manager.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.Marker;
import com.jaltalia.videoeditor.utils.LeftArrowBackGround;

import java.util.List;

public class SettingDialouge extends DialogFragment{
    /**
     * Pixel offsets from the screen's top-left corner, applied together with TOP|LEFT gravity in
     * onCreateView.
     */
    int positionX,positionY;
    String sportid;
    FrameLayout frameLayout;
    /**
     * This is only passed on to SettingDialogMain in init.
     */
    List<Marker> mList;
    private FragmentManager fm;
    ChooseMarker.onChooseMarkerListener onChooseMarkerListener;
    MarkerDuration.UpdateMarkerList updateMarkerList;

    public void setUpdateMarkerList(MarkerDuration.UpdateMarkerList updateMarkerList) {
        this.updateMarkerList = updateMarkerList;
    }
    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    public void setmList(List<Marker> mList) {
        this.mList = mList;
    }
    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingmarkerlayout, container, false);
        // The feature request is made in onCreateView, which runs before this view is set as the
        // dialog's content, as requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        // These values are read when the view is created. A setPositionX/Y call after that does
        // not move the window.
        wmlp.x = positionX;
        wmlp.y = positionY;
        init(view);

        return view;
    }

    public void init(View v)
    {
        LinearLayout ll_mainlay = (LinearLayout) v.findViewById(R.id.ll_mainlay);
        // The layout draws its own arrow-shaped background, while the window background above is
        // made transparent.
        ll_mainlay.setBackgroundDrawable(new LeftArrowBackGround(true));
        frameLayout = (FrameLayout) v.findViewById(R.id.dialouge_container);
        // The listeners and data must already be set, because they are copied onto the new child
        // menu here.
        SettingDialogMain fragment = new SettingDialogMain();
        fragment.setOnChooseMarkerListener(onChooseMarkerListener);
        fragment.setUpdateMarkerList(updateMarkerList);
        fragment.setmList(mList);
        fragment.setSportid(sportid);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.dialouge_container, fragment);
        ft.addToBackStack(null);
        // The commit is asynchronous, so the menu appears in the container once the child manager
        // runs the transaction.
        ft.commit();

    }
    public void setOnChooseMarkerListener(ChooseMarker.onChooseMarkerListener onChooseMarkerListener) {
        this.onChooseMarkerListener = onChooseMarkerListener;
    }
}
