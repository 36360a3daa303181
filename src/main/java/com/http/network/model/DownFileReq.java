package com.http.network.model;

/**
 * 文件下载请求，同 com.work.api.open.model.DownFileReq
 */
public class DownFileReq extends com.work.api.open.model.DownFileReq {
}
