/*
 * Wraps one FinalBitmap built from the context. ImageUtil reaches it through the package-visible
 * fb field.
 */
package com.example.smartcc_119.utils;

import android.content.Context;
import android.os.Handler;

import net.tsz.afinal.FinalBitmap;

// 后台加载网络图片，由 ImageUtil 使用
public class AsyncImageLoader {

	FinalBitmap fb;

	public AsyncImageLoader(Context context, Handler handler) {
		fb = FinalBitmap.create(context);
	}
}
