// Stand-in for AMap search's WalkRouteResult (com.amap.api.services.route.WalkRouteResult): only named by OnRouteSearchListener, never made.
package com.amap.api.services.route;

/**
 * This has no members, unlike AMap's class, which carries the walking paths.
 */
public class WalkRouteResult {
}
