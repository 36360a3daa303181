/*
 * Download request holding a source URL plus a target directory and file name, each readable and
 * writable through a getter and a setter.
 */
package com.work.api.open.model;

/**
 * 下载文件：只给 downloadUrl 时取图片，同时给 dirFile 和 fileName 时保存为文件
 */
public class DownFileReq extends BaseReq {

    private String downloadUrl;
    //保存目录
    private String dirFile;
    //保存文件名
    private String fileName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Returns null while no directory has been set, as does getFileName for the name.
     */
    public String getDirFile() {
        return dirFile;
    }

    public void setDirFile(String dirFile) {
        this.dirFile = dirFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
