/*
 * Response wrapper whose result holds a list of AdData entries, each with a page number, skin
 * type, image URL and link URL, readable only through getters.
 */
package com.zaltatro.mobile.model;

import java.util.List;

public class AdModel extends BaseData {

    private AdResult result;

    public AdResult getResult() {
        return result;
    }

    /**
     * AdResult and AdData are inner, not static, classes, so each instance needs an enclosing
     * AdModel.
     */
    public class AdResult{
        private List<AdData> list;

        public List<AdData> getList() {
            return list;
        }
    }

    public class AdData{
        private int pageNum;
        private String skinType;
        private String imageUrl;
        private String url;

        public int getPageNum() {
            return pageNum;
        }

        public String getSkinType() {
            return skinType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

    }
}
