/*
 * Shows the sports categories screen: two horizontal lists, team sports and single sports, filled
 * from a categories request sent when the view is created. The success callback builds both
 * adapters and only then attaches their click handlers, because the handlers need both the
 * returned model and the adapters. A locked team sport either sends an unlock request (pro
 * version) or opens the store; an unlocked one opens its video screen. A successful unlock shows a
 * message and repeats the categories request so both lists are rebuilt.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.models.SportCategoriesModel;
import com.jaltalia.videoeditor.models.UpdateCategoryUsessModel;
import com.jaltalia.videoeditor.retrofits.api.SportsCategoriesApi;
import com.jaltalia.videoeditor.retrofits.api.UpdateCategoryUsessApi;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.adapter.SingleSportSrecyclerAdapter;
import com.jaltalia.videoeditor.ui.adapter.TeamSportsRecyclerAdapter;
import com.jaltalia.videoeditor.ui.dialogs.SelectItemDialog;

public class Fragment_ChooseSports extends BaseFragment implements SportsCategoriesApi.OnSportsCategoriesApiListener, UpdateCategoryUsessApi.OnUpdateCategoryUsessApiListener {


    View mView;
    SportsCategoriesApi sportsCategoriesApi;
    TextView team, others, singles;
    Typeface typeface;
    RecyclerView recycleTeamsport, recyclerSingelsports;
    SingleSportSrecyclerAdapter singleSportSrecyclerAdapter;
    TeamSportsRecyclerAdapter teamSportsRecyclerAdapter;
    private ImageView imagepRound;
    UpdateCategoryUsessApi updateCategoryUsessApi;
    InterstitialAd interstitialAd;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_choosesport, container, false);
        init();
        ((HomeContainer) getActivity()).headingReplacement("", 2);
        setVisiblityHeader(true);

        return mView;
    }
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void init() {

        // Both API clients get this fragment as their listener, so their results arrive in the
        // callback methods below.
        updateCategoryUsessApi=new UpdateCategoryUsessApi(this);
        // The font is loaded from the assets folder each time the view is created and applied to
        // the three section titles.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "impact.ttf");
        team = (TextView) mView.findViewById(R.id.textTeam);
        singles = (TextView) mView.findViewById(R.id.textSingles);
        others = (TextView) mView.findViewById(R.id.textOthers);

        team.setTypeface(typeface);
        singles.setTypeface(typeface);
        others.setTypeface(typeface);
        sportsCategoriesApi = new SportsCategoriesApi(this);

         recycleTeamsport=(RecyclerView) mView.findViewById(R.id.recycler_teamsport);
        recyclerSingelsports=(RecyclerView) mView.findViewById(R.id.recycler_singelsports);
        // for horizontal layout we need to pass
        // orientation in constructor of LinearLayoutManager
        // and false value in constructor indicates
        // that we do not need to reverse layout
        RecyclerView.LayoutManager reLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycleTeamsport.setLayoutManager(reLayoutManager);

        // A fresh manager is needed because a RecyclerView layout manager can be attached to only
        // one RecyclerView at a time.
        reLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerSingelsports.setLayoutManager(reLayoutManager);
        imagepRound=(ImageView) mView.findViewById(R.id.image_pRound);
        // The round image opens the store, pushed onto the back stack so Back returns here.
        imagepRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment f = new Fragment_Store();

                loadFragment(getActivity(), R.id.frame_comtainer, f, false);
            }
        });


        // Starts the categories request for the stored user ID with a loading dialog; the result
        // arrives in onSportsCategoriesApiSuccess, Failure or Exception.
        if (getActivity() != null)
            sportsCategoriesApi.connect(Config.getUserID(getActivity())).showLoadingDialog(getActivity(), false);
    }

    /**
     * Must run only after onSportsCategoriesApiSuccess has created both adapters, otherwise
     * setOnClickListener would be called on null.
     */
    private void InitializeComponents(final SportCategoriesModel model) {


        teamSportsRecyclerAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's tag is read as the row index into the model's team sports
                // list, the same list the adapter was built from.
                int pos = (int) view.getTag();
                // A lock flag of exactly "Y" marks the sport as locked; any other value lets the
                // user open it.
                if (model.getData().getTeamSports().get(pos).getIsLock().equals("Y"))
                {


                    // Pro users unlock the category on the server directly; the reply lands in the
                    // UpdateCategoryUsess callbacks below.
                    if (Config.getAppVersion(getActivity()).equals("pro")) {
                        if (getActivity() != null)
                            updateCategoryUsessApi.connect(Config.getUserID(getActivity()),model.getData().getTeamSports().get(pos).getId()).showLoadingDialog(getActivity(), false);

                    }
                    else {
                        Fragment f = new Fragment_Store();
                        loadFragment(getActivity(), R.id.frame_comtainer, f, false);

                    }

                }
                else {

                   Fragment f = new Fragment_TeamSportVideo();
                    Bundle bundle = new Bundle();
                    // The chosen sport's id and name reach the video screen under the keys sportid
                    // and sportname.
                    bundle.putString("sportid", model.getData().getTeamSports().get(pos).getId());
                    bundle.putString("sportname", model.getData().getTeamSports().get(pos).getName());
                    f.setArguments(bundle);
                    loadFragment(getActivity(), R.id.frame_comtainer, f, false);
                }


            }
        });
        singleSportSrecyclerAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                // Only the first single sport tile reacts, by opening the store; clicks at any
                // other position do nothing.
                switch (pos) {
                    case 0:

                        Fragment f = new Fragment_Store();

                        loadFragment(getActivity(), R.id.frame_comtainer, f, false);
                        break;

                }

            }
        });

    }

    @Override
    public void onSportsCategoriesApiSuccess(final SportCategoriesModel data) {


        // Each success replaces both adapters with new ones built from the latest response, which
        // is how a reload after unlocking refreshes the lock states.
        singleSportSrecyclerAdapter = new SingleSportSrecyclerAdapter(data.getData().getSingleSports(), getActivity());
        teamSportsRecyclerAdapter = new TeamSportsRecyclerAdapter(data.getData().getTeamSports(), getActivity());

        recyclerSingelsports.setAdapter(singleSportSrecyclerAdapter);
        recycleTeamsport.setAdapter(teamSportsRecyclerAdapter);

        InitializeComponents(data);


    }

    @Override
    public void onSportsCategoriesApiFailure(SportCategoriesModel data) {
        // On a server-side failure the response's own message is shown in a dialog.
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), data.getMessage());


        selectItemDialog.show();
    }

    @Override
    public void onSportsCategoriesApiException(String message) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), message);


        selectItemDialog.show();
    }

    @Override
    public void onUpdateCategoryUsessApiSuccess(UpdateCategoryUsessModel data) {
        SelectItemDialog selectItemDialog=new SelectItemDialog(getActivity(),"Category Unlocked Sucessfully");
        selectItemDialog.show();
        if (getActivity() != null)
            sportsCategoriesApi.connect(Config.getUserID(getActivity()));
    }

    @Override
    public void onUpdateCategoryUsessApiFailure(UpdateCategoryUsessModel data) {
        SelectItemDialog selectItemDialog=new SelectItemDialog(getActivity(),data.getMessage());
        selectItemDialog.show();
    }

    @Override
    public void onUpdateCategoryUsessApiException(String message) {
        // The exception message is not shown; a fixed text is used instead.
        SelectItemDialog selectItemDialog=new SelectItemDialog(getActivity(),"ERROR!");
        selectItemDialog.show();
    }
}
