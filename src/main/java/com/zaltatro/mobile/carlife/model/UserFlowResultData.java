/*
 * Response model whose result holds a popup flag as an int, a text string and a recharge string,
 * each behind a plain getter and setter.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class UserFlowResultData extends BaseData2 {
    public UserFlowResult result;

    public static class UserFlowResult implements Serializable {
        /**
         * An int rather than a boolean; this class gives no meaning to particular values and it
         * defaults to 0.
         */
        private int popup;
        private String text;
        private String recharge;

        public int getPopup() {
            return popup;
        }

        public void setPopup(int popup) {
            this.popup = popup;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getRecharge() {
            return recharge;
        }

        public void setRecharge(String recharge) {
            this.recharge = recharge;
        }
    }
}
