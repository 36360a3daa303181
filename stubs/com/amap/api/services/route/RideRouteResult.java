// Stand-in for AMap search's RideRouteResult (com.amap.api.services.route.RideRouteResult): only named by OnRouteSearchListener, never made.
package com.amap.api.services.route;

public class RideRouteResult {
}
