/*
 * Loads images by URL into ImageViews through one FinalBitmap instance per manager, created from
 * the given context.
 */
package com.example.smartcc_119.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

// 先显示默认图，再按 URL 加载
public class BitmapManager {

	private FinalBitmap fb;

	public BitmapManager(Context context, Bitmap defaultBmp) {
		fb = FinalBitmap.create(context);
	}

	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp) {
		// Set first, so the view has an image before FinalBitmap finishes.
		imageView.setImageBitmap(defaultBmp);
		fb.display(imageView, url);
	}
}
