/*
 * Serializable tag with id, name, type id, type name and a selection flag; equality and hashing
 * use tagId only.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class TagUnit implements Serializable {

    private String tagId;                           // 标签ID
    private String tagName;                         // 标签名
    private boolean isSelected;                     // 是否被选中

    public String tagTypeId;
    public String tagTypeName;

    public void setTagId(String tagId){
        this.tagId = tagId;
    }

    public void setTagName(String tagName){
        this.tagName = tagName;
    }

    public boolean isSelected(){
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTagTypeId(String tagTypeId) {
        this.tagTypeId = tagTypeId;
    }

    public void setTagTypeName(String tagTypeName) {
        this.tagTypeName = tagTypeName;
    }


    public String getTagId(){
        return this.tagId;
    }

    public String getTagName(){
        return this.tagName;
    }

    public String getTagTypeId(){
        return this.tagTypeId;
    }

    public String getTagTypeName(){
        return this.tagTypeName;
    }

    /**
     * Compares tagId alone, so two units with the same id but different names or selection are
     * equal; tagId must be non-null on this object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        TagUnit tagUnit = (TagUnit) o;

        return this.tagId.equals(tagUnit.tagId);
    }

    /**
     * Matches equals by hashing tagId alone, so units differing only in name or selection count as
     * one element in a HashSet.
     */
    @Override
    public int hashCode() {
        return tagId.hashCode();
    }

}
