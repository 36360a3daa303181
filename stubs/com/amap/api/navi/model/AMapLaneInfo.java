// Stand-in for AMap navigation's AMapLaneInfo (com.amap.api.navi.model.AMapLaneInfo): only named by AMapNaviListener; the stand-in gives no guidance, so none is made.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
