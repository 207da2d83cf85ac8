/*
 * Shows the latest saved videos, with their sport names, in a four-column grid built from the
 * database. Tapping a tile opens Fragment_MainVideos with that video's category under "id", so the
 * next screen lists only that category. The list of all categories is also loaded from the
 * database when the view is created.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.database.DataBaseHelper;
import com.jaltalia.videoeditor.database.VideoPath;
import com.jaltalia.videoeditor.models.SavedCategoriesModel;
import com.jaltalia.videoeditor.retrofits.api.SportsCategoriesApi;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.adapter.SavedVideoRecyclerAdapter;
import com.jaltalia.videoeditor.ui.adapter.TeamSportsRecyclerAdapter;

import java.util.List;

public class Fragment_SavedVideos extends BaseFragment {
    View mView;
    RecyclerView recyclerSavedvideos;
    TeamSportsRecyclerAdapter teamSportsRecyclerAdapter;
    SportsCategoriesApi sportsCategoriesApi;
    DataBaseHelper dataBaseHelper;
    List<SavedCategoriesModel> list_category;
    InterstitialAd interstitialAd;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_savedvideos, container, false);
        // Created before init and intializeComponent, because intializeComponent queries it
        // straight away.
        dataBaseHelper = new DataBaseHelper(getActivity());
        init();
        intializeComponent();
        setVisiblityHeader(true);
        ((HomeContainer) getActivity()).headingReplacement("", 3);
        list_category = dataBaseHelper.getAllCategories();
        return mView;
    }

    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void init() {
        recyclerSavedvideos = mView.findViewById(R.id.recycler_savedvideos);
    }

    public void intializeComponent() {
        List<VideoPath> list = dataBaseHelper.getlatestSavedVideosWithSportsName();
        SavedVideoRecyclerAdapter adapter = new SavedVideoRecyclerAdapter(getActivity(), list);
        // Four tiles per row.
        RecyclerView.LayoutManager reLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerSavedvideos.setLayoutManager(reLayoutManager);
        recyclerSavedvideos.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tile's tag must hold its Integer position; it indexes the same list object
                // that was handed to the adapter.
                int pos = (int) view.getTag();
                Fragment f = new Fragment_MainVideos();
                Bundle bundle = new Bundle();
                // Fragment_MainVideos reads "id" as its category, and a null category there falls
                // back to all main videos.
                bundle.putString("id", list.get(pos).getVideoCategory());
                f.setArguments(bundle);
                loadFragment(getActivity(), R.id.frame_comtainer, f, false);
            }
        });
    }
}
