/*
 * Shows one news item in a WebView with its praise state, tags and a paged comment list. It lets
 * the member praise, collect, share, comment, reply and delete their own comments. Each server
 * call is an AsyncTask that builds a JSON request, AES-encrypts it into a para= field and posts it
 * to Constants.new_url, or reads ExecSql's local store when offline. onPostExecute decrypts the
 * reply and treats result "0" as success. GetNews_DetailedTask loads the article and then starts
 * GetDataTask for comments, and changed counts are pushed to NewsManager, NewsCollectManager and
 * NewsTabManager.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.NewsInfoListAdapter;
import com.example.smartcc_119.adapter.TabAdapter;
import com.example.smartcc_119.common.DeleteDisPopupWindow;
import com.example.smartcc_119.custom.MyGridView;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.manager.NewsCollectManager;
import com.example.smartcc_119.manager.NewsManager;
import com.example.smartcc_119.manager.NewsTabManager;
import com.example.smartcc_119.model.NewsDetailedCommentItem;
import com.example.smartcc_119.model.NewsInfoModel;
import com.example.smartcc_119.model.NewsPraiseModel;
import com.example.smartcc_119.model.TabModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.share.BaiduShare;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so onClick below handles the heart icon, the expand
 * row, the send button and both title buttons; the delete popup and the menu panel use their own
 * listeners.
 */
public class NewsImage extends BaseActivityNew implements OnClickListener {

