/*
 * Loads one member's profile from the server (or from the local cache when offline) and shows it.
 * Only the profile rows the reply lists as visible are revealed, and the call, recommend,
 * add-to-contacts, chat and card-exchange actions are offered. init shows a progress dialog and
 * starts GetDataTask, which builds the getFriendInfo request via getJSONObject, encrypts and posts
 * it, then parses the reply into studentStatusModel and sets row visibility through the handler.
 * studentStatusModel is shared state read by the handler, the micro-web link and the buttons, so
 * those only work after a successful load. Card exchange runs ChangeCard's dialog, then
 * SendDataTask.
 */
package com.example.smartcc_119;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.ClassActivitysGridViewAdapter;
import com.example.smartcc_119.custom.ClassGridView;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.StudentStatusModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.example.smartcc_119.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConracterInfoActivity extends BaseActivity implements OnClickListener{
	
	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;
	private Context c;
	private Intent i;
	private ImageView iv;
	private TextView nameTV;
	private TextView phoneTV;
	private TextView jobTV;
	private TextView desTV;
	private Button callPhoneBtn;
	private Button callSmsBtn;
	private Button callPhoneBookBtn;
	private FinalBitmap fb;
	/**
	 * Id, phone, name and group of the member being viewed, read from the launching intent's
	 * extras in findViewById; the phone feeds both the dialer and the contacts lookup.
	 */
	private String view_member_id;
	private String view_member_phone;
	private String view_member_name;
	private String view_group_id;
	/**
	 * Null until GetDataTask parses a successful reply; the handler cases and the micro-web click
	 * dereference it.
	 */
	private StudentStatusModel studentStatusModel;
	private TextView companyTV;
	private TextView other_job;
	private Button sendBtn;
	private Button sendBbottomBtn;
	private TextView micro_web_text;
	private TextView tel;
	private TextView email;
	private TextView company_address;
	/**
	 * The handler only ever makes these rows and lines visible, never hides them, so a refresh can
	 * add rows but not remove them.
	 */
	private TableRow tableRow1,tableRow2,tableRow3,tableRow4,tableRow5,tableRow6,tableRow7;
	private LinearLayout line1,line2,line3,line4,line5,line6;
	private Type type;
	private TextView project_content_textview;
	private ClassGridView gv;
	private TextView class_activitys_item_more;
	/**
	 * Copied from the loaded profile and forwarded to MyCCActivity by the "more" link; both are
	 * null before the first successful load.
	 */
	private String icon,job;
	
	/* (non-Javadoc)
	 * @see com.example.smartcc_119.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
    /**
     * Also called by the refresh button, so every refresh shows the dialog again and starts a
     * fresh GetDataTask.
     */
    private void init() {
    	customProDialog.showProDialog("正在加载...");
		new GetDataTask().execute(ONLINE);
	}
	/*
	 * (non-Javadoc)
	 * @see com.example.smartcc_119.BaseActivity#setContentView()
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_conracter_info);
	}

	/* (non-Javadoc)
	 * @see com.example.smartcc_119.BaseActivity#findViewById()
	 */
	@Override
	public void findViewById() {
		c=ConracterInfoActivity.this;
		// The extras must exist: the four keys supply the request target and the title, and are
		// read before any view is bound.
		bundle = getIntent().getExtras();
		view_member_id = bundle.getString("view_member_id");
		view_group_id = bundle.getString("view_group_id");
		view_member_name = bundle.getString("view_member_name");
		view_member_phone = bundle.getString("view_member_phone");
		leftBtn=(Button)findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn=(Button)findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.refresh_btn);
		title_tv=(TextView)findViewById(R.id.title_textview);
		title_tv.setText(view_member_name);
		iv=(ImageView)findViewById(R.id.syudent_info_activity_imageView);
		nameTV=(TextView)findViewById(R.id.syudent_info_activity_name);
		companyTV=(TextView)findViewById(R.id.syudent_info_activity_company);
		jobTV=(TextView)findViewById(R.id.syudent_info_activity_job);
		desTV=(TextView)findViewById(R.id.syudent_info_activity_desc);
		phoneTV=(TextView)findViewById(R.id.syudent_info_activity_phone);
		other_job=(TextView)findViewById(R.id.syudent_info_activity_other_job);
		tel=(TextView)findViewById(R.id.syudent_info_activity_tel);
		email=(TextView)findViewById(R.id.syudent_info_activity_email);
		company_address=(TextView)findViewById(R.id.syudent_info_activity_company_address);
		callPhoneBtn=(Button)findViewById(R.id.syudent_info_activity_callPhone);
		// Call and add-to-contact stay disabled until a loaded profile reports is_friend "1".
		callPhoneBtn.setEnabled(false);
		callSmsBtn=(Button)findViewById(R.id.syudent_info_activity_callSMS);
		callPhoneBookBtn=(Button)findViewById(R.id.syudent_info_activity_phoneBook);
		callPhoneBookBtn.setEnabled(false);
		sendBbottomBtn=(Button)findViewById(R.id.syudent_info_activity_sendBtn_bottom);
		sendBtn=(Button)findViewById(R.id.syudent_info_activity_sendBtn);
		micro_web_text=(TextView)findViewById(R.id.micro_web_text);
		project_content_textview=(TextView)findViewById(R.id.class_activitys_item_content);
		gv=(ClassGridView)findViewById(R.id.class_activitys_item_gridView);
		class_activitys_item_more=(TextView)findViewById(R.id.class_activitys_item_more);
		line3=(LinearLayout)findViewById(R.id.tableRow_line3);
    	tableRow3=(TableRow)findViewById(R.id.tableRow3);
    	line1=(LinearLayout)findViewById(R.id.tableRow_line1);
    	tableRow1=(TableRow)findViewById(R.id.tableRow1);
    	line2=(LinearLayout)findViewById(R.id.tableRow_line2);
    	tableRow2=(TableRow)findViewById(R.id.tableRow2);
    	line4=(LinearLayout)findViewById(R.id.tableRow_line4);
    	tableRow4=(TableRow)findViewById(R.id.tableRow4);
    	line5=(LinearLayout)findViewById(R.id.tableRow_line5);
    	tableRow5=(TableRow)findViewById(R.id.tableRow5);
    	line6=(LinearLayout)findViewById(R.id.tableRow_line6);
    	tableRow6=(TableRow)findViewById(R.id.tableRow6);
    	tableRow7=(TableRow)findViewById(R.id.tableRow7);
		// One FinalBitmap instance loads the avatar and is shared with the picture grid adapter.
		fb = FinalBitmap.create(this);
	}
	  /**
	   * Created during construction on the main thread, so messages posted from onPostExecute run
	   * later on the same thread, after studentStatusModel is set. Each message code from 1 to 7
	   * reveals one optional row and fills it; for example field_member "member_job,member_mail"
	   * sends 1 and 6.
	   */
	  Handler handler = new Handler() {
			public void handleMessage(Message msg) {  
				switch (msg.what) {
				case 1:
					tableRow1.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);
					jobTV.setText(studentStatusModel.getMember_job());
					break;
				case 2:
					tableRow2.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
					companyTV.setText(studentStatusModel.getMember_company());
					break;
				case 3:
					tableRow3.setVisibility(View.VISIBLE);
					line3.setVisibility(View.VISIBLE);
					other_job.setText(studentStatusModel.getRepeat_status());
					break;
				case 4:
					tableRow4.setVisibility(View.VISIBLE);
					line4.setVisibility(View.VISIBLE);
					phoneTV.setText(studentStatusModel.getMember_phone());
					break;
				case 5:
					tableRow5.setVisibility(View.VISIBLE);
					line5.setVisibility(View.VISIBLE);
					tel.setText(studentStatusModel.getMember_tel());
					break;
				case 6:
					tableRow6.setVisibility(View.VISIBLE);
					line6.setVisibility(View.VISIBLE);
					email.setText(studentStatusModel.getMember_mail());
					break;
				// The last row has no separator line to reveal.
				case 7:
					tableRow7.setVisibility(View.VISIBLE);
					company_address.setText(studentStatusModel.getMember_company_address());
					break;

				default:
					break;
				}
				super.handleMessage(msg);
		}};
		
		
	/* (non-Javadoc)
	 * @see com.example.smartcc_119.BaseActivity#setListener()
	 */
	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		callPhoneBtn.setOnClickListener(this);
		callSmsBtn.setOnClickListener(this);
		callPhoneBookBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		sendBbottomBtn.setOnClickListener(this);
		micro_web_text.setOnClickListener(this);
		// Passes the icon and job cached from the last load, so before a load completes
		// MyCCActivity receives nulls for them.
		class_activitys_item_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(c,MyCCActivity.class);
				intent.putExtra("icon",icon);
				intent.putExtra("name",view_member_name);
				intent.putExtra("job",job);
				intent.putExtra("member_id",view_member_id);
				startActivity(intent);
				
			}
		});
		// This replaces the activity-level listener set above, so the onClick switch never handles
		// this button; the same holds for the SMS and contacts buttons below.
		callPhoneBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:"+view_member_phone));
				startActivity(intent);
			}
		});
		callSmsBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The smsto: URI has no recipient, so the user picks one; the body recommends the
				// viewed member under the current user's name.
				Uri smsToUri = Uri.parse("smsto:");     
				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);     
				mIntent.putExtra("sms_body", "我是"+MyApplication.getMember_info().getMember_name()+",正在使用"+getResources().getString(R.string.app_name)+",给你推荐一个很不错的伙伴"+view_member_name);     
				startActivity(mIntent); 
			}
		});
		callPhoneBookBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Looks up the viewed phone through the contacts phone-filter URI and keeps the
				// first match's number: no match adds a new contact, an exact string match shows
				// "exists", and a match whose stored number differs in text does neither.
				try {
					String phone = null;
					
					// String.valueOf turns a null phone into the text "null" rather than throwing.
					String content = String.valueOf(view_member_phone);
					Uri personUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + content);
					ContentResolver cvr = getContentResolver();
					Cursor cursor = cvr.query(personUri,new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
					if (cursor.moveToFirst()) {
						// The display name is read but not kept.
						cursor.getString(0);
						phone = cursor.getString(1);
					}
					cursor.close();

					if (phone == null) {
						AddContact();
					} else if(phone.equals(view_member_phone)){
						Toast.makeText(ConracterInfoActivity.this, R.string.Contact_exists, Toast.LENGTH_LONG).show();;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}


	@Override
	public String getJSONObject() throws JSONException {
		// The plaintext request is also the cache key: GetDataTask looks it up offline and stores
		// replies under it after a success.
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getFriendInfo");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("view_member_id", view_member_id);
		msgObject.put("view_group_id", view_group_id);
		return msgObject.toString();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			this.finish();
			break;
		// Refresh reruns the whole load.
		case R.id.title_right_btn:
			init();
			break;
		case R.id.micro_web_text:
			Bundle bundle = new Bundle();
			// Needs studentStatusModel; the link is only made visible after a load that returned a
			// non-empty mini URL.
			bundle.putString("member_mini_url",studentStatusModel.getMember_mini_url());
			Jump_intent(MicroWebActivity.class, bundle);
			break;
		case R.id.syudent_info_activity_sendBtn:
			// The tag is set in onPostExecute: the is_friend value for friends, "0" otherwise, so
			// non-friends get the card-exchange dialog.
			if(sendBtn.getTag().equals("1")){
				chat();
			}
			if(sendBtn.getTag().equals("0")){
				ChangeCard();
			}
			
			break;
			
		case R.id.syudent_info_activity_sendBtn_bottom:
			chat();
			break;
		default:
			break;
		}

	}
	/**
	 * Opens the private-message screen addressed to the viewed member by name and id.
	 */
	private void chat() {
		Bundle bundle = new Bundle();
		bundle.putString("send_name", view_member_name);
		bundle.putString("send_id", view_member_id);
		Jump_intent(PersonalMessageActivity.class, bundle);
	}
	
	/**
	 * The sure button refuses blank input; the typed text is left in the dialog's edit field,
	 * where SendDataTask reads it on its background thread rather than receiving it as a
	 * parameter.
	 */
	private void ChangeCard() {
		commentDialog.showDialog("验证好友信息", "", "发送", true);;
		commentDialog.getEditContent().setHint("你需要发送验证申请，对方通过后你才可以添加其为好友，与其交换名片");
		commentDialog.getCancelBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commentDialog.dismiss();				
			}
		});
		commentDialog.getSureBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("".equals(commentDialog.getEditContent().getText().toString().trim())){
                   Toast.makeText(ConracterInfoActivity.this, "请填写验证申请...", Toast.LENGTH_SHORT).show();	
				}else{
					commentDialog.dismiss();
				    new SendDataTask().execute(ONLINE);
				}		
			}
		});
	}
	
	
	/**
	 * Given ONLINE it fetches the profile; any other argument is treated as an already-obtained
	 * reply and handed straight to onPostExecute.
	 */
	class GetDataTask extends AsyncTask<String, String, String> {
		/**
		 * Kept between the two phases so onPostExecute can cache the reply under the same request
		 * string.
		 */
		String request ;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					// The request is AES-encrypted with the shared key and IV and sent as the form
					// field para.
					String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// Offline, returns the encrypted reply that an earlier successful load
						// stored under this request.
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

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is encrypted the same way as the request; result "0" means success and
				// anything else only closes the dialog.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// Caches the still-encrypted reply, so an offline load decrypts it by the same
					// path.
					ExecSql.insertData(request,result);
					Gson gson = new Gson();
					studentStatusModel=gson.fromJson(json.getString("data"), StudentStatusModel.class);
					String a =studentStatusModel.toString();
					System.out.println("aaaa="+a);
					String field_member=json.getString("field_member");
					// field_member is a comma list of the fields this viewer may see; for
					// "member_job,member_phone" the split gives two entries and messages 1 and 4.
					// Unknown names are ignored.
					for (int i = 0; i < field_member.split(",").length; i++) {
						
					if("member_job".equals(field_member.split(",")[i])){
						handler.sendEmptyMessage(1);
					}
					if("member_company".equals(field_member.split(",")[i])){
						handler.sendEmptyMessage(2);
					}
					if("repeat_status".equals(field_member.split(",")[i])){
						handler.sendEmptyMessage(3);
					}
					if("member_phone".equals(field_member.split(",")[i])){
						handler.sendEmptyMessage(4);
					}
					if("member_tel".equals(field_member.split(",")[i])){
						handler.sendEmptyMessage(5);
					}
					if("member_mail".equals(field_member.split(",")[i])){
						handler.sendEmptyMessage(6);
					}
					if("member_company_address".equals(field_member.split(",")[i])){
						handler.sendEmptyMessage(7);
					}
					}
					// After this the tag is "1" for friends and "0" for everyone else, which
					// decides what sendBtn does.
					sendBtn.setTag(studentStatusModel.getIs_friend());
					if(studentStatusModel.getIs_friend().equals("1")){
						sendBtn.setVisibility(View.GONE);
						callSmsBtn.setBackgroundResource(R.drawable.toolbar_recommend_pre);
						callPhoneBtn.setBackgroundResource(R.drawable.toolbar_call_pre);
						callPhoneBtn.setEnabled(true);
						callPhoneBookBtn.setBackgroundResource(R.drawable.toolbar_address_pre);
						callPhoneBookBtn.setEnabled(true);
						sendBbottomBtn.setBackgroundResource(R.drawable.toolbar_chat_pre);
						sendBbottomBtn.setEnabled(true);
					}else{
					   sendBtn.setText("交换名片");
					   sendBtn.setTag("0");
					}
					if(StringUtils.isEmpty(studentStatusModel.getMember_mini_url())){
						micro_web_text.setVisibility(View.GONE);
					}else{
						micro_web_text.setVisibility(View.VISIBLE);
					}
					// Viewing one's own profile hides the card-exchange button whatever is_friend
					// says.
					if(studentStatusModel.getMember_id().equals(MyApplication.getMember_info().getMember_id())){
						sendBtn.setVisibility(View.GONE);
					}
					icon=studentStatusModel.getMember_icon();
					fb.display(iv,icon);
					nameTV.setText(studentStatusModel.getMember_name());
					job=studentStatusModel.getMember_job();
					desTV.setText(studentStatusModel.getMember_desc());
					
					// data is parsed again as a plain JSONObject to reach project_info; only the
					// first project is shown.
					JSONObject jsondata=new JSONObject(json.getString("data"));
					JSONArray project_info=jsondata.getJSONArray("project_info");
					if(project_info.length()>0){
						JSONObject jsontemp=project_info.getJSONObject(0);
						String project_content = jsontemp.get("project_content").toString();
						project_content_textview.setText(project_content);
						// phone_pic_100 and phone_pic are JSON string arrays decoded into the two
						// lists the grid adapter takes.
						Type type = new TypeToken<List<String>>(){}.getType();
						List<String> piclist=gson.fromJson(jsontemp.get("phone_pic_100").toString(), type);
						List<String> list=gson.fromJson(jsontemp.get("phone_pic").toString(), type);
						ClassActivitysGridViewAdapter caga=new ClassActivitysGridViewAdapter(c, fb, piclist,list);
						int size = caga.getCount();
						// Column count from the adapter's item count: 1 gives one column, 2 to 4
						// give two, 5 to 9 give three; 0 or 10 and more leave the grid's current
						// setting, for example 4 pictures lay out as two rows of two.
						if(size==1) {
							gv.setNumColumns(1);
						} else if(size> 1 && size< 5) {
							gv.setNumColumns(2);
						}else if(size> 4 && size< 10) {
							gv.setNumColumns(3);
						}
						// The "more" link is hidden only when there is no picture list and the
						// project text is empty.
						if(piclist==null) {
							if(StringUtils.isEmpty(project_content)) {
								class_activitys_item_more.setVisibility(View.GONE);
							}else {
								class_activitys_item_more.setVisibility(View.VISIBLE);
							}
						}else {
							class_activitys_item_more.setVisibility(View.VISIBLE);
						}
						gv.setAdapter(caga);
						gv.setVisibility(View.VISIBLE);
					}else {
						class_activitys_item_more.setVisibility(View.GONE);
					}
					
					customProDialog.dismiss();
				}else {
					customProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}
	
	
	/**
	 * Sends a changeCard application with apply_status "0"; a successful reply closes this screen.
	 */
	class SendDataTask extends AsyncTask<String, String, String> {
		String request ;
		@Override
		protected void onPreExecute() {
			customProDialog.showProDialog("处理中...");
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String str ="";
			if (ONLINE.equals(params[0])) {
				try {
					JSONObject msgObject = new JSONObject();
					msgObject.put("action", "changeCard");
					msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
					msgObject.put("view_member_id", view_member_id);
					msgObject.put("apply_status", "0");
					// The message is trimmed, passed through Utils.replaceBlank and URL-encoded
					// with the platform default charset before being placed in the JSON.
					msgObject.put("apply_word", URLEncoder.encode(Utils.replaceBlank(commentDialog.getEditContent().getText().toString().trim())));
					request = msgObject.toString();
					String para = "para="+ AES.encrypt(Constants.key, Constants.iv,request);
					if (isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						str=ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				str=params[0];
			}
			return str;
		}
		
		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String result) { 
			try {
				String str = AES.decrypt(Constants.key, Constants.iv,result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// The server's data string is shown as the toast in both branches; only success
				// also finishes the activity.
				if ("0".equals(s_result)) {
					customProDialog.dismiss();
					Toast.makeText(ConracterInfoActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
					ConracterInfoActivity.this.finish();
				}else{
					customProDialog.dismiss();
					Toast.makeText(ConracterInfoActivity.this, json.getString("data"),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Builds three inserts applied as one batch: an empty raw contact with a null account name,
	 * then a name row and a phone row. Both rows use a back reference to index 0 for
	 * raw_contact_id, so the raw contact must stay first in the list.
	 */
	public void AddContact() throws Exception {  
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");  
		ContentResolver resolver = ConracterInfoActivity.this.getContentResolver(); 
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();  
		//向raw_contacts中插入一条空联系人
		ContentProviderOperation   op1  =  ContentProviderOperation.newInsert(uri)  .withValue("account_name", null  ).build();  
		operations.add(op1);  
		// 向data中插入name
		uri = Uri.parse("content://com.android.contacts/data"); 
		// For the name mimetype, data2 is the given-name column, so the whole member name is
		// stored as the given name.
		ContentProviderOperation op2 = ContentProviderOperation.newInsert(uri).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/name").withValue("data2", view_member_name).build();
		operations.add(op2);
		// 向data中插入phone
		ContentProviderOperation op3 = ContentProviderOperation.newInsert(uri)  .withValueBackReference("raw_contact_id",  0)  .withValue("mimetype", "vnd.android.cursor.item/phone_v2")  
		.withValue("data1", view_member_phone).withValue("data2","2").build();  
		// For phone_v2, data1 is the number and data2 the type, where "2" is the mobile type.
		operations.add(op3);  
		// 将上述内容添加到手机的通讯录中
		resolver.applyBatch("com.android.contacts", operations);  
		// Reached only if applyBatch returns; if it throws, the exception propagates to the
		// contacts button's catch and no toast appears.
		Toast.makeText(ConracterInfoActivity.this, R.string.save_Contact,Toast.LENGTH_LONG).show();;
	}  

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(c, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
