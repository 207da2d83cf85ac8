// Stand-in for the Twitter Kit's TwitterSession (sign-in service, not rebuilt): the signed-in
// account, which the stand-in AccountService reports back as the user.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final long userId;
    private final String userName;
    // Null when the account has no e-mail address.
    private final String email;

    public TwitterSession(long userId, String userName, String email) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }
}
