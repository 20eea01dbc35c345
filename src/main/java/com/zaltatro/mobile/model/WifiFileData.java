/*
 * Wraps a FileResult in data. Java serialization of an instance also writes data, so a non-null
 * FileResult must itself be serializable.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

/**
 * 设备WIFI下载文件信息
 */
public class WifiFileData extends BaseData implements Serializable {

    private FileResult data;

    public FileResult getData() {
        return data;
    }

    public void setData(FileResult data) {
        this.data = data;
    }

}
