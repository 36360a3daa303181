// Stand-in for AMap search's GeocodeAddress (com.amap.api.services.geocoder.GeocodeAddress): only named by GeocodeResult.
package com.amap.api.services.geocoder;

public class GeocodeAddress {
}
