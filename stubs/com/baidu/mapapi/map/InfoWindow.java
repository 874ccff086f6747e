/*
 * Stand-in for the Baidu map SDK's info window over a point of the map. The stand-in map shows
 * none, so no click reaches its listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
            OnInfoWindowClickListener listener) {
    }
}
