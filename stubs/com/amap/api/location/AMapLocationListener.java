/*
 * Stand-in for the AMap location SDK's listener, which is not served: told of each location found.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
