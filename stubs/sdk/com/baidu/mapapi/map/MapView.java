/*
 * Stand-in for the Baidu map SDK (not the vendor's code): a plain FrameLayout, usable from layout XML.
 * Each marker is a small clickable image and each text a label, placed around the map's centre by
 * their distance from it at the current zoom (level 18 = about 1 metre per dp, each level halves it);
 * the device position, when shown, is a small dot. getMap() always returns the same BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/**
 * Markers, labels and the location dot are plain child views placed around the centre by a flat
 * distance estimate, unlike Baidu's MapView, which draws map tiles; onResume and onPause do
 * nothing here, whereas Baidu's pause and resume map rendering.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private View myLocationDot;
    private LatLng myLocation;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffe6ecdf);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
        myLocationDot = null;
    }

    void showOverlay(Overlay overlay) {
        View v;
        if (overlay instanceof Marker) {
            final Marker marker = (Marker) overlay;
            ImageView image = new ImageView(getContext());
            image.setImageResource(marker.icon.resourceId);
            image.setClickable(true);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    map.markerClicked(marker);
                }
            });
            v = image;
            addView(v, new LayoutParams(dp(24), dp(24)));
        } else {
            TextOptions.Text text = (TextOptions.Text) overlay;
            TextView label = new TextView(getContext());
            label.setText(text.text);
            label.setTextColor(text.fontColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.fontSize);
            v = label;
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        v.setTag(overlay);
    }

    void showMyLocation(MyLocationData data) {
        if (data == null) {
            if (myLocationDot != null) {
                removeView(myLocationDot);
                myLocationDot = null;
            }
            return;
        }
        myLocation = new LatLng(data.latitude, data.longitude);
        if (myLocationDot == null) {
            myLocationDot = new View(getContext());
            myLocationDot.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
            addView(myLocationDot, new LayoutParams(dp(10), dp(10)));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LatLng centre = map.getTarget();
        double metresPerPx = Math.pow(2, 18 - map.getZoom()) / getResources().getDisplayMetrics().density;
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng at = child == myLocationDot ? myLocation
                    : child.getTag() instanceof Overlay ? ((Overlay) child.getTag()).position : null;
            if (at == null) {
                continue;
            }
            double dx = (at.longitude - centre.longitude) * 111320 * Math.cos(Math.toRadians(centre.latitude));
            double dy = (at.latitude - centre.latitude) * 110540;
            int x = cx + (int) Math.round(dx / metresPerPx);
            int y = cy - (int) Math.round(dy / metresPerPx);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child.getTag() instanceof Marker) {
                child.layout(x - w / 2, y - h, x - w / 2 + w, y);
            } else if (child == myLocationDot) {
                child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
            } else {
                child.layout(x - w / 2, y, x - w / 2 + w, y + h);
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
