// Stand-in for AMap search's ServiceSettings (com.amap.api.services.core.ServiceSettings): the key is only kept, the stand-in searches need none.
package com.amap.api.services.core;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private String mApiKey;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String key) {
        mApiKey = key;
    }
}
