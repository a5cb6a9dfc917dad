/*
 * Shows the member's collected news in a pull-to-refresh list activity. The base activity's
 * setContentView, findViewById and setListener overrides build the screen. GetDataTask loads pages
 * the same way as the news fragment: it encrypts a request JSON, posts it or reads a stored reply
 * when offline, then decrypts the reply. Items are kept in NewsCollectManager, and the list
 * adapter is built on that manager's list. lastVisibleIndex is the page number the refresh
 * callbacks change and the task reads. Pull-down clears the manager and the adapter, and pull-up
 * appends the next page.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.CollectionActvity.OnTabActivityResultListener;
import com.example.smartcc_119.adapter.NewsListAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.manager.NewsCollectManager;
import com.example.smartcc_119.model.NewsModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsCollect extends BaseActivityNew implements OnClickListener,
		OnTabActivityResultListener {
	private static SlidingMenu slidingMenu;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;
	private DisplayMetrics localDisplayMetrics;
	private RelativeLayout.LayoutParams param;
	private float width;
	private float height;
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	private FinalBitmap fb;
	private NewsListAdapter newsListAdapter;
	private List<NewsModel> newsListData;
	private Type type;
	private int mNum = -1;
	/**
	 * Page number sent as "n"; reset to 1 on start and on pull-down, and rolled back when a load
	 * fails.
	 */
	private int lastVisibleIndex;
	/**
	 * Height-to-width ratio for the large image, used in findViewById.
	 */
	private float aspectRatio = 0.625f;// 大图显示比例
	private boolean isScrolling = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastVisibleIndex = 1;
		init();
	}

	private void init() {
		lastVisibleIndex = 1;
		try {
			ExecSql.selectData(getJSONObject());
			new GetDataTask().execute(ONLINE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 将mNum值存档到outState中
		outState.putInt("mNewsActivity", mNum);
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "CollectNewsList");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	@Override
	public void onResume() {
		if (newsListAdapter != null) {
			newsListAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
		// The right title button opens the collection screen.
		switch (v.getId()) {
		case R.id.title_left_btn:
			slidingMenu.toggle();
			break;
		case R.id.title_right_btn:
			Intent i = new Intent(this,CollectionActvity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.news_coolect_list_activity);
	}

	@Override
	public void findViewById() {
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.navi_fragment);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		// The saved menu list is a JSON array; the title is the name of the entry whose menu_id is
		// "0".
		String menu_name = mSharedPreferences.getString("menu_name",getMenu_name());
		try {
			JSONArray array = new JSONArray(menu_name);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object0 = array.getJSONObject(i);
				if (object0.getString("menu_id").equals("0")) {
					menu_name = object0.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Falls back to the built-in title string when no name was found.
		if (!"".equals(menu_name) && !menu_name.equals(null)) {
			title_tv.setText(menu_name);
		} else {
			title_tv.setText(R.string.menu_one);
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.news_list);
		// BOTH enables pull-down refresh and pull-up paging; a failed load narrows it to
		// PULL_FROM_START.
		mPullRefreshListView.setMode(Mode.BOTH);
		lv = mPullRefreshListView.getRefreshableView();
		type = new TypeToken<List<NewsModel>>() {
		}.getType();
		gson = new Gson();
		fb = FinalBitmap.create(this);
		newsListData = new ArrayList<NewsModel>();
		// 设置大图显示比例及大小
		localDisplayMetrics = getResources().getDisplayMetrics();
		// Height follows the screen width at the aspect ratio: a 1080 px wide screen gives 1080 ×
		// 0.625 = 675 px.
		width = localDisplayMetrics.widthPixels;
		height = width * aspectRatio;
		param = new RelativeLayout.LayoutParams((int) width, (int) height);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				lastVisibleIndex = 1;
				// Clearing both the adapter and the manager makes the next page-1 reply start a
				// fresh adapter over fresh data.
				if (newsListAdapter != null) {
					newsListAdapter = null;
				}
				newsListData.clear();
				NewsCollectManager.clearNews();
				mPullRefreshListView.setMode(Mode.BOTH);
				new GetDataTask().execute(ONLINE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				lastVisibleIndex = lastVisibleIndex + 1;
				new GetDataTask().execute(ONLINE);
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is shifted down by one before the adapter lookup, so list position
				// 1 reads item 0.
				NewsModel newModle = (NewsModel) newsListAdapter
						.getItem(position - 1);
				// Types "0" and "2" open the image view with id and type, "1" opens the web view
				// with the news URL, and any other type does nothing.
				if (newModle.getNews_type().equals("0")
						|| newModle.getNews_type().equals("2")) {
					Intent i = new Intent(NewsCollect.this, NewsImage.class);
					i.putExtra("news_id", newModle.getNews_id());
					i.putExtra("news_type", newModle.getNews_type());
					startActivity(i);
				} else if (newModle.getNews_type().equals("1")) {
					Intent i = new Intent(NewsCollect.this, NewsWebView.class);
					i.putExtra("news", newModle.getNews_url());
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
	}

	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog before every load; onPostExecute dismisses it on every
			// path.
			customProDialog.showProDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Any argument other than the ONLINE marker is treated as a stored reply and returned
			// unchanged.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					// Without a connection, the stored reply for the same request JSON is read;
					// any thrown error leaves str empty.
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// 加载本地数据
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
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Page 1 stores the raw encrypted reply under the request JSON and
					// re-initialises the manager; later pages append each parsed item to it.
					if (lastVisibleIndex == 1) {
						// 插入本地数据
						ExecSql.insertData(request, result);
						newsListData = gson.fromJson(json.getString("data"),
								type);
						NewsCollectManager.init(newsListData);
					} else {
						newsListData = gson.fromJson(json.getString("data"),
								type);
						if (newsListData != null && newsListData.size() > 0) {
							for (NewsModel model : newsListData) {
								NewsCollectManager.addNewsEntity(model);
							}
						}
					}
					// Once the adapter exists, it is only notified, because new items go into
					// NewsCollectManager rather than the adapter.
					if (newsListAdapter != null) {
						newsListAdapter.notifyDataSetChanged();
					} else {
						newsListAdapter = new NewsListAdapter(NewsCollect.this,
								fb,NewsCollectManager.getNewsList());
						lv.setAdapter(newsListAdapter);
					}
					customProDialog.dismiss();
				}else{
					// A non-"0" result undoes the page advance, shows the server's "msg" and
					// disables pull-up until a pull-down sets BOTH again.
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					Toast.makeText(NewsCollect.this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception rolls the page back only when it is above 1, so the page number
				// never drops below 1.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex = lastVisibleIndex - 1;
				}
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			// Always ends the refresh animation, whether the load succeeded, was refused or threw.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
