// Stand-in for the Twitter Kit's AccountService (sign-in service, not rebuilt): verifyCredentials
// answers with the session's account, on the main thread, without any network call.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
        return new UserCall(new User(session.getUserId(), session.getUserName(), session.getEmail()));
    }

    /**
     * A call whose response is always the given user.
     */
    private static class UserCall implements Call<User> {

        private final User user;
        private boolean executed, canceled;

        UserCall(User user) {
            this.user = user;
        }

        @Override
        public Response<User> execute() {
            executed = true;
            return Response.success(user);
        }

        @Override
        public void enqueue(final Callback<User> callback) {
            executed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(UserCall.this, Response.success(user));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new UserCall(user);
        }

        /**
         * No HTTP request is made, so there is none to show.
         */
        @Override
        public Request request() {
            return null;
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
