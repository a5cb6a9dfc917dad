/*
 * Shows a one-to-one chat with another member: on create it fetches that member's profile and the
 * chat history on a background thread, and hands the encrypted reply to a main-thread Handler.
 * That Handler fills the header views and the shared messages list, then starts a second thread
 * that reports the ids of unopened history items. Typing and sending appends the text to messages
 * at once and posts it to the server in an AsyncTask, while a broadcast receiver appends messages
 * pushed in from elsewhere in the app. Every request is a JSON object with an "action" key,
 * AES-encrypted with Constants.key and Constants.iv and posted as the "para" field to
 * Constants.new_url. Each reply is decrypted and branched on its "result" string.
 */
package com.example.smartcc_119;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.ChattingAdapter;
import com.example.smartcc_119.bean.ChatMessage;
import com.example.smartcc_119.common.BitmapManager;
import com.example.smartcc_119.db.DBService;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live_Chat_DetailedActivity extends BaseActivity {

	/**
	 * Ids of history items whose open_state is "0". The history Handler rebuilds this list, and
	 * the DetailedChatCallBack thread reads it, so that thread must start only after the list is
	 * filled.
	 */
	private static ArrayList<String> C_List_String;
	private JSONArray mArray;
	private MyAdapter myAdapter;
	Bundle bundle;
	private ListView list_v;
	private Button right_bt;
	private Button left_bt;
	private TextView title_tv;
	Context mContext;
	private TextView chatting_text1;
	private TextView chatting_text2;
	private TextView chatting_text3;
	private TextView chatting_text4;
	private ImageView chatting_image1;
	private LinearLayout directory_wait;
	// ProgressDialog
	private ProgressDialog progressDialog = null;
	// Connection detector
	ConnectionDetector cd;
	Boolean isInternetPresent = false;

	Intent regIntent;
	public static SharedPreferences sharedata;
	private DBService db;

	/**
	 * The one list behind every ChattingAdapter built here. Type 1 marks messages from the local
	 * member and type 0 marks messages from the other party. History loading, sending and the
	 * receiver all add to it, and all of them run on the main thread.
	 */
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();

	/** 发送聊天内容的按钮 */
	private Button sendBtn;
	/** 输入聊天内容的文本框 */
	private EditText textEditor;
	/** 公用的设置Adapter */
	private ChattingAdapter chatHistoryAdapter;

	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private receiverHelper helper_ = null;

	@Override
	protected void onDestroy() {
		unregisterReceiver(helper_);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting);
		mContext = this;
		// The local member's id, null if the "data" preferences lack it. It is compared with each
		// history item's sender and sent with both requests.
		sharedata = getSharedPreferences("data", 0);
		member_id = sharedata.getString("member_id", null);

		i = getIntent();
		// The other member in this chat, passed in by the caller as an extra.
		send_member_id = i.getStringExtra("send_member_id");
		left_bt = (Button) findViewById(R.id.title_left_btn);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		left_bt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right_bt.setVisibility(View.GONE);
		title_tv.setText("即时聊天");
		chatting_text1 = (TextView) findViewById(R.id.chatting_text1);
		chatting_text2 = (TextView) findViewById(R.id.chatting_text2);
		chatting_text3 = (TextView) findViewById(R.id.chatting_text3);
		chatting_text4 = (TextView) findViewById(R.id.chatting_text4);
		chatting_image1 = (ImageView) findViewById(R.id.chatting_image1);

		// The dialog is cancelable, and the history Handler dismisses it for results 0, 1 and 2.
		// With no connection A_init is skipped, so only the user can close it.
		progressDialog = ProgressDialog.show(this, "请稍等...", "载入中...", true,
				true);
		list_v = (ListView) findViewById(R.id.chatting_history_lv);
		// The adapter is attached while messages is still empty, so the list shows nothing until
		// history arrives.
		setAdapterForThis();

		// create ConnectionDetector class
		cd = new ConnectionDetector(getApplicationContext());
		// Check for internet connection
		isInternetPresent = cd.isConnectingToInternet();
		// The flag is read once here; GetinsertMemberChatTask later checks this same snapshot
		// rather than re-testing the connection.
		if (isInternetPresent) {
			A_init();
		} else {

			Toast.makeText(getApplicationContext(), "未接入互联网,请设置网络",
					Toast.LENGTH_SHORT).show();
		}

		sendBtn = (Button) this.findViewById(R.id.chatting_send_button);
		textEditor = (EditText) this.findViewById(R.id.chatting_text_editor);
		sendBtn.setOnClickListener(sendClickListener);

		helper_ = new receiverHelper();
		// On Android 13 and later the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps away from this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(helper_, new IntentFilter(
					"com.rizi.meeting.chat_detailed"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(helper_, new IntentFilter(
					"com.rizi.meeting.chat_detailed"));
		}

		// The default image serves as the placeholder for BitmapManager. The history Handler runs
		// only after onCreate returns, so image and bmpManager are set before loadBitmap uses
		// them.
		InputStream is = mContext.getResources().openRawResource(
				R.drawable.default_imgage_);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		image = BitmapFactory.decodeStream(is, null, options);
		bmpManager = new BitmapManager(mContext, image);

	}

	/**
	 * 初始化数据
	 */
	private void initMessages() {
		Date now = new Date();// 获取当前的系统时间。
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");// 使用DateFormat格式化对象。
		df.format(now);// 用format()方法把Date对象转换为yyyy-MM-dd HH:mm:ss格式的String对象。
	}

	/**
	 * 初始化数据
	 */
	private void setAdapterForThis() {
		initMessages();
		// The adapter wraps the shared messages list itself, so later additions show after
		// notifyDataSetChanged.
		chatHistoryAdapter = new ChattingAdapter(this, messages);
		list_v.setAdapter(chatHistoryAdapter);
	}

	public String member_id;
	private Bitmap image;
	private BitmapManager bmpManager;

	/**
	 * Posts one outgoing message given in the constructor. The execute params are not used.
	 */
	class GetinsertMemberChatTask extends AsyncTask<String, String, String> {

		String sendStr;

		public GetinsertMemberChatTask(String sendStr) {
			this.sendStr = sendStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			try {
				try {
					// 实例化 Json对象
					JSONObject post_item = new JSONObject();
					// 添加 action
					post_item.put("action", "insertMemberChat");
					// 2.0 设置json object中的储存对象
					post_item.put("send_member_id", member_id);
					// Here the local member is the sender and the other party the receiver, the
					// reverse of the history request.
					post_item.put("receive_member_id", send_member_id);
					// Blanks are handled by replaceBlank, then the text is URL-encoded before it
					// is placed in the JSON and encrypted.
					post_item.put("chat_content",
							URLEncoder.encode(Utils.replaceBlank(sendStr)));
					// 3.0 所有数据整合成 json 数据传送
					// 用于发送服务器的字串
					String strSend = "para="
							+ AES.encrypt(Constants.key, Constants.iv,
									post_item.toString());
					// When offline, or when postUrlData throws, strResult stays empty and that
					// empty string reaches onPostExecute.
					if (isInternetPresent) {
						try {
							strResult = Network_connection.postUrlData(
									Constants.new_url, strSend);
						} catch (Throwable e) {

							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), "无网络访问",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return strResult;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// A failure to decrypt, to parse, or to find "result" lands in the catch and shows
				// the failure toast. Results 0 and 2 are only logged. The message already shown
				// locally stays in the list either way.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject obj = new JSONObject(str);
				if (obj.getString("result").equals("0")) {
					System.out.println("Live_Chat_sendMessage-----"
							+ obj.toString());
				}
				// 解析不需要保存的数据
				if (obj.getString("result").equals("2")) {
					System.out.println("Live_Chat_sendMessage-----"
							+ obj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Live_Chat_DetailedActivity.this, "失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	private View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == sendBtn.getId()) {
				// 获取输入的聊天内容
				String str = textEditor.getText().toString();
				// 对内容进行处理，去掉换行、制表等字符
				if (str != null) {
					// The text is trimmed, then every \r, \t, \n and \f is removed wherever it
					// occurs. For example "  hi\nthere " trims to "hi\nthere" and becomes
					// "hithere".
					String sendStr = str.trim().replaceAll("\r", "")
							.replaceAll("\t", "").replaceAll("\n", "")
							.replaceAll("\f", "");
					// 判断输入是否为空
					if (!sendStr.equals("")) {
						sendMessage(sendStr);

					}
				}
				// 清空文本框中的内容，以便于输入下一条聊天信息
				textEditor.setText("");
			}
		}

		private void sendMessage(String sendStr) {
			/* 更新聊天框的内容 */
			Date now = new Date();// 获取当前的系统时间。
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");// 使用DateFormat格式化对象。
			String date = df.format(now);// 用format()方法把Date对象转换为yyyy-MM-dd HH:mm:ss格式的String对象。
			// Own messages are type 1 and carry the local clock time in "yyyy-MM-dd HH:mm:ss ",
			// which keeps a trailing space.
			messages.add(new ChatMessage(1, sendStr, date));
			// A fresh adapter is set over the same list on every send.
			chatHistoryAdapter = new ChattingAdapter(mContext, messages);
			list_v.setAdapter(chatHistoryAdapter);
			// 重新调整显示消息的ListView
			list_v.setSelection(messages.size() - 1);
			chatHistoryAdapter.notifyDataSetChanged();
			// The post runs after the local display, so the entry stays even if the server rejects
			// it.
			new GetinsertMemberChatTask(sendStr).execute();
		}
	};

	public void A_init() {
		// The list is cleared before loading so history is not appended after earlier entries.
		messages.clear();
		// Live_Chat_DetailedList is itself a Thread but is run here as the Runnable of a new
		// Thread, and its run executes there.
		Thread thread = new Thread(new Live_Chat_DetailedList());
		thread.start(); // 线程启动

	}

	@Override
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter list_height_Adapter = listView.getAdapter();
		if (list_height_Adapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < list_height_Adapter.getCount(); i++) {
			View listItem = list_height_Adapter.getView(i, null, listView);
			// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (list_height_Adapter
						.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(1, 1, 1, 1);
		listView.setLayoutParams(params);
	}

	@Override
	public void setContentView() {

	}

	@Override
	public void findViewById() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	// 页面跳转
	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(this, cla);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// Live_Chat_DetailedList
	Handler Live_Chat_DetailedListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// If decryption or parsing fails, the catch only logs, and the progress dialog
					// stays open.
					String str = AES.decrypt(Constants.key, Constants.iv, msg
							.getData().getString("Live_Chat_DetailedList"));
					JSONObject obj = new JSONObject(str);
					// Replaced on every reply, so the ids reported are from this reply alone.
					C_List_String = new ArrayList<String>();
					// 解析不需要保存的数据
					if (obj.getString("result").equals("0")) {
						// "data" holds a nested JSON object stored as a string.
						JSONObject obj_ = new JSONObject(obj.getString("data"));

						String member_icon = obj_.getString("member_icon");
						String member_name = obj_.getString("member_name");
						String member_job = obj_.getString("member_job");
						String member_phone = obj_.getString("member_phone");
						String member_email = obj_.getString("member_email");
						String chat = obj_.getString("chat");

						// The icon is loaded only when non-empty; otherwise the image view keeps
						// its layout image.
						if (!StringUtils.isEmpty(member_icon)) {
							bmpManager.loadBitmap(member_icon, chatting_image1,
									image);
						}

						chatting_text1.setText(member_name);
						chatting_text2.setText(member_job);
						chatting_text3.setText(member_phone);
						chatting_text4.setText(member_email);

						JSONArray mArray = new JSONArray(chat);

						for (int i = 0; i < mArray.length(); i++) {

							JSONObject obj_chat = mArray.optJSONObject(i);

							// Reading chat_id here makes an item without that key throw before it
							// is added.
							obj_chat.getString("chat_id");
							String add_time = obj_chat.getString("add_time");
							String chat_content = obj_chat
									.getString("chat_content");

							// Ownership is decided by sender id. With member_id "7", an item sent
							// by "7" becomes type 1 and one sent by "9" becomes type 0.
							if (obj_chat.getString("send_member_id").equals(
									member_id)) {

								messages.add(new ChatMessage(1, chat_content,
										add_time));

							} else {

								messages.add(new ChatMessage(0, chat_content,
										add_time));
							}

							// Only items with open_state "0" are collected for the callback
							// request.
							if (obj_chat.getString("open_state")
									.equals("0")) {
								String s_id = obj_chat.getString("chat_id");
								C_List_String.add(s_id);
							}

						}
						chatHistoryAdapter = new ChattingAdapter(mContext,
								messages);
						list_v.setAdapter(chatHistoryAdapter);
						list_v.setSelection(mArray.length() - 1);

						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Started only now, after C_List_String is filled for this reply.
						new Thread(new DetailedChatCallBack()).start(); //线程启动

					}
					// Result 1 fills the header, but the chat history is not parsed. An empty
					// "chat" value gets a "no history" toast.
					if (obj.getString("result").equals("1")) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						JSONObject obj_ = new JSONObject(obj.getString("data"));

						String member_icon = obj_.getString("member_icon");
						String member_name = obj_.getString("member_name");
						String member_job = obj_.getString("member_job");
						String member_phone = obj_.getString("member_phone");
						String member_email = obj_.getString("member_email");
						String chat = obj_.getString("chat");

						if (!StringUtils.isEmpty(member_icon)) {
							bmpManager.loadBitmap(member_icon, chatting_image1,
									image);
						}

						chatting_text1.setText(member_name);
						chatting_text2.setText(member_job);
						chatting_text3.setText(member_phone);
						chatting_text4.setText(member_email);

						if (chat.equals("")) {
							Toast.makeText(Live_Chat_DetailedActivity.this,
									"没有历史记录", Toast.LENGTH_LONG).show();

							startService(regIntent);

						}

					}
					// Result 2 shows the server's "msg" text.
					if (obj.getString("result").equals("2")) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(Live_Chat_DetailedActivity.this,
								obj.getString("msg"), Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	// Live_Chat_DetailedList
	class Live_Chat_DetailedList extends Thread implements Runnable {

		public Live_Chat_DetailedList() {
			super();
		}

		// 下面为线程启动执行
		@Override
		public void run() {
			// Thread.run with no target does nothing, so the work below is all this thread does.
			super.run();
			try {
				try {
					// 实例化 Json对象
					JSONObject msgObject = new JSONObject();
					// 添加 action
					msgObject.put("action", "getMemberChatDetail");
					// 2.0 设置json object中的储存对象
					msgObject.put("send_member_id", send_member_id);
					// Here the other party is the sender and the local member the receiver.
					msgObject.put("receive_member_id", member_id);
					// 3.0 所有数据整合成 json 数据传送
					// 用于发送服务器的字串
					String str = "para="
							+ AES.encrypt(Constants.key, Constants.iv,
									msgObject.toString());
					// 向服务器获得 json 字串并放在 String strResult 中
					String strResult = Network_connection.postUrlData(
							Constants.new_url, str);
					// The raw reply goes to the main thread under the key "Live_Chat_DetailedList"
					// with what 0. If postUrlData throws, no message is posted and the dialog
					// stays open.
					Message msg = Live_Chat_DetailedListHandler.obtainMessage();
					// 用 bundle 传送字串
					bundle = new Bundle();
					bundle.putString("Live_Chat_DetailedList", strResult);
					msg.what = 0;
					msg.setData(bundle);
					Live_Chat_DetailedListHandler.sendMessage(msg);
				} catch (JSONException e) {
					// 有异常的处理
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// DetailedChatCallBack
	Handler DetailedChatCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					String str = AES.decrypt(Constants.key, Constants.iv, msg
							.getData().getString("DetailedChatCallBack"));
					JSONObject obj = new JSONObject(str);

					// 解析不需要保存的数据
					if (obj.getString("result").equals("0")) {
						System.out.println(obj);

						startService(regIntent);

					}
					if (obj.getString("result").equals("2")) {

						System.out.println(obj);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	// DetailedChatCallBack
	class DetailedChatCallBack extends Thread implements Runnable {

		public DetailedChatCallBack() {
			super();
		}

		// 下面为线程启动执行
		@Override
		public void run() {
			super.run();
			try {
				try {
					// 实例化 Json对象
					JSONObject msgObject = new JSONObject();
					// 添加 action
					msgObject.put("action", "getMemberChatCallBack");
					// 2.0 设置json object中的储存对象
					String idsString = C_List_String.toString().replace("[", "");
					idsString = idsString.toString().replace("]", "");
					msgObject.put("chat_id", idsString);
					// 3.0 所有数据整合成 json 数据传送
					// 用于发送服务器的字串
					String str = "para="
							+ AES.encrypt(Constants.key, Constants.iv,
									msgObject.toString());
					// 向服务器获得 json 字串并放在 String strResult 中
					String strResult = Network_connection.postUrlData(
							Constants.new_url, str);
					Message msg = DetailedChatCallBackHandler.obtainMessage();
					// 用 bundle 传送字串
					bundle = new Bundle();
					bundle.putString("DetailedChatCallBack", strResult);
					msg.what = 0;
					msg.setData(bundle);
					DetailedChatCallBackHandler.sendMessage(msg);
				} catch (JSONException e) {
					// 有异常的处理
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// sendMessage
	Handler sendMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					String str = AES.decrypt(Constants.key, Constants.iv, msg
							.getData().getString("sendMessage"));
					JSONObject obj = new JSONObject(str);

					// 解析不需要保存的数据
					if (obj.getString("result").equals("0")) {
						System.out.println("Live_Chat_sendMessage-----"
								+ obj.toString());
					}
					// 解析不需要保存的数据
					if (obj.getString("result").equals("2")) {
						System.out.println("Live_Chat_sendMessage-----"
								+ obj.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Reports 0 rows until setBeanList supplies a list. Every row shows the fixed texts "1" and
	 * "2" whatever the list holds.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String> mList;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public void setBeanList(List<String> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder;
			// New rows are inflated once and keep their TextViews in a Holder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.live_chat_list_item,
						null);
				mHolder = new Holder();
				mHolder.iText1 = (TextView) convertView
						.findViewById(R.id.live_chat_list_txt1);
				mHolder.iText2 = (TextView) convertView
						.findViewById(R.id.live_chat_list_txt2);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			if (mHolder != null) {
				mHolder.iText1.setText("1");
				mHolder.iText2.setText("2");
			}
			return convertView;
		}
	}

	/**
	 * Caches the two TextViews of a live_chat_list_item row.
	 */
	class Holder {
		public TextView iText1;
		public TextView iText2;
	}

	Intent i;
	public String member_company;
	public String send_member_id;

	/**
	 * Appends each item of the broadcast's "data_json" array as a type 0 message from the other
	 * party.
	 */
	class receiverHelper extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.rizi.meeting.chat_detailed")) {

				Bundle bundle = intent.getExtras();
				String data_json = bundle.getString("data_json");
				try {
					JSONArray jarr = new JSONArray(data_json);
					for (int a = 0; a < jarr.length(); a++) {
						JSONObject item = jarr.getJSONObject(a);
						String chat_content = item.getString("chat_content");
						String add_time = item.getString("add_time");
						messages.add(new ChatMessage(0, chat_content, add_time));
						// The adapter wraps the same messages list, so notifying shows each item
						// as it is added.
						chatHistoryAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
