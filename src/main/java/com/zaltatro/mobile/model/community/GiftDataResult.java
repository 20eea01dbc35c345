/*
 * Response wrapper extending BaseData2 whose result is a GiftData. GiftData holds an availability
 * flag, an int package id, a background image URL and bagMessages, a list of GiftItemData entries.
 * Accessors read or write fields directly with no checks.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.util.ArrayList;

public class GiftDataResult extends BaseData2 {

    private GiftData result;

    public GiftData getResult() {
        return result;
    }

    public void setResult(GiftData result) {
        this.result = result;
    }

    public static class GiftData {
        /**
         * Read by isAvailable and written by setAvailable; false until set.
         */
        private boolean isAvailable;
        private int giftPackageId;
        private String backgroundImgUrl;

        /**
         * Null until set; setBagMessages keeps the caller's list reference rather than copying it,
         * so later changes to that list show through getBagMessages.
         */
        private ArrayList<GiftItemData> bagMessages;

        public boolean isAvailable() {
            return isAvailable;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        public int getGiftPackageId() {
            return giftPackageId;
        }

        public void setGiftPackageId(int giftPackageId) {
            this.giftPackageId = giftPackageId;
        }

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public void setBackgroundImgUrl(String backgroundImgUrl) {
            this.backgroundImgUrl = backgroundImgUrl;
        }

        public ArrayList<GiftItemData> getBagMessages() {
            return bagMessages;
        }

        public void setBagMessages(ArrayList<GiftItemData> bagMessages) {
            this.bagMessages = bagMessages;
        }
    }
}
