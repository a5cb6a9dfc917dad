/*
 * Shows the signed-in member's friends as a list grouped by pinyin, and gives each row actions to
 * request a card exchange, chat, dial, or save to the phone contacts. On start, init reads friends
 * from the local database through MyFriendsDBDao and asks the server only when none are stored;
 * the refresh button always asks the server. GetDataTask encrypts a getMyFriendsLists request and
 * posts it, or runs it through ExecSql when offline. It then decrypts the reply, rewrites the
 * local table and installs a fresh MyListAdapter. The adapter builds every row and wires its
 * buttons to ChangeCard with SendDataTask, chat, AddContact and Jump_intent in the outer activity.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.custom.CommentDialog;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.custom.CustomProDialog;
import com.example.smartcc_119.custom.SideBar;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.db.MyFriendsDBDao;
import com.example.smartcc_119.db.MyFriendsDBDaoImp;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.Conracters;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.galnovo.chat.utils.ChatUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyFriendsListActivity extends BaseActivity{
	private TextView title_tv;
	private Button leftBtn,rightBtn,mySearchBtn;
	private LinearLayout myfriends_no_linear;
	private TextView mDialogText;
	private WindowManager mWindowManager;

	private ListView new_myFriendsListView;

	private MyListAdapter myAdaapter;
	
	private EditText mySearchEditText;

	private  SideBar indexBar;
	
	private FinalBitmap fb;
	Context mContext;
	Bundle bundle;
	/**
	 * Friends currently on screen; each load assigns a new list here and wraps it in a new
	 * MyListAdapter rather than notifying the old one.
	 */
	private List<Conracters> list;
	private MyFriendsDBDao myFriednsDao;
	
	SlidingMenu slidingMenu;
	private String TAG = ConnectionLog.makeTag(ConractersListByGroupActivity.class);
	//数据解析器格式
	private Type type;
	
	/**
	 * Sent as the "n" field of every list request built by getJSONObject; onCreate sets it to 1
	 * before init can send anything.
	 */
	private int lastVisibleIndex;
	
	/**
	 * Written to the saved state under "mIntroFragment"; it keeps its initial -1 in this class.
	 */
	private int mNum = -1;
	@Override  
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        outState.putInt("mIntroFragment", mNum);  
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before init, because init may start GetDataTask, whose request reads this
		// value.
		lastVisibleIndex=1;
		init();
	}

	/**
	 * Relies on findViewById having already assigned myFriednsDao and new_myFriendsListView, since
	 * both are used here without null checks.
	 */
	private void init(){

		//获取数据库里面的数据
		if(myFriednsDao.getIsMyFriends(MyApplication.getMember_info().getUser_id())){
			list=myFriednsDao.getMyFriendsList();
			myAdaapter = new MyListAdapter(list,true);
			new_myFriendsListView.setAdapter(myAdaapter);
		}else{
			//没有就请求数据
			customProDialog.showProDialog("正在加载...");
			// This progress dialog is dismissed in GetDataTask.onPostExecute on both the success
			// and the exception path.
			new GetDataTask().execute(ONLINE);
		}
	}
	@Override
	public void findViewById() {
		// The DAO is created here, so init and GetDataTask can only use it after this method has
		// run.
		myFriednsDao = new MyFriendsDBDaoImp(MyFriendsListActivity.this);
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(android.view.View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.refresh_btn);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("我的好友");
		
		mySearchEditText = (EditText) findViewById(R.id.conracters_activity_search_edittext);
		mySearchBtn = (Button) findViewById(R.id.conracters_activity_search_button);
		myfriends_no_linear = (LinearLayout) findViewById(R.id.myfriends_no_linear);
		myfriends_no_linear.setVisibility(android.view.View.GONE);
		mContext = MyFriendsListActivity.this;
		// Shared bundle: item clicks and the search button both write into it, so values from the
		// last clicked row also travel with the search intent.
		bundle = this.getIntent().getExtras();
		fb = FinalBitmap.create(mContext);
		//数据解析
		type = new TypeToken<List<Conracters>>() {}.getType();
		gson = new Gson();
		list = new ArrayList<Conracters>();

		new_myFriendsListView = (ListView) findViewById(R.id.new_myFriendsListView);
		indexBar = (SideBar) findViewById(R.id.sideBar1);
		indexBar.setListView(new_myFriendsListView);
		// A floating, translucent TextView is added straight to the window, with no focus and no
		// touch, and handed to the side bar as its letter display.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
	}

	@Override
	public void setListener() {
		new_myFriendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
				// Row identity is read back from view tags set in getView: the name from iText1,
				// the member id from iText2, the group id from iText3 and the phone from the
				// avatar.
				TextView iText1=(TextView) view.findViewById(R.id.student_list_item_name);
				String view_member_name1 = iText1.getTag().toString();
				TextView iText2=(TextView) view.findViewById(R.id.student_list_item_company);
				String view_member_id1 = iText2.getTag().toString();
				TextView iText3=(TextView) view.findViewById(R.id.student_list_item_title);
				String view_group_id1 = iText3.getTag().toString();
				ImageView iv=(ImageView) view.findViewById(R.id.student_list_item_imageView);
				String view_member_phone1 = iv.getTag().toString();
				
				bundle.putString("view_member_name", view_member_name1);
				bundle.putString("view_member_id", view_member_id1);
				bundle.putString("view_group_id", view_group_id1);
				bundle.putString("view_member_phone", view_member_phone1);
				
				Conracters conracters =(Conracters)myAdaapter.getItem(position);
				// A null, empty or whitespace-only micro-page URL shows a notice dialog instead of
				// navigating.
				if(conracters.getMember_mini_url()==null||conracters.getMember_mini_url().trim().length()==0){
					customDialog.showDialog("提示", "该好友还没有微网页！", "确定", null, false);
					customDialog.setCancelable(true);
					customDialog.getSureBtn().setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.cancel();
						}
					});
					
				}else{
					// Only the URL goes to MicroWebActivity; the values written into the shared
					// bundle above are not passed on here.
					Bundle b = new Bundle();
					b.putString("member_mini_url", conracters.getMember_mini_url());
					Jump_intent(MicroWebActivity.class, b);
				}
			}
		});
		leftBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		rightBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customProDialog.showProDialog("正在加载...");
				// Refresh ignores the local cache and always runs the server request, which also
				// rewrites the stored friends.
				new GetDataTask().execute(ONLINE);
			}
		});

		mySearchBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String search = mySearchEditText.getText().toString().trim();
				// Blank or whitespace-only input does nothing; otherwise the trimmed text and
				// group_id "-1" go to MyFriendsSearchActivity, and the box is cleared.
				if(search.length() > 0){
					Intent i = new Intent(MyFriendsListActivity.this, MyFriendsSearchActivity.class);
					bundle.putString("search", search);
					bundle.putString("group_id", "-1");
					mySearchEditText.setText("");
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
	}
	
	/**
	 * Loads the friend list off the main thread and applies it on the main thread in
	 * onPostExecute.
	 */
	class GetDataTask extends AsyncTask<String, String, String> {

		String request;
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			// With ONLINE the request is built and sent; any other argument is returned unchanged
			// and treated as an encrypted reply.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					// The JSON request is AES-encrypted with the shared key and IV and sent as a
					// single form field named "para".
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					// Without a connection the same plain request goes to ExecSql.selectData, so
					// the reply takes the same decrypt-and-parse path.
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

		protected void onPostExecute(String result) {
			try {
				// Any decryption or JSON failure lands in the catch below, which dismisses the
				// dialog and leaves the screen as it was.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				
				// Only result "0" changes anything; any other result just dismisses the dialog.
				if ("0".equals(s_result)) {
					if(list!=null){
						list.clear();
					}
					if(myAdaapter!=null){
						myAdaapter = null;
					}
					String Data = json.getString("data");
					list = gson.fromJson(Data, type);
					if(list!= null&&list.size()>0){
						//把朋友加入数据库
						myFriednsDao.deleteMyFriends();
						myFriednsDao.addMyFriends(list);
						
						myAdaapter = new MyListAdapter(list,true);
						new_myFriendsListView.setAdapter(myAdaapter);
						
					}else{
						list=new ArrayList<Conracters>();
						myAdaapter = new MyListAdapter(list,true);
						new_myFriendsListView.setAdapter(myAdaapter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
		
		
	}
	
	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getMyFriendsLists");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("member_level", MyApplication.getMember_info().getPermission_level());
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}
	@Override
	public void Jump_intent(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	/**
	 * Renders friend rows with pinyin section headers and per-row action buttons, and maps
	 * side-bar letters to list positions.
	 */
	public class MyListAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * One entry per position, each starting as false, filled once by initMap from the list
		 * given to the constructor.
		 */
		private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		private List<Conracters> list; 
	    private boolean isShowGroups;
		public MyListAdapter(List<Conracters> list,boolean isShowGroups) {
			this.list = list;
			this.isShowGroups=isShowGroups;
			initMap();
		}
		private void initMap() {
	        for (int i = 0; i < list.size(); i++) {
	        	map.put(i, false);
	        }
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, but getItem and initMap still assume a non-null
			// list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the item click handler identifies rows by position and
			// view tags instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				// A new row is inflated on every call, ignoring convertView, so each row gets a
				// fresh holder and freshly bound listeners.
				convertView = View.inflate(MyFriendsListActivity.this, R.layout.student_list_item, null);
				ViewHoledr holedr = new ViewHoledr();
				holedr.iText1 = ((TextView) convertView.findViewById(R.id.student_list_item_name));
				holedr.iText2 = ((TextView) convertView.findViewById(R.id.student_list_item_company));
				holedr.iText3 = ((TextView) convertView.findViewById(R.id.student_list_item_title));
				holedr.iv = ((ImageView) convertView.findViewById(R.id.student_list_item_imageView));
				holedr.iv2 = ((ImageView) convertView.findViewById(R.id.conracter_ico_call_imageView));
				holedr.alpha = ((LinearLayout) convertView.findViewById(R.id.alpha));
				holedr.alpha_num = ((TextView) convertView.findViewById(R.id.alpha_num));
				holedr.btn_lin = ((LinearLayout) convertView.findViewById(R.id.btn_lin));
				holedr.callSmsBtn = ((Button) convertView.findViewById(R.id.syudent_info_activity_callSMS));
				holedr.sendBbottomBtn = ((Button) convertView.findViewById(R.id.syudent_info_activity_sendBtn_bottom));
				holedr.callPhoneBtn = ((Button) convertView.findViewById(R.id.syudent_info_activity_callPhone));
				holedr.callPhoneBookBtn = ((Button) convertView.findViewById(R.id.syudent_info_activity_phoneBook));
				holedr.mobileTextView = (TextView) convertView.findViewById(R.id.conracter_ico_mobile_textView);
				holedr.mobileImageView = (ImageView) convertView.findViewById(R.id.conracter_ico_mobile_imageView);
				holedr.groups_lin = (LinearLayout) convertView.findViewById(R.id.student_list_groups_lin);
				holedr.groups_tv = ((TextView) convertView.findViewById(R.id.student_list_groups));
				convertView.setTag(holedr);

				final Conracters siyuanQueItem = list.get(position);
				holedr.iText1.setText(siyuanQueItem.getMember_name());
				// These tags, with the phone on the avatar below, are what the list's item click
				// handler reads back.
				holedr.iText1.setTag(siyuanQueItem.getMember_name());
				holedr.iText2.setText(siyuanQueItem.getMember_company());
				holedr.iText2.setTag(siyuanQueItem.getMember_id());
				holedr.iText3.setText(siyuanQueItem.getMember_job());
				holedr.iText3.setTag(siyuanQueItem.getGroup_id());
				
				// A null or empty icon URL is passed to FinalBitmap as an empty string.
				if(siyuanQueItem.getMember_icon()!=null&&!"".equals(siyuanQueItem.getMember_icon())){
					fb.display(holedr.iv, siyuanQueItem.getMember_icon());
				}else{
					fb.display(holedr.iv, "");
				}
				
				if(isShowGroups){
					holedr.groups_lin.setVisibility(View.VISIBLE);
					holedr.groups_tv.setText(siyuanQueItem.getGroup_name());
				}else{
					holedr.groups_lin.setVisibility(View.GONE);
				}
				// A header shows on row 0 and wherever the whole uppercased pinyin differs from
				// the row before. For pinyin "li", "Li", "liu", rows 0 and 2 get headers "LI" and
				// "LIU", and row 1 hides its header.
				String currentStr = siyuanQueItem.getPinyin().toUpperCase();
				if(position == 0){
					holedr.alpha.setVisibility(View.VISIBLE);
					holedr.alpha_num.setText(currentStr);
					holedr.alpha_num.setTag(currentStr);
				}else{
					String lastCatalog = list.get(position+0-1).getPinyin().toUpperCase();
					if(currentStr.equals(lastCatalog)){
						holedr.alpha.setVisibility(View.GONE);
						holedr.alpha.setTag(currentStr);
					}else{
						holedr.alpha.setVisibility(View.VISIBLE);
						holedr.alpha_num.setText(currentStr);
						holedr.alpha_num.setTag(currentStr);
					}
				}
				holedr.iv.setTag(siyuanQueItem.getMember_phone());
				holedr.iv2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!map.get(position))
							map.put(position, true);
						else{
							map.put(position, false);
						}
		                MyListAdapter.this.notifyDataSetChanged();
					}
				});
				
				// Toggles the row's button bar btn_lin and swaps the arrow image, using the layout
				// and image held by MyOnClickListener.
				holedr.iv2.setOnClickListener(new MyOnClickListener(holedr.btn_lin,holedr.iv2) {
                       
                       
					@Override
                       public void onClick(View v) {
                               if(myLinearLayout.getVisibility() == View.GONE)
                               {
                                       myLinearLayout.setVisibility(View.VISIBLE);
                                       myImageView.setImageResource(R.drawable.list_arrow_close);
                               }else
                               {
                                       myLinearLayout.setVisibility(View.GONE);
                                       myImageView.setImageResource(R.drawable.list_arrow_open);
                               }
                       }
               });
				
				
				// The is_friend value is stored as the tag; "0" opens the verification dialog, and
				// any other value shows an already-friends notice.
				holedr.callSmsBtn.setTag(siyuanQueItem.getIs_friend());
				holedr.callSmsBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						 if( v.getTag().equals("0")){
		               		 
		            		 // The button's context is this activity, because the row was inflated
		            		 // with MyFriendsListActivity.this.
		            		 Activity currentActivity = (Activity) v.getContext();
		            		 ChangeCard(currentActivity,siyuanQueItem.getMember_id());
		            	 }else{
		            		 final CustomDialog customDialog = new CustomDialog(MyFriendsListActivity.this,getResources().getIdentifier("MyDialog", "style", getPackageName()));
		                   	 customDialog.showDialog("提示", "已经是好友，请不要重复填加！", "确定", null, false);
		                   	 customDialog.setCancelable(true);
		                   	 customDialog.getSureBtn().setOnClickListener(new android.view.View.OnClickListener() {
		          				@Override
		          				public void onClick(android.view.View v) {
		          					customDialog.dismiss();
		          				}
		          			 });
		            	 }
					}
				});
				holedr.sendBbottomBtn.setTag(siyuanQueItem.getIs_friend());
				holedr.sendBbottomBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Activity currentActivity = (Activity) v.getContext();
                        // The member id is passed in the parameter named aMemberPhone, which chat
                        // uses as the chat target id.
                        chat(currentActivity, siyuanQueItem.getMember_name(), siyuanQueItem.getMember_icon(), siyuanQueItem.getMember_id());
					}
				});
				// is_show "1" lets the user dial; any other value shows the no-permission dialog.
				holedr.callPhoneBtn.setTag(siyuanQueItem.getIs_show());
				holedr.callPhoneBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if(v.getTag().equals("1")){
								Activity currentActivity = (Activity) v.getContext();
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+siyuanQueItem.getMember_phone())); //跳转到拨号界面，同时传递电话号码
								currentActivity.startActivity(intent);
							 }else{
								 final CustomDialog customDialog = new CustomDialog(MyFriendsListActivity.this,getResources().getIdentifier("MyDialog", "style", getPackageName()));
			                   	 customDialog.showDialog("提示", "您暂时没有权限，不能操作此功能！", "确定", null, false);
			                   	 customDialog.setCancelable(true);
			                   	 customDialog.getSureBtn().setOnClickListener(new android.view.View.OnClickListener() {
			          				@Override
			          				public void onClick(android.view.View v) {
			          					customDialog.dismiss();
			          					}
			          			 });
							 }
					 }
				});
				holedr.callPhoneBookBtn.setTag(siyuanQueItem.getIs_show());
				holedr.callPhoneBookBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if(v.getTag().equals("1")){
								Activity currentActivity = (Activity) v.getContext();
								String phone = null;
								String number = siyuanQueItem.getMember_phone();
								// Looks the number up through the contacts phone filter URI, and
								// only the first match's number is kept.
								Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"+ number);
								ContentResolver resolver = currentActivity.getContentResolver();

								Cursor cursor = resolver.query(uri,new String[] { ContactsContract.Data.DISPLAY_NAME,
										ContactsContract.CommonDataKinds.Phone.NUMBER },null,null, null);
								if(cursor.moveToFirst()){
									// 取得联系人姓名
									cursor.getString(0);
									// 取得电话号码
									phone = cursor.getString(1);

								}
								cursor.close();
								// No match adds a new contact. An exact string match shows the
								// exists toast. A match whose stored number is formatted
								// differently does nothing.
								if (phone == null) {
									AddContact(currentActivity, siyuanQueItem.getMember_name(),
											siyuanQueItem.getMember_phone());
								} else if (phone.equals(number)) {
									Toast.makeText(currentActivity, R.string.Contact_exists,Toast.LENGTH_LONG).show();
								}
							}else{
								final CustomDialog customDialog = new CustomDialog(MyFriendsListActivity.this,getResources().getIdentifier("MyDialog", "style", getPackageName()));
			                   	 customDialog.showDialog("提示", "您暂时没有权限，不能操作此功能！", "确定", null, false);
			                   	 customDialog.setCancelable(true);
			                   	 customDialog.getSureBtn().setOnClickListener(new android.view.View.OnClickListener() {
			          				@Override
			          				public void onClick(android.view.View v) {
			          					customDialog.dismiss();
			          					}
			          			 });
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// With is_show "1", the phone number is shown and the SMS button's background
				// changes. Otherwise the number is hidden and the two call buttons only lose
				// focusability, still clicking through to the no-permission dialog.
				if ("1".equals(siyuanQueItem.getIs_show())) {
					holedr.mobileImageView.setVisibility(View.VISIBLE);
					holedr.mobileTextView.setVisibility(View.VISIBLE);
					holedr.mobileTextView.setText(siyuanQueItem.getMember_phone());
					holedr.callSmsBtn.setBackgroundResource(R.drawable.menu_yjh);
				} else {
					holedr.mobileImageView.setVisibility(View.GONE);
					holedr.mobileTextView.setVisibility(View.GONE);
					
					holedr.callPhoneBtn.setFocusable(false);
					holedr.callPhoneBtn.setFocusableInTouchMode(false);
					
					holedr.callPhoneBookBtn.setFocusable(false);
					holedr.callPhoneBookBtn.setFocusableInTouchMode(false);
				}
				

				
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
	        int size = list.size();
	        for (int i = 0; i < size; i++) {
	        	String sortStr = list.get(i).getPinyin().toUpperCase();

	            char firstChar = sortStr.charAt(0);
	            if (firstChar == section) {
	                return i;
	            }
	        }
	        return -1;
	    }

	    @Override
	    public int getSectionForPosition(int position) {
	        return 0;
	    }

	    @Override
	    public Object[] getSections() {
	        return null;
	    }
	}
	
	/**
	 * Carries a row's button bar and arrow image into an anonymous subclass; its own onClick does
	 * nothing, so subclasses must override it.
	 */
	class MyOnClickListener implements View.OnClickListener {
		LinearLayout myLinearLayout;
		ImageView myImageView;
		public MyOnClickListener(LinearLayout aLinearLayout,ImageView aImageView) {
			myLinearLayout=aLinearLayout;
			myImageView = aImageView;
		};
		
		@Override
		public void onClick(View v) {
			

		}
	}
	/**
	 * Holds the views of one row, filled in getView and stored as the row's tag.
	 */
	static class ViewHoledr {
		TextView iText1;
		TextView iText2;
		TextView iText3;
		ImageView iv;
		ImageView iv2;
		LinearLayout alpha, btn_lin;
		TextView alpha_num;
		Button callSmsBtn;
		Button sendBbottomBtn;
		Button callPhoneBtn;
		Button callPhoneBookBtn;
		TextView mobileTextView;
		ImageView mobileImageView;
		TextView groups_tv;
		LinearLayout groups_lin;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.new_myfriends_list_activity);
	}
	
	
	 /**
	  * Shows a dialog asking for a verification message, then sends a changeCard request for
	  * aMemberId through SendDataTask.
	  */
	 private void ChangeCard(Activity aActivity,String aMemberId){
		 final Activity myActivity = aActivity;
		 final String myMemberId = aMemberId;
     	 final CommentDialog commentDialog = new CommentDialog(myActivity,myActivity.getResources().getIdentifier("MyDialog", "style", myActivity.getPackageName()));
     	 commentDialog.showDialog("验证好友信息","", "发送", true);
     	 commentDialog.getEditContent().setHint("你需要发送验证申请，对方通过后你才可以添加其为好友，与其交换名片");
     	 
     	 commentDialog.getCancelBtn().setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					commentDialog.dismiss();
				}
		});
     	commentDialog.getSureBtn().setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// A blank or whitespace-only message keeps the dialog open with a toast;
					// otherwise the dialog closes and the trimmed text is sent.
					if("".equals(commentDialog.getEditContent().getText().toString().trim())){
						Toast.makeText(myActivity, "请填写验证申请...", Toast.LENGTH_SHORT).show();
					}else{
						commentDialog.dismiss();
						new SendDataTask(myMemberId,myActivity,commentDialog.getEditContent().getText().toString().trim()).execute(MyFriendsListActivity.ONLINE);
					}
				}
		});
     	
	 }
	 /**
	  * Sends a card-exchange request for one member, using its own progress dialog tied to the
	  * given activity rather than the activity's shared one.
	  */
	 class SendDataTask extends AsyncTask<String, String, String> {
			String request;
			String myMemberId;
			Activity myActivity;
			CommentDialog commentDialog;
			CustomProDialog customProDialog;
			String EditString;
			public SendDataTask(String aMemberId,Activity aActivity,String EditContent){
				myMemberId = aMemberId;
				myActivity = aActivity;
            	commentDialog = new CommentDialog(myActivity,myActivity.getResources().getIdentifier("MyDialog", "style", myActivity.getPackageName()));
            	customProDialog = new CustomProDialog(myActivity,myActivity.getResources().getIdentifier("MyDialog", "style", myActivity.getPackageName()));
            	EditString = EditContent;
			}

			protected void onPreExecute() {
				customProDialog.showProDialog("处理中...");
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String str = "";
				if (ONLINE.equals(params[0])) {
					try {
						JSONObject msgObject = new JSONObject();
						msgObject.put("action", "changeCard");
						msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
						msgObject.put("view_member_id", myMemberId);
						msgObject.put("apply_status", "0");
						// The single-argument URLEncoder.encode uses the platform default charset
						// for the message.
						msgObject.put("apply_word", URLEncoder.encode(EditString));
						request = msgObject.toString();
						String para = "para="
								+ AES.encrypt(Constants.key, Constants.iv, request);
						// Same transport as GetDataTask: an encrypted post when online, or ExecSql
						// with the plain request when offline.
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

			protected void onPostExecute(String result) {
				try {
					String str = AES.decrypt(Constants.key, Constants.iv, result);
					JSONObject json = new JSONObject(str);
					String s_result = json.getString("result");
					// On success the server's data text is toasted and myActivity is finished,
					// which closes this list screen; otherwise only the toast shows.
					if ("0".equals(s_result)) {
						customProDialog.dismiss();
						Toast.makeText(myActivity, json.getString("data"), Toast.LENGTH_SHORT).show();
						myActivity.finish();
					} else {
						customProDialog.dismiss();
						Toast.makeText(myActivity, json.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					customProDialog.dismiss();
				}
				super.onPostExecute(result);
			}
		}
	   /**
	    * Inserts a raw contact, then a name row and a phone row, in one batch; the name gets the
	    * app name appended in parentheses.
	    */
	   public void AddContact(Activity aActivity,String aMemberName, String aMemberPhone) throws Exception {
		   Activity activity = aActivity;
			Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
			ContentResolver resolver = activity.getContentResolver();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation op1 = ContentProviderOperation.newInsert(uri)
					.withValue("account_name", null).build();
			operations.add(op1);
			uri = Uri.parse("content://com.android.contacts/data");
			ContentProviderOperation op2 = ContentProviderOperation
					.newInsert(uri)
					.withValueBackReference("raw_contact_id", 0)
					.withValue("mimetype", "vnd.android.cursor.item/name")
					.withValue("data2", aMemberName+"("+activity.getResources().getString(R.string.app_name)+")").build();
			operations.add(op2);
			ContentProviderOperation op3 = ContentProviderOperation
					.newInsert(uri)
					.withValueBackReference("raw_contact_id", 0)
					.withValue("mimetype", "vnd.android.cursor.item/phone_v2")
					.withValue("data1", aMemberPhone)
					.withValue("data2", "2").build();
			operations.add(op3);

			// applyBatch throws if any operation fails; the exception goes to the caller, and the
			// success toast then does not show.
			resolver.applyBatch("com.android.contacts", operations);
			Toast.makeText(activity, R.string.save_Contact,Toast.LENGTH_LONG).show();
		}
	/**
	 * Opens PersonalMessageActivity_2 with JSON name and icon pairs for the signed-in member and
	 * the target, plus the target id and a "target" extra naming this screen.
	 */
	private void chat(Activity aActivity, String aMemberName, String aMemberIcon, String aMemberPhone) {
		JSONObject FromInfo = new JSONObject();
        JSONObject ToInfo = new JSONObject();
        try {
        	FromInfo.put("name", MyApplication.member_info.getMember_name());
        	FromInfo.put("icon", MyApplication.member_info.getMember_icon());
        	
        	ToInfo.put("name", aMemberName);
        	ToInfo.put("icon", aMemberIcon);
        
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("+++++++++++FromInfo++++++++++++++"+FromInfo);
        System.out.println("+++++++++++ToInfo++++++++++++++"+ToInfo);
        Intent newIntent = new Intent(aActivity.getBaseContext(), PersonalMessageActivity_2.class);
        // aMemberPhone holds whatever the caller passed; from the row button this is the member
        // id, not a phone number.
        newIntent.putExtra(ChatUtils.TO_ID, aMemberPhone);
        newIntent.putExtra(ChatUtils.FromInfo, FromInfo.toString());
        newIntent.putExtra(ChatUtils.ToInfo, ToInfo.toString());
        newIntent.putExtra("target", "MyFriendsListActivity");
        aActivity.startActivity(newIntent);
	}
	
}
