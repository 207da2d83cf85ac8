// Stand-in for the Twitter Kit's TwitterAuthClient (sign-in service, not rebuilt): authorize
// answers, on the main thread, as the account in the system property "stubs.twitter.account"
// ("id=...;name=...;email=...", id a number, email may be absent), or fails as a cancelled
// ("cancel") or failed ("error") authorization. Unset, it answers as id 2002, "Twitter User",
// with no e-mail address. The session becomes the session manager's active one.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

public class TwitterAuthClient {

    public static final String ACCOUNT_PROPERTY = "stubs.twitter.account";

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(account, callback);
            }
        });
    }

    /**
     * authorize answers without an activity result, so there is nothing to take here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(String account, Callback<TwitterSession> callback) {
        if ("cancel".equals(account)) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else if ("error".equals(account)) {
            callback.failure(new TwitterException("Authorization failed"));
        } else {
            Map<String, String> fields = new HashMap<>();
            if (account == null || account.trim().isEmpty()) {
                account = "id=2002;name=Twitter User";
            }
            for (String field : account.split(";")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    fields.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
                }
            }
            TwitterSession session = new TwitterSession(Long.parseLong(fields.get("id")), fields.get("name"), fields.get("email"));
            Twitter.getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        }
    }
}
