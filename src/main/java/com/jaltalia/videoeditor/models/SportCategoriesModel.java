/*
 * Holds the sportCategories reply as read from JSON, with sports split into team and single lists
 * under data. The two nested bean types have the same four fields but are distinct classes, so
 * code that handles both lists has to treat each type on its own.
 */
package com.jaltalia.videoeditor.models;

import java.util.List;

/**
 * Response of sportCategories: {"error":bool,"message":str,"data":{"teamSports":[...],
 * "singleSports":[...]}}, each sport {"id":str,"name":str,"image":url,"isLock":"Y|N"}.
 */
public class SportCategoriesModel {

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
         * Either list is null when its key is missing from the reply, so check it before
         * iterating.
         */
        private List<TeamSportsBean> teamSports;
        private List<SingleSportsBean> singleSports;

        public List<TeamSportsBean> getTeamSports() {
            return teamSports;
        }

        public List<SingleSportsBean> getSingleSports() {
            return singleSports;
        }

        public static class TeamSportsBean {
            private String id;
            private String name;
            private String image;
            /**
             * isLock is the string "Y" or "N" as sent, not a boolean; compare it as text.
             */
            private String isLock;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * A URL string for the sport's picture.
             */
            public String getImage() {
                return image;
            }

            public String getIsLock() {
                return isLock;
            }
        }

        public static class SingleSportsBean {
            private String id;
            private String name;
            private String image;
            private String isLock;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getIsLock() {
                return isLock;
            }
        }
    }
}
