/*
 * Performs an asynchronous login through RestAdapter.userLogin and relays the outcome to
 * OnLoginApiListener. connect stores and enqueues the call, showLoadingDialog optionally blocks
 * the screen meanwhile, and the two Retrofit callbacks choose among success, failure and exception
 * before closing the dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.LoginModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Same request pattern as registration: one asynchronous login call and one listener.
 */
public class LoginApi implements Callback<LoginModel> {

    private OnLoginApiListener mOnLoginApiListener;
    private ProgressDialog mProgressDialog;
    private Call<LoginModel> mCall;

    public LoginApi(OnLoginApiListener onLoginApiListener) {
        this.mOnLoginApiListener = onLoginApiListener;
    }

    /**
     * loginWith is "" for an e-mail login, or the social network's name with an empty password.
     */
    public LoginApi connect(String email, String password, String loginWith) {
        // The three arguments go to userLogin unchanged; no check on empty values is made here.
        mCall = RestAdapter.getAdapter().userLogin(email, password, loginWith);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(isCancellable);
        // Each call builds a new dialog and overwrites mProgressDialog, so dismissLoadingDialog
        // only reaches the most recent one.
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
        if (response.isSuccessful()) {
            LoginModel data = response.body();

            // Failure is a well-formed reply that the server marked as an error; it arrives with
            // its parsed model, unlike the exception path.
            if (data.isError()) {
                mOnLoginApiListener.onLoginApiFailure(data);
            } else {
                mOnLoginApiListener.onLoginApiSuccess(data);
            }
        } else {
            try {
                mOnLoginApiListener.onLoginApiException(response.errorBody().string());
            } catch (IOException e) {
                mOnLoginApiListener.onLoginApiException(e.getMessage());
            }
        }

        // Runs after the listener on every response path, so a listener that opens its own dialog
        // sees the loading one still up until it returns.
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<LoginModel> call, Throwable t) {
        mOnLoginApiListener.onLoginApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnLoginApiListener {
        void onLoginApiSuccess(LoginModel data);

        void onLoginApiFailure(LoginModel data);

        void onLoginApiException(String exception);
    }
}
