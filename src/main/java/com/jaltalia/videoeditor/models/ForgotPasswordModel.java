/*
 * Holds the forgotPassword reply as read from JSON: a failure flag and the server's message.
 */
package com.jaltalia.videoeditor.models;

/**
 * Response of forgotPassword: {"error":bool,"message":str}.
 */
public class ForgotPasswordModel {

    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
