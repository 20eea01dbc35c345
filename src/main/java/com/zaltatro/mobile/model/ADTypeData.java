/*
 * Response extending BaseData2 whose result is a list of ADType entries, each with ids, a vendor
 * name and a status flag.
 */
package com.zaltatro.mobile.model;

import java.util.ArrayList;

public class ADTypeData extends BaseData2 {

    ArrayList<ADType> result ;

    public ArrayList<ADType> getResult() {
        return result;
    }

    public void setResult(ArrayList<ADType> result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each ADType instance is tied to an enclosing ADTypeData instance.
     */
    public class ADType {
        public String id;
        public String appId;
        public String vendorName;
        public boolean status;

        @Override
        public String toString() {
            return "ADType{" +
                    "id='" + id + '\'' +
                    ", appId='" + appId + '\'' +
                    ", vendorName='" + vendorName + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
