/*
 * Download response that adds the saved file's path to the inherited code and message.
 */
package com.http.network.model;

/**
 * 文件下载结果
 */
public class DownFileResp extends ResponseWork {

    //保存后的文件路径
    private String saveFilePath;

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }
}
