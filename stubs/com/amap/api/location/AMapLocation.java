/*
 * Stand-in for the AMap location SDK's result, which is not served: the city that a fix lies in,
 * null when the phone could not be located.
 */
package com.amap.api.location;

public class AMapLocation {

    private final String city;

    AMapLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
