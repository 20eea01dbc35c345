/*
 * Response wrapper holding one FileResult behind a getter and setter, itself declared Serializable
 * on top of BaseData2.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class WifiFileData extends BaseData2 implements Serializable {
    private FileResult data;

    public FileResult getData() {
        return data;
    }

    public void setData(FileResult data) {
        this.data = data;
    }
}
