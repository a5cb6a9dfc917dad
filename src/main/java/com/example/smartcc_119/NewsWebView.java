/*
 * Shows the page whose URL arrives in the "news" extra inside a WebView, with in-page back,
 * forward and reload buttons and a title taken from the saved menu configuration. init runs the
 * WebView setup from onCreate and relies on wv and content having been set by findViewById.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebView extends BaseActivity implements View.OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;

	private WebView wv;
	private String content;
	// 左右刷新键
	private Button left, right, refresh;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		init();
	}

	private void init() {

		webview("");
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.new_about_activity);
	}

	@Override
	public void findViewById() {
		// The URL that NewsTab passes for news of type "1".
		content = getIntent().getStringExtra("news");
		wv = (WebView) findViewById(R.id.about_activity_webView);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		title_tv = (TextView) findViewById(R.id.title_textview);

		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setVisibility(View.INVISIBLE);

		// 浏览器刷新键定义
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		refresh = (Button) findViewById(R.id.refresh);
		// 修改功能模块的名称

		String menu_name = mSharedPreferences.getString("menu_name", getMenu_name());
		try {
			JSONArray array = new JSONArray(menu_name);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object0 = array.getJSONObject(i);
				String news_id = object0.getString("menu_id");
				if (news_id.equals("0")) {
					menu_name = object0.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An empty name falls back to the menu_one string resource.
		if (!"".equals(menu_name) && !menu_name.equals(null)) {
			title_tv.setText(menu_name);
		} else {
			title_tv.setText(R.string.menu_one);
		}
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
	private WebView webview(String js) {
		WebSettings webSettings = wv.getSettings();
		// 设置webView缩放
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// 允许webView运行JavaScript脚本。
		webSettings.setJavaScriptEnabled(true);
		// 去掉缩放按钮
		webSettings.setBuiltInZoomControls(false);

		// 设置编码格式
		webSettings.setDefaultTextEncodingName("utf-8");

		// 将本地的一个方法提供给js调用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The interface exposing this activity as "java2js" is added only on API 17 and later.
			wv.addJavascriptInterface(this, "java2js");
		}

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Color value 0 is fully transparent, so the layout behind the WebView shows through.
		wv.setBackgroundColor(0);

		wv.loadUrl(content);

		return wv;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// At either end of the history a toast is shown instead of navigating.
			if (wv.canGoBack() == true) {
				wv.goBack();
			} else {
				Toast.makeText(NewsWebView.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.right:
			if (wv.canGoForward() == true) {
				wv.goForward();
			} else {
				Toast.makeText(NewsWebView.this, "已经是最新一页了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.refresh:
			wv.reload();
			break;
		default:
			break;
		}
	}

}
