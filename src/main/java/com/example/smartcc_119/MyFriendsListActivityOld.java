/*
 * Shows the signed-in member's friends in a pull-to-refresh list, fetched page by page from the
 * server as AES-encrypted JSON, with the first page cached locally. init starts a GetDataTask with
 * one of two arguments: the ONLINE marker makes the task build, encrypt and post a request, while
 * a cached string is passed straight through. onPostExecute then decrypts, parses and binds the
 * result. lastVisibleIndex is the shared page counter: getJSONObject sends it as n, pull-down
 * resets it to 1 and drops the adapter, and pull-up increments it so the next page is appended.
 * Tapping a friend opens their micro web page when one exists.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.StudentListAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.Conracters;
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

@SuppressLint("ValidFragment")
public class MyFriendsListActivityOld extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	private Button leftBtn;
	private Button rightBtn;
	private EditText mySearchEditText;
	private Button mySearchBtn;
	private TextView title_tv;
	private LinearLayout re;
	private LinearLayout myfriends_no_linear;
	Context mContext;
	/**
	 * Null means the next successful result builds a fresh adapter; otherwise results are appended
	 * to it. Pull-down sets it to null so the list is replaced.
	 */
	private StudentListAdapter StudentListAdapter;
	SlidingMenu slidingMenu;
	Bundle bundle;
	private FinalBitmap fb;

	private Type type;
	/**
	 * Holds only the most recently parsed page, not every row shown.
	 */
	private List<Conracters> list;

	/**
	 * Page number sent as n, starting at 1; page 1 is the only page written to the cache.
	 */
	private int lastVisibleIndex;
	private LinearLayout intro_layout;

	private String TAG = ConnectionLog.makeTag(
			ConractersListByGroupActivity.class);

	/**
	 * Never changed in this class, so the saved state always gets -1 under mIntroFragment.
	 */
	private int mNum = -1;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mIntroFragment", mNum);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init so the cache lookup and the first request both ask for page 1.
		lastVisibleIndex = 1;
		init();
	}

	private void init() {
		customProDialog.showProDialog("正在加载...");
		try {
			// The cache is looked up with the same request JSON that a successful page-1 load
			// stores the response under, so an offline start replays the last stored server
			// response, still encrypted.
			String str = ExecSql.selectData(getJSONObject());
			if (isInternetPresent) {
				// Online, the ONLINE marker makes the task send a fresh request and str is not
				// used.
				new GetDataTask().execute(ONLINE);
			} else {
				new GetDataTask().execute(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void findViewById() {
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);

		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("我的好友");
		mySearchEditText = (EditText) findViewById(R.id.conracters_activity_search_edittext);
		mySearchBtn = (Button) findViewById(R.id.conracters_activity_search_button);

		myfriends_no_linear = (LinearLayout) findViewById(R.id.myfriends_no_linear);
		myfriends_no_linear.setVisibility(View.GONE);

		mContext = this;
		bundle = getIntent().getExtras();
		fb = FinalBitmap.create(mContext);

		type = new TypeToken<List<Conracters>>() {
		}.getType();
		gson = new Gson();

		list = new ArrayList<Conracters>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.Conracters_activity_xListView);
		lv = mPullRefreshListView.getRefreshableView();
		// BOTH enables pull-up paging as well as pull-down refresh; a failure response narrows it
		// to PULL_FROM_START, and pull-down restores it.
		mPullRefreshListView.setMode(Mode.BOTH);// 设置上拉下载
	}

	@Override
	public void setListener() {
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Back to page 1; dropping the adapter makes onPostExecute build a new
						// one, so old rows are replaced rather than appended to.
						lastVisibleIndex = 1;
						if (StudentListAdapter != null) {
							StudentListAdapter = null;
						}
						mPullRefreshListView.setMode(Mode.BOTH);
						new GetDataTask().execute(ONLINE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request; onPostExecute steps it back if
						// the response cannot be handled.
						lastVisibleIndex += 1;
						new GetDataTask().execute(ONLINE);
					}
				});

		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		mySearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String search = mySearchEditText.getText().toString().trim();
				if (search.length() > 0) {
					Intent i = new Intent(MyFriendsListActivityOld.this, ConractersListBySearchActivity.class);
					// The search term and group id -1 are added to the bundle taken from this
					// screen's intent, and the whole bundle is passed on.
					bundle.putString("search", search);
					bundle.putString("group_id", "-1");
					mySearchEditText.setText("");
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});

	}

	class GetDataTask extends AsyncTask<String, String, String> {

		/**
		 * Request JSON that was sent, kept so onPostExecute can store the response under it; it is
		 * set only on the ONLINE path.
		 */
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Any other argument is taken as an already fetched, still encrypted response and
			// returned unchanged.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// When offline, for example on a pull, the page is read from the local
						// cache using the same request key.
						str = ExecSql.selectData(request);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				str = params[0];
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Every source, network or cache, yields encrypted text, so decryption always
				// comes first; a null or malformed result throws and lands in the catch below.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// A result of 0 marks success; any other value carries a message in msg.
				if ("0".equals(s_result)) {
					// Only page 1 is cached, so an offline start shows at most the first page.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
					}
					String Data = json.getString("data");
					list = gson.fromJson(Data, type);

					if (null != list) {
						// An existing adapter means this is a following page, so its items are
						// appended.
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
						lv.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view2, int position, long id) {
								// 获取数据
								TextView iText1 = (TextView) view2
										.findViewById(R.id.student_list_item_name);
								String view_member_name1 = (String) iText1
										.getTag().toString();
								TextView iText2 = (TextView) view2
										.findViewById(R.id.student_list_item_company);
								String view_member_id1 = (String) iText2
										.getTag().toString();
								TextView iText3 = (TextView) view2
										.findViewById(R.id.student_list_item_title);
								String view_group_id1 = (String) iText3.getTag()
										.toString();
								ImageView iv = (ImageView) view2
										.findViewById(R.id.student_list_item_imageView);
								String view_member_phone1 = (String) iv.getTag()
										.toString();
								// Values stored as tags on the row's views are copied into the
								// shared bundle; the micro web screen is started with a separate
								// bundle that holds only member_mini_url.
								bundle.putString("view_member_name",
										view_member_name1);
								bundle.putString("view_member_id",
										view_member_id1);
								bundle.putString("view_group_id",
										view_group_id1);
								bundle.putString("view_member_phone",
										view_member_phone1);

								// 判断微网址是否存在
								Conracters conracters = (Conracters) StudentListAdapter
										.getItem(position - 1);
								// The friend checked here is the adapter item at position - 1,
								// unlike the plain ListView in the search screen, which uses
								// position directly. A null or blank URL shows a notice dialog
								// instead of opening the page.
								if (conracters.getMember_mini_url() != null
										&& conracters.getMember_mini_url()
												.trim().length() != 0) {
									Bundle b = new Bundle();
									b.putString("member_mini_url",
											conracters.getMember_mini_url());
									Jump_intent(MicroWebActivity.class, b);
								} else {
									customDialog.showDialog("提示",
											"该好友还没有微网页！", "确定", null, false);
									customDialog.setCancelable(true);
									customDialog.getSureBtn().setOnClickListener(
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													customDialog.cancel();
												}
											});
								}
							}

						});
						StudentListAdapter.notifyDataSetChanged();
					} else {
						// A null parse result, such as data that is JSON null, hides the list and
						// shows the no-friends view.
						myfriends_no_linear.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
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
					// 修改上拉刷新状态
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					// The empty view appears only if nothing is displayed yet; rows from earlier
					// pages stay visible.
					if (null != StudentListAdapter) {
						if (StudentListAdapter.getCount() == 0) {
							myfriends_no_linear.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
							lv.setVisibility(View.GONE);
						} else {
							myfriends_no_linear.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
							lv.setVisibility(View.VISIBLE);
						}
					} else {
						myfriends_no_linear.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Undoes the pull-up increment so the same page is requested again next time.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			// Runs after both branches, so the dialog closes and the pull indicator stops whatever
			// the outcome.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getMyFriendsLists");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		// n is the page counter that pull-down resets and pull-up advances.
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(mContext, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.myfriends_list_activity);
	}

}
