// Stand-in for AMap navigation's NaviInfo (com.amap.api.navi.model.NaviInfo): only named by AMapNaviListener; the stand-in gives no guidance, so none is made.
package com.amap.api.navi.model;

public class NaviInfo {
}
