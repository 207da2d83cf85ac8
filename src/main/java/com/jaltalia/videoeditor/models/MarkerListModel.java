/*
 * Holds the markerList reply as read from JSON: a failure flag, a message and a list of markers,
 * each with a name, a logo URL and before and after times.
 */
package com.jaltalia.videoeditor.models;

import java.util.List;

/**
 * Response of markerList:
 * {"error":bool,"message":str,"data":[{"name":str,"logo":url,"beforeTime":"5","afterTime":"10"}]}.
 */
public class MarkerListModel {

    private boolean error;
    private String message;
    private List<DataBean> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String logo;
        /**
         * beforeTime and afterTime are strings as sent, for example "5" and "10"; callers must
         * parse them before doing arithmetic.
         */
        private String beforeTime;
        private String afterTime;
        /**
         * Ticked in the chooser; client state only, never read from or written to JSON.
         */
        private transient boolean checked;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getBeforeTime() {
            return beforeTime;
        }

        public String getAfterTime() {
            return afterTime;
        }

        /**
         * checked starts as false for every parsed marker, since it is not read from JSON.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
