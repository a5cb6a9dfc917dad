/*
 * Shows one project's detail as a header above its paged comment list, and lets the member
 * comment, reply, delete an own comment, praise, favourite, share or report the project. Each
 * server call is an AsyncTask that sends an AES-encrypted JSON request as a "para=" form value to
 * Constants.new_url, or asks ExecSql for a response under the same request text when offline, and
 * treats a decrypted "result" of "0" as success. GetHeadDataTask fills caModel, which praise,
 * share, favourite and report read afterwards. GetDataTask pages comments through
 * lastVisibleIndex. Tapping an own comment records comment_id and location for DeleteDataTask.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * @Description 课程内讨论页面
 */
@SuppressLint("JavascriptInterface")
public class ClassDiscussActivity extends BaseActivity implements OnClickListener {
	private ListView lv;
	private Button leftBtn, rightBtn;
	private TextView title_tv, head_time, head_name, head_job, head_content,
			ico_zan_selector_text_0, report_but;
	private ClassGridView head_gv;
	private DiscussAdapter discussAdapter;
	/**
	 * Page most recently parsed by GetDataTask; its items either seed a new DiscussAdapter or are
	 * appended to the existing one.
	 */
	private LinkedList<DisscussModel> list;
	/**
	 * Gson type tokens: type reads a comment page's "data" into a LinkedList of DisscussModel,
	 * type1 reads the picture fields, which hold JSON lists of strings.
	 */
	private Type type, type1;
	private FinalBitmap fb;
	private RoundAngleImageView head_icon;
	private ImageView head_icon_select;
	private View headView;
	private View footerView;
	private RelativeLayout image;
	private ScrollView scrollView;
	private ImageButton ib, ico_zan_selector_button_0;
	/**
	 * Starts as the ViewStub; the first open replaces it with the inflated view, so the instanceof
	 * check in the toggle listener tells a first open from a later one.
	 */
	private View stub;
	private ImageView imageBtn1, imageBtn2, imageBtn3;
	private Animation mShowAction, mHiddenAction;

