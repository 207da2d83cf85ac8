// Stand-in for the Facebook SDK's GraphRequest (sign-in service, not rebuilt): the "me" request
// answers with the account held by the access token, without any network call.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The requested fields are not looked at: the answer always holds id, name, email and gender,
     * each only when the account has it.
     */
    public void setParameters(Bundle parameters) {
    }

    /**
     * The profile arrives on the main thread, as the SDK's own answer does.
     */
    public GraphRequestAsyncTask executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    // put with a null value leaves the key out.
                    object.put("id", accessToken.userId);
                    object.put("name", accessToken.name);
                    object.put("email", accessToken.email);
                    object.put("gender", accessToken.gender);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(object, new GraphResponse());
            }
        });
        return new GraphRequestAsyncTask();
    }
}
