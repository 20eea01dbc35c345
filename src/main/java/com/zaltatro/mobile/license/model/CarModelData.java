/*
 * Holds a car-model response: result is a list of CarModelResult groups. Each group names a firm
 * by id and name and holds the CarModelInfo entries under it. Each CarModelInfo repeats its firm
 * and also carries its brand, so a single entry can be read without its group.
 */
package com.zaltatro.mobile.license.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class CarModelData extends BaseData2 {
    public List<CarModelResult> result;

    /**
     * This is an inner class, not a static one, so each instance keeps a reference to an enclosing
     * CarModelData; CarModelResult below is built the same way.
     */
    public class CarModelInfo implements Serializable {
        private String brandId;
        private String modelId;
        private String modelName;
        private String firmId;
        private String brandName;
        private String firmName;
        private String displayName;

        public String getModelId() {
            return modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public String getFirmId() {
            return firmId;
        }

        public String getFirmName() {
            return firmName;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Groups models by firm; getModelList returns the stored list itself rather than a copy.
     */
    public class CarModelResult implements Serializable {
        private String firmId;
        private String firmName;
        private List<CarModelInfo> modelList;

        public String getFirmId() {
            return firmId;
        }

        public String getFirmName() {
            return firmName;
        }

        public List<CarModelInfo> getModelList() {
            return modelList;
        }

    }
}
