/*
 * Implements every AMapNaviViewListener callback as a no-op. Being abstract without abstract
 * methods, it can only be used through subclasses, such as anonymous ones that override one or two
 * callbacks.
 */
package com.zaltatro.mobile.map.navi;

import com.amap.api.navi.AMapNaviViewListener;

/**
 * <br/>功能简述: AMapNaviViewListener的空实现
 * Subclasses override only the callbacks they need; onNaviBackClick returns false so the view
 * handles the back click itself.
 */
public abstract class NaviViewListenerAdapter implements AMapNaviViewListener {

    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviCancel() {
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int mode) {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onLockMap(boolean isLock) {
    }

    /**
     * Empty by default; a subclass that must act once the view is ready overrides this.
     */
    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onMapTypeChanged(int type) {
    }

    @Override
    public void onNaviViewShowMode(int mode) {
    }
}
