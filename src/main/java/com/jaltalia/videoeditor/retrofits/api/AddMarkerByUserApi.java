/*
 * Uploads a marker as a multipart request with a PNG file part and passes the parsed result to a
 * listener. connect builds the call and enqueues it with this object as the Retrofit callback.
 * onResponse or onFailure then picks one of three listener methods and afterwards closes the
 * loading dialog if one is showing. The stored call lets cancel stop the request.
 */
package com.jaltalia.videoeditor.retrofits.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltalia.videoeditor.models.AddMarkerByUserModel;
import com.jaltalia.videoeditor.retrofits.RestAdapter;
import com.jaltalia.videoeditor.retrofits.RetrofitUtils;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMarkerByUserApi implements Callback<AddMarkerByUserModel> {

    private static final String TAG = AddMarkerByUserApi.class.getSimpleName();
    private OnAddMarkerByUserApiListener mOnAddMarkerByUserApiListener;
    private ProgressDialog mProgressDialog;
    private Call<AddMarkerByUserModel> mCall;

    public AddMarkerByUserApi(OnAddMarkerByUserApiListener onAddMarkerByUserApiListener) {
        this.mOnAddMarkerByUserApiListener = onAddMarkerByUserApiListener;
    }




    /**
     * The map entries become the text parts, and the image at imagepath is sent as a part named
     * "logo" typed as PNG. Returning this lets a caller chain showLoadingDialog.
     */
    public AddMarkerByUserApi connect( HashMap<String,String> map,String imagepath) {
        mCall = RestAdapter.getAdapter().addMarker(RetrofitUtils.createMultipartRequest(map),RetrofitUtils.createFilePart("logo", imagepath, RetrofitUtils.MEDIA_TYPE_IMAGE_PNG));
        mCall.enqueue(this);
        return this;
    }



    /**
     * Each call creates a new dialog and overwrites the field, so dismissLoadingDialog reaches
     * only the latest one.
     */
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

    /**
     * Retrofit reports a cancelled call through onFailure, so the listener still receives an
     * exception callback.
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void onResponse(Call<AddMarkerByUserModel> call, Response<AddMarkerByUserModel> response) {
        // A 2xx status still splits on the body's error flag: true goes to the failure callback,
        // false to the success callback.
        if (response.isSuccessful()) {
            AddMarkerByUserModel data = response.body();

            if (data.isError()) {
                mOnAddMarkerByUserApiListener.onAddMarkerByUserApiFailure(data);
            } else {
                mOnAddMarkerByUserApiListener.onAddMarkerByUserApiSuccess(data);
            }
        } else {
            // For a non-2xx status the raw error body text is passed on; if reading it throws, the
            // read error's message is passed instead.
            try {
                mOnAddMarkerByUserApiListener.onAddMarkerByUserApiException(response.errorBody().string());
            } catch (IOException e) {
                mOnAddMarkerByUserApiListener.onAddMarkerByUserApiException(e.getMessage());
            }
        }

        dismissLoadingDialog();
    }

    @Override
    public void onFailure(Call<AddMarkerByUserModel> call, Throwable t) {
        mOnAddMarkerByUserApiListener.onAddMarkerByUserApiException(t.getMessage());

        dismissLoadingDialog();
    }

    public interface OnAddMarkerByUserApiListener {
        void onAddMarkerByUserApiSuccess(AddMarkerByUserModel data);

        void onAddMarkerByUserApiFailure(AddMarkerByUserModel data);

        void onAddMarkerByUserApiException(String exception);
    }
}
