/*
 * Loads URLs into views through the FinalBitmap inside an AsyncImageLoader. distory passes
 * onDestroy on to that FinalBitmap.
 */
package com.example.smartcc_119.utils;

import android.widget.ImageView;

public class ImageUtil {

	private AsyncImageLoader loader;

	public ImageUtil(AsyncImageLoader loader) {
		this.loader = loader;
	}

	public void loadImage(String url, ImageView imageView) {
		loader.fb.display(imageView, url);
	}

	public void distory() {
		loader.fb.onDestroy();
	}
}
