/*
 * Stand-in for the Baidu location SDK's fix: how it was found (the type) and its city.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    /** The city's name, or null for a failed fix. */
    public String getCity() {
        return city;
    }
}
