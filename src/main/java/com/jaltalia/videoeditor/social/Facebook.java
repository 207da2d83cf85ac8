/*
 * Logs a user in through the Facebook SDK in two steps and turns the profile into a SocialUser for
 * an OnSocialLoginListener. login asks for read permissions and registers this object as the
 * callback, and the host activity must forward its results through onActivityResult. The first
 * onSuccess, while mActivity is still set, clears it and asks for publish permissions. The second
 * onSuccess fetches the profile with a Graph request. Results and failures are posted to the main
 * thread before they reach the listener.
 */
package com.jaltalia.videoeditor.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook implements FacebookCallback<LoginResult> {

    private static final String TAG = "Facebook";
    private static final String FACEBOOK_LOGIN = "Facebook Login";
    private static final String SUCCESS = "Success";
    private static final String ERROR = "Error";
    private static final String GRAPH_OBJECT = "graphObject";
    private static final String EMAIL = "email";
    private static final String ID = "id";
    private static final String GENDER = "gender";
    private static final String NAME = "name";
    private static final String CANCELLED = "Cancelled";
    private static final String SHA = "SHA";
    private static final String MY_KEY_HASH = "MY KEY HASH";
    /**
     * Read permissions requested in the first login step.
     */
    private final List<String> permissionNeeds =
            Arrays.asList("email", "public_profile", "user_friends", "user_likes");
    /**
     * Publish permission requested in the second step, once the read login has succeeded.
     */
    private final List<String> permissionRequired =
            Arrays.asList("publish_actions");
    private OnSocialLoginListener mOnSocialLoginListener;

    private CallbackManager mCallbackManager;

    /**
     * Set by login and cleared by the first onSuccess; whether it is null is what tells the two
     * login steps apart.
     */
    private Activity mActivity;

    public Facebook(OnSocialLoginListener onSocialLoginListener){
        this.mOnSocialLoginListener = onSocialLoginListener;
    }

    /**
     * Hashes the signing certificate with SHA, logs it and returns it as Base64. The loop returns
     * on its first pass, so only the first signature is used. An unknown package, a missing
     * algorithm or an empty signature array gives null.
     */
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance(SHA);
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e(MY_KEY_HASH, keyHash);
                return keyHash;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return null;
    }

    /**
     * A fresh callback manager is created but nothing is registered on it, so results forwarded
     * afterwards reach no callback until login runs again.
     */
    public void logout(Context context) {
        FacebookSdk.sdkInitialize(context);
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().logOut();
    }

    /**
     * The context must be an Activity, otherwise the cast throws. Each call replaces the callback
     * manager, so onActivityResult forwards to the latest one. The publish permissions are asked
     * for once the read login has succeeded.
     */
    public void login(Context context) {
        FacebookSdk.sdkInitialize(context);
        mCallbackManager = CallbackManager.Factory.create();
        mActivity = (Activity) context;
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, permissionNeeds);
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.e(FACEBOOK_LOGIN, SUCCESS);
        if (mActivity != null) {
            Activity activity = mActivity;
            // Clearing the field before the publish request makes the next onSuccess take the
            // profile branch below.
            mActivity = null;
            LoginManager.getInstance().logInWithPublishPermissions(activity, permissionRequired);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph call returned no data; routing it through
                        // onError reports a failure with the message "Error".
                        if (object == null) {
                            onError(new FacebookException(ERROR));
                            return;
                        }
                        onLoginResultRetrieved(object);
                        Log.e(TAG, object.toString());
                    }
                });

        Bundle parameters = new Bundle();
        // birthday is requested, but onLoginResultRetrieved reads only id, gender, email and name.
        parameters.putString("fields", "id, name, email, gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        Log.e(FACEBOOK_LOGIN, CANCELLED);
        // Posting to the main looper keeps every listener callback on the UI thread, whichever
        // thread the SDK used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mOnSocialLoginListener.onSocialLoginFailure(CANCELLED);
            }
        });
    }

    @Override
    public void onError(final FacebookException error) {
        Log.e(FACEBOOK_LOGIN, ERROR + ": " + error.getMessage());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mOnSocialLoginListener.onSocialLoginFailure(error.getMessage());
            }
        });
    }

    private void onLoginResultRetrieved(final JSONObject jsonObject) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getString throws when a key is absent. A profile without, for example, an
                    // email or gender therefore ends in onSocialLoginFailure with the exception
                    // text, not in a partial user.
                    final String id = jsonObject.getString(ID);
                    final String gender = jsonObject.getString(GENDER);
                    final String email = jsonObject.getString(EMAIL);
                    final String name = jsonObject.getString(NAME);

                    SocialUser facebookUser = new SocialUser();
                    facebookUser.setId(id);
                    facebookUser.setGender(gender);
                    facebookUser.setEmailId(email);
                    facebookUser.setName(name);

                    mOnSocialLoginListener.onSocialLoginSuccess(facebookUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    mOnSocialLoginListener.onSocialLoginFailure(e.toString());
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Null until login or logout has run, so results that arrive earlier are dropped.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
