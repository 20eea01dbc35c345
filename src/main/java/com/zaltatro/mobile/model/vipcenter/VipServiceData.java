/*
 * Holds the VIP services response: a Result lists one VipService per rights tab, together with the
 * order URL, the button colour and the VIP status. It reuses the SpuInfo and SkuInfo types defined
 * in VipCenterData, so both replies share product and price models. Each VipService carries its
 * tab colours, title and content pairs for its introduction, and a list of head entries with
 * button and locate icons.
 */
package com.zaltatro.mobile.model.vipcenter;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class VipServiceData extends BaseData2 {

    public Result result;

    public static class Result implements Serializable {
        public List<VipService> vipRightsList;
        public String confirmOrderUrl;
        public String vipButtonColor;
        public int vipStatus;
        public VipCenterData.SpuInfo spuInfo;//spu信息
        public VipCenterData.SkuInfo skuInfo;//sku信息
    }
    public static class VipService implements Serializable{
        public String rightsName;
        public String rightsUrl;
         public String tabName;
        public String vipType;
        public String tabColor;
        public String tabUnSelectedColor;

        public VipServiceRightsContent rightsContent;
        public List<VipServiceExtra> vipRightsHead;
    }
    public static class VipServiceRightsContent implements Serializable{
        public List<VipServiceIntroduce> introduces;
    }
    public static class VipServiceIntroduce implements Serializable{
        public String title;
        public String content;
    }

    public static class VipServiceExtra implements Serializable{
        public String buttonIcon;
        public String buttonName;
        public String buttonURL;
        public String locateIcon;
        public String title;
        public String content;
    }
}
