/* Stand-in for the Baidu map SDK (not the vendor's code): what to draw on the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
