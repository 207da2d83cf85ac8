/*
 * Loads the marker list for a given app version and sport on a background request and forwards the
 * reply to OnMarkerListApiListener. connect keeps the enqueued call so cancel can stop it; the
 * optional loading dialog is closed from onResponse or onFailure once the listener has been told.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.MarkerListModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the markers offered for one sport and app version.
 */
public class MarkerListApi implements Callback<MarkerListModel> {

    private static final String TAG = MarkerListApi.class.getSimpleName();
    private OnMarkerListApiListener mOnMarkerListApiListener;
    private ProgressDialog mProgressDialog;
    private Call<MarkerListModel> mCall;

    public MarkerListApi(OnMarkerListApiListener onMarkerListApiListener) {
        this.mOnMarkerListApiListener = onMarkerListApiListener;
    }

    /**
     * Argument order matters: appVersion comes first and sportid second, both passed straight to
     * markerList.
     */
    public MarkerListApi connect(String appVersion, String sportid) {
        mCall = RestAdapter.getAdapter().markerList(appVersion, sportid);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(isCancellable);
        // show needs a Context that can host a window, such as a running Activity.
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void cancel() {
        // Before connect mCall is null and cancel does nothing; after it, Retrofit routes the
        // cancellation through onFailure.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<MarkerListModel> call, Response<MarkerListModel> response) {
        if (response.isSuccessful()) {
            MarkerListModel data = response.body();

            if (data.isError()) {
                mOnMarkerListApiListener.onMarkerListApiFailure(data);
            } else {
                mOnMarkerListApiListener.onMarkerListApiSuccess(data);
            }
        } else {
            try {
                // Non-2xx replies carry no model, so the listener gets the error body as plain
                // text.
                mOnMarkerListApiListener.onMarkerListApiException(response.errorBody().string());
            } catch (IOException e) {
                mOnMarkerListApiListener.onMarkerListApiException(e.getMessage());
            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<MarkerListModel> call, Throwable t) {
        // Covers transport errors and cancellation; Throwable.getMessage may be null, so the
        // listener must accept a null string.
        mOnMarkerListApiListener.onMarkerListApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnMarkerListApiListener {
        void onMarkerListApiSuccess(MarkerListModel data);

        void onMarkerListApiFailure(MarkerListModel data);

        void onMarkerListApiException(String exception);
    }
}
