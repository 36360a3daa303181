/*
 * Extends the network library's DownFileResp with a Bitmap field that can be set and read back.
 */
package com.work.api.open.model;

import android.graphics.Bitmap;

public class DownFileResp extends com.http.network.model.DownFileResp {

    //只给地址时下载的图片
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
