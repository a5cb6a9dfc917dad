// Stands in for SlidingMenu's SlidingMenu: a menu view behind the content, shown by moving the
// content aside (no sliding animation, no dragging).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Extends ViewGroup, while the library's SlidingMenu extends RelativeLayout; here only the menu
 * and content children are measured and laid out.
 */
public class SlidingMenu extends ViewGroup {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View menu;
	private View content;
	private boolean menuShowing;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private CanvasTransformer transformer;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		removeView(content);
		content = view;
		addView(view);
	}

	public void setMenu(View view) {
		removeView(menu);
		menu = view;
		addView(view, 0);
		view.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
	}

	public void toggle() {
		setMenuShowing(!menuShowing);
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	private void setMenuShowing(boolean showing) {
		menuShowing = showing;
		if (menu != null) {
			menu.setVisibility(showing ? VISIBLE : INVISIBLE);
		}
		requestLayout();
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	// Fade, behind scroll scale and touch mode only act while the menu slides, which it does not here.
	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.transformer = transformer;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (menu != null) {
			menu.measure(MeasureSpec.makeMeasureSpec(width - behindOffset, MeasureSpec.EXACTLY), h);
		}
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		if (menu != null) {
			menu.layout(0, 0, width - behindOffset, b - t);
		}
		if (content != null) {
			int left = menuShowing ? width - behindOffset : 0;
			content.layout(left, 0, left + width, b - t);
		}
	}

	// While the menu shows, a touch on the part of the content still in sight goes back to the content.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && content != null && ev.getX() >= content.getLeft();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!onInterceptTouchEvent(ev)) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}

	// The menu is only drawn when fully open.
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != menu || transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		transformer.transformCanvas(canvas, 1);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null && content != null) {
			shadow.setBounds(content.getLeft() - shadowWidth, 0, content.getLeft(), getHeight());
			shadow.draw(canvas);
		}
	}
}
