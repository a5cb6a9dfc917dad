/*
 * Shows one news article and its paged comment list, and lets the signed-in member post, reply to
 * and delete comments. init first looks for a stored detail response, then GetNews_DetailedTask
 * fills the list header and always chains GetDataTask for comments page 1. Pull-up loads later
 * pages and pull-down reloads everything. Every request is a JSON object sent AES-encrypted as the
 * "para" form field and decrypted in onPostExecute, where a "result" of "0" means success. The
 * reply target lives in the EditText's tag, and the row to delete lives in location and
 * comment_id.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.NewsInfoListAdapter;
import com.example.smartcc_119.common.DeleteDisPopupWindow;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.DisscussModel;
import com.example.smartcc_119.model.NewsDetailedCommentItem;
import com.example.smartcc_119.model.NewsInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is built around a header view holding the article, added above the pull-to-refresh
 * comment list.
 */
@SuppressLint("JavascriptInterface")
public class NewNewInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set true by the first successful post and never reset here, so every later fresh adapter
	 * gets the setSelection calls in GetDataTask.
	 */
	public boolean isok=false;
	private Button leftBtn, rightBtn,sendBtn;
	private TextView title_tv,title,time;
	private WebView wv;
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	private NewsInfoListAdapter newsDetailedCommentActivityListAdapter;
	private View headView;
	private FinalBitmap fb;
	private ImageView imageView;
	public NewsInfoModel newsDetailedItem;
	private LinearLayout head_lin;
	
	/**
	 * Read from the "news_id" intent extra and used as the news id or connect_id in every request.
	 */
	public String news_id;
	private LinearLayout.LayoutParams param;
	private DisplayMetrics localDisplayMetrics;
	private float width,height;
	/**
	 * The header image height is the screen width multiplied by this ratio.
	 */
	private float aspectRatio = 0.625F;
	/**
	 * lastVisibleIndex is the 1-based comment page sent as "n"; location is the adapter position
	 * of the comment picked for deletion.
	 */
	private int lastVisibleIndex,location;
	private LinkedList<NewsDetailedCommentItem> newsDetailedCommentList_Date;
	
	private DeleteDisPopupWindow menuWindow;
	
	/**
	 * comment_id is filled by a row click and read by getDeleteJSONObject, so a delete must follow
	 * a click on the member's own comment.
	 */
	private String request,comment_id,comment_content;
	private EditText comment_content_textView;
	private Type type;
	public String member_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * getJSONObject reads news_id, so findViewById must already have run when this is called.
	 */
	private void init(){
		lastVisibleIndex=1;
		try {
			String str=ExecSql.selectData(getJSONObject());
			// The null check comes second because "".equals(null) is false, so a null str still
			// reaches it and falls back to a network load.
			if("".equals(str)||str==null){
				new GetNews_DetailedTask().execute(ONLINE);
			}else {
				// Any argument other than ONLINE is returned as-is by doInBackground, so the
				// stored encrypted response is decrypted and shown without a request.
				new GetNews_DetailedTask().execute(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void setContentView() {
		setContentView(R.layout.new_new_info_activity);
		
	}

	@Override
	public void findViewById() {
		localDisplayMetrics = getResources().getDisplayMetrics();
		width= localDisplayMetrics.widthPixels;
		// For a 1080-pixel-wide screen, height is 1080 × 0.625 = 675, so the image gets 1080×675
		// layout params.
		height=width*aspectRatio;
		param=new LinearLayout.LayoutParams((int)width,(int)height);
		
		bundle=getIntent().getExtras();
		news_id=bundle.getString("news_id");
		member_id=mSharedPreferences.getString("member_id", null);
		
		leftBtn=(Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn=(Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv=(TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_one_detail);
		fb=FinalBitmap.create(this);
		lastVisibleIndex = 1;
		type = new TypeToken<LinkedList<DisscussModel>>(){}.getType();
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.new_new_info_listView);
		lv=mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		headView=View.inflate(NewNewInfoActivity.this, R.layout.news_info_listheader,null);
		imageView=(ImageView) headView.findViewById(R.id.news_info_img);

		title=(TextView) headView.findViewById(R.id.news_info_txt1);
		time=(TextView) headView.findViewById(R.id.news_info_txt2);
		wv=(WebView) headView.findViewById(R.id.news_info_txt3);
		head_lin=(LinearLayout) headView.findViewById(R.id.review_article_linear);
		sendBtn=(Button) findViewById(R.id.send_comment_but);
		
		comment_content_textView=(EditText) findViewById(R.id.comment_content_textView);
		// The header must be added before any adapter is set on the list.
		lv.addHeaderView(headView);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Nulling the adapter makes the next GetDataTask build a new adapter
						// instead of appending, so the reloaded page 1 replaces the old rows.
						lastVisibleIndex=1;
						if(newsDetailedCommentActivityListAdapter != null) {
		      				newsDetailedCommentActivityListAdapter=null;
		      			}
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						// Reloading the detail also reloads comments, because GetNews_DetailedTask
						// starts GetDataTask when it succeeds.
						new GetNews_DetailedTask().execute(ONLINE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request is built; GetDataTask steps it
						// back if the server reports failure.
						lastVisibleIndex=lastVisibleIndex+1;
						new GetDataTask().execute(ONLINE);
					}
				});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1 ,
					int arg2, long arg3) { 
				// Only comment rows contain this view, so clicks on the header return a null view
				// and are ignored.
				TextView name_tv=(TextView) arg1.findViewById(R.id.discuss_reply_list_item_Name_1);
				if(name_tv!=null){
					TextView location_tv=(TextView) arg1.findViewById(R.id.discuss_reply_list_item_Name_2);
					// The row views carry their data in tags: the position as an Integer on the
					// second name view, and the comment model on the first.
					location=(Integer) location_tv.getTag();
					NewsDetailedCommentItem model=(NewsDetailedCommentItem) name_tv.getTag();
					// A click on the member's own comment offers deletion and clears any reply
					// target to "0". A click on anyone else's comment makes that author the reply
					// target.
					if(MyApplication.getMember_info().getMember_id().equals(model.getMember_id())){
						menuWindow  = new DeleteDisPopupWindow(NewNewInfoActivity.this,itemsOnClick);
						menuWindow.showAtLocation((View) findViewById(R.id.activity_news_info_linear),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
						comment_id=model.getComment_id();
						comment_content_textView.setHint("发表一下您的看法.......");
						comment_content_textView.setTag("0");
						sendBtn.setTag(model.getMember_name());
					}else {
						comment_content_textView.setHint("回复:"+model.getMember_name());
						comment_content_textView.setTag(model.getMember_id());
						sendBtn.setTag(model.getMember_name());
						Intent i = new Intent(Constants.ED_ACTION);
						sendBroadcast(i);
					}
				}
				
			}
		});
		// This listener is replaced by the one set in webview() once the article loads, so it only
		// takes effect before that point.
		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				comment_content_textView.setHint("发表一下您的看法.......");
				comment_content_textView.setTag("0");
				return true;
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getNewsDetail");
		msgObject.put("news_id", news_id);
		return msgObject.toString();
	}
	/**
	 * Requests one page of type "2" comments for this article, with the page number taken from
	 * lastVisibleIndex when it is called.
	 */
	private String getDataRequest() throws JSONException{
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getCommentList");
		msgObject.put("connect_id",news_id);
		msgObject.put("comment_type", "2");
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();		
	}
	public String getDeleteJSONObject()throws JSONException{
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "deleteComment");
		msgObject.put("comment_id", comment_id);

		return msgObject.toString();
		
	}
	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		
	}
	
	/**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
    	
		@Override
		public void onClick(View v) {
			// The popup is dismissed on any button, but only the btn_take_photo button starts the
			// delete.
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

	/**
	 * Deletes comment_id on the server and, on success, removes the row at location from the
	 * adapter without reloading the list.
	 */
	class DeleteDataTask extends AsyncTask<String, String, String>{
		String request;
		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result="";
			// All three loading tasks share this pattern: ONLINE builds and sends a request, and
			// any other argument is treated as an already-fetched response.
			if (ONLINE.equals(arg0[0])) {
				try {
					request =getDeleteJSONObject();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent){
						try {
							result = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else{
						// Offline, the response stored locally under the same request string is
						// used instead.
						result=ExecSql.selectData(request);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}	
			} else {
				result = arg0[0];
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// location was captured when the row was clicked and must still match the
					// adapter position at this point.
					newsDetailedCommentActivityListAdapter.removeItem(location);
					customProDialog.dismiss();
				} else {
					customProDialog.dismiss();
				}
			}catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		case R.id.send_comment_but:
			// Blank input only shows a toast and sends nothing.
			if(!StringUtils.isEmpty(comment_content_textView.getText().toString())) {
				comment_content=comment_content_textView.getText().toString();
				new InsertNewsCommentTask().execute();
			} else {
				Toast.makeText(NewNewInfoActivity.this, "请填写评论...", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// Clicking this view clears the reply target back to "0" and restores the default hint.
		case R.id.news_info_list_linear:
			comment_content_textView.setHint("发表一下您的看法.......");
			comment_content_textView.setTag("0");
			break;
		default:
			break;
		}
		
	}
	/**
	 * Fetches one page of comments and either appends it to the current adapter or, when the
	 * adapter is null, builds a new one from it.
	 */
	@SuppressLint("NewApi")
	class GetDataTask extends AsyncTask<String, String, String> {
		String request;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result="";
			if (ONLINE.equals(arg0[0])) {
				try {
					request =getDataRequest();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent){
						try {
							result = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else{
						result=ExecSql.selectData(request);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}	
			} else {
				result = arg0[0];
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
	
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json=new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Only page 1 is stored, keyed by its request string, so offline loads can
					// show just the first page.
					if(lastVisibleIndex==1){
						ExecSql.insertData(request, result);
					}
					String Date = json.getString("data");
					Type type = new TypeToken<LinkedList<NewsDetailedCommentItem>>(){}.getType();
					gson = new Gson();
					newsDetailedCommentList_Date=gson.fromJson(Date, type);
					// A non-null adapter means the list already shows earlier pages, so new items
					// are added to it in order.
					if(newsDetailedCommentActivityListAdapter != null) {	
						if(newsDetailedCommentList_Date.size()>0){
							for (NewsDetailedCommentItem model : newsDetailedCommentList_Date) {
								newsDetailedCommentActivityListAdapter.addNewsItem(model);
							}
							newsDetailedCommentActivityListAdapter.notifyDataSetChanged();
							if(head_lin.getVisibility()==View.GONE) {
								head_lin.setVisibility(View.VISIBLE);
							}
						}else {							
							// An empty later page leaves the list unchanged and only tells the
							// user there is no more data.
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							Toast.makeText(NewNewInfoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}
					}else {
						newsDetailedCommentActivityListAdapter =new NewsInfoListAdapter(NewNewInfoActivity.this, fb, newsDetailedCommentList_Date);
						// After a post has succeeded, setSelection is called with the list's top
						// coordinate before setAdapter and with its bottom coordinate after it.
						if(isok)
							lv.setSelection(lv.getTop());
						lv.setAdapter(newsDetailedCommentActivityListAdapter);
						if(isok)
							lv.setSelection(lv.getBottom());
						mPullRefreshListView.onRefreshComplete();
						if(head_lin.getVisibility()==View.GONE) {
							head_lin.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Undoes the page increment from pull-up so the same page is asked for again.
					// On page 1 this brings the index to 0 until the next reset.
					lastVisibleIndex=lastVisibleIndex-1;
					customProDialog.dismiss();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					Toast.makeText(NewNewInfoActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					
				}
			}catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Loads the article detail, fills the header views and then starts the comment load.
	 */
	class GetNews_DetailedTask extends AsyncTask<String, String, String>{
		String request;
		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("请稍等...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result="";
			if (ONLINE.equals(arg0[0])) {
				try {
					request =getJSONObject();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent){
						try {
							result = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else{
						result=ExecSql.selectData(request);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}	
			} else {
				result = arg0[0];
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json=new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					String s_data = json.getString("data");
					Type type = new TypeToken<NewsInfoModel>(){}.getType();
					Gson gson = new Gson();
					newsDetailedItem=gson.fromJson(s_data,type );
					// The width-based layout params from findViewById are applied before the image
					// is loaded into the view.
					imageView.setLayoutParams(param);
					fb.display(imageView, newsDetailedItem.getNews_pic());
					title.setText(newsDetailedItem.getNews_title());
					time.setText(Utils.DisplayDayTime(newsDetailedItem.getAdd_time()));
					sendBtn.setText("评论");
					webview(newsDetailedItem.getNews_content());
					customProDialog.dismiss();  
					// Comments are requested only after the detail succeeds, so a failed detail
					// load leaves the comment list untouched.
					new GetDataTask().execute(ONLINE);
					
				} else {
					customProDialog.dismiss();
					mPullRefreshListView.onRefreshComplete();
					Toast.makeText(NewNewInfoActivity.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
				if(customProDialog.isShowing()){
					customProDialog.dismiss();
				}
			}	
			if(customProDialog.isShowing()){
				customProDialog.dismiss();
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Configures the header WebView, loads the article HTML with Constants.new_url as its base URL
	 * and installs the clients. It returns the same wv field.
	 */
	private WebView webview(String str) {
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setDefaultTextEncodingName("utf-8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The activity object is exposed to page scripts as "java2js" only on API 17 and
			// above.
			wv.addJavascriptInterface(this, "java2js");
		}
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.loadDataWithBaseURL(Constants.new_url, str, "text/html", "utf8",
				null);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At full progress the shared dialog is closed, in case it is still shown while
				// the HTML renders.
				if (newProgress == 100) {
					if (customProDialog.isShowing())
						customProDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		// Replaces the setListener touch handler. Returning false lets the WebView handle touches
		// itself and no longer resets the reply target.
		wv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

		});
		return wv;
	}
	/**
	 * Posts the text in comment_content as a new type "2" comment on this article, optionally as a
	 * reply, then reloads the whole page on success.
	 */
	class InsertNewsCommentTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("发送中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String str="";
			try {
				JSONObject msgObject = new JSONObject();
				msgObject.put("action", "insertComment");
				msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
				msgObject.put("comment_type", "2");
				msgObject.put("connect_id", news_id);
				// The tag holds the member id being replied to, or "0" when none; a null tag is
				// also sent as "0".
				msgObject.put("reply_member_id", comment_content_textView.getTag()!=null? comment_content_textView.getTag():"0");
				// Blanks are stripped first, then the text is URL-encoded before the JSON is
				// encrypted.
				msgObject.put("comment_content", URLEncoder.encode(Utils.replaceBlank(comment_content)));
				request=msgObject.toString();
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
				// This task always uses the network and has no offline path, so a failed post
				// leaves str empty and ends in the catch block below.
				str=Network_connection.postUrlData(Constants.new_url, para);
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
				JSONObject json=new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					if(customProDialog.isShowing()){
						customProDialog.dismiss();
					}
					if(head_lin.getVisibility()==View.GONE) {
						head_lin.setVisibility(View.VISIBLE);
					}
					isok=true;
					Toast.makeText(NewNewInfoActivity.this, "发表成功！", Toast.LENGTH_SHORT).show();
					comment_content_textView.setText("");
					comment_content_textView.setHint("发表一下您的看法.......");
					comment_content_textView.setTag("0");
					// Resets paging and drops the adapter so the detail reload and its chained
					// comment load rebuild the list from page 1, including the new comment.
					lastVisibleIndex=1;
					if(newsDetailedCommentActivityListAdapter != null) {
						newsDetailedCommentActivityListAdapter=null;
					}
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					new GetNews_DetailedTask().execute(ONLINE);
				} else if("2".equals(s_result)){
					if(customProDialog.isShowing()){
						customProDialog.dismiss();
					}
					Toast.makeText(NewNewInfoActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}else{
					if(customProDialog.isShowing()){
						customProDialog.dismiss();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				if(customProDialog.isShowing()){
					customProDialog.dismiss();
				}
			}
		}

	}
}
