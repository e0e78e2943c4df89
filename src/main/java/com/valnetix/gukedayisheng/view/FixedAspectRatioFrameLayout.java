package com.valnetix.gukedayisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout (banner frame) whose height follows its width at a fixed ratio (height = width / 2)
 * unless the layout gives it an exact height.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    /** height / width when the height is not fixed. */
    private static final float RATIO = 0.5f;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY && width > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width * RATIO), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
