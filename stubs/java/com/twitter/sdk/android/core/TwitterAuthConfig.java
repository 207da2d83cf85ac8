// Stand-in for the Twitter Kit's TwitterAuthConfig (sign-in service, not rebuilt): the key pair is
// not used, as no Twitter server is asked.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
