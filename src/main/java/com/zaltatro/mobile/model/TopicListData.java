/*
 * Response extending BaseData2 whose result holds labelList, a list of Topic entries with id,
 * name, attention flag and theme type; PublishParameterData reuses Topic.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicListData extends BaseData2 {

    public TopicListResult result;


    public static class TopicListResult implements Serializable {
        public ArrayList<Topic> labelList;
    }

    public static class Topic implements Serializable {
        public long labelId;
        public String labelName;
        public boolean isAttention;
        public int themeType;
    }
}
