/*
 * Turns typed credentials or a social identity into a LoginApi call, with this activity as the
 * listener for every API and social callback. A successful registration goes straight into a login
 * built from the same fields. A successful login stores the login flag, user id and e-mail in
 * Config, then opens HomeContainer and finishes. Failures and exceptions from either API, and
 * social failures, show their message in a SelectItemDialog. The Facebook and TwitterLoginHandler
 * objects are made in onCreate and are handed every onActivityResult, so their sign-in flows can
 * complete.
 */
package com.jaltalia.videoeditor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.models.LoginModel;
import com.jaltalia.videoeditor.models.RegisterModel;
import com.jaltalia.videoeditor.retrofits.api.LoginApi;
import com.jaltalia.videoeditor.retrofits.api.RegisterApi;
import com.jaltalia.videoeditor.social.Facebook;
import com.jaltalia.videoeditor.social.OnSocialLoginListener;
import com.jaltalia.videoeditor.social.SocialUser;
import com.jaltalia.videoeditor.social.TwitterLoginHandler;
import com.jaltalia.videoeditor.ui.dialogs.ForgotDialog;
import com.jaltalia.videoeditor.ui.dialogs.SelectItemDialog;
import com.jaltalia.videoeditor.utils.Validator;

/**
 * Sign-in screen: e-mail sign in or registration, forgotten password, and Facebook or Twitter
 * sign in. Every path ends in a backend login; its success opens the home screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener, OnSocialLoginListener,
        RegisterApi.OnRegisterApiListener, LoginApi.OnLoginApiListener {

    /**
     * The e-mail and password fields are read again in onRegisterApiSuccess, so the login after
     * registration uses what they hold when the answer arrives.
     */
    private EditText edtEmail, edtPassword, edtConfirmPassword;
    private Facebook facebook;
    private TwitterLoginHandler twitterLoginHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtConfirmPassword = (EditText) findViewById(R.id.edt_confirmpassword);
        findViewById(R.id.btn_signin).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_twitter).setOnClickListener(this);
        findViewById(R.id.text_forgotpassword).setOnClickListener(this);

        // Both handlers must exist before any click or activity result, because onClick and
        // onActivityResult call them without a null check.
        facebook = new Facebook(this);
        // Casts this activity to OnSocialLoginListener.
        twitterLoginHandler = new TwitterLoginHandler(this);
    }

    @Override
    public void onClick(View view) {
        // Only the e-mail is trimmed, so spaces in the password count. Both values are read on
        // every click, even for the buttons that don't use them.
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        switch (view.getId()) {
            case R.id.btn_signin:
                // Each check shows its own message when it fails.
                if (Validator.isEmailValid(this, email) && Validator.isValidPassword(this, password)) {
                    // A plain e-mail login passes an empty third argument, while social logins
                    // pass the provider name and an empty password.
                    new LoginApi(this).connect(email, password, "").showLoadingDialog(this, false);
                }
                break;
            case R.id.btn_register:
                String confirm = edtConfirmPassword.getText().toString();
                // Registration also needs the confirmation to pass checkpassword, and the
                // confirmation is sent to the backend as well.
                if (Validator.isEmailValid(this, email) && Validator.isValidPassword(this, password)
                        && Validator.checkpassword(this, password, confirm)) {
                    new RegisterApi(this).connect(email, password, confirm).showLoadingDialog(this, false);
                }
                break;
            case R.id.text_forgotpassword:
                ForgotDialog.show(this);
                break;
            case R.id.btn_facebook:
                facebook.login(this);
                break;
            case R.id.btn_twitter:
                twitterLoginHandler.loginWithTwitter();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity does not look at requestCode itself; every result goes to both social
        // handlers, Facebook first.
        facebook.onActivityResult(requestCode, resultCode, data);
        twitterLoginHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Twitter marks its users "T"; Facebook sets no type. A Twitter user without an e-mail address
     * has already been asked for one by TwitterLoginHandler.
     */
    @Override
    public void onSocialLoginSuccess(SocialUser socialUser) {
        // "T".equals does not fail on a null type, and any type other than "T", null included, is
        // sent as "facebook".
        String loginWith = "T".equals(socialUser.getSocialType()) ? "twitter" : "facebook";
        new LoginApi(this).connect(socialUser.getEmailId(), "", loginWith).showLoadingDialog(this, false);
    }

    @Override
    public void onSocialLoginFailure(String message) {
        new SelectItemDialog(this, message);
    }

    /**
     * A new account is signed in at once with the same credentials.
     */
    @Override
    public void onRegisterApiSuccess(RegisterModel data) {
        new LoginApi(this).connect(edtEmail.getText().toString().trim(), edtPassword.getText().toString(), "")
                .showLoadingDialog(this, false);
    }

    @Override
    public void onRegisterApiFailure(RegisterModel data) {
        new SelectItemDialog(this, data.getMessage());
    }

    @Override
    public void onRegisterApiException(String exception) {
        new SelectItemDialog(this, exception);
    }

    @Override
    public void onLoginApiSuccess(LoginModel data) {
        // SplashActivity opens the sign-in screen only while this flag reads 0, so storing 1 skips
        // this screen on later launches.
        Config.setLogin(this, 1);
        Config.setUserId(this, data.getData().getId());
        Config.setUserEmail(this, data.getData().getEmail());
        startActivity(new Intent(this, HomeContainer.class));
        // Finishing removes the sign-in screen from the back stack, so Back from the home screen
        // does not return here.
        finish();
    }

    @Override
    public void onLoginApiFailure(LoginModel data) {
        new SelectItemDialog(this, data.getMessage());
    }

    @Override
    public void onLoginApiException(String exception) {
        new SelectItemDialog(this, exception);
    }
}
