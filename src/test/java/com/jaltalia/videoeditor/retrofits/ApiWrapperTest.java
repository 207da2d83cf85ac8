/*
 * Drives ForgotPasswordApi against the backend replacement. The test class is the listener, and
 * each callback writes a prefixed string into outcome. call() clears outcome, sends the request
 * and runs the main looper until a callback fills it. A known address must reach the success
 * callback and an unknown one the failure callback. Pointing the API setting at a v0 path, after
 * clearing RestAdapter's cached client, must reach the exception callback. tearDown restores the
 * setting and clears the client, so later tests build it from the original value.
 */
package com.jaltalia.videoeditor.retrofits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltalia.videoeditor.TestBackend;
import com.jaltalia.videoeditor.models.ForgotPasswordModel;
import com.jaltalia.videoeditor.retrofits.api.ForgotPasswordApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wrapper pattern's three paths, through ForgotPasswordApi against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiWrapperTest implements ForgotPasswordApi.OnForgotPasswordApiListener {

    private static final String API = "videoeditor.api";

    private String outcome;
    private String api;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The original value is saved after the backend starts, so tearDown can put it back.
        api = System.getProperty(API);
    }

    @After
    public void tearDown() {
        System.setProperty(API, api);
        // Clearing the cached client makes the next call rebuild it from the restored setting;
        // otherwise later tests would keep the v0 client.
        ReflectionHelpers.setStaticField(RestAdapter.class, "restService", null);
    }

    @Test
    public void answersReachSuccessFailureAndExceptionCallbacks() throws Exception {
        assertEquals("success: Password reset instructions have been sent to demo@example.com",
                call("demo@example.com"));
        assertEquals("failure: No account found for nobody@example.com", call("nobody@example.com"));

        // RestAdapter reads the setting when it builds its one client.
        System.setProperty(API, api.replace("/v1/", "/v0/"));
        // The client is cleared after the property changes, so its rebuild reads the v0 address.
        // The backend answers that path as an unknown endpoint, which arrives through the
        // exception callback.
        ReflectionHelpers.setStaticField(RestAdapter.class, "restService", null);
        String answer = call("demo@example.com");
        // The actual answer is the assertion message, so a failed check shows what came back.
        assertTrue(answer, answer.startsWith("exception: ") && answer.contains("Unknown endpoint: /videoediting/v0/forgotpassword"));
    }

    private String call(String email) throws Exception {
        // Clearing outcome first stops waitFor from returning straight away on the previous call's
        // result.
        outcome = null;
        new ForgotPasswordApi(this).connect(email);
        // Callbacks arrive on the main looper, which waitFor runs. If no callback comes within 30
        // seconds, it throws an AssertionError.
        TestBackend.waitFor(() -> outcome != null);
        return outcome;
    }

    @Override
    public void onForgotPasswordApiSuccess(ForgotPasswordModel data) {
        outcome = "success: " + data.getMessage();
    }

    @Override
    public void onForgotPasswordApiFailure(ForgotPasswordModel data) {
        outcome = "failure: " + data.getMessage();
    }

    @Override
    public void onForgotPasswordApiException(String exception) {
        outcome = "exception: " + exception;
    }
}
