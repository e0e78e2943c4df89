/* Stand-in for the Baidu map SDK (not the vendor's code): something drawn on the map at a point. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Overlay {
    final LatLng position;

    Overlay(LatLng position) {
        this.position = position;
    }
}
