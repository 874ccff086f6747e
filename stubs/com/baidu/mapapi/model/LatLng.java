/*
 * Stand-in for the Baidu map SDK's point (latitude, longitude). The stand-in map draws nothing,
 * so nothing reads it back.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public LatLng(double latitude, double longitude) {
    }
}
