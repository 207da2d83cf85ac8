/*
 * Posts a password-reset request for an e-mail address without blocking the caller and hands the
 * reply to OnForgotPasswordApiListener. The listener is fixed at construction; connect enqueues
 * the call, and whichever Retrofit callback fires chooses the listener method and then closes any
 * loading dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.ForgotPasswordModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to send a password reset to the given e-mail address.
 */
public class ForgotPasswordApi implements Callback<ForgotPasswordModel> {

    private static final String TAG = ForgotPasswordApi.class.getSimpleName();
    private OnForgotPasswordApiListener mOnForgotPasswordApiListener;
    private ProgressDialog mProgressDialog;
    private Call<ForgotPasswordModel> mCall;

    public ForgotPasswordApi(OnForgotPasswordApiListener onForgotPasswordApiListener) {
        this.mOnForgotPasswordApiListener = onForgotPasswordApiListener;
    }

    public ForgotPasswordApi connect(String email) {
        mCall = RestAdapter.getAdapter().forgotPassword(email);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        // With isCancellable true, Back only closes the dialog; the request keeps running and the
        // listener is still called.
        mProgressDialog.setCancelable(isCancellable);
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        // The null check covers callers that never showed a dialog; isShowing skips one the user
        // already dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
        // isSuccessful means an HTTP status in the 200s; other statuses have no parsed body, hence
        // the error-body branch.
        if (response.isSuccessful()) {
            ForgotPasswordModel data = response.body();

            if (data.isError()) {
                mOnForgotPasswordApiListener.onForgotPasswordApiFailure(data);
            } else {
                mOnForgotPasswordApiListener.onForgotPasswordApiSuccess(data);
            }
        } else {
            try {
                // The raw error body text is passed through unparsed; string() consumes the body,
                // so it cannot be read a second time.
                mOnForgotPasswordApiListener.onForgotPasswordApiException(response.errorBody().string());
            } catch (IOException e) {
                // If reading the error body fails, the I/O error's message is sent to the same
                // callback instead.
                mOnForgotPasswordApiListener.onForgotPasswordApiException(e.getMessage());
            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
        mOnForgotPasswordApiListener.onForgotPasswordApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnForgotPasswordApiListener {
        void onForgotPasswordApiSuccess(ForgotPasswordModel data);

        void onForgotPasswordApiFailure(ForgotPasswordModel data);

        void onForgotPasswordApiException(String exception);
    }
}
