/*
 * Shows one project post at the top of a pull-to-refresh comment list, with a box to post comments
 * or replies. Each server call follows the same path: a getXxxJSONObject method builds the JSON,
 * which is AES-encrypted into a "para=" body and posted to Constants.new_url, or looked up in the
 * ExecSql cache when isInternetPresent is false; onPostExecute then decrypts the reply and treats
 * a "result" of "0" as success. Several fields carry state across these calls: lastVisibleIndex is
 * the page number sent as "n", discussAdapter accumulates loaded pages, and caModel holds the post
 * used by report, share and favorite. send_ed's tag holds the member being replied to, and
 * comment_id and location record the comment picked for deletion. Tapping someone else's comment
 * sends the ED_ACTION broadcast, which the receiver registered in onResume turns into showing the
 * keyboard.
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
import android.text.Html;
import android.view.Gravity;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.ClassActivitysGridViewAdapter;
import com.example.smartcc_119.adapter.DiscussAdapter;
import com.example.smartcc_119.common.DeleteDisPopupWindow;
import com.example.smartcc_119.custom.ClassGridView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.platformtools.Log;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassDiscussActivityOld extends BaseActivity implements OnClickListener,
		OnScrollChangedListener, OnTouchModeChangeListener, OnGlobalFocusChangeListener {

	/**
	 * Pull-to-refresh wrapper around lv; its mode decides whether pulling up can load another
	 * page.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	private DiscussAdapter discussAdapter;
	/**
	 * Most recent page of comments parsed by GetDataTask; it is handed to a new adapter on a first
	 * load, or appended item by item to an existing one.
	 */
	private LinkedList<DisscussModel> list;
	private Intent i;
	/**
	 * Id of the post, read from the launching intent's extras and sent as connect_id or project_id
	 * in every request.
	 */
	private String project_id;
	/**
	 * One-based page number sent as "n". Pull-down and a successful send reset it to 1, pull-up
	 * adds 1, and an empty or failed page subtracts 1 again.
	 */
	private int lastVisibleIndex;
	private View headView, footerView;
	private RoundAngleImageView head_icon;
	private ImageView head_icon_select;
	private TextView head_time, head_name, head_job, head_content,
			title_tv, report_but;
	private ClassGridView head_gv;
	private RelativeLayout image;
	private ImageButton ib;
	/**
	 * Holds the ViewStub until the first tap on ib; after that it holds the inflated action panel,
	 * so the instanceof test separates the two states.
	 */
	private View stub;
	private Button send_btn, leftBtn, rightBtn;
	private EditText send_ed;
	private Animation mShowAction, mHiddenAction;
	private ImageView imageBtn1, imageBtn2, imageBtn3;
	/**
	 * Post details filled in by GetHeadDataTask; it stays null until that task succeeds, yet the
	 * report, share and favorite actions read it.
	 */
	private ClassActivitysModel caModel;
	/**
	 * Row position taken from the tapped comment's name_2 tag; DeleteDataTask removes this
	 * position from the adapter.
	 */
	private int location;
	/**
	 * Id of the user's own comment chosen in the delete popup; getDeleteJSONObject sends it.
	 */
	private String comment_id;
	private LinearLayout class_disscuss_activity_lin;
	private String headViewicon, headViewName, headViewjob, headViewCompany, headViewtime,
			headViewcontent,headViewgv, headViewgv2;
	private InputMethodManager inputMethodManager;
	/**
	 * Gson target types: type parses a page of comments and type1 parses the JSON arrays of
	 * picture URLs.
	 */
	private Type type, type1;
	private ClassActivityDBDao dao;
	private FinalBitmap fb;
	private ViewTreeObserver ov;
	private DeleteDisPopupWindow menuWindow; //自定义的弹出框类
	//为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener(){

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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The head task is started first. AsyncTask runs onPreExecute on this thread before
		// execute returns, so isInternetPresent is refreshed before the GetDataTask started by
		// init reads it.
		new GetHeadDataTask().execute(ONLINE);
		init();
		
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.class_discuss_activity);
	}

	@SuppressLint("CutPasteId")
	@Override
	public void findViewById() {
		// The launching intent must carry extras with a "project_id" string; later requests read
		// that value from project_id.
		class_disscuss_activity_lin = (LinearLayout)findViewById(R.id.class_disscuss_activity_lin);

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The list starts on page 1.
		lastVisibleIndex = 1;
		dao = new ClassActivityDBDaoImp(this);
		i = getIntent();
		bundle = i.getExtras();
		project_id = bundle.getString("project_id");
		// The anonymous TypeToken subclasses keep the generic element types, which Gson needs to
		// build LinkedList<DisscussModel> and List<String>.
		type = new TypeToken<LinkedList<DisscussModel>>() {
		}.getType();
		type1 = new TypeToken<List<String>>() {
		}.getType();
		// The same user placeholder drawable is shown while an image loads and when it fails.
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.left_menu_userimg);
		fb.configLoadfailImage(R.drawable.left_menu_userimg);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.class_discuss_listView);
		// 获取PullToRefreshListView中的ListView对象
		lv = mPullRefreshListView.getRefreshableView();
		// A transparent selector stops tapped rows from showing the default highlight.
		lv.setSelector(android.R.color.transparent);
		leftBtn = (Button)findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button)findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		// INVISIBLE hides the right button but keeps its space, so the title stays centred.
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv = (TextView)findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_three);
		
		headView = View.inflate(this, R.layout.class_discuss_head, null);
		head_icon_select = (ImageView) headView
				.findViewById(R.id.user_icon_select);
		head_icon = (RoundAngleImageView) headView
				.findViewById(R.id.user_icon);
		head_time = (TextView) headView
				.findViewById(R.id.class_discuss_head_member_time);
		head_name = (TextView) headView
				.findViewById(R.id.class_discuss_head_member_name);
		head_job = (TextView) headView
				.findViewById(R.id.class_discuss_head_member_job);

		head_content = (TextView) headView
				.findViewById(R.id.class_discuss_head_content);
		head_gv = (ClassGridView) headView
				.findViewById(R.id.class_discuss_head_gridView);
		ib = (ImageButton) headView
				.findViewById(R.id.class_activitys_item_button);
		stub = (ViewStub) headView.findViewById(R.id.class_activitys_item_stub);
		// The action panel stays hidden until ib is tapped; hiding the stub does not inflate it.
		stub.setVisibility(View.GONE);
		// Slides in from one full parent width to the right (x 1.0 to 0) over 500 ms;
		// mHiddenAction plays the reverse slide.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
				0f, Animation.RELATIVE_TO_PARENT, 0f);
		mHiddenAction.setDuration(500);
		
		send_btn = (Button) findViewById(R.id.send_discuss_SendBtn);
		send_ed = (EditText) findViewById(R.id.send_discuss_Ed_);
		// Extra header that GetDataTask adds only when page 1 has comments; pull-down and a
		// successful send remove it again.
		image = (RelativeLayout) View.inflate(this, R.layout.arrow_image, null);
		// The post header is added before any setAdapter call, which older ListView versions
		// require for header views.
		lv.addHeaderView(headView);
		// Footer holding report_but; it sits after the last comment.
		footerView = View.inflate(this, R.layout.report_footer, null);
		report_but = (TextView)footerView.findViewById(R.id.report_but);
		// BOTH enables pull-down to reload and pull-up to fetch the next page; reaching the end
		// switches this to PULL_FROM_START.
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		report_but.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1. Dropping the adapter makes the next GetDataTask
				// build a fresh one instead of appending, and removing the arrow header and footer
				// lets that task add each of them back exactly once.
				lastVisibleIndex = 1;
				if (discussAdapter != null) {
		            discussAdapter = null;
		        }
				lv.removeHeaderView(image);
		        mPullRefreshListView.setMode(Mode.BOTH);
		        lv.removeFooterView(footerView);
				new GetDataTask().execute(ONLINE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page. If it comes back empty, GetDataTask steps the index
				// back, so the same page is requested after the next pull-down.
				lastVisibleIndex = lastVisibleIndex + 1;
				new GetDataTask().execute(ONLINE);
			}

		});

		
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows have no name_1 view, so taps on them are ignored. On
				// comment rows, name_2's tag holds the row position and name_1's tag holds the
				// comment model.
				TextView name_1 = (TextView) view.findViewById(R.id.disscuss_item_name_1);
				if (name_1!=null) {
					TextView name_2 = (TextView) view.findViewById(R.id.disscuss_item_name_2);
					location = (Integer)name_2.getTag();
					DisscussModel model = (DisscussModel) name_1.getTag();
					// Tapping another member's comment turns the next send into a reply: the hint
					// shows their name, send_ed's tag carries their member id as reply_member_id,
					// and send_btn's tag keeps their name.
					if (!MyApplication.getMember_info().getMember_id().equals(model.getMember_id())) {
						send_ed.setHint("回复:"+model.getMember_name());
						send_ed.setTag(model.getMember_id());
						send_btn.setTag(model.getMember_name());
						// The receiver registered in onResume shows the keyboard when this
						// broadcast arrives.
						Intent i = new Intent(Constants.ED_ACTION);
						sendBroadcast(i);
					} else {
						//删除评论
						menuWindow = new DeleteDisPopupWindow(ClassDiscussActivityOld.this, itemsOnClick);
						menuWindow.showAtLocation((View) findViewById(R.id.class_discuss_re), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						comment_id = model.getComment_id();
						send_ed.setHint("评论:");
						send_ed.setTag("0");
						send_btn.setTag(model.getMember_name());
					}
				}
			}
		});
		
		// Toggles the share/favorite/comment panel under the post, sliding it in when hidden and
		// out when shown.
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassActivitysModel model = caModel;
				if (stub.getVisibility() == View.GONE) {
					if (stub instanceof ViewStub) { // 当真正的使用这个stub的时候，再将他显示出来
						// Inflation replaces the stub in the layout, so the three buttons are
						// found and wired here once; later taps reuse them.
						stub = ((ViewStub) stub).inflate();
						imageBtn1 = (ImageView) stub
								.findViewById(R.id.info_stub_item_imageViewBtn1);
						imageBtn2 = (ImageView) stub
								.findViewById(R.id.info_stub_item_imageViewBtn2);
						imageBtn3 = (ImageView) stub
								.findViewById(R.id.info_stub_item_imageViewBtn3);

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
								send_ed.setHint("评论:");
								send_ed.setTag("0");
								// Flag 2 is InputMethodManager.SHOW_FORCED, so the keyboard opens
								// for a new top-level comment.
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
	}
	
	private void init() {
		// The loading dialog is closed in GetDataTask.onPostExecute whatever the outcome.
		customProDialog.showProDialog("加载中...");
		new GetDataTask().execute(ONLINE);
		
	}
	
	// 获取讨论列表
	@Override
	public String getJSONObject() throws JSONException {
		final JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getCommentList");
		msgObject.put("connect_id", project_id);
		msgObject.put("comment_type", "1");
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	// 发送评论
	public String getSendJSONObject() throws JSONException {
		final JSONObject msgObject = new JSONObject();
		msgObject.put("action", "pushComment");
		msgObject.put("connect_id", project_id);
		msgObject.put("comment_type", "1");
		msgObject.put("member_id", MyApplication.getMember_info()
				.getMember_id());
		msgObject.put("reply_member_id",
				send_ed.getTag() != null ? send_ed.getTag() : "0"); // 不是回复时为默认为0
		msgObject.put("comment_content",
				URLEncoder.encode(Utils.replaceBlank(send_ed.getText()
						.toString().trim())));
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("device_type", "0");
		return msgObject.toString();
	}

	// 删除评论
	public String getDeleteJSONObject() throws JSONException {
		final JSONObject msgObject = new JSONObject();
		msgObject.put("action", "deleteComment");
		msgObject.put("comment_id", comment_id);
		return msgObject.toString();
	}

	// 获取头布局数据
	public String getHeadDataJSONObject() throws JSONException {
		final JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getProjectDetail");
		msgObject.put("project_id", project_id);
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	@Override
	public void onClick(View v) {
		// Dispatches the title back button, the report footer and the send button.
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.report_but:
			impeach(caModel);
			break;
		case R.id.send_discuss_SendBtn:
			// Sending needs non-blank text after trimming; otherwise a toast asks for content and
			// no request is made.
			if (send_ed.getText().toString().trim() != null
					&& !"".equals(send_ed.getText().toString().trim())) {
				new SendDataTask().execute(ONLINE);
			} else {
				Toast.makeText(this,
						"请填写评论内容！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Saves the post through the DAO on the UI thread and shows the success toast once
	 * addClassActivity returns.
	 */
	public void favorite(ClassActivitysModel newModel) {
		customProDialog.showProDialog("收藏中");
		dao.addClassActivity(newModel);
		customProDialog.dismiss();
		Toast.makeText(this,
				"收藏成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the report dialog and sets its button listeners again on each call, so the confirm
	 * button uses this call's model.
	 */
	public void impeach(final ClassActivitysModel newModel) {
		editDialog.showDialog("感谢您的举报", "请填写举报理由","确认提交" , "放弃举报");
		editDialog.getSureBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String reportContent = editDialog.getEditText().getText().toString();
				// An empty reason shows a toast and leaves the dialog open; otherwise the dialog
				// closes and ImpeachDataTask receives ONLINE, the model and the reason as its
				// three parameters.
				if (StringUtils.isEmpty(reportContent)) {
					Toast.makeText(ClassDiscussActivityOld.this, R.string.report_message_is_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					editDialog.dismiss();
					new ImpeachDataTask().execute(ONLINE, newModel, reportContent);
				}
				
			}
		});
		editDialog.getCancelBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Builds the report request. inform_member_id comes from caModel, project_id from the
	 * argument, and the reason is cleaned with replaceBlank and URL-encoded.
	 */
	public String getSendJSONObject(ClassActivitysModel newModel, String inform_reason) throws JSONException {
		final JSONObject msgObject = new JSONObject();
		msgObject.put("action", "informProject");
		msgObject.put("inform_reason", URLEncoder.encode(Utils.replaceBlank(inform_reason)));
		msgObject.put("inform_member_id",caModel.getInform_member_id());
		msgObject.put("member_id", MyApplication.getMember_info()
				.getMember_id());
		msgObject.put("project_id", newModel.getProject_id());
		return msgObject.toString();
	}
	
	private void share(ClassActivitysModel model) {
		//分享到百度分享
		BaiduShare bs = new BaiduShare(this);
		// When the post has a picture list, the first small picture is shared with the post text,
		// converted from HTML to plain text. Otherwise only the text and the member's
		// version_download link are shared.
		if (model.getPhone_pic_100() != null
				&& !"".equals(model.getPhone_pic_100())) { // 存在图片的情况
			List<String> piclist = gson.fromJson(model.getPhone_pic_100(), type1); // 小图
			bs.ShareImage(Html.fromHtml(model.getProject_content()).toString(), "", MyApplication.getMember_info()
					.getVersion_download(), piclist.get(0));
		} else {
			bs.ShareNoImage(Html.fromHtml(model.getProject_content()).toString(), "", MyApplication.getMember_info()
					.getVersion_download());
		}
	}

	// 获取列表数据
	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * Keeps the plain request JSON so onPostExecute can use it as the cache key when storing
		 * page 1.
		 */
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
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv,
									request);
					// Reads the shared connectivity flag, last refreshed in
					// GetHeadDataTask.onPreExecute.
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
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
			// An empty or unparsable response throws during decryption or parsing and ends up in
			// the catch block.
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject json = new JSONObject(
						str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Only page 1 is cached, keyed by the request. The encrypted response is
					// stored as received, so an offline read decrypts it the same way.
					if (lastVisibleIndex == 1) {
						// 插入
						ExecSql.insertData(request, result);
					}
					list = gson.fromJson(
							json.getString("data"), type);
					// The arrow header goes in only for a non-empty first page, and pull-down
					// removes it first, so at most one copy is shown.
					if (list.size() > 0 && lastVisibleIndex == 1) {
						lv.addHeaderView(image);
					}
					// An existing adapter means a later page, so its items are appended. An empty
					// page marks the end: the index steps back (page 3 empty leaves it at 2),
					// pull-up is disabled, and removing the footer before adding it keeps a single
					// footer.
					if (discussAdapter != null) {
			            if (list.size() != 0) {
			            	for (DisscussModel model : list) {
			            		discussAdapter.addNewsItem(model);
							}
				            discussAdapter.notifyDataSetChanged();
			            } else {
			            	lastVisibleIndex = lastVisibleIndex - 1;
				            mPullRefreshListView.onRefreshComplete();
				            mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							Toast.makeText(ClassDiscussActivityOld.this,"暂无数据",Toast.LENGTH_SHORT).show();
							lv.removeFooterView(footerView);
							lv.addFooterView(footerView);
			            }
			        } else {
						// No adapter means a fresh load: a new adapter wraps this page and the
						// footer is added after it.
						discussAdapter = new DiscussAdapter(
								ClassDiscussActivityOld.this, fb, list);
						lv.setAdapter(discussAdapter);
						lv.addFooterView(footerView);
					}
				} else {
					// On a non-"0" result the page index steps back, pull-up is turned off and the
					// footer is shown.
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					mPullRefreshListView
							.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					lv.addFooterView(footerView);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After an exception the index steps back only above 1, so it never drops below
				// the first page; a failed page 2 returns it to 1.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex = lastVisibleIndex - 1;
				}
				Toast.makeText(ClassDiscussActivityOld.this,"加载失败",Toast.LENGTH_SHORT).show();
				customProDialog.dismiss();
			}
			// These calls run on every path and clear both the dialog and the refresh spinner.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();// 更新后更新状态
			super.onPostExecute(result);
		}
	}

	//举报
	class ImpeachDataTask extends AsyncTask<Object, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			String str = "";
			// Parameters arrive as ONLINE, the reported model and the reason; the reason is read
			// through String.valueOf.
			if (ONLINE.equals(params[0])) {
				try {
					request = getSendJSONObject((ClassActivitysModel)params[1], String.valueOf(params[2]));
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv,
									request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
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
				str = (String) params[0];
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject json = new JSONObject(
						str);
				String s_result = json.getString("result");
				// On success the user sees a confirmation toast; otherwise the server's "msg" text
				// is shown.
				if ("0".equals(s_result)) {
					// 发送成功
					Toast.makeText(ClassDiscussActivityOld.this,"举报成功",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassDiscussActivityOld.this, json.getString("msg"),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	// 发送评论
	class SendDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("发送中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getSendJSONObject();
					// Logs the plain request before encryption.
					Log.e("request====", request);
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv,
									request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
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
				String str = AES.decrypt(Constants.key, Constants.iv,
						result);
				Log.e("str====", str);
				JSONObject json = new JSONObject(
						str);
				String s_result = json.getString("result");
				// On success the input is cleared and reset to a plain comment, then the list
				// reloads from page 1 exactly as a pull-down does, so the new comment appears from
				// server data.
				if ("0".equals(s_result)) {
					// 发送成功
					DisscussModel newItem = new DisscussModel();
					newItem.setAdd_time(getData());
					newItem.setComment_content(send_ed.getText().toString()
							.trim());
					newItem.setConnect_id(json.getString("data"));
					newItem.setMember_icon(MyApplication.getMember_info()
							.getMember_icon());
					newItem.setMember_name(MyApplication.getMember_info()
							.getMember_name());
					newItem.setMember_id(MyApplication.getMember_info()
							.getMember_id());
					newItem.setReply_member_icon(MyApplication.getMember_info()
							.getMember_icon());
					newItem.setReply_member_id(String.valueOf(send_ed.getTag() != null ? send_ed
							.getTag() : "0"));
					newItem.setReply_member_name(String.valueOf(send_btn.getTag()));
					
					send_ed.setText("");
					send_ed.setTag("0");
					send_ed.setHint("评论:");
					lastVisibleIndex = 1;
					if (discussAdapter != null) {
						discussAdapter = null;
					}
					lv.removeHeaderView(image);
					mPullRefreshListView.setMode(Mode.BOTH);
					lv.removeFooterView(footerView);
					new GetDataTask().execute(ONLINE);
				} else {
					// On failure the server's "msg" text is shown.
					Toast.makeText(ClassDiscussActivityOld.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					mPullRefreshListView
							.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();// 更新后更新状态
			super.onPostExecute(result);
		}
	}
	
	// 删除评论
	class DeleteDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			if (ONLINE.equals(params[0])) {
				try {
					// Uses the comment_id recorded when the user tapped their own comment.
					request = getDeleteJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv,
									request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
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
				String str = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject json = new JSONObject(
						str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// On success the row at the stored location leaves the adapter locally; on
					// failure only the dialog closes.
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

	class GetHeadDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Refreshes the connectivity flag on the UI thread before the background work of this
			// task and of the GetDataTask started right after it.
			isInternetPresent = cd.isConnectingToInternet();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getHeadDataJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv,
									request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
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
				String str = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject json = new JSONObject(
						str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Stores the head response under its request when the comment list is on page
					// 1, so it can be shown offline later.
					if (lastVisibleIndex == 1) {
						// 插入
						ExecSql.insertData(request, result);
					}
					caModel = gson.fromJson(
							json.getString("data"), ClassActivitysModel.class);
					if (caModel.getMember_icon() != null
							&& !"".equals(caModel.getMember_icon())) {
						fb.display(head_icon, caModel.getMember_icon());
					}
					head_time.setText(Utils.DisplayDayTime(caModel.getAdd_time()));
					head_name.setText(caModel.getMember_name());
					head_job.setText(caModel.getMember_job() + "|" + caModel.getMember_company()); // 职位|公司
					// An is_show of "1" shows the report button. "0" clears the job line and hides
					// the button. For other values the button is hidden when the current member is
					// the informer; otherwise the job line is rewritten as "job | company" with
					// spaced separators.
					if ("1".equals(caModel.getIs_show())) {
						report_but.setVisibility(View.VISIBLE);
					} else if ("0".equals(caModel.getIs_show())){
						head_job.setText("");
						report_but.setVisibility(View.GONE);
					} else if (caModel.getInform_member_id().equals(MyApplication.getMember_info().getMember_id())){
						report_but.setVisibility(View.GONE);
					}else {
						head_job.setText(caModel.getMember_job() + " | " + caModel.getMember_company()); // 职位 | 公司
					}
					if (caModel.getProject_content() != null
							&& !"".equals(caModel.getProject_content())) {
						head_content.setVisibility(View.VISIBLE);
						head_content.setText(Html.fromHtml(caModel.getProject_content()));
					} else {
						head_content.setVisibility(View.GONE);
					}

					if (caModel.getPhone_pic_100() != null
							&& !"".equals(caModel.getPhone_pic_100())) {
						// The small and large picture lists are parsed from separate JSON arrays
						// and handed together to the grid adapter.
						List<String> piclist = gson.fromJson(caModel.getPhone_pic_100(), type1); // 小图
						List<String> list = gson.fromJson(caModel.getPhone_pic(), type1); // 大图
						ClassActivitysGridViewAdapter caga = new ClassActivitysGridViewAdapter(
								ClassDiscussActivityOld.this, fb,piclist, list);
						// 根据图片多少确定显示多少列
						int size = caga.getCount();
						// Picks the column count from the picture count: 1 picture gives 1 column,
						// 2 to 4 give 2, and 5 to 9 give 3. Ten or more leave the layout's own
						// setting.
						if (size == 1) {
							head_gv.setNumColumns(1);
						} else if (size > 1 && size < 5) {
							head_gv.setNumColumns(2);
						} else if (size > 4 && size < 10) {
							head_gv.setNumColumns(3);
						}
						head_gv.setAdapter(caga);
						head_gv.setVisibility(View.VISIBLE);
					} else {
						head_gv.setVisibility(View.GONE);
					}
					
					// When the data came from the cache, a toast asks the user to check the
					// network.
					if (!isInternetPresent) {
						Toast.makeText(ClassDiscussActivityOld.this,"请检查网络",Toast.LENGTH_SHORT).show();
					}
				} else {
					// On a non-"0" result the page index steps back, pull-up is turned off and the
					// server's "msg" is shown.
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					mPullRefreshListView
							.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					Toast.makeText(ClassDiscussActivityOld.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();// 更新后更新状态
			super.onPostExecute(result);
		}
	}
	
	   // 定义广播接收者类
	    private BroadcastReceiver receiver = new BroadcastReceiver()
	    {
	        // Handles the ED_ACTION broadcast sent by a comment tap and opens the keyboard forced
	        // (flag 2) on the input.
	        public void onReceive(Context context, Intent intent)
	        {
	            inputMethodManager.showSoftInput(send_ed, 2);
	        }
	        
	    };
	    
	    @Override
	    public void onResume() {
	    	// Registers while the screen is in the foreground. From API 33, RECEIVER_NOT_EXPORTED
	    	// limits the receiver to broadcasts from this app.
	    	IntentFilter filter = new IntentFilter();
	        filter.addAction(Constants.ED_ACTION);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	        	registerReceiver(receiver, filter);
	        }
	    	super.onResume();
	    }

	    @Override
	    public void onPause() {
	    	// Unregisters to pair with onResume, so the receiver is registered only between these
	    	// two callbacks.
	    	unregisterReceiver(receiver);
	    	super.onPause();
	    }
	    
	@Override
	public void onScrollChanged() {
		
	}

	@Override
	public void onTouchModeChanged(boolean isInTouchMode) {
		// Shows a short toast naming the event each time touch mode changes.
		Toast.makeText(ClassDiscussActivityOld.this, "onTouchModeChanged", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		
	}
}
