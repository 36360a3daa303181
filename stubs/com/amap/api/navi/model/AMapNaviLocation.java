// Stand-in for AMap navigation's AMapNaviLocation (com.amap.api.navi.model.AMapNaviLocation): only named by AMapNaviListener; the stand-in gives no guidance, so none is made.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
