/*
 * Integer constants declared on an interface, so each one is implicitly public, static and final.
 */
package com.zaltatro.mobile.business.community.constants;

public interface CommunityLimits {

    int DEFAULT_SPAN = 9;

    int COLUMN_COUNT = 3;
}
