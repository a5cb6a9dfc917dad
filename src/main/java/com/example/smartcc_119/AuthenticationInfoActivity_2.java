/*
 * Lists push notification entities in a pull-to-refresh view, using the list and history lookups
 * of NotificationBaseActivity. onCreate loads the current entities and either shows them through
 * refreshnNewNotification or posts message 1 so the handler shows the empty layout. Pulling up
 * from the end posts message 0, whose handler calls getNotificationHistory and then ends the
 * refresh indicator.
 */
package com.example.smartcc_119;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcc_119.adapter.AuthenticationInfo_2Adapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovo.chat.NotificationBaseActivity;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AuthenticationInfoActivity_2 extends NotificationBaseActivity {

	private ListView authentication_info_list;
	private List<NotificationEntity> feedDatas;
	private FinalBitmap fb;
	private AuthenticationInfo_2Adapter authenticationInfoAdapter;

	private PullToRefreshListView mPullRefreshListView;

	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_info_activity_2);
		fb = FinalBitmap.create(this);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);
		title_tv.setText(R.string.menu_five_child_two);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.authentication_info_list);
		// Only pulling up from the end is enabled, and the pull-up handler is the only one that
		// does any work.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		authentication_info_list = mPullRefreshListView.getRefreshableView();
		
		left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}

		});
		// An empty list sends message 1 instead of building the adapter, so
		// authenticationInfoAdapter stays null until refreshnNewNotification is next called.
		feedDatas = getNotificationEntityList();
		if(feedDatas.isEmpty()) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else {
			refreshnNewNotification(feedDatas);
		}
	}
	
	
	/**
	 * Created with the activity on its thread, so view changes run there: message 0 loads history
	 * and ends the pull, and message 1 swaps the list for the empty layout.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				getNotificationHistory();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 1:
				mPullRefreshListView.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.RelativeLayout_none)).setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void refreshnNewNotification(
			List<NotificationEntity> notificationList) {
		// The first call binds the adapter to the list it receives. Later calls only notify it, so
		// they show changes to that same list object, not the list passed in.
		if(authenticationInfoAdapter != null) {
			authenticationInfoAdapter.notifyDataSetChanged();
		} else {
			authenticationInfoAdapter = new AuthenticationInfo_2Adapter(this, fb, notificationList);
			authentication_info_list.setAdapter(authenticationInfoAdapter);
		}
	}


	@Override
	protected boolean isNotificaton() {
		return true;
	}
}
