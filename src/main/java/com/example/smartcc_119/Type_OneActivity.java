/*
 * Shows the web page whose address arrives in the "url" intent extra, under a fixed title, with
 * back, forward and refresh buttons and a title button that closes the activity. onCreate reads
 * the extra after super.onCreate and calls webview(), which relies on wv already being set by
 * findViewById(). webview() turns on JavaScript, zoom and wide-viewport layout, then loads the
 * page.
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
import android.widget.Toast;

import org.json.JSONException;

public class Type_OneActivity extends BaseActivity implements View.OnClickListener{

	private WebView wv;		// webview 控件
	private Button left,refresh, right,left_bt,right_bt;
	private TextView title_tv;
	
	private String url;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		init();
	}

	private void init() {
		webview(url);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.new_about_activity);
	}

	@Override
	public void findViewById() {
		wv = (WebView) findViewById(R.id.about_activity_webView);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("消息");
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setVisibility(View.INVISIBLE);
		
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		refresh = (Button) findViewById(R.id.refresh);
	}

	@Override
	public void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		refresh.setOnClickListener(this);
		
		left_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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

		final WebSettings webSettings = wv.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setJavaScriptEnabled(true); // 支持js

		webSettings.setBuiltInZoomControls(true); // 对WebView进行缩放设置

		webSettings.setDefaultTextEncodingName("utf-8"); // 编码设置为utf-8

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The activity itself is exposed to page scripts under the name java2js, but only on
			// API 17 and later. On older devices the page gets no such object.
			wv.addJavascriptInterface(this, "java2js"); // javascript接口，第一个参数指定js接口所在的java类，第二个参数是js访问该类时使用的名称
		}

		// SINGLE_COLUMN reflows content to the screen width, together with the overview and
		// wide-viewport settings above.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 0 is fully transparent, so the layout behind the WebView shows through blank areas.
		wv.setBackgroundColor(0); // 设置背景色

		// 加载url
		wv.loadUrl(url);
		return wv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// The back and forward buttons only move through the WebView's own history and show a
			// toast when there is nowhere to go.
			if (wv.canGoBack()) {
				wv.goBack();
				} else {
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				}
			break;

		case R.id.right:
			if (wv.canGoForward()) {
				wv.goForward();
				} else {
				Toast.makeText(this, "已经是最新一页了", Toast.LENGTH_SHORT).show();
				}
			break;

		case R.id.refresh:
				// Unlike the back and forward buttons, refresh always reloads the current page;
				// there is no empty-URL check here.
				wv.reload();
			break;

		default:
			break;
		}
	}
}
