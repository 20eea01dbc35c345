/*
 * Serializable options for an image browser: the starting position and the operation mode. They
 * are built fluently or through defaultVal, and prepare clamps the position and guarantees a
 * non-null mode before use.
 */
package com.darsh.multipleimageselect.models;

import java.io.Serializable;

public class BrowserOptions implements Serializable {
    private int selectedPosition;
    private OperateType operateType;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public OperateType getOperateType() {
        // A null mode is replaced with None and stored, so this getter never returns null.
        if(this.operateType == null) {
            setOperateType(OperateType.None);
        }
        return operateType;
    }

    public void setOperateType(OperateType operateType) {
        this.operateType = operateType;
    }

    public BrowserOptions selectedPosition(int index) {
        setSelectedPosition(index);

        return this;
    }

    public BrowserOptions operateType(OperateType operateType) {
        setOperateType(operateType);

        return this;
    }

    public static BrowserOptions defaultVal() {
        return new BrowserOptions().selectedPosition(0).operateType(OperateType.None);
    }

    public void prepare(int size) {
        // The position is clamped to size rather than size - 1, then raised to zero. For example,
        // size 5 turns position 9 into 5, and position -3 into -3 and then 0.
        setSelectedPosition(selectedPosition
                <= size ? selectedPosition : size);
        setSelectedPosition(selectedPosition < 0 ? 0 : selectedPosition);

        getOperateType();
    }
}
