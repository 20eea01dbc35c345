/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi.model;

/**
 * This class is empty, unlike the SDK's, which carries data.
 */
public class AMapNaviRouteNotifyData {
}
