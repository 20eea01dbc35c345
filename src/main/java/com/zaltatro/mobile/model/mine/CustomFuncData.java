/*
 * Holds a menu response: the public data field points to a result with two lists of menu entries,
 * and each entry exposes read accessors only.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class CustomFuncData extends BaseData2 {

    public CustomFuncResult data;

    /**
     * Inner, not static, so creating one with new needs an enclosing CustomFuncData instance; the
     * two lists are package-private and have no setters.
     */
    public class CustomFuncResult {
        List<CustomFuncModel> iconMenu;
        List<CustomFuncModel> otherMenu;

        /**
         * Returns the stored list itself, so a caller's changes show up here; null if never
         * assigned.
         */
        public List<CustomFuncModel> getIconMenu() {
            return iconMenu;
        }

        public List<CustomFuncModel> getOtherMenu() {
            return otherMenu;
        }
    }

    public class CustomFuncModel {
        private String id;
        private String serviceName;
        private String serviceIconUrl;
        private String serviceUrl;
        private String menuFunction;

        public String getMenuFunction() {
            return menuFunction;
        }

        public String getId() {
            return id;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getServiceIconUrl() {
            return serviceIconUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }
    }
}
