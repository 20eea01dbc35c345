/*
 * Response wrapper extending BaseData2 with a String result, plus a nested ShopEntrance holding
 * unselected and selected image URLs and an int availability flag.
 */
package com.zaltatro.mobile.model.common;

import com.zaltatro.mobile.model.BaseData2;

public class ShopTabImageMetadataData extends BaseData2 {
    public String result;

    public static class ShopEntrance {
        public String unselectImageUrl;
        public String selectImageUrl;
        public int isAvailable;
    }
}
