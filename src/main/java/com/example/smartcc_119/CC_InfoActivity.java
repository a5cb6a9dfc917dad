/*
 * Shows the details of one event, picked by the "meet_id" intent extra, and lets the member sign
 * up for it. GetDataTask sends a getSimpleActives request, AES-encrypted and posted to
 * Constants.new_url, or looks it up locally through ExecSql when there is no connection. It
 * decrypts the reply, maps "data" to CCInfoModel with gson and fills the views, setting the
 * sign-up button from join_status. The views bound in findViewById must exist before either task
 * finishes, because onPostExecute writes into them. Confirming the sign-up dialog runs
 * JoinDataTask, which relabels the button using is_signup saved by the last detail load. Both
 * tasks end by dismissing customProDialog and stopping the pull refresh.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.CCInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class CC_InfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv, title, time, end_time, add, content;
	private Button btn, rightBtn, leftBtn;
	private ImageView image;
	private WebView wv;
	private Intent intent;
	private FinalBitmap fb;
	private DisplayMetrics localDisplayMetrics;
	private float screenWidth;
	private float imageHeight;
	/**
	 * Height-to-width ratio of the banner image. For example, a screen 1080 px wide gives an image
	 * height of 1080 × 0.625 = 675 px.
	 */
	private float aspectRatio = 0.625f;
	
	
	private LinearLayout.LayoutParams param;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private String is_signup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	private void init() {
		new GetDataTask().execute(ONLINE);

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.cc_info_activity);
	}

	@Override
	public void findViewById() {
		localDisplayMetrics = getResources().getDisplayMetrics();
		screenWidth = localDisplayMetrics.widthPixels;
		imageHeight = screenWidth * aspectRatio;
		 // Built once here and applied to the image each time details load, so the image spans the
		 // screen width at that ratio.
		 param = new LinearLayout.LayoutParams((int)screenWidth, (int)imageHeight);
		intent = getIntent();
		fb = net.tsz.afinal.FinalBitmap.create(this);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_img_case);
		fb.configLoadfailImage(R.drawable.default_img_case);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.cc_info_sv);
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		// INVISIBLE keeps the button's space in the title bar. onClick has no case for its id, so
		// tapping it does nothing.
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_two_detail);
		wv = (WebView) findViewById(R.id.cc_info_wv);
		// Color 0 is fully transparent, so the layout background shows through the WebView.
		wv.setBackgroundColor(0);
		image = (ImageView) findViewById(R.id.cc_info_imageView);
		title = (TextView) findViewById(R.id.cc_info_title);
		time = (TextView) findViewById(R.id.cc_info_time);
		end_time = (TextView) findViewById(R.id.cc_info_end_time);
		add = (TextView) findViewById(R.id.cc_info_add);
		content = (TextView) findViewById(R.id.cc_info_content);
		btn = (Button) findViewById(R.id.cc_info_btn);

	}

	@Override
	public void setListener() {
		btn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

						new GetDataTask().execute(ONLINE);
					}
				});

	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getSimpleActives");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("meet_id", intent.getStringExtra("meet_id"));
		return msgObject.toString();
	}

	/**
	 * Same fields as getJSONObject; only the action differs.
	 */
	public String getJoinJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "joinActive");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("meet_id", intent.getStringExtra("meet_id"));
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String str = "";
			// When params[0] is ONLINE, the request is sent to the network or the database. Any
			// other value is treated as the response text itself and handed straight to
			// onPostExecute.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para=" + AES.encrypt(Constants.key,
							Constants.iv, request);

					// The offline path passes the plain request JSON, not the encrypted form, to
					// ExecSql.selectData.
					if (isInternetPresent) {
						try {
							// If the post throws, str stays "". Decrypting or parsing it in
							// onPostExecute then fails and goes to that method's catch.
							str = Network_connection.postUrlData(Constants.new_url,
									para);
						}catch (Throwable e) {
							e.printStackTrace();
						}

					} else {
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
				// The reply must be encrypted with the same key and iv. A "result" of "0" means
				// success; any other value shows the server's "msg" as a toast.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					CCInfoModel model = gson.fromJson(json.getString("data"),
							CCInfoModel.class);
					// The size is applied before the image is displayed, so the placeholder and
					// the loaded picture both use the computed screen-wide size.
					image.setLayoutParams(param);
					fb.display(image, model.getScroll_pic());
					title.setText(model.getMeet_name());
					time.setText("活动开始时间：" + Utils.getDataTime(model.getStart_time()));
					end_time.setText("报名结束时间：" + Utils.getDataTime(model.getEnd_time()));
					add.setText("地点：" + model.getMeet_ress());
					content.setText(model.getMeet_theme()); // content
					// Kept for JoinDataTask, which decides the label after signing up from this
					// value.
					is_signup = model.getIs_signup();
					// meet_theme is set as plain text in content and also rendered as HTML in the
					// WebView.
					webview(model.getMeet_theme());
					// join_status 0, and any value outside 1–4, leaves the button enabled for
					// sign-up. Statuses 1 to 4 each set their own label, a gray background and
					// disable the button.
					if (model.getJoin_status() == 0) {
						btn.setText("我要报名");
						btn.setEnabled(true);
					} else if (model.getJoin_status() == 1) {
						btn.setText("已通过");
						btn.setBackgroundResource(R.drawable.text_gray_one_bg);
						btn.setEnabled(false);
					} else if (model.getJoin_status() == 2) {
						btn.setText("审核中");
						btn.setBackgroundResource(R.drawable.text_gray_one_bg);
						btn.setEnabled(false);
					} else if (model.getJoin_status() == 3) {
						btn.setText("已结束");
						btn.setBackgroundResource(R.drawable.text_gray_one_bg);
						btn.setEnabled(false);
					} else if (model.getJoin_status() == 4) {
						btn.setText("未通过");
						btn.setBackgroundResource(R.drawable.text_gray_one_bg);
						btn.setEnabled(false);
					} else {
						btn.setText("我要报名");
						btn.setEnabled(true);
					}
				} else {
					Toast.makeText(CC_InfoActivity.this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			// Runs after the try/catch as well, so the dialog closes and the refresh ends on both
			// success and failure.
			customProDialog.dismiss();
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cc_info_btn:
			// The dialog's button listeners are set again on every tap, replacing the ones set
			// before.
			customDialog.showDialog("提示", "确定报名！", "确定", "取消", true);
			customDialog.getSureBtn().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
							// The sign-up request is sent only after the user confirms, and the
							// dialog is closed first.
							new JoinDataTask().execute(ONLINE);
						}
					});
			customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});

			break;
		case R.id.title_left_btn:
			finish();
			break;
		}

	}

	@SuppressLint("ResourceAsColor")
	private WebView webview(String url) {

		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setDefaultTextEncodingName("utf-8");
		// The java2js interface is registered only on API 17 (JELLY_BEAN_MR1) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(this, "java2js");
		}
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		wv.loadDataWithBaseURL("", url, "text/html", "utf8", null);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress dialog closes once the page reaches 100%, if it is still showing.
				if (newProgress == 100) {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
				}
				super.onProgressChanged(view, newProgress);

			}
		});
		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the WebView handle touches itself.
				return false;
			}
		});

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading any link that is tapped.
				return true;
			}
		});
		return wv;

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
			if (ONLINE.equals(params[0])) {
				try {
					// Prints the join request to standard error before sending it.
					System.err.println(getJoinJSONObject());
					request = getJoinJSONObject();
					String para = "para=" + AES.encrypt(Constants.key,
							Constants.iv, request);

					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url,
									para);
						}catch (Throwable e) {
							e.printStackTrace();
						}

					} else {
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
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// On success, is_signup "1" shows the under-review label; any other value
					// shows the signed-up label. Both set the gray background.
					if ("1".equals(is_signup)) {
						btn.setText("审核中");
						btn.setBackgroundResource(R.drawable.text_gray_one_bg);
						// Requests a redraw so the new text and background appear.
						btn.postInvalidate();
					} else {
						btn.setText("已报名");
						btn.setBackgroundResource(R.drawable.text_gray_one_bg);
						btn.postInvalidate();
					}

				} else {
					Toast.makeText(CC_InfoActivity.this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
