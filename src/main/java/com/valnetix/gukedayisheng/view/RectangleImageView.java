/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view, rebuilding the path on
 * each draw so it follows size changes.
 */
package com.valnetix.gukedayisheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView (doctor photos) drawn inside a rectangle with slightly rounded corners. */
public class RectangleImageView extends ImageView {

    private static final float CORNER_DP = 4f;
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RectangleImageView(Context context) {
        super(context);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 4 dp in pixels, for example a 12 px corner radius on a density-3 screen.
        float radius = CORNER_DP * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the image drawing, so anything drawn on this canvas
        // after restore is not cut at the corners.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
