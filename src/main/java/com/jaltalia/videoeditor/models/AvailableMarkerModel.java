/*
 * Holds the availableMarkers reply as read from JSON, with the marker balance nested under data.
 */
package com.jaltalia.videoeditor.models;

/**
 * Response of availableMarkers: {"error":bool,"message":str,"data":{"balence":"5"}}.
 */
public class AvailableMarkerModel {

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
         * Kept as the string that was sent, for example "5"; a caller that needs a number must
         * parse it.
         */
        private String balence;

        public String getBalence() {
            return balence;
        }
    }
}
