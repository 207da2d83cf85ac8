/*
 * Drives the sign-in screen against a local test backend. Each test types into the email, password
 * and confirm fields through enter and taps a button through click. It then either reads a dialog
 * message through shown, polling with TestBackend.waitFor when the answer comes from the server,
 * or waits through assertSignedInAs for the stored login flag to reach 1. The Facebook and Twitter
 * tests set stub accounts as system properties; tearDown clears both, so no account carries into
 * the next test.
 */
package com.jaltalia.videoeditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;
import com.jaltalia.videoeditor.TestBackend;
import com.jaltalia.videoeditor.customerprefs.Config;
import com.jaltalia.videoeditor.ui.dialogs.ForgotDialog;
import com.jaltalia.videoeditor.ui.dialogs.RequestEmailId;
import com.jaltalia.videoeditor.utils.Validator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The backend is started before the activity is built. setup() takes the activity through
        // create, start and resume, so its views exist and can be found by id.
        TestBackend.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removes the stub accounts set by the social sign-in tests, so a later test sees neither
        // property.
        System.clearProperty("stubs.facebook.account");
        System.clearProperty("stubs.twitter.account");
    }

    @Test
    public void signsInWithEmailAndPasswordAndShowsServerMessageForWrongPassword() throws Exception {
        // The server's answer to a wrong password arrives asynchronously in a dialog, so the test
        // polls for it before checking that the login flag is still 0.
        enter("demo@example.com", "wrong123", "");
        click(R.id.btn_signin);
        TestBackend.waitFor(() -> "Invalid email or password".equals(shown(R.id.message)));
        assertEquals(0, Config.getLogin(activity));

        // The same address with the right password must sign in, and the stored user id must be
        // "1".
        enter("demo@example.com", "demo1234", "");
        click(R.id.btn_signin);
        assertSignedInAs("demo@example.com");
        assertEquals("1", Config.getUserID(activity));
    }

    @Test
    public void badEmailOrShortPasswordShowsValidatorMessage() {
        // Validator messages are asserted without waitFor, so the click must show them at once,
        // before any server round trip.
        enter("demo.example.com", "demo1234", "");
        click(R.id.btn_signin);
        assertEquals(activity.getString(R.string.enter_valid_email), shown(R.id.txtDescription_auth));

        // Five characters fails the password rule. Neither failed attempt may start another
        // activity.
        enter("demo@example.com", "12345", "");
        click(R.id.btn_signin);
        assertEquals(activity.getString(R.string.password_must_error_msg), shown(R.id.txtDescription_auth));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Validator is also called directly: an empty rating returns false and writes its prompt
        // into the same description view.
        assertFalse(Validator.checkFeedback(activity, "", "Great app"));
        assertEquals("Please Give Rating", shown(R.id.txtDescription_auth));
    }

    @Test
    public void registersAndSignsInTheNewAccount() throws Exception {
        // The nanoTime suffix gives a new address on each run, keeping it apart from the
        // already-registered demo address used below.
        String email = "new" + System.nanoTime() + "@example.com";
        enter(email, "secret1", "secret1");
        click(R.id.btn_register);
        assertSignedInAs(email);
    }

    @Test
    public void registerRejectsUnequalPasswordsAndTakenEmail() throws Exception {
        // A confirm that differs from the password is refused with a local message, without
        // waiting for the backend.
        enter("other@example.com", "secret1", "secret2");
        click(R.id.btn_register);
        assertEquals("Password and ConfirmPassword must be same", shown(R.id.txtDescription_auth));

        // The demo address already exists on the backend, so registering it shows the server's
        // message and leaves the login flag at 0.
        enter("demo@example.com", "secret1", "secret1");
        click(R.id.btn_register);
        TestBackend.waitFor(() -> "This email is already registered".equals(shown(R.id.message)));
        assertEquals(0, Config.getLogin(activity));
    }

    @Test
    public void forgotPasswordShowsServerAnswer() throws Exception {
        // The forgot-password link must open a ForgotDialog. Its send button answers with a toast,
        // so the test waits for any toast before reading its text.
        click(R.id.text_forgotpassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForgotDialog);
        ((EditText) dialog.findViewById(R.id.edt_ForgotPassword)).setText("demo@example.com");
        dialog.findViewById(R.id.text_send).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password reset instructions have been sent to demo@example.com",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signsInWithFacebook() throws Exception {
        String email = "fb" + System.nanoTime() + "@example.com";
        // The stub account is given as semicolon-separated key=value pairs for id, name and email.
        System.setProperty("stubs.facebook.account", "id=77;name=Fb User;email=" + email);
        click(R.id.btn_facebook);
        assertSignedInAs(email);
    }

    @Test
    public void signsInWithTwitterAfterAskingForTheEmail() throws Exception {
        // This Twitter stub carries no email, so the app asks for one in a RequestEmailId prompt,
        // and the test types a fresh address into it.
        System.setProperty("stubs.twitter.account", "id=88;name=Tw User");
        click(R.id.btn_twitter);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RequestEmailId);
        Dialog prompt = ShadowDialog.getLatestDialog();
        String email = "tw" + System.nanoTime() + "@example.com";
        ((EditText) prompt.findViewById(R.id.email)).setText(email);
        prompt.findViewById(R.id.submitbutton).performClick();
        assertSignedInAs(email);
    }

    @Test
    public void cancelledSocialSignInStaysSignedOut() throws Exception {
        // With the value "cancel" the Facebook flow ends with a "Cancelled" message instead of
        // signing in.
        System.setProperty("stubs.facebook.account", "cancel");
        click(R.id.btn_facebook);
        TestBackend.waitFor(() -> "Cancelled".equals(shown(R.id.message)));

        System.setProperty("stubs.twitter.account", "id=89;name=Tw User");
        click(R.id.btn_twitter);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RequestEmailId);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Submitting the prompt empty shows "fill the field" in a newer dialog. Cancelling the
        // prompt must leave the flag at 0 with no activity started.
        prompt.findViewById(R.id.submitbutton).performClick();
        assertEquals("fill the field", shown(R.id.message));
        prompt.findViewById(R.id.cancelbutton).performClick();
        TestBackend.waitFor(() -> !prompt.isShowing());
        assertEquals(0, Config.getLogin(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * All three fields are set on every call, so passing "" clears any text a previous step left
     * behind.
     */
    private void enter(String email, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edt_confirmpassword)).setText(confirm);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the view with this id in the dialog shown last, or null. */
    private static String shown(int id) {
        // Yields null when no dialog was shown yet, when the latest one is dismissed, or when it
        // lacks this id, so a waitFor condition simply stays false until the message appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        // The view found is cast to TextView; a view of any other type would throw
        // ClassCastException.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private void assertSignedInAs(String email) throws Exception {
        // Polls until the flag reads 1. getNextStartedActivity removes the intent it returns, so
        // this reads the first activity started after the sign-in, which must be HomeContainer,
        // and the login screen must be finishing.
        TestBackend.waitFor(() -> Config.getLogin(activity) == 1);
        assertEquals(email, Config.getUserEmail(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeContainer.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
