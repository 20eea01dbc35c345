/*
 * Response wrapper for one motorcade's details.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class MotorcadeInfoBean extends BaseData {
    public ResultData result;

    /**
     * Inner class holding both a string motorcadeId and an int id, beside the type, command, name,
     * destination and group chat flag.
     */
    public class ResultData implements Serializable {
        public String motorcadeId;
        public int id;
        public int type;
        public String command;
        public String name;
        public String destination;
        public int groupChat;
    }

}
