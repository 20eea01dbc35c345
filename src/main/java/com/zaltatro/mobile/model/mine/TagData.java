/*
 * Holds a public list of tag groups, each a TagInfo.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class TagData extends BaseData2 {
    public List<TagInfo> result;
}
