// Stand-in for AMap navigation's AMapNaviInfo (com.amap.api.navi.model.AMapNaviInfo): only named by AMapNaviListener; the stand-in gives no guidance, so none is made.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
