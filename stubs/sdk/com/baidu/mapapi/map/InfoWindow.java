/* Stand-in for the Baidu map SDK (not the vendor's code): a pop-up over the map (only named as a type). */
package com.baidu.mapapi.map;

public class InfoWindow {
}
