/*
 * Stand-in for the Baidu map SDK's change of the map's view (zoom, centre).
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    MapStatusUpdate() {
    }
}