	/**
	 * Id of the shown news item, read from the news_id intent extra; it keys every request and
	 * every manager update.
	 */
	public String news_id;
	/**
	 * Detail returned by GetNews_DetailedTask; null until that task succeeds, which is why the
	 * menu button and the back handling check it first.
	 */
	private NewsInfoModel newsInfoModel;
	/* view定义开始 */
	private TextView tv_heart_count, tv_heart_name, title, display_tv, tv_time, title_tv;
	private WebView wv;
	private LinearLayout tag_lin;
	/* view定义结束 */
	/* 图片加载开始 */
	private FinalBitmap fb;
	/* 图片加载结束 */
	private ImageView iv_heart, display_iv, imageView1;
	private RelativeLayout displayReBtn, activity_news_info_linear, collectBtn, shareBtn;
	/**
	 * True while the praiser names are expanded; re1 clicks flip it and the detail task resets it
	 * from the line count.
	 */
	private boolean isShow = false;
	/* 评论列表ListView及数据加载定义开始 */
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ScrollView scrollView;
	private ListView news_info_listView;
	/**
	 * Comment page number sent as n; 1 is the first page, pull-up advances it and failed loads
	 * step it back.
	 */
	private int lastVisibleIndex;
	/* 评论列表ListView及数据加载定义结束 */
	/* 标签加载开始 */
	private MyGridView tag_gv;
	private TabAdapter tabAdapter;
	/* 标签加载结束 */
	/* 头部及发送评论控件定义开始 */
	private Button send_comment_but, left_bt, right_bt;
	private EditText comment_content_textView;
	/**
	 * Starts as the ViewStub of the menu panel and is replaced by the inflated view on first open,
	 * so later opens only toggle visibility.
	 */
	private View stub;
	private TextView textView1;
	/* 头部及发送评论控件定义结束 */
	/* 评论列表适配器及列表集合定义开始 */
	private NewsInfoListAdapter newsDetailedCommentActivityListAdapter;
	/**
	 * Backing list given to a newly built comment adapter; GetDataTask replaces it with each
	 * parsed page.
	 */
	private LinkedList<NewsDetailedCommentItem> newsDetailedCommentList_Date;
	/* 评论列表适配器及列表集合定义结束 */
	private String news_type;
	/* 删除评论开始 */
	private DeleteDisPopupWindow menuWindow;
	/**
	 * Id of the member's own comment picked for deletion, read by getDeleteJSONObject.
	 */
	private String comment_id;
	/**
	 * Adapter position of that comment, taken from the second name view's tag and passed to
	 * removeItem after a successful delete.
	 */
	private int location;
	/* 删除评论结束 */
	/* Gson解析开始 */
	private Type type;
	/* Gson解析结束 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init reads activity_news_info_linear and right_bt, which findViewById assigns, so those
		// views must already be found when this runs.
		init();
	}

	private void init() {
		
		// With no connection the container is shown and the menu button hidden; the detail task
		// still runs and answers from ExecSql's cache.
		if (!isInternetPresent) {
			activity_news_info_linear.setVisibility(View.VISIBLE);
			right_bt.setVisibility(View.INVISIBLE);
		}
		lastVisibleIndex = 1;
		try {
			ExecSql.selectData(getJSONObject());
			// Loads the article; its success branch chains GetDataTask, so on this path comments
			// are requested only after the detail arrives.
			new GetNews_DetailedTask().execute(ONLINE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.news_image);
	}

	@Override
	public void findViewById() {
		activity_news_info_linear = (RelativeLayout) findViewById(R.id.rere);
		// news_id and news_type are read here because getJSONObject and webview depend on them
		// later.
		news_id = getIntent().getStringExtra("news_id");
		news_type = getIntent().getStringExtra("news_type");
		type = new TypeToken<List<TabModel>>() {
		}.getType();
		// This FinalBitmap instance is handed to every NewsInfoListAdapter the screen builds.
		fb = FinalBitmap.create(NewsImage.this);
		title = (TextView) findViewById(R.id.textView1);
		wv = (WebView) findViewById(R.id.webView1);
		tag_lin = (LinearLayout) findViewById(R.id.lin);
		tag_gv = (MyGridView) findViewById(R.id.gridView1);
		iv_heart = (ImageView) findViewById(R.id.imageView1);
		tv_heart_count = (TextView) findViewById(R.id.textView2);
		tv_heart_name = (TextView) findViewById(R.id.textView3);
		tv_time = (TextView) findViewById(R.id.textView5);
		displayReBtn = (RelativeLayout) findViewById(R.id.re1);
		display_tv = (TextView) findViewById(R.id.textView4);
		display_iv = (ImageView) findViewById(R.id.imageView2);
		// Praiser names start collapsed, so the arrow starts pointing down.
		display_iv.setBackgroundResource(R.drawable.arrow_down);
		send_comment_but = (Button) findViewById(R.id.send_comment_but);
		comment_content_textView = (EditText) findViewById(R.id.comment_content_textView);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView1);

		scrollView = mPullToRefreshScrollView.getRefreshableView();
		// BOTH allows pull-down to reload everything and pull-up to fetch the next comment page.
		mPullToRefreshScrollView.setMode(Mode.BOTH);
		newsDetailedCommentList_Date = new LinkedList<NewsDetailedCommentItem>();
		lastVisibleIndex = 1;
		news_info_listView = (ListView) findViewById(R.id.news_info_listView);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setBackgroundResource(R.drawable.more_btn);
		// The field holds the stub until the first menu open inflates it; hiding it keeps the
		// panel out of the layout.
		stub = (ViewStub) findViewById(R.id.group_activitys_item_stub);
		stub.setVisibility(View.GONE);
		// The stored value is a JSON array of menu entries and the entry whose menu_id is "0"
		// supplies the title; if parsing fails or no entry matches, menu_name keeps the whole
		// stored string.
		String menu_name = mSharedPreferences.getString("menu_name", getMenu_name());
		try {
			JSONArray array = new JSONArray(menu_name);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object0 = array.getJSONObject(i);
				if (object0.getString("menu_id").equals("0")) {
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
		displayReBtn.setOnClickListener(this);
		iv_heart.setOnClickListener(this);
		send_comment_but.setOnClickListener(this);

		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts at page 1 and drops the adapter so the next GetDataTask
				// builds a fresh one instead of appending to old rows; the detail task reloads the
				// article and then the comments.
				lastVisibleIndex = 1;
				if (newsDetailedCommentActivityListAdapter != null) {
					newsDetailedCommentActivityListAdapter = null;
				}
				mPullToRefreshScrollView.setMode(Mode.BOTH);
				new GetNews_DetailedTask().execute(ONLINE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the next page; GetDataTask undoes the increment when the server
				// reports a failure.
				lastVisibleIndex = lastVisibleIndex + 1;
				new GetDataTask().execute(ONLINE);
			}
		});
		news_info_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only comment rows with this name view react. Its tag holds the comment item and
				// the second name view's tag holds the row position used for deletion.
				TextView name1 = (TextView) view.findViewById(R.id.discuss_reply_list_item_Name_1);
				if (name1 != null) {
					TextView name2 = (TextView) view.findViewById(R.id.discuss_reply_list_item_Name_2);
					location = (Integer) name2.getTag();
					NewsDetailedCommentItem model = (NewsDetailedCommentItem) name1.getTag();
					// Tapping one's own comment opens the delete popup and clears any reply
					// target; tapping another member's comment makes the next comment a reply to
					// that member and broadcasts ED_ACTION.
					if (MyApplication.getMember_info().getMember_id().equals(model.getMember_id())) {
						menuWindow = new DeleteDisPopupWindow(NewsImage.this, itemsOnClick);
						menuWindow.showAtLocation((View) findViewById(R.id.activity_news_info_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						comment_id = model.getComment_id();
						comment_content_textView.setHint("说点什么吧");
						// The input's tag becomes reply_member_id in InsertNewsCommentTask, where
						// "0" means a top-level comment.
						comment_content_textView.setTag("0");
						send_comment_but.setTag(model.getMember_name());
					} else {
						comment_content_textView.setHint("回复:" + model.getMember_name());
						comment_content_textView.setTag(model.getMember_id());
						send_comment_but.setTag(model.getMember_name());
						Intent i = new Intent(Constants.ED_ACTION);
						sendBroadcast(i);
					}
				}
			}

		});
		tag_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the tag screen with the tapped tag's id and name.
				TabModel tabModel = (TabModel) tabAdapter.getItem(position);
				Intent i = new Intent(NewsImage.this, NewsTab.class);
				i.putExtra("tab_id", tabModel.getTab_id());
				i.putExtra("tab_name", tabModel.getTab_name());
				startActivity(i);
			}

		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		// Detail request; its string is both the posted payload and the key ExecSql uses for the
		// offline lookup.
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getNewsDetail");
		msgObject.put("news_id", news_id);
		msgObject.put("app_type", "1");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		return msgObject.toString();
	}

	public String sendJSONObject(String news_id) throws JSONException {
		// Praise request for the given id; SendDataTask applies the praise state carried in the
		// reply.
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "NewsPraise");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("news_id", news_id);
		return msgObject.toString();
	}

	/* 评论列表request开始 */
	private String getDataRequest() throws JSONException {
		// Comment page request with comment_type "2", the news id as connect_id and n taken from
		// lastVisibleIndex, so that field must be set before GetDataTask runs; after two pull-ups
		// n is 3.
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getCommentList");
		msgObject.put("connect_id", news_id);
		msgObject.put("comment_type", "2");
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	/* 评论列表request结束 */

	/* 创建内容开始 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private WebView webview(String str) {
		// Configures and fills the shared WebView; it runs again on each successful detail reload,
		// so settings and clients are reapplied each time.
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setDefaultTextEncodingName("utf-8");
		// The activity is exposed to page script as java2js only on API 17 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wv.addJavascriptInterface(this, "java2js");
		}
		ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// news_type "2" treats the content as a URL; "0" wraps it in a paragraph and renders it as
		// HTML relative to Constants.new_url; any other value loads nothing.
		if (news_type.equals("2")) {
			wv.loadUrl(str);
		} else if (news_type.equals("0")) {
			wv.loadDataWithBaseURL(Constants.new_url, "<p>" + str + "</p>", "text/html", "utf8", null);
		}
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress dialog closes once the page reaches full progress.
				if (newProgress == 100) {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		wv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touch handling to the WebView and its scroll parent.
				return false;
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from following links, so tapping a link inside
				// the article does nothing.
				return true;
			}
		});
		return wv;
	}

	/* 创建内容结束 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			// Leaving while the item is not collected removes it from NewsCollectManager's list;
			// the back key runs the same check.
			if(newsInfoModel!=null){
				if (newsInfoModel.getCollect().equals("0")) {
					NewsCollectManager.setRemove(news_id);
				}
			}
			finish();
			break;
		case R.id.send_comment_but:
			// Emptiness is checked on the raw text, but the trimmed text is what gets sent.
			if (!StringUtils.isEmpty(comment_content_textView.getText().toString())) {
				new InsertNewsCommentTask().execute(comment_content_textView.getText().toString().trim());
			} else {
				Toast.makeText(NewsImage.this, "请填写评论...", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.imageView1:
			// The heart icon sends a praise request for this news item.
			new SendDataTask().execute(news_id);
			break;
		case R.id.title_right_btn:
			// The panel needs newsInfoModel for its collect label, so the button does nothing
			// until the detail has loaded.
			if (newsInfoModel == null) {
				break;
			}
			if (stub.getVisibility() == View.GONE) {
				// Inflating swaps the stub for the real view; the instanceof check keeps it from
				// being inflated twice.
				if (stub instanceof ViewStub) {
					stub = ((ViewStub) stub).inflate();
					stub.setClickable(true);
				}
				stub.setVisibility(View.VISIBLE);
				imageView1 = (ImageView) stub.findViewById(R.id.imageView1);
				textView1 = (TextView) stub.findViewById(R.id.textView1);
				collectBtn = (RelativeLayout) stub.findViewById(R.id.collectBtn);
				shareBtn = (RelativeLayout) stub.findViewById(R.id.shareBtn);
				// The label follows the current collect flag: "0" offers to collect, any other
				// value offers to remove.
				if (newsInfoModel.getCollect().equals("0")) {
					textView1.setText("收藏");
				} else {
					textView1.setText("移除");
				}
				collectBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// CollectTask updates the flag from the reply; the label catches up on the
						// next open because this block runs each time the panel is shown.
						new CollectTask().execute(ONLINE);
						stub.setVisibility(View.GONE);
					}
				});
				shareBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stub.setVisibility(View.GONE);
						// Sharing goes through a broadcast picked up by the receiver registered in
						// onResume, so it only takes effect while this activity is resumed.
						Intent i = new Intent(Constants.SHERA_ACTION);
						sendBroadcast(i);
					}
				});
			} else {
				stub.setVisibility(View.GONE);
			}
			break;
		case R.id.re1:
			// Toggles the praiser names between two visible lines and up to 100.
			if (isShow) {
				isShow = false;
				tv_heart_name.setMaxLines(2);
				display_tv.setText("更多");
				display_iv.setBackgroundResource(R.drawable.arrow_down);
			} else {
				isShow = true;
				tv_heart_name.setMaxLines(100);
				display_tv.setText("收起");
				display_iv.setBackgroundResource(R.drawable.arrow_up);
			}
			break;

		default:
			break;
		}
	}

	// 点赞RequestTask
	class SendDataTask extends AsyncTask<String, String, String> {
		/**
		 * News id kept so onPostExecute can update the managers.
		 */
		String id;
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			id = params[0];
			try {
				request = sendJSONObject(params[0]);
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
				// Offline, the request is answered from ExecSql using the plain request string as
				// key.
				if (isInternetPresent) {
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
				// A reply that cannot be decrypted or parsed ends in the catch, which only
				// dismisses the dialog.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// On result "0" the icon, count and names come from the reply and are copied into
				// newsInfoModel and all three managers, so other lists show the same state.
				if ("0".equals(s_result)) {
					NewsPraiseModel newModel = gson.fromJson(json.getString("data"), NewsPraiseModel.class);
					if (newModel.getIs_praise().equals("0")) {
						iv_heart.setBackgroundResource(R.drawable.ico_heart);
					} else {
						iv_heart.setBackgroundResource(R.drawable.ico_heart_pre);
					}
					tv_heart_count.setText(newModel.getPraise_num());
					tv_heart_name.setText(newModel.getPraise_name());
					newsInfoModel.setIs_praise(newModel.getIs_praise());
					newsInfoModel.setPraise_count(newModel.getPraise_num());
					newsInfoModel.setPraise_name(newModel.getPraise_name());
					NewsManager.setNewsPraiseState(id, newModel.getIs_praise(), newModel.getPraise_num());
					NewsCollectManager.setNewsPraiseState(id, newModel.getIs_praise(), newModel.getPraise_num());
					NewsTabManager.setNewsPraiseState(id, newModel.getIs_praise(), newModel.getPraise_num());
					customProDialog.dismiss();
				} else {
					customProDialog.dismiss();
					Toast.makeText(NewsImage.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}

	// shoucang RequestTask
	@SuppressLint("NewApi")
	class CollectTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Any argument other than ONLINE is taken as an already encrypted reply and handed
			// straight to onPostExecute; the other tasks with this check do the same.
			if (ONLINE.equals(params[0])) {
				try {
					request = collectRequest();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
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
					// data "1" marks the item collected and "0" not collected; the flag decides
					// both the menu label and whether leaving removes it from the collected list.
					if (json.getString("data").equals("1")) {
						newsInfoModel.setCollect("1");
					} else if (json.getString("data").equals("0")) {
						newsInfoModel.setCollect("0");
					}
					Toast.makeText(NewsImage.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NewsImage.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}

	/* 删除评论开始 */
	public String getDeleteJSONObject() throws JSONException {
		// Delete request for the comment chosen in the list click handler, so comment_id must be
		// set before DeleteDataTask runs.
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "deleteComment");
		msgObject.put("comment_id", comment_id);
		return msgObject.toString();
	}

	class DeleteDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			// Unlike the praise and collect tasks, this one shows the progress dialog itself.
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getDeleteJSONObject();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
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
					// location is the row position captured at click time; the managers lower
					// their stored comment count and NewsManager's returned count labels the send
					// button.
					newsDetailedCommentActivityListAdapter.removeItem(location);
					NewsCollectManager.setNewsCallBackCountDelete(news_id);
					NewsTabManager.setNewsCallBackCountDelete(news_id);
					send_comment_but.setText("评论  " + NewsManager.setNewsCallBackCountDelete(news_id));
					customProDialog.dismiss();
				} else {
					customProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/* 删除评论结束 */

	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// The popup's btn_take_photo button confirms deletion; any other button only closes
			// the popup.
			case R.id.btn_take_photo:
				DeleteDataTask deleteDataTask = new DeleteDataTask();
				deleteDataTask.execute(ONLINE);
				break;
			default:
				break;
			}

		}

	};

	// 获取评论TASK
	@SuppressLint("NewApi")
	class GetDataTask extends AsyncTask<String, String, String> {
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
					request = getDataRequest();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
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
					// Only page 1 is cached, stored under the plain request together with the
					// still-encrypted reply, so an offline selectData later returns text that this
					// method decrypts the same way.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
					}
					String Date = json.getString("data");
					Type type = new TypeToken<LinkedList<NewsDetailedCommentItem>>() {
					}.getType();
					gson = new Gson();
					newsDetailedCommentList_Date = gson.fromJson(Date, type);
					// An empty page means no more comments: pull-up is turned off with
					// PULL_FROM_START and the method returns early, skipping the cleanup at its
					// end.
					if (newsDetailedCommentList_Date.size() == 0) {
						mPullToRefreshScrollView.onRefreshComplete();
						mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
						customProDialog.dismiss();
						Toast.makeText(NewsImage.this, "暂无评论!", Toast.LENGTH_SHORT).show();
						return;
					}
					// With an adapter in place the page is appended, so page 2 rows follow page 1;
					// without one, at start or after pull-down, the parsed page becomes the new
					// adapter's list.
					if (newsDetailedCommentActivityListAdapter != null) {
						for (NewsDetailedCommentItem model : newsDetailedCommentList_Date) {
							newsDetailedCommentActivityListAdapter.addNewsItem(model);
						}
						newsDetailedCommentActivityListAdapter.notifyDataSetChanged();
					} else {
						newsDetailedCommentActivityListAdapter = new NewsInfoListAdapter(NewsImage.this, fb, newsDetailedCommentList_Date);
						news_info_listView.setAdapter(newsDetailedCommentActivityListAdapter);
						mPullToRefreshScrollView.onRefreshComplete();
						mPullToRefreshScrollView.setMode(Mode.BOTH);
					}
					newsDetailedCommentActivityListAdapter.notifyDataSetChanged();
				} else {
					// A server failure steps the page back so the next pull-up asks for the same
					// page again; for example 4 returns to 3.
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					mPullToRefreshScrollView.setMode(Mode.BOTH);
					Toast.makeText(NewsImage.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception the page steps back only when above 1, so it never drops below
				// the first page.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex = lastVisibleIndex - 1;
				}
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	// 获取详情GetTASK
	class GetNews_DetailedTask extends AsyncTask<String, String, String> {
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
					request = getJSONObject();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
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
					String s_data = json.getString("data");
					// newsInfoModel is replaced on every successful load, pull-down reloads
					// included.
					newsInfoModel = gson.fromJson(s_data, NewsInfoModel.class);
					title.setText(newsInfoModel.getNews_title());
					webview(newsInfoModel.getNews_content());
					List<TabModel> list = newsInfoModel.getTab();
					// The tag row is shown only when the detail carries tags; tapping a tag opens
					// NewsTab.
					if (list != null && list.size() > 0) {
						tag_lin.setVisibility(View.VISIBLE);
						tabAdapter = new TabAdapter(NewsImage.this, list);
						tag_gv.setAdapter(tabAdapter);
					} else {
						tag_lin.setVisibility(View.GONE);
					}
					if (newsInfoModel.getIs_praise().equals("0")) {
						iv_heart.setBackgroundResource(R.drawable.ico_heart);
					} else {
						iv_heart.setBackgroundResource(R.drawable.ico_heart_pre);
					}
					tv_heart_count.setText(newsInfoModel.getPraise_count());
					tv_heart_name.setText(newsInfoModel.getPraise_name());
					// With more than two lines of praiser names the list is collapsed and the
					// expand row shown; otherwise the row is hidden.
					if (tv_heart_name.getLineCount() > 2) {
						isShow = false;
						tv_heart_name.setMaxLines(2);
						displayReBtn.setVisibility(View.VISIBLE);
					} else {
						displayReBtn.setVisibility(View.GONE);
						isShow = true;
					}
					tv_time.setText(Utils.DisplayDayTime(newsInfoModel.getAdd_time()));
					send_comment_but.setText("评论  " + newsInfoModel.getNews_count());
					// Comment count and praise state from the detail go to all three managers so
					// their lists match this screen.
					NewsManager.setNewsCallBackCount(news_id, newsInfoModel.getNews_count());
					NewsManager.setNewsPraiseState(news_id, newsInfoModel.getIs_praise(), newsInfoModel.getPraise_count());
					NewsCollectManager.setNewsCallBackCount(news_id, newsInfoModel.getNews_count());
					NewsCollectManager.setNewsPraiseState(news_id, newsInfoModel.getIs_praise(), newsInfoModel.getPraise_count());
					NewsTabManager.setNewsCallBackCount(news_id, newsInfoModel.getNews_count());
					NewsTabManager.setNewsPraiseState(news_id, newsInfoModel.getIs_praise(), newsInfoModel.getPraise_count());
					// Comment loading starts only after the detail succeeds, using the current
					// lastVisibleIndex, which pull-down has reset to 1.
					new GetDataTask().execute(ONLINE);
					customProDialog.dismiss();
					mPullToRefreshScrollView.onRefreshComplete();
				} else {
					Toast.makeText(NewsImage.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					customProDialog.dismiss();
					mPullToRefreshScrollView.onRefreshComplete();
					// A failed or unparsable detail hides the content container and the menu
					// button.
					activity_news_info_linear.setVisibility(View.GONE);
					right_bt.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
				activity_news_info_linear.setVisibility(View.GONE);
				right_bt.setVisibility(View.INVISIBLE);
			}
			if (customProDialog.isShowing()) {
				customProDialog.dismiss();
			}
			mPullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	// 发评论Task
	class InsertNewsCommentTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("发送中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// This task always posts to the server, even offline, and never consults ExecSql.
			String str = "";
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "insertComment");
				msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
				msgObject.put("comment_type", "2");
				msgObject.put("connect_id", news_id);
				// reply_member_id is the input's tag: another member's id after tapping their
				// comment, otherwise "0".
				msgObject.put("reply_member_id", (comment_content_textView.getTag() != null ? comment_content_textView.getTag() : "0"));
				// The text passes through Utils.replaceBlank and is URL-encoded before it goes
				// into the JSON.
				msgObject.put("comment_content", URLEncoder.encode(Utils.replaceBlank(params[0])));
				request = msgObject.toString();
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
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
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					// On success data is the new comment id, data1 the comment itself and data2
					// the new comment count, which labels the send button and is pushed to the
					// managers.
					String data = json.getString("data");
					String data1 = json.getString("data1");
					String data2 = json.getString("data2");
					NewsDetailedCommentItem newModel = gson.fromJson(data1, NewsDetailedCommentItem.class);
					newModel.setComment_id(data);
					send_comment_but.setText("评论  " + data2);
					NewsManager.setNewsCallBackCount(news_id, data2);
					NewsCollectManager.setNewsCallBackCount(news_id, data2);
					NewsTabManager.setNewsCallBackCount(news_id, data2);
					// The new comment goes to the top; if no adapter exists yet, one is first
					// created over the current list.
					if (newsDetailedCommentActivityListAdapter != null) {
						newsDetailedCommentActivityListAdapter.addFirstNewItem(newModel);
						newsDetailedCommentActivityListAdapter.notifyDataSetChanged();
					} else {
						newsDetailedCommentActivityListAdapter = new NewsInfoListAdapter(NewsImage.this, fb, newsDetailedCommentList_Date);
						newsDetailedCommentActivityListAdapter.addFirstNewItem(newModel);
						newsDetailedCommentActivityListAdapter.notifyDataSetChanged();
						news_info_listView.setAdapter(newsDetailedCommentActivityListAdapter);
					}
					// Clearing the input and resetting its tag to "0" makes the next comment a
					// top-level one.
					comment_content_textView.setText("");
					comment_content_textView.setHint("说点什么吧");
					comment_content_textView.setTag("0");
				} else if ("2".equals(s_result)) {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					Toast.makeText(NewsImage.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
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

	/* 收藏request开始 */
	private String collectRequest() throws JSONException {
		// Collect request; collect_type "2" and the user_id string resource are sent with the
		// member and news ids.
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "MemberCollect");
		msgObject.put("collect_id", news_id);
		msgObject.put("collect_type", "2");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		return msgObject.toString();
	}

	/* 收藏request结束 */

	/* 百度分享开始 */
	@Override
	protected void onPause() {
		try {
			// Unregistering throws when the receiver is not registered, which the empty catch
			// absorbs.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			// receiver was not registered
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		/* 百度分享开始 */
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.SHERA_ACTION);
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		/* 百度分享结束 */
		super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each SHERA_ACTION broadcast received while resumed shares the current article.
			share();
		}
	};

	/* 百度分享开始 */
	private void share() {
		// Reads newsInfoModel, which is loaded by then because the share button sits in the menu
		// panel that opens only after the detail arrives.
		BaiduShare bs = new BaiduShare(NewsImage.this);
		bs.ShareNoImage(newsInfoModel.getNews_title(), "", "http://news.example/news/ShareNews/NewsId/" + newsInfoModel.getNews_id());
	}

	/* 百度分享结束 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back applies the same collected-list cleanup as the left title button, then the default
		// handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(newsInfoModel!=null){
				if (newsInfoModel.getCollect().equals("0")) {
					NewsCollectManager.setRemove(news_id);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStop() {
		// The WebView is paused whenever the activity stops.
		wv.onPause();
		super.onStop();
	}

	/**
	 * Empty override of the base class navigation hook; this screen starts activities directly
	 * instead.
	 */
	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
	}
}
