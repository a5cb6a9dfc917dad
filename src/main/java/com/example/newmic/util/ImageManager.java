/*
 * Loads local image files into ImageViews through one shared instance, so every caller shares the
 * same bitmap cache and decode thread. displayImage shows a cached bitmap at once. Otherwise it
 * shows the placeholder, decodes on the single worker thread, and posts the result to the main
 * thread. There the bitmap is cached, and it is set only if the view still wants that key.
 */
package com.example.newmic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local picture files scaled down to about w x h. Bitmaps are kept in mMemoryCache (sized
 * in KB) under path + w + h; a file not yet cached is decoded on a background thread while the
 * placeholder shows.
 */
public class ImageManager {

	private static ImageManager instance;

	/**
	 * Capacity is one eighth of the heap in KB, matching the KB units of sizeOf; a 64 MB heap
	 * gives 8192 KB.
	 */
	public LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};
	/**
	 * One worker, so files decode one at a time in the order they were submitted.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private Handler handler = new Handler(Looper.getMainLooper());
	// 每个 ImageView 最后要显示的 key，复用的 View 不会显示旧图
	private Map<ImageView, String> viewKeys = new WeakHashMap<ImageView, String>();

	/**
	 * The first call creates the instance, and later calls return that same one.
	 */
	public static ImageManager from(Context context) {
		if (instance == null)
			instance = new ImageManager();
		return instance;
	}

	public void displayImage(final ImageView imageView, final String path, int placeholder,
			final int w, final int h) {
		// Size is part of the key, so "/a.jpg" at 100 x 100 becomes "/a.jpg100100" and other sizes
		// are cached separately.
		final String key = path + w + h;
		viewKeys.put(imageView, key);
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, w, h);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed decode is not cached, so the next call for that path tries
						// again.
						if (bitmap == null)
							return;
						mMemoryCache.put(key, bitmap);
						if (key.equals(viewKeys.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while halving once more still meets both targets. A 4000 x 3000
		// file at 100 x 100 stops at 16 and decodes to about 250 x 187.
		while (options.outWidth / (options.inSampleSize * 2) >= w
				&& options.outHeight / (options.inSampleSize * 2) >= h) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
