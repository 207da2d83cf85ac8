/*
 * Screen with one buy button that asks the update-version service to switch the current user,
 * identified by the user ID from Config, to "pro". On a success callback it shows a confirmation
 * dialog and stores "pro" as the app version in Config. The failure and exception callbacks do
 * nothing.
 */
package com.jaltalia.videoeditor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.models.UpdateVersionModel;
import com.jaltalia.videoeditor.retrofits.api.UpdateVersionApi;
import com.jaltalia.videoeditor.ui.activities.HomeContainer;
import com.jaltalia.videoeditor.ui.dialogs.SelectItemDialog;

public class Fragment_Proversion extends BaseFragment implements UpdateVersionApi.OnUpdateVersionApiListener {

    View mView;
    TextView buyPro;

    UpdateVersionApi updateVersionApi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_provirsion, container, false);
        init();
        InitializeComponents();
        setVisiblityHeader(true);
        ((HomeContainer) getActivity()).headingReplacement("", 2);

        return mView;
    }

    private void init() {
        // This fragment is the listener, so results arrive in the three callbacks below.
        updateVersionApi = new UpdateVersionApi(this);
        buyPro = mView.findViewById(R.id.buypro);
        buyPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is needed for the user ID and the loading dialog, so a tap while
                // detached is ignored.
                if (getActivity() != null) {
                    updateVersionApi.connect(Config.getUserID(getActivity()) ,"pro").showLoadingDialog(getActivity(), false);
                }
            }
        });
    }

    private void InitializeComponents() {

    }


    @Override
    public void onUpdateVersionApiSuccess(UpdateVersionModel data) {
        SelectItemDialog selectItemDialog = new SelectItemDialog(getActivity(), "Successfully purchased.");
        selectItemDialog.show();
        // The local version is saved only after the service reports success.
        Config.setAppVersion(getActivity() , "pro");
    }

    @Override
    public void onUpdateVersionApiFailure(UpdateVersionModel data) {

    }

    @Override
    public void onUpdateVersionApiException(String e) {

    }
}
