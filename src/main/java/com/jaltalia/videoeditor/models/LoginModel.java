/*
 * Holds the userLogin reply as read from JSON; data carries the user's id and email.
 */
package com.jaltalia.videoeditor.models;

/**
 * Response of userLogin: {"error":bool,"message":str,"data":{"id":str,"email":str}}.
 */
public class LoginModel {

    private boolean error;
    private String message;
    private DataBean data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both id and email arrive as strings. Gson leaves data null when the reply lacks it, so
         * getData can return null.
         */
        private String id;
        private String email;

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }
    }
}
