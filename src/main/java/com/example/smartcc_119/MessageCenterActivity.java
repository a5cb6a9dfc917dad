/*
 * Shows a message hub: two summary rows (a copied-notice row and a verification row) sit in a list
 * header above a list of chat conversations, filled first from a local cache and then refreshed
 * from the server. On create and on every resume, MessageCenterDBHelper is queried for the current
 * member, and the results are drawn through setCCMessage, setVerifyMessage and setListInfo. When a
 * network was found at creation, or on any pull-to-refresh, MessageDataTask posts an AES-encrypted
 * request. It merges the decrypted reply into the shared messageCenterItem, writes each part back
 * to the cache and redraws the same views. The header and list views must be bound by findViewById
 * before any of these drawing methods run.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity  implements View.OnClickListener {
	private Context mContext;
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private String TAG = ConnectionLog.makeTag(MessageCenterActivity.class);
	private ListView message_center_listView;
	// 临时存放布局
	private LinearLayout listHeader;
	private PullToRefreshListView mPullRefreshListView;
	private FinalBitmap fb;
	private Type type;
	// 判断是否有网
	public Boolean isInternetPresent = false;
	// 	网络检测器
	private ConnectionDetector cd;
	/**
	 * Rebuilt on every setListInfo call; the item click listener reads chat entries from it.
	 */
	private  MessageCenterAdapter messageCenterAdapter;
	private RoundAngleImageView verify_message_ImageView;
	private TextView verify_message_num_textView;
	private TextView verify_name_textView;
	private TextView verify_message_name_textView;
	private TextView verify_message_content_textView;
	private RoundAngleImageView cc_message_ImageView;
	private TextView cc_message_num_textView;
	private TextView cc_name_textView;
	private TextView cc_message_time_textView;
	private TextView cc_message_abstract_textView;
	private LinearLayout  cc_message_LinearLayout;
	private LinearLayout  verify_message_LinearLayout;
	/**
	 * Page index for the cache query; nothing here changes it, so every query asks for the range 0
	 * to 10 (stratPage * 10 to (stratPage + 1) * 10).
	 */
	private int stratPage = 0;
	//对象
	private MessageCenterItem messageCenterItem;
	//数据库
	private   MessageCenterDBHelper messageCenterDBHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The code below draws into the header views and message_center_listView, so they must
		// already be bound when it runs.
		super.onCreate(savedInstanceState);
		// The dialog stays up until MessageDataTask finishes or, with no network, until the check
		// below dismisses it.
		customProDialog.showProDialog("请稍等...");
		mContext = getApplicationContext();
		messageCenterDBHelper = new  MessageCenterDBHelper(this);
		
		// Reads the cached summary for the logged-in member; the result replaces the empty item
		// made in setContentView and may be null, in which case nothing is drawn here.
		messageCenterItem= messageCenterDBHelper.query(MyApplication.getMember_info().getMember_id(),stratPage * 10, (stratPage+1) * 10);
		if( messageCenterItem != null)
		{
			
		// Each part is drawn only if the cache had it, so views for missing parts keep their
		// layout defaults.
		if( messageCenterItem.getOfficeData() != null )
			setCCMessage( messageCenterItem.getOfficeData().getAdd_time(), messageCenterItem.getOfficeData().getSms_content(),messageCenterItem.getOffice_count());
		if( messageCenterItem.getFeedData() != null )
			setVerifyMessage(messageCenterItem.getFeed_count(),  messageCenterItem.getFeedData().getMember_name());
		if( messageCenterItem.getChatDatas() != null )
			setListInfo(messageCenterItem.getChatDatas());
		else  message_center_listView.setAdapter(null);
		}
		
		
	
		cd = new ConnectionDetector(getApplicationContext());
		// 获取当前网络状态
		isInternetPresent = cd.isConnectingToInternet();
		// With no connection no request is sent, so the screen shows only cached data until a
		// pull-to-refresh starts a task.
		if (isInternetPresent) {
			A_init();
		} else {
			Toast.makeText(getApplicationContext(), "未接入互联网,请设置网络",
					Toast.LENGTH_SHORT).show();
			if(customProDialog.isShowing())
				customProDialog.dismiss();
			
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_message_center);
		// Placeholder item; onCreate overwrites it with the cache query result.
		messageCenterItem = new MessageCenterItem();
	}
	
	public void A_init() {
		// A new task instance is made on each call, since an AsyncTask can be executed only once.
		new MessageDataTask().execute();
	}

	@Override
	public void onClick(View v) {
		// Both summary rows live inside listHeader, so their clicks arrive here through the
		// listeners set in setListener rather than through the list's item click.
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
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

	@Override
	public void findViewById() {
		fb = FinalBitmap.create(this);
		type = new TypeToken<List<ChatDataInfo>>() {}.getType();
		gson = new Gson();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.message_center_listView);
		message_center_listView =  mPullRefreshListView.getRefreshableView();
		// Inflated without a parent so it can be handed to addHeaderView; the summary views are
		// looked up inside it, not in the activity layout.
		listHeader = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.message_center_list_haed, null);
		verify_message_LinearLayout = (LinearLayout) listHeader.findViewById(R.id.verify_message_LinearLayout);
		cc_message_LinearLayout = (LinearLayout) listHeader.findViewById(R.id.cc_message_LinearLayout);
		cc_message_ImageView = (RoundAngleImageView) listHeader.findViewById(R.id.cc_message_ImageView);
		cc_message_num_textView = (TextView) listHeader.findViewById(R.id.cc_message_num_textView);
		cc_name_textView = (TextView) listHeader.findViewById(R.id.cc_name_textView);
		cc_message_time_textView = (TextView) listHeader.findViewById(R.id.cc_message_time_textView);
		cc_message_abstract_textView = (TextView) listHeader.findViewById(R.id.cc_message_abstract_textView);
		
		verify_message_ImageView= (RoundAngleImageView) listHeader.findViewById(R.id.verify_message_ImageView);
		verify_message_num_textView = (TextView) listHeader.findViewById(R.id.verify_message_num_textView);
		verify_name_textView = (TextView) listHeader.findViewById(R.id.verify_name_textView);
		verify_message_name_textView = (TextView) listHeader.findViewById(R.id.verify_message_name_textView);
		verify_message_content_textView = (TextView) listHeader.findViewById(R.id.verify_message_content_textView);
		// As a header, the summary rows scroll with the chats, and every chat item's list position
		// shifts, which the item click listener compensates for.
		message_center_listView.addHeaderView(listHeader);
		// BOTH enables pull-down and pull-up; an unsuccessful reply narrows this to
		// PULL_FROM_START and a pull-down sets it back.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		left_bt = (Button) findViewById(R.id.title_left_btn);
		right_bt = (Button) findViewById(R.id.title_right_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);
		title_tv.setText(R.string.menu_one);
		cc_message_ImageView.setImageResource(R.drawable.icon);
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);
		//设置点击监听
		cc_message_LinearLayout.setOnClickListener(this);
		verify_message_LinearLayout.setOnClickListener(this);
		message_center_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//debug
				Log.e(TAG, "arg2=="+arg2);
				
				// List positions count two header rows before the first chat, listHeader being one
				// of them, so position 2 maps to adapter item 0 and position 5 to item 3.
				ChatData tempChatData = (ChatData) messageCenterAdapter.getItem(arg2 -2);
				Bundle bundle = new Bundle();
				// The sender's name and id are what PersonalMessageActivity receives as send_name
				// and send_id.
				bundle.putString("send_name", tempChatData.getMember_name());
				bundle.putString("send_id", tempChatData.getSend_member_id());
				Jump_intent(PersonalMessageActivity.class, bundle);
				
			}
		});
		
		//刷新加载事件
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restores both pull directions, which an unsuccessful reply may have cut back to
				// pull-down only.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				new MessageDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up sends the same getMessages request as pull-down, with no page or offset,
				// so both simply reload.
				new MessageDataTask().execute();
		
				
			}
			
		});
		
	}

	@Override
	public String getJSONObject() throws JSONException {
		// Returns null; this screen builds its request inside MessageDataTask instead.
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(this, cla);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public  void setListInfo(List<ChatData> chatDatas)
	{
		if(message_center_listView != null)
		{
			// A new adapter is made on every call instead of updating the old one, so the list
			// shows exactly the list object passed in.
			messageCenterAdapter = new MessageCenterAdapter(this, fb, chatDatas);
			message_center_listView.setAdapter(messageCenterAdapter);
			messageCenterAdapter.notifyDataSetChanged();
		}	
	}
	
	public void setVerifyMessage(String feed_count,String feed_content)
	{
		// Badge rule: an empty count or "0" blanks the badge, any other text is shown as-is; e.g.
		// "3" shows 3, "0" shows nothing.
		if(!StringUtils.isEmpty(feed_count))
		{
			if(feed_count.equalsIgnoreCase("0"))
			{
				verify_message_num_textView.setText("");
			}
			else
			{
			verify_message_num_textView.setText(feed_count);
			}
		}
		else
		{
			verify_message_num_textView.setText("");
		}
		// Both callers pass the feed's member name here; it is written regardless of the count.
		verify_message_name_textView.setText(feed_content);
	}
	
	public void setCCMessage(String add_time,String sms_content,String string)
	{
		// The CC count is shown unfiltered, so unlike the verify badge a "0" count is displayed as
		// 0.
		cc_message_num_textView.setText(string);
		// An empty time leaves the previous time text in place instead of clearing it; likewise an
		// empty content below leaves the old abstract.
		if(!StringUtils.isEmpty(add_time))
		{
		cc_message_time_textView.setText(Utils.DisplayDayTime(add_time));	
		}
		if(!StringUtils.isEmpty(sms_content))
		{
			// A content of "0" is blanked, matching the zero rule in setVerifyMessage.
			if(sms_content.equalsIgnoreCase("0"))
			{
				cc_message_abstract_textView.setText("");	
			}
			else
			{
				
		    cc_message_abstract_textView.setText(sms_content);	
			}
		}
	}
	//查看抄送
	public void openCCMessage(View v)
	{
        Jump_intent(CCNoticeActivity.class, bundle);
	}
	//查看认证消息
	public void openVerifyMessage(View v)
	{
        Jump_intent(AuthenticationInfoActivity.class, bundle);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//清空对象
		messageCenterItem = null;
		messageCenterItem = new MessageCenterItem();
		messageCenterDBHelper = new  MessageCenterDBHelper(this);
		// Re-reads the cache each time the screen returns, so data cached by an earlier
		// MessageDataTask is redrawn; on first launch this runs right after onCreate's identical
		// read. It also replaces messageCenterItem, so a task still running merges its reply into
		// the freshly read item.
		messageCenterItem= messageCenterDBHelper.query(MyApplication.getMember_info().getMember_id(),stratPage * 10, (stratPage+1) * 10);
		if( messageCenterItem != null)
		{
		if( messageCenterItem.getOfficeData() != null )
			setCCMessage( messageCenterItem.getOfficeData().getAdd_time(), messageCenterItem.getOfficeData().getSms_content(),messageCenterItem.getOffice_count());
		if( messageCenterItem.getFeedData() != null )
			setVerifyMessage(messageCenterItem.getFeed_count(),  messageCenterItem.getFeedData().getMember_name());
		//列表 chatdata
		if( messageCenterItem.getChatDatas() != null )
			setListInfo(messageCenterItem.getChatDatas());
		else  message_center_listView.setAdapter(null);
		}
	}
	/**
	 * doInBackground builds and sends the request off the main thread and returns the raw reply
	 * text; onPostExecute then decrypts it, updates messageCenterItem and the cache, and redraws
	 * on the main thread.
	 */
	class MessageDataTask extends AsyncTask<String, String, String> {
		private int id;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// An empty result, left when the request throws, is passed on to onPostExecute
			// unchanged.
			String result = "";
			String request = "";
			try {
				JSONObject msgObject = new JSONObject();
				// The request is a JSON object such as {"action":"getMessages","member_id":"42"}.
				msgObject.put("action", "getMessages");
				msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
				request = msgObject.toString();
				// Only the network path uses this encrypted form body; the offline path below
				// passes the plain request text to ExecSql.
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
				//网络连接
				if (isInternetPresent) {
				try {
					 // Throwable is caught so even errors leave result as "" instead of ending the
					 // background work with an exception.
					 result = Network_connection.postUrlData(Constants.new_url, para);
					} catch (Throwable e) {
						e.printStackTrace();
					}

				} 
				else
				{
					// onPostExecute decrypts this reply as well, so it must be in the same
					// encrypted form as a server reply.
					result = ExecSql.selectData(request);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Decrypted with the same key and iv used to encrypt the request.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				Log.e("str", str);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// "0" means success; any other value leaves the views as they are and restricts
				// pulling to pull-down.
				if ("0".equals(s_result)) {
					//获取字段内容
					String office_data = json.getString("office_data");
					String  feed_data = json.getString("feed_data");
					String chat_data = json.getString("chat_data");
					
					//设置抄送消息条数
					messageCenterItem.setOffice_count(json.getString("office_count"));
					//设置推荐消息条数
					messageCenterItem.setFeed_count(json.getString("feed_count"));
					
					//初始化office_data
					if( !StringUtils.isEmpty(office_data))
					{
						JSONArray jsonArray1 = new JSONArray(office_data);
						// Each element overwrites officeData, so only the last element of
						// office_data is kept and cached; e.g. three notices leave the third.
						for (int i = 0; i < jsonArray1.length(); i++) {
							OfficeData tempOfficeData = new OfficeData();
							JSONObject obj = jsonArray1.optJSONObject(i);
							tempOfficeData.setSms_members_id(obj.getString("sms_members_id"));
							tempOfficeData.setSms_id(obj.getString("sms_id"));
							tempOfficeData.setSms_open_status(obj.getString("sms_open_status"));
							tempOfficeData.setOpen_time(obj.getString("open_time"));
							tempOfficeData.setMember_id(obj.getString("member_id"));
							tempOfficeData.setSms_title(obj.getString("sms_title"));
							tempOfficeData.setSms_content(obj.getString("sms_content"));
							tempOfficeData.setAdd_time(obj.getString("add_time"));
							messageCenterItem.setOfficeData(tempOfficeData);
						}
						if(messageCenterItem.getOfficeData() != null)
						{
							// Type "1" stores the notice content, office count and time; the
							// remaining slots stay empty here, while type "3" fills them with chat
							// sender data.
							messageCenterDBHelper.updateInfo("1", messageCenterItem.getOfficeData().getSms_content(), messageCenterItem.getOffice_count(), messageCenterItem.getOfficeData().getAdd_time(), "", "", "", MyApplication.getMember_info().getMember_id());
						}
					}
					else
					{
						// An empty office_data keeps a held notice that has content and drops only
						// one without, so the header row keeps showing the earlier notice.
						if( messageCenterItem.getOfficeData()==null || StringUtils.isEmpty(messageCenterItem.getOfficeData().getSms_content()) )
							messageCenterItem.setOfficeData(null);
					}
					//初始foodData
					if( !StringUtils.isEmpty(feed_data))
					{
						JSONArray jsonArray2 = new JSONArray(feed_data);
						// As with office data, only the last feed element survives.
						for (int i = 0; i < jsonArray2.length(); i++) {
							FeedData tempFeedData = new FeedData();
							JSONObject obj = jsonArray2.optJSONObject(i);
							tempFeedData.setFeed_id(obj.getString("feed_id"));
							tempFeedData.setMember_id(obj.getString("member_id"));
							tempFeedData.setTarget_member_id(obj.getString("target_member_id"));
							tempFeedData.setFeed_title(obj.getString("feed_title"));
							tempFeedData.setFeed_content(obj.getString("feed_content"));
							tempFeedData.setAdd_time(obj.getString("add_time"));
							tempFeedData.setUpdate_time(obj.getString("update_time"));
							tempFeedData.setView_status(obj.getString("view_status"));
							tempFeedData.setApply_type(obj.getString("apply_type"));
							tempFeedData.setAccept_status(obj.getString("accept_status"));
							tempFeedData.setMember_name(obj.getString("member_name"));
							// 对象属性设置
							messageCenterItem.setFeedData(tempFeedData);
						}
						// Only the member name and feed count are cached for type "2"; the time
						// and sender slots are left empty.
						if(!StringUtils.isEmpty(messageCenterItem.getFeedData().getMember_name()))
						{
							messageCenterDBHelper.updateInfo("2", messageCenterItem.getFeedData().getMember_name(), messageCenterItem.getFeed_count(), "", "", "", "", MyApplication.getMember_info().getMember_id());
						}
					}
					else
					{
						if( messageCenterItem.getFeedData()==null || StringUtils.isEmpty(messageCenterItem.getFeedData().getFeed_content()) )
							messageCenterItem.setFeedData(null);
					}
					
					//初始化chat_data
					if( !StringUtils.isEmpty(chat_data))
					{
						//临时集合存放
						JSONArray jsonArray3 = new JSONArray(chat_data);
						List<ChatData> tempChatDatas = new ArrayList<ChatData>();
						// Each chat with a sender id is matched against the chats already held:
						// Utils.isContains gives a negative value for a new one, otherwise the
						// index of the held entry, which is then updated in place.
						for (int i = 0; i < jsonArray3.length(); i++) {
							ChatData tempChatData = new ChatData();
							JSONObject obj = jsonArray3.optJSONObject(i);
							tempChatData.setChat_id(obj.getString("chat_id"));
							tempChatData.setSend_member_id(obj.getString("send_member_id"));
							tempChatData.setChat_content(obj.getString("chat_content"));
							tempChatData.setAdd_time(obj.getString("add_time"));
							tempChatData.setOpen_time(obj.getString("open_time"));
							tempChatData.setView_status(obj.getString("view_status"));
							tempChatData.setReceive_member_id(obj.getString("receive_member_id"));
							tempChatData.setMember_name(obj.getString("member_name"));
							tempChatData.setMember_phone(obj.getString("member_phone"));
							tempChatData.setMember_job(obj.getString("member_job"));
							tempChatData.setMember_email(obj.getString("member_email"));
							tempChatData.setMember_icon(obj.getString("member_icon"));
							tempChatData.setChat_count(obj.getString("chat_count"));
							// Chats with an empty sender id are neither shown nor cached.
							if (!StringUtils.isEmpty(tempChatData.getSend_member_id())) {
									int sign = Utils.isContains(messageCenterItem.getChatDatas(), tempChatData);
									if (sign < 0)
										tempChatDatas.add(tempChatData);
									else {
										messageCenterItem.getChatDatas().get(sign).setAdd_time(tempChatData.getAdd_time());
										messageCenterItem.getChatDatas().get(sign).setMember_icon(tempChatData.getMember_icon());
										messageCenterItem.getChatDatas().get(sign).setMember_name(tempChatData.getMember_name());
										messageCenterItem.getChatDatas().get(sign).setChat_count(tempChatData.getChat_count());
										messageCenterItem.getChatDatas().get(sign).setChat_content(tempChatData.getChat_content());
									}
									// Every kept chat, new or matched, is written to the cache as
									// type "3" with its content, count, time, sender id, name and
									// icon.
									messageCenterDBHelper.updateInfo("3", tempChatData.getChat_content(), tempChatData.getChat_count(), tempChatData.getAdd_time(), tempChatData.getSend_member_id(), tempChatData.getMember_name(), tempChatData.getMember_icon(), MyApplication.getMember_info().getMember_id());
								}
						}
						// New chats go in front of the held ones; e.g. held [A, B] and a reply [B,
						// C] update B in place and give [C, A, B].
						if (messageCenterItem.getChatDatas() != null)
							tempChatDatas.addAll(messageCenterItem.getChatDatas());
						messageCenterItem.setChatDatas(tempChatDatas);
					}
					else{
						// With empty chat_data the held list is kept unchanged; the null
						// assignment applies only when it is already null.
						if( messageCenterItem.getChatDatas() == null )
							messageCenterItem.setChatDatas(null);
					}
					//更新回调页面元素
					if(messageCenterItem.getOfficeData() != null)
						setCCMessage(messageCenterItem.getOfficeData().getAdd_time(), messageCenterItem.getOfficeData().getSms_content(),messageCenterItem.getOffice_count());
					if(messageCenterItem.getFeedData() != null)
						setVerifyMessage(messageCenterItem.getFeed_count(),  messageCenterItem.getFeedData().getMember_name());
					if(messageCenterItem.getChatDatas() != null)
						setListInfo(messageCenterItem.getChatDatas());
					else  message_center_listView.setAdapter(null);
					if(customProDialog.isShowing())
					 customProDialog.dismiss();
				}
				else
				{
					if(customProDialog.isShowing())
						 customProDialog.dismiss();
					// Ends the refresh animation and disables pull-up until the next pull-down
					// restores BOTH.
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
			} 
			catch (Exception e) {
				// A decrypt or parse failure only dismisses the dialog; the views keep their
				// current contents.
				if(customProDialog.isShowing())
					 customProDialog.dismiss();
				e.printStackTrace();
			}
			// Runs on every path, so the pull-to-refresh spinner always stops, even after an
			// exception.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
}
