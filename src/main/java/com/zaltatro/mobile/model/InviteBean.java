/*
 * Response wrapper for an invitation: inviter and motorcade names, destination, two integer flags,
 * and title, link, image and content strings.
 */
package com.zaltatro.mobile.model;

public class InviteBean extends BaseData {
    public InviteResultData result;

    /**
     * Every field is public and also has a getter, so either route reads the same value; the last
     * four fields come after the getters, which Java allows.
     */
    public class InviteResultData {
        public String userName;
        public String motorcadeName;
        public String destination;
        /**
         * command is an int here, whereas MotorcadeAllInfoBean keeps command as a String.
         */
        public int command;
        public int groupChat;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getUserName() {
            return userName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDestination() {
            return destination;
        }

        public String getMotorcadeName() {
            return motorcadeName;
        }

        public int getGroupChat() {
            return groupChat;
        }

        public int getCommand() {
            return command;
        }

        public String getContent() {
            return content;
        }

        public String title;
        public String link;
        public String imgUrl;
        public String content;

    }
}
