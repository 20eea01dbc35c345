/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.route;

/** Only in the listener's signature: the code searches driving routes alone. */
public class BusRouteResult {
}
