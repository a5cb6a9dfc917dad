/*
 * Shows the profile of a member who sent a friend application and lets the user accept or ignore
 * it. init first looks up a cached response keyed by the request JSON. A hit goes straight to
 * GetDataTask; otherwise the ONLINE marker makes that task post an AES-encrypted request, or read
 * the cache when offline. On result "0", GetDataTask caches the response, parses the model and
 * picture lists, and posts message 0 so the handler fills the views on the UI thread. The accept
 * and ignore buttons set apply_status and post message 1, which runs doApplyFriendTask; sendId
 * must be read from the extras before either request is built.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.ClassActivitysGridViewAdapter;
import com.example.smartcc_119.custom.ClassGridView;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.StudentStatusModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicantInfoActivity extends BaseActivity {

	private Button left_bt, right_bt;
	private TextView title_tv;
	private String TAG = ConnectionLog.makeTag(ApplicantInfoActivity.class);
	private FinalBitmap fb;
	private RoundAngleImageView activity_applicant_info_to_imageView;
	private TextView activity_applicant_info_name;
	private TextView activity_applicant_info_job;
	private TextView activity_applicant_info_desc;
	private TextView activity_applicant_info_content;
	private ClassGridView activity_applicant_info_gridView;
	/**
	 * Read from the extras and set to "1" once an application is handled successfully.
	 */
	private String isFriend;
	private StudentStatusModel studentStatusModel;
	private Type type;
	/**
	 * Full-size picture addresses, taken from phone_pic; piclist holds the phone_pic_100 ones.
	 * Both go to the grid adapter.
	 */
	private List<String> list;
	private List<String> piclist;
	private Context c;
	/**
	 * Used both as view_member_id in the profile request and as feed_id in the apply request.
	 */
	private String sendId;
	private String fpId;
	/**
	 * "1" accepts and "2" ignores; a click handler sets it before doApplyFriendTask reads it.
	 */
	private String apply_status;
	private String project_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_applicant_info);
	}

	private void init() {
		// GetDataTask.onPostExecute dismisses this dialog on every path.
		customProDialog.showProDialog("正在加载...");
		try {
			String orderStr = ExecSql.selectData(getJSONObject());
			// "".equals(null) is false, so null passes the first test and is caught by the second;
			// both null and empty go online.
			if (!"".equals(orderStr) && null != orderStr) {
				new GetDataTask().execute(orderStr);
			} else {
				new GetDataTask().execute(ONLINE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void findViewById() {
		c = this;
		// The fields set here feed getJSONObject, so the request depends on them being set first.
		Bundle bundle = getIntent().getExtras();
		isFriend = bundle.getString("is_friend");
		sendId = bundle.getString("send_id");
		fpId = bundle.getString("fp_id");
		fb = FinalBitmap.create(this);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);
		activity_applicant_info_to_imageView = (RoundAngleImageView) findViewById(R.id.activity_applicant_info_to_imageView);
		activity_applicant_info_name = (TextView) findViewById(R.id.activity_applicant_info_name);
		activity_applicant_info_job = (TextView) findViewById(R.id.activity_applicant_info_job);
		activity_applicant_info_desc = (TextView) findViewById(R.id.activity_applicant_info_desc);
		activity_applicant_info_content = (TextView) findViewById(R.id.activity_applicant_info_content);
		activity_applicant_info_gridView = (ClassGridView) findViewById(R.id.activity_applicant_info_gridView);

	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		// The serialized string is the request body and also the cache key for selectData and
		// insertData.
		msgObject.put("action", "getFriendInfo");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("view_member_id", sendId);
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
	}

	/**
	 * Message 1 makes the handler show the dialog and start doApplyFriendTask.
	 */
	public void validatedClick(View v) {// 通过
		apply_status = "1";
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	public void ignoreClick(View v) {// 忽略
		apply_status = "2";
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * Created on the activity's main thread, so handleMessage runs on the UI thread even when
	 * posted from task callbacks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0-加载页面数据
			case 0:
				title_tv.setText(studentStatusModel.getMember_name());
				fb.display(activity_applicant_info_to_imageView, studentStatusModel.getMember_icon());
				activity_applicant_info_name.setText(studentStatusModel.getMember_name());
				String jobString = studentStatusModel.getMember_job();
				String companyString = studentStatusModel.getMember_company();
				// Job "A" with company "B" shows "A|B"; when only one is set, that one shows
				// alone; with neither, the line is blank.
				if (StringUtils.isEmpty(jobString) && StringUtils.isEmpty(companyString)) {
					activity_applicant_info_job.setText("");
				} else if (StringUtils.isEmpty(jobString) && !StringUtils.isEmpty(companyString)) {

					activity_applicant_info_job.setText(companyString);
				} else if (!StringUtils.isEmpty(jobString) && StringUtils.isEmpty(companyString)) {

					activity_applicant_info_job.setText(jobString);
				} else {

					activity_applicant_info_job.setText(jobString + "|" + companyString);
				}
				if (!"".equals(studentStatusModel.getMember_desc()) && null != studentStatusModel.getMember_desc()) {
					activity_applicant_info_desc.setText(studentStatusModel.getMember_desc());
				} else {
					activity_applicant_info_desc.setText("暂无简介");
				}

				activity_applicant_info_content.setText(project_content);
				// The adapter gets the thumbnail list and the full list side by side.
				ClassActivitysGridViewAdapter caga = new ClassActivitysGridViewAdapter(c, fb, piclist, list);
				int size = caga.getCount();
				// Column count follows the picture count: 1 gives 1, 2–4 give 2, 5–9 give 3. For
				// example, 3 pictures give 2 columns, and 0 or 10 and more keep the grid's current
				// setting.
				if (size == 1) {
					activity_applicant_info_gridView.setNumColumns(1);
				} else if (size > 1 && size < 5) {
					activity_applicant_info_gridView.setNumColumns(2);
				} else if (size > 4 && size < 10) {
					activity_applicant_info_gridView.setNumColumns(3);
				}
				activity_applicant_info_gridView.setAdapter(caga);
				activity_applicant_info_gridView.setVisibility(View.VISIBLE);
				break;
			// 1-处理好友申请
			case 1:
				customProDialog.showProDialog("正在加载...");
				new doApplyFriendTask().execute();
				break;
			case 2:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class GetDataTask extends AsyncTask<String, String, String> {

		/**
		 * Set only on the ONLINE path, and used as the cache key when a successful response is
		 * stored.
		 */
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String responseBody = "";

			// Any argument other than ONLINE is taken as an already fetched, still encrypted
			// response.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					// Offline, the cached response for the same request string is used instead of
					// the network.
					if (isInternetPresent) {
						try {
							responseBody = Network_connection.postUrlData(Constants.new_url, para);

						} catch (Throwable e) {
							e.printStackTrace();

						}
					} else {// 从数据库中获取，把数据解析
						responseBody = ExecSql.selectData(request);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				responseBody = params[0];
			}
			return responseBody;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			// 解析返回的数据，获取信息，显示
			try {
				// The result is still encrypted here; the encrypted form is what gets cached
				// below.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e(TAG, "str==" + str);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// Only "0" counts as success; any other value just closes the dialog.
				if ("0".equals(s_result)) {
					ExecSql.insertData(request, result);
					Gson gson = new Gson();
					studentStatusModel = gson.fromJson(json.getString("data"), StudentStatusModel.class);
					String aaaa = studentStatusModel.toString();
					System.out.println("aaaa=" + aaaa);
					// "data" is parsed a second time as a JSONObject to reach project_info, and
					// only its first entry is used.
					JSONArray project_info = new JSONObject(json.getString("data")).getJSONArray("project_info");
					if (project_info.length() > 0) {
						JSONObject jsontemp = project_info.getJSONObject(0);
						project_content = jsontemp.get("project_content").toString();
						Type type = new TypeToken<List<String>>() {
						}.getType();

						// Both picture fields are JSON string arrays, decoded through the
						// TypeToken into List<String>.
						piclist = (List<String>) gson.fromJson(jsontemp.get("phone_pic_100").toString(), type);

						list = (List<String>) gson.fromJson(jsontemp.get("phone_pic").toString(), type);
					} else {
						// An empty project_info gives placeholder text and empty lists, so the
						// adapter never gets null lists from this branch.
						project_content = "暂无内容";
						piclist = new ArrayList<String>();
						list = new ArrayList<String>();
					}
					// 让页面加载
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
					customProDialog.dismiss();
				} else {
					customProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			// This dismissal covers every branch above, including the exception path.
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}

	class doApplyFriendTask extends AsyncTask<String, String, String> {

		private int id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String responseBody = "";
			try {
				// The request carries the applicant as feed_id, fp_id from the extras, the chosen
				// status, and an empty apply_word.
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "doApplyFriend");
				msgObject.put("feed_id", sendId);
				msgObject.put("apply_status", apply_status);
				msgObject.put("fp_id", fpId);
				msgObject.put("apply_word", "");
				String str = msgObject.toString();

				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, str);
				if (isInternetPresent) {
					try {
						responseBody = Network_connection.postUrlData(Constants.new_url, para);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {// 从数据库中获取，把数据解析
					responseBody = ExecSql.selectData(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseBody;
		}

		@Override
		protected void onPostExecute(String result) {
			// 解析返回的数据，获取信息
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e(TAG, "doApplyFriendTask" + str);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// On success isFriend becomes "1" and message 2 is posted, for which the handler
				// takes no action.
				if ("0".equals(s_result)) {
					isFriend = "1";
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);

					customProDialog.dismiss();
				} else {
					customProDialog.dismiss();
					// Exceptions are only printed; only a non-"0" result shows the failure toast.
					Toast.makeText(c, "操作失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The branches above may already have dismissed the dialog; after an exception it is
			// still showing, hence this check.
			if (customProDialog.isShowing()) {
				customProDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

}
