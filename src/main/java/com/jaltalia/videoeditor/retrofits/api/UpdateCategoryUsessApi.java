/*
 * Reports a user's sport category choice to the server asynchronously and returns the reply
 * through OnUpdateCategoryUsessApiListener. connect builds the call with RestAdapter and enqueues
 * it; the Retrofit callbacks notify the listener and close the optional loading dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.UpdateCategoryUsessModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records that the user has chosen a sport category.
 */
public class UpdateCategoryUsessApi implements Callback<UpdateCategoryUsessModel> {

    private static final String TAG = UpdateCategoryUsessApi.class.getSimpleName();
    private OnUpdateCategoryUsessApiListener mOnUpdateCategoryUsessApiListener;
    private ProgressDialog mProgressDialog;
    private Call<UpdateCategoryUsessModel> mCall;

    public UpdateCategoryUsessApi(OnUpdateCategoryUsessApiListener onUpdateCategoryUsessApiListener) {
        this.mOnUpdateCategoryUsessApiListener = onUpdateCategoryUsessApiListener;
    }

    /**
     * userId and sportCategoryId go to updateCategoryUses unchanged, in that order.
     */
    public UpdateCategoryUsessApi connect(String userId, String sportCategoryId) {
        mCall = RestAdapter.getAdapter().updateCategoryUses(userId, sportCategoryId);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        // The isCancellable choice only affects Back on the dialog; it does not tie the dialog to
        // cancel.
        mProgressDialog.setCancelable(isCancellable);
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void cancel() {
        // Stopping the call triggers onFailure, so callers still receive an exception callback
        // after cancel.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<UpdateCategoryUsessModel> call, Response<UpdateCategoryUsessModel> response) {
        if (response.isSuccessful()) {
            UpdateCategoryUsessModel data = response.body();

            // A 2xx body with its error flag set counts as a failure and is handed over whole, not
            // as text.
            if (data.isError()) {
                mOnUpdateCategoryUsessApiListener.onUpdateCategoryUsessApiFailure(data);
            } else {
                mOnUpdateCategoryUsessApiListener.onUpdateCategoryUsessApiSuccess(data);
            }
        } else {
            try {
                // Error statuses give no model, so the body is read as text for the exception
                // callback.
                mOnUpdateCategoryUsessApiListener.onUpdateCategoryUsessApiException(response.errorBody().string());
            } catch (IOException e) {

            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<UpdateCategoryUsessModel> call, Throwable t) {
        // Transport failure or cancellation; the message can be null.
        mOnUpdateCategoryUsessApiListener.onUpdateCategoryUsessApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnUpdateCategoryUsessApiListener {
        void onUpdateCategoryUsessApiSuccess(UpdateCategoryUsessModel data);

        void onUpdateCategoryUsessApiFailure(UpdateCategoryUsessModel data);

        void onUpdateCategoryUsessApiException(String exception);
    }
}
