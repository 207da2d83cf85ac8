/*
 * A fragment that shows a 4-column grid of markers fetched for the sport given by setSportid, and
 * lets the user tick some and store them in the local database. initViews creates the database
 * helper, the API client and the grid, then starts the request. The adapter only exists once
 * onMarkerListApiSuccess runs, which also wires the checkbox toggling. Save copies each checked
 * item into a Marker row and dismisses the parent dialog fragment. It then hands the listener
 * every marker stored for that sport, not only the ones just chosen.
 */
package com.jaltalia.videoeditor.ui.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.Marker;
import com.jaltalia.videoeditor.models.MarkerListModel;
import com.jaltalia.videoeditor.retrofits.api.MarkerListApi;
import com.jaltalia.videoeditor.ui.adapter.ChooseMarkerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseMarker extends Fragment implements View.OnClickListener, MarkerListApi.OnMarkerListApiListener{

    RecyclerView recyclerView;
    ChooseMarkerAdapter adapter;
    Button save;
    MarkerListApi markerListApi;
    String sportid;
    DataBaseHelper dataBaseHelper;
    Typeface typeface;

    /**
     * Must be called before the view is created, because initViews sends sportid with the list
     * request and save writes it into each row.
     */
    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    public interface onChooseMarkerListener{
        void onSave(List<Marker> list);
    }

    onChooseMarkerListener onChooseMarkerListener;

    public void setOnChooseMarkerListener(ChooseMarker.onChooseMarkerListener onChooseMarkerListener) {
        this.onChooseMarkerListener = onChooseMarkerListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choosemarkerlayout, container, false);
        initViews(view);
        return view;
    }

    public void initViews(View v) {
         typeface = Typeface.createFromAsset(getActivity().getAssets(), "impact.ttf");
        dataBaseHelper = new DataBaseHelper(getActivity());
        markerListApi = new MarkerListApi(this);
        save = (Button) v.findViewById(R.id.btn_save);
        save.setTypeface(typeface);
        save.setOnClickListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        if (getActivity() != null) {
            markerListApi.connect("pro", sportid).showLoadingDialog(getActivity(), false);
        }
    }

    /**
     * Each change flips the item's own checked flag instead of copying b, so the adapter must keep
     * both in step. The adapter must also tag each checkbox with its position as an Integer, or
     * the cast and unboxing fail.
     */
    public void intializeAdapterListener() {
        adapter.setOnCheckedChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int pos = (int) compoundButton.getTag();
                if (adapter.getItem(pos).isChecked()) {
                    adapter.getItem(pos).setChecked(false);
                } else {
                    adapter.getItem(pos).setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                List<MarkerListModel.DataBean> chosenMarkers = new ArrayList<>();

                // Until the list has loaded, or after it failed, there is no adapter and nothing
                // is chosen.
                for (int i = 0; adapter != null && i < adapter.getMarkers().size(); i++) {
                    if (adapter.getItem(i).isChecked()) {
                        // beforeTime and afterTime arrive as strings and go through
                        // Integer.parseInt. A non-numeric value throws and stops the loop, and
                        // rows already inserted for earlier items stay in the database. The
                        // fourth-from-last argument is passed as null.
                        Marker marker = new Marker(adapter.getItem(i).getName(),adapter.getItem(i).getLogo(),Integer.parseInt(adapter.getItem(i).getBeforeTime()),Integer.parseInt(adapter.getItem(i).getAfterTime()),null,sportid);
                        dataBaseHelper.insertMarker(marker);
                        chosenMarkers.add(adapter.getItem(i));
                    }
                }

                ((DialogFragment) getParentFragment()).dismiss();
                if(onChooseMarkerListener!=null){
                    // The list is read back from the database after the inserts, so it also holds
                    // markers saved for this sport in earlier sessions.
                    List<Marker> list=dataBaseHelper.getAllMarkers(sportid);
                    onChooseMarkerListener.onSave(list);
                }
                break;
        }


    }


    @Override
    public void onMarkerListApiSuccess(MarkerListModel data) {
        // Each successful response replaces the adapter, and the listener is attached again to the
        // new one.
        adapter = new ChooseMarkerAdapter(data.getData(), getActivity());
        recyclerView.setAdapter(adapter);
        intializeAdapterListener();
    }

    @Override
    public void onMarkerListApiFailure(MarkerListModel data) {
        // A failed or erroring request leaves adapter null, so a later save stores nothing.
        Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMarkerListApiException(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
