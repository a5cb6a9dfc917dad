/*
 * Shows one received message, reports to the server that it was opened, and lets the user agree or
 * decline when the message's sign is "3". setContentView reads the message extras and the stored
 * member ids, takes one connectivity snapshot and starts MessageOpenDataTask. The view setup fills
 * the title and text and decides which buttons show. Both tasks build a JSON request, encrypt it
 * with AES using the Constants key and iv, post it and decrypt the reply; online replies are
 * written to a local cache keyed by the plaintext request. The agree and decline buttons pass
 * their choice through the apply_status field to AgreeDataTask, which toasts the server's reply
 * and closes the activity.
 */
package com.example.smartcc_119;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 * 
 */
public class MessageDetailsActivity extends BaseActivity {
	private TextView title_textview;
	private Button title_left_btn, title_right_btn;
	private TextView message_details_text;
	private Button agree_but, no_agree_but;
	/**
	 * These values come from the launching intent's extras in setContentView. signString decides
	 * whether the agree and decline buttons appear, and news_id and news_type identify the notice
	 * in the open callback.
	 */
	private String contentString, signString, sendNameString, news_id,
			news_type;
	String member_id;
	/**
	 * Refers to the preferences file "data" and is reassigned each time setContentView runs. It
	 * supplies member_id and connect_id, which become the member and viewed member in the agree or
	 * decline request.
	 */
	public static SharedPreferences sharedata;
	private String view_member_id;
	private String apply_status;
	ConnectionDetector cd;
	/**
	 * Connectivity is checked once, in setContentView. Both tasks use this value rather than
	 * checking again, so a connection gained or lost later is not noticed.
	 */
	Boolean isInternetPresent = false;
	/**
	 * Kept on the activity rather than the task, so a failed open callback is re-sent at most once
	 * even though each retry is a new task instance.
	 */
	private boolean openRetried = false;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_message_details);
		Bundle bundle = getIntent().getExtras();
		contentString = bundle.getString("Data");
		signString = bundle.getString("sign");
		sendNameString = bundle.getString("sendName");
		news_id = bundle.getString("news_id");
		news_type = bundle.getString("news_type");

		sharedata = this.getSharedPreferences("data", 0);
		member_id = sharedata.getString("member_id", null);
		view_member_id = sharedata.getString("connect_id", null);
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		// Reports that the notice was opened as soon as the extras are read. The reply is never
		// shown to the user.
		new MessageOpenDataTask().execute();
	}
	
	class MessageOpenDataTask extends AsyncTask<String, String, String> {

		private int id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String postString = "";
			String SHA = "";
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getNoticeCallBack");
				msgObject.put("news_id", news_id);
				msgObject.put("news_type", news_type);
				// The plaintext JSON also serves as the cache key, so the same news id and type
				// always map to the same cached reply.
				SHA = msgObject.toString();

				// The request is the AES-encrypted JSON sent as a single form field named para.
				// When offline, the reply is read from the cache written on an earlier online run
				// instead of being fetched.
				String para = "para="
						+ com.example.smartcc_119.utils.AES.encrypt(Constants.key,
								Constants.iv, SHA);
				// 判断是否连接网络，如果连接读取网络，没连接读缓存
				if (isInternetPresent) {
					// If the post throws, postString stays empty, and that empty string is still
					// written to the cache under this key.
					try {
						postString = Network_connection.postUrlData(
								Constants.new_url, para);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// 缓存响应
					ExecSql.insertData(SHA, postString);
				} else {
					// 读取缓存
					postString = ExecSql.selectData(SHA);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return postString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The server reply is itself AES-encrypted. Any failure to decrypt or parse it
				// lands in the catch below and is only logged.
				String strpar = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e("str", strpar);
				JSONObject strpare = new JSONObject(strpar);
				String s_result = strpare.getString("result");
				// A result of "0" counts as success and nothing more happens. Any other result
				// sends the callback once more.
				if ("0".equals(s_result)) {

				} else if (!openRetried) {
					openRetried = true;
					new MessageOpenDataTask().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}


	@Override
	public void findViewById() {
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_textview = (TextView) findViewById(R.id.title_textview);

		message_details_text = (TextView) findViewById(R.id.message_details_text);
		agree_but = (Button) findViewById(R.id.agree_but);
		no_agree_but = (Button) findViewById(R.id.no_agree_but);

		// Only a sign of exactly "3", in any letter case, offers agree and decline; every other
		// value hides both buttons.
		if (signString.equalsIgnoreCase("3")) {
			agree_but.setVisibility(View.VISIBLE);
			no_agree_but.setVisibility(View.VISIBLE);
		} else {
			agree_but.setVisibility(View.GONE);
			no_agree_but.setVisibility(View.GONE);
		}

		title_textview.setText("来自" + sendNameString + "的消息");
		message_details_text.setText(contentString);

	}

	@Override
	public void setListener() {
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MessageDetailsActivity.this.finish();
			}
		});
		agree_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// AgreeDataTask reads apply_status on its background thread, so it must be set
				// before execute. "1" means agree and "2" means decline.
				apply_status = "1";
				new AgreeDataTask().execute();
			}
		});
		no_agree_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				apply_status = "2";
				new AgreeDataTask().execute();

			}
		});

	}

	@Override
	public String getJSONObject() throws JSONException {

		return null;
	}

	@Override
	public void Jump_intent(Class<?> cls, Bundle bundle) {

	}

	/**
	 * 同意和拒绝
	 * 
	 * 
	 */
	class AgreeDataTask extends AsyncTask<String, String, String> {

		private int id;

		@Override
		protected void onPreExecute() {
			// The dialog is dismissed on every path of onPostExecute, including the exception
			// path.
			customProDialog.showProDialog("正在处理...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String postString = "";
			String SHA = "";
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "changeCard");
				msgObject.put("member_id", member_id);
				msgObject.put("view_member_id", view_member_id);
				msgObject.put("apply_status", apply_status);
				SHA = msgObject.toString();

				// Unlike the open task, this one never falls back to the cache when offline. It
				// returns an empty reply instead, and no request is sent.
				String para = "para="
						+ com.example.smartcc_119.utils.AES.encrypt(Constants.key,
								Constants.iv, SHA);
				// 判断是否连接网络，如果连接读取网络，没连接不发送请求
				if (isInternetPresent) {
					try {
						postString = Network_connection.postUrlData(
								Constants.new_url, para);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// 缓存响应
					ExecSql.insertData(SHA, postString);
				} else {
					// 未连接网络，不读取缓存
					postString = "";

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return postString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String strpar = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e("str", strpar);
				JSONObject strpare = new JSONObject(strpar);
				String s_result = strpare.getString("result");
				String s_data = strpare.getString("data");
				// Success and failure are handled the same way: the server's data text is shown as
				// the toast. Only a decrypt or parse exception shows the fixed failure text.
				if ("0".equals(s_result)) {

					customProDialog.dismiss();
					Toast.makeText(MessageDetailsActivity.this, s_data, Toast.LENGTH_SHORT).show();
				} else {

					customProDialog.dismiss();
					Toast.makeText(MessageDetailsActivity.this, s_data, Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
				Toast.makeText(MessageDetailsActivity.this, "处理失败", Toast.LENGTH_SHORT).show();
			}
			// The activity closes after every agree or decline attempt, whatever the outcome.
			MessageDetailsActivity.this.finish();
			super.onPostExecute(result);
		}
	}
}
