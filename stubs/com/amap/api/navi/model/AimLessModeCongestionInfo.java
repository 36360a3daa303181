// Stand-in for AMap navigation's AimLessModeCongestionInfo (com.amap.api.navi.model.AimLessModeCongestionInfo): only named by AMapNaviListener; the stand-in gives no guidance, so none is made.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
