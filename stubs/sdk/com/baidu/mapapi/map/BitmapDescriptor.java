/* Stand-in for the Baidu map SDK (not the vendor's code): the image of a marker, here a drawable resource. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
