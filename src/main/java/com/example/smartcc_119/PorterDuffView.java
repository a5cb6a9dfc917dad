/*
 * ImageView that, in porterDuffMode, darkens the part below the progress line and prints the
 * percentage in the middle; setProgress and setPorterDuffMode redraw at once.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 下载中的图片：未下载的部分盖一层暗色，中间显示百分比
 */
public class PorterDuffView extends ImageView {
	private boolean loading;
	private boolean porterDuffMode;
	/**
	 * Fraction from 0 to 1.
	 */
	private float progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PorterDuffView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setPorterDuffMode(boolean porterDuffMode) {
		this.porterDuffMode = porterDuffMode;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (porterDuffMode) {
			int w = getWidth();
			int h = getHeight();
			paint.setColor(0x99000000);
			// Darkens from y = h * progress to the bottom: with h 200 and progress 0.25 it covers
			// 50 to 200 and prints 25%.
			canvas.drawRect(0, h * progress, w, h, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText((int) (progress * 100) + "%", w / 2, h / 2, paint);
		}
	}
}
