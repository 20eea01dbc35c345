/*
 * Callback with a single no-argument onRefresh method returning nothing.
 */
package com.zaltatro.mobile.business.mine.callback;

public interface RefreshCallback {
    void onRefresh();
}
