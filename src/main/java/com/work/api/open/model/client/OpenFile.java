/*
 * Pairs a file's display name with its stored address, and can be filled on the client before
 * upload.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenFile extends ClientModel {

    private String fileName;
    //文件地址
    private String ossUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Holds the storage address; the setter lets the client record it after an upload.
     */
    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }
}
