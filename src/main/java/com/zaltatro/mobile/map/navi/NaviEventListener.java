/*
 * Callback contract for the start, stop and pause of navigation.
 */
package com.zaltatro.mobile.map.navi;

public interface NaviEventListener {
    void onNaviStart();

    void onNaviStop();

    void onNaviPause();
}
