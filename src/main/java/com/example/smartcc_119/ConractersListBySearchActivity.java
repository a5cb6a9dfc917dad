/*
 * Shows a paged list of members that match a search string passed in the launching Intent's
 * extras. findViewById reads the search text, group id and display flag, and getJSONObject turns
 * them and the current page into a request. GetDataTask AES-encrypts that request and posts it
 * when a connection is present; without one it reads a stored response for the same request.
 * onPostExecute then either builds the adapter or appends to it. Pulling down restarts at page 1
 * and drops the adapter, while pulling up asks for the next page. findViewById must run before
 * getJSONObject, since the request reads the fields it fills.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：搜索功能界面
 */
@SuppressLint("ValidFragment")
public class ConractersListBySearchActivity extends BaseActivity {
	
	private String TAG = ConnectionLog.makeTag(ConractersListBySearchActivity.class);
	

	private TextView title_tv;		// 顶部工具栏显示的文字
	private Button leftBtn;			//顶部工具栏左侧按钮
	private Button rightBtn;		//顶部工具栏右侧按钮
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	private List<Conracters> list;
	/** 图片插件 */
	private FinalBitmap fb;

	/**
	 * Null means the next successful response builds a fresh adapter from that page alone;
	 * non-null means new items are appended to it.
	 */
	private StudentListAdapter StudentListAdapter;

	private Animation mShowAction;
	private LinearLayout re;
	/**
	 * Page number sent as "n"; 1 is the first page, pulling up adds one, and a failed response
	 * rolls it back by one.
	 */
	private int lastVisibleIndex; //记录第几页
	private String mySearchStr; //获取要搜索的字符串
	Bundle bun;
	Bundle bundle;
	Context mContext;
	SelectPicPopupWindow menuWindow;
	SlidingMenu slidingMenu;
	View stub;
	View view;
	private LinearLayout intro_layout;
	private Animation mHiddenAction;
	private View newView;
	private Type type;
	
	/**
	 * Written to the saved state under the key "mIntroFragment".
	 */
	private int mNum = -1;
	
