/*
 * Holds three display states under the have-bought, not-bought and wait fields. Each is a
 * RescueStateInfo of title, content, image and description strings. A caller reads whichever
 * getter it needs, since no logic here chooses between them. Any of the three may be null if never
 * set.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

public class RescueStateInfoData implements Serializable {

    /**
     * The three fields are independent; setting one leaves the other two untouched.
     */
    private RescueStateInfo stateHaveBuy;
    private RescueStateInfo stateNotBuy;
    private RescueStateInfo stateWait;

    public RescueStateInfo getStateHaveBuy() {
        return stateHaveBuy;
    }

    public void setStateHaveBuy(RescueStateInfo stateHaveBuy) {
        this.stateHaveBuy = stateHaveBuy;
    }

    public RescueStateInfo getStateNotBuy() {
        return stateNotBuy;
    }

    public void setStateNotBuy(RescueStateInfo stateNotBuy) {
        this.stateNotBuy = stateNotBuy;
    }

    public RescueStateInfo getStateWait() {
        return stateWait;
    }

    public void setStateWait(RescueStateInfo stateWait) {
        this.stateWait = stateWait;
    }

    /**
     * Four String fields with plain accessors; nothing is trimmed, checked or defaulted, so unset
     * values read as null.
     */
    public static class RescueStateInfo implements Serializable {

        private String rescueTitle;
        private String rescueContent;
        private String rescueImg;
        private String rescueDes;

        public String getRescueTitle() {
            return rescueTitle;
        }

        public void setRescueTitle(String rescueTitle) {
            this.rescueTitle = rescueTitle;
        }

        public String getRescueContent() {
            return rescueContent;
        }

        public void setRescueContent(String rescueContent) {
            this.rescueContent = rescueContent;
        }

        public String getRescueImg() {
            return rescueImg;
        }

        public void setRescueImg(String rescueImg) {
            this.rescueImg = rescueImg;
        }

        public String getRescueDes() {
            return rescueDes;
        }

        public void setRescueDes(String rescueDes) {
            this.rescueDes = rescueDes;
        }
    }
}
