/*
 * Stand-in for the Baidu map SDK (not the vendor's code): the state of one MapView (centre, zoom,
 * overlays, the device position). Markers and texts are shown by the MapView as plain views; a tap on
 * a marker's view hands that same Marker to the OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMarkerClickListener markerClickListener;
    private LatLng target;
    private float zoom = 12f;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3f, Math.min(21f, update.zoom));
        }
        view.requestLayout();
    }

    /** No animation here: the change is made at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.showMyLocation(enabled ? myLocationData : null);
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (myLocationEnabled) {
            view.showMyLocation(data);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        view.showOverlay(overlay);
        return overlay;
    }

    void markerClicked(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    LatLng getTarget() {
        if (target != null) {
            return target;
        }
        if (myLocationData != null) {
            return new LatLng(myLocationData.latitude, myLocationData.longitude);
        }
        return overlays.isEmpty() ? new LatLng(0, 0) : overlays.get(0).position;
    }

    float getZoom() {
        return zoom;
    }
}
