/*
 * Response wrapper whose only own content is one nested ShareAddressResult, read through getResult
 * and set through setResult.
 */
package com.zaltatro.mobile.business.carbutler.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class ShareAddressResultData extends BaseData2 {
    /**
     * Null until setResult is called; the getter returns the stored reference as is.
     */
    private ShareAddressResult result;

    public ShareAddressResult getResult() {
        return result;
    }

    public void setResult(ShareAddressResult result) {
        this.result = result;
    }

    /**
     * Plain holder with no validation: each setter stores its argument unchanged and each getter
     * returns it, so null strings and a zero id pass straight through. Being Serializable, it can
     * be written with Java serialization.
     */
    public static class ShareAddressResult implements Serializable{
        private long positionShareId;//分享发送id
        private String headImgUrl;//自己头像
        private String clearHeadImgUrl;//不带高斯模糊处理的头像链接
        /**
         * Read and written through getOpenStatus and setOpenStatus; the field itself keeps the
         * underscore spelling open_status, so anything that works on field names sees that name
         * rather than openStatus.
         */
        private int open_status;//开关状态
        private String title;//分享标题
        private String content;//分享内容
        private String iconUrl;//图标地址
        private String webUrl;//跳转的地址

        public long getPositionShareId() {
            return positionShareId;
        }

        public void setPositionShareId(long positionShareId) {
            this.positionShareId = positionShareId;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getClearHeadImgUrl() {
            return clearHeadImgUrl;
        }

        public void setClearHeadImgUrl(String clearHeadImgUrl) {
            this.clearHeadImgUrl = clearHeadImgUrl;
        }

        public int getOpenStatus() {
            return open_status;
        }

        public void setOpenStatus(int open_status) {
            this.open_status = open_status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }


}
