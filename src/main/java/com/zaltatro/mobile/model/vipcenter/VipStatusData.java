/*
 * Holds the VIP status reply: vipFlag tells whether the user is a VIP, and vipNotifyMsgContentVO
 * carries the icon, titles, detail text and jump URL for a VIP notice.
 */
package com.zaltatro.mobile.model.vipcenter;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class VipStatusData extends BaseData2 {

    public Result result;

    public static class Result implements Serializable{

        public int vipFlag;// VIP状态 ：是否是VIP（1：是 0：否 ）
        public vipNotifyMsgContentVOModel vipNotifyMsgContentVO;

    }
    public static class vipNotifyMsgContentVOModel implements Serializable{
        public String vipIcon;//图标
        public String mainContent;//主标题
        public String detailContent;//详情
        public String jumpUrl;//跳转url
        public String arrowIcon;//icon
    }
}
