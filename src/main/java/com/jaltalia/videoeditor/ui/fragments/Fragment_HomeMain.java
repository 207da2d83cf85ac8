/*
 * Main menu screen: a grid of six tiles whose positions 0 to 5 open the sports chooser, main
 * videos, saved videos, store, settings and pro version screens, each pushed onto the back stack.
 * The grid has three columns in landscape and two in portrait. Tile size is passed to the adapter,
 * first from the container's measured size once layout has run, and after a configuration change
 * from the display size minus 55 dp. Back removes the top two back stack entries.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.adapter.HomeMainRecyclerAdapter;
import com.jaltalia.videoeditor.ui.dialogs.LogoutDialog;

public class Fragment_HomeMain extends BaseFragment implements View.OnClickListener {


    View mView;
    RecyclerView recycler_homemain;
    RecyclerView.LayoutManager reLayoutManager;
    RelativeLayout relativefragment;
    private ImageView imageLogout;
    int orientation;

    public Fragment_HomeMain() {


    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Factory that attaches an empty argument bundle before returning the new fragment.
     */
    public static Fragment_HomeMain newInstance() {
        Bundle args = new Bundle();

        Fragment_HomeMain fragment = new Fragment_HomeMain();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_homemain, container, false);
        // Lets this fragment take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);
        init();
        InitializeComponents();
        setVisiblityHeader(true);
        ((HomeContainer) getActivity()).headingReplacement("", 1);

        return mView;
    }

    private void init() {
        relativefragment=(RelativeLayout) mView.findViewById(R.id.relativefragment);
        recycler_homemain=(RecyclerView) mView.findViewById(R.id.recycler_homemain);
        imageLogout=(ImageView) mView.findViewById(R.id.image_logout);
        imageLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoutDialog.show(getActivity());

            }
        });

    }


    private void InitializeComponents() {
        // for grid layout we need to pass
        // span_count as a second parameter
        // in constructor of grid layout manager
        // but here it should be noted that
        // span_count is different for both orientation
        int orientation = this.getActivity().getResources().getConfiguration().orientation;
        // Three columns in landscape and two in portrait; onConfigurationChanged applies the same
        // rule again.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            reLayoutManager = new GridLayoutManager(getActivity(), 3);

        }else {
            reLayoutManager = new GridLayoutManager(getActivity(), 2);


        }
        recycler_homemain.setLayoutManager(reLayoutManager);
        // item size depends on the container's measured size, available only after layout
        relativefragment.post(new Runnable() {
            @Override
            public void run() {
                // Each tile gets a third of the container width and half its height whatever the
                // column count, e.g. a 1080 by 1584 px container gives 360 by 792 px tiles.
                int width=relativefragment.getWidth()/3;
                int height=relativefragment.getHeight()/2;
                HomeMainRecyclerAdapter adapter = new HomeMainRecyclerAdapter(getActivity() ,width ,height);
                recycler_homemain.setAdapter(adapter);
                // The fragment itself receives tile clicks and dispatches them in onClick.
                adapter.setOnClickListener(Fragment_HomeMain.this);
            }
        });
    }

    /**
     * Rebuilds the layout manager and a new adapter for the new orientation, so the grid's columns
     * and tile sizes are reset.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Checks the orientation of the screen
        super.onConfigurationChanged(newConfig);

        Log.e("ORIENTATION",newConfig.orientation+"");



        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {

            reLayoutManager = new GridLayoutManager(getActivity(), 3);
        } else {

            reLayoutManager = new GridLayoutManager(getActivity(), 2);

        }

        recycler_homemain.setLayoutManager(reLayoutManager);

        // Sizes now come from the whole display rather than the container, with 55 dp taken off
        // the height; e.g. a 1920 by 1080 px landscape display at density 3 gives 640 by 375 px
        // tiles (540 minus 165).
        int width = getResources().getDisplayMetrics().widthPixels / 3;
        int height = getResources().getDisplayMetrics().heightPixels / 2;
        height=(int) (height-pxFromDp(getActivity(), 55));
        HomeMainRecyclerAdapter adapter = new HomeMainRecyclerAdapter(getActivity() ,width ,height);
        recycler_homemain.setAdapter(adapter);
        adapter.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The clicked tile's tag is read as its grid position; positions outside 0 to 5 do
        // nothing.
        int pos = (int) view.getTag();
        switch (pos) {
            case 0:

                Fragment f = new Fragment_ChooseSports();

                loadFragment(getActivity(), R.id.frame_comtainer, f, false);



                break;
            case 1:
                f = new Fragment_MainVideos();
                Bundle bundle = new Bundle();
                // The main videos screen is opened with an id argument that is present but null.
                bundle.putString("id", null);
                f.setArguments(bundle);

                loadFragment(getActivity(), R.id.frame_comtainer, f, false);
                break;
            case 2:

                f = new Fragment_SavedVideos();

                loadFragment(getActivity(), R.id.frame_comtainer, f, false);

                break;
            case 3:
                f = new Fragment_Store();
                loadFragment(getActivity(), R.id.frame_comtainer, f, false);
                break;
            case 4:

                f = new Fragment_Setting();
                loadFragment(getActivity(), R.id.frame_comtainer, f, false);
                break;
            case 5:


                f = new Fragment_Proversion();
                loadFragment(getActivity(), R.id.frame_comtainer, f, false);
                break;

        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        FragmentManager fm = getFragmentManager();
        // Because popBackStack is asynchronous, the count still includes the entry the super call
        // is about to remove; with entries A, B, C the entry at index 1 is B, and popping it
        // inclusively leaves only A.
        int id = fm.getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 2).getId();
        fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }

    /**
     * Converts pixels to density-independent pixels by dividing by the display density.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by the display density, so 55 dp is 110 px at density 2.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
