/*
 * Draws the drawable's bitmap in one of three modes: clipped to a circle, scaled to a full-width
 * square, or scaled to a 3/4-width square inset so there is room for a badge. When hint visibility
 * is on and the count is positive, it adds a red rounded badge at the top right with the count,
 * capped as "99+". If the drawable has no usable bitmap, it decodes a fallback resource. Only
 * setHintVisibile calls invalidate, so the other setters take effect at the next redraw.
 */
package com.valnetix.gukedayisheng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnetix.gukedayisheng.R;

/**
 * @Description: 一个简单的圆形图片
 */
@SuppressLint("DrawAllocation")
public class CircleImageView extends ImageView {
	// 是否需要小标 提示
	private boolean isNeedNumber = false;
	// 提示 的 数量
	private int hintNumber = 0;
	// 提示是否可见
	private boolean hintVisibile = false;
	// 是否显示成圆形
	private boolean isCircle = true;
	// 是否什么都不做，直接执行父类的 onDraw
	private boolean isDoNothing = false;

	// 默认显示图片
	private int defaultResId = -1;
 

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Lets the plain ImageView drawing run, which skips the shaping and the badge.
		if (isDoNothing) {
			super.onDraw(canvas);
		} else {

			Drawable drawable = getDrawable();
			if (null == drawable) {
				return;
			}
			// Before layout the size is zero, and scaling to a 0x0 bitmap would fail, so nothing
			// is drawn yet.
			if (getWidth() == 0 || getHeight() == 0) {
				return;
			}
			Bitmap b = null;
			// Drawables that are not BitmapDrawable throw here; the catch leaves b null so the
			// fallback below is used.
			try {// 有可能 cast 会抛异常
				b = ((BitmapDrawable) drawable).getBitmap();
			} catch (ClassCastException e) {

			}
			if (null == b) {
				int defResId = R.mipmap.ic_launcher;
				// -1 means no default was set, so the launcher icon is used.
				if (defaultResId != -1) {
					defResId = defaultResId;
				}
				b = BitmapFactory.decodeResource(getResources(), defResId);
			}
			// Draws from a mutable RGB_565 copy, so the drawable's own bitmap is not touched.
			Bitmap bitmap = b.copy(Bitmap.Config.RGB_565, true);
			if (isCircle) {
				// The view width is used for both sides, so the circle is width by width even if
				// the view is taller or shorter.
				Bitmap roundBitmap = getCroppedBitmap(bitmap, getWidth());
				canvas.drawBitmap(roundBitmap, 0, 0, null);
			} else if (isNeedNumber) {
				// For an 80 pixel wide view this draws a 60 pixel square at (10, 10), which leaves
				// a 10 pixel margin for the badge.
				Bitmap squareBitmap = getSquareBitmap(bitmap, getWidth()
						* 3 / 4);
				canvas.drawBitmap(squareBitmap,
						getWidth() / 8,
						getWidth() / 8, null);
			} else {
				Bitmap squareBitmap = getSquareBitmap(bitmap, getWidth());
				canvas.drawBitmap(squareBitmap, 0, 0, null);
			}
			if (hintVisibile && hintNumber > 0) {
				Paint hintPaint = new Paint();
				hintPaint.setAntiAlias(true);
				hintPaint.setColor(Color.RED);
				// Badge geometry for width 80: padding 10 gives the rect (60, 0, 80, 20) with
				// corner radius 10, text size 15, and text baseline 15.
				int padding = getWidth() / 8;
				float left = getWidth() - padding * 2;
				float top = 0;
				float right = getWidth();
				float bottom = padding * 2;
				RectF rect = new RectF(left, top, right, bottom);
				canvas.drawRoundRect(rect, padding, padding, hintPaint);
				hintPaint.reset();
				hintPaint.setTextSize(padding * 1.5f);
				hintPaint.setColor(Color.WHITE);
				// A single digit starts half a padding in (x = 65 for width 80); wider text starts
				// a quarter padding in (x = 62.5).
				if (hintNumber < 10) {
					canvas.drawText("" + hintNumber, left + 0.5f * padding,
							padding * 1.5f, hintPaint);
				} else if (hintNumber > 99) {
					// Any count above 99 is drawn as the text "99+".
					int shownNumber = 99;
					canvas.drawText("" + shownNumber + "+", left + 0.25f
							* padding, padding * 1.5f, hintPaint);
				} else {
					canvas.drawText("" + hintNumber, left + 0.25f * padding,
							padding * 1.5f, hintPaint);
				}
			}
		}
	}

	/**
	 * @param isNeedNumber
	 * @Description: 设置是否需要显示数字标志
	 */
	public void setNeedNumber(boolean isNeedNumber) {
		this.isNeedNumber = isNeedNumber;
	}

	/**
	 * @param isCircle
	 * @Description: 设置是否显示成圆形
	 */
	public void setCircleShow(boolean isCircle) {
		this.isCircle = isCircle;
	}

	/**
	 * @param number
	 * @Description: 设置提示的数量
	 */
	public void setHintNumber(int number) {
		this.hintNumber = number;
	}

	/**
	 * @param visibile
	 * @Description: 设置提示的数量可见度
	 */
	public void setHintVisibile(boolean visibile) {
		this.hintVisibile = visibile;
		invalidate();
	}
 

	/**
	 * @param ResId
	 * @Description: 设置默认显示图片
	 */
	public void setDefaultResId(int ResId) {
		this.defaultResId = ResId;
	}

	/**
	 * @param bmp
	 * @param radius
	 * @return
	 * @Description: 裁剪出一个圆形的图形
	 */
	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
		// The radius argument is used as the side length: the bitmap is scaled without filtering
		// to radius by radius, and the circle drawn fills that square.
		Bitmap sbmp;
		if (bmp.getWidth() != radius || bmp.getHeight() != radius)
			sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);
		else
			sbmp = bmp;
		// ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(sbmp.getWidth(), sbmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = Color.parseColor("#BAB399");
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(color);
		// Clears the output to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		// 绘制圆形
		canvas.drawCircle(sbmp.getWidth() / 2 + 0.7f, sbmp.getHeight() / 2
				+ 0.7f, sbmp.getWidth() / 2 + 0.1f, paint);
		// SRC_IN keeps source pixels only where the circle was painted, which clips the bitmap to
		// the disc.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sbmp, rect, rect, paint);
		 
		return output;
	}

	/**
	 * @param bmp
	 * @param dst
	 * @return
	 * @Description: 把图片缩放成边长为 dst 的正方形
	 */
	public static Bitmap getSquareBitmap(Bitmap bmp, int dst) {
		// Scales both sides to dst without cropping, so a non-square image is stretched; a bitmap
		// already dst by dst is returned as is.
		Bitmap sbmp;
		if (bmp.getWidth() != dst || bmp.getHeight() != dst)
			sbmp = Bitmap.createScaledBitmap(bmp, dst, dst, false);
		else
			sbmp = bmp;
		return sbmp;
	}
}
