/*
 * result is a public String, read and written directly, that starts as null.
 */
package com.zaltatro.mobile.model;

/**
 * 获取发动机开关的结果
 */
public class SwitchMotorBean extends BaseData {
    public String result;
}
