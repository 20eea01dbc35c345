/*
 * Response extending BaseData2 whose whole payload is one result string.
 */
package com.zaltatro.mobile.model;

public class StringData extends BaseData2 {

    public String result;

}
