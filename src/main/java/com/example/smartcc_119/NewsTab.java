/*
 * Shows one news tab as a paged pull-to-refresh list. The tab id and name come from the launching
 * intent. GetDataTask builds a JSON request with the tab, the member and the page number, then
 * encrypts and posts it, or reads a cached response when offline. It then decrypts the reply and
 * feeds NewsTabManager, whose list backs the adapter. Pulling down restarts at page 1, pulling up
 * asks for the next page, and tapping a row opens the item in NewsImage or NewsWebView depending
 * on its news type.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.NewsListAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.manager.NewsTabManager;
import com.example.smartcc_119.model.NewsModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsTab extends BaseActivityNew implements View.OnClickListener,
		CollectionActvity.OnTabActivityResultListener {

	/**
	 * Page number sent to the server as "n"; it starts at 1, grows by one on each pull-up and is
	 * rolled back when a page fails to load.
	 */
	private int lastVisibleIndex;
	private String tab_id;
	private String tab_name;

	private List<NewsModel> newsListData;
	private NewsListAdapter newsListAdapter;

	private Type type;

	private FinalBitmap fb;

	/**
	 * Written to the saved state under "mNewsActivity"; nothing in this class changes it from -1.
	 */
	private int mNum = -1;

	private DisplayMetrics localDisplayMetrics;
	private float screenWidth;
	private float imageHeight;
	private float imageAspectRatio = 0.625f;

	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;

	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;

	private static SlidingMenu slidingMenu;
	private boolean isScrolling = false;
	private android.widget.RelativeLayout.LayoutParams param;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		lastVisibleIndex = 1;
		init();

	}

	/**
	 * Restarts paging at page 1 and starts an online load; getJSONObject reads tab_id, which
	 * findViewById fills from the intent, so the request carries a tab only after that has run.
	 */
	private void init() {
		lastVisibleIndex = 1;
		try {
			ExecSql.selectData(getJSONObject());
			new GetDataTask().execute(ONLINE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mNewsActivity", mNum);
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	/**
	 * Builds the plaintext request; the same string is encrypted for the network and also serves
	 * as the cache key in ExecSql, so changing any field changes which cached response matches.
	 */
	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getNewsByTab");
		msgObject.put("tab_id", tab_id);
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	// 已填充适配器时采用notify刷新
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
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_btn:
			Intent i = new Intent(this, CollectionActvity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.news_tab_list_activity);
	}

	@Override
	public void findViewById() {
		// tab_id goes into every request and tab_name becomes the title; both are null when the
		// intent lacks them.
		tab_id = getIntent().getStringExtra("tab_id");
		tab_name = getIntent().getStringExtra("tab_name");
		// ///////////////////ActionBar相关控件定义////////////////////////////
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);

		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(tab_name);
		// 列表相关
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.news_list);
		// BOTH enables pull-down refresh and pull-up paging; a refused load later narrows it to
		// PULL_FROM_START.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		lv = mPullRefreshListView.getRefreshableView();

		// The captured generic type lets Gson parse the "data" array into a List of NewsModel.
		type = new TypeToken<List<NewsModel>>() {
		}.getType();
		gson = new Gson();
		fb = FinalBitmap.create(this);
		newsListData = new ArrayList<NewsModel>();
		localDisplayMetrics = getResources().getDisplayMetrics();
		screenWidth = localDisplayMetrics.widthPixels;
		// Image height follows the screen width at a 0.625 ratio, e.g. a 720 px wide screen gives
		// 450 px.
		imageHeight = screenWidth * imageAspectRatio;
		param = new android.widget.RelativeLayout.LayoutParams((int) screenWidth, (int) imageHeight);
	}

	@Override
	public void setListener() {
		// ///////////////////ActionBar相关控件监听////////////////////////////
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Dropping the adapter makes the next successful load create a fresh one and set
				// it on the list; clearing both the local list and NewsTabManager empties the
				// shown data before page 1 arrives.
				lastVisibleIndex = 1;
				if (newsListAdapter != null) {
					newsListAdapter = null;
				}
				newsListData.clear();
				NewsTabManager.clearNews();

				// 设置列表为可加载更多状态
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				new GetDataTask().execute(ONLINE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page; onPostExecute undoes this increment if the request
				// fails.
				lastVisibleIndex++;
				new GetDataTask().execute(ONLINE);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉头部，位置需减一
				NewsModel newModle = (NewsModel) newsListAdapter.getItem(position - 1);
				// Types "0" and "2" open NewsImage with id and type, "1" opens the URL in
				// NewsWebView under the "news" extra, and any other type does nothing.
				if (newModle.getNews_type().equals("0") || newModle.getNews_type().equals("2")) {
					Intent i = new Intent(NewsTab.this, NewsImage.class);
					i.putExtra("news_id", newModle.getNews_id());
					i.putExtra("news_type", newModle.getNews_type());
					startActivity(i);
				} else if (newModle.getNews_type().equals("1")) {
					Intent i = new Intent(NewsTab.this, NewsWebView.class);
					i.putExtra("news", newModle.getNews_url());
					startActivity(i);
				}

			}

		});
	}

	class GetDataTask extends AsyncTask<String, String, String> {

		/**
		 * Plaintext request of this run, kept so onPostExecute can store the response under the
		 * same key.
		 */
		String request;

		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty when a step throws, since every exception here is only logged.
			String result = "";

			if (ONLINE.equals(params[0])) {
				try {
					String para;

					request = getJSONObject();
					para = "para=" + AES.encrypt(Constants.key, Constants.iv, request); // AES加密请求参数
					// Online, the encrypted form body is posted; offline, the response cached for
					// this exact request string is returned instead, so it is handled the same way
					// as a network reply.
					if (isInternetPresent) {
						try {
							result = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}

					} else {
						result = ExecSql.selectData(request);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other argument is taken as a ready response and passed straight to
				// onPostExecute.
				result = params[0];
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Both network and cached replies are still encrypted, so they are decrypted
				// before parsing; a result of "0" means success.
				String str_result = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str_result);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {

					if (lastVisibleIndex == 1) {

						// Only page 1 is cached, stored encrypted under the plaintext request, and
						// it replaces NewsTabManager's contents via init; later pages are appended
						// item by item.
						ExecSql.insertData(request, result);

						newsListData = gson.fromJson(json.getString("data"), type);

						NewsTabManager.init(newsListData);
					} else {

						newsListData = gson.fromJson(json.getString("data"), type);
						if ((newsListData != null) && (newsListData.size() > 0)) {
							for (NewsModel model : newsListData) {
								NewsTabManager.addNewsEntity(model);
							}
						}

					}
					// The adapter reads NewsTabManager.getNewsList(), not newsListData, so later
					// pages show up through notifyDataSetChanged without rebinding.
					if (newsListAdapter == null) {// 没有预加载的情况下
						newsListAdapter = new NewsListAdapter(NewsTab.this, fb, NewsTabManager.getNewsList());
						lv.setAdapter(newsListAdapter);
					} else {
						// 预加载情况下，列表已加载

						newsListAdapter.notifyDataSetChanged();
					}

					customProDialog.dismiss();

				} else {
					// A server refusal rolls the page back (a pull-up from page 3 to 4 returns to
					// 3), shows the server message and disables pull-up until the next pull-down
					// restores BOTH.
					lastVisibleIndex--;
					customProDialog.dismiss();
					Toast.makeText(NewsTab.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			} catch (Exception e) {

				e.printStackTrace();
				// Decryption or parsing failures roll back only pages above 1, so on this path the
				// number never drops below 1.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			// Runs on every path so the dialog closes and the pull header stops spinning.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);

		}

	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent intent) {

	}

}
