/*
 * Three int state codes, numbered 0, 1 and 2 for idle, loading and done.
 */
package com.zaltatro.mobile.business.community.constants;

public class CommunityStateCodes {
    public static final int STATE_IDLE = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_DONE = 2;
}
