/*
 * Response wrapper extending BaseData2 whose result carries a list of Block entries, each a label
 * with id, name, attention flag and theme type.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.ArrayList;

public class BlockListData extends BaseData2 {

    public BlockListResult result;

    /**
     * Inner and not static, so each Block needs an enclosing BlockListData instance; themeType
     * here is a String, while HotTopicData uses an int.
     */
    public class Block implements Serializable {

        public long labelId;
        public String labelName;
        public boolean isAttention;
        public String themeType;

    }

    public static class BlockListResult implements Serializable {

        public ArrayList<Block> labelList;

    }

}
