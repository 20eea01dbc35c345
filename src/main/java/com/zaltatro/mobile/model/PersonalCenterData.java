/*
 * Personal center response: result bundles an AwardInfo with level and profile details and a list
 * of TaskType entries. Both nested classes are non-static and expose getters only, with every
 * AwardInfo value kept as a string.
 */
package com.zaltatro.mobile.model;

import java.util.List;

public class PersonalCenterData extends BaseData {
    public PersonalResult result;

    public class PersonalResult {
        /**
         * Package-private and null unless set, so check it before calling AwardInfo getters.
         */
        AwardInfo awardInfo;
        List<TaskType> taskList;

        public AwardInfo getAwardInfo() {
            return awardInfo;
        }

        public List<TaskType> getTaskList() {
            return this.taskList;
        }
    }

    /**
     * Each instance holds a reference to an enclosing PersonalCenterData because the class is not
     * static.
     */
    public class AwardInfo {
        private String currentLevelName;
        private String displayName;
        private String dvalue;
        private String experience;
        private String headImgUrl;
        private String iconUrl;
        private String nextLevelName;

        public String getDisplayName() {
            return this.displayName;
        }

        public String getCurrentLevelName() {
            return this.currentLevelName;
        }

        public String getHeadImgUrl() {
            return this.headImgUrl;
        }

        public String getNextLevelName() {
            return this.nextLevelName;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        public String getExperience() {
            return this.experience;
        }

        public String getDvalue() {
            return this.dvalue;
        }
    }
}
