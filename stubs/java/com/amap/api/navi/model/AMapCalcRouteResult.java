/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final int[] routeId;
    private final String errorDescription;

    /**
     * The values are kept without getters, where the SDK's result has getErrorCode and others.
     */
    public AMapCalcRouteResult(int errorCode, int[] routeId, String errorDescription) {
        this.errorCode = errorCode;
        this.routeId = routeId;
        this.errorDescription = errorDescription;
    }
}
