/*
 * Response wrapper extending BaseData2 whose result holds attentionList, a list of FansFollowsData
 * users with id, location, vehicle, images, name and three flags.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class FansFollowsListData  extends BaseData2{

    public FansFollowsListDataResult result;

    public static class FansFollowsListDataResult implements Serializable{
        public List<FansFollowsData> attentionList;
    }

    public static class FansFollowsData implements Serializable{
        /**
         * userId is a String here, while ArticleData stores userId as a long.
         */
        public String userId;
        public String geographyPosition;
        public String vehicleType;
        public String userTypeImage;
        public String headImage;
        public String userName;
        public boolean isAttention;
        /**
         * isAttention and isAttentionOneSelf are separate flags; nothing here keeps them
         * consistent.
         */
        public boolean isAttentionOneSelf;
        public boolean isMOGU;
    }
}
