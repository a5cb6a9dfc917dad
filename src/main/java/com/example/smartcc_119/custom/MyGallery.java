/*
 * The slide runnable re-posts itself after each step, so a single start keeps it running until
 * cancelAutoSlide removes it.
 */
package com.example.smartcc_119.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自动轮播的Gallery，每4秒前进一张
 */
public class MyGallery extends Gallery {
	private static final int DELAY = 4000;

	private Runnable slide = new Runnable() {
		@Override
		public void run() {
			setSelection(getSelectedItemPosition() + 1);
			postDelayed(this, DELAY);
		}
	};

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoSlide() {
		// Removing it first keeps repeated starts from running two loops.
		removeCallbacks(slide);
		postDelayed(slide, DELAY);
	}

	public void cancelAutoSlide() {
		removeCallbacks(slide);
	}
}
