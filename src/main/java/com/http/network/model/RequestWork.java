package com.http.network.model;

/**
 * 请求基类：属性即请求参数
 */
public class RequestWork {
}
