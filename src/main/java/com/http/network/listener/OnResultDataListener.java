package com.http.network.listener;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;

/**
 * 网络请求结果回调，在主线程调用
 */
public interface OnResultDataListener {

    /**
     * @param request  调用方传入的请求对象
     * @param response 调用方传入的应答对象，失败时也是同一类型
     */
    void onResult(RequestWork request, ResponseWork response) throws Exception;
}
