// Stand-in for AMap search's BusRouteResult (com.amap.api.services.route.BusRouteResult): only named by OnRouteSearchListener, never made.
package com.amap.api.services.route;

public class BusRouteResult {
}
