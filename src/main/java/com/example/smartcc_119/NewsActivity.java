/*
 * Shows a news list as a fragment: a banner gallery of top stories sits in the list header, and a
 * pull-to-refresh list holds paged items. Loading starts in onCreate, before any view exists. init
 * hands GetDataTask either a stored response or the ONLINE marker. The task fetches an
 * AES-encrypted reply, and onPostExecute decrypts it and fills both adapters. lastVisibleIndex is
 * the page number shared by the refresh callbacks, the request builder and the task: pulling down
 * resets it to 1 and rebuilds both adapters, while pulling up advances it and appends items.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.LBAdapter;
import com.example.smartcc_119.adapter.NewsActivityListAdapter;
import com.example.smartcc_119.custom.GalleryNavigator;
import com.example.smartcc_119.custom.MyGallery;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.fragment.FragmentBase;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.NewsItem;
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
public class NewsActivity extends FragmentBase implements OnClickListener,
		OnItemSelectedListener {
	private String TAG = ConnectionLog.makeTag(NewsActivity.class);
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	private LinearLayout listHeader;
	private MyGallery gallery;
	private LBAdapter lbAdapter;
	private GalleryNavigator galleryNavigator;
	private NewsActivityListAdapter newsListAdapter;

	private TextView mTitle, title_tv;

	private Button leftBtn;
	private Button rightBtn;

	private FinalBitmap fb;
	/**
	 * Stays -1 unless the constructor sets it; onSaveInstanceState writes it out.
	 */
	private int mNum = -1;
	private LinearLayout linear_layout;
	/**
	 * Filled only from the page-1 reply's "top_data" array; it drives the gallery, the caption
	 * text and the navigator dots.
	 */
	private List<NewsItem> newsListTop_data;
	private List<NewsItem> newsListData;
	private List<NewsItem> newsList_All;
	/**
	 * Generic list type that Gson needs to parse the JSON arrays into List<NewsItem>, since a
	 * plain class literal would lose the element type.
	 */
	private Type type;

	private SlidingMenu slidingMenu;

	/**
	 * Takes the sliding menu that the title's left button toggles, and retains the instance so
	 * these fields survive configuration changes.
	 */
	@SuppressLint("ValidFragment")
	public NewsActivity(int num, SlidingMenu slidingMenu) {
		super();
		mNum = num;
		this.slidingMenu = slidingMenu;
		setRetainInstance(true);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 将mNum值存档到outState中
		outState.putInt("mNewsActivity", mNum);
	}

	/**
	 * Page number sent as "n" in each request. It starts at 1 and moves up on pull-up, and it is
	 * rolled back when a load fails.
	 */
	private int lastVisibleIndex;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastVisibleIndex = 1;
		init();
	}

	private void init() {
		lastVisibleIndex = 1;
		try {
			String str = ExecSql.selectData(getJSONObject());
			// A non-empty stored response for page 1 is passed to the task and shown without a
			// network call; otherwise the ONLINE marker makes the task fetch.
			if (!"".equals(str) && str != null) {
				new GetDataTask().execute(str);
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
		linear_layout = (LinearLayout) inflater.inflate(
				R.layout.news_list_activity, null);
		findViewById();
		setListener();
		return linear_layout;
	}

	/**
	 * Creates the lists, the Gson parser, the banner header and the view references that
	 * onPostExecute writes into.
	 */
	private void findViewById() {
		fb = FinalBitmap.create(mContext);
		type = new TypeToken<List<NewsItem>>() {
		}.getType();
		gson = new Gson();
		newsList_All = new ArrayList<NewsItem>();
		newsListTop_data = new ArrayList<NewsItem>();
		newsListData = new ArrayList<NewsItem>();
		mPullRefreshListView = (PullToRefreshListView) linear_layout
				.findViewById(R.id.news_list);
		lv = mPullRefreshListView.getRefreshableView();
		leftBtn = (Button) linear_layout.findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.navi_fragment);
		rightBtn = (Button) linear_layout.findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv = (TextView) linear_layout.findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_one);
		listHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.news_list_activity_header, null);
		mTitle = (TextView) listHeader.findViewById(R.id.news_text);
		gallery = (MyGallery) listHeader.findViewById(R.id.news_gallery);
		galleryNavigator = (GalleryNavigator) listHeader
				.findViewById(R.id.galleryNavigator1);
		// The header is added here, before onPostExecute sets any adapter, which older ListView
		// versions require.
		lv.addHeaderView(listHeader);
		// BOTH enables pull-down and pull-up; a failed load later narrows this to PULL_FROM_START.
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	private void setListener() {
		leftBtn.setOnClickListener(this);
		gallery.setOnItemSelectedListener(this);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				lastVisibleIndex = 1;
				// Nulling the adapters makes the next successful reply build fresh ones instead of
				// appending to old data; auto-slide stops because the banner adapter is being
				// replaced.
				if (lbAdapter != null) {
					lbAdapter = null;
					gallery.cancelAutoSlide();
				}
				if (newsListAdapter != null) {
					newsListAdapter = null;
				}
				newsListTop_data.clear();
				newsListData.clear();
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
				TextView tv = (TextView) view
						.findViewById(R.id.news_list_item_txt1);
				// Rows without this TextView are ignored; item rows carry the news id in that
				// view's tag.
				if (tv != null) {
					bundle.putString("news_id", (String) tv.getTag());
					Jump_intent(NewsInfoActivity.class, bundle);
				}
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getNewsList");
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	private void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(mContext, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			slidingMenu.toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The modulo folds any gallery position into the top-story range: with 3 top items,
		// position 7 selects item 1.
		mTitle.setText(newsListTop_data.get(position
				% newsListTop_data.size()).getNews_title());
		galleryNavigator.setPosition(position % newsListTop_data.size());
		galleryNavigator.invalidate();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onResume() {
		// Only after the banner has been built: restarts sliding, which onPause stopped, and jumps
		// back to the first banner.
		if (lbAdapter != null) {
			gallery.startAutoSlide();
			if (newsListTop_data != null) {
				gallery.setSelection(0);
			}
			lbAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops the banner timer while the fragment is not visible.
		if (lbAdapter != null)
			gallery.cancelAutoSlide();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases the banner adapter and stops sliding before the fragment goes away.
		if (lbAdapter != null) {
			lbAdapter.distory();
			gallery.cancelAutoSlide();
			lbAdapter = null;
		}
		super.onDestroy();
	}

	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * Set only on the ONLINE path; onPostExecute uses it as the key when storing page 1.
		 */
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// Any other argument is a stored reply and is returned unchanged for decryption.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					// With no connection, the stored reply for the same request JSON is used
					// instead. Any thrown error leaves str empty.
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
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Only page 1 stores the raw encrypted reply and replaces the top stories;
					// later pages leave the banner alone.
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);
						newsListTop_data = gson.fromJson(
								json.getString("top_data"), type);
					}
					newsListData = gson.fromJson(json.getString("data"), type);
					// The banner is built once per refresh cycle: it sets the adapter, starts
					// sliding, sizes the navigator dots and wires banner clicks.
					if (lbAdapter == null) {
						lbAdapter = new LBAdapter(mContext, newsListTop_data);
						gallery.setAdapter(lbAdapter);
						gallery.startAutoSlide();
						galleryNavigator.setSize(newsListTop_data.size());
						galleryNavigator.setPaints(Color.BLUE, Color.WHITE);
						// 广告栏添加监听器
						gallery.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Banner items carry their news id as the poster image's tag.
								ImageView img = (ImageView) view
										.findViewById(R.id.posterimageView1);
								bundle.putString("news_id", img.getTag()
										.toString());
								Jump_intent(NewsInfoActivity.class, bundle);
							}
						});
						lbAdapter.notifyDataSetChanged();
					}
					// An existing adapter gets the new page appended item by item; the first page
					// instead becomes the adapter's initial data.
					if (newsListAdapter != null) {
						if (newsListData != null && newsListData.size() > 0) {
							for (NewsItem model : newsListData) {
								newsListAdapter.addNewItem(model);
							}
							newsListAdapter.notifyDataSetChanged();
						}
					} else {
						newsListAdapter = new NewsActivityListAdapter(mContext,
								fb, newsListData);
						lv.setAdapter(newsListAdapter);
					}
					customProDialog.dismiss();
				}else{
					// A non-"0" result undoes the page advance, e.g. from 3 back to 2. It shows
					// the server's "msg" and turns off pull-up until the next pull-down restores
					// BOTH.
					lastVisibleIndex = lastVisibleIndex - 1;
					customProDialog.dismiss();
					Toast.makeText(mContext, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After an exception the page is rolled back, but never below 1.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex = lastVisibleIndex - 1;
				}
				customProDialog.dismiss();
			}
			// Runs on every path so the pull-to-refresh spinner always stops.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
