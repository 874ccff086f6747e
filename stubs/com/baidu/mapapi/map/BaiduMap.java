/*
 * Stand-in for the Baidu map SDK's map: it shows nothing, so markers, moves and info windows
 * change nothing.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

    BaiduMap() {
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }
}
