/*
 * Holds the addMarker reply as read from JSON: a failure flag and the server's message.
 */
package com.jaltalia.videoeditor.models;

/**
 * Response of addMarker: {"error":bool,"message":str}.
 */
public class AddMarkerByUserModel {

    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
