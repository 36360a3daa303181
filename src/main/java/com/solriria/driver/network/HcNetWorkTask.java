/*
 * Runs the request described by a RequestParams on the task's background thread through the
 * inherited connection hc. A body is sent only for POST.
 */
package com.solriria.driver.network;

import java.io.IOException;

/**
 * 执行一个 RequestParams 的请求
 */
public class HcNetWorkTask extends ConnectDataTask {

    public HcNetWorkTask(RequestParams params) {
        super(params);
    }

    public void doGet() {
        execute(GET);
    }

    public void doPost() {
        execute(POST);
    }

    /**
     * 取消请求并断开连接
     */
    public void disconnect() {
        // Cancelling alone may not end a blocked read, so the connection is also closed.
        cancel(true);
        hc.disconnect();
    }

    @Override
    protected Object doInBackground(Object... text) {
        try {
            byte[] postData = null;
            // text[0] is the method that doGet or doPost passed to execute. A POST without data
            // still sends an empty body, because HttpConnectWork switches to POST only for a
            // non-null body.
            if (POST.equals(text[0])) {
                postData = params.getPostData() == null ? new byte[0] : params.getPostData();
            }
            return hc.connect(params.getUrl(), params.getHeadMap(), postData);
        } catch (IOException e) {
            // 连接失败：RequestParams 按失败应答处理
            return null;
        }
    }
}
