/*
 * Fetches GIF object data for a user and feature category asynchronously and passes the result to
 * OnObjectsApiListener. The listener, the pending call and the optional dialog are per-instance
 * fields; connect fills the call, and the Retrofit callbacks read the listener and clear the
 * dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.ObjectsModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the GIF objects of a feature category.
 */
public class ObjectsApi implements Callback<ObjectsModel> {

    private static final String TAG = ObjectsApi.class.getSimpleName();
    private OnObjectsApiListener mOnObjectsApiListener;
    private ProgressDialog mProgressDialog;
    private Call<ObjectsModel> mCall;

    public ObjectsApi(OnObjectsApiListener onObjectsApiListener) {
        this.mOnObjectsApiListener = onObjectsApiListener;
    }

    /**
     * Both strings go to objectdetail in this order, userId then featureCategories, without
     * changes.
     */
    public ObjectsApi connect(String userId, String featureCategories) {
        mCall = RestAdapter.getAdapter().objectdetail(userId, featureCategories);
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
        // Closes only the dialog stored last; when none is showing it does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Stops the pending request; Retrofit then calls onFailure, which notifies the listener and
     * closes the dialog.
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<ObjectsModel> call, Response<ObjectsModel> response) {
        if (response.isSuccessful()) {
            ObjectsModel data = response.body();

            if (data.isError()) {
                mOnObjectsApiListener.onObjectsApiFailure(data);
            } else {
                // Success is reached only when the status is 2xx and the body's error flag is
                // false.
                mOnObjectsApiListener.onObjectsApiSuccess(data);
            }
        } else {
            try {
                mOnObjectsApiListener.onObjectsApiException(response.errorBody().string());
            } catch (IOException e) {
                mOnObjectsApiListener.onObjectsApiException(e.getMessage());
            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<ObjectsModel> call, Throwable t) {
        // Network errors, timeouts and cancellation all arrive here as an exception message.
        mOnObjectsApiListener.onObjectsApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnObjectsApiListener {
        void onObjectsApiSuccess(ObjectsModel data);

        void onObjectsApiFailure(ObjectsModel data);

        void onObjectsApiException(String exception);
    }
}
