/*
 * Response wrapper extending BaseData2 that exposes its result as one public String.
 */
package com.zaltatro.mobile.model.common;

import com.zaltatro.mobile.model.BaseData2;

public class MetadataData extends BaseData2{

    public String result;
}
