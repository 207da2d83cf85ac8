/*
 * Tells the server, in the background, which app version a user now runs, and relays the reply to
 * OnUpdateVersionApiListener. The caller supplies the listener, calls connect and may show a
 * loading dialog; the Retrofit callbacks choose a listener method and then dismiss that dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.UpdateVersionModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's new app version to the server.
 */
public class UpdateVersionApi implements Callback<UpdateVersionModel> {

    private static final String TAG = UpdateVersionApi.class.getSimpleName();
    private OnUpdateVersionApiListener mOnUpdateVersionApiListener;
    private ProgressDialog mProgressDialog;
    private Call<UpdateVersionModel> mCall;

    public UpdateVersionApi(OnUpdateVersionApiListener onUpdateVersionApiListener) {
        this.mOnUpdateVersionApiListener = onUpdateVersionApiListener;
    }

    /**
     * Returns this so showLoadingDialog can be chained; with Retrofit's default main-thread
     * callbacks the dialog is up before any callback can close it.
     */
    public UpdateVersionApi connect(String userId, String appVersion) {
        mCall = RestAdapter.getAdapter().updateVersion(userId, appVersion);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        // A new dialog is built each time; only this latest one is closed by dismissLoadingDialog.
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
        // Does nothing before connect; afterwards Retrofit reports the cancellation through
        // onFailure.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<UpdateVersionModel> call, Response<UpdateVersionModel> response) {
        if (response.isSuccessful()) {
            UpdateVersionModel data = response.body();

            // HTTP success alone is not enough: the body's error flag sends the reply to the
            // failure callback.
            if (data.isError()) {
                mOnUpdateVersionApiListener.onUpdateVersionApiFailure(data);
            } else {
                mOnUpdateVersionApiListener.onUpdateVersionApiSuccess(data);
            }
        } else {
            try {
                mOnUpdateVersionApiListener.onUpdateVersionApiException(response.errorBody().string());
            } catch (IOException e) {

            }
        }

        // Every response path ends here, after the listener has been called.
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<UpdateVersionModel> call, Throwable t) {
        mOnUpdateVersionApiListener.onUpdateVersionApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnUpdateVersionApiListener {
        void onUpdateVersionApiSuccess(UpdateVersionModel data);

        void onUpdateVersionApiFailure(UpdateVersionModel data);

        void onUpdateVersionApiException(String exception);
    }
}
