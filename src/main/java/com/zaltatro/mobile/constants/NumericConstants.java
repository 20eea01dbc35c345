/*
 * Holds three code and id int pairs; the primary and secondary pairs are equal and every id is
 * zero.
 */
package com.zaltatro.mobile.constants;

/**
 * 特殊数字常量
 */
public class NumericConstants {

    public static final int CODE_PRIMARY = 36862;
    public static final int ID_PRIMARY = 0;
    public static final int CODE_SECONDARY = 36862;
    public static final int ID_SECONDARY = 0;
    public static final int CODE_TERTIARY = 792;
    public static final int ID_TERTIARY = 0;

}
