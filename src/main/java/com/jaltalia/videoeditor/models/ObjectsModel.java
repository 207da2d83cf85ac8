/*
 * Holds the objectdetail reply as read from JSON: a failure flag, a message and a list of GIF
 * objects.
 */
package com.jaltalia.videoeditor.models;

import java.util.List;

/**
 * Response of objectdetail: {"error":bool,"message":str,"data":[{"name":str,"attachment":gif url}]}.
 */
public class ObjectsModel {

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
        /**
         * A URL string, not a file; the GIF has to be downloaded before it can be shown.
         */
        private String attachment;

        public String getName() {
            return name;
        }

        public String getAttachment() {
            return attachment;
        }
    }
}
