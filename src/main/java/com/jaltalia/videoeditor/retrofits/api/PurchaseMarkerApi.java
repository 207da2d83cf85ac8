/*
 * Sends a marker purchase request for one user in the background and reports back through
 * OnPurchaseMarkerApiListener. Callers construct it with a listener, call connect, optionally show
 * the loading dialog, and may cancel; the Retrofit callbacks then pick a listener method and close
 * the dialog.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.PurchaseMarkerModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to sell the user more markers.
 */
public class PurchaseMarkerApi implements Callback<PurchaseMarkerModel> {

    private static final String TAG = PurchaseMarkerApi.class.getSimpleName();
    private OnPurchaseMarkerApiListener mOnPurchaseMarkerApiListener;
    private ProgressDialog mProgressDialog;
    private Call<PurchaseMarkerModel> mCall;

    public PurchaseMarkerApi(OnPurchaseMarkerApiListener onPurchaseMarkerApiListener) {
        this.mOnPurchaseMarkerApiListener = onPurchaseMarkerApiListener;
    }

    /**
     * Returns this, so construction, connect and showLoadingDialog can be chained in one
     * expression on the main thread.
     */
    public PurchaseMarkerApi connect(String userId) {
        mCall = RestAdapter.getAdapter().purchaseMarker(userId);
        mCall.enqueue(this);

        return this;
    }

    public void showLoadingDialog(Context context, boolean isCancellable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        // If isCancellable is true the user can close the dialog with Back, but the purchase call
        // still completes and reaches the listener.
        mProgressDialog.setCancelable(isCancellable);
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void cancel() {
        // The call is only cancelled on the client; a request already sent may still be processed
        // by the server.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<PurchaseMarkerModel> call, Response<PurchaseMarkerModel> response) {
        if (response.isSuccessful()) {
            PurchaseMarkerModel data = response.body();

            if (data.isError()) {
                // The server's own error flag wins over the HTTP status: a 2xx reply with isError
                // set goes to the failure callback.
                mOnPurchaseMarkerApiListener.onPurchaseMarkerApiFailure(data);
            } else {
                mOnPurchaseMarkerApiListener.onPurchaseMarkerApiSuccess(data);
            }
        } else {
            try {
                mOnPurchaseMarkerApiListener.onPurchaseMarkerApiException(response.errorBody().string());
            } catch (IOException e) {

            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<PurchaseMarkerModel> call, Throwable t) {
        mOnPurchaseMarkerApiListener.onPurchaseMarkerApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnPurchaseMarkerApiListener {
        void onPurchaseMarkerApiSuccess(PurchaseMarkerModel data);

        void onPurchaseMarkerApiFailure(PurchaseMarkerModel data);

        void onPurchaseMarkerApiException(String exception);
    }
}
