/*
 * Shows the signed-in member's message centre: a fixed header with two summary rows (CC notices
 * and friend-verification requests), followed by a pull-to-refresh list of chat conversations, one
 * row per sender. On creation and on every resume the screen is painted from the local
 * MessageCenterDBHelper cache. MessageDataTask then asks the server for fresh data, or ExecSql
 * when offline, merges it into the shared messageCenterItem, writes each piece back to the cache
 * and repaints. Tapping a header row opens CCNoticeActivity_2 with a message-type flag, and
 * tapping a chat row opens PersonalMessageActivity for that sender.
 */
package com.example.smartcc_119.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.example.smartcc_119.CCNoticeActivity_2;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.PersonalMessageActivity;
import com.example.smartcc_119.R;
import com.example.smartcc_119.adapter.MessageCenterAdapter;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.db.MessageCenterDBHelper;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.ChatData;
import com.example.smartcc_119.model.ChatDataInfo;
import com.example.smartcc_119.model.FeedData;
import com.example.smartcc_119.model.MessageCenterItem;
import com.example.smartcc_119.model.OfficeData;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.galnovo.chat.utils.ChatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageCenterFragment extends FragmentBase implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set by the two-argument constructor, then overwritten in onCreate from the arguments bundle,
	 * or with 4 when there are none.
	 */
	private int mNum = -1;// 栏目序号
	private String TAG = ConnectionLog.makeTag(MessageCenterFragment.class);

	// 网络连接判断类
	private ConnectionDetector cd;
	public Boolean isInternetPresent = false;
	private LinearLayout relativeLayout;

	/**
	 * Static, so every instance shares the menu last passed to the constructor or to newInstance;
	 * the title's left button toggles it.
	 */
	private static SlidingMenu slidingMenu;

	private PullToRefreshListView mPullRefreshListView;// 声明 pulltorefresh 扩展类
														// 实例化时通过(ListView)
														// pulltorefresh.getRefreshableView():获得listview
	private ListView message_center_listView;// 消息数据
	private MessageCenterAdapter messageCenterAdapter;// 消息适配器

	private LinearLayout listHeader;

	private LinearLayout verify_message_LinearLayout;// 验证信息布局
	private LinearLayout cc_message_LinearLayout;// CC信息布局
	private RoundAngleImageView cc_message_ImageView;// CC消息头像
	private TextView cc_message_num_textView;// CC消息未读数
	private TextView cc_name_textView;// CC消息发送者
	private TextView cc_message_time_textView;// CC消息发送时间
	private TextView cc_message_abstract_textView;// CC消息摘要

	private LinearLayout cc_message_num_linear;

	private RoundAngleImageView verify_message_ImageView;// 验证消息头像
	private TextView verify_message_num_textView;// 验证消息未读数
	private TextView verify_name_textView;
	private TextView verify_message_name_textView;// 验证消息发送者
	private TextView verify_message_content_textView;// 验证消息内容

	private LinearLayout verify_message_num_linear;

	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;

	/**
	 * Gson list type for ChatDataInfo, built in init; the parsing shown here reads the JSON by
	 * hand and does not use it.
	 */
	private Type type;
	private FinalBitmap fb;

	private MessageCenterItem messageCenterItem;

	/**
	 * Page index for the cache query; nothing here changes it, so the query bounds are always 0
	 * and 10 (stratPage*10 to (stratPage+1)*10).
	 */
	private int stratPage = 0;// 请求数据
	private MessageCenterDBHelper messageCenterDBHelper;

	// constructor
	public MessageCenterFragment() {

	}

	// constructor
	public MessageCenterFragment(int num, SlidingMenu menu) {
		mNum = num;
		slidingMenu = menu;
		// Only instances built through this constructor are retained; newInstance uses the
		// no-argument constructor and does not set this.
		setRetainInstance(true);// 当activity重建的时候，不要销毁已存在的fragment

	}

	/**
	 * create a new instance of MessageCenterFragment, providing "num" as an argument.
	 */
	public static MessageCenterFragment newInstance(int num, SlidingMenu menu) {
		MessageCenterFragment f = new MessageCenterFragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("mNewsActivity", num);
		// Assigns the static menu directly, because the no-argument constructor leaves it
		// untouched.
		slidingMenu = menu;
		f.setArguments(args);
		System.out.println("newInstance");
		return f;
	}

	/**
	 * when creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the same key that newInstance writes; the value saved in onSaveInstanceState is
		// not read back here, only the arguments bundle is.
		mNum = (getArguments() != null) ? getArguments().getInt("mNewsActivity")
				: 4;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mNewsActivity", mNum);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated without a parent, so layout params from the container are not
		// applied; init looks up every view from this root and from the separately inflated list
		// header.
		relativeLayout = (LinearLayout) inflater.inflate(
				R.layout.activity_message_center, null);
		// Placeholder so messageCenterItem is non-null before init; init replaces it with whatever
		// the cache query returns.
		messageCenterItem = new MessageCenterItem();
		init();
		return relativeLayout;
	}

	private void init() {

		// Bitmap loader handed to each MessageCenterAdapter created in setListInfo, which uses it
		// for the chat rows' images.
		fb = FinalBitmap.create(mContext);

		type = new TypeToken<List<ChatDataInfo>>() {
		}.getType();
		gson = new Gson();

		mPullRefreshListView = (PullToRefreshListView) relativeLayout
				.findViewById(R.id.message_center_listView);
		message_center_listView = mPullRefreshListView.getRefreshableView();

		listHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.message_center_list_haed, null);

		verify_message_LinearLayout = (LinearLayout) listHeader
				.findViewById(R.id.verify_message_LinearLayout);
		cc_message_LinearLayout = (LinearLayout) listHeader
				.findViewById(R.id.cc_message_LinearLayout);
		cc_message_ImageView = (RoundAngleImageView) listHeader
				.findViewById(R.id.cc_message_ImageView);
		cc_message_num_textView = (TextView) listHeader
				.findViewById(R.id.cc_message_num_textView);
		cc_name_textView = (TextView) listHeader
				.findViewById(R.id.cc_name_textView);
		cc_message_time_textView = (TextView) listHeader
				.findViewById(R.id.cc_message_time_textView);
		cc_message_abstract_textView = (TextView) listHeader
				.findViewById(R.id.cc_message_abstract_textView);

		cc_message_num_linear = (LinearLayout) listHeader
				.findViewById(R.id.cc_message_num_linear);

		verify_message_ImageView = (RoundAngleImageView) listHeader
				.findViewById(R.id.verify_message_ImageView);
		verify_message_num_textView = (TextView) listHeader
				.findViewById(R.id.verify_message_num_textView);
		verify_name_textView = (TextView) listHeader
				.findViewById(R.id.verify_name_textView);
		verify_message_name_textView = (TextView) listHeader
				.findViewById(R.id.verify_message_name_textView);
		verify_message_content_textView = (TextView) listHeader
				.findViewById(R.id.verify_message_content_textView);

		verify_message_num_linear = (LinearLayout) listHeader
				.findViewById(R.id.verify_message_num_linear);

		// The header holding the CC and verification rows is added before any setAdapter call,
		// which older ListView releases require; it also shifts adapter positions seen in
		// onItemClick.
		message_center_listView.addHeaderView(listHeader);// 首先将listheader添加到listview中

		cc_message_LinearLayout.setOnClickListener(this);
		verify_message_LinearLayout.setOnClickListener(this);

		// BOTH lets the user pull down or up; both gestures start the same full reload, since the
		// request carries no page. A failed reply in onPostExecute narrows this to
		// PULL_FROM_START, and a pull-down restores BOTH.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						// Each pull starts a new task; onPostExecute calls onRefreshComplete on
						// every path, including exceptions, so the refresh indicator is always
						// released.
						new MessageDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						new MessageDataTask().execute();
					}
				});

		message_center_listView.setOnItemClickListener(this);

		left_bt = (Button) relativeLayout.findViewById(R.id.title_left_btn);
		right_bt = (Button) relativeLayout.findViewById(R.id.title_right_btn);
		title_tv = (TextView) relativeLayout.findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.navi_fragment);
		right_bt.setVisibility(View.GONE);

		// The stored value is expected to be a JSON array of menu entries, and the entry whose
		// menu_id is "4" supplies this screen's title. If parsing fails, or no entry matches,
		// menu_name still holds the raw stored string and that string becomes the title.
		String menu_name = mSharedPreferences.getString("menu_name",
				getMenu_name());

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

		// An empty value falls back to the built-in string resource menu_five.
		if ("".equals(menu_name) || menu_name.equals(null)) {
			title_tv.setText(R.string.menu_five);
		} else {
			title_tv.setText(menu_name);
		}

		cc_message_ImageView.setImageResource(R.drawable.icon);

		left_bt.setOnClickListener(this);

		messageCenterDBHelper = new MessageCenterDBHelper(mContext);
		// Paints straight from the cache so the screen shows data before the network reply
		// arrives; with stratPage 0 this asks for rows 0 to 10 for the current member.
		messageCenterItem = messageCenterDBHelper.query(MyApplication
				.getMember_info().getMember_id(), stratPage * 10,
				(stratPage + 1) * 10);

		// The query may return null, in which case the header rows keep their layout defaults
		// until the task or onResume paints them.
		if (messageCenterItem != null) {

			if (messageCenterItem.getOfficeData() != null) {
				setCCMessage(messageCenterItem.getOfficeData().getAdd_time(),
						messageCenterItem.getOfficeData().getSms_content(),
						messageCenterItem.getOffice_count());
			} else {
				cc_message_num_textView.setVisibility(View.GONE);
				cc_message_num_linear.setVisibility(View.GONE);
			}

			if (messageCenterItem.getFeedData() != null) {
				setVerifyMessage(messageCenterItem.getFeed_count(),
						messageCenterItem.getFeedData().getMember_name());
			} else {
				verify_message_num_textView.setVisibility(View.GONE);
				verify_message_num_linear.setVisibility(View.GONE);
			}

			if (messageCenterItem.getChatDatas() != null) {
				setListInfo(messageCenterItem.getChatDatas());
			} else {
				message_center_listView.setAdapter(null);
			}

		}

		// 判断网络连接
		cd = new ConnectionDetector(mContext);
		isInternetPresent = cd.isConnectingToInternet();
		// Shown before the task starts. Every branch of onPostExecute dismisses it, and
		// onPreExecute dismisses it at once when there is no connection.
		customProDialog.showProDialog("加载中...");
		A_init();

	}

	private void A_init() {

		new MessageDataTask().execute();
	}

	public void setListInfo(List<ChatData> chatDatas) {
		if (message_center_listView != null) {
			// A new adapter is built on each call instead of updating the old one, so onItemClick
			// always reads from the list currently shown.
			messageCenterAdapter = new MessageCenterAdapter(mContext, fb,
					chatDatas);
			message_center_listView.setAdapter(messageCenterAdapter);// 将adapter添加到listview中
			messageCenterAdapter.notifyDataSetChanged();
		}
	}

	public void setVerifyMessage(String feed_count, String feed_content) {

		// Badge rule: null, empty or "0" hides both the count text and its container, and any
		// other value is shown as is. For example, "3" shows a badge reading 3.
		if (!StringUtils.isEmpty(feed_count)) {
			if (feed_count.equalsIgnoreCase("0")) {
				verify_message_num_textView.setText("");
				verify_message_num_textView.setVisibility(View.GONE);
				verify_message_num_linear.setVisibility(View.GONE);
			} else {
				verify_message_num_textView.setText(feed_count);
				verify_message_num_textView.setVisibility(View.VISIBLE);
				verify_message_num_linear.setVisibility(View.VISIBLE);
			}
		} else {
			verify_message_num_textView.setText("");
			verify_message_num_textView.setVisibility(View.GONE);
			verify_message_num_linear.setVisibility(View.GONE);
		}
		// The second argument is the requesting member's name, as passed by every caller; when it
		// is missing, a placeholder meaning "no new requests" is shown and the content line is
		// hidden.
		if (StringUtils.isEmpty(feed_content)) {
			verify_message_name_textView.setText("暂无新请求");
			verify_message_content_textView.setVisibility(View.GONE);
		} else {
			verify_message_name_textView.setText(feed_content);
			verify_message_content_textView.setVisibility(View.VISIBLE);
		}
	}

	public void setCCMessage(String add_time, String sms_content,
			String officeCount) {

		if (StringUtils.isEmpty(sms_content)) {
			cc_message_abstract_textView.setText("");
		} else {
			cc_message_abstract_textView.setText(sms_content);
		}

		// An empty time leaves whatever text the view already had; a value is reformatted through
		// Utils.DisplayDayTime before display.
		if (!StringUtils.isEmpty(add_time)) {
			cc_message_time_textView
					.setText(Utils.DisplayDayTime(add_time));
		}

		// Same badge rule as setVerifyMessage: empty or "0" hides the unread count, and anything
		// else is shown verbatim.
		if (!StringUtils.isEmpty(officeCount)) {
			if (officeCount.equalsIgnoreCase("0")) {
				cc_message_num_textView.setText("");
				cc_message_num_textView.setVisibility(View.GONE);
				cc_message_num_linear.setVisibility(View.GONE);
			} else {
				cc_message_num_textView.setText(officeCount);
				cc_message_num_textView.setVisibility(View.VISIBLE);
				cc_message_num_linear.setVisibility(View.VISIBLE);
			}
		} else {
			cc_message_num_textView.setText("");
			cc_message_num_textView.setVisibility(View.GONE);
			cc_message_num_linear.setVisibility(View.GONE);
		}

	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	private void Jump_intent(Class<?> cla, Bundle b) {
		Intent intent3 = new Intent(mContext, cla);
		// A null bundle starts the activity without extras.
		if (b != null) {
			intent3.putExtras(b);
		}
		startActivity(intent3);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		Log.e(TAG, "arg2==" + arg2);
		// The list position counts the header rows before the adapter's entries, and the code
		// subtracts two. So position 2 maps to the first chat entry, and the sender's name and id
		// are passed on as send_name and send_id.
		ChatData tempChatData = (ChatData) messageCenterAdapter
				.getItem(arg2 - 2);

		Bundle b = new Bundle();
		b.putString("send_name", tempChatData.getMember_name());
		b.putString("send_id", tempChatData.getSend_member_id());
		Jump_intent(PersonalMessageActivity.class, b);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_btn: {
			// Uses the static menu supplied through a constructor or newInstance; with neither
			// called it has not been assigned.
			slidingMenu.toggle();
			break;
		}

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
		// CCNoticeActivity_2 is shared by both header rows; the "1"/"2" value under
		// NOTIFICATION_KEY selects which kind of message it shows, along with the member id.
		newIntent.putExtra(ChatUtils.NOTIFICATION_KEY, "1");// 消息类型为：CC消息
		newIntent.putExtra(ChatUtils.NOTIFICATION_USERID, MyApplication
				.getMember_info().getMember_id());// 请求的账号ID
		startActivity(newIntent);
	}

	public void openVerifyMessage(View v) {
		Intent newIntent = new Intent(getActivity(), CCNoticeActivity_2.class);
		newIntent.putExtra(ChatUtils.NOTIFICATION_KEY, "2");// 消息类型为：好友请求验证的消息
		newIntent.putExtra(ChatUtils.NOTIFICATION_USERID, MyApplication
				.getMember_info().getMember_id());// 请求的账号ID
		startActivity(newIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		messageCenterItem = null;
		messageCenterItem = new MessageCenterItem();
		messageCenterDBHelper = new MessageCenterDBHelper(mContext);
		// Re-reads the cache and repaints the header and list every time the fragment becomes
		// visible, including right after creation. Changes written to the cache while another
		// screen was open therefore show up without a network call.
		messageCenterItem = messageCenterDBHelper.query(MyApplication
				.getMember_info().getMember_id(), stratPage * 10,
				(stratPage + 1) * 10);

		if (messageCenterItem != null) {

			if (messageCenterItem.getOfficeData() != null) {
				setCCMessage(messageCenterItem.getOfficeData().getAdd_time(),
						messageCenterItem.getOfficeData().getSms_content(),
						messageCenterItem.getOffice_count());
			} else {
				cc_message_num_textView.setVisibility(View.GONE);
				cc_message_num_linear.setVisibility(View.GONE);
			}

			if (messageCenterItem.getFeedData() != null) {
				setVerifyMessage(messageCenterItem.getFeed_count(),
						messageCenterItem.getFeedData().getMember_name());
			} else {
				verify_message_num_textView.setVisibility(View.GONE);
				verify_message_num_linear.setVisibility(View.GONE);
			}

			if (messageCenterItem.getChatDatas() != null) {
				setListInfo(messageCenterItem.getChatDatas());
			} else {
				message_center_listView.setAdapter(null);
			}

		}
	}

	/**
	 * Fetches the whole message centre in one request and merges it into the fragment's
	 * messageCenterItem; all view and cache updates happen in onPostExecute on the main thread.
	 */
	class MessageDataTask extends AsyncTask<String, String, String> {
		private int id;

		@Override
		protected void onPreExecute() {
			// Re-checked on every run because doInBackground reads this flag to choose between the
			// server and the local ExecSql source.
			isInternetPresent = cd.isConnectingToInternet();// 判断网络是否连接
			// When offline, the progress dialog is replaced by a prompt, and its confirm button
			// opens the system wireless settings. The task still runs and takes the offline path.
			if (!isInternetPresent) {
				customProDialog.dismiss();
				customDialog.showDialog("提示", "请检查网络！", "确定", "取消", true);
				// 创建一个Dialog点击触发事件
				customDialog.getSureBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View paramAnonymousView) {
								customDialog.dismiss();
								// 无线网络设置界面：android.settings.WIRELESS_SETTINGS
								Intent wifiSettingsIntent = new Intent(
										"android.settings.WIRELESS_SETTINGS");
								startActivity(wifiSettingsIntent);
							}
						});
				customDialog.getCancelBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View paramAnonymousView) {
								customDialog.dismiss();
							}
						});
			}

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			try {
				// The plain request is an action name plus the member id; online it is
				// AES-encrypted with the key and IV from Constants and sent as the form field
				// "para".
				JSONObject poholygOuterObject = new JSONObject();

				poholygOuterObject.put("action", "getMessages");
				poholygOuterObject.put("member_id", MyApplication
						.getMember_info().getMember_id());

				String body = poholygOuterObject.toString();
				String strJsonBody = "para="
						+ AES.encrypt(Constants.key, Constants.iv, body);

				// A network Throwable is only logged and leaves str as "", so onPostExecute
				// receives an empty result and its catch path dismisses the dialog.
				if (isInternetPresent) {
					try {

						str = Network_connection.postUrlData(Constants.new_url,
								strJsonBody);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {
					// Offline, the unencrypted request body is passed to ExecSql instead, and its
					// return value becomes the result.
					str = ExecSql.selectData(body);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Every failure path returns "", never null, because str starts as an empty string.
			return str;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The result is always run through AES.decrypt, whichever source produced it; any
				// decrypt or JSON error lands in the outer catch.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e("str",str);
				
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");

				// "0" marks a successful reply; any other value skips all merging and only
				// releases the dialog and the refresh state.
				if ("0".equals(s_result)) {
					String office_data = json.getString("office_data");
					String feed_data = json.getString("feed_data");
					String chat_data = json.getString("chat_data");

					// getString throws if a key is absent, so a successful reply must carry all
					// five keys read here, or the whole merge is abandoned in the catch.
					messageCenterItem.setOffice_count(json
							.getString("office_count"));
					messageCenterItem
							.setFeed_count(json.getString("feed_count"));

					if (!StringUtils.isEmpty(office_data)) {
						JSONArray jsonArray = new JSONArray(office_data);
						// Each element overwrites officeData, so only the last array entry is kept
						// and shown; an empty array keeps the previous value.
						for (int i = 0; i < jsonArray.length(); i++) {
							OfficeData tempOfficeData = new OfficeData();
							JSONObject obj = jsonArray.optJSONObject(i);
							tempOfficeData.setSms_members_id(obj
									.getString("sms_members_id"));
							tempOfficeData.setSms_id(obj.getString("sms_id"));
							tempOfficeData.setSms_open_status(obj
									.getString("sms_open_status"));
							tempOfficeData.setOpen_time(obj
									.getString("open_time"));
							tempOfficeData.setMember_id(obj
									.getString("member_id"));
							tempOfficeData.setSms_title(obj
									.getString("sms_title"));
							tempOfficeData.setSms_content(obj
									.getString("sms_content"));
							tempOfficeData.setAdd_time(obj.getString("add_time"));
							messageCenterItem.setOfficeData(tempOfficeData);
						}
						// The cache row of type "1" stores the CC summary (content, count, time)
						// for the current member, which is what later cache reads display.
						if (messageCenterItem.getOfficeData() != null) {
							messageCenterDBHelper
									.updateInfo(
											"1",
											messageCenterItem.getOfficeData()
													.getSms_content(),
											messageCenterItem.getOffice_count(),
											messageCenterItem.getOfficeData()
													.getAdd_time(), "", "", "",
											MyApplication.getMember_info()
													.getMember_id());
						}
					} else {
						// Empty office data keeps whatever the cache or an earlier run put in
						// officeData; the same pattern follows for feed and chat data.
						if (messageCenterItem.getOfficeData() == null) {
							messageCenterItem.setOfficeData(null);
						}
					}

					if (!StringUtils.isEmpty(feed_data)) {
						// As with office data, only the last feed entry survives the loop.
						JSONArray jsonArray = new JSONArray(feed_data);
						for (int i = 0; i < jsonArray.length(); i++) {
							FeedData tempFeedData = new FeedData();
							JSONObject obj = jsonArray.optJSONObject(i);
							tempFeedData.setFeed_id(obj.getString("feed_id"));
							tempFeedData.setMember_id(obj
									.getString("member_id"));
							tempFeedData.setTarget_member_id(obj
									.getString("target_member_id"));
							tempFeedData.setFeed_title(obj
									.getString("feed_title"));
							tempFeedData.setFeed_content(obj
									.getString("feed_content"));
							tempFeedData.setAdd_time(obj.getString("add_time"));
							tempFeedData.setUpdate_time(obj
									.getString("update_time"));
							tempFeedData.setView_status(obj
									.getString("view_status"));
							tempFeedData
									.setApply_type(obj.getString("apply_type"));
							tempFeedData.setAccept_status(obj
									.getString("accept_status"));
							tempFeedData.setMember_name(obj
									.getString("member_name"));
							messageCenterItem.setFeedData(tempFeedData);
						}

						// Type "2" caches the verification summary only when the kept entry has a
						// member name, so an entry without a name does not replace the cached one.
						if (messageCenterItem.getFeedData() != null
								&& !StringUtils.isEmpty(messageCenterItem
										.getFeedData().getMember_name())) {
							messageCenterDBHelper.updateInfo("2",
									messageCenterItem.getFeedData()
											.getMember_name(),
									messageCenterItem.getFeed_count(), "", "",
									"", "", MyApplication.getMember_info()
											.getMember_id());
						}

					} else {
						if (messageCenterItem.getFeedData() == null) {
							messageCenterItem.setFeedData(null);
						}
					}

					if (!StringUtils.isEmpty(chat_data)) {
						JSONArray jsonArray = new JSONArray(chat_data);
						// Collects senders not yet in the list; known senders are updated in place
						// in the existing list instead.
						List<ChatData> tempChatDatas = new ArrayList<ChatData>();
						for (int i = 0; i < jsonArray.length(); i++) {
							ChatData tempChatData = new ChatData();
							JSONObject obj = jsonArray.optJSONObject(i);
							tempChatData.setChat_id(obj.getString("chat_id"));
							tempChatData.setSend_member_id(obj
									.getString("send_member_id"));
							tempChatData.setChat_content(obj
									.getString("chat_content"));
							tempChatData.setAdd_time(obj.getString("add_time"));
							tempChatData
									.setOpen_time(obj.getString("open_time"));
							tempChatData.setView_status(obj
									.getString("view_status"));
							tempChatData.setReceive_member_id(obj
									.getString("receive_member_id"));
							tempChatData.setMember_name(obj
									.getString("member_name"));
							tempChatData.setMember_phone(obj
									.getString("member_phone"));
							tempChatData
									.setMember_job(obj.getString("member_job"));
							tempChatData.setMember_email(obj
									.getString("member_email"));
							tempChatData
									.setMember_icon(obj.getString("member_icon"));
							tempChatData
									.setChat_count(obj.getString("chat_count"));
							// Entries without a sender id are skipped entirely: they are neither
							// listed nor cached.
							if (!StringUtils.isEmpty(tempChatData
									.getSend_member_id())) {
								// Utils.isContains returns the index of the matching conversation
								// in the current list, or a negative value when there is none.
								int sign = Utils.isContains(
										messageCenterItem.getChatDatas(),
										tempChatData);
								// Example: existing list [A, B] and reply [C, A]. C is new and
								// goes to tempChatDatas, while A's time, icon, name, count and
								// content are updated in place.
								if (sign < 0) {
									tempChatDatas.add(tempChatData);
								} else {
									messageCenterItem.getChatDatas().get(sign)
											.setAdd_time(
													tempChatData.getAdd_time());
									messageCenterItem
											.getChatDatas()
											.get(sign)
											.setMember_icon(
													tempChatData
															.getMember_icon());
									messageCenterItem
											.getChatDatas()
											.get(sign)
											.setMember_name(
													tempChatData
															.getMember_name());
									messageCenterItem
											.getChatDatas()
											.get(sign)
											.setChat_count(
													tempChatData.getChat_count());
									messageCenterItem
											.getChatDatas()
											.get(sign)
											.setChat_content(
													tempChatData
															.getChat_content());
								}
								// Every chat entry with a sender, new or already known, is written
								// to the cache as a type "3" row keyed by sender, so the next
								// cache read reproduces the merged list.
								messageCenterDBHelper
										.updateInfo("3",
												tempChatData.getChat_content(),
												tempChatData.getChat_count(),
												tempChatData.getAdd_time(),
												tempChatData.getSend_member_id(),
												tempChatData.getMember_name(),
												tempChatData.getMember_icon(),
												MyApplication.getMember_info()
														.getMember_id());
							}

						}
						// Existing conversations are appended after the new ones, so in the
						// example above the list becomes [C, A, B], with new senders on top.
						if (messageCenterItem.getChatDatas() != null) {
							tempChatDatas.addAll(messageCenterItem.getChatDatas());
						}
						messageCenterItem.setChatDatas(tempChatDatas);
					} else {
						if (messageCenterItem.getChatDatas() == null) {
							messageCenterItem.setChatDatas(null);
						}
					}

					// Repaints from the merged item exactly as init and onResume do from the
					// cache, so all three paths show the same data the same way.
					if (messageCenterItem.getOfficeData() != null) {
						setCCMessage(
								messageCenterItem.getOfficeData().getAdd_time(),
								messageCenterItem.getOfficeData()
										.getSms_content(),
								messageCenterItem.getOffice_count());
					} else {
						cc_message_num_textView.setVisibility(View.GONE);
						cc_message_num_linear.setVisibility(View.GONE);
					}

					if (messageCenterItem.getFeedData() != null) {
						setVerifyMessage(messageCenterItem.getFeed_count(),
								messageCenterItem.getFeedData().getMember_name());
					} else {
						verify_message_num_textView.setVisibility(View.GONE);
						verify_message_num_linear.setVisibility(View.GONE);
					}

					if (messageCenterItem.getChatDatas() != null) {
						setListInfo(messageCenterItem.getChatDatas());
					} else {
						message_center_listView.setAdapter(null);
					}
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
				} else {
					// A non-success reply disables pull-up until a pull-down sets the mode back to
					// BOTH.
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					mPullRefreshListView.onRefreshComplete();// 加载完后调用
																// onRefreshComplete方法，来告诉
																// PullToRefreshListView。
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			} catch (Exception e) {
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
				e.printStackTrace();
			}
			// Runs after every branch, including the catch, so the pull-to-refresh view never
			// stays stuck in its refreshing state.
			mPullRefreshListView.onRefreshComplete();// 加载完后调用 onRefreshComplete方法，来告诉
														// PullToRefreshListView。
			super.onPostExecute(result);
		}
	}

}
