/*
 * Shows the member's push notifications in a list that loads more when pulled up from the bottom.
 * The title comes from a menu list stored as JSON in the "data" preferences. onCreate takes the
 * first list from the NotificationBaseActivity base: an empty list sends message 1 to the handler,
 * which swaps in a placeholder view. Otherwise refreshnNewNotification builds the adapter or
 * updates it. A pull-up posts message 0, which calls getNotificationHistory and then always ends
 * the refresh animation.
 */
package com.example.smartcc_119;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.CCNotice_2Adapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovo.chat.NotificationBaseActivity;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCNoticeActivity_2 extends NotificationBaseActivity {

	private Button left_bt, right_bt;
	private TextView title_tv;
	private PullToRefreshListView mPullRefreshListView;
	private ListView cc_notice_list;

	private FinalBitmap fb;
	private CCNotice_2Adapter ccNoticeAdapter;
	private List<NotificationEntity> ccNoticeItems;

	/**
	 * Static and reassigned on every onCreate, so it holds the preferences of whichever instance
	 * was created last.
	 */
	public static SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccnotice_activity_2);

		fb = FinalBitmap.create(this);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);

		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);
		mSharedPreferences = getSharedPreferences("data",
				Activity.MODE_PRIVATE);
		// The default is the full menu JSON from getMenu_name. With no stored value, the lookup
		// below still finds menu_id "4" and yields the menu_five string.
		String str = mSharedPreferences.getString("menu_name", getMenu_name());

		try {
			// Takes the name of the first entry whose menu_id is "4". If no entry matches, or
			// parsing throws, str keeps the text it was read with.
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.getString("menu_id").equals("4")) {
					str = jsonObject.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An empty name falls back to the menu_five resource, which is the same text getMenu_name
		// stores under id "4".
		if (!"".equals(str) && !str.equals(null)) {
			title_tv.setText(str);
		} else {
			title_tv.setText(R.string.menu_five);
		}

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.cc_notice_list);
		// Only a pull from the end of the list fires a refresh, so onPullDownToRefresh is left
		// empty.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		cc_notice_list = mPullRefreshListView.getRefreshableView();

		left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// History loading goes through the handler, so it runs in handleMessage on
						// the thread that created the handler, the one that built the activity.
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);

					}
				});

		ccNoticeItems = getNotificationEntityList();
		// An empty first list shows the placeholder instead of an empty adapter.
		if (getNotificationEntityList().isEmpty()) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			refreshnNewNotification(getNotificationEntityList());
		}

	}

	@Override
	protected void refreshnNewNotification(
			List<NotificationEntity> notificationList) {
		// The first call creates the adapter and attaches it. Later calls give the new list to
		// that same adapter, so the ListView keeps one adapter.
		if (ccNoticeAdapter != null) {
			ccNoticeAdapter.setData(notificationList);

		} else {
			ccNoticeAdapter = new CCNotice_2Adapter(CCNoticeActivity_2.this, fb,
					notificationList);
			cc_notice_list.setAdapter(ccNoticeAdapter);
		}
	}

	@Override
	protected boolean isNotificaton() {
		return true;
	}

	/**
	 * Message codes: 0 loads history after a pull-up, and 1 shows the empty-state layout.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:

				// Both branches call onRefreshComplete; without it the pull indicator would stay
				// visible. A false result also shows a short toast.
				if (getNotificationHistory()) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					Toast.makeText(getApplicationContext(), "暂无数据",
							Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
				}
				break;

			case 1:
				// Hides the list and shows RelativeLayout_none_2 in its place.
				mPullRefreshListView.setVisibility(View.GONE);
				RelativeLayout RelativeLayout_none = (RelativeLayout) CCNoticeActivity_2.this
						.findViewById(R.id.RelativeLayout_none_2);
				RelativeLayout_none.setVisibility(View.VISIBLE);

				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the default menu as a JSON array of six objects, ids "0" to "5", mapped in order to
	 * menu_one through menu_six. For example, id "4" maps to menu_five. Returns null if any put
	 * throws.
	 */
	public String getMenu_name() {
		String str = null;
		try {
			JSONObject jsonObject0 = new JSONObject();
			jsonObject0.put("menu_id", "0");
			jsonObject0.put("menu_name", getResources().getString(R.string.menu_one));
			
			
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("menu_id", "1");
			jsonObject1.put("menu_name", getResources().getString(R.string.menu_two));
			
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("menu_id", "2");
			jsonObject2.put("menu_name", getResources().getString(R.string.menu_three));
			JSONObject jsonObject3 = new JSONObject();
			jsonObject3.put("menu_id", "3");
			jsonObject3.put("menu_name", getResources().getString(R.string.menu_four));
			JSONObject jsonObject4 = new JSONObject();
			jsonObject4.put("menu_id", "4");
			jsonObject4.put("menu_name", getResources().getString(R.string.menu_five));
			JSONObject jsonObject5 = new JSONObject();
			jsonObject5.put("menu_id", "5");
			jsonObject5.put("menu_name", getResources().getString(R.string.menu_six));
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonObject0);
			jsonArray.put(jsonObject1);
			jsonArray.put(jsonObject2);
			jsonArray.put(jsonObject3);
			jsonArray.put(jsonObject4);
			jsonArray.put(jsonObject5);
			str = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
}
