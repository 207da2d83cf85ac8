// Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt): it carries the
// signed-in account, which the stand-in GraphRequest reports as the "me" profile.
package com.facebook;

public final class AccessToken {

    // Each is null when the account setting leaves it out.
    final String userId, name, email, gender;

    public AccessToken(String userId, String name, String email, String gender) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.gender = gender;
    }
}
