package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

/**
 * Carries its result as one raw String rather than a nested object.
 */
public class MetadataData extends BaseData2 {
    public String result;

}
