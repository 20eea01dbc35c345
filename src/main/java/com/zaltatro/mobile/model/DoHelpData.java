/*
 * Response wrapper whose result holds a single integer help status.
 */
package com.zaltatro.mobile.model;

public class DoHelpData extends BaseData {
    public DoHelpResult result;

    public static class DoHelpResult{
        public int helpStatus;
    }
}
