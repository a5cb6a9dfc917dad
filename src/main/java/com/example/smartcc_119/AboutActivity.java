/*
 * Shows the "about us" page in a WebView under the shared title bar, with a back button on the
 * left and the right button hidden. After super.onCreate, init configures the web view and loads
 * the member's about-us address, or a bundled asset page when that address is missing.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseActivity {
	private TextView title_tv;
	private Button left_bt, right_bt;
	private WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// webview() dereferences wv, so the views must already be bound when init runs.
		init();
	}

	private void init() {
		
		webview("");
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.about_activity);
	}

	@Override
	public void findViewById() {
		wv = (WebView) findViewById(R.id.about_activity_webView);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_person_aboutus);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		// INVISIBLE rather than GONE keeps the button's layout space.
		right_bt.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes this screen.
				finish();
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {

		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
	}

	
	@SuppressLint("JavascriptInterface")  
	private WebView webview(String url) {

		WebSettings webSettings = wv.getSettings(); 
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("utf-8"); 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Page scripts can call this activity's annotated methods through the name java2js,
			// but only on API 17 and newer.
			wv.addJavascriptInterface(this, "java2js");
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Colour 0 is fully transparent, so the layout background shows through.
		wv.setBackgroundColor(0);
		// A null or empty about-us value falls back to the local asset page.
		if (MyApplication.getMember_info().getAbout_us() != null && !"".equals(MyApplication.getMember_info().getAbout_us()))
		{
			wv.loadUrl(MyApplication.getMember_info().getAbout_us());
		} else {
			wv.loadUrl(" file:///android_asset/about.html");
		}
		return wv;
	}

}
