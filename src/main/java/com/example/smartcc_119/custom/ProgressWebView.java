/*
 * WebView with a thin horizontal ProgressBar added as a child across its top, shown while a page
 * loads and hidden once progress reaches 100.
 */
package com.example.smartcc_119.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView。进度来自自带的WebChromeClient，
 * 换掉它之后进度条不再出现
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setVisibility(GONE);
		// The bar is 3 dp tall, for example 6 px at density 2.
		addView(progressbar, LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden at 100, and shown with the current value for anything below.
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
