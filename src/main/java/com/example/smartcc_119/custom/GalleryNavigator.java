/*
 * Draws size dots in a centered row, one per page, and fills the dot at position with
 * selectedPaint; each setter redraws.
 */
package com.example.smartcc_119.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片指示器：一排圆点，当前页用选中色
 */
public class GalleryNavigator extends View {
	private int size;
	private int position;
	private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public GalleryNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setSize(int size) {
		this.size = size;
		invalidate();
	}

	public void setPaints(int selectedColor, int normalColor) {
		selectedPaint.setColor(selectedColor);
		normalPaint.setColor(normalColor);
		invalidate();
	}

	public void setPosition(int position) {
		this.position = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius 3 dp and 12 dp between dot centers, scaled by density.
		float radius = 3 * density;
		float space = 12 * density;
		// Centers the row: with width 300, density 1 and five dots the span is 48, so the dots sit
		// from 126 to 174. A position outside 0 to size-1 leaves every dot normal, and size 0
		// draws nothing.
		float x = (getWidth() - (size - 1) * space) / 2;
		float y = getHeight() / 2;
		for (int i = 0; i < size; i++) {
			canvas.drawCircle(x + i * space, y, radius, i == position ? selectedPaint : normalPaint);
		}
	}
}
