// Stand-in for AMap's MapsInitializer (com.amap.api.maps.MapsInitializer): the key is only kept, the stand-in map needs none.
package com.amap.api.maps;

public class MapsInitializer {
    private static String sApiKey;

    public static void setApiKey(String key) {
        sApiKey = key;
    }
}
