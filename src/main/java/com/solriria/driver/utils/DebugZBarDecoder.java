/*
 * Decodes frames exactly as ZBarDecoder does. Each non-null result is logged at verbose level and
 * then returned unchanged.
 */
package com.solriria.driver.utils;

import com.work.util.SLog;

import cn.simonlee.xcodescanner.core.ZBarDecoder;

/**
 * 相机取景用的解码器：同 ZBarDecoder，另把识别到的内容记进日志
 */
public class DebugZBarDecoder extends ZBarDecoder {

    public DebugZBarDecoder(DecodeListener listener, int[] symbolTypes) {
        super(listener, symbolTypes);
    }

    @Override
    protected String decode(int[] pixels, int width, int height) {
        String result = super.decode(pixels, width, height);
        if (result != null) {
            SLog.v("scan: " + result);
        }
        return result;
    }
}
