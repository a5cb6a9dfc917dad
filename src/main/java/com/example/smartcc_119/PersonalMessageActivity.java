/*
 * Shows one private conversation between the signed-in member and the member whose id and name
 * arrive in the intent extras, and sends new messages to it. Messages are read from a local table
 * through PersonalMessageDBHelper ten rows at a time. When nothing is cached, or local paging runs
 * out, MemberChatDetailTask fetches the chat from the server, stores it locally and reloads the
 * list from that table. Outgoing text appears in the list at once, and SendMsgTask posts it,
 * caching it only after the server returns its chat id. A broadcast receiver appends pushed
 * messages and has MsgCallBackTask report them read; stratPage, isGetHistoricalEnd, isGetSuccess
 * and chat_ids_str carry paging and read-report state between these paths. Leaving by the title
 * button or Back writes the partner's latest message into the conversation summary table.
 */
package com.example.smartcc_119;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.PersonalMessageAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.db.MessageCenterDBHelper;
import com.example.smartcc_119.db.PersonalMessageDBHelper;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.ChatDataInfo;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.PersonalMessagComparator;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 个人留言页面
 * 
 * 
 */
public class PersonalMessageActivity extends BaseActivity {
	private String TAG = ConnectionLog.makeTag(PersonalMessageActivity.class);

	private Button left_bt;

	private Button right_bt;

	private TextView title_tv;

	private PullToRefreshListView mPullRefreshListView;

	private ListView activity_personal_listView;

	private PersonalMessageAdapter personalMessageAdapter;

	private EditText massage_content_editText;

	private Button send_massage_but;

	private FinalBitmap fb;

	private Type type;

	private ConnectionDetector cd;

	/**
	 * Assigned only in onCreate when no cached messages exist; otherwise it stays false, and
	 * MsgCallBackTask then takes its ExecSql branch instead of posting to the server.
	 */
	public Boolean isInternetPresent = false;

	private String sendNameString;

	private String view_member_id;

	/**
	 * Comma-separated ids of messages to report as read, e.g. "11,12". MemberChatDetailTask
	 * appends unread ids to it, and the receiver rebuilds it for each broadcast.
	 */
	private String chat_ids_str = "";

	private ReceiverHelper receiverHelper = null;

	private PersonalMessageDBHelper personalMessageDBHelper;

	/**
	 * Zero-based page counter for local queries. Each query asks for (stratPage + 1) * 10 rows
	 * from offset 0, so page 0 asks for 10 rows and page 2 asks for 30.
	 */
	private int stratPage = 0;

	/**
	 * Set true before every server fetch and never reset in this class, so the exhausted-history
	 * branch of handler starts at most one fetch on its own.
	 */
	private boolean isGetSuccess = false;

	private List<ChatDataInfo> chatDataInfos;

	/**
	 * Becomes true once a local query returns nothing, or a row count that is not a whole multiple
	 * of ten, meaning no older cached page remains.
	 */
	private boolean isGetHistoricalEnd = false;

	/**
	 * Names the chat service by class; it is started after loading or a successful read report,
	 * and stopped in onDestroy.
	 */
	Intent regIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The code below uses view_member_id, fb and activity_personal_listView, which
		// findViewById assigns, so they must be set by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		receiverHelper = new ReceiverHelper();
		// The RECEIVER_NOT_EXPORTED constant exists only from API 33, so older devices register
		// without the flag. onDestroy undoes this registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // receiver
			registerReceiver(receiverHelper, new IntentFilter(
					"com.rizi.meeting.chat_detailed"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiverHelper, new IntentFilter(
					"com.rizi.meeting.chat_detailed"));
		}
		personalMessageDBHelper = new PersonalMessageDBHelper(this);
		regIntent = new Intent();
		regIntent.setClassName(this,
				"com.example.smartcc.service.NewMeetingChatService");

		// 取出本地信息
		chatDataInfos = new ArrayList<ChatDataInfo>();
		// First page of the cached conversation between the partner and the signed-in member: at
		// most 10 rows, because stratPage is still 0.
		chatDataInfos = personalMessageDBHelper.query(view_member_id,
				MyApplication.getMember_info().getMember_id(), 0,
				(stratPage + 1) * 10);

		// Sorting needs at least two items. A null result means nothing is cached, and the else
		// branch below goes to the server instead.
		if (chatDataInfos != null && chatDataInfos.size() > 1) {
			Comparator comp = new PersonalMessagComparator();
			Collections.sort(chatDataInfos, comp);
		}

