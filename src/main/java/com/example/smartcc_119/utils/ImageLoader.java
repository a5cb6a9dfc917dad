/*
 * Wraps a FinalBitmap that loads images by URL into views.
 */
package com.example.smartcc_119.utils;

import android.content.Context;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

// 按 URL 加载图片，加载中和失败时显示 stub_id 的图
public class ImageLoader {

	private FinalBitmap fb;

	public ImageLoader(Context context) {
		fb = FinalBitmap.create(context);
	}

	public void setStub_id(int stub_id) {
		fb.configLoadingImage(stub_id).configLoadfailImage(stub_id);
	}

	public void DisplayImage(String url, ImageView imageView) {
		// FinalBitmap takes the view first, then the URL.
		fb.display(imageView, url);
	}
}
