/*
 * Shows the message center screen: a list of chat records under a header with two notification
 * rows, official notices and friend requests, each with an unread count and its latest content.
 * Each time the fragment resumes, it rebuilds the list from the records that getChatRecordList
 * returns. It then reads the two notification counts and the last notification of each kind,
 * decodes their extra JSON, and fills the header rows. Tapping a header row opens that
 * notification's activity, keyed by notification type. Tapping a list item opens a personal chat,
 * and a long press asks whether to delete the record. The sliding menu is held in a static field,
 * so all instances share it.
 */
package com.example.smartcc_119.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartcc_119.AuthenticationInfoActivity_2;
import com.example.smartcc_119.CCNoticeActivity_2;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.PersonalMessageActivity_2;
import com.example.smartcc_119.R;
import com.example.smartcc_119.adapter.MessageCenter_2Adapter;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.db.MessageCenterDBHelper;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.ChatDataInfo;
import com.example.smartcc_119.model.MessageCenterItem;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.galnovo.chat.chat_record_db.ChatRecordModel;
import com.galnovo.chat.utils.ChatUtils;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：消息中心
 **/
@SuppressLint("ValidFragment")
public class MessageCenterFragment_2 extends FragmentBase_2 implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Page number from the constructor or the "mNewsActivity" argument; onCreate falls back to 4
	 * when no arguments bundle exists, and onSaveInstanceState writes it back under the same key.
	 */
	private int mNum = -1;
	private FinalBitmap fb; // FinalBitmap对象
	
	private LinearLayout relativeLayout; // 根布局的Linearlayout
	private PullToRefreshListView mPullRefreshListView;
	private ListView message_center_listView;// 消息列表
	private MessageCenter_2Adapter messageCenterAdapter; // 消息列表适配器
	private LinearLayout listHeader;
	private MessageCenterItem messageCenterItem; // MessageCenterItem对象
	private LinearLayout verify_message_LinearLayout; // 验证消息根布局LinearLayout
	private LinearLayout cc_message_LinearLayout; // 锤客通知根布局LinearLayout

	private RoundAngleImageView cc_message_ImageView; // 锤客通知图标
	private TextView cc_message_num_textView; // 未读数
	private TextView cc_name_textView; // 名称
	private TextView cc_message_time_textView; // 时间
	private TextView cc_message_abstract_textView; // 描述
	private LinearLayout cc_message_num_linear;

	private RoundAngleImageView verify_message_ImageView; // 验证消息图标
	private TextView verify_message_num_textView; // 未读数
	private TextView verify_name_textView; // 名称
	private TextView verify_message_name_textView; // 请求人
	private TextView verify_message_content_textView; // 附加信息
	private LinearLayout verify_message_num_linear;

	/**
	 * Gson type for a list of ChatDataInfo, built in init.
	 */
	private Type type;
	private String TAG = ConnectionLog.makeTag(MessageCenterFragment_2.class);
	private MessageCenterDBHelper messageCenterDBHelper = null;
	public Boolean isInternetPresent = false; // 判断网络是否连接
	private ConnectionDetector cd; // 用于检测网络连接
	private int stratPage = 0;

	/**
	 * Static, so every instance uses the menu passed most recently to the constructor or
	 * newInstance; the title's left button toggles it.
	 */
	private static SlidingMenu slidingMenu;
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;

	/**
	 * No arguments bundle is set here, so onCreate later assigns mNum the default 4. The instance
	 * is also kept across configuration changes.
	 */
	public MessageCenterFragment_2(int num, SlidingMenu slid) {
		this.mNum = num;
		MessageCenterFragment_2.slidingMenu = slid;
		this.setRetainInstance(true);
	}

	public MessageCenterFragment_2() {
	}

	/**
	 * Sends num through the arguments bundle so onCreate reads it back; the menu goes into the
	 * shared static field instead.
	 */
	public static MessageCenterFragment_2 newInstance(int num, SlidingMenu slidingMenu) {
		MessageCenterFragment_2 f = new MessageCenterFragment_2();
		Bundle args = new Bundle();
		args.putInt("mNewsActivity", num);
		MessageCenterFragment_2.slidingMenu = slidingMenu;
		f.setArguments(args);
		System.out.println("newInstance");
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt("mNewsActivity") : 4;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mNewsActivity", mNum);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; init finds every child view from this root, so it must run
		// after this assignment.
		relativeLayout = (LinearLayout) inflater.inflate(R.layout.activity_message_center_fragment_2, null);
		messageCenterItem = new MessageCenterItem();
		init();
		return relativeLayout;
	}

	// 初始化方法
	private void init() {

		// FinalBitmap初始化
		fb = FinalBitmap.create(mContext);

		// 转换数据
		type = new TypeToken<List<ChatDataInfo>>() {
		}.getType();
		gson = new Gson();

		mPullRefreshListView = (PullToRefreshListView) relativeLayout.findViewById(R.id.message_center_listView);
		// 获取可刷新的 ListView
		message_center_listView = mPullRefreshListView.getRefreshableView();

		// Header row layout, added to the list in init, before onResume first calls setAdapter;
		// older ListView versions reject headers added after an adapter.
		listHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.message_center_list_haed, null);

		verify_message_LinearLayout = (LinearLayout) listHeader.findViewById(R.id.verify_message_LinearLayout);
		cc_message_LinearLayout = (LinearLayout) listHeader.findViewById(R.id.cc_message_LinearLayout);

		cc_message_ImageView = (RoundAngleImageView) listHeader.findViewById(R.id.cc_message_ImageView);
		cc_message_num_textView = (TextView) listHeader.findViewById(R.id.cc_message_num_textView);
		cc_name_textView = (TextView) listHeader.findViewById(R.id.cc_name_textView);
		cc_message_time_textView = (TextView) listHeader.findViewById(R.id.cc_message_time_textView);
		cc_message_abstract_textView = (TextView) listHeader.findViewById(R.id.cc_message_abstract_textView);
		cc_message_num_linear = (LinearLayout) listHeader.findViewById(R.id.cc_message_num_linear);
		verify_message_ImageView = (RoundAngleImageView) listHeader.findViewById(R.id.verify_message_ImageView);
		verify_message_num_textView = (TextView) listHeader.findViewById(R.id.verify_message_num_textView);
		verify_name_textView = (TextView) listHeader.findViewById(R.id.verify_name_textView);
		verify_message_name_textView = (TextView) listHeader.findViewById(R.id.verify_message_name_textView);
		verify_message_content_textView = (TextView) listHeader.findViewById(R.id.verify_message_content_textView);

		verify_message_num_linear = (LinearLayout) listHeader.findViewById(R.id.verify_message_num_linear);
		// List positions are offset by this header and the pull-to-refresh header, so the item
		// handlers subtract 2 to get an adapter index.
		message_center_listView.addHeaderView(listHeader);

		cc_message_LinearLayout.setOnClickListener(this);
		verify_message_LinearLayout.setOnClickListener(this);

		// 为 PullToRefreshListView 设置事件监听器
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新时被触发
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});

		message_center_listView.setOnItemClickListener(this);
		message_center_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Same offset as onItemClick: pressed position 3 maps to adapter item 1. The
				// record is final so the confirm listener below can delete it by id.
				final ChatRecordModel tempChatData = (ChatRecordModel) messageCenterAdapter.getItem(position - 2);
				customDialog.showDialog("提示", "确定删除本条记录吗？", "确定", "取消", true);
				// The shared dialog's buttons get new listeners on each long press, so confirm
				// always acts on the record pressed most recently.
				customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						deleteChatRecordRefreshn(String.valueOf(tempChatData.getId()));
						customDialog.cancel();
					}
				});
				customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						customDialog.cancel();
					}
				});
				// Returning true consumes the long press, so onItemClick does not also run.
				return true;
			}
		});
		left_bt = (Button) relativeLayout.findViewById(R.id.title_left_btn);
		right_bt = (Button) relativeLayout.findViewById(R.id.title_right_btn);
		title_tv = (TextView) relativeLayout.findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.navi_fragment);
		right_bt.setVisibility(View.GONE);
		// The stored value is expected to be a JSON array of objects with menu_id and menu_name;
		// getMenu_name() supplies it when nothing is stored. An entry
		// {"menu_id":"4","menu_name":"X"} makes the title X.
		String menu_name = mSharedPreferences.getString("menu_name", getMenu_name());
		// When parsing fails or no entry has menu_id "4", menu_name keeps the raw stored string,
		// which becomes the title unless it is empty.
		try {
			JSONArray array = new JSONArray(menu_name);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.getString("menu_id").equals("4")) {
					menu_name = object.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An empty name falls back to the menu_five string resource.
		if ("".equals(menu_name) || menu_name.equals(null)) {
			title_tv.setText(R.string.menu_five);
		} else {
			title_tv.setText(menu_name);
		}
		cc_message_ImageView.setImageResource(R.drawable.icon);
		left_bt.setOnClickListener(this);
	}

	/**
	 * 设置验证消息界面
	 * 
	 * @param feed_count
	 *            未读数
	 * @param feed_content
	 *            请求人
	 */
	public void setVerifyMessage(int feed_count, String feed_content) {

		// Zero unread hides both the count and its container; any other value, negatives included,
		// is shown. A count of 3 shows "3".
		if (feed_count == 0) {
			verify_message_num_textView.setText("");
			verify_message_num_textView.setVisibility(View.GONE);
			verify_message_num_linear.setVisibility(View.GONE);
		} else if (feed_count == 0) {
			verify_message_num_textView.setText("");
			verify_message_num_textView.setVisibility(View.GONE);
			verify_message_num_linear.setVisibility(View.GONE);
		} else {
			verify_message_num_textView.setText("" + feed_count);
			verify_message_num_textView.setVisibility(View.VISIBLE);
			verify_message_num_linear.setVisibility(View.VISIBLE);
		}
		// With no requester, a placeholder is shown and the content line is hidden. Otherwise the
		// content view is made visible, though this method never sets its text.
		if (StringUtils.isEmpty(feed_content)) {
			verify_message_name_textView.setText("暂无新请求");
			verify_message_content_textView.setVisibility(View.GONE);
		} else {
			verify_message_name_textView.setText(feed_content);
			verify_message_content_textView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置锤客通知界面
	 * 
	 * @param add_time
	 *            时间
	 * @param sms_content
	 *            描述
	 * @param num
	 *            未读数
	 */
	public void setCCMessage(String add_time, String sms_content, int num) {
		// Empty content clears the abstract so an older notice's text does not linger.
		if (StringUtils.isEmpty(sms_content)) {
			cc_message_abstract_textView.setText("");
		} else {
			cc_message_abstract_textView.setText(sms_content);
		}
		// The time is only updated for a non-empty value, so an empty add_time keeps the old time
		// text; refreshNotificationCount always passes "".
		if (!StringUtils.isEmpty(add_time)) {
			cc_message_time_textView.setText(Utils.DisplayDayTime(add_time));
		}

		// Uses the same zero-hides rule for the unread badge as setVerifyMessage.
		if (num == 0) {
			cc_message_num_textView.setText("");
			cc_message_num_textView.setVisibility(View.GONE);
			cc_message_num_linear.setVisibility(View.GONE);
		} else if (num == 0) {
			cc_message_num_textView.setText("");
			cc_message_num_textView.setVisibility(View.GONE);
			cc_message_num_linear.setVisibility(View.GONE);
		} else {
			cc_message_num_textView.setText("" + num);
			cc_message_num_textView.setVisibility(View.VISIBLE);
			cc_message_num_linear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 功能描述：获取json请求参数
	 */
	@Override
	public String getJSONObject() throws JSONException {
		// This fragment builds no request body, so it returns null.
		return null;
	}

	/**
	 * 功能描述：Intent跳转Activity页面
	 * 
	 * @param cla
	 *            目标Activity类
	 * @param bundle
	 *            Bundle数据对象
	 */
	private void Jump_intent(Class<?> cla, Bundle bundle) {
		// The bundle is optional; null starts the activity with no extras.
		Intent intent = new Intent(mContext, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e(TAG, "arg2==" + position);
		// The record's fromInfo is parsed as JSON with "name" and "icon". If parsing fails or a
		// key is missing, the name or icon stays null.
		ChatRecordModel tempChatData = (ChatRecordModel) messageCenterAdapter.getItem(position - 2);
		String tempToInfo = tempChatData.getFromInfo();
		System.out.println("-----------tempToInfo--------------" + tempToInfo);
		JSONObject ToInfoJo;
		String ReceivingName = null;
		String ReceivingIcon = null;
		try {
			ToInfoJo = new JSONObject(tempToInfo);
			ReceivingName = ToInfoJo.getString("name");
			ReceivingIcon = ToInfoJo.getString("icon");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// FromInfo describes the signed-in member and ToInfo the other party. Both go to the chat
		// as JSON strings, with the record's fromId as TO_ID, so the record's sender becomes the
		// chat target.
		JSONObject FromInfo = new JSONObject();
		JSONObject ToInfo = new JSONObject();

		try {
			FromInfo.put("name", MyApplication.member_info.getMember_name());
			FromInfo.put("icon", MyApplication.member_info.getMember_icon());
			ToInfo.put("name", ReceivingName);
			ToInfo.put("icon", ReceivingIcon);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Intent newIntent = new Intent(getActivity(), PersonalMessageActivity_2.class);
		newIntent.putExtra(ChatUtils.TO_ID, tempChatData.getFromId());
		newIntent.putExtra(ChatUtils.FromInfo, FromInfo.toString());
		newIntent.putExtra(ChatUtils.ToInfo, ToInfo.toString());
		// Tells the chat activity which screen started it.
		newIntent.putExtra("target", "MessageCenterFragment_2");
		getActivity().startActivity(newIntent);

	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id: the title's left button and the two header rows.
		switch (v.getId()) {
		case R.id.title_left_btn:
			slidingMenu.toggle();
			break;
		// 锤客通知
		case R.id.cc_message_LinearLayout:

			openCCMessage(v);

			break;

		case R.id.verify_message_LinearLayout:

			openVerifyMessage(v);

			break;

		default:
			break;
		}
	}

	public void openCCMessage(View v) {
		Intent newIntent = new Intent(getActivity(), CCNoticeActivity_2.class);
		// "official_notice" is the same key refreshNotificationCount counts for this row.
		newIntent.putExtra(ChatUtils.NOTIFICATION_KEY, "official_notice");
		newIntent.putExtra(ChatUtils.NOTIFICATION_USERID, MyApplication.getMember_info().getMember_id());
		startActivity(newIntent);

	}

	public void openVerifyMessage(View v) {
		Intent newIntent = new Intent(getActivity(), AuthenticationInfoActivity_2.class);
		// "friend_request" matches the key counted for the verify row.
		newIntent.putExtra(ChatUtils.NOTIFICATION_KEY, "friend_request");
		newIntent.putExtra(ChatUtils.NOTIFICATION_USERID, MyApplication.getMember_info().getMember_id());
		startActivity(newIntent);
	}

	@Override
	public void onResume() {
		// The list and the counts are rebuilt on every resume, so returning from a chat or a
		// notice screen shows current data.
		super.onResume();
		refreshnChatRecordView(getChatRecordList());
		refreshNotificationCount();
	}

	@Override
	protected void refreshnChatRecordView(List<ChatRecordModel> chatRecordList) {
		// Stays null until init has run, so earlier calls are ignored. Each call builds a new
		// adapter rather than updating the old one.
		if (message_center_listView != null) {
			messageCenterAdapter = new MessageCenter_2Adapter(mContext, fb, chatRecordList);
			message_center_listView.setAdapter(messageCenterAdapter);
			messageCenterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isAbortBroadcastNotification() {
		return true;
	}

	@Override
	protected void refreshNotificationCount() {
		try {
			// n1 feeds the notice row and n2 the verify row.
			int n1 = getNotificationCount("official_notice");
			int n2 = getNotificationCount("friend_request");

			// The extra data is URL-encoded JSON, decoded with the platform default charset. An
			// exception thrown here is caught by the outer handler, which skips both setter calls
			// and leaves the header unchanged.
			String NotificationExtended = URLDecoder.decode(getLastNotificationEntity("official_notice").NotificationExtended);

			String feed_content = null;
			JSONObject ToInfoJo;
			try {
				// getString throws JSONException for a missing key. Keys checked before
				// feed_content must exist for it to be read; a missing key checked after it only
				// logs a trace.
				ToInfoJo = new JSONObject(NotificationExtended);
				// 所有字段都须存在，否则不取 feed_content
				ToInfoJo.getString("member_icon");
				ToInfoJo.getString("member_name");
				ToInfoJo.getString("member_id");
				feed_content = ToInfoJo.getString("feed_content");
				ToInfoJo.getString("is_friend");
				ToInfoJo.getString("group_name");
				ToInfoJo.getString("feed_id");
				ToInfoJo.getString("fp_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String NotificationExtended1 = URLDecoder.decode(getLastNotificationEntity("friend_request").NotificationExtended);
			String feed_content1 = null;
			try {
				// A friend request only needs feed_content; if it is missing, feed_content1 stays
				// null and the row shows its placeholder.
				ToInfoJo = new JSONObject(NotificationExtended1);
				feed_content1 = ToInfoJo.getString("feed_content");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The time is passed as empty, so the notice row's time text is never updated by this
			// method.
			setCCMessage("", feed_content, n1);
			setVerifyMessage(n2, feed_content1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected boolean isNotification() {
		return true;
	}

	@Override
	protected boolean isChatRecord() {
		return true;
	}
}
