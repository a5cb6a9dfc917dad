/*
 * Shows the paged comment list for one news item and lets the member post a new comment.
 * GetDataTask fetches page lastVisibleIndex through an AES-encrypted POST, or offline from the
 * local cache keyed by the request JSON, then either builds the list adapter or appends to it.
 * Pull-down resets to page 1 and drops the adapter; pull-up advances the page.
 * InsertNewsCommentTask posts a comment and, on success, prepends a local copy to the list and
 * raises count. Leaving through the back key or the left title button hands count back to the
 * caller when any comment was posted.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.NewsDetailedCommentActivityListAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.NewsDetailedCommentItem;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailedCommentActivity extends BaseActivity implements OnClickListener, OnItemClickListener{
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	private Button left_bt, right_bt;
	private TextView title_tv;

	private NewsDetailedCommentActivityListAdapter newsDetailedCommentActivityListAdapter;
	private FinalBitmap fb;
	private Context mContext;
	/**
	 * One-based page number sent as "n"; it is raised before a pull-up load and lowered again when
	 * that page comes back empty or fails, so it names the last page that loaded.
	 */
	private int lastVisibleIndex;
	private LinkedList<NewsDetailedCommentItem> newsDetailedCommentList_Date;
	private Gson gson;
	public String member_id;
	private String request;
	private Bitmap image;
	public String news_id;
	private String comment_content;
	private NewsDetailedCommentItem newsDetailedCommentItem;
	
	private RelativeLayout send_discuss_Btn;
	public static int selection = 0;
	String TAG = ConnectionLog.makeTag(NewsDetailedCommentActivity.class);
	private Type type;
	private Boolean isComplete = true;
	/**
	 * Number of comments posted successfully on this screen; handed back with result code 4 on
	 * exit.
	 */
	private int count = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * Loads page 1 as soon as the activity is created; the task reads news_id and the list views,
	 * which findViewById assigns.
	 */
	private void init(){
		new GetDataTask().execute(ONLINE);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.discuss_reply_activity);
	}

	@Override
	public void findViewById() {
		ApplicationAddActivity(this);
		mContext = this;
		bundle = getIntent().getExtras();
		// The starting intent must carry a "news_id" extra, which keys every request this screen
		// sends.
		news_id = bundle.getString("news_id");
		member_id = mSharedPreferences.getString("member_id", null);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.discuss_reply_activity_listView);
		lv = mPullRefreshListView.getRefreshableView();
		lastVisibleIndex = 1;
		
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(R.drawable.refresh_btn);
		right_bt.setVisibility(View.INVISIBLE);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("\u8bc4\u8bba\u5217\u8868");
		
		send_discuss_Btn = (RelativeLayout) findViewById(R.id.send_discuss_Btn);
		
		newsDetailedCommentList_Date = new LinkedList<NewsDetailedCommentItem>();
		fb = FinalBitmap.create(this);
		// BOTH enables pull-down (reload) and pull-up (next page); it is narrowed to
		// PULL_FROM_START once the server has no more pages.
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		send_discuss_Btn.setOnClickListener(this);
		
		lv.setOnItemClickListener(this);
		
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 and dropping the adapter makes onPostExecute build a fresh
				// adapter from the returned list instead of appending to the old one; the mode is
				// reopened so paging works again.
				lastVisibleIndex = 1;
				if (newsDetailedCommentActivityListAdapter!= null) {
					newsDetailedCommentActivityListAdapter = null;
				}
				mPullRefreshListView.setMode(Mode.BOTH);
				new GetDataTask().execute(ONLINE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Next page, e.g. going from 1 to 2 sends n=2; onPostExecute steps back when page
				// 2 is empty or fails.
				lastVisibleIndex++;
				new GetDataTask().execute(ONLINE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A result is set only when at least one comment was posted: code 4 with the "count"
			// extra.
			if (count != 0) {
				// hand the number of new comments back to the caller
				Intent intent = new Intent();
				setResult(4, intent);
				intent.putExtra("count", count);
				finish();
			} else {
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			if (count != 0) {
				Intent intent = new Intent();
				setResult(4, intent);
				intent.putExtra("count", count);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.title_right_btn:
			lastVisibleIndex = 1;
			customProDialog.showProDialog("\u6b63\u5728\u52a0\u8f7d...");
			new GetDataTask().execute(ONLINE);
			break;
		case R.id.comment_btnCancel:
			commentDialog.dismiss();
			break;
			
		case R.id.comment_btnSure:
			// Blank or whitespace-only input is rejected with a toast; otherwise the trimmed text
			// is kept in comment_content for the local list entry and the post starts.
			if (commentDialog.getEditContent().getText().toString().trim().equals(null) || commentDialog.getEditContent().getText().toString().trim().equals("")) {
				Toast.makeText(mContext, "\u8bf7\u586b\u5199\u8bc4\u8bba...", Toast.LENGTH_SHORT).show();
			} else {
				comment_content = commentDialog.getEditContent().getText().toString().trim();
				new InsertNewsCommentTask().execute();
			}
			break;
			
		case R.id.send_discuss_Btn:
			commentDialog.showDialog("\u5199\u8bc4\u8bba", "", "\u53d1\u8868", true);
			// The dialog's buttons are wired to this activity each time it is shown, so their ids
			// are handled in this same switch.
			commentDialog.getSureBtn().setOnClickListener(this);
			commentDialog.getCancelBtn().setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
	
	/**
	 * Request for one page of comments; the same string is also the cache key passed to ExecSql
	 * for storing and reading page 1.
	 */
	private String getDataRequest() throws JSONException{
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getCommentList");
		msgObject.put("connect_id", news_id);
		msgObject.put("comment_type", "2");
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}
	
	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * Shadows the activity's request field so the cache key written in onPostExecute is the
		 * request this task sent.
		 */
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("\u52a0\u8f7d\u4e2d...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Any argument other than ONLINE is treated as a ready response and passed straight to
			// onPostExecute.
			if (ONLINE.equals(params[0])) {
				try {
					request = getDataRequest();
					// The JSON request is AES-encrypted and sent as the para form field.
					String para = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							// Network failures are only printed, leaving str as the empty string
							// for onPostExecute.
							str = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// offline: use the cached response for this request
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
				// Responses, cached or live, are kept encrypted and decrypted here; a "result" of
				// "0" means success.
				String s_result = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(s_result);
				String Date = "";
				String s_result1 = json.getString("result");
				if ("0".equals(s_result1)) {
					// Only page 1 is cached, so offline mode can show just the first page.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
					}
					Date = json.getString("data");
					type = new TypeToken<LinkedList<NewsDetailedCommentItem>>() {
					}.getType();
					gson = new Gson();
					newsDetailedCommentList_Date = gson.fromJson(Date, type);
					// With an adapter present this is a next-page load and items are appended. An
					// empty page means the end, so the page number steps back and pull-up is
					// switched off until the next pull-down.
					if (newsDetailedCommentActivityListAdapter != null) {
						if( newsDetailedCommentList_Date.size()!= 0) {
							for( NewsDetailedCommentItem model: newsDetailedCommentList_Date) {
								newsDetailedCommentActivityListAdapter.addNewsItem(model);
							}
							newsDetailedCommentActivityListAdapter.notifyDataSetChanged();
						} else {
							lastVisibleIndex--;
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							Toast.makeText(mContext, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
						}
					} else {
						// No adapter means first load or pull-down: the parsed list becomes the
						// adapter's data.
						newsDetailedCommentActivityListAdapter = new NewsDetailedCommentActivityListAdapter(NewsDetailedCommentActivity.this, fb, newsDetailedCommentList_Date);
						lv.setAdapter(newsDetailedCommentActivityListAdapter);
					}
					newsDetailedCommentActivityListAdapter.notifyDataSetChanged();
				} else {
					// Server-side failure: undo the page step, turn off pull-up and show the
					// server's msg. On page 1 this leaves 0, so the next pull-up asks for n=1
					// again.
					lastVisibleIndex--;
					customProDialog.dismiss();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					Toast.makeText(mContext, json.getString("msg"),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Decryption or parsing failures step back only from pages above 1, never lowering
				// the index below 1 here.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			// Runs on every path so the spinner and the pull gesture are released.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
	
	class InsertNewsCommentTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("\u53d1\u9001\u4e2d...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "insertComment");
				// The member comes from MyApplication, not from the member_id read from
				// preferences.
				msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
				msgObject.put("comment_type", "2");
				msgObject.put("connect_id", news_id);
				msgObject.put("reply_member_id", "0");
				// The raw dialog text is sent after replaceBlank and URL encoding, while the list
				// entry shows the trimmed comment_content.
				msgObject.put("comment_content", URLEncoder.encode(Utils.replaceBlank(commentDialog.getEditContent().getText().toString())));
				request = msgObject.toString();
				String para = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
				str = Network_connection.postUrlData(Constants.new_url, para);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				String s_result = AES.decrypt(Constants.key, Constants.iv, result);;
				JSONObject json = new JSONObject(s_result);
				String s_result1 = json.getString("result");

				if ("0".equals(s_result1)) {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					// On success a local item is built from the current member and device time
					// instead of reloading the list.
					newsDetailedCommentItem = new NewsDetailedCommentItem();
					newsDetailedCommentItem.setMember_id(MyApplication.getMember_info().getMember_id());
					newsDetailedCommentItem.setAdd_time(Utils.getSysNowTime("yyyy-MM-dd hh:mm:ss"));
					newsDetailedCommentItem.setMember_name(MyApplication.getMember_info().getMember_name());
					newsDetailedCommentItem.setComment_content(comment_content);
					newsDetailedCommentItem.setMember_icon(MyApplication.getMember_info().getMember_icon());
					// Prepended only when a list is already showing; if the first load has not
					// finished, the new comment appears on the next reload.
					if (newsDetailedCommentActivityListAdapter != null) {
						newsDetailedCommentActivityListAdapter.addFirstNewItem(newsDetailedCommentItem);
						newsDetailedCommentActivityListAdapter.notifyDataSetChanged();		
					}
					Toast.makeText(mContext, "\u53d1\u8868\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
					commentDialog.getEditContent().setText("");
					mPullRefreshListView.setMode(Mode.BOTH);
					if (commentDialog.isShowing()) {
						commentDialog.dismiss();
					}
					// Counted only on success; onKeyDown and the left button report this total.
					count++;
				} else if ("2".equals(s_result1)) {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					Toast.makeText(mContext, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Page request keyed by news_id with the getNewsCommentList action; the tasks send the one
	 * built by getDataRequest.
	 */
	protected String MoreRequest() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getNewsCommentList");
		msgObject.put("news_id", news_id);
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(this, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
