package com.valnetix.gukedayisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the space its parent gives it instead of keeping the video's aspect
 * ratio. The players tell it the video's size once it is prepared.
 */
public class FullScreenVideoView extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
		requestLayout();
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
		requestLayout();
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * The length in ms, or -1 while it is not known (nothing prepared yet), so that callers
	 * dividing by it never divide by zero.
	 */
	@Override
	public int getDuration() {
		int duration = super.getDuration();
		return duration > 0 ? duration : -1;
	}
}
