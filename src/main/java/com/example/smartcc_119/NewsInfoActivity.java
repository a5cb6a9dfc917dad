/*
 * Shows one news article with its paged comment list, and lets the signed-in member post comments,
 * reply to others and delete their own. Each AsyncTask builds a JSON request and AES-encrypts it
 * into a "para" form field before posting it; when offline it reads ExecSql instead. Each
 * onPostExecute decrypts the reply and treats a "result" of "0" as success. A successful article
 * load fills the header views and WebView, then starts GetDataTask for comment page
 * lastVisibleIndex. Pull-down reloads from page 1 and pull-up appends the next page. The comment
 * box's tag carries the reply target member id, with "0" meaning a plain comment, and
 * InsertNewsCommentTask reads it when posting.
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
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import com.example.smartcc_119.common.DeleteDisPopupWindow;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.NewsDetailedCommentItem;
import com.example.smartcc_119.model.NewsInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class NewsInfoActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Read from shared preferences in findViewById; posting and own-comment checks use
	 * MyApplication.getMember_info() instead.
	 */
	public String member_id;
	public String news_id;
	public NewsInfoModel newsDetailedItem;
	private NewsDetailedCommentItem newsDetailedCommentItem;
	private Button left_bt;// 左按钮
	private Button right_bt;// 右按钮
	private TextView title_tv;// 中间标题
	/**
	 * Holds only the most recently parsed comment page; the adapter keeps the accumulated rows.
	 */
	private LinkedList<NewsDetailedCommentItem> newsDetailedCommentList_Date;
	private ListView news_info_listView;
	/**
	 * Set to null whenever the list must restart from page 1, so the next GetDataTask builds a
	 * fresh adapter instead of appending to stale rows.
	 */
	private NewsInfoListAdapter newsDetailedCommentActivityListAdapter;
	private LinearLayout listHeader;
	
	private Button send_comment_but;
	private String request;
	private EditText comment_content_textView;
	private String comment_content;
	private RelativeLayout news_info_title_linear;
	private Context mContext;
	private ScrollView scrollView;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private LinearLayout review_article_linear;
	/**
	 * One-based comment page number sent as "n": reset to 1 on pull-down or after posting, raised
	 * by one on pull-up, and lowered again when a page fails.
	 */
	private int lastVisibleIndex;
	
	private ImageView news_info_img;
	private TextView news_info_txt1;
	private TextView news_info_txt2;
	private WebView news_info_txt3;
	private String comment_id;
	private InputMethodManager inputMethodManager;
	private LinearLayout news_info_list_linear;
	private DisplayMetrics localDisplayMetrics;
	private float width;
	private float imageHeight;
	private LinearLayout.LayoutParams param;
	private FinalBitmap fb;
	private DeleteDisPopupWindow menuWindow;
	/**
	 * Row position taken from the clicked row's tag; DeleteDataTask removes this position once the
	 * server confirms.
	 */
	private int location;
	/**
	 * Starts from the article's news_count and is raised by one after each successful post.
	 */
	private int count = 0;// 评论或者回复数量
	/**
	 * Height-to-width factor, so a 1080 px wide screen gives imageHeight 675 px.
	 */
	private float ratio = 0.625f;
	String TAG = ConnectionLog.makeTag(NewsInfoActivity.class);
	/**
	 * Set after a successful post so the rebuilt comment list is scrolled with setSelection.
	 */
	public boolean isok = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * The first article request goes out from here, so news_id must already be set; in this class
	 * it is assigned only in findViewById.
	 */
	private void init() {
		customProDialog.showProDialog("请稍等...");
		// Starts paging at the first comment page before the article load chains GetDataTask.
		lastVisibleIndex = 1;
		try {
			String cardnum = "";
			  // The request JSON is the cache key, so a repeat visit can reuse a stored reply for
			  // the same news_id.
			  cardnum = ExecSql.selectData(getJSONObject());
				// A null or empty cache hit falls back to a live request. Otherwise the cached
				// string is passed through as the task parameter, and doInBackground returns it
				// unchanged. It must therefore be in the same encrypted form as a server reply.
				if ("".equals(cardnum)||cardnum == null) {
					new GetNews_DetailedTask().execute(ONLINE);
				}else{
					new GetNews_DetailedTask().execute(cardnum);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	};
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_news_info);
	}

	@Override
	public void findViewById() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		localDisplayMetrics = getResources().getDisplayMetrics();
		width = localDisplayMetrics.widthPixels;
		imageHeight = width * ratio;
		param = new LinearLayout.LayoutParams((int) width, (int) width);
		fb = FinalBitmap.create(this);
		mContext = this;
		// The launching intent must carry extras with "news_id"; without extras, getString is
		// called on null and throws.
		bundle =getIntent().getExtras();
		news_id=bundle.getString("news_id");
		member_id=mSharedPreferences.getString("member_id", null);
		newsDetailedItem = new NewsInfoModel();
		newsDetailedCommentList_Date = new LinkedList<NewsDetailedCommentItem>();
		lastVisibleIndex = 1;
		news_info_title_linear = (RelativeLayout) findViewById(R.id.title_relative);
		left_bt = (Button) this.findViewById(R.id.title_left_btn);
		right_bt = (Button) this.findViewById(R.id.title_right_btn);
		title_tv = (TextView) this.findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);
		// menu_name is stored as a JSON array of {menu_id, menu_name} objects. The title uses the
		// entry whose menu_id is "0", so [{"menu_id":"0","menu_name":"News"}] shows "News". If no
		// entry matches or parsing fails, str_menu keeps the stored text as it is.
		String str_menu = mSharedPreferences
				.getString("menu_name", getMenu_name());
		try {
			JSONArray jsonArray = new JSONArray(str_menu);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String s_menu_id = object.getString("menu_id");
				if (s_menu_id.equals("0")) {
					str_menu = object.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("".equals(str_menu) || str_menu.equals(null)) {
			title_tv.setText(R.string.menu_one);
		} else {
			title_tv.setText(str_menu);
		}
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView1);
		scrollView = mPullToRefreshScrollView.getRefreshableView();
		// BOTH enables pull-down reload and pull-up paging; GetDataTask narrows this to
		// PULL_FROM_START once a page comes back empty.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		review_article_linear = (LinearLayout) findViewById(R.id.review_article_linear);
		news_info_listView = (ListView) findViewById(R.id.news_info_listView);
		comment_content_textView = (EditText) findViewById(R.id.comment_content_textView);
		send_comment_but = (Button) findViewById(R.id.send_comment_but);
		news_info_list_linear = (LinearLayout) findViewById(R.id.news_info_list_linear);
		news_info_img = (ImageView) findViewById(R.id.news_info_img);
		news_info_txt1 = (TextView) findViewById(R.id.news_info_txt1);
		news_info_txt2 = (TextView) findViewById(R.id.news_info_txt2);
		news_info_txt3 = (WebView) findViewById(R.id.news_info_txt3);
	}

	@Override
	public void setListener() {
		send_comment_but.setOnClickListener(this);
		left_bt.setOnClickListener(this);
		news_info_list_linear.setOnClickListener(this);
		news_info_title_linear.setOnClickListener(this);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down restarts the whole screen. The article is fetched again, and
						// its success chains page 1 of the comments into a new adapter.
						lastVisibleIndex = 1;
						if (newsDetailedCommentActivityListAdapter != null) {
							newsDetailedCommentActivityListAdapter = null;
						}
						mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						new GetNews_DetailedTask().execute(ONLINE);
						
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up asks for the following page. GetDataTask appends it to the
						// existing adapter, or rolls the page number back on failure.
						lastVisibleIndex = lastVisibleIndex + 1;
		                // 获取网络数据
						new GetDataTask().execute(ONLINE);
					}
				});
		
		// Only comment rows carry a view with id discuss_reply_list_item_Name_1. Its tag holds the
		// row's model and the Name_2 view's tag holds the row position, so other rows are ignored.
		news_info_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,int postion, long id) {
						TextView tx = (TextView) view.findViewById(R.id.discuss_reply_list_item_Name_1);
						if (tx!=null) {
							TextView tx1 = (TextView)view.findViewById(R.id.discuss_reply_list_item_Name_2);
							location = (Integer)tx1.getTag();
							NewsDetailedCommentItem model = (NewsDetailedCommentItem)tx.getTag();
							// A tap on the member's own comment opens the delete popup and records
							// comment_id for getDeleteJSONObject. It also resets the box to a
							// plain comment.
							if(MyApplication.getMember_info().getMember_id().equals(model.getMember_id())){
								menuWindow = new DeleteDisPopupWindow(NewsInfoActivity.this, itemsOnClick);
								//显示窗口
								menuWindow.showAtLocation((View) NewsInfoActivity.this.findViewById(R.id.activity_news_info_linear), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
								comment_id = model.getComment_id();
								comment_content_textView.setHint("发表一下您的看法.......");
								comment_content_textView.setTag("0");
								send_comment_but.setTag(model.getMember_name());
							}else{
								// A tap on someone else's comment makes the next post a reply to
								// that member. The broadcast reaches the receiver below, which
								// raises the soft keyboard while the activity is resumed.
								comment_content_textView.setHint("回复:"+model.getMember_name());
								comment_content_textView.setTag(model.getMember_id());
								send_comment_but.setTag(model.getMember_name());
								Intent i = new Intent(Constants.ED_ACTION);
								sendBroadcast(i);
							}
							
						}
					}

					
				});


		// Touching the article resets the box to a plain comment and consumes the touch. webview()
		// later replaces this listener with one that returns false.
		news_info_txt3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				comment_content_textView.setHint("发表一下您的看法.......");
				comment_content_textView.setTag("0");
				return true;
			}
		});
	}

	/**
	 * The same string is both the posted request and the ExecSql cache key for the article.
	 */
	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getNewsDetail");
		msgObject.put("news_id", news_id);
		return msgObject.toString();
	}
	
	/**
	 * comment_type "2" and connect_id match what InsertNewsCommentTask sends, so the list shows
	 * the comments posted for this article.
	 */
	private String getDataRequest() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getCommentList");
		msgObject.put("connect_id", news_id);
		msgObject.put("comment_type", "2");
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}
	
	/**
	 * Uses the comment_id recorded when the member tapped their own comment.
	 */
	public String getDeleteJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		  msgObject.put("action", "deleteComment");
		  msgObject.put("comment_id", comment_id);
		 return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> next_class, Bundle bundle_data) {
		
	}

	/**
	 * Runs after the server accepts a comment. It resets paging, drops the adapter and reloads the
	 * article, whose success chains comment page 1 so the new comment appears.
	 */
	protected void AddSendComment() {
		lastVisibleIndex = 1;
		  if (newsDetailedCommentActivityListAdapter != null) { 
			  newsDetailedCommentActivityListAdapter = null;
	        }
		  isok = true;
		  new GetNews_DetailedTask().execute(ONLINE);
		  if (review_article_linear.getVisibility() == View.GONE) { 
			  review_article_linear.setVisibility(View.VISIBLE); 
		  }
		  Toast.makeText(mContext, "发表成功！", Toast.LENGTH_SHORT).show();
		  
		  comment_content_textView.setText("");
		  count ++;
		  // Tag "0" turns the next post back into a plain comment rather than a reply.
		  comment_content_textView.setHint("发表一下您的看法.......");
		  comment_content_textView.setTag("0");
	}
	
	/**
	 * Loads the article HTML into the existing WebView, wrapped in a paragraph and resolved
	 * against new_url. The loading dialog is dismissed only when progress reaches 100.
	 */
	private WebView webview(String webview_str) {
		WebSettings settings = news_info_txt3.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		news_info_txt3.loadDataWithBaseURL(Constants.new_url,"<p>" +webview_str+"</p>" , "text/html", "utf8", null);
		news_info_txt3.setWebChromeClient(new WebChromeClient(){
			 @Override
			 public void onProgressChanged(WebView view, int newProgress) {
				  if(newProgress == 100){
					  if(customProDialog.isShowing()){
							customProDialog.dismiss();   
					  }
				  }
				  super.onProgressChanged(view, newProgress);
			  }
		 });
		// Returning false lets the WebView handle its own touches again, which replaces the
		// earlier listener that consumed them.
		news_info_txt3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent events) {
			return false;
			}
		});
		
		// Returning true keeps the WebView from navigating when a link in the article is followed.
		news_info_txt3.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		
		return news_info_txt3;
	}
	
	/**
	 * Message 1 drives checkHeight's polling loop on the main thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				checkHeight();
				break;
			}
		}
	};
	
	/**
	 * Re-checks every 100 ms until the page reports a content height, then sizes the WebView to
	 * it. For example, a content height of 800 at scale 2.0 gives 1600 px.
	 */
	private void checkHeight() {
		if (news_info_txt3.getContentHeight() == 0) {
			mHandler.sendEmptyMessageDelayed(1, 100);
		} else {
			 mHandler.post(new Runnable() {
			
			 @Override
			 public void run() {
			 news_info_txt3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(news_info_txt3.getContentHeight()
			 * news_info_txt3.getScale())));
			 }
			 });
		}
	}
	
	@Override
	public void onClick(View arg0) {
		// The title bar scrolls back to the top, the left button closes the screen, the send
		// button posts and the list area resets to a plain comment.
		switch (arg0.getId()) {
		case R.id.title_relative:
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			break;
		case R.id.title_left_btn:
			NewsInfoActivity.this.finish();
			break;
		case R.id.send_comment_but:
			// The trimmed text is copied on the UI thread before the task starts, because
			// InsertNewsCommentTask reads comment_content in the background.
			if (!StringUtils.isEmpty(comment_content_textView.getText().toString())) {
				comment_content = comment_content_textView.getText().toString().trim();
				new InsertNewsCommentTask().execute();
			}else {
				Toast.makeText(mContext, "请填写评论...", Toast.LENGTH_SHORT).show();
			}
		    break;
		case R.id.news_info_list_linear:
			comment_content_textView.setHint("发表一下您的看法.......");
			comment_content_textView.setTag("0");
		    break;
		}
		
	}
	
	/**
	 * Handles the delete popup's buttons: the popup always closes, and only btn_take_photo sends
	 * the delete request.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				new DeleteDataTask().execute(ONLINE);
				break;
			default:
				break;
			}
		}
	};
	
	
	class DeleteDataTask extends AsyncTask<String, String, String>{
        String request;
		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String back = "";
			// Same online/offline pattern as the other tasks; any other parameter value is treated
			// as an already-fetched reply.
			if (ONLINE.equals(params[0])) 
			{
				   
				   try {
						    request = getDeleteJSONObject();
							String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
							if (isInternetPresent) {
								try {
									back = Network_connection.postUrlData(Constants.new_url, para);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}else {
								back = ExecSql.selectData(request);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
			}else {
				back = params[0];
			}
			return back;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// A failed post leaves back empty, so decrypting or parsing throws and is caught.
				// The dialog is still dismissed and the row stays.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Removes the row tapped earlier, using the position captured in the item
					// click.
					newsDetailedCommentActivityListAdapter.removeItem(location);
					Log.e(TAG, "删除成功");
					customProDialog.dismiss();
				}else {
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
	
	@SuppressLint("NewApi")
	class GetDataTask extends AsyncTask<String, String, String> {
		String request;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... params) {
			 String back = ""; 
			// The offline branch reads the cache by request text; only page 1 replies are ever
			// stored.
			if (ONLINE.equals(params[0])) 
			{
					try {
							request =getDataRequest();
							Log.e(TAG, "request==" +request);
							String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
							if (isInternetPresent) {
								try {
									back = Network_connection.postUrlData(
											Constants.new_url, para);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}else {
								back = ExecSql.selectData(request);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
			}else {
				back = params[0];
			}
			return back;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e(TAG, "str==" + str);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				Log.e(TAG, "s_result==" +s_result);
				if ("0".equals(s_result)) {
					// Only page 1 is cached, keyed by the request JSON that carries "n":1.
					if(lastVisibleIndex == 1){
		            	ExecSql.insertData(request, result);
					}
					String Date = json.getString("data");
					Log.e(TAG, "Date==" +Date);
					Type type = new TypeToken<LinkedList<NewsDetailedCommentItem>>() {}.getType();
					gson = new Gson();
					newsDetailedCommentList_Date = gson.fromJson(Date, type);
					// An empty page means there are no more comments. Pull-up is switched off by
					// keeping only PULL_FROM_START, and the early return skips the rest of the
					// update.
					if (newsDetailedCommentList_Date.size() == 0) {
						mPullToRefreshScrollView.onRefreshComplete();
						mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						customProDialog.dismiss();
						Toast.makeText(NewsInfoActivity.this, "暂无评论!", Toast.LENGTH_SHORT).show();
						return;
					}
					// An existing adapter means this is a later page, so rows are appended.
					// Otherwise this is page 1 after a reload, and a new adapter is built.
					if (newsDetailedCommentActivityListAdapter != null) {
						for (NewsDetailedCommentItem model : newsDetailedCommentList_Date) {
							newsDetailedCommentActivityListAdapter.addNewsItem(model);
							}
						newsDetailedCommentActivityListAdapter.notifyDataSetChanged(); // 发出更新适配器的消息被改变通知。
						if (newsDetailedCommentList_Date.size() >0) {
						review_article_linear.setVisibility(View.VISIBLE);
						}else{
							review_article_linear.setVisibility(View.GONE);
						}
					} else {
							newsDetailedCommentActivityListAdapter = new NewsInfoListAdapter(
									NewsInfoActivity.this, fb,newsDetailedCommentList_Date);
							news_info_listView.setAdapter(newsDetailedCommentActivityListAdapter);
		                if (isok) 
		                {
		                	news_info_listView.setSelection(news_info_listView.getTop());
		                }
		                mPullToRefreshScrollView.onRefreshComplete();
		                mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						if (newsDetailedCommentList_Date.size() >0) {
							review_article_linear.setVisibility(View.VISIBLE);
						}else {
							review_article_linear.setVisibility(View.GONE);
							Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
					Log.e(TAG, "news_info_txt3.getHeight()=="+news_info_txt3.getHeight());
					newsDetailedCommentActivityListAdapter.notifyDataSetChanged(); // 发出更新适配器的消息被改变通知。
				} else {
					// A rejected page is undone so the next pull-up asks for the same page again;
					// for example, 3 goes back to 2.
					lastVisibleIndex = lastVisibleIndex-1;
					customProDialog.dismiss();
					mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
					Toast.makeText(mContext,json.getString("bbb"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				
				e.printStackTrace();
				// After an exception the page is lowered only when above 1, so it never drops
				// below the first page.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Loads the article itself and, on success, starts the first comment page.
	 */
	class GetNews_DetailedTask extends AsyncTask<String, String, String> {
		String request;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
        protected String doInBackground(String... params) {
           String back = ""; 
           if (ONLINE.equals(params[0])) 
   		{
   				try {
                    request = getJSONObject();
   					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
   					if (isInternetPresent) {
   						try {
   							back = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
   					}else {
   						back = ExecSql.selectData(request);
   					}
   				} catch (Exception e) {
   					e.printStackTrace();
   				}
   		}else {
   			back = params[0];
   		}
           return back;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					String s_data = json.getString("data");
					Log.e(TAG, s_data); 
					Type type = new TypeToken<NewsInfoModel>() {}.getType();
		            Gson gson = new Gson();
		            newsDetailedItem = gson.fromJson(s_data, type);
		            Log.e(TAG, ""+newsDetailedItem); 
		            fb.display(news_info_img, newsDetailedItem.getNews_pic());
		            // The server text encodes "+" as "$j$", so it is restored in both title and
		            // content.
		            news_info_txt1.setText(newsDetailedItem.getNews_title().replace("$j$", "+"));
		            news_info_txt2.setText(Utils.DisplayDayTime(newsDetailedItem.getAdd_time()));
		            send_comment_but.setText("评论");
		            webview(newsDetailedItem.getNews_content().replace("$j$", "+"));  
		            // A non-numeric news_count throws here, and the exception handler then skips
		            // the chained comment request.
		            count = Integer.parseInt(newsDetailedItem.getNews_count());
		            customProDialog.dismiss();
		            new GetDataTask().execute(ONLINE);
		            
				} else {
					customProDialog.dismiss();
					Toast.makeText(mContext,json.getString("aaa"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
			}
			if (customProDialog.isShowing()) {
				customProDialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 发表评论
	 */
	class InsertNewsCommentTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("发送中...");
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			 String back = "";  
			try { 	
	               JSONObject msgObject = new JSONObject();
	               msgObject.put("action", "insertComment");
	               msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
	               msgObject.put("comment_type", "2");
	               msgObject.put("connect_id", news_id);
	               // The box's tag picks the reply target: another member's id after tapping their
	               // comment, or "0" for a plain comment.
	               msgObject.put("reply_member_id", comment_content_textView.getTag()!=null?comment_content_textView.getTag():"0");
	               // Blanks are stripped by Utils.replaceBlank and the text is URL-encoded before
	               // it goes into the encrypted request.
	               msgObject.put("comment_content", URLEncoder.encode(Utils.replaceBlank(comment_content)));
	               request = msgObject.toString();
	               String para = "para=" + AES.encrypt(Constants.key,Constants.iv, request);
	               back = Network_connection.postUrlData(Constants.new_url, para);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return back;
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
				String result_err = json.getString("result");
				// "0" reloads the article and list, "2" shows the server's message, and any other
				// code only closes the dialog.
				if ("0".equals(result_err)) {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
		        	}
					AddSendComment();
				} else if ("2".equals(result_err)){
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
		        	}
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}else {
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
	 * Raises the soft keyboard for the comment box when an ED_ACTION broadcast arrives, as sent by
	 * a tap on another member's comment.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			inputMethodManager.showSoftInput(comment_content_textView,InputMethodManager.SHOW_FORCED); 
		}
		
		
	};
	@Override
	public void onResume() {
		// 实例化过滤器并设置要过滤的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ED_ACTION);
		// From API 33 a runtime receiver must state whether it is exported. NOT_EXPORTED keeps out
		// broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Unregistering here pairs with onResume. Skipping either side would leak the receiver or
		// make unregisterReceiver throw for a receiver that is not registered.
		unregisterReceiver(receiver);
		super.onPause();
	}
	

}
