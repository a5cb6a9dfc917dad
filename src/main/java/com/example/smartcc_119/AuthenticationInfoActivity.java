/*
 * Shows the signed-in member's type "2" messages in a pull-to-refresh list, fetched from the
 * server when online or read as one page from the local database when offline. onCreate picks the
 * branch. Online, AuthenticationInfoTask sends an AES-encrypted getMessageByType request, merges
 * the returned FeedData into feedDatas through addDatas, saves each item locally and collects the
 * not-yet-viewed ids in feed_ids_st. When that string is not empty, AuthenticationCallBackTask
 * reports those ids and, on success, marks them viewed in the database. Leaving by the title
 * button or the back key writes the first list item's member name to the message center table.
 */
package com.example.smartcc_119;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.AuthenticationInfoAdapter;
import com.example.smartcc_119.db.AuthenticationInfoDBHelper;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.db.MessageCenterDBHelper;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.FeedData;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationInfoActivity extends BaseActivity {

	private ListView authentication_info_list;
	private List<FeedData> feedDatas;
	private FinalBitmap fb;
	private AuthenticationInfoAdapter authenticationInfoAdapter;

	private AuthenticationInfoDBHelper authenticationInfoDBHelper;

	private PullToRefreshListView mPullRefreshListView;

	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;

	private Type type;
	
	private String TAG = ConnectionLog.makeTag(AuthenticationInfoActivity.class);

	private ConnectionDetector cd;
	public Boolean isInternetPresent = false;
	
	/**
	 * Comma-joined ids of fetched items whose view status is not "1", e.g. "12,15". It is appended
	 * to on each fetch and not reset here, so it grows over repeated refreshes, and it is the list
	 * AuthenticationCallBackTask reports.
	 */
	private String feed_ids_st = "";
	/**
	 * Page index for the offline query: at 0 it passes bounds 0 and 10, and page n would pass n*10
	 * and (n+1)*10.
	 */
	private int stratPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog opened here is closed by AuthenticationInfoTask.onPostExecute,
		// or below on the offline branch.
		customProDialog.showProDialog("请稍等...");
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// Online, the adapter wraps the same feedDatas list that addDatas later fills, and the
		// dialog stays up until the task finishes.
		if (isInternetPresent) {
			authenticationInfoAdapter = new AuthenticationInfoAdapter(this, fb, feedDatas);
			A_init();
		} else {
			Toast.makeText(getApplicationContext(), "未接入互联网,请设置网络", Toast.LENGTH_SHORT).show();
			// Offline, one database page replaces feedDatas, and a null result becomes an empty
			// list so the adapter always gets a list.
			feedDatas = authenticationInfoDBHelper.query(MyApplication.getMember_info().getMember_id(), stratPage * 10, (stratPage + 1) * 10);
			if (feedDatas == null) {
				feedDatas = new ArrayList<FeedData>();
			}
			authenticationInfoAdapter = new AuthenticationInfoAdapter(this, fb, feedDatas);
			authentication_info_list.setAdapter(authenticationInfoAdapter);
			if (customProDialog.isShowing()) {
				customProDialog.dismiss();
			}
		}
	}

	private void A_init() {
		new AuthenticationInfoTask().execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_authentication_info);
	}

	@Override
	public void findViewById() {
		// onCreate's offline branch uses authenticationInfoDBHelper and authentication_info_list,
		// so these must be set here before that branch runs.
		fb = FinalBitmap.create(this);
		feedDatas = new ArrayList<FeedData>();
		authenticationInfoDBHelper = new AuthenticationInfoDBHelper(this);
		// Gson target type that AuthenticationInfoTask uses to turn the feed_data JSON into a
		// List<FeedData>.
		type = new TypeToken<List<FeedData>>() {
		}.getType();
		left_bt = (Button) findViewById(R.id.title_left_btn);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);
		title_tv.setText(R.string.menu_five_child_two);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.authentication_info_list);
		// Only pulling down from the top is enabled, so the pull-down handler is the one a user
		// gesture reaches.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		authentication_info_list = mPullRefreshListView.getRefreshableView();
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the list has items, the message center row for type "2" is updated with the
				// first item's member name before the screen closes; onKeyDown does the same for
				// the back key.
				if(authenticationInfoAdapter != null && authenticationInfoAdapter.getCount() > 0) {
					MessageCenterDBHelper messageCenterDBHelper = new MessageCenterDBHelper(AuthenticationInfoActivity.this);
					new FeedData();
					messageCenterDBHelper.updateInfo("2", ((FeedData) authenticationInfoAdapter.getItem(0)).getMember_name(), "", "", "", "", "", MyApplication.getMember_info().getMember_id());
				}
				finish();
			}

		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Each pull starts a fresh fetch, and because results are merged by feed id, items
			// already in feedDatas are replaced rather than added twice.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				new AuthenticationInfoTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				new AuthenticationInfoTask().execute();
			}

		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(AuthenticationInfoActivity.this, cla);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Merges one item into feedDatas by feed id, ignoring case: a match is replaced in place,
	 * otherwise the item is appended. With ids [A, B], an item with id "b" replaces B and the size
	 * stays 2. When feedDatas is null nothing is stored, and a null feed id on the item would
	 * throw.
	 */
	public void addDatas(FeedData tempFeedData) {
		boolean isRepeat = false;
		
		if(feedDatas != null) {
			int size = feedDatas.size();
			for (int i = 0; i < size; i++) {
				if (tempFeedData.getFeed_id().equalsIgnoreCase(feedDatas.get(i).getFeed_id())) {
					isRepeat = true;
					feedDatas.set(i, tempFeedData);
					break;
				}
			}
		} else {
			isRepeat = true;
		}
		if (!isRepeat) {
			feedDatas.add(tempFeedData);
		}
	}

	/**
	 * Fetches type "2" messages for the current member, then on the UI thread updates the list,
	 * the database and the unviewed id string.
	 */
	class AuthenticationInfoTask extends AsyncTask<String, String, String> {

		private int id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "getMessageByType");
				msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
				msgObject.put("news_type", "2");
				String request = msgObject.toString();
				// The JSON request is AES-encrypted with the shared key and IV and sent as the
				// single form field para.
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
				// A network error is only printed and leaves str empty for onPostExecute to deal
				// with.
				if(isInternetPresent) {
					try {
						str = Network_connection.postUrlData(Constants.new_url, para);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {
					str = ExecSql.selectData(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Any exception from decryption through JSON parsing falls to the catch below,
				// which hides the list and shows the empty layout.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e("str", str);
				ArrayList<FeedData> tempDatas = new ArrayList<FeedData>();
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// A result of "0" means success; any other value shows the empty layout.
				if ("0".equals(s_result)) {
					String feed_data = json.getString("feed_data");
					tempDatas = gson.fromJson(feed_data, type);
					int size = tempDatas.size();
					for (int i = 0; i < size; i++) {
						FeedData tempFeedData = new FeedData();
						tempFeedData = tempDatas.get(i);
						addDatas(tempFeedData);
						// Unviewed items are joined into feed_ids_st, the first id bare and later
						// ones after a comma, so unviewed ids 7 and 9 give "7,9". A null view
						// status would throw here.
						if(StringUtils.isEmpty(feed_ids_st)) {
							if(!tempFeedData.getView_status().equalsIgnoreCase("1")){
								feed_ids_st = tempFeedData.getFeed_id();
							}
						} else {
							if(!tempFeedData.getView_status().equalsIgnoreCase("1")){
								feed_ids_st += "," + tempFeedData.getFeed_id();
							}
						}
						// Every fetched item, viewed or not, is stored locally under the current
						// member so the offline branch can show it.
						authenticationInfoDBHelper.updateInfo(tempFeedData, MyApplication.getMember_info().getMember_id());
					}
					// With nothing merged, the empty layout replaces the list, and because this
					// returns before the final onRefreshComplete it ends the refresh itself.
					if(feedDatas == null || feedDatas.isEmpty()) {
						feedDatas = new ArrayList<FeedData>();
						if (customProDialog.isShowing()) {
							customProDialog.dismiss();
						}
						mPullRefreshListView.setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.RelativeLayout_none)).setVisibility(View.VISIBLE);
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						return;
					}
					
					// The fetched batch is also handed to the adapter at position 0.
					if(tempDatas != null && !tempDatas.isEmpty()) {
						authenticationInfoAdapter.addInfo(0, tempDatas);
					} else {
						feedDatas = new ArrayList<FeedData>();
					}
					authentication_info_list.setAdapter(authenticationInfoAdapter);
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					
					Log.e(TAG, "feed_ids_st==" + feed_ids_st);
					// The viewed callback starts only after the list is shown, and only when at
					// least one id is unviewed.
					if(!StringUtils.isEmpty(feed_ids_st)) {
						new AuthenticationCallBackTask().execute();
					}
				} else {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					mPullRefreshListView.setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.RelativeLayout_none)).setVisibility(View.VISIBLE);
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
				mPullRefreshListView.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.RelativeLayout_none)).setVisibility(View.VISIBLE);
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// Ends the pull indicator on the success path and after the catch; the empty-data path
			// has already returned.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Reports the ids in feed_ids_st as viewed, then on success stores each one locally with view
	 * status "1".
	 */
	class AuthenticationCallBackTask extends AsyncTask<String, String, String> {

		private int id;
		private boolean isRetry;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "viewCallBack");
				if(StringUtils.isEmpty(feed_ids_st)) {
					feed_ids_st = "";
				}
				// Only feed ids are reported; the other id kinds are sent as empty strings.
				msgObject.put("msg_ids_str", "");
				msgObject.put("inform_ids_str", "");
				msgObject.put("chat_ids_str", "");
				msgObject.put("feed_ids_str", feed_ids_st);
				String request = msgObject.toString();
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
				if(isInternetPresent) {
					try {
						str = Network_connection.postUrlData(Constants.new_url, para);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {
					str = ExecSql.selectData(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e(TAG, "AuthenticationCallBackTask" + str);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Splits the same comma list, so "7,9" updates two rows, each written from a
					// FeedData holding just the id and status "1".
					String[] tempStrings = feed_ids_st.split(",");
					int size = tempStrings.length;
					for (int i = 0; i < size; i++) {
						FeedData tempData = new FeedData();
						tempData.setFeed_id(tempStrings[i]);
						tempData.setView_status("1");
						authenticationInfoDBHelper.updateInfo(tempData, MyApplication.getMember_info().getMember_id());
					}
				} else {
					// Any result other than "0" starts one more identical request, which is not
					// repeated again.
					if (!isRetry) {
						AuthenticationCallBackTask retryTask = new AuthenticationCallBackTask();
						retryTask.isRetry = true;
						retryTask.execute();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * For the back key the message center row is updated as for the title button, then every key
	 * is passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 捕捉返回键
			if(authenticationInfoAdapter != null && authenticationInfoAdapter.getCount() > 0) {
				MessageCenterDBHelper messageCenterDBHelper = new MessageCenterDBHelper(AuthenticationInfoActivity.this);
				new FeedData();
				messageCenterDBHelper.updateInfo("2", ((FeedData) authenticationInfoAdapter.getItem(0)).getMember_name(), "", "", "", "", "", MyApplication.getMember_info().getMember_id());
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
