/*
 * Groups tags under one type id and name, using public fields and no checks.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.TagUnit;

import java.io.Serializable;
import java.util.List;

public class TagInfo implements Serializable{
    public String tagTypeId;

    public String tagTypeName;

    public List<TagUnit> tagList;
}
