/*
 * Holds the parsed VIP center response as plain public fields: a Result carries a list of Vip
 * entries, and each entry pairs a status with the product (SpuInfo) and its purchasable variant
 * (SkuInfo). For opened memberships, an entry also carries the card header and the service content
 * to show. All nested types are Serializable, so the whole tree can be Java-serialized. Two
 * getters add small conversions for display: a guarded integer read of the used count and a
 * cached, formatted expiry date.
 */
package com.zaltatro.mobile.model.vipcenter;

import android.text.TextUtils;

import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class VipCenterData extends BaseData2 {

    public Result result;

    public static class Result implements Serializable {
        /**
         * Nothing here guards against a null or empty list.
         */
        public List<Vip> vipInfoList;
    }

    public static class Vip implements Serializable {
        public int vipStatus;//0. “未开通”；1.“已开通”；2.“已过期”
        public SpuInfo spuInfo;//spu信息
        public SkuInfo skuInfo;//sku信息
        public VipBoughtInfo vipInfo;//已开通的
    }

    public static class VipBoughtInfo implements Serializable {
        public VipCardInfo vipHeader;//头部
        public VipCardServices vipContent;//服务内容
        public String vipColor;//tab字体色
        public String vipBuyButtonBkgColor;//底部添加按钮颜色
    }

    public static class VipCardServices implements Serializable {//服务内容
        public VipRightsInfo vipRights;//VIP服务
        public VipPrivilegeInfo vipPrivilege;//VIP专享
        public VipServicesDetail vipContentHeader;//服务文案
    }

    public static class VipServicesDetail implements Serializable{
        public String rightsDetailUrl;//查看详情链接
        public String modelName;//当前是什么模块的，“车脉服务”、“生活习惯”。。。。
        public String levelImage;//权益的层级，白银限免开车数量
        public String moreImage;//查看详情图标
    }

    public static class VipPrivilegeInfo implements Serializable{
        public String modelName;//当前是什么模块的，“车脉服务”、“生活习惯”。。。。
        public List<VipPrivilege> vipPrivilegeList;//VIP专享
    }

    public static class VipPrivilege implements Serializable{
        public String rightsName;//专享名称
        public String rightsContent;//专享内容
        public String rightsUrl;//专享的图标
         public String tabName;//标题
         public String vipRightsNameColor;//名称字体色
         public String vipType;//VIP的类型
    }

    public static class VipRightsInfo implements Serializable{
        public String modelName;
        public List<VipRights> vipRightsList;//VIP服务
    }

    public static class VipRights implements Serializable{
        public String rightsName;//服务名称
        public String rightsContent;//服务内容
        public String rightsUrl;//服务的右侧图标（文字底部的图，如停车，人像等）
        public String tabName;//标题
        public String vipRightsNameColor;//名称字体色
        public String vipType;//VIP的类型
        public String usedCount;//用户已经用过的数量
        public String totalCount;//总共多少数量如果没有，说明是0

        /**
         * Parses usedCount as a decimal integer. A null, empty or non-numeric value throws inside
         * the try and yields 0, so "3" gives 3 while "" or "3.5" gives 0. totalCount has no such
         * helper and stays a raw string.
         */
        public int getUserCount() {
            try {
                return Integer.valueOf(usedCount);
            } catch (Exception e) {
            }
            return 0;
        }
    }

    public static class VipCardInfo implements Serializable{
        public String appBackImage;//首页展示大卡片底图
        public String backImage;//个人中心展示上背景图
        public String carBackImage;//首页展示车底图
        public String userImage;//用户头像
        public String vipAppStateImage;//状态图

        /**
         * Epoch milliseconds, as consumed by the millisecond formatter in getExpireTime.
         */
        public long expireTime;//到期时间

        /**
         * Filled lazily by getExpireTime and then reused; it is not recomputed if expireTime
         * changes afterwards.
         */
        private String expireTimeStr;//到期时间的文案

        public int vipId;//id
        public String vipName;//名称

        public String vipStateColor;//状态文字色
        public String vipNameColor;//VIP文字色
        public String vipPeriodColor;//xx到期的文字色

        public int vipStatus;//0. “未开通”；1.“已开通”；2.“已过期”
        public String vipType;//VIP的类型
        public String vipCardBuyButtonBkgColor;//VIP人力的背景色

        /**
         * Formats expireTime once with the pattern yyyy.MM.dd (four-digit year, two-digit month
         * and day joined by dots) and caches the text. If formatting throws, the cache stays empty
         * and null is returned, and the next call tries again.
         */
        public String getExpireTime() {
            if (TextUtils.isEmpty(expireTimeStr)) {
                try {
                    expireTimeStr = DateTimeUtils.formatMillisWithPattern(expireTime, "yyyy.MM.dd");
                } catch (Exception e) {
                }
            }
            return expireTimeStr;
        }
    }

    /**
     * Product-level data for a VIP package; the cash and coin prices and their original
     * counterparts are plain ints, with no unit conversion applied here.
     */
    public static class SpuInfo implements Serializable{
        public int adLevel;
        public String adCode;
        public String backImageUrl;
        public String bannerImageUrl;
        public String channelId;
        public int id;
        public String skuDetailInfo;
        public int spuId;
        public String spuName;
        public String spuType;
        public SpuProperty spuProperty;
        public int stockBalance;
        public int verification;
        public String shareImageUrl;

        public int selfOperated;
        public int coinPrice;
        public int cashPrice;//现金价格
        public int originalCoinPrice;//原金币
        public int originalCashPrice;//原价格

        public String categoryCode;//品牌的id

    }

    public static class SpuProperty implements Serializable {
        public String usage;
    }

    /**
     * The purchasable variant of the SpuInfo, whose price is given both as an int and as
     * ready-made priceStr text.
     */
    public static class SkuInfo implements Serializable {
        public int channelSpuId;
        public int coinDeductionMax;
        public int price;
        public int priceId;
        public String priceStr;
        public int skuId;
        public String skuName;
        public String skuNick;
        public String confirmOrderUrl;//确认下单Url
    }
}
