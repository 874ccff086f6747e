/*
 * Stand-in for the Baidu map SDK's picture for a marker or info window.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
