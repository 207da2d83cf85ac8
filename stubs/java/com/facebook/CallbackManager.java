// Stand-in for the Facebook SDK's CallbackManager (sign-in service, not rebuilt): the stand-in
// LoginManager answers without an activity result, so there is never a result to route.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Nothing is pending, so the result is not handled here.
                    return false;
                }
            };
        }
    }
}
