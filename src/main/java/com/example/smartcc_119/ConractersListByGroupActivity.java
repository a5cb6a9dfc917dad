/*
 * Shows the members of one group in a pull-to-refresh list that the server sends page by page. The
 * request JSON built by getJSONObject is both the encrypted POST body and the key for a local
 * cache in ExecSql. init reuses a cached reply when one exists and otherwise fetches online
 * through GetDataTask. GetDataTask decrypts each reply, caches page 1, and either builds the
 * adapter or appends to it, so nulling StudentListAdapter and resetting lastVisibleIndex to 1 is
 * how a reload starts over. Tapping a member opens its micro web page, and the search button
 * passes the query to ConractersListBySearchActivity.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.GroupListAdapter;
import com.example.smartcc_119.adapter.StudentListAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.Conracters;
import com.example.smartcc_119.model.GroupDate;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 联系人、群列表
 */
@SuppressLint("ValidFragment")
public class ConractersListByGroupActivity extends BaseActivity {
	private Button leftBtn, rightBtn, mySearchBtn;
	Context mContext;
	private ListView lv, lv_group;
	private StudentListAdapter StudentListAdapter;
	private GroupListAdapter groupListAdapter;
	private LinearLayout intro_layout;
	private View newView;
	View view, stub;
	private PullToRefreshListView mPullRefreshListView;
	 
