/*
 * Shows a paged list of CCModel items from a server, with pull-down to reload and pull-up to load
 * the next page. On creation it builds a getActiveList request for page 1. If ExecSql holds a
 * stored response for that exact request string, that response is handed to GetDataTask; otherwise
 * the task posts an AES-encrypted request. GetDataTask decrypts the reply, checks that result is
 * "0", stores page 1 and either appends to the adapter or creates one. lastVisibleIndex is the
 * page number shared by the listeners, getJSONObject and the task.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.CCAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.fragment.FragmentBase;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.CCModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CCActivity extends FragmentBase implements
		View.OnClickListener{
	/**
	 * Static, so every instance shares the menu most recently passed to the constructor or
	 * newInstance; onClick toggles it.
	 */
	private static SlidingMenu slidingMenu;
	private String TAG = ConnectionLog.makeTag(NewsActivity.class);
	private FinalBitmap fb;
	private LinearLayout linear_layout;
	private List<CCModel> list;
	private CCAdapter ccAdapter;
	private TextView title_tv;
	private ListView lv;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page number sent as "n"; 1 means the first page, pull-up raises it and a failed response
	 * lowers it again.
	 */
	private int lastVisibleIndex;
	private int mNum = -1;
	private Button leftBtn, rightBtn;
	private Type type;

	public CCActivity() {
	}

	@SuppressLint("ValidFragment")
	public CCActivity(int num, SlidingMenu slidingMenu) {
		mNum = num;
		CCActivity.slidingMenu = slidingMenu;
		setRetainInstance(true);
	}

	public static CCActivity newInstance(int num, SlidingMenu slidingMenu) {
		CCActivity f = new CCActivity();
		Bundle args = new Bundle();
		args.putInt("mNewsActivity", num);
		CCActivity.slidingMenu = slidingMenu;
		f.setArguments(args);
		System.out.println("newInstance");
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mNewsActivity", mNum);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastVisibleIndex = 1;
		// Falls back to 1 when the fragment was created without arguments.
		mNum = getArguments() != null ? getArguments().getInt("mNewsActivity")
				: 1;
		init();
	}

	private void init() {
		lastVisibleIndex = 1;
		String request;
		try {
			request = ExecSql.selectData(getJSONObject());
			// A non-empty stored string is passed as the task parameter, and doInBackground
			// returns it unchanged; only ONLINE makes the task build and send a fresh request.
			if(!"".equals(request) && request != null){
				new GetDataTask().execute(request);
			}else{
				new GetDataTask().execute(ONLINE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		linear_layout = (LinearLayout) inflater.inflate(R.layout.cc_activity,
				container, false);
		findViewById();
		setListener();
		return linear_layout;
	}

	private void findViewById() {
		fb = FinalBitmap.create(mContext);
		// A TypeToken keeps the generic element type so Gson can build a List<CCModel> rather than
		// raw maps.
		type = new TypeToken<List<CCModel>>(){}.getType();
		gson = new Gson();
        mPullRefreshListView = (PullToRefreshListView) linear_layout
				.findViewById(R.id.cc_activity_listView);
		lv = mPullRefreshListView.getRefreshableView();
		
		leftBtn = (Button) linear_layout.findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.navi_fragment);
		rightBtn = (Button) linear_layout.findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv = (TextView) linear_layout.findViewById(R.id.title_textview);
		// The preference holds a JSON array; the entry with menu_id "1" supplies the title. If
		// parsing fails or nothing matches, the raw preference string is left in menu_name.
		String menu_name = mSharedPreferences.getString("menu_name", getMenu_name());
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(menu_name);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.getString("menu_id").equals("1")) {
					menu_name = jsonObj.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(!"".equals(menu_name) && !menu_name.equals(null)){
			title_tv.setText(menu_name);
		}else{
			title_tv.setText(R.string.menu_two);
		}
		// Both pull directions start enabled; a server error later narrows this to
		// PULL_FROM_START.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
	}

	private void setListener() {
		leftBtn.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 and dropping the adapter makes onPostExecute create a new
				// adapter, replacing the list instead of appending to it.
				lastVisibleIndex = 1;
				if (ccAdapter != null) {
					ccAdapter = null;
				}
				// Turns pull-up back on in case an earlier server error disabled it.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				new GetDataTask().execute(ONLINE);
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page, e.g. 2 to 3; onPostExecute steps it back if the reply
				// cannot be handled.
				lastVisibleIndex++;
				new GetDataTask().execute(ONLINE);

			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Relies on the row's title TextView carrying its CCModel as a tag.
				TextView txt = (TextView)arg1.findViewById(R.id.cc_activity_item_title);
				CCModel item = (CCModel)txt.getTag();
				Intent intent = new Intent(getActivity(),
						CC_InfoActivity.class);
				intent.putExtra("meet_id", item.getMeet_id());
				startActivity(intent);
			}

		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		// Produces e.g. {"action":"getActiveList","user_id":...,"n":2}; the same string is used as
		// the ExecSql lookup key.
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getActiveList");
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * Set only on the ONLINE path, so onPostExecute can store the reply under the request that
		 * produced it.
		 */
		String request;
		@Override
		protected void onPreExecute() {
			// 检查网络是否连接
			isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent) {
				customDialog.showDialog("提示", "请检查网络！",
						"确定", "取消", true);
				customDialog.getSureBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							}
						});
				customDialog.getCancelBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					// Sent as the form field para, holding the request JSON encrypted with
					// Constants.key and Constants.iv.
					String data = "para="
							+ AES.encrypt(Constants.key,
									Constants.iv, request);
					if (isInternetPresent) {
						try {
							result = Network_connection.postUrlData(
									Constants.new_url, data);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// Without a connection, falls back to the reply stored for this same
						// request.
						result = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other parameter is treated as reply text that has already been fetched.
				result = params[0];
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Network and stored replies are both ciphertext, so both are decrypted before
				// parsing.
				String code_result = AES.decrypt(Constants.key,
						Constants.iv, result);
				JSONObject jsonObject = new JSONObject(code_result);
				String s_result = jsonObject.getString("result");
				if("0".equals(s_result)){
					// Only the first page is stored, as the still-encrypted reply.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
					}
					list = gson.fromJson(jsonObject.getString("data"), type);
					// An existing adapter means a later page is being loaded, so items are
					// appended; a null adapter, on first load or after pull-down, gets a new one.
					if (ccAdapter != null) {
						for (CCModel siyuanQueItem : list) {
							ccAdapter.addNewsItem(siyuanQueItem);
						}
						ccAdapter.notifyDataSetChanged();
					} else {
						customProDialog.dismiss();
						ccAdapter = new CCAdapter(getActivity(),fb, list);
						lv.setAdapter(ccAdapter);
					}
				}else{
					customProDialog.dismiss();
					Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
					// After an error reply only pull-down stays enabled, until a pull-down sets
					// BOTH again.
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in decrypting, parsing or reading keys rolls the page back, e.g. 3
				// to 2, so the next pull-up asks for the same page; it never drops below 1.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			// Runs on every path, so the progress dialog and the refresh spinner always end.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			// Toggles the shared static menu.
			slidingMenu.toggle();
			break;
		}
	}
}
