/*
 * Retrieves sound-effect data for a user and feature category asynchronously and delivers it to
 * OnSoundEffectApiListener. connect creates and enqueues the Retrofit call; whichever of
 * onResponse or onFailure runs decides the listener method, then dismisses any loading dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.SoundEffectModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the sound effects of a feature category.
 */
public class SoundEffectApi implements Callback<SoundEffectModel> {

    private static final String TAG = SoundEffectApi.class.getSimpleName();
    private OnSoundEffectApiListener mOnSoundEffectApiListener;
    private ProgressDialog mProgressDialog;
    private Call<SoundEffectModel> mCall;

    public SoundEffectApi(OnSoundEffectApiListener onSoundEffectApiListener) {
        this.mOnSoundEffectApiListener = onSoundEffectApiListener;
    }

    /**
     * Each connect replaces mCall, so if connect is called twice, cancel can stop only the latest
     * request.
     */
    public SoundEffectApi connect(String userId, String featureCategories) {
        mCall = RestAdapter.getAdapter().soundeffects(userId, featureCategories);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(isCancellable);
        // Indeterminate, so the dialog shows a spinner with no progress value.
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Cancellation is reported: Retrofit invokes onFailure, so the listener hears of it and the
     * dialog closes.
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<SoundEffectModel> call, Response<SoundEffectModel> response) {
        if (response.isSuccessful()) {
            SoundEffectModel data = response.body();

            if (data.isError()) {
                mOnSoundEffectApiListener.onSoundEffectApiFailure(data);
            } else {
                mOnSoundEffectApiListener.onSoundEffectApiSuccess(data);
            }
        } else {
            try {
                // An HTTP error status skips the model entirely; the listener receives the error
                // body as a string.
                mOnSoundEffectApiListener.onSoundEffectApiException(response.errorBody().string());
            } catch (IOException e) {
                // A failed read of that body still produces an exception callback, carrying the
                // I/O error's message.
                mOnSoundEffectApiListener.onSoundEffectApiException(e.getMessage());
            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<SoundEffectModel> call, Throwable t) {
        mOnSoundEffectApiListener.onSoundEffectApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnSoundEffectApiListener {
        void onSoundEffectApiSuccess(SoundEffectModel data);

        void onSoundEffectApiFailure(SoundEffectModel data);

        void onSoundEffectApiException(String exception);
    }
}
