/*
 * Base for the app's screens: helpers that replace the fragment in a container view of the host
 * activity, with or without a back stack entry, plus a default back handler and a relay that shows
 * or hides the HomeContainer header.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaltalia.videoeditor.ui.activities.HomeContainer;

public class BaseFragment extends Fragment {

        /**
         * Replaces the container's content with no tag and no back stack entry, so Back will not
         * return to the fragment it replaced.
         */
        public  void  loadfragmentWothoutBackStack(FragmentActivity activity, int viewResourceId, Fragment fragment,
                                              boolean withAnimation)
        {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(viewResourceId, fragment);
            fragmentTransaction.commit();
        }
    public  void  loadFragment(FragmentActivity activity, int viewResourceId, Fragment fragment,
                               boolean withAnimation)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment's simple class name is used both as its tag and as its back stack entry
        // name.
        fragmentTransaction.replace(viewResourceId, fragment,fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
    }


    public void onBackPressed() {

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();

    }

    public boolean onActivityBackPres() {

        return false;
    }


    public void setVisiblityHeader(boolean visible)
    {
        // Does nothing when detached; otherwise the cast requires the host activity to be a
        // HomeContainer.
        if(getActivity()!=null) {

            ((HomeContainer) getActivity()).setVisiblityHeader(visible);
        }
    }

}
