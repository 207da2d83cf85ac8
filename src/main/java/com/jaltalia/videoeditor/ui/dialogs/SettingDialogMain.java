/*
 * Settings menu fragment shown inside SettingDialouge's container. It holds flash and recording
 * switches and buttons that open marker screens. initViews wires the views and loads the flash
 * preferences from Config, and setViews then syncs both switches. Switch changes and taps on the
 * automatic-flash button write straight back to Config. Each marker button replaces this fragment
 * in R.id.dialouge_container through the parent fragment's child manager and adds the change to
 * the back stack, so Back returns here. The sport id and listeners received through setters are
 * forwarded to the new screen.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.Marker;

import java.util.List;

public class SettingDialogMain extends Fragment implements View.OnClickListener {
    TextView textchoose, textduration, textcreate, textrecord, textflash,textmain;
    Button chooseMarker, markerDuration, createMarker, flashAutomatic;
    Switch mainVideoRcord, flashLightStatus;
    /**
     * This is only passed on to ChooseMarker when choose_marker is tapped. This class never calls
     * it.
     */
    ChooseMarker.onChooseMarkerListener onChooseMarkerListener;
    /**
     * This is only passed on to MarkerDuration when marker_duration opens it.
     */
    MarkerDuration.UpdateMarkerList updateMarkerList;
    List<Marker> mList;

    public void setUpdateMarkerList(MarkerDuration.UpdateMarkerList updateMarkerList) {
        this.updateMarkerList = updateMarkerList;
    }

    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    /**
     * Sport id used to pick markers. It goes to ChooseMarker and to getAllMarkers, so it should be
     * set before the buttons are tapped.
     */
    String sportid;
    /**
     * Working copy of the automatic-flash preference. initViews seeds it from Config and each tap
     * flips it.
     */
    Boolean button_automatic = false;
    Typeface typeface;

    DataBaseHelper dataBaseHelper;
    /**
     * The no-argument constructor lets the fragment framework recreate this fragment, so the data
     * arrive through the setters instead.
     */
    public SettingDialogMain() {

    }
    public void setmList(List<Marker> mList) {
        this.mList = mList;
    }



    public void setOnChooseMarkerListener(ChooseMarker.onChooseMarkerListener onChooseMarkerListener) {
        this.onChooseMarkerListener = onChooseMarkerListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingdialoglayout, container, false);

        // initViews finds the switches that setViews then reads, so this order is required.
        initViews(view);
        setViews();

        return view;
    }

    public void initViews(View v) {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "impact.ttf");
        textmain = (TextView) v.findViewById(R.id.main_options);
        textchoose = (TextView) v.findViewById(R.id.textchoose);
        textduration = (TextView) v.findViewById(R.id.textduration);
        textcreate = (TextView) v.findViewById(R.id.textcreate);
        textrecord = (TextView) v.findViewById(R.id.textrecord);
        textflash = (TextView) v.findViewById(R.id.textflash);
        textchoose.setTypeface(typeface);
        textmain.setTypeface(typeface);
        textflash.setTypeface(typeface);
        textcreate.setTypeface(typeface);
        textrecord.setTypeface(typeface);
        textduration.setTypeface(typeface);
        dataBaseHelper = new DataBaseHelper(getActivity());
        chooseMarker = (Button) v.findViewById(R.id.choose_marker);
        createMarker = (Button) v.findViewById(R.id.create_marker);
        markerDuration = (Button) v.findViewById(R.id.marker_duration);
        flashAutomatic = (Button) v.findViewById(R.id.btn_automatic);
        mainVideoRcord = (Switch) v.findViewById(R.id.switch_record);
        flashLightStatus = (Switch) v.findViewById(R.id.switch_flash);
        chooseMarker.setTypeface(typeface);
        createMarker.setTypeface(typeface);
        markerDuration.setTypeface(typeface);
        flashAutomatic.setTypeface(typeface);
        chooseMarker.setOnClickListener(this);
        createMarker.setOnClickListener(this);
        markerDuration.setOnClickListener(this);
        flashAutomatic.setOnClickListener(this);
        // The switch is set here before its listener is attached further down, so this call does
        // not write back to Config.
        if(Config.getFlashLight(getActivity()))
        {
            flashLightStatus.setChecked(true);
        }else{
            flashLightStatus.setChecked(false);
        }
        // The field is seeded from the stored value, so the first tap flips what is actually
        // stored.
        button_automatic = Config.getFlashAutomatic(getActivity());
        if(Config.getFlashAutomatic(getActivity()))
        {
            flashAutomatic.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }else{
            flashAutomatic.setTextColor(getResources().getColor(R.color.black));
        }
        // setViews sets this switch from Config after the listener is attached. If that changes
        // the switch state, this listener runs and stores the same value again.
        mainVideoRcord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setRecordGame(getActivity(), isChecked);
            }
        });
        flashLightStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setFlashLight(getActivity(), isChecked);
                  if (isChecked) {
                    Config.setFlashLight(getActivity(), true);
                } else {
                    Config.setFlashLight(getActivity(), false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_automatic:
                // A tap flips the state, stores it, and recolours the text: colorPrimaryDark means
                // on and black means off.
                button_automatic = !button_automatic;
                Config.setFlashAutomatic(getActivity(), button_automatic);
                if (button_automatic) {
                    flashAutomatic.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    flashAutomatic.setTextColor(getResources().getColor(R.color.black));
                }
                      break;
            case R.id.choose_marker:

                ChooseMarker fragment = new ChooseMarker();
                fragment.setOnChooseMarkerListener(onChooseMarkerListener);
                fragment.setSportid(sportid);
                // getParentFragment() must be non-null here, because the container lives in the
                // parent's layout and is reached through the parent's child manager.
                FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
                ft.replace(R.id.dialouge_container, fragment);
                // The back stack entry means Back pops ChooseMarker and brings this menu back into
                // the container.
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.marker_duration:
                dataBaseHelper = new DataBaseHelper(getActivity());
                // The markers for the current sport are read from the database on each tap.
                List<Marker> list = dataBaseHelper.getAllMarkers(sportid);
                // A null list disables the button, so later taps do nothing. An empty but non-null
                // list still opens MarkerDuration.
                if (list != null) {
                    markerDuration.setEnabled(true);
                    MarkerDuration frag = new MarkerDuration();
                    frag.setUpdateMarkerList(updateMarkerList);
                    frag.setmList(list);
                    FragmentTransaction ftt = getParentFragment().getChildFragmentManager().beginTransaction();
                    ftt.replace(R.id.dialouge_container, frag);
                    ftt.addToBackStack(null);
                    ftt.commit();

                } else {
                    markerDuration.setEnabled(false);
                }

                break;
            case R.id.create_marker:

                // Only the stored app version "pro" opens CreateMarker. Any other value shows the
                // upgrade notice instead.
                if (Config.getAppVersion(getActivity()).equals("pro")) {
                    CreateMarker createMarker = new CreateMarker();
                    FragmentTransaction t = getParentFragment().getChildFragmentManager().beginTransaction();
                    t.replace(R.id.dialouge_container, createMarker);
                    t.addToBackStack(null);
                    t.commit();
                } else {
                    SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Buy Pro?");
                    selectItemDialog.show();
                }
                break;
        }
    }

    /**
     * This reads mainVideoRcord and flashLightStatus, so it must run after initViews.
     */
    public void setViews() {
        mainVideoRcord.setChecked(Config.getRecordGame(getActivity()));
        flashLightStatus.setChecked(Config.getFlashLight(getActivity()));
    }
}
