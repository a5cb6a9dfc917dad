/*
 * Shows the members of one group in a pull-to-refresh list, paged by a counter sent to the server
 * as "n", plus a hidden panel listing what a "getPowerList" request returns. At startup, init
 * looks up a cached reply for page 1 and hands it to GetDataTask, or else asks that task to fetch
 * online. The task AES-encrypts the request, posts it, then decrypts the reply and either fills a
 * new StudentListAdapter or appends to the current one. Pull-down resets to page 1 and pull-up
 * moves to the next page. The right title button inflates a ViewStub once and runs
 * GetGroupDataTask to fill the panel.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.GroupListAdapter;
import com.example.smartcc_119.adapter.StudentListAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.Conracters;
import com.example.smartcc_119.model.GroupDate;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ConractersListByGroupActivity_old extends BaseActivity {
	
	private String TAG = ConnectionLog.makeTag(ConractersListByGroupActivity_old.class);
    /**
     * Gson target type for decoding the reply's "data" array into a list of Conracters.
     */
    private Type type;
    private Type type_group;
    private Gson gson_group;
    private List<Conracters> list;
    private List<GroupDate> list_group;
    private PullToRefreshListView mPullRefreshListView; 
    private ListView lv;
    private ListView lv_group;
 
    private FinalBitmap fb;
    private FinalBitmap fb_group;
    /**设置listview的上拉刷新和下拉刷新参数**/
    private int lastVisibleIndex;
    private int mNum = -1;
    /**
     * Null means the next successful reply builds a fresh adapter; non-null means its rows are
     * appended.
     */
    private StudentListAdapter StudentListAdapter;
    private GroupListAdapter  groupListAdapter;
    
    private Button leftBtn;
    private Button rightBtn;
    private TextView title_tv;
    private LinearLayout intro_layout;
    private LinearLayout re;
    private String group_name;
    private String group_id;
   
    private Animation mShowAction;   
    private Animation mHiddenAction; 
    Context mContext;
    Bundle bundle;
    SlidingMenu slidingMenu;
    /**
     * Holds the ViewStub until the first right-button tap, then the inflated layout.
     */
    View stub ;
    @Override
    public void onSaveInstanceState(Bundle outState) {   
        super.onSaveInstanceState(outState);   
        // Saves mNum under the key "mIntroFragment".
        outState.putInt("mIntroFragment", mNum);    
    } 
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset to page 1 before the request is built, so the cache lookup uses n=1, the same key
		// that onPostExecute stores.
		lastVisibleIndex =1;
        init();
	}
	@SuppressWarnings("static-access")
	private void init() {  
	    customProDialog.showProDialog("正在加载...");
        String str="";
        try {
            // The cache is keyed by the full request JSON string. getJSONObject reads group_id, so
            // findViewById must already have set it.
            str = ExecSql.selectData(getJSONObject());
            // A null or empty cache result falls through to the online fetch. Any other text is
            // passed to the task, which skips the network and decrypts it directly.
            if (!"".equals(str)&& str!=null) {
            	GetDataTask gdt = new GetDataTask();
            	gdt.execute(str);
            }else {
            	GetDataTask gdt = new GetDataTask();
            	gdt.execute(ONLINE);
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
	
	   
	@Override
	public void findViewById() {
		bundle = getIntent().getExtras();
		// The launching intent must carry extras with group_id and group_name. This bundle is
		// reused later as the extras for detail screens.
		group_id= bundle.getString("group_id");
		group_name= bundle.getString("group_name");
		System.out.println("group_id+++++++"+group_id);
		leftBtn = (Button) findViewById(R.id.title_left_btn);	
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		
		rightBtn = (Button) findViewById(R.id.title_right_btn);	
		rightBtn.setBackgroundResource(R.drawable.nav_group_btn);
		// Kept as a View so it can later point at the inflated layout.
		stub = (ViewStub) findViewById(R.id.conracters_group_stub);
		
		title_tv = (TextView) findViewById(R.id.title_textview);	
		
		title_tv.setText(group_name);
		
		mContext=this;
		fb =FinalBitmap.create(mContext);
		 type = new TypeToken<List<Conracters>>(){}.getType();
		 gson = new Gson();
		 list = new ArrayList<Conracters>();
		 mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.Conracters_activity_xListView);
		 lv = mPullRefreshListView.getRefreshableView();
		 mPullRefreshListView.setVisibility(View.VISIBLE);
		 // BOTH allows pull-down and pull-up. An error reply narrows this to PULL_FROM_START.
		 mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		 
		 // mShowAction moves vertically from its place to one parent height down. mHiddenAction
		 // moves from one parent height down back to its place. Each runs for 500 ms.
		 mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,   
		          Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);   
		      mShowAction.setDuration(500);   
		      
		 mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,   
			          Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);   
		 mHiddenAction.setDuration(500);
	}

	@Override
	public void setListener() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The adapter is dropped so the page-1 reply replaces the rows instead of
				// appending. The mode is set back to BOTH in case an earlier error limited it.
				lastVisibleIndex=1;
		        if (StudentListAdapter!=null) {
		        	StudentListAdapter=null;
				}
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                new GetDataTask().execute(ONLINE);
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
          
				// For example, with the counter at 2 a pull-up sends n=3. If handling that reply
				// throws, onPostExecute lowers the counter back to 2.
				lastVisibleIndex++;
                new GetDataTask().execute(ONLINE);
				
			}

			
		});
	leftBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			finish();
		}
	});
	rightBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			 // A ViewStub starts GONE, so the first tap inflates it. After that, stub is the
			 // inflated view, the instanceof test fails, and taps only toggle visibility, so the
			 // group request runs once.
			 if (stub.getVisibility() == View.GONE) {
		            //如果没有，则初始化并显示
		            if (stub instanceof ViewStub) {   
		            	stub = ((ViewStub) stub).inflate(); 
		            	stub.setClickable(true);
		            	lv_group = (ListView) stub.findViewById(R.id.Conracters_group_xListView);
		            	 // The panel's list, type, Gson and FinalBitmap are created here on the
		            	 // first tap only. GetGroupDataTask uses them, so it must not run before
		            	 // this.
		            	 type_group = new TypeToken<List<GroupDate>>(){}.getType();
		     		     gson_group = new Gson();
		     			 fb_group =FinalBitmap.create(mContext);
		     			 list_group = new ArrayList<GroupDate>();
		     			 
		     			 GetGroupDataTask gdt_group = new GetGroupDataTask();
		     			 gdt_group.execute();
		            } 
		            stub.setVisibility(View.VISIBLE);
		        }else {
		        	stub.setVisibility(View.GONE);
				}
			
		}
	});
	}  
	
	/**
	 * Builds the panel request. Unlike getJSONObject it carries no page number.
	 */
	public String getJSONObject_Group() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getPowerList");
		msgObject.put("group_id", group_id);
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		return msgObject.toString();
	}
	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getMembesByGroup");
		msgObject.put("group_id", group_id);
		msgObject.put("member_id",MyApplication.getMember_info().getMember_id()); 
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		// Extras are attached only when a bundle is given.
		Intent intent = new Intent(mContext,cla);
    	if (bundle!=null) {
    		intent.putExtras(bundle);
		}
    	startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_conracters_list_by_group);
	}
	
	 class GetDataTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			/**
			 * Set only on the ONLINE path, where onPostExecute uses it as the cache key.
			 */
			String request ;
			@Override
			protected String doInBackground(String... params) {
				String str = "";	
				
		            // params[0] is either the ONLINE marker or a cached encrypted reply, which is
		            // returned unchanged.
		            if (ONLINE.equals(params[0])) {
		                try {
		                    request = getJSONObject();
		                    String para = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
		                  
		                        // With no connection, the cache is read by the plain request
		                        // string. A failed post leaves str as "".
		                        if (isInternetPresent) { 
		                            try {
		                                str = Network_connection.postUrlData(Constants.new_url, para);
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
				 JSONObject json;
				 try {
					 // The result is ciphertext whether it came from the network or the cache, so
					 // it is decrypted before parsing.
					 String str  =  AES.decrypt(Constants.key, Constants.iv, result);
					 
					 json = new JSONObject(str);

					 String s_result = json.getString("result");
					 // A "result" of "0" means success. Any other value shows the server's "msg"
					 // as a toast.
					 if ("0".equals(s_result)) {
					 // Only page-1 replies are cached, stored as the raw encrypted text, which
					 // matches what init later decrypts.
					 if (lastVisibleIndex==1) {
		                    ExecSql.insertData(request, result);
		                }
					 String Data = json.getString("data");
					 list = gson.fromJson(Data, type);
					 if (list != null ) {  
							// An existing adapter means a pull-up page, so its items are appended.
							// Otherwise a new adapter replaces the list.
							if (StudentListAdapter != null) {
								
								for(Conracters model : list){  
									StudentListAdapter.addNewsItem(model);  
								}
								StudentListAdapter.notifyDataSetChanged();
								
							}else {
								StudentListAdapter = new StudentListAdapter(mContext, fb, list,false);
								lv.setAdapter(StudentListAdapter);
								
							}
							// The listener is set again on every reply. Row values come from the
							// tags on each row's views and are written into the shared extras
							// bundle.
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							    	TextView iText1 = (TextView) view.findViewById(R.id.student_list_item_name);
							    	String view_member_name = iText1.getTag().toString();
							    	
							    	TextView iText2 = (TextView) view.findViewById(R.id.student_list_item_company);
							    	String view_member_id = iText2.getTag().toString();
							    	
							    	TextView iText3 = (TextView) view.findViewById(R.id.student_list_item_title);
							    	String view_group_id = iText3.getTag().toString();
							    	ImageView iv = (ImageView) view.findViewById(R.id.student_list_item_imageView);
							    	String view_member_phone = iv.getTag().toString();
							    	bundle.putString("view_member_name", view_member_name);
							    	bundle.putString("view_member_id", view_member_id);
							    	bundle.putString("view_group_id", view_group_id);
							    	bundle.putString("view_member_phone", view_member_phone);
							    	// Tapping the logged-in member opens PersonalInfoActivity.
							    	// Anyone else opens ConracterInfoActivity.
							    	if(MyApplication.getMember_info().getMember_id().equals(view_member_id)){
							    		Jump_intent(PersonalInfoActivity.class, bundle);
							    	}else {
							    		Jump_intent(ConracterInfoActivity.class, bundle);
									}
							    }
							});
							
							StudentListAdapter.notifyDataSetChanged();
					 }
					 if (customProDialog.isShowing()) {
		                    customProDialog.dismiss();
		                }
					 }else { 
						  if (customProDialog.isShowing()) {
			                    customProDialog.dismiss();
			                } 
						  Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
						 // After an error reply, pull-up stays disabled until a pull-down resets
						 // the mode to BOTH.
						 mPullRefreshListView.onRefreshComplete();
						 mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					 }
				} catch (Exception e) { 
				   e.printStackTrace();
				   // Undoes the pull-up increment so the next pull-up asks for the same page
				   // again. Page 1 is never lowered.
				   if (lastVisibleIndex > 1) {
					   lastVisibleIndex--;
				   }
				   customProDialog.dismiss();
				}
				// Runs on every path, so the dialog and the refresh indicator always close.
				customProDialog.dismiss();
				mPullRefreshListView.onRefreshComplete();//完成
				super.onPostExecute(result);
			}

   	   
	 }
	 
	  /**
	   * Fetches the panel list straight from the network, with no cache lookup and no connectivity
	   * check.
	   */
	  class GetGroupDataTask extends AsyncTask<String, String, String> {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				String request ;
				@Override
				protected String doInBackground(String... params) {
					String str = "";	
					
			            try {
			                    request = getJSONObject_Group();
			                   
			                    String para = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
			                  
			                        try {
			                            str = Network_connection.postUrlData(Constants.new_url, para);
			                        } catch (Throwable e) {
			                            e.printStackTrace();
			                        }
			                       
			                 
			                } catch (Exception e) {
			                    e.printStackTrace();
			                }
			          
			return str;
				}
				@Override
				protected void onPostExecute(String result) {
					 JSONObject json;
					 try {
						 String str  =  AES.decrypt(Constants.key, Constants.iv, result);
						 
						 json = new JSONObject(str);

						 String s_result = json.getString("result");
						 if ("0".equals(s_result)) {
						 String Data = json.getString("data");
						 // Each successful reply replaces the panel adapter rather than appending
						 // to it.
						 list_group = gson_group.fromJson(Data, type_group);
						 if (list_group != null ) {  

								groupListAdapter = new GroupListAdapter(mContext, fb_group, list_group);
									lv_group.setAdapter(groupListAdapter);
								 
									
								
								lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								    	TextView iText1 = (TextView) view.findViewById(R.id.group_list_item_name);
								    	iText1.getTag().toString();
								    	
										
								    }
								});
								
								groupListAdapter.notifyDataSetChanged();
						 }

						 }else { 
							 // Like GetDataTask's error branch, this ends the member list's
							 // refresh and limits it to pull-down.
							 mPullRefreshListView.onRefreshComplete();
							 mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						 }
					} catch (Exception e) { 
					   e.printStackTrace();
					   
					}
					// Also ends any refresh running on the member list, even though this task
					// fills the panel.
					mPullRefreshListView.onRefreshComplete();//完成
					super.onPostExecute(result);
				}

	   	   
		 }
	
}
