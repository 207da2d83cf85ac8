// Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt): a login answers,
// on the main thread, as the account in the system property "stubs.facebook.account"
// ("id=...;name=...;email=...", optionally ";gender=..."), or cancels ("cancel") or fails
// ("error"). Unset, it answers as id 1001, "Facebook User", fb.user@example.com.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    public static final String ACCOUNT_PROPERTY = "stubs.facebook.account";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private AccessToken accessToken;
    private int requests;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    /**
     * The answer goes to the callback registered last, read when the answer is delivered.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        accessToken = null;
    }

    /**
     * A login asked for while another is still pending replaces it, so the read and publish
     * requests made together give one answer.
     */
    private void logIn() {
        final int request = ++requests;
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request == requests && callback != null) {
                    answer(account);
                }
            }
        });
    }

    private void answer(String account) {
        if ("cancel".equals(account)) {
            callback.onCancel();
        } else if ("error".equals(account)) {
            callback.onError(new FacebookException("Facebook login failed"));
        } else {
            Map<String, String> fields = new HashMap<>();
            if (account == null || account.trim().isEmpty()) {
                account = "id=1001;name=Facebook User;email=fb.user@example.com";
            }
            for (String field : account.split(";")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    fields.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
                }
            }
            String gender = fields.containsKey("gender") ? fields.get("gender") : "";
            accessToken = new AccessToken(fields.get("id"), fields.get("name"), fields.get("email"), gender);
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
