/*
 * Sends an e-mail and password registration through Retrofit and reports the outcome to a
 * listener. connect enqueues the call with this object as its callback. onResponse or onFailure
 * then chooses success, failure or exception on the listener and afterwards dismisses the loading
 * dialog if it is showing.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.RegisterModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterApi implements Callback<RegisterModel> {

    private static final String TAG = RegisterApi.class.getSimpleName();
    private OnRegisterApiListener mOnRegisterApiListener;
    private ProgressDialog mProgressDialog;
    private Call<RegisterModel> mCall;

    public RegisterApi(OnRegisterApiListener onRegisterApiListener) {
        this.mOnRegisterApiListener = onRegisterApiListener;
    }


	/**
	 * The three strings go to the request unchanged; returning this lets showLoadingDialog be
	 * chained after the call is already queued.
	 */
	public RegisterApi connect(String email, String password, String cnfm_password) {
		mCall = RestAdapter.getAdapter().userRegister(email, password, cnfm_password);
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
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
        // Success here only means a 2xx status; the body's own error flag then decides between the
        // failure and success callbacks.
        if (response.isSuccessful()) {
            RegisterModel data = response.body();

            if (data.isError()) {
                mOnRegisterApiListener.onRegisterApiFailure(data);
            } else {
                mOnRegisterApiListener.onRegisterApiSuccess(data);
            }
        } else {
            try {
                mOnRegisterApiListener.onRegisterApiException(response.errorBody().string());
            } catch (IOException e) {
                mOnRegisterApiListener.onRegisterApiException(e.getMessage());
            }
        }

        // Runs after every branch, including when the error body could not be read, so a response
        // never leaves the dialog showing.
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<RegisterModel> call, Throwable t) {
        // Network errors and cancellation both arrive here, and only the throwable's message is
        // forwarded.
        mOnRegisterApiListener.onRegisterApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnRegisterApiListener {
        void onRegisterApiSuccess(RegisterModel data);

        void onRegisterApiFailure(RegisterModel data);

        void onRegisterApiException(String exception);
    }
}
