/*
 * Adds code and msg, which alignmentErrorNo copies into the BaseData fields.
 */
package com.zaltatro.mobile.model;

public class BaseData2 extends BaseData {

    @Override
    public BaseData2 clone() {
        return (BaseData2) super.clone();
    }

    /**
     * -800 代表请求发生异常 未请求到数据。
     */
    public int code = -800;

    public String msg;

}
