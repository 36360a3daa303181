// Stand-in for AMap navigation's AMapNaviTrafficFacilityInfo (com.amap.api.navi.model.AMapNaviTrafficFacilityInfo): only named by AMapNaviListener; the stand-in gives no guidance, so none is made.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
