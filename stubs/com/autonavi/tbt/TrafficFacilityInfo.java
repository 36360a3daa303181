// Stand-in for AMap navigation's TrafficFacilityInfo (com.autonavi.tbt.TrafficFacilityInfo): only named by AMapNaviListener, never made.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
