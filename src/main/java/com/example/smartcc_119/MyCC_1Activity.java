/*
 * Shows a pull-to-refresh, paged list of project posts for one member, or official posts when the
 * name is "官方发布", under a header with that member's icon, name and job. GetDataTask builds the
 * request with getJSONObject and encrypts it. It then posts it, or replays a cached reply when
 * offline, decrypts the reply, caches page one and fills or extends the adapter. lastVisibleIndex
 * is the shared page counter: pull-down resets it to 1, pull-up increments it, and a failed load
 * rolls it back. A receiver, live only between onResume and onPause, shares a post that arrives in
 * a broadcast.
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

import com.example.smartcc_119.adapter.MyClass_1ActivitysAdapter;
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

public class MyCC_1Activity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private FinalBitmap fb;
	private List<ClassActivitysModel> list;
	private ListView lv;
	/**
	 * Page number sent as "n"; starts at 1.
	 */
	private int lastVisibleIndex;
	private Intent i;
	private TextView head_name, head_job, title_tv;
	private ImageView head_icon;
	private String icon, name, job, tp, member_id;
	private Button leftBtn;
	private Button rightBtn;
	/**
	 * Null means the next successful load builds a fresh adapter holding only that page; non-null
	 * means the next page is appended.
	 */
	private MyClass_1ActivitysAdapter MyClass_1ActivitysAdapter;
	RelativeLayout relativeLayout0;
	private String member_background;
	private View headView;
	private Type type;
	/**
	 * Decodes the JSON list of picture URLs used by share.
	 */
	private Type type1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The loading dialog shown here is dismissed in onPostExecute on every path.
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
		type1 = new TypeToken<List<String>>() {
		}.getType();
		fb = FinalBitmap.create(this);
		type = new TypeToken<LinkedList<ClassActivitysModel>>() {
		}.getType();
		// 获取跳转传过来的intent
		i = getIntent();

		// 获取成员头像
		icon = i.getStringExtra("icon");
		// 获取成员姓名
		name = i.getStringExtra("name");
		// 获取成员职称
		job = i.getStringExtra("job");
		tp = i.getStringExtra("type");
		member_background = i.getStringExtra("member_background");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_cc_activity_lv);
		lv = mPullRefreshListView.getRefreshableView();

		// 设置点击无背景色
		lv.setSelector(android.R.color.transparent);
		// 标题中返回按钮
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		// 标题中发布按钮
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		// 标题中文本框
		title_tv = (TextView) findViewById(R.id.title_textview);
		// 头部布局
		headView = View.inflate(this, R.layout.head_cc, null);
		// 头部头像
		head_icon = (ImageView) headView.findViewById(R.id.head_cc_icon);
		// 头部姓名
		head_name = (TextView) headView.findViewById(R.id.head_cc_title);
		// 头部职称
		head_job = (TextView) headView.findViewById(R.id.head_cc_job);
		relativeLayout0 = (RelativeLayout) headView
				.findViewById(R.id.relativeLayout0);
		// 加载头像图片
		fb.display(head_icon, icon);
		// 加载头部姓名
		head_name.setText(name);

		// Official posts use member_id "0" and a blank job line; any other name takes member_id
		// from the intent.
		if ("官方发布".equals(name)) {
			head_job.setText("");
			member_id = "0";
		} else {
			// 添加职称
			head_job.setText(job);
			member_id = i.getStringExtra("member_id");
		}
		// Type "3" titles the page with the member's name and shows the optional background image.
		// Other types take the title from the stored menu JSON, using the entry whose menu_id is
		// "2".
		if (tp.equals("3")) {
			// 标题显示成员姓名
			title_tv.setText(name);
			if (!"".equals(member_background)
					&& member_background != null) {
				fb.display(relativeLayout0, member_background);
			}
		} else {
			// Falls back to getMenu_name() when no preference is stored; if parsing throws,
			// menu_name keeps the value read here.
			String menu_name = mSharedPreferences.getString("menu_name",
					getMenu_name());
			try {
				JSONArray jArray = new JSONArray(menu_name);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jSon = jArray.getJSONObject(i);
					if (jSon.getString("menu_id").equals("2")) {
						menu_name = jSon.getString("menu_name");
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty name falls back to the menu_three string resource.
			if (!"".equals(menu_name) && !menu_name.equals(null)) {
				title_tv.setText(menu_name);
			} else {
				title_tv.setText(R.string.menu_three);
			}
		}
		// The header is added before any adapter is set, because setAdapter only happens later in
		// onPostExecute.
		lv.addHeaderView(headView);

		// BOTH enables pull-down to reload and pull-up to load the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset to page 1 and drop the adapter so the reply replaces the list instead of
				// being appended to it.
				lastVisibleIndex = 1;
				if (MyClass_1ActivitysAdapter != null) {
					MyClass_1ActivitysAdapter = null;
				}
				// Restores pull-up, which a failed load turns off by switching to PULL_FROM_START.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				new GetDataTask().execute(ONLINE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// After page 2, this asks for page 3; if that load fails, onPostExecute sets the
				// counter back to 2.
				lastVisibleIndex = lastVisibleIndex + 1;
				new GetDataTask().execute(ONLINE);
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		// 接口参数
		msgObject.put("action", "getMyProject");
		msgObject.put("member_id", member_id);
		msgObject.put("my_member_id", MyApplication.getMember_info()
				.getMember_id());
		msgObject.put("n", lastVisibleIndex);
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
	}

	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String responseData = "";
			// Only ONLINE builds and sends a request; any other argument is passed through as an
			// already-encrypted reply.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					// Offline, the cache is looked up by the plain request JSON, the same key
					// onPostExecute stores under. A network error leaves responseData empty, so
					// decryption or parsing fails later and takes the error path.
					if (isInternetPresent) {
						try {
							responseData = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						responseData = ExecSql.selectData(request);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				responseData = params[0];
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is decrypted before parsing; result "0" means success.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject jsonObject1 = new JSONObject(str);
				String s_result = jsonObject1.getString("result");
				if ("0".equals(s_result)) {
					// Only page one is cached, so offline mode can only replay the first page.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
					}
					list = gson.fromJson(jsonObject1.getString("data"), type);
					if (null != MyClass_1ActivitysAdapter) {
						for (ClassActivitysModel new_list : list) {
							MyClass_1ActivitysAdapter.addNewsItem(new_list);
						}
						MyClass_1ActivitysAdapter.notifyDataSetChanged();
					} else {
						MyClass_1ActivitysAdapter = new MyClass_1ActivitysAdapter(
								MyCC_1Activity.this, fb, list);
						lv.setAdapter(MyClass_1ActivitysAdapter);
					}
				} else {
					// On a non-success reply, roll the page back, stop the spinner and allow only
					// pull-down until a reload. The server's msg is shown as a toast.
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					Toast.makeText(MyCC_1Activity.this,
							jsonObject1.getString("msg"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				// Any exception, including an empty or undecryptable reply, also rolls the page
				// back.
				e.printStackTrace();
				lastVisibleIndex = lastVisibleIndex - 1;
				customProDialog.dismiss();
			}
			// Runs on every path, so the refresh spinner always stops.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		IntentFilter intenfilter = new IntentFilter();
		intenfilter.addAction(Constants.SHERA_ACTION);
		// From API 33 the NOT_EXPORTED flag limits the receiver to broadcasts sent by this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intenfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intenfilter);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so shares are handled only while this screen is
		// in the foreground.
		unregisterReceiver(receiver);
		super.onPause();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a Serializable ClassActivitysModel under the "model" extra.
			ClassActivitysModel model = (ClassActivitysModel) intent.getExtras()
					.getSerializable("model");
			share(model);
		}
	};

	private void share(ClassActivitysModel model) {
		BaiduShare bs = new BaiduShare(this);
		// 判断是否有图片，如果有带图分享，没有就直接分享
		if (model.getPhone_pic_100() != null
				&& !"".equals(model.getPhone_pic_100())) {
			List<String> piclist = gson.fromJson(model.getPhone_pic_100(),
					type1);
			bs.ShareImage(model.getProject_content(), "", MyApplication
					.getMember_info().getVersion_download(), piclist.get(0));
		} else {
			bs.ShareNoImage(model.getProject_content(), "", MyApplication
					.getMember_info().getVersion_download());
		}
	}
}
