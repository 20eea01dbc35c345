/*
 * Response for one team: result holds the team id, the info strings and the users, each user with
 * an id and an avatar URL. Everything is read through getters only.
 */
package com.zaltatro.mobile.model;

import java.util.List;

/**
 * A voice channel's team (nearby fleet, on-the-way team, car team): its id, the latest channel
 * messages and its members.
 */
public class NearFleetData extends BaseData {

    private NearFleetResult result;

    public NearFleetResult getResult() {
        return result;
    }

    /**
     * Unlike most models here, NearFleetResult and User are not Serializable, so they cannot be
     * put into an Intent or Bundle as Serializable.
     */
    public static class NearFleetResult {
        private String id;
        /**
         * Kept as plain strings, in the order they arrive.
         */
        private List<String> info;
        private List<User> users;

        public String getId() {
            return id;
        }

        public List<String> getInfo() {
            return info;
        }

        public List<User> getUsers() {
            return users;
        }
    }

    public static class User {
        private String userId;
        private String headImgurl;

        public String getUserId() {
            return userId;
        }

        public String getHeadImgurl() {
            return headImgurl;
        }
    }
}
