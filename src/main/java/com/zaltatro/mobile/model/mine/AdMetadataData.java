/*
 * Carries a single string result alongside a nested holder for one entrance URL.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

public class AdMetadataData extends BaseData2 {
    public String result;

    public static class AdEntrance {
        public String url;
    }
}
