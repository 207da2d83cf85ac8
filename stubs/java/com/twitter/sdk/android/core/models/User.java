// Stand-in for the Twitter Kit's User model (sign-in service, not rebuilt).
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;
    public final String name;
    public final String email;

    public User(long id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public long getId() {
        return id;
    }
}
