/*
 * Loads the team and single sport categories for a user in the background and hands them to
 * OnSportsCategoriesApiListener. The listener is set once; connect stores the enqueued call for
 * cancel, and the Retrofit callbacks route each reply to success, failure or exception before
 * closing the loading dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.SportCategoriesModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the user's team and single sport categories.
 */
public class SportsCategoriesApi implements Callback<SportCategoriesModel> {

    private static final String TAG = SportsCategoriesApi.class.getSimpleName();
    private OnSportsCategoriesApiListener mOnSportsCategoriesApiListener;
    private ProgressDialog mProgressDialog;
    private Call<SportCategoriesModel> mCall;

    public SportsCategoriesApi(OnSportsCategoriesApiListener onSportsCategoriesApiListener) {
        this.mOnSportsCategoriesApiListener = onSportsCategoriesApiListener;
    }

    /**
     * Must run before cancel has anything to stop; returning this lets showLoadingDialog follow in
     * the same expression.
     */
    public SportsCategoriesApi connect(String userId) {
        mCall = RestAdapter.getAdapter().sportCategories(userId);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        // A non-cancellable dialog stays up until a callback calls dismissLoadingDialog.
        mProgressDialog.setCancelable(isCancellable);
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // isShowing avoids dismissing a dialog the user already closed with Back.
            mProgressDialog.dismiss();
        }
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<SportCategoriesModel> call, Response<SportCategoriesModel> response) {
        if (response.isSuccessful()) {
            // Only reached on a 2xx status; the body's isError flag then picks between the failure
            // and success callbacks.
            SportCategoriesModel data = response.body();

            if (data.isError()) {
                mOnSportsCategoriesApiListener.onSportsCategoriesApiFailure(data);
            } else {
                mOnSportsCategoriesApiListener.onSportsCategoriesApiSuccess(data);
            }
        } else {
            try {
                mOnSportsCategoriesApiListener.onSportsCategoriesApiException(response.errorBody().string());
            } catch (IOException e) {
                // Reading the error body can throw; its message then replaces the body text.
                mOnSportsCategoriesApiListener.onSportsCategoriesApiException(e.getMessage());
            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<SportCategoriesModel> call, Throwable t) {
        mOnSportsCategoriesApiListener.onSportsCategoriesApiException(t.getMessage());

        // Closing the dialog after the listener call keeps the same order as onResponse.
        dismissLoadingDialog();
    }

    public interface OnSportsCategoriesApiListener {
        void onSportsCategoriesApiSuccess(SportCategoriesModel data);

        void onSportsCategoriesApiFailure(SportCategoriesModel data);

        void onSportsCategoriesApiException(String exception);
    }
}
