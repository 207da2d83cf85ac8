/*
 * Signs a user in with Twitter through Fabric and the Twitter Kit and reports a SocialUser to the
 * listener supplied by the context. The constructor sets up Fabric, the auth client and the auth
 * callback, so the context must be an Activity that implements OnSocialLoginListener.
 * loginWithTwitter reuses an active session or starts authorization, and the activity must forward
 * that result through onActivityResult. Either way getTwitterUserData loads the account. When
 * Twitter returns no usable e-mail, it asks for one in a dialog before reporting success.
 */
package com.jaltalia.videoeditor.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaltalia.videoeditor.ui.dialogs.RequestEmailId;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;

public class TwitterLoginHandler {

	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    /**
     * Used for Fabric setup and, cast to Activity, to start authorization and show the e-mail
     * dialog.
     */
    Context context;

    OnSocialLoginListener socialLoginListner;

    public void setSocialLoginListner(OnSocialLoginListener socialLoginListner) {
        this.socialLoginListner = socialLoginListner;
    }

    TwitterLoginHandler twitterLoginHandler;
	
	public TwitterLoginHandler(Context con) {
        // The cast throws ClassCastException if the context does not implement
        // OnSocialLoginListener.
        setSocialLoginListner((OnSocialLoginListener) con);
        this.context = con;
        TwitterInit();
	}

    // region Twitter
    TwitterAuthClient twitterAuthClient;
    Callback<TwitterSession> callback;

    /**
     * Must run before loginWithTwitter or onActivityResult, since both use the twitterAuthClient
     * created here; calling it from the constructor ensures this.
     */
    private void TwitterInit() {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(context, new Twitter(authConfig));

        twitterAuthClient = new TwitterAuthClient();
        callback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The session is read back from the session manager, not taken from result.
                TwitterSession session = Twitter.getSessionManager().getActiveSession();
                getTwitterUserData(session);
            }

            @Override
            public void failure(TwitterException e) {
                Log.e("Twitter exception : ", e.getMessage());
                if (socialLoginListner != null) {
                    socialLoginListner.onSocialLoginFailure(e.getMessage());
                }
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needed so that authorize can deliver its result to callback.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    public void loginWithTwitter() {
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        if (session != null) {
            getTwitterUserData(session);
        } else {
            twitterAuthClient.authorize((Activity) context, callback);
        }
    }

    public void getTwitterUserData(TwitterSession session) {
        Call<User> userCall = Twitter.getApiClient(session).getAccountService().verifyCredentials(true, false);
        userCall.enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                User user = userResult.data;
                if (user != null) {
                    final SocialUser socilaData = new SocialUser();
                    // Concatenation turns the numeric id into a string, so 12345 becomes "12345".
                    socilaData.setId("" + user.getId());
                    socilaData.setEmailId(user.email);
                    socilaData.setName(user.name);
                    // "T" marks the user as coming from Twitter.
                    socilaData.setSocialType("T");
                    Log.e("Twittersuccess==", socilaData.toString());

                    // Usable means non-null, not blank after trimming, and not the literal text
                    // "null" in any letter case; "  " or "NULL" both lead to the dialog.
                    if(user.email != null && user.email.trim().length() != 0 && !user.email.toLowerCase().equals("null") ){
                        if (socialLoginListner != null) {
                            socialLoginListner.onSocialLoginSuccess(socilaData);
                        }
                    }else{
                        // No usable e-mail from Twitter, so ask the user for one
                        new RequestEmailId(context, socilaData, new RequestEmailId.RequestEmailDialogListner() {
                            @Override
                            public void clickOngo(Dialog dg, SocialUser socilaData) {
                                dg.dismiss();
                                Log.e("Twittersuccess==", socilaData.toString());
                                // Clearing the session means the next loginWithTwitter finds no
                                // active session and authorizes again.
                                Twitter.getSessionManager().clearActiveSession();
                                if (socialLoginListner != null) {
                                    socialLoginListner.onSocialLoginSuccess(socilaData);
                                }

                            }

                            @Override
                            public void clickOncancel(Dialog dg) {
                                // Cancel only closes the dialog; the listener is not called, so
                                // the caller receives neither success nor failure.
                                dg.dismiss();
                            }
                        }).show();
                    }
                } else {
                    // A null user is only logged, and the listener gets no callback.
                    Log.e("TWITTER", "Twittersuccess== user is null");
                }
            }

            @Override
            public void failure(TwitterException e) {
                Log.e("TwitterException==", e.getMessage());
                if (socialLoginListner != null) {
                    socialLoginListner.onSocialLoginFailure(e.getMessage());
                }
            }
        });
    }
}
