/*
 * Operation modes an image browser can be in: edit, completed, download, or none.
 */
package com.darsh.multipleimageselect.models;

public enum OperateType {
    /**
     * 编辑
     */
    Edit,

    /**
     * 完成
     */
    Completed,

    /**
     * 下载
     */
    Download,

    /**
     * 无操作
     */
    None;

    private OperateType() {
    }
}
