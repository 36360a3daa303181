// Stand-in for AMap navigation's AMapNaviCross (com.amap.api.navi.model.AMapNaviCross): only named by AMapNaviListener; the stand-in gives no guidance, so none is made.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