	private Intent intent;
	/**
	 * Praise count from the latest detail or praise response, handed back to the caller when the
	 * back button finishes the activity.
	 */
	private String project_id, count;
	/**
	 * lastVisibleIndex is the 1-based page sent as "n"; page 1 is the only page cached and the
	 * only one that adds the arrow header. p_id comes from the extras and is returned unchanged.
	 */
	private int lastVisibleIndex, p_id;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private ClassActivityDBDao dao;
	/**
	 * Project detail from GetHeadDataTask; it stays null until that request succeeds, and share,
	 * favorite and report all take it as their argument.
	 */
	private ClassActivitysModel caModel;
	private EditText send_ed;
	private Button send_btn;
	private InputMethodManager inputMethodManager;
	/**
	 * Id of the own comment last tapped; getDeleteJSONObject reads it when the popup's delete
	 * action fires.
	 */
	private String comment_id;
	/**
	 * Adapter position taken from the tapped row's tag; DeleteDataTask removes this position after
	 * the server confirms.
	 */
	private int location;
	private DeleteDisPopupWindow menuWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GetHeadDataTask's onPreExecute refreshes isInternetPresent, and onPreExecute runs inside
		// execute() on the calling thread, so starting this task first means GetDataTask reads the
		// fresh value. Both requests read project_id, which findViewById fills from the extras.
		new GetHeadDataTask().execute(ONLINE);
		init();

	}

	/**
	 * 获取数据
	 */
	private void init() {
		// GetDataTask's onPostExecute dismisses this dialog on every path, including after an
		// exception.
		customProDialog.showProDialog("加载中...");
		new GetDataTask().execute(ONLINE);

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.new_class_discuss_activity);
	}

	@Override
	public void findViewById() {
		// Expects extras carrying "project_id", the project whose detail and comments load, and an
		// int "id" that is only echoed back in the result.
		intent = getIntent();
		bundle = intent.getExtras();
		project_id = bundle.getString("project_id");
		p_id = bundle.getInt("id");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Loading always starts at page 1; the pull listeners and SendDataTask move or reset this
		// counter.
		lastVisibleIndex = 1;
		type = new TypeToken<LinkedList<DisscussModel>>() {
		}.getType();
		type1 = new TypeToken<List<String>>() {
		}.getType();
		// One FinalBitmap loader, shown with the default avatar while loading or on failure,
		// serves the header icon and both adapters.
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.left_menu_userimg);
		fb.configLoadfailImage(R.drawable.left_menu_userimg);
		dao = new ClassActivityDBDaoImp(this);

		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);

		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		rightBtn.setVisibility(View.INVISIBLE);

		title_tv = (TextView) findViewById(R.id.title_textview);
		// The stored menu is a JSON array of objects with "menu_id" and "menu_name"; the entry
		// with id "2" supplies the title. When parsing fails or no entry matches, menu_name keeps
		// the stored string as it was.
		String menu_name = mSharedPreferences.getString("menu_name",
				getMenu_name()); // 获得保存的菜单
		try {
			JSONArray array = new JSONArray(menu_name);
			for (int i = 0; i < array.length(); i++) {
				JSONObject menuObject = array.getJSONObject(i);
				String menu_id = menuObject.getString("menu_id");
				if (menu_id.equals("2")) {
					menu_name = menuObject.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty name falls back to the string resource menu_three.
		if (!"".equals(menu_name) && !menu_name.equals(null)) {
			title_tv.setText(menu_name);
		} else {
			title_tv.setText(R.string.menu_three);
		}

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView1);
		scrollView = mPullToRefreshScrollView.getRefreshableView();
		// BOTH allows pull-down (reload from page 1) and pull-up (next page); an empty or failed
		// page narrows this to PULL_FROM_START.
		mPullToRefreshScrollView.setMode(Mode.BOTH);
		lv = (ListView) findViewById(R.id.news_info_listView);
		send_ed = (EditText) findViewById(R.id.comment_content_textView);
		send_btn = (Button) findViewById(R.id.send_comment_but);
		headView = findViewById(R.layout.class_discuss_head);

		head_icon_select = (ImageView) findViewById(R.id.user_icon_select);
		head_icon = (RoundAngleImageView) findViewById(R.id.user_icon);
		head_time = (TextView) findViewById(R.id.class_discuss_head_member_time);
		head_name = (TextView) findViewById(R.id.class_discuss_head_member_name);
		head_job = (TextView) findViewById(R.id.class_discuss_head_member_job);
		head_content = (TextView) findViewById(R.id.class_discuss_head_content);
		head_gv = (ClassGridView) findViewById(R.id.class_discuss_head_gridView);

		ico_zan_selector_button_0 = (ImageButton) findViewById(R.id.ico_zan_selector_button_0);
		ico_zan_selector_text_0 = (TextView) findViewById(R.id.ico_zan_selector_text_0);

		ib = (ImageButton) findViewById(R.id.class_activitys_item_button);
		// The action strip stays hidden until the first tap on the toggle button inflates it.
		stub = (ViewStub) findViewById(R.id.class_activitys_item_stub);
		stub.setVisibility(View.GONE);
		// Both animations move only horizontally over 500 ms: show slides in from one full parent
		// width to the right (1.0 to 0.0), hide slides back out (0.0 to 1.0).
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		mHiddenAction.setDuration(500);
		// The report footer is inflated once; every place that shows it removes it before adding
		// it, so the list never holds two copies.
		footerView = View.inflate(this, R.layout.report_footer, null);
		report_but = (TextView) footerView.findViewById(R.id.report_but);
		// Arrow header that GetDataTask adds above the list when page 1 has at least one comment.
		image = (RelativeLayout) View.inflate(this,
				R.layout.arrow_image, null);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		report_but.setOnClickListener(this);

		mPullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Clearing the adapter makes GetDataTask build a fresh one that replaces
						// the list instead of appending to the old rows.
						lastVisibleIndex = 1;
						if (discussAdapter != null) {
							discussAdapter = null;
						}
						// Removed here because GetDataTask adds the header again for a non-empty
						// page 1.
						lv.removeHeaderView(image);
						// Restores pull-up, which an empty or failed page had switched off.
						mPullToRefreshScrollView.setMode(Mode.BOTH);
						new GetDataTask().execute(ONLINE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Asks for the next page; GetDataTask steps back on an empty result, e.g.
						// from page 3 a pull asks n=4, and if page 4 is empty the counter returns
						// to 3.
						lastVisibleIndex += 1;
						new GetDataTask().execute(ONLINE);
					}

				});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only views holding disscuss_item_name_1 carry a DisscussModel tag; a tap on any
				// other view does nothing.
				TextView tv = (TextView) view
						.findViewById(R.id.disscuss_item_name_1);
				if (tv != null) {
					TextView tv_1 = (TextView) view
							.findViewById(R.id.disscuss_item_name_2);
					location = (Integer) tv_1.getTag();
					DisscussModel model = (DisscussModel) tv.getTag();
					// Own comment: open the delete popup and keep the input as a plain comment,
					// where the send_ed tag "0" means no reply target. Someone else's comment: the
					// tag becomes that member's id, so the next send is a reply to them.
					if (MyApplication.getMember_info().getMember_id()
							.equals(model.getMember_id())) {
						menuWindow = new DeleteDisPopupWindow(
								ClassDiscussActivity.this, itemsOnClick);
						menuWindow.showAtLocation(
								(View) ClassDiscussActivity.this
										.findViewById(R.id.class_discuss_re),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
								0);
						comment_id = model.getComment_id();
						// 点评
						send_ed.setHint("评论:");
						send_ed.setTag("0");
						// SendDataTask reads this tag as the name of the member being replied to.
						send_btn.setTag(model.getMember_name());
					} else {
						// 回复
						send_ed.setHint("回复:" + model.getMember_name());
						send_ed.setTag(model.getMember_id());
						send_btn.setTag(model.getMember_name());
						// Broadcasts Constants.ED_ACTION with no extras when a reply target is
						// chosen.
						Intent i = new Intent(Constants.ED_ACTION);
						sendBroadcast(i);
					}
				}
			}
		});
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassActivitysModel model = caModel;
				// 8 is the value of View.GONE, so this branch hides an open strip.
				if (!(stub.getVisibility() == 8)) {
					stub.startAnimation(mHiddenAction);
					stub.setVisibility(View.GONE);
				} else {
					if (stub instanceof ViewStub) {
						// ViewStub.inflate swaps the stub for its layout and returns the new view;
						// storing it means the listeners below are set up only on the first open.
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
								// Reads caModel at click time, so a tap before the detail loads
								// shares nothing and shows the failure toast.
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
								// Resets any reply target so the text goes out as a top-level
								// comment, then forces the keyboard up.
								send_ed.setHint("评论:");
								send_ed.setTag("0");
								inputMethodManager.showSoftInput(send_ed,
										InputMethodManager.SHOW_FORCED);

							}
						});

					}
					imageBtn1.setVisibility(View.VISIBLE);
					imageBtn2.setVisibility(View.VISIBLE);
					imageBtn3.setVisibility(View.VISIBLE);
					stub.startAnimation(mShowAction);
					stub.setVisibility(View.VISIBLE);

				}
			}
		});
		ico_zan_selector_button_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClassActivitysModel newModel = caModel;
				// Sends the current caModel; PraiseDataTask flips its show_praise flag on success,
				// so the header and later praises see the new state.
				new PraiseDataTask().execute(ONLINE, newModel);
			}
		});

	}

	/**
	 * 
	 * @Description 收藏
	 */
	public void favorite(ClassActivitysModel newModel) {
		// Saves the project through the DAO on the UI thread; the progress dialog is shown and
		// dismissed around that one call.
		if (newModel != null) {
			customProDialog.showProDialog("收藏中");
			dao.addClassActivity(newModel);
			customProDialog.dismiss();
			Toast.makeText(ClassDiscussActivity.this, "收藏成功",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ClassDiscussActivity.this, "收藏失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void share(ClassActivitysModel model) {
		if (model != null) {
			BaiduShare bs = new BaiduShare(ClassDiscussActivity.this);
			// phone_pic_100 holds a JSON list of picture addresses, and only its first entry goes
			// to the share; without pictures a text-only share is used.
			if (model.getPhone_pic_100() != null
					&& !"".equals(model.getPhone_pic_100())) {
				List<String> piclist = gson.fromJson(
						model.getPhone_pic_100(), type1);
				// The project's HTML content is converted to plain text, and the member info's
				// version_download value is passed alongside it.
				bs.ShareImage(
						Html.fromHtml(model.getProject_content()).toString(),
						"", MyApplication.getMember_info()
								.getVersion_download(), piclist.get(0));
			} else {
				bs.ShareNoImage(
						Html.fromHtml(model.getProject_content()).toString(),
						"", MyApplication.getMember_info()
								.getVersion_download());
			}

		} else {
			Toast.makeText(ClassDiscussActivity.this, "分享失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_comment_but:
			// A blank or whitespace-only comment only shows a toast; anything else starts
			// SendDataTask.
			if (send_ed.getText().toString().trim() == null
					|| "".equals(send_ed.getText().toString().trim())) {
				Toast.makeText(this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
			} else {
				new SendDataTask().execute(ONLINE);
			}

			break;
		case R.id.title_left_btn:
			// Returns result code 3 with a "newData" bundle holding the id and the latest praise
			// count, so the caller can update its row.
			Intent i = new Intent();
			Bundle data = new Bundle();
			data.putInt("id", p_id);
			data.putString("count", count);
			i.putExtra("newData", data);
			setResult(3, i);
			finish();
			finish();
			break;
		case R.id.report_but:
			impeach(caModel);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the deleteComment request for the comment id saved by the last tap on an own comment.
	 */
	public String getDeleteJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "deleteComment");
		msgObject.put("comment_id", comment_id);
		return msgObject.toString();
	}

	/**
	 * Comment page request for this project: comment_type "1" with page number n. GetDataTask also
	 * stores page 1's response in ExecSql under this same text.
	 */
	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getCommentList");
		msgObject.put("connect_id", project_id);
		msgObject.put("comment_type", "1");
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	/**
	 * @Description 举报
	 */
	public void impeach(final ClassActivitysModel newModel) {
		// Each call sets new listeners on the shared edit dialog's buttons, replacing any set by
		// an earlier report.
		editDialog.showDialog("感谢您的举报", "请填写举报理由", "确认提交", "放弃举报");
		editDialog.getSureBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String reportContent = editDialog.getEditText().getText()
						.toString();
				// An empty reason keeps the dialog open with a toast; otherwise the dialog closes
				// and the reason is sent with the project.
				if (StringUtils.isEmpty(reportContent)) {
					Toast.makeText(ClassDiscussActivity.this,
							R.string.report_message_is_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					editDialog.dismiss();
					new ImpeachDataTask().execute(ONLINE, newModel,
							reportContent);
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
	 * reply_member_id is the send_ed tag, a member id for a reply or "0" for a top-level comment.
	 * The trimmed text goes through Utils.replaceBlank and then the single-argument
	 * URLEncoder.encode, which uses the platform default charset.
	 */
	public String getSendJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "pushComment");
		msgObject.put("connect_id", project_id);
		msgObject.put("comment_type", "1");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("reply_member_id", send_ed.getTag() != null ? send_ed
				.getTag() : "0");
		msgObject.put("comment_content", URLEncoder.encode(Utils
				.replaceBlank(send_ed.getText().toString().trim())));
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("device_type", "0");
		return msgObject.toString();
	}

	/**
	 * Report request: the reason is encoded the same way as a comment, the project id comes from
	 * the argument, but inform_member_id comes from caModel; in impeach both are the same object.
	 */
	public String getSendJSONObject(ClassActivitysModel newModel,
			String inform_reason) throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "informProject");
		msgObject.put("inform_reason",
				URLEncoder.encode(Utils.replaceBlank(inform_reason)));
		msgObject.put("inform_member_id", caModel.getInform_member_id());
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("project_id", newModel.getProject_id());
		return msgObject.toString();
	}

	/**
	 * Detail request for the project, sent with the current member's id.
	 */
	public String getHeadDataJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getProjectDetail");
		msgObject.put("project_id", project_id);
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		return msgObject.toString();
	}

	/**
	 * Praise request; a successful reply returns the new praise count in "data".
	 */
	public String getPraiseJSONObject(ClassActivitysModel newModel)
			throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "Praise");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("project_id", newModel.getProject_id());
		return msgObject.toString();
	}

	/**
	 * Loads the comment page given by lastVisibleIndex. The request text is kept in a field so
	 * onPostExecute can cache page 1's response under it.
	 */
	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			// Any first argument other than ONLINE is returned as the response itself. A failed
			// build, encryption or post leaves the response as an empty string.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							response = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						response = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response = params[0];
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String decrypted = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject json = new JSONObject(decrypted);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Only page 1 is cached, and it is stored still encrypted, the same form
					// ExecSql.selectData returns offline.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
					}
					list =  gson.fromJson(
							json.getString("data"), type);
					if (list.size() > 0 && lastVisibleIndex == 1) {
						lv.addHeaderView(image);
					}
					// With an existing adapter the page is appended; an empty page rolls the
					// counter back, turns off pull-up and shows "no data". Without an adapter,
					// after a reset or on first load, a new adapter is built from this page, even
					// an empty one, and pull-up stays on.
					if (discussAdapter != null) {
						if (list.size() != 0) {
							for (DisscussModel model : list) {
								discussAdapter.addNewsItem(model);
							}
							discussAdapter.notifyDataSetChanged();
						} else {
							lastVisibleIndex -= 1;
							mPullToRefreshScrollView.onRefreshComplete();
							mPullToRefreshScrollView
									.setMode(Mode.PULL_FROM_START);
							Toast.makeText(ClassDiscussActivity.this, "暂无数据",
									Toast.LENGTH_SHORT).show();
							lv.removeFooterView(footerView);
							lv.addFooterView(footerView);
						}

					} else {
						discussAdapter = new DiscussAdapter(
								ClassDiscussActivity.this, fb, list);
						lv.setAdapter(discussAdapter);
						lv.removeFooterView(footerView);
						lv.addFooterView(footerView);
					}

				} else {
					// A non-"0" result also rolls the page back, e.g. a failed page 1 leaves the
					// counter at 0 and the next pull-up asks for page 1 again.
					lastVisibleIndex -= 1;
					customProDialog.dismiss();
					mPullToRefreshScrollView.onRefreshComplete();
					mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
					lv.removeFooterView(footerView);
					lv.addFooterView(footerView);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After an exception the counter drops only above page 1, so it never falls below
				// 1 on this path.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex -= 1;
				}
				customProDialog.dismiss();
			}
			// Reached on every path, so both the progress dialog and the pull indicator always
			// close.
			customProDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();// 完成刷新
			super.onPostExecute(result);

		}

	}

	/**
	 * Loads the project detail into the header and into caModel.
	 */
	class GetHeadDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Connectivity is checked here on the UI thread; GetDataTask and the other tasks reuse
			// this value.
			isInternetPresent = cd.isConnectingToInternet();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getHeadDataJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							response = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						response = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response = params[0];
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String decrypted = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject json = new JSONObject(decrypted);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Checks the shared page counter, which is normally 1 at this point, before
					// caching the detail response.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
					}
					caModel = gson.fromJson(
							json.getString("data"), ClassActivitysModel.class);
					if (caModel.getMember_icon() != null
							&& !"".equals(caModel.getMember_icon())) {
						fb.display(head_icon, caModel.getMember_icon());
					}
					head_time.setText(Utils.DisplayDayTime(caModel
							.getAdd_time()));
					// The server writes "+" as "$j$" in names and content, so it is turned back
					// before display.
					head_name.setText(caModel.getMember_name().replace("$j$",
							"+"));
					head_job.setText(caModel.getMember_job() + "|"
							+ caModel.getMember_company());
					// count starts from the loaded praise number, so going back unchanged returns
					// it as loaded.
					count = caModel.getPraise_num();
					ico_zan_selector_text_0.setText(caModel.getPraise_num());
					// show_praise "0" shows the grey icon and "1" the highlighted one; any other
					// value keeps the layout's icon.
					if ("0".equals(caModel.getShow_praise())) {
						ico_zan_selector_button_0
								.setImageResource(R.drawable.ico_zan_gray);
					} else if ("1".equals(caModel.getShow_praise())) {
						ico_zan_selector_button_0
								.setImageResource(R.drawable.ico_zan_pre);
					}
					// is_show "1" shows the report button; "0" clears the job line and hides the
					// button; any other value hides it only when inform_member_id is the current
					// member, and otherwise rewrites the job line with spaced separators.
					if ("1".equals(caModel.getIs_show())) {
						report_but.setVisibility(View.VISIBLE);
					} else if ("0".equals(caModel.getIs_show())) {
						head_job.setText("");
						report_but.setVisibility(View.GONE);
					} else {
						if (caModel.getInform_member_id().equals(
								MyApplication.getMember_info().getMember_id())) {
							report_but.setVisibility(View.GONE);
						} else {
							head_job.setText(caModel.getMember_job()
									+ " | "
									+ caModel.getMember_company());
						}
					}
					if (caModel.getProject_content() != null
							&& !"".equals(caModel.getProject_content())) {
						head_content
								.setVisibility(View.VISIBLE);
						head_content.setText(Html.fromHtml(caModel
								.getProject_content().replace("$j$", "+")));
					} else {
						head_content.setVisibility(View.GONE);
					}
					if (caModel.getPhone_pic_100() != null
							&& !"".equals(caModel.getPhone_pic_100())) {
						// Thumbnails from phone_pic_100 and full pictures from phone_pic feed the
						// grid adapter together.
						List<String> piclist = gson.fromJson(
								caModel.getPhone_pic_100(), type1);
						List<String> list = gson.fromJson(
								caModel.getPhone_pic(), type1);
						ClassActivitysGridViewAdapter caga = new ClassActivitysGridViewAdapter(
								ClassDiscussActivity.this, fb, piclist,
								list);
						int size = caga.getCount();
						// Columns follow the picture count: 1 gives 1 column, 2 to 4 give 2, 5 to
						// 9 give 3; a larger count keeps the layout's column setting.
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
					// Offline, the header shows what ExecSql returned, with a toast asking the
					// user to check the network.
					if (!isInternetPresent) {
						Toast.makeText(ClassDiscussActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// On failure the page counter steps back, pull-up is turned off and the
					// server's "msg" is shown.
					lastVisibleIndex -= 1;
					customProDialog.dismiss();
					mPullToRefreshScrollView.onRefreshComplete();
					mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
					Toast.makeText(ClassDiscussActivity.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();// 完成刷新
			super.onPostExecute(result);

		}

	}

	/**
	 * Toggles the member's praise on caModel; the model is kept in a field so onPostExecute can
	 * flip its flag.
	 */
	class PraiseDataTask extends AsyncTask<Object, String, String> {
		String request;
		ClassActivitysModel model;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Object... params) {
			String response = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getPraiseJSONObject((ClassActivitysModel) params[1]);
					model = (ClassActivitysModel) params[1];
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							response = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						response = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response = (String) params[0];
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String decrypted = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject json = new JSONObject(decrypted);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// The new count is saved so it goes back to the caller when the activity
					// finishes.
					count = json.getString("data");
					ico_zan_selector_text_0
							.setText(json.getString("data"));
					// Flips the model's flag and the icon: a model not yet praised ("0") now
					// shows highlighted, and otherwise it shows grey.
					if ("0".equals(model.getShow_praise())) {
						model.setShow_praise("1");
						ico_zan_selector_button_0
								.setImageResource(R.drawable.ico_zan_pre);
					} else {
						model.setShow_praise("0");
						ico_zan_selector_button_0
								.setImageResource(R.drawable.ico_zan_gray);
					}
				} else {
					// 获取错误信息
					Toast.makeText(ClassDiscussActivity.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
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
	 * Deletes the comment in comment_id; on success the row at location leaves the adapter without
	 * reloading the list.
	 */
	class DeleteDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			ClassDiscussActivity.this.customProDialog.showProDialog("处理中...");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getDeleteJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							response = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						response = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response = params[0];
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String decrypted = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject jo = new JSONObject(decrypted);
				String s_result = jo.getString("result");
				if ("0".equals(s_result)) {
					discussAdapter.removeItem(location);
					ClassDiscussActivity.this.customProDialog.dismiss();
				} else {
					ClassDiscussActivity.this.customProDialog.dismiss();
				}

			} catch (Exception e) {
				e.printStackTrace();
				ClassDiscussActivity.this.customProDialog.dismiss();
			}
			ClassDiscussActivity.this.customProDialog.dismiss();
			super.onPostExecute(result);

		}
	}

	/**
	 * Sends the typed comment or reply, then reloads the list from page 1 so the new comment comes
	 * from the server.
	 */
	class SendDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("发送中...");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getSendJSONObject();
					Log.e("request====", request);
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							response = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						response = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response = params[0];
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String decrypted = AES.decrypt(Constants.key, Constants.iv,
						result);
				Log.e("str====", decrypted);
				JSONObject json = new JSONObject(decrypted);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					DisscussModel newItem = new DisscussModel();
					newItem.setAdd_time(getData());// 动态生成，不是后台给
					newItem.setComment_content(send_ed.getText().toString()
							.trim());// 评论内容,
					newItem.setConnect_id(json.getString("data"));
					newItem.setMember_icon(MyApplication.getMember_info()
							.getMember_icon());// 姓名图像
					newItem.setMember_name(MyApplication.getMember_info()
							.getMember_name());
					newItem.setMember_id(MyApplication.getMember_info()
							.getMember_id());

					newItem.setReply_member_icon(MyApplication.getMember_info()
							.getMember_icon());// 被回复人名称图像
					newItem.setReply_member_id(String.valueOf(send_ed.getTag() != null ? send_ed
							.getTag()
							: "0"));
					newItem.setReply_member_name(String.valueOf(send_btn.getTag()));
					// Clears the text and resets the reply target to "0", so the next send is a
					// top-level comment.
					send_ed.setText("");
					send_ed.setTag("0");
					send_ed.setHint("评论:");

					// Same reset as pull-down: page 1, a new adapter, the header removed and
					// pull-up turned back on.
					lastVisibleIndex = 1;
					if (discussAdapter != null) {
						discussAdapter = null;
					}
					lv.removeHeaderView(image);
					mPullToRefreshScrollView.setMode(Mode.BOTH);
					new GetDataTask().execute(ONLINE);
				} else {
					Toast.makeText(ClassDiscussActivity.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
					lastVisibleIndex -= 1;
					customProDialog.dismiss();
					mPullToRefreshScrollView.onRefreshComplete();
					mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			mPullToRefreshScrollView.onRefreshComplete();// 完成刷新
			super.onPostExecute(result);

		}
	}

	/**
	 * Sends a report; the parameters are ONLINE, the project model and the reason text, in that
	 * order.
	 */
	class ImpeachDataTask extends AsyncTask<Object, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Object... params) {
			String response = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getSendJSONObject(
							(ClassActivitysModel) params[1],
							String.valueOf(params[2]));
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							response = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						response = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response = (String) params[0];
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String decrypted = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject json = new JSONObject(decrypted);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Success only shows a toast; no screen state changes.
					Toast.makeText(ClassDiscussActivity.this, "举报成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ClassDiscussActivity.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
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
	 * Listener of the delete popup: the popup always closes first, then the button with id
	 * btn_take_photo starts DeleteDataTask and any other id just closes it.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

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

}