	private FinalBitmap fb, fb_group;
	private TextView title_tv;
	/**
	 * Page number sent as n in the request. It starts at 1, rises on each pull-up and returns to 1
	 * on every reload.
	 */
	private int lastVisibleIndex;
	private LinearLayout re;
	private Animation mShowAction, mHiddenAction;
	/**
	 * bundle holds the launching intent's extras and is then written into and reused as the extras
	 * for search and item taps, so keys from earlier taps go along with later intents.
	 */
	Bundle bun, bundle;
	private EditText mySearchEditText;
	SlidingMenu slidingMenu;
	SelectPicPopupWindow menuWindow;
	private List<GroupDate> list_group;
	private List<Conracters> list;
	private Gson gson_group;
	/**
	 * type is the Gson target type that turns the reply's data array into a List of Conracters.
	 */
	private Type type_group, type;
	private String group_name, group_id;
	private String TAG = ConnectionLog.makeTag(ConractersListByGroupActivity.class);

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves mNum under "mIntroFragment". Nothing in this class changes mNum, so the saved
		// value is -1.
		outState.putInt("mIntroFragment", mNum);
	}

	private int mNum = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init so that the first request asks for page 1.
		lastVisibleIndex = 1;
		init();
	}

	private void init() {
		customProDialog.showProDialog("正在加载...");
		try {
			// The request string is also the cache key. It includes group_id, which findViewById
			// reads from the extras, so findViewById must already have run.
			String str = ExecSql.selectData(getJSONObject());
			if (!"".equals(str) && str != null) {
				
				// The cached reply is the task argument. It is not the ONLINE marker, so
				// doInBackground returns it unchanged and onPostExecute decrypts it like a network
				// reply.
				new GetDataTask().execute(str);
			} else {
				
				new GetDataTask().execute(ONLINE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void findViewById() {
		bundle = getIntent().getExtras();
		// The activity must be started with extras that carry group_id and group_name. With no
		// extras, bundle is null and this line throws.
		group_id = bundle.getString("group_id");
		group_name = bundle.getString("group_name");
		System.out.println("group_id+++++++" + group_id);
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.nav_group_btn);
		rightBtn.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(group_name);
		mContext = this;
		mySearchEditText = (EditText) findViewById(R.id.conracters_activity_search_edittext);
		mySearchBtn = (Button) findViewById(R.id.conracters_activity_search_button);
		fb = FinalBitmap.create(mContext);
		type = new TypeToken<List<Conracters>>() {
		}.getType();
		gson = new Gson();
		list = new ArrayList<Conracters>();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.Conracters_activity_xListView);
		lv = mPullRefreshListView.getRefreshableView();
		// BOTH turns on pull-down to reload and pull-up to load the next page.
		mPullRefreshListView.setMode(Mode.BOTH);

		view = (View) this.findViewById(R.id.title_layout);
		newView = (View) this.findViewById(R.id.title_relative);
	}

	@Override
	public void setListener() {
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						lastVisibleIndex = 1;

						if (StudentListAdapter != null) {

							// With the adapter dropped, the next reply builds a new adapter
							// instead of adding rows to the old list.
							StudentListAdapter = null;

						}
						// Turns pull-up back on, because an error reply switches the list to
						// PULL_FROM_START.
						mPullRefreshListView.setMode(Mode.BOTH);
						new GetDataTask().execute(ONLINE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Asks for the next page, whose rows are appended. If handling the reply
						// throws, the counter is stepped back so the same page is fetched again.
						lastVisibleIndex++;

						new GetDataTask().execute(ONLINE);
					}

				});

		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConractersListByGroupActivity.this.finish();
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow(
						ConractersListByGroupActivity.this, itemsOnClick,
						group_id);
				menuWindow.showAtLocation((View) findViewById(R.id.main),
						Gravity.RIGHT | Gravity.TOP, 10, getResources()
								.getInteger(R.integer.D));
			}
		});
		mySearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String search = mySearchEditText.getText().toString().trim();
				if (search.length() > 0) {
					Intent i = new Intent(ConractersListByGroupActivity.this,
							ConractersListBySearchActivity.class);
					// These keys go into the shared extras bundle, so values stored by earlier
					// item taps travel with the search intent too.
					bundle.putString("search", search);
					bundle.putString("group_id", group_id);
					bundle.putBoolean("isShowGroups", false);
					mySearchEditText.setText("");
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Sent as member_level in the request. It stays "-1" until an item in the popup is chosen.
	 */
	private String power_id = "-1";
	// 为弹出窗口实现监听类
	@SuppressLint("ResourceAsColor")
	private OnItemClickListener itemsOnClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			menuWindow.dismiss();
			TextView iText1 = (TextView) arg1
					.findViewById(R.id.group_list_item_name);
			 
			// The tag on the tapped row's name view gives the new member_level filter, and the
			// list then reloads from page 1.
			power_id = iText1.getTag().toString();
			iText1.setTextColor(R.color.group_color);

			lastVisibleIndex = 1;
			if (StudentListAdapter != null) {

				StudentListAdapter = null;
			}
			// The next reply reassigns list, so clearing it here only drops the old rows.
			list = null;
			mPullRefreshListView.setMode(Mode.BOTH);
			customProDialog.showProDialog("正在加载...");
			new GetDataTask().execute(ONLINE);

		}
	};

	/**
	 * 构建请求参数
	 */
	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getMembesByGroups");
		msgObject.put("group_id", group_id);
		msgObject.put("member_id", MyApplication.getMember_info()
				.getMember_id());
		msgObject.put("permission_level", MyApplication.getMember_info()
				.getPermission_level());
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("member_level", power_id);
		// Because n is part of the request string, each page has its own cache key. Only page 1 is
		// ever stored.
		msgObject.put("n", lastVisibleIndex);

		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(mContext, cla);
		// A null bundle starts the target activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_conracters_list_by_group);
	}

	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * Plain request JSON, used as the cache key in onPostExecute. It is set only on the ONLINE
		 * path.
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
					// The plain request is AES-encrypted with the key and iv from Constants and
					// posted as the form field para.
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					// Without a connection, the task reads the reply cached under the same request
					// string.
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							// Any failure leaves str as "", which onPostExecute handles in its
							// catch block.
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
				// Cached and network replies are both kept in encrypted form, so every result is
				// decrypted here.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");

				// A result of "0" means success. Any other code shows the server's msg and stops
				// paging.
				if ("0".equals(s_result)) {

					if (lastVisibleIndex == 1) {

						// Only the first page is cached, because init looks up the cache only for
						// the page-1 request.
						ExecSql.insertData(request, result);
					}

					String Data = json.getString("data");
					json.getString("data1");

					list = gson.fromJson(Data, type);
					if (list.size() == 0) {
						Toast.makeText(ConractersListByGroupActivity.this,
								"暂无信息！", Toast.LENGTH_SHORT).show();
					}

					if (list != null) {
						// An existing adapter means this reply is a further page, so its items are
						// appended. Otherwise a new adapter is built around this list.
						if (StudentListAdapter != null) {
							for (Conracters model : list) {
								StudentListAdapter.addNewsItem(model);
							}
							StudentListAdapter.notifyDataSetChanged();
						} else {
							StudentListAdapter = new StudentListAdapter(
									mContext, fb, list, false);
							lv.setAdapter(StudentListAdapter);

						}
						// The click listener is set again on every reply. It reads the adapter
						// field when a row is tapped, so it always uses the current adapter.
						lv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								TextView iText1 = (TextView) view
										.findViewById(R.id.student_list_item_name);
								// Row tags carry the member's name, id, group id and phone, which
								// are copied into the shared bundle.
								String view_member_name1 = iText1.getTag()
										.toString();
								TextView iText2 = (TextView) view
										.findViewById(R.id.student_list_item_company);
								String view_member_id1 = iText2.getTag()
										.toString();
								TextView iText3 = (TextView) view
										.findViewById(R.id.student_list_item_title);
								String view_group_id1 = iText3.getTag()
										.toString();
								ImageView iv = (ImageView) view
										.findViewById(R.id.student_list_item_imageView);
								String view_member_phone1 = iv.getTag()
										.toString();

								bundle.putString("view_member_name",
										view_member_name1);
								bundle.putString("view_member_id",
										view_member_id1);
								bundle.putString("view_group_id",
										view_group_id1);
								bundle.putString("view_member_phone",
										view_member_phone1);
								

								// The pull-to-refresh list puts its header row at position 0, so
								// tapped row n maps to adapter item n-1.
								Conracters conracters = (Conracters) StudentListAdapter
										.getItem(position - 1);
								// A null or blank micro URL shows a notice instead of opening
								// MicroWebActivity.
								if (conracters.getMember_mini_url() == null
										|| conracters.getMember_mini_url()
												.trim().length() == 0) {
									customDialog.showDialog("提示", "该好友还没有微网页！",
											"确定", null, false);
									customDialog.setCancelable(true);
									customDialog.getSureBtn()
											.setOnClickListener(
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															customDialog
																	.cancel();
														}
													});
								} else {
									Bundle b = new Bundle();
									b.putString("member_mini_url",
											conracters.getMember_mini_url());
									Jump_intent(MicroWebActivity.class, b);
								}

							}
						});
						StudentListAdapter.notifyDataSetChanged();
					}
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();

					}

				} else {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					Toast.makeText(mContext, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
					// PULL_FROM_START turns off pull-up, so no more pages load until a pull-down
					// restores BOTH.
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Undoes the page increment so a failed page-up is retried on the next pull-up.
				// Page 1 is never lowered.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			// Reached on every path, so the loading dialog and the refresh indicator always close.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

}
