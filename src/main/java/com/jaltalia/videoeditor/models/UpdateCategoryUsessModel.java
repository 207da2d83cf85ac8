/*
 * Holds the updateCategoryUses reply as read from JSON: a failure flag and the server's message.
 */
package com.jaltalia.videoeditor.models;

/**
 * Response of updateCategoryUses: {"error":bool,"message":str}.
 */
public class UpdateCategoryUsessModel {

    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
