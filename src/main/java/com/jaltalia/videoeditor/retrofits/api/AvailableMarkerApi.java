/*
 * Requests the user's marker allowance asynchronously through RestAdapter and reports the outcome
 * through OnAvailableMarkerApiListener. connect enqueues the call, an optional progress dialog
 * covers the wait, and onResponse or onFailure picks one listener method and then closes the
 * dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.AvailableMarkerModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches how many markers the user may still create.
 */
public class AvailableMarkerApi implements Callback<AvailableMarkerModel> {

    private static final String TAG = AvailableMarkerApi.class.getSimpleName();
    private OnAvailableMarkerApiListener mOnAvailableMarkerApiListener;
    private ProgressDialog mProgressDialog;
    /**
     * Set by connect and read by cancel; null until connect runs.
     */
    private Call<AvailableMarkerModel> mCall;

    public AvailableMarkerApi(OnAvailableMarkerApiListener onAvailableMarkerApiListener) {
        this.mOnAvailableMarkerApiListener = onAvailableMarkerApiListener;
    }

    /**
     * Returns this for chaining; Retrofit on Android delivers callbacks on the main thread by
     * default, so showLoadingDialog called right after connect on that thread shows the dialog
     * before any callback can close it.
     */
    public AvailableMarkerApi connect(String userId) {
        mCall = RestAdapter.getAdapter().availableMarkers(userId);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(isCancellable);
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void cancel() {
        if (mCall != null) {
            // Retrofit reports a cancelled call through onFailure, so the listener still gets an
            // exception callback and the dialog closes.
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<AvailableMarkerModel> call, Response<AvailableMarkerModel> response) {
        if (response.isSuccessful()) {
            AvailableMarkerModel data = response.body();

            // A 2xx reply may still flag an error in its body; that case goes to the failure
            // callback with the parsed model.
            if (data.isError()) {
                mOnAvailableMarkerApiListener.onAvailableMarkerApiFailure(data);
            } else {
                mOnAvailableMarkerApiListener.onAvailableMarkerApiSuccess(data);
            }
        } else {
            try {
                mOnAvailableMarkerApiListener.onAvailableMarkerApiException(response.errorBody().string());
            } catch (IOException e) {

            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<AvailableMarkerModel> call, Throwable t) {
        mOnAvailableMarkerApiListener.onAvailableMarkerApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnAvailableMarkerApiListener {
        void onAvailableMarkerApiSuccess(AvailableMarkerModel data);

        void onAvailableMarkerApiFailure(AvailableMarkerModel data);

        void onAvailableMarkerApiException(String exception);
    }
}