		personalMessageAdapter = new PersonalMessageAdapter(this, fb,
				chatDataInfos);

		if (chatDataInfos != null) {
			activity_personal_listView.setAdapter(personalMessageAdapter);
			int end = chatDataInfos.size() - 1;

			// Fewer than ten rows means the cache has no older page. For example, 7 rows give end
			// 6, and 6 + 1 < 10, so later pull-downs skip the local query.
			if (end + 1 < 10) {
				isGetHistoricalEnd = true;
			}

			activity_personal_listView.setSelection(end);

			// 启动 NewMeeting 服务
			if (!Utils.isServiceRunning(
					this,
					"com.example.smartcc.service.NewMeetingChatService")) {
				Log.e(TAG, "NewMeetingChatService  start");
				startService(regIntent);
			}

		} else {
			// No cache: show the wait dialog and fetch from the server if a connection exists.
			// MemberChatDetailTask dismisses the dialog when it finishes.
			customProDialog.showProDialog("请稍等...");
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent) {
				// Internet Connection is not present
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "未接入互联网,请设置网络",
						Toast.LENGTH_SHORT).show();

			} else {
				A_init();
			}
		}
	}

	private void A_init() {

		// Records that a server fetch has started, so the pull-down handler does not start a
		// second one in its exhausted-history branch.
		isGetSuccess = true;
		// 得到个人留言数据
		new MemberChatDetailTask().execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_personal_message);
	}

	@Override
	public void findViewById() {
		fb = FinalBitmap.create(this);
		// Gson target type for the data array in getMemberChatDetail responses.
		type = new TypeToken<List<ChatDataInfo>>() {
		}.getType();
		gson = new Gson();

		// Requires the send_name and send_id extras. Without any extras, getExtras returns null
		// and the next line fails.
		Bundle bd = getIntent().getExtras();
		sendNameString = bd.getString("send_name");
		view_member_id = bd.getString("send_id");
		Log.e(TAG, sendNameString);

		left_bt = (Button) findViewById(R.id.title_left_btn);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);

		Log.e(TAG, sendNameString);
		title_tv.setText("" + sendNameString);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_personal_listView);
		// Only pull-down is enabled; it loads older history through handler message 0.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		activity_personal_listView = mPullRefreshListView.getRefreshableView();
		massage_content_editText = (EditText) findViewById(R.id.massage_content_editText);
		send_massage_but = (Button) findViewById(R.id.send_massage_but);
	}

	@Override
	public void setListener() {

		left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before closing, searches backward from the last adapter item for the newest
				// message sent by the partner, and writes it into the conversation summary table.
				// onKeyDown repeats this for the Back key.
				if (personalMessageAdapter != null
						&& personalMessageAdapter.getCount() > 0) {
					// 更新 会话表的 内容
					MessageCenterDBHelper messageCenterDBHelper = new MessageCenterDBHelper(
							PersonalMessageActivity.this);
					ChatDataInfo tempChatDataInfo = new ChatDataInfo();
					int size = personalMessageAdapter.getCount() - 1;
					// Each pass replaces tempChatDataInfo with a new object. When no partner
					// message exists, the loop ends holding that new object, and the sender check
					// below skips the update provided a fresh ChatDataInfo carries no sender id.
					for (int i = size; i > -1; i--) {
						tempChatDataInfo = new ChatDataInfo();
						ChatDataInfo temp = (ChatDataInfo) personalMessageAdapter
								.getItem(i);
						if (temp.getSend_member_id().equalsIgnoreCase(
								view_member_id)) {
							tempChatDataInfo = temp;
							break;
						}
					}
					Log.e(TAG, "tempChatDataInfo.getChat_content()=="
							+ tempChatDataInfo.getChat_content());
					Log.e(TAG, "tempChatDataInfo.getAdd_time()=="
							+ tempChatDataInfo.getAdd_time());
					Log.e(TAG, "view_member_id==" + view_member_id);
					Log.e(TAG, "sendNameString==" + sendNameString);
					Log.e(TAG, "tempChatDataInfo.getChat_member_icon()=="
							+ tempChatDataInfo.getChat_member_icon());
					Log.e(TAG, "MyApplication.getMember_info().getMember_id()=="
							+ MyApplication.getMember_info().getMember_id());
					if (tempChatDataInfo.getSend_member_id() != null) {
						messageCenterDBHelper.updateInfo("3",
								tempChatDataInfo.getChat_content(), "",
								tempChatDataInfo.getAdd_time(), view_member_id,
								sendNameString,
								tempChatDataInfo.getChat_member_icon(),
								MyApplication.getMember_info().getMember_id());
					}

				}
				finish();
			}
		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging runs in handler on the main thread; message 0 is the only case it acts
				// on.
				Message mess = new Message();
				mess.what = 0;
				handler.sendMessage(mess);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// There is nothing to load at the end of the list, so the refresh indicator is
				// simply cleared.
				mPullRefreshListView.onRefreshComplete();
			}
		});

	}

	@Override
	public String getJSONObject() throws JSONException {
		// Returns null; each task in this class builds its own request JSON.
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bd) {
		Intent ite = new Intent(this, cla);
		ite.putExtras(bd);
		startActivity(ite);
	}

	// 发送消息
	public void sendMassage(View v) {
		msg_content = massage_content_editText.getText().toString();
		// Empty input only shows a toast; nothing is added to the list or sent.
		if (StringUtils.isEmpty(msg_content)) {
			Toast.makeText(this, "不能发送空信息", Toast.LENGTH_LONG).show();
		} else {

			date = null;
			Date now = new Date();
			// Minute-precision timestamp; the same string is cached later together with the
			// server's chat id.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
			date = df.format(now);

			ChatDataInfo chatDataInfo = new ChatDataInfo();
			chatDataInfo.setSend_member_id(MyApplication.getMember_info()
					.getMember_id());
			chatDataInfo.setAdd_time(date);
			chatDataInfo.setChat_content(msg_content);
			int size = personalMessageAdapter.getCount();
			// Appended at index size, the current count, so setSelection(size) below lands on it.
			// The item has no chat id and is shown before the server confirms it.
			personalMessageAdapter.AddInfo(size, chatDataInfo);

			// 加入list
			activity_personal_listView.setAdapter(personalMessageAdapter);
			personalMessageAdapter.notifyDataSetChanged();
			massage_content_editText.setText("");

			// SendMsgTask copies msg_content and date into its final fields when it is constructed
			// just below, so a later send cannot change what this task posts.
			activity_personal_listView.setSelection(size);

			// 发送消息给服务器
			new SendMsgTask().execute();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<ChatDataInfo> data;
			ArrayList<ChatDataInfo> Infos;
			switch (msg.what) {

			// 刷新下拉数据
			case 0:
				// Local branch: advance the page and query again. On the first pull stratPage
				// becomes 1 and 20 rows are requested; 14 returned gives 14 % 10 = 4, which ends
				// history, while exactly 20 leaves it open for another pull.
				if (!isGetHistoricalEnd) {
					Log.e(TAG, "获取本地数据");

					stratPage++;
					data = new ArrayList<ChatDataInfo>();
					Infos = personalMessageDBHelper.query(view_member_id,
							MyApplication.getMember_info().getMember_id(), 0,
							(stratPage + 1) * 10);
					if (Infos != null) {
						int end = Infos.size();
						if (end % 10 != 0) {
							isGetHistoricalEnd = true;
						}
					} else {
						isGetHistoricalEnd = true;
					}

					if (Infos != null) {
						personalMessageAdapter.AddInfos(Infos);

						activity_personal_listView
								.setAdapter(personalMessageAdapter);
						personalMessageAdapter.notifyDataSetChanged();
					} else {
						// Nothing cached at all: fall back to the server and close local paging.
						Log.e(TAG, "获取网络数据");

						customProDialog.showProDialog("请稍等...");
						isGetSuccess = true;
						isGetHistoricalEnd = true;
						new MemberChatDetailTask().execute();
					}

					// Ends the indicator at once, even when a server fetch has just been started.
					mPullRefreshListView.onRefreshComplete();

				} else {

					// History exhausted: fetch from the server only if no fetch has started yet.
					// That fetch ends the refresh in its onPostExecute.
					if (!isGetSuccess) {
						Log.e(TAG, "获取网络数据");
						isGetSuccess = true;
						isGetHistoricalEnd = true;

						new MemberChatDetailTask().execute();
					} else {
						mPullRefreshListView.onRefreshComplete();
					}
				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};
	/**
	 * Hand-off from sendMassage to SendMsgTask, read by that task's field initializers.
	 */
	private String msg_content;
	private String date;

	class MemberChatDetailTask extends AsyncTask<String, String, String> {

		private int id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Failures below are only printed and leave an empty result for onPostExecute, which
			// catches its own parsing errors.
			String result_data = "";
			try {
				String request = "";
				JSONObject msgObject = new JSONObject();

				msgObject.put("action", "getMemberChatDetail");

				MyApplication.getMember_info().getMember_id();
				msgObject.put("receive_member_id", MyApplication
						.getMember_info().getMember_id());

				msgObject.put("send_member_id", view_member_id);

				Log.e(TAG, msgObject.toString());

				request = msgObject.toString();

				// The JSON request is AES-encrypted with the key and IV from Constants and posted
				// as the form field para.
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								request.toString());

				/** post a new version of the network connection */
				try {
					result_data = Network_connection.postUrlData(
							Constants.new_url, para);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result_data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String object_data = AES.decrypt(Constants.key, Constants.iv,
						result);
				Log.e(TAG, "MemberChatDetailTask" + object_data);
				JSONObject json = new JSONObject(object_data);
				String s_result = json.getString("result");
				ArrayList<ChatDataInfo> tempInfos;

				// A result of "0" means success; any other value, or an exception, only closes the
				// dialog and the refresh.
				if ("0".equals(s_result)) {
					String Data = json.getString("data");
					tempInfos = new ArrayList<ChatDataInfo>();

					// 将JSON数据转为 消息对象列表
					tempInfos = gson.fromJson(Data, type);
					int tempsize = tempInfos.size();
					Log.e(TAG, "tempsize==" + tempsize);

					// Collects ids whose view_status is "0" into chat_ids_str. For example, unread
					// ids 5 and 8 give "5,8", appended to whatever the field already holds.
					for (int i = 0; i < tempsize; i++) {
						ChatDataInfo tempChatDataInfo = tempInfos.get(i);
						if (StringUtils.isEmpty(chat_ids_str)) {
							if (tempChatDataInfo.getView_status()
									.equalsIgnoreCase("0")) {
								chat_ids_str = tempChatDataInfo.getChat_id();
							}

						} else {
							if (tempChatDataInfo.getView_status()
									.equalsIgnoreCase("0")) {
								chat_ids_str += "," + tempChatDataInfo.getChat_id();
							}
						}

					}

					if (chatDataInfos == null) {
						chatDataInfos = new ArrayList<ChatDataInfo>();
					}

					// Every downloaded message goes into the local table first, so the list below
					// is rebuilt from the cache rather than from the response.
					for (int i = 0; i < tempsize; i++) {
						ChatDataInfo tempChatDataInfo = tempInfos.get(i);

						// 加入消息缓存
						personalMessageDBHelper.updateInfo(tempChatDataInfo);

					}
					chatDataInfos = null;
					chatDataInfos = new ArrayList<ChatDataInfo>();
					// Advances the page and reads (stratPage + 1) * 10 rows from the cache, e.g.
					// 20 after the first load, then sorts them for the adapter.
					stratPage++;
					chatDataInfos = personalMessageDBHelper.query(
							view_member_id,
							MyApplication.getMember_info().getMember_id(), 0,
							(stratPage + 1) * 10);
					if (chatDataInfos != null) {
						if (chatDataInfos.size() > 1) {
							Comparator comp = new PersonalMessagComparator();
							Collections.sort(chatDataInfos, comp);
						}
						personalMessageAdapter.AddInfos(chatDataInfos);
					}

					activity_personal_listView
							.setAdapter(personalMessageAdapter);
					// After the adapter is reattached, scrolls to its last item.
					int end = personalMessageAdapter.getCount() - 1;

					activity_personal_listView.setSelection(end);

					// 更新消息
					personalMessageAdapter.notifyDataSetChanged();

					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}

					Log.e(TAG, "chat_ids_str==" + chat_ids_str);
					// The chat service is started only when no unread ids were collected.
					// Reporting ids as read is not done here; MsgCallBackTask is launched only by
					// the receiver.
					if (StringUtils.isEmpty(chat_ids_str)) {
						if (!Utils.isServiceRunning(
								PersonalMessageActivity.this,
								"com.example.smartcc.service.NewMeetingChatService")) {
							Log.e(TAG, "NewMeetingChatService  start");
							startService(regIntent);
						}

					}

				} else {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
				e.printStackTrace();
			}
			// Runs on every outcome, so a pull-down that triggered this task always ends its
			// indicator.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	class SendMsgTask extends AsyncTask<String, String, String> {

		/**
		 * Captured when the task object is built on the UI thread, before doInBackground runs.
		 */
		private final String sendContent = msg_content;

		private final String sendDate = date;

		private int id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result_data = "";
			try {
				String request = "";
				JSONObject msgObject = new JSONObject();

				msgObject.put("action", "insertMemberChat");

				MyApplication.getMember_info().getMember_id();
				msgObject.put("send_member_id", MyApplication
						.getMember_info().getMember_id());

				msgObject.put("receive_member_id", view_member_id);
				// The text passes through Utils.replaceBlank and then URL encoding; the
				// one-argument URLEncoder.encode uses the platform default charset.
				msgObject.put(
						"chat_content",
						URLEncoder.encode(Utils
								.replaceBlank(sendContent)));

				Log.e(TAG, msgObject.toString());

				request = msgObject.toString();

				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								request.toString());

				/** post a new version of the network connection */
				try {
					result_data = Network_connection.postUrlData(
							Constants.new_url, para);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result_data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String object_data = AES.decrypt(Constants.key, Constants.iv,
						result);
				Log.e(TAG, "SendMsgTask" + object_data);
				JSONObject json = new JSONObject(object_data);
				String s_result = json.getString("result");

				// Only a confirmed message is cached, keyed by the server's chat_id. On failure
				// the list item added in sendMassage stays, and only a toast appears.
				if ("0".equals(s_result)) {
					String msg = json.getString("chat_id");
					ChatDataInfo tempChatDataInfo = new ChatDataInfo();

					tempChatDataInfo.setChat_id(msg);
					tempChatDataInfo.setSend_member_id(MyApplication
							.getMember_info().getMember_id());
					tempChatDataInfo.setReceive_member_id(view_member_id);
					tempChatDataInfo.setAdd_time(sendDate);
					tempChatDataInfo.setChat_content(sendContent);

					// 加入消息缓存
					personalMessageDBHelper.updateInfo(tempChatDataInfo);

					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}

				} else {
					Toast.makeText(PersonalMessageActivity.this, "失败", Toast.LENGTH_LONG).show();

					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(PersonalMessageActivity.this, "失败", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * 
	 * 修改阅读状态用的网络访问类
	 * 
	 */
	class MsgCallBackTask extends AsyncTask<String, String, String> {

		private int id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result_data = "";
			try {
				String request = "";
				JSONObject msgObject = new JSONObject();

				// Reports chat_ids_str as viewed; the message, notice and feed id lists are always
				// sent empty.
				msgObject.put("action", "viewCallBack");
				Log.e(TAG, chat_ids_str);
				if (com.example.smartcc_119.utils.StringUtils.isEmpty(chat_ids_str)) {
					chat_ids_str = "";
				}
				msgObject.put("msg_ids_str", "");
				msgObject.put("inform_ids_str", "");
				msgObject.put("chat_ids_str", chat_ids_str);
				msgObject.put("feed_ids_str", "");

				request = msgObject.toString();

				// The encrypted form goes to the server only when isInternetPresent is true;
				// otherwise the plain JSON request goes to ExecSql.selectData.
				String para = "para="
						+ AES.encrypt(Constants.key, Constants.iv,
								request.toString());

				/** post a new version of the network connection */
				if (isInternetPresent) {
					try {
						result_data = Network_connection.postUrlData(
								Constants.new_url, para);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {/** Local network connection */
					result_data = ExecSql.selectData(request);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result_data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String object_data = AES.decrypt(Constants.key, Constants.iv,
						result);
				Log.e(TAG, "MsgCallBackTask" + object_data);

				JSONObject json = new JSONObject(object_data);
				String s_result = json.getString("result");

				if ("0".equals(s_result)) {
					// Splits the shared id list, e.g. "11,12" into two rows, and stores each with
					// view_status "1" and the partner as sender. It reads chat_ids_str now, not as
					// it was when the request was built.
					String[] tempStrings = chat_ids_str.split(",");
					for (int i = 0; i < tempStrings.length; i++) {
						ChatDataInfo tempChatDataInfo = new ChatDataInfo();
						tempChatDataInfo.setView_status("1");
						tempChatDataInfo.setChat_id(tempStrings[i]);
						tempChatDataInfo.setSend_member_id(view_member_id);

						// 加入消息缓存
						personalMessageDBHelper.updateInfo(tempChatDataInfo);
					}
					// After a successful report, the chat service is started if it is not already
					// running.
					if (!Utils.isServiceRunning(
							PersonalMessageActivity.this,
							"com.example.smartcc.service.NewMeetingChatService")) {
						Log.e(TAG, "NewMeetingChatService  start");
						startService(regIntent);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);

		}
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		// Pairs with the registration in onCreate; the chat service is stopped only if it is
		// running.
		unregisterReceiver(receiverHelper);
		if (Utils
				.isServiceRunning(this,
						"com.example.smartcc.service.NewMeetingChatService")) {
			stopService(regIntent);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same summary update as the title button, except the sender id comes from the matched
			// message, which equals view_member_id ignoring case. Returning super.onKeyDown lets
			// Back still close the activity.
			if (personalMessageAdapter != null && personalMessageAdapter.getCount() > 0) {
				//更新 会话表的 内容
				MessageCenterDBHelper messageCenterDBHelper = new MessageCenterDBHelper(PersonalMessageActivity.this);
				ChatDataInfo tempChatDataInfo = new ChatDataInfo();
				int size = personalMessageAdapter.getCount() - 1;
				for (int i = size; i > -1; i--) {
					tempChatDataInfo = new ChatDataInfo();
					ChatDataInfo temp = (ChatDataInfo) personalMessageAdapter.getItem(i);
					if (temp.getSend_member_id().equalsIgnoreCase(view_member_id)) {
						tempChatDataInfo = temp;
						break;
					}
				}
				if(tempChatDataInfo.getSend_member_id() != null){
					messageCenterDBHelper.updateInfo("3", tempChatDataInfo.getChat_content(), "", tempChatDataInfo.getAdd_time(), tempChatDataInfo.getSend_member_id(), sendNameString, tempChatDataInfo.getChat_member_icon(),MyApplication.getMember_info().getMember_id());
				}
				
			}
			break;


		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 聊天消息 观察员
	 * 
	 * 
	 */
	class ReceiverHelper extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent ith) {
			// Handles pushed messages. The data_json extra holds a JSON array of objects with
			// chat_content, add_time, chat_member_icon and chat_id.
			if (ith.getAction().equals("com.rizi.meeting.chat_detailed")) {
				String data_json = ith.getExtras().getString("data_json");
				Log.e(TAG, "data_json=" + data_json);
				try {
					JSONArray jarr = new JSONArray(data_json);
					// Reset for each broadcast, so the read report covers only this batch.
					chat_ids_str = "";
					for (int a = 0; a < jarr.length(); a++) {

						JSONObject item = jarr.getJSONObject(a);

						ChatDataInfo tempChatDataInfo = new ChatDataInfo();
						tempChatDataInfo.setChat_content(item
								.getString("chat_content"));
						tempChatDataInfo.setAdd_time(item.getString("add_time"));
						// Every pushed item is stored as sent by this screen's partner to the
						// signed-in member.
						tempChatDataInfo.setSend_member_id(view_member_id);
						tempChatDataInfo.setReceive_member_id(MyApplication
								.getMember_info().getMember_id());
						tempChatDataInfo.setChat_member_icon(item
								.getString("chat_member_icon"));
						tempChatDataInfo.setChat_id(item
								.getString("chat_id"));

						// 加入消息缓存
						personalMessageDBHelper.updateInfo(tempChatDataInfo);

						// 加入list
						int size = personalMessageAdapter.getCount();

						personalMessageAdapter.AddInfo(size, tempChatDataInfo);
						// 更新适配器
						personalMessageAdapter.notifyDataSetChanged();
						// Each pushed item is appended at the end and the input box is cleared,
						// which discards any unsent draft.
						massage_content_editText.setText("");

						// 定位 ListView 位置

						activity_personal_listView.setSelection(size);

						if (StringUtils.isEmpty(chat_ids_str)) {
							chat_ids_str = tempChatDataInfo.getChat_id();
						} else {
							chat_ids_str += ","
									+ tempChatDataInfo.getChat_id();
						}
						// After the last item, e.g. ids 11 and 12 giving "11,12", reports the
						// batch as read; an empty array starts no report.
						if (a == jarr.length() - 1
								&& !StringUtils.isEmpty(chat_ids_str)) {
							new MsgCallBackTask().execute();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
