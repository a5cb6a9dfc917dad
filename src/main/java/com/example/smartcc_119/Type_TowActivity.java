/*
 * Fetches one message by the "id" extra and shows its HTML body in the WebView, with back, forward
 * and refresh buttons over the WebView history. onCreate reads the id and init starts JoinDataTask
 * with ONLINE. The task builds the request in getJSONObject and sends it AES-encrypted when
 * online, or reads a cached response when offline. onPostExecute decrypts the reply and, on
 * success, passes the content to webview(), which configures and loads the shared WebView.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.OfficeData;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知，新闻webview展示
 */
public class Type_TowActivity extends BaseActivity implements
		View.OnClickListener {
	private Button left, right, refresh;
	private Button left_bt;
	private Button right_bt;
	private WebView wv;
	private TextView title_tv;
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is absent, id is null and JSONObject.put then omits sms_id from the
		// request.
		id = getIntent().getStringExtra("id");
		init();
	}

	private void init() {
		// ONLINE tells doInBackground to build and send the request instead of treating its
		// argument as a ready response.
		new JoinDataTask().execute(new String[] { ONLINE });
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
			public void onClick(View arg0) {
				Type_TowActivity.this.finish();
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "CallbackSms");
		msgObject.put("sms_id", id);
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	@SuppressLint("JavascriptInterface")
	private WebView webview(String str) {
		final WebSettings ws = wv.getSettings();
		// 默认不支持javaScript，需要开启
		ws.setJavaScriptEnabled(true);
		// 支持缩放
		ws.setBuiltInZoomControls(true);
		// 设置编码
		ws.setDefaultTextEncodingName("utf-8");
		// js调用java
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Below API 17 no script interface is added; from 17 on, the activity is reachable
			// from page scripts under the name java2js.
			wv.addJavascriptInterface(this, "java2js");
		}
		// 自适应屏幕
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 加载界面
		wv.loadDataWithBaseURL(Constants.new_url, str, "text/html", "utf8", null);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Closes the progress dialog once the page reports full load; the isShowing check
				// keeps repeated 100% callbacks harmless.
				if (newProgress == 100 && customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touches to the WebView, so scrolling and zoom still work.
				return false;
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels every link navigation, so links in the message never open
				// and back/forward only move through history the WebView already holds.
				return true;
			}
		});
		return wv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left: {
			if (wv.canGoBack()) {
				wv.goBack();
			} else {
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.right: {
			if (wv.canGoForward()) {
				wv.goForward();
			} else {
				Toast.makeText(this, "已经是最新一页了", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.refresh: {
			wv.reload();
		}
			break;
		default:
			break;
		}
	}

	class JoinDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Any argument other than ONLINE is returned unchanged and treated as an
			// already-encrypted response.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					// Offline, the cached response stored under the identical request string is
					// used; this task never writes to the cache.
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// 查询本地数据库
						str = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = params[0];
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is an encrypted JSON object; "result" equal to "0" means success with
				// the content under "data", otherwise "msg" holds the text shown in the toast.
				String str = AES
						.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					OfficeData sms_content = gson.fromJson(
							json.getString("data"), OfficeData.class);
					webview(sms_content.getSms_content());
				} else {
					Toast.makeText(Type_TowActivity.this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The dialog is dismissed here and again after the block, so every path leaves it
				// closed.
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}

}
