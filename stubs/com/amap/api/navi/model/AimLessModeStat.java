// Stand-in for AMap navigation's AimLessModeStat (com.amap.api.navi.model.AimLessModeStat): only named by AMapNaviListener; the stand-in gives no guidance, so none is made.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
