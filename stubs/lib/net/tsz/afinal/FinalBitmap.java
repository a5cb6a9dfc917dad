// Stands in for afinal's FinalBitmap: shows a picture from a URL or a local path in a view.
package net.tsz.afinal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {

	/**
	 * Holds at most 20 bitmaps, counted per entry, and only in memory; afinal's FinalBitmap also
	 * keeps loaded pictures in a disk cache.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
	// The URL each view was last asked to show; a load that finishes late for a reused view is dropped.
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private int loadingImage;
	private int loadfailImage;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(final View view, final String url) {
		wanted.put(view, url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		show(view, loadingImage);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				if (url != null && url.startsWith("/"))
					return BitmapFactory.decodeFile(url);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						return BitmapFactory.decodeStream(conn.getInputStream());
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (wanted.get(view) != url) {
					return;
				}
				if (bitmap == null) {
					show(view, loadfailImage);
				} else {
					cache.put(url, bitmap);
					show(view, bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void onDestroy() {
		wanted.clear();
		cache.evictAll();
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	// 0 means not configured: the view keeps what its layout gave it.
	private void show(View view, int resId) {
		if (resId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
