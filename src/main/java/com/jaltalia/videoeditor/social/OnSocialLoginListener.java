/*
 * Receives the outcome of a social login: a built user, or a message.
 */
package com.jaltalia.videoeditor.social;

public interface OnSocialLoginListener {
    void onSocialLoginSuccess(SocialUser socialUser);

    void onSocialLoginFailure(String message);
}
