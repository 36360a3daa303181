/*
 * Carries one announcement as an HTML body plus a link to its detail page, both read-only.
 */
package com.work.api.open.model.client;

import com.http.network.model.ClientModel;

public class OpenBroadcast extends ClientModel {

    //公告内容 html
    private String htmlContent;
    //详情链接
    private String url;

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getUrl() {
        return url;
    }
}
