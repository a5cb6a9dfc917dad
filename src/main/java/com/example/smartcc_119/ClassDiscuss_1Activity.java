/*
 * Shows one project's detail as a header above its paged comment list, and lets the user post,
 * reply to, delete and report comments, praise, favorite and share the project. init starts
 * GetHeadDataTask, which fills the header from the detail reply and then starts GetDataTask for
 * comment page lastVisibleIndex. Each request task builds a JSON string and, when
 * isInternetPresent is true, posts it AES-encrypted as the para field; otherwise it looks up a
 * stored reply keyed by that same request text through ExecSql. The reply is decrypted on the UI
 * thread and only result "0" counts as success. lastVisibleIndex is the shared page counter:
 * pull-down and a successful post reset it to 1, pull-up raises it, and failed loads lower it.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalFocusChangeListener;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.ViewTreeObserver.OnTouchModeChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.DiscussAdapter;
import com.example.smartcc_119.common.DeleteDisPopupWindow;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.db.ClassActivityDBDao;
import com.example.smartcc_119.db.ClassActivityDBDaoImp;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.model.DisscussModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.share.BaiduShare;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.mm.sdk.platformtools.Log;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论界面
 */
public class ClassDiscuss_1Activity extends BaseActivity implements OnClickListener, OnScrollChangedListener,
		OnTouchModeChangeListener, OnGlobalFocusChangeListener {

	/**
	 * When null, the next successful GetDataTask builds a new adapter from the fetched page,
	 * replacing the list; when set, fetched items are appended to it.
	 */
	private DiscussAdapter discussAdapter;

	/**
	 * project_id comes from the launching intent and keys every request; comment_id is set when
	 * the user taps one of their own comments and is what DeleteDataTask deletes; count holds the
	 * latest praise number handed back to the caller on return.
	 */
	private String project_id, comment_id, headViewtime, headViewName, headViewicon, headViewjob, headViewgv,
			headViewgv2, headViewCompany, headViewcontent, count;

	private PullToRefreshScrollView mPullToRefreshScrollView;

	private ImageView head_icon_select;

	private RoundAngleImageView head_icon;

	private TextView head_time, head_title, head_name, head_job, title_tv;
	
	private WebView head_content;

	private TextView head_url;

	private TextView report_but;

	private Button leftBtn, rightBtn;

	private ListView lv;

	private EditText send_ed;

	private Button send_btn;

	private ImageButton ib, ico_zan_selector_button;
	
	private TextView ico_zan_selector_text;

	/**
	 * stub starts as a ViewStub and, once inflated on the first tap of ib, is replaced by the
	 * inflated share/favorite/comment panel.
	 */
	private View footerView, headView, stub;

	/**
	 * Holds only the most recently parsed page, not the whole list shown.
	 */
	private LinkedList<DisscussModel> list;

	/**
	 * One-based page number sent as "n" in getCommentList; page 1 replies are the only ones cached
	 * for offline use.
	 */
	private int lastVisibleIndex;

	private InputMethodManager inputMethodManager;

	private LinearLayout class_disscuss_activity_lin;

	private FinalBitmap fb;

	/**
	 * Gson type tokens: type parses a comment page into LinkedList<DisscussModel>, type1 parses a
	 * picture list into List<String> for sharing.
	 */
	private Type type, type1;

	/**
	 * Arrow header inserted above the comments only when page 1 returns at least one comment.
	 */
	private RelativeLayout image;

	private DeleteDisPopupWindow menuWindow;

	/**
	 * Slide the panel in from the right edge and back out, each over 500 ms.
	 */
	private Animation mShowAction, mHiddenAction;

	private ImageView imageBtn1, imageBtn2, imageBtn3;

	private Intent intent;

	/**
	 * Adapter row of the comment chosen for deletion, read from the tag of its second name view.
	 */
	private int location;

	private ViewTreeObserver ov;
	
	/**
	 * Project title and link URL, passed to ClassWebViewActivity when the link text is tapped.
	 */
	private String title,url;
	
	private ClassActivityDBDao dao;

	/**
	 * Project detail from GetHeadDataTask; stays null until that task succeeds, and share,
	 * favorite, report and praise all act on it.
	 */
	private ClassActivitysModel caModel;
	
	/**
	 * Id taken from the launching intent and returned unchanged to the caller on back.
	 */
	private int p_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.class_discuss_activity_1);
	}

	@SuppressLint("CutPasteId")
	@Override
	public void findViewById() {
		class_disscuss_activity_lin = (LinearLayout) findViewById(R.id.class_disscuss_activity_lin);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lastVisibleIndex = 1;
		dao = new ClassActivityDBDaoImp(this);
		intent = getIntent();
		bundle = this.intent.getExtras();
		// The launching intent must carry a "project_id" string and an "id" int.
		this.project_id = bundle.getString("project_id");
		this.p_id = bundle.getInt("id");
		// The anonymous TypeToken subclass captures the generic list type so Gson can build
		// DisscussModel elements.
		this.type = new TypeToken<LinkedList<DisscussModel>>() {
		}.getType();
		
		this.type1 = new TypeToken<List<String>>() {
		}.getType();

		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.left_menu_userimg);
		fb.configLoadfailImage(R.drawable.left_menu_userimg);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView1);
		lv = (ListView) findViewById(R.id.news_info_listView);
		lv.setSelector(android.R.color.transparent);
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv = (TextView) findViewById(R.id.title_textview);
		// 从SharedPreferences读取菜单名称
		String str = mSharedPreferences.getString("menu_name", getMenu_name());
		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.getString("menu_id").equals("2")) {
					str = object.getString("menu_name");
					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty name falls back to the built-in menu_three string.
		if ("".equals(str) || str.equals(null)) {
			title_tv.setText(R.string.menu_three);
		} else {
			title_tv.setText(str);

		}

		// 上方头部
		headView = View.inflate(this, R.layout.class_discuss_head_1, null);
		head_icon_select = (ImageView) headView.findViewById(R.id.user_icon_select);
		head_icon = (RoundAngleImageView) headView.findViewById(R.id.user_icon);
		head_time = (TextView) headView.findViewById(R.id.class_discuss_head_member_time);
		head_title = (TextView) headView.findViewById(R.id.class_discuss_head_title);
		head_name = (TextView) headView.findViewById(R.id.class_discuss_head_member_name);
		head_job = (TextView) headView.findViewById(R.id.class_discuss_head_member_job);
		head_content = (WebView)headView.findViewById(R.id.wv);
		
		// These settings are partly overridden by webview(), which turns JavaScript and the zoom
		// controls off again before loading the content.
		WebSettings webSettings = head_content.getSettings();
		webSettings.setSavePassword(false) ;
		webSettings.setSaveFormData(false) ;
		webSettings.setJavaScriptEnabled(true) ;
		/**
		 *  支持缩放
		 *  启用或禁止WebView被缩放的功能.
		 */
		webSettings.setSupportZoom(true) ;
		// 大视图模式
		webSettings.setUseWideViewPort(true);
		/**
		 *  设置内置的缩放控件. 若为false,则该WebView不可缩放
		 */
		webSettings.setBuiltInZoomControls(true);
		// 大视图模式
		webSettings.setUseWideViewPort(true);
		
		/**
		 * 概览模式: 页面宽度大于WebView宽度时缩减页面来适应WebView的宽度
		 */
		webSettings.setLoadWithOverviewMode(true);
      
		/**
         * 单列布局: 内容宽度大于WebView控件的宽度时自动换行，垂直方向连续滚动
         */
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// 获取焦点
		head_content.requestFocus();
		head_url = (TextView) headView.findViewById(R.id.class_discuss_head_url);
		ib = (ImageButton) headView.findViewById(R.id.class_activitys_item_button);
		ico_zan_selector_button = (ImageButton) headView.findViewById(R.id.ico_zan_selector_button);
        ico_zan_selector_text = (TextView) headView.findViewById(R.id.ico_zan_selector_text);

		// Hidden at first so the first tap on ib takes the inflate branch.
		stub = (ViewStub) headView.findViewById(R.id.class_activitys_item_stub);
		stub.setVisibility(View.GONE);
		// The X offset runs from 1.0 to 0.0 of the parent width, so the panel enters from the
		// right; mHiddenAction runs 0.0 to 1.0 and leaves to the right.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		mHiddenAction.setDuration(500);
		send_btn = (Button) findViewById(R.id.send_discuss_SendBtn);
		send_ed = (EditText) findViewById(R.id.send_discuss_Ed_);
		// Inflated once here but attached only in GetDataTask, which removes it before re-adding
		// so it appears at most once.
		image = (RelativeLayout) View.inflate(this, R.layout.arrow_image, null);
		// Header is attached before any adapter is set, which older Android versions require for
		// addHeaderView.
		lv.addHeaderView(headView);
		// Footer with the report button, shown when no further comments are available.
		footerView = View.inflate(this, R.layout.report_footer, null);
		report_but = (TextView) footerView.findViewById(R.id.report_but);
		// BOTH allows pull-down to reload and pull-up for the next page; GetDataTask narrows it to
		// PULL_FROM_START once the list is exhausted.
		mPullToRefreshScrollView.setMode(Mode.BOTH);

		
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		report_but.setOnClickListener(this);
		head_url.setOnClickListener(this);
		// 上拉下拉动作
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts at page 1 and drops the adapter so the reloaded page replaces
				// the old rows; the header is reloaded first and it chains the comment load.
				lastVisibleIndex = 1;
				if (discussAdapter != null) {
					discussAdapter = null;
				}
				mPullToRefreshScrollView.setMode(Mode.BOTH);
				new GetHeadDataTask().execute(ONLINE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the next page; GetDataTask lowers the counter again if the page
				// fails, so the same page is retried next time.
				lastVisibleIndex = lastVisibleIndex + 1;
				new GetDataTask().execute(ONLINE);
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only comment rows carry this view with a DisscussModel tag, so taps on header
				// and footer rows are ignored.
				TextView textView = (TextView) arg1.findViewById(R.id.disscuss_item_name_1);
				if (textView != null) {
					TextView textView2 = (TextView) arg1.findViewById(R.id.disscuss_item_name_2);
					location = (Integer) textView2.getTag();
					DisscussModel item = (DisscussModel) textView.getTag();
					// Own comment: open the delete popup, remember its id, and reset the reply
					// target to "0" so the next post is a top-level comment.
					if (MyApplication.getMember_info().getMember_id().equals(item.getMember_id())) {
						// 弹出窗口
						menuWindow = new DeleteDisPopupWindow(ClassDiscuss_1Activity.this, itemsOnClick);
						menuWindow.showAtLocation((View) findViewById(R.id.class_discuss_re), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						comment_id = item.getComment_id();
						send_ed.setHint("评论:");
						send_ed.setTag("0");
						send_btn.setTag(item.getMember_name());
					} else {
						// Someone else's comment: the input's tag becomes the reply target's
						// member id and send_btn's tag their name; the ED_ACTION broadcast is
						// caught by receiver, which opens the keyboard.
						send_ed.setHint("回复:" + item.getMember_name());
						send_ed.setTag(item.getMember_id());
						send_btn.setTag(item.getMember_name());
						Intent intent = new Intent(Constants.ED_ACTION);
						sendBroadcast(intent);
					}
				}
			}
		});
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ClassActivitysModel model = caModel;
				// Toggles the action panel; GONE means it is closed and should slide in.
				if (stub.getVisibility() == View.GONE) {
					// True only on the first open; after inflation stub holds the real panel, so
					// these listeners are attached once.
					if (stub instanceof ViewStub) {
						stub = ((ViewStub) stub).inflate();
						imageBtn1 = (ImageView) stub.findViewById(R.id.info_stub_item_imageViewBtn1);
						imageBtn2 = (ImageView) stub.findViewById(R.id.info_stub_item_imageViewBtn2);
						imageBtn3 = (ImageView) stub.findViewById(R.id.info_stub_item_imageViewBtn3);
						imageBtn1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								stub.startAnimation(mHiddenAction);
								stub.setVisibility(View.GONE);
								share(caModel);
							}
						});
						imageBtn2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								stub.startAnimation(mHiddenAction);
								stub.setVisibility(View.GONE);
								favorite(caModel);
							}
						});
						imageBtn3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								stub.startAnimation(mHiddenAction);
								stub.setVisibility(View.GONE);
								// Resets the reply target to "0" for a top-level comment; flag 2
								// is InputMethodManager.SHOW_FORCED.
								send_ed.setHint("评论:");
								send_ed.setTag("0");
								inputMethodManager.showSoftInput(send_ed, 2);
							}
						});
					}

					imageBtn1.setVisibility(View.VISIBLE);
					imageBtn2.setVisibility(View.VISIBLE);
					imageBtn3.setVisibility(View.VISIBLE);
					stub.startAnimation(mShowAction);
					stub.setVisibility(View.VISIBLE);
				} else {
					stub.startAnimation(mHiddenAction);
					stub.setVisibility(View.GONE);
				}
			}
		});
		ico_zan_selector_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                final ClassActivitysModel newModel = caModel;
                // Passes caModel as the second task parameter; PraiseDataTask toggles praise state
                // on that same object.
                new PraiseDataTask().execute(ONLINE,newModel);
            }});
		
	}

	private void init() {
		// The dialog is dismissed by the task chain's onPostExecute or when the header WebView
		// reaches 100% progress.
		customProDialog.showProDialog("加载中...");
		new GetHeadDataTask().execute(ONLINE);
	}

	@Override
	public void Jump_intent(Class<?> clss, Bundle bundle) {

	}

	// 评论列表请求
	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getCommentList");
		msgObject.put("connect_id", project_id);
		msgObject.put("comment_type", "1");
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}
	
	// 发送评论请求
	public String getSendJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "pushComment");
		msgObject.put("connect_id", project_id);
		msgObject.put("comment_type", "1");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		// Tag "0" or null means a top-level comment; otherwise it is the member id of the comment
		// being replied to.
		msgObject.put("reply_member_id", send_ed.getTag() != null ? send_ed.getTag() : "0");
		// Content is trimmed, passed through Utils.replaceBlank and URL-encoded with the platform
		// default charset before being put in the JSON.
		msgObject.put("comment_content",
				URLEncoder.encode(Utils.replaceBlank(send_ed.getText().toString().trim())));
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("device_type", "0");
		return msgObject.toString();
	}

	// 删除评论请求
	public String getDeleteJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "deleteComment");
		msgObject.put("comment_id", comment_id);
		return msgObject.toString();
	}
	
	// 头部详情请求
		public String getHeadDataJSONObject() throws JSONException {
			JSONObject msgObject = new JSONObject();
			msgObject.put("action", "getProjectDetail");
			msgObject.put("project_id", project_id);
			msgObject.put("member_id",MyApplication.getMember_info().getMember_id());
			return msgObject.toString();
		}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_discuss_head_url:
			Intent intent1 = new Intent(ClassDiscuss_1Activity.this, ClassWebViewActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("title", title);
			bundle1.putString("url", url);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		case R.id.title_left_btn:
			// Returns the project's id and latest praise count under "newData" with result code 3
			// so the caller can update its row.
			Intent intent2 = new Intent();
			
			Bundle bundle2 = new Bundle();
			bundle2.putInt("id", p_id);
			bundle2.putString("count", count);
			intent2.putExtra("newData", bundle2);
			setResult(3, intent2);
			finish();
			break;
		case R.id.report_but:
			// 举报
			impeach(caModel);
			break;
		case R.id.send_discuss_SendBtn:
			// Blank or whitespace-only text shows a toast instead of sending.
			if (send_ed.getText().toString().trim() == null || "".equals(send_ed.getText().toString().trim())) {
				Toast.makeText(this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
			} else {
				// 发送处理
				new SendDataTask().execute(ONLINE);
			}
			break;
		default:
			break;
		}
	}
	
	//删除
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 关闭弹窗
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
	 * Loads one page of comments and merges it into the list, adjusting pull mode and footer to
	 * whether more pages exist.
	 */
	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * Request text kept from doInBackground so onPostExecute can cache the reply under it.
		 */
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... p) {
			String str = "";
			// Any argument other than ONLINE is treated as the raw reply itself and passed
			// straight to onPostExecute.
			if (ONLINE.equals(p[0])) {
				try {
					request = getJSONObject();
					String post = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, post);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// Offline path: the stored reply for an identical request string, so only
						// requests seen online before can be answered.
						str = ExecSql.selectData(request);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = p[0];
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
					if(lastVisibleIndex==1){
						// Stores the still-encrypted reply keyed by the request, so the offline
						// path can decrypt it the same way.
						ExecSql.insertData(request, result);
					}
					list = gson.fromJson(json.getString("data"), type);
					if (list.size() > 0 && lastVisibleIndex == 1) {
						lv.removeHeaderView(image);
						lv.addHeaderView(image);
					}
					// Appending path, used for pull-up pages; an empty page means the end was
					// reached, so pull-up is disabled and the footer shown.
					if (discussAdapter != null) {
						if (list.size() != 0) {
							for (DisscussModel item : list) {
								discussAdapter.addNewsItem(item);
							}
							discussAdapter.notifyDataSetChanged();
						} else {
							mPullToRefreshScrollView.onRefreshComplete();
							mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
							lv.removeFooterView(footerView);
							lv.addFooterView(footerView);
						}
					} else {
						// Fresh-list path, used after pull-down, first load and posting; the
						// footer appears only when page 1 is empty.
						discussAdapter = new DiscussAdapter(ClassDiscuss_1Activity.this, fb, list);
						lv.setAdapter(discussAdapter);
						mPullToRefreshScrollView.onRefreshComplete();
						mPullToRefreshScrollView.setMode(Mode.BOTH);
						if (list.size() != 0) {
							lv.removeFooterView(footerView);
						} else {
							lv.removeFooterView(footerView);
							lv.addFooterView(footerView);
						}
					}
				} else {
					// Server refusal: step the page back so a later pull-up retries the same page,
					// and stop pull-up.
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					mPullToRefreshScrollView.onRefreshComplete();
					mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
					lv.removeFooterView(footerView);
					lv.addFooterView(footerView);

				}
			} catch (Exception e) {
				e.printStackTrace();
				// On a decrypt or parse error the page steps back only above 1, so the counter
				// stays at least 1; e.g. a failing page 3 leaves it at 2.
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
	
	/**
	 * Loads the project detail into the header views and then chains GetDataTask so comments load
	 * after the header.
	 */
	class GetHeadDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Connectivity is checked only here; the other tasks reuse this value.
			isInternetPresent = cd.isConnectingToInternet();
		}

		@Override
		protected String doInBackground(String... p) {
			String str = "";
			if (ONLINE.equals(p[0])) {
				try {
					request = getHeadDataJSONObject();
					String post = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, post);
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
				str = p[0];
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
					//判断返回数据,是否插入数据库
					if(lastVisibleIndex==1){
						ExecSql.insertData(request, result);
					}
					// From here caModel is non-null, which share, favorite, report and praise rely
					// on.
					caModel = gson.fromJson(json.getString("data"), ClassActivitysModel.class);
					
					if(caModel.getMember_icon()!=null&&!"".equals(caModel.getMember_icon())){
						fb.display(head_icon, caModel.getMember_icon());
					}
					
					head_time.setText(Utils.DisplayDayTime(caModel.getAdd_time()));
					// "$j$" in name, title and content is shown as "+".
					head_name.setText(caModel.getMember_name().replace("$j$", "+"));
					count = caModel.getPraise_num();
					ico_zan_selector_text.setText(caModel.getPraise_num());
                    // "0" shows the grey praise icon, "1" the highlighted one; any other value
                    // keeps the current icon.
                    if("0".equals(caModel.getShow_praise())){
                        ico_zan_selector_button.setImageResource(R.drawable.ico_zan_gray);
                    }else if("1".equals(caModel.getShow_praise())){
                        ico_zan_selector_button.setImageResource(R.drawable.ico_zan_pre);
                    }
                    // is_show "1" shows the report button, "0" hides it and clears the job line;
                    // any other value hides it when inform_member_id is the current member and
                    // otherwise shows "job | company".
                    if ("1".equals(caModel.getIs_show())) {
						report_but.setVisibility(View.VISIBLE);
					} else if ("0".equals(caModel.getIs_show())) {
						head_job.setText("");
						report_but.setVisibility(View.GONE);
					} else {
						if(caModel.getInform_member_id().equals(MyApplication.getMember_info().getMember_id())){
						   report_but.setVisibility(View.GONE);
						}else{
							head_job.setText(caModel.getMember_job()+" | "+caModel.getMember_company());
						}
					}
					if(caModel.getProject_title()!=null&&!"".equals(caModel.getProject_title())){
						head_title.setVisibility(View.VISIBLE);
						head_title.setText(caModel.getProject_title().replace("$j$", "+"));
						title = caModel.getProject_title();
					}else{
						head_title.setVisibility(View.GONE);
					}
					if(caModel.getProject_content()!=null&&!"".equals(caModel.getProject_content())){
						head_content.setVisibility(View.VISIBLE);
						webview(caModel.getProject_content().replace("$j$", "+"));
					}else{
						head_content.setVisibility(View.GONE);
					}
					// show_type "1" hides the link, "2" shows it underlined when a URL exists;
					// other values leave the link view as it was.
					if("1".equals(caModel.getShow_type())){
						head_url.setVisibility(View.GONE);
					}else if("2".equals(caModel.getShow_type())){
						if(caModel.getProject_url()!=null&&!"".equals(caModel.getProject_url())){
							head_url.setVisibility(View.VISIBLE);
							head_url.setText(caModel.getProject_url());
							head_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
							url = caModel.getProject_url();
						}else{
							head_url.setVisibility(View.GONE);
						}
					}
					new GetDataTask().execute(ONLINE);
					// Offline, the header came from the cache, so the user is told to check the
					// network.
					if(!isInternetPresent){
					  Toast.makeText(ClassDiscuss_1Activity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				} else {
					// On refusal the page counter steps back and pull-up is disabled, as in
					// GetDataTask.
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					mPullToRefreshScrollView.onRefreshComplete();
					mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends a report for the project; parameters are ONLINE, the ClassActivitysModel and the
	 * reason text.
	 */
	class ImpeachDataTask extends AsyncTask<Object, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}

		// 举报AsyncTask
		@Override
		protected String doInBackground(Object... p) {
			String str = "";
			if (ONLINE.equals(p[0])) {
				try {
					// Uses the two-argument getSendJSONObject overload, which builds informProject
					// rather than a comment.
					request = getSendJSONObject((ClassActivitysModel) p[1], String.valueOf(p[2]));
					String post = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, post);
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
				str = (String) p[0];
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
					Toast.makeText(ClassDiscuss_1Activity.this, "举报成功", Toast.LENGTH_SHORT).show();
				} else {
					// A refusal shows the server's msg text.
					Toast.makeText(ClassDiscuss_1Activity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Deletes comment_id on the server and, on success, removes the adapter row at location.
	 */
	class DeleteDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}

		// 删除评论AsyncTask
		@Override
		protected String doInBackground(String... p) {
			String str = "";
			if (ONLINE.equals(p[0])) {
				try {
					request = getDeleteJSONObject();
					String post = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, post);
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
				str = p[0];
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
					// location is the row saved when the popup was opened, so it must still match
					// the adapter if the list was reloaded meanwhile.
					discussAdapter.removeItem(location);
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

	// 发送数据AsyncTask
	class SendDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("发送中...");
			super.onPreExecute();
		}

		// 发送评论AsyncTask
		@Override
		protected String doInBackground(String... p) {
			String str = "";
			if (ONLINE.equals(p[0])) {
				try {
					request = getSendJSONObject();
					Log.e("request====", request);
					String post = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, post);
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
				str = p[0];
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e("str====", str);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// 刷新评论视图
					DisscussModel item = new DisscussModel();
					item.setAdd_time(getData());
					item.setComment_content(send_ed.getText().toString().trim());
					item.setConnect_id(json.getString("data"));
					item.setMember_icon(MyApplication.getMember_info().getMember_icon());
					item.setMember_name(MyApplication.getMember_info().getMember_name());
					item.setMember_id(MyApplication.getMember_info().getMember_id());
					item.setReply_member_icon(MyApplication.getMember_info().getMember_icon());
					item.setReply_member_id(String.valueOf(send_ed.getTag() != null ? send_ed
							.getTag() : "0"));
					item.setReply_member_name(String.valueOf(send_btn.getTag()));
					// Clears the input and resets the target to a top-level comment before
					// reloading.
					send_ed.setText("");
					send_ed.setTag("0");
					send_ed.setHint("评论:");
					// Restart at page 1 with a fresh adapter so the list is rebuilt in server
					// order including the new comment.
					lastVisibleIndex = 1;
					if (discussAdapter != null) {
						discussAdapter = null;
					}
					mPullToRefreshScrollView.setMode(Mode.BOTH);
					new GetDataTask().execute(ONLINE);
				} else {
					// Refusal shows the server's msg and steps the page counter back.
					Toast.makeText(ClassDiscuss_1Activity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					mPullToRefreshScrollView.onRefreshComplete();
					mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onResume() {
		// Listens for ED_ACTION, which this activity broadcasts when a reply target is picked.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ED_ACTION);
		// From API 33 the receiver is registered as not exported, so it takes broadcasts only from
		// this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Pairs with registration in onResume so each resume registers exactly once.
		unregisterReceiver(receiver);
		super.onPause();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Flag 2 is InputMethodManager.SHOW_FORCED, forcing the keyboard up for send_ed.
			inputMethodManager.showSoftInput(send_ed, 2);

		}
	};

	@Override
	public void onScrollChanged() {
	}

	@Override
	public void onTouchModeChanged(boolean isInTouchMode) {

		Toast.makeText(this, "onTouchModeChanged", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {

	}

	// 头部内容WebView
		@SuppressLint("JavascriptInterface")
		private WebView webview(String title) {
			WebSettings ws = head_content.getSettings(); // 获得WebView当前的一些配置
			// Turns off the JavaScript and zoom controls enabled in findViewById before the
			// content loads.
			ws.setJavaScriptEnabled(false); // 是否可执行JavaScript脚本
			ws.setBuiltInZoomControls(false); // 是否使用内置变焦器
			ws.setDefaultTextEncodingName("utf-8");
			ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN); // 单列布局
			head_content.loadDataWithBaseURL(Constants.new_url, "<p>"+title+"</p>", "text/html", "utf8", null);
			head_content.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Full load also ends the loading dialog started in init, if it is still open.
					if (newProgress == 100) {
						if(customProDialog.isShowing()){
							customProDialog.dismiss();
						}
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			head_content.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the touch to the WebView's normal handling.
					return false;
				}
			});
			head_content.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true means links tapped in the content do not navigate the
					// WebView.
					return true;
				}
			});
			return head_content;
		}

		
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					checkHeight();
					break;

				default:
					break;
				}
			}
		};

		private void checkHeight() {
			int height = head_content.getContentHeight();
			if (height == 0) {
				mHandler.sendEmptyMessageDelayed(1, 100);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, (int) (head_content.getContentHeight()
										* head_content.getScale()));
						head_content.setLayoutParams(params);

					}
				});
			}
		}
		
		
		//点赞请求
		public String getPraiseJSONObject(ClassActivitysModel newModel) throws JSONException {
			JSONObject msgObject = new JSONObject();
			msgObject.put("action", "Praise");
			msgObject.put("member_id",MyApplication.getMember_info().getMember_id());
			msgObject.put("project_id",newModel.getProject_id());
			return msgObject.toString();
		}
		// 点赞AsyncTask
				class PraiseDataTask extends AsyncTask<Object, String, String> {
					String request;
					ClassActivitysModel model;

					@Override
					protected void onPreExecute() {
						customProDialog.showProDialog("处理中...");
						super.onPreExecute();
					}

					@Override
					protected String doInBackground(Object... p) {
						String str = "";
						if (ONLINE.equals(p[0])) {
							try {
								request = getPraiseJSONObject((ClassActivitysModel) p[1]);
								// Kept so onPostExecute can flip show_praise on the same model,
								// which is caModel.
								model = (ClassActivitysModel)p[1];
								String post = "para="
										+ AES.encrypt(Constants.key, Constants.iv,request);
								if (isInternetPresent) {
									try {
										str = Network_connection.postUrlData(Constants.new_url, post);
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}else {
									str = ExecSql.selectData(request);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							str = (String) p[0];
						}
						return str;
					}

					@Override
					protected void onPostExecute(String result) {
						try {
							String str =  AES.decrypt(Constants.key, Constants.iv,result);
							JSONObject json = new JSONObject(str);
							String s_result = json.getString("result");
							if ("0".equals(s_result)) {
								// 刷新点赞数
								count = json.getString("data");
								ico_zan_selector_text.setText(json.getString("data"));
								// Flips local state: "0" becomes "1" with the highlighted icon;
								// any other value becomes "0" with the grey icon.
								if("0".equals(model.getShow_praise())){
									model.setShow_praise("1");
									ico_zan_selector_button.setImageResource(R.drawable.ico_zan_pre);
								}else{
									model.setShow_praise("0");
									ico_zan_selector_button.setImageResource(R.drawable.ico_zan_gray);
								}
								
							} else {
								Toast.makeText(ClassDiscuss_1Activity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							customProDialog.dismiss();
						}
						customProDialog.dismiss();
						super.onPostExecute(result);
					}
				}
				
				
				//举报请求
				public String getSendJSONObject(ClassActivitysModel newModel,String inform_reason) throws JSONException {
					JSONObject msgObject = new JSONObject();
					msgObject.put("action", "informProject");
					msgObject.put("inform_reason",URLEncoder.encode(Utils.replaceBlank(inform_reason)));
					msgObject.put("inform_member_id", caModel.getInform_member_id());
					msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
					msgObject.put("project_id", newModel.getProject_id());
					return msgObject.toString();
				}
				
				
				/**
				 * Opens the reason dialog; an empty reason shows a toast and leaves the dialog
				 * open, otherwise the dialog closes and ImpeachDataTask sends the report.
				 */
				public void impeach(final ClassActivitysModel newModel) {
					editDialog.showDialog("感谢您的举报", "请填写举报理由", "确认提交","放弃举报");
					editDialog.getSureBtn().setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							String reportContent = editDialog.getEditText().getText().toString();
							if(StringUtils.isEmpty(reportContent))
							{
								Toast.makeText(ClassDiscuss_1Activity.this, R.string.report_message_is_empty, Toast.LENGTH_SHORT).show();
							}
							else
							{
								editDialog.dismiss();
								new ImpeachDataTask().execute(ONLINE,newModel,reportContent);
							}
						}});
					editDialog.getCancelBtn().setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							editDialog.dismiss();
						}});
				}
				

				
				//收藏
				public void favorite(ClassActivitysModel newModel){
					// Saves the model to the local database via dao synchronously on the UI
					// thread; a null model only shows the failure toast.
					if(newModel!=null){
						customProDialog.showProDialog("收藏中");
						dao.addClassActivity(newModel);
						customProDialog.dismiss();
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				//分享
				private void share(ClassActivitysModel model){
					// Shares the project's content as plain text (HTML tags removed by
					// Html.fromHtml) with the member's download link; when phone_pic_100 holds a
					// JSON list of picture URLs, its first entry is shared as the image.
					if(model!=null){
						BaiduShare bs = new BaiduShare(this);
						if(model.getPhone_pic_100()!=null&&!"".equals(model.getPhone_pic_100())){
							List<String> piclist = gson.fromJson(model.getPhone_pic_100(),type1);
							bs.ShareImage(Html.fromHtml(model.getProject_content()).toString(), "", MyApplication.getMember_info().getVersion_download(), piclist.get(0));	
						}else{
							bs.ShareNoImage(Html.fromHtml(model.getProject_content()).toString(), "", MyApplication.getMember_info().getVersion_download());
						}
					}else{
						Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
}
