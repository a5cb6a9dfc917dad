/*
 * Letter bar that maps a touch's height to one of 26 letters, shows that letter in mDialogText,
 * and scrolls list to the letter's section. setListView and setTextView must both be called before
 * the first touch.
 */
package com.example.smartcc_119.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A-Z索引条：按住字母时浮层显示该字母，列表跳到以它开头的第一项
 */
public class SideBar extends View {
	private char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private ListView list;
	private TextView mDialogText;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff666666);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The height is split into 26 equal slots: at height 520, y 130 gives slot 6, the letter
		// G. Touches above or below the bar are clamped to A or Z.
		int idx = (int) (event.getY() * letters.length / getHeight());
		if (idx < 0) {
			idx = 0;
		} else if (idx >= letters.length) {
			idx = letters.length - 1;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			mDialogText.setVisibility(View.VISIBLE);
			mDialogText.setText(String.valueOf(letters[idx]));
			ListAdapter adapter = list.getAdapter();
			if (adapter instanceof SectionIndexer) {
				// The letter itself, as a char code, is passed as the section, so the adapter must
				// index its sections by character; -1 leaves the list where it is.
				int position = ((SectionIndexer) adapter).getPositionForSection(letters[idx]);
				if (position != -1) {
					list.setSelection(position);
				}
			}
		} else {
			// Any other action, such as lifting the finger, hides the letter; returning true keeps
			// the later move and up events coming.
			mDialogText.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(String.valueOf(letters[i]), getWidth() / 2, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}
}
