/*
 * Shows one member's project posts in a pull-to-refresh list, under a header with their icon, name
 * and job, and pages through them from the server or a local cache. findViewById reads the intent
 * extras and builds the header and title, and init starts loading page one. Pulling down resets
 * the page counter, and pulling up advances it. getJSONObject turns member_id and lastVisibleIndex
 * into a request, which GetDataTask sends encrypted or looks up offline, then decrypts and adds to
 * the adapter. While the screen is resumed, a broadcast carrying a post triggers sharing it.
 */
package com.example.smartcc_119;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.MyClassActivitysAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.share.BaiduShare;
import com.example.smartcc_119.utils.AES;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCCActivity extends BaseActivity implements View.OnClickListener {
	private Intent i;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;
	private ImageView head_icon;
	private TextView head_name;
	private TextView head_job;
	private View headView;
	RelativeLayout relativeLayout0 ;

	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;

	private List<ClassActivitysModel> list;
	private FinalBitmap fb;
	private Type type;

	private MyClassActivitysAdapter myClassActivitysAdapter;
	/**
	 * Page number sent as "n". It starts at 1, pull-up adds one, and a failed load takes one back.
	 */
	private int lastVisibleIndex; // 当前加载的页码

	// 传递过来的值
	private String icon;
	private String name;
	private String job;
	private String tp;
	private String member_id;
	private String member_background ;
	/**
	 * Gson target for a post's picture field, which is parsed as a JSON array of image URLs.
	 */
	private Type type1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Resets to page 1 so the first request fetches the first page.
		lastVisibleIndex = 1;
		customProDialog.showProDialog("正在加载...");
		new GetDataTask().execute(ONLINE);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.my_cc_activity);
	}

	@Override
	public void findViewById() {
		lastVisibleIndex = 1;
		// The anonymous TypeToken subclasses keep the generic element types, which Gson needs to
		// build typed lists.
		type1 = new TypeToken<List<String>>() {
		}.getType();
		fb = FinalBitmap.create(this);
		type = new TypeToken<LinkedList<ClassActivitysModel>>() {
		}.getType();
		i = getIntent();
		icon = i.getStringExtra("icon");
		name = i.getStringExtra("name");
		job = i.getStringExtra("job");
		tp = i.getStringExtra("type");
		member_background = i.getStringExtra("member_background"); 
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_cc_activity_lv);

		lv = mPullRefreshListView.getRefreshableView();
		lv.setSelector(android.R.color.transparent);

		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);

		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		rightBtn.setVisibility(View.INVISIBLE);

		title_tv = (TextView) findViewById(R.id.title_textview);

		headView = View.inflate(this, R.layout.head_cc, null);
		head_icon = (ImageView) headView.findViewById(R.id.head_cc_icon);
		head_name = (TextView) headView.findViewById(R.id.head_cc_title);
		head_job = (TextView) headView.findViewById(R.id.head_cc_job);
		relativeLayout0 = (RelativeLayout)headView.findViewById(R.id.relativeLayout0);
		fb.display(head_icon, icon);
		head_name.setText(name);
		// When the name equals this fixed label, the job line is blanked and member_id "0" is sent
		// instead of the intent's member_id.
		if ("官方发布".equals(name)) {
			head_job.setText("");
			member_id = "0";
		} else {
			head_job.setText(job);
			member_id = i.getStringExtra("member_id");
		}

		// Type "3" titles the screen with the member's name and loads their background only when
		// one is given. Other types take the title from the stored menu JSON.
		if (tp.equals("3")) {
			title_tv.setText(name);
			if(!"".equals(member_background) && member_background != null){
				fb.display(relativeLayout0, member_background);
			}
		} else {
			String menu_name = mSharedPreferences.getString("menu_name", getMenu_name());
			try {
				JSONArray array = new JSONArray(menu_name);

				// Uses the name of the entry whose menu_id is "2". The string resource is used
				// only when the resulting value is empty or null.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object0 = array.getJSONObject(i);
					if (object0.getString("menu_id").equals("2")) {
						menu_name = object0.getString("menu_name");
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if("".equals(menu_name) || menu_name == null){
				title_tv.setText(R.string.menu_three);
			}else{
				title_tv.setText(menu_name);
			}
		}

		// The header is added before any adapter is set, which older ListView versions require.
		lv.addHeaderView(headView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Dropping the adapter makes onPostExecute build a fresh one from page 1 instead
				// of appending to the old rows.
				lastVisibleIndex = 1;
				if (myClassActivitysAdapter != null)
					myClassActivitysAdapter = null;

				// Restores both directions, because an error response limits the list to pull-down
				// only.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				new GetDataTask().execute(ONLINE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastVisibleIndex++;
				new GetDataTask().execute(ONLINE);
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		// The plaintext request string is also the cache key for ExecSql, so online saving and
		// offline lookup match.
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getMyProject");
		msgObject.put("member_id", member_id);
		msgObject.put("my_member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("n", lastVisibleIndex);
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		// Registered in onResume and removed in onPause, so share broadcasts are handled only
		// while this screen is in front. From API 33 an export flag is required, and
		// RECEIVER_NOT_EXPORTED accepts only the app's own broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.SHERA_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 启动分享的监听
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterReceiver(receiver); // 移除分享的监听
		super.onPause();
	}

	private void share(ClassActivitysModel model) {
		BaiduShare bs = new BaiduShare(this);
		if (model.getPhone_pic_100() != null && !"".equals(model.getPhone_pic_100())) {
			// Only the first picture is shared, and a post without pictures is shared as text
			// only.
			List<String> piclist = gson.fromJson(model.getPhone_pic_100(), type1);
			bs.ShareImage(model.getProject_content(), "",
					MyApplication.getMember_info().getVersion_download(), piclist.get(0));
		} else {
			bs.ShareNoImage(model.getProject_content(), "",
					MyApplication.getMember_info().getVersion_download());
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the post as a Serializable extra named "model".
			ClassActivitysModel model = (ClassActivitysModel) intent.getExtras().getSerializable(
					"model");

			share(model);
		}
	};

	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Any argument other than ONLINE is returned unchanged as the raw response.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv,
					 request);

					// Online, posts "para=" plus the encrypted request. Offline, reads the
					// response cached under the same request. If either step throws, str stays
					// empty.
					if (isInternetPresent) {
						// 判断网络是否链接上
						try {
							str = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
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
				// Both server and cached responses are encrypted, so each one is decrypted here. A
				// "result" of "0" means success.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Only page 1 is cached, so offline loading can show the first page.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
					}
					list = gson.fromJson(json.getString("data"), type);

					// Later pages are appended to the existing adapter. After a pull-down or the
					// first load, a new adapter is built.
					if (myClassActivitysAdapter != null) {
						for (ClassActivitysModel Model : list) {
							myClassActivitysAdapter.addNewsItem(Model);
						}
						myClassActivitysAdapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
					} else {
						myClassActivitysAdapter = new MyClassActivitysAdapter(MyCCActivity.this,
								fb, list);
						lv.setAdapter(myClassActivitysAdapter);
					}
				} else {
					// On an error response the page steps back, for example from 3 to 2, pull-up
					// is turned off until the next pull-down, and the server's "msg" is shown.
					lastVisibleIndex--;
					customProDialog.dismiss();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					Toast.makeText(MyCCActivity.this, json.getString("msg"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Steps back after a parse or decrypt failure but never below page 1.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			// Runs on every path, so the dialog and the refresh spinner always close.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete(); // 刷新完成

			super.onPostExecute(result);
		}

	}

}
