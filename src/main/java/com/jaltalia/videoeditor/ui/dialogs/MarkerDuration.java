/*
 * Fragment that lets the user pick one marker from a two-column grid, choose how many seconds to
 * keep before and after it, and save them through DataBaseHelper.updateMarker. setmList must be
 * called before the view is created, because init hands mList to the grid adapter. Spinner
 * positions map straight to seconds, with position 0 as a placeholder meaning no choice yet. After
 * each save the UpdateMarkerList listener, if set, is told so the host can refresh its list.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.Marker;
import com.jaltalia.videoeditor.ui.adapter.MarkerDurationAdapter;
import com.jaltalia.videoeditor.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/*This class is used for creating fragment dailog which is used for choosing marker duration before and after the marker
 ,before and after seconds use for setting duration of marker,and update the database
and also update the markerlist with UpdateMarkerList*/
public class MarkerDuration extends BaseFragment {
    UpdateMarkerList updateMarkerList;

    public void setUpdateMarkerList(UpdateMarkerList updateMarkerList) {
        this.updateMarkerList = updateMarkerList;
    }

    // interface for updating marker list
    public interface UpdateMarkerList {
        void onMarkerListUpdated();
    }

    // list of markers whose durations can be set
    List<Marker> mList;

    /**
     * Index into mList of the last tapped marker; it starts at 0, so confirming without tapping
     * any cell saves the times for the first marker.
     */
    int position = 0;

    public void setmList(List<Marker> mList) {
        this.mList = mList;
    }

    /**
     * Last tapped grid cell, kept so its selected state can be flipped when another cell is
     * tapped.
     */
    View prevView = null;

    Spinner before, after;
    /**
     * Both hold the spinner position, which equals the number of seconds; 0 means the placeholder
     * is still chosen.
     */
    int before_second = 0;
    int after_second = 0;
    DataBaseHelper dataBaseHelper;
    Button confirm;
    RecyclerView markerView;
    MarkerDurationAdapter adapter;
    Typeface typeface;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.markerdurationdialoglayout, container, false);
        init(view);
        return view;
    }

    public void init(View v) {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "impact.ttf");

        dataBaseHelper = new DataBaseHelper(getActivity());
        before = v.findViewById(R.id.beforeseconds);
        after = v.findViewById(R.id.afterseconds);
        confirm = v.findViewById(R.id.btn_confirm);
        confirm.setTypeface(typeface);
        markerView = v.findViewById(R.id.slectedmarker);
        markerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // mList is read here, so a null list at this point reaches the adapter unchanged.
        adapter = new MarkerDurationAdapter(getActivity(), mList);
        markerView.setAdapter(adapter);
        List<String> categories = new ArrayList<String>();
        List<String> categories1 = new ArrayList<String>();
        // The "pro" version gets 301 entries per spinner (placeholder plus 1 to 300 seconds); any
        // other value gets 76 (placeholder plus 1 to 75).
        if (Config.getAppVersion(getActivity()).equals("pro")) {
            for (int i = 0; i <= 300; i++) {
                if (i == 0)
                    categories.add("before Sec   ");
                else
                    categories.add(i + "Sec ");
            }
            for (int i = 0; i <= 300; i++) {
                if (i == 0)
                    categories1.add("after Sec ");
                else
                    categories1.add(i + "Sec ");
            }
        } else {
            for (int i = 0; i <= 75; i++) {
                if (i == 0)
                    categories.add("BeforeTime");
                else
                    categories.add(i + "Sec");
            }
            for (int i = 0; i <= 75; i++) {
                if (i == 0)
                    categories1.add("AfterTime");
                else
                    categories1.add(i + "Sec");
            }
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, categories1);
        dataAdapter1
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, categories);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        before.setAdapter(dataAdapter);
        after.setAdapter(dataAdapter1);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the previous cell's state rather than clearing it; tapping A then B
                // deselects A and selects B, while tapping A twice flips A twice and leaves it
                // selected.
                if (prevView != null) {
                    if (prevView.isSelected())
                        prevView.setSelected(false);
                    else {
                        prevView.setSelected(true);
                    }
                }
                // The cell's tag is read as the index into mList used when confirming.
                position = (int) view.getTag();
                if (view.isSelected()) {

                    view.setSelected(false);
                } else {
                    view.setSelected(true);
                }

                prevView = view;
            }
        });


        before.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {


                // Choosing "12Sec" gives position 12, so before_second becomes 12.
                before_second = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        after.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {


                after_second = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




               /*Based on seconds selected by the user for before seconds
	 and after seconds a new marker is created
	 *updating marker details in the database
	 */
                if (before_second == 0 || after_second == 0) {
                    // Both times must be chosen; leaving either spinner on its placeholder stops
                    // the save.
                    Toast.makeText(getActivity(), "Please Choose Time", Toast.LENGTH_LONG).show();
                    return;
                }

                // Builds a new Marker that copies the name, uri, bitmap array and sport id of the
                // chosen marker and carries the new before and after seconds.
                Marker marker = new Marker(mList.get(position).getName(), mList.get(position).getUri(), before_second, after_second, mList.get(position).getBitmap_array(), mList.get(position).getSport_id());

                long result = dataBaseHelper.updateMarker(marker);

                Toast.makeText(getActivity(), "Time Set", Toast.LENGTH_SHORT).show();

                // Called after the update and the toast, so the host reloads once per confirm.
                if (updateMarkerList != null)
                    updateMarkerList.onMarkerListUpdated();

            }

        });
    }
}