	private  FinalBitmap fb_group;
	private  GroupListAdapter groupListAdapter;
	private  List<GroupDate> list_group;
	private Gson gson_group;
	private Type type_group;
	private ListView lv_group;
	private String group_id;
	/**
	 * Holds the tag of the group last tapped in the popup menu; starts as "-1".
	 */
	private String Power_id = "-1";
	private boolean isShowGroups = false;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mIntroFragment", mNum);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts from page 1 so the first response takes the first-page branch in onPostExecute.
		lastVisibleIndex = 1;
		init();
	}
	private void init() {
		// The dialog is dismissed in onPostExecute on success, on failure and on an empty first
		// page.
		customProDialog.showProDialog("正在加载...");
		new GetDataTask().execute(ONLINE);
	}
	@Override
	public void findViewById() {
		// The launching Intent must carry extras; "search", "group_id" and "isShowGroups" feed the
		// title, the request and the adapter.
		bundle = getIntent().getExtras();
		mySearchStr = bundle.getString("search");
		group_id = bundle.getString("group_id");
		isShowGroups = bundle.getBoolean("isShowGroups");
		System.out.println("search+++++++"+mySearchStr);
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(mySearchStr);
		mContext = this;
		
		fb = FinalBitmap.create(mContext);
		// The TypeToken keeps the generic element type so Gson can build Conracters objects
		// instead of plain maps.
		type = new TypeToken<List<Conracters>>() {
		}.getType();
		gson = new Gson();
		list = new ArrayList<Conracters>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.Conracters_activity_xListView);
		lv = mPullRefreshListView.getRefreshableView();

		// BOTH allows pull-down (reload) and pull-up (next page); a non-zero server result narrows
		// it to pull-down only.
		mPullRefreshListView.setMode(Mode.BOTH);
		view = findViewById(R.id.title_layout);
		newView = findViewById(R.id.title_relative);
		
	}

	@Override
	public void setListener() {
		
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restart at page 1 and drop the adapter, so the response replaces the list
				// instead of being appended.
				lastVisibleIndex = 1;
				if (StudentListAdapter != null) {
					StudentListAdapter = null;
				}
				mPullRefreshListView.setMode(Mode.BOTH);
				new GetDataTask().execute(ONLINE);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ask for the following page; its items are appended to the current adapter.
				lastVisibleIndex++;
				new GetDataTask().execute(ONLINE);
			}
		});
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getMemberList");
		msgObject.put("member_id", MyApplication.member_info.getMember_id());
		msgObject.put("group_id", group_id);
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		// Current page, for example 3 after two pull-ups from the first load.
		msgObject.put("n",lastVisibleIndex);
		msgObject.put("permission_level", MyApplication.member_info.getPermission_level()); //权限值
		msgObject.put("member_level", "");  //成员身份
		try {
			// The search text goes through Utils.replaceBlank and is then URL-encoded as UTF-8, so
			// non-ASCII characters travel as %XX escapes.
			msgObject.put("search", URLEncoder.encode(Utils.replaceBlank(mySearchStr),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle b) {
		Intent intent = new Intent(mContext, cla);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_conracters_list_by_group_search);
	}

	/**
	 * Takes ONLINE to fetch from the server or the cache; any other argument is returned as the
	 * result unchanged.
	 */
	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * The plain request JSON, kept so onPostExecute can store the first-page response under
		 * it.
		 */
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// If building or sending the request throws, this empty string is what onPostExecute
			// receives.
			String str = "";
			
			if (ONLINE.equals(params[0])) {
				try {
					request =getJSONObject();

					// The request travels AES-encrypted with Constants.key and Constants.iv in a
					// form field named para.
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv,request);

					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url,para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// Offline, the stored response for the identical request JSON is used, so
						// only pages fetched before can be replayed.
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
				// Both the server reply and the stored copy are encrypted, so both are decrypted
				// here; "result" equal to "0" marks success.
				String str = AES.decrypt(Constants.key,Constants.iv,result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					//判断是否为第一页
					if(lastVisibleIndex == 1){
						// Only page 1 is stored, as the raw encrypted reply, keyed by the request
						// that produced it.
						ExecSql.insertData(request, result);
						String Data = json.getString("data");
						list = gson.fromJson(Data, type);
						//判断是否搜索到的为空 ，提高体验
						if(list.size() ==0){
							mPullRefreshListView.setVisibility(View.GONE);
							RelativeLayout nonelayout = (RelativeLayout)findViewById(R.id.RelativeLayout_none);
							nonelayout.setVisibility(View.VISIBLE);
							if (customProDialog.isShowing()) {
								customProDialog.dismiss();
							}
							return;
						}
					}
					String Data = json.getString("data");
					list = gson.fromJson(Data, type);
					// Only later pages reach this with zero items, since an empty first page
					// already returned.
					if(list.size() ==0){
						Toast.makeText(ConractersListBySearchActivity.this, "暂无信息！", Toast.LENGTH_SHORT).show();
					}
					if (list != null) {
						if (StudentListAdapter != null) {
							for (Conracters model : list) {
								StudentListAdapter.addNewsItem(model);
							}
							StudentListAdapter.notifyDataSetChanged();
						} else {
							StudentListAdapter = new StudentListAdapter(mContext, fb, list,isShowGroups);
							lv.setAdapter(StudentListAdapter);
						}
						// The listener is set again after every response and reads from whichever
						// adapter is current.
						lv.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> pa, View arg1, int pos, long arg3) {
								// pos - 1 skips the header row that the pull-to-refresh list
								// places before the items.
								Conracters item = (Conracters) StudentListAdapter.getItem(pos - 1);
								if(item.getMember_mini_url() !=null && item.getMember_mini_url().trim().length() !=0){
									Bundle b = new Bundle();
									b.putString("member_mini_url", item.getMember_mini_url());
									Jump_intent(MicroWebActivity.class, b);
								}else{
									customDialog.showDialog("提示", "该好友还没有微网页！","确定",null,false);
									customDialog.setCancelable(true);
									customDialog.getSureBtn().setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											customDialog.cancel();
										}
									});
								}
							}
						});
						StudentListAdapter.notifyDataSetChanged();
					}
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
				}else {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					// A non-zero result on page 1 shows the empty view; on any page pull-up is
					// then turned off until a pull-down restores BOTH.
					if (lastVisibleIndex == 1) {
						mPullRefreshListView.setVisibility(View.GONE);
						RelativeLayout nonelayout = (RelativeLayout)findViewById(R.id.RelativeLayout_none);
						nonelayout.setVisibility(View.VISIBLE);
					}
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Undo the pull-up increment so the next pull-up retries the same page, for
				// example 3 fails, drops to 2, then 3 is asked again.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			// Ends the refresh animation that a pull started.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * @Description: 下拉菜单栏的单击事件处理
	 */
	@SuppressLint("ResourceAsColor")
	private android.widget.AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
			// Handles a tap in the group popup: closes it, marks the tapped name and reloads from
			// page 1.
			menuWindow.dismiss();
				TextView iText1 = (TextView) convertView.findViewById(R.id.group_list_item_name);
				Power_id = iText1.getTag().toString(); //获取组的id
				iText1.setTextColor(R.color.group_color);
				
				//重载最新对应的组员信息
				lastVisibleIndex = 1;
				// Same reset as a pull-down, so the reload replaces the list instead of appending
				// to it.
				if (StudentListAdapter != null) {
					StudentListAdapter = null;
				}
				list = null;
				mPullRefreshListView.setMode(Mode.BOTH);
				new GetDataTask().execute(ONLINE);
		}
		
	};
}
