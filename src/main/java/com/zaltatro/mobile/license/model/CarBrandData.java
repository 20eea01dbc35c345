/*
 * Holds a brand-list response on top of BaseData2. Its result is a list of groups, and each group
 * pairs a prefix string with the CarBrandInfo entries filed under it.
 */
package com.zaltatro.mobile.license.model;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class CarBrandData extends BaseData2 {
    public List<CarBrandResult> result;

    /**
     * This is an inner class, not a static one, so each group instance is tied to an enclosing
     * CarBrandData instance.
     */
    public class CarBrandResult {
        private String prefix;
        private List<CarBrandInfo> carBrandInfoList;

        public String getPrefix() {
            return prefix;
        }

        public List<CarBrandInfo> getCarBrandInfoList() {
            return carBrandInfoList;
        }
    }
}
