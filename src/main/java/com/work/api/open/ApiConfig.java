/*
 * Holds the API base URL and the shared parameter object, a UserApi created with the config, which
 * ApiClient adds to every request.
 */
package com.work.api.open;

import com.solriria.driver.model.UserApi;

/**
 * 接口配置：服务地址（应用启动时由 api_url 设置），以及每次请求都带上的公共参数
 */
public class ApiConfig {

    private String apiUrl;
    /**
     * Created once per config and returned as the same object on every call, so changes to it
     * reach all later requests.
     */
    private Object paramObj = new UserApi();

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public Object getParamObj() {
        return paramObj;
    }
}
