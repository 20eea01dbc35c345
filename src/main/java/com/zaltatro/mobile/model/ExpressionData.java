/*
 * Serializable value with a resource id, sound id and description, all set by the one constructor
 * yet public and mutable.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class ExpressionData implements Serializable {
    public int resId;
    public int soundId;
    public String description;

    public ExpressionData(int resId, int soundId, String description) {
        this.resId = resId;
        this.soundId = soundId;
        this.description = description;
    }
}
