/*
 * Shows the signed-in member's push-message replies in a pull-to-refresh list, fetched a page at a
 * time as an AES-encrypted request to the server, or from a local cache of earlier responses when
 * offline. Each fetched page is tagged "1" and written to the discussion database through the DAO,
 * and the list always shows what the database returns rather than the raw response. After a
 * successful page, GetIsReadDataTask sends the comment ids of that page back with a status-change
 * action. lastVisibleIndex is the 1-based page number shared by getJSONObject, the refresh
 * listeners and both branches of GetDataTask's result handling.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.ClassActivitysReplyAdapter;
import com.example.smartcc_119.db.ClassDiscussActivityDBDao;
import com.example.smartcc_119.db.ClassDiscussActivityDBDaoImp;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.DisscussModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动回复主界面
 */
@SuppressLint("ValidFragment")
public class ClassActivitysReplyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv;
	private Intent intent;
	private Button leftBtn, rightBtn;
    private FinalBitmap fb;
    private ListView lv;
    private PullToRefreshListView mPullRefreshListView;
    static SlidingMenu slidingMenu;
	private Type type;
	private Type type1;
	private LinkedList<DisscussModel> list;
	private ClassActivitysReplyAdapter classActivitysAdapter;
	private List<DisscussModel> localList;
	private List<DisscussModel> newLocalList;
	private int mNum = -1;
	/**
	 * 1-based page number sent as "n"; raised by pull-up, reset by pull-down, lowered again when a
	 * page fails.
	 */
	private int lastVisibleIndex;
	private String comment_id;
	private ClassDiscussActivityDBDao dao;
	private ClassActivitysReplyAdapter carAdapter;
	private String push_msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastVisibleIndex = 1;
		init();	
		// dao is created after init() has started the task; this works because onPostExecute runs
		// later on the main thread, after onCreate has returned.
		dao = new ClassDiscussActivityDBDaoImp(this);

	}
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_reply_activity);
	}

	private void init() {
		isInternetPresent = cd.isConnectingToInternet();
		lastVisibleIndex = 1;
		customProDialog.showProDialog("正在加载...");
		if (isInternetPresent) {
			new GetDataTask().execute(ONLINE);
		} else {
			// 无网络时读取本地缓存的数据
			try {
				// The cache key is the page-1 request string, the same plaintext that
				// onPostExecute stores with insertData. A cache hit is therefore found. The stored
				// value is still encrypted, so it is passed straight to the task, which returns it
				// unchanged. When there is no cached text, no task is started.
				String str = ExecSql.selectData(getJSONObject());
				if (!"".equals(str) && str != null) {
					new GetDataTask().execute(str);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}


	@Override
	public void findViewById() {
		intent = getIntent();
		bundle = intent.getExtras();
		// A value of "1" marks entry from a push notification and is checked at the end of
		// GetDataTask.onPostExecute.
		push_msg = bundle.getString("push_msg");
		type1 = new TypeToken<List<String>>() {}.getType();
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);
		
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_three);
		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.reply_list_view);
    	lv = mPullRefreshListView.getRefreshableView();
    	lv.setSelector(android.R.color.transparent);

		list = new LinkedList<DisscussModel>();
		fb = FinalBitmap.create(this);
		// Gson target type for turning the response's "data" array into a LinkedList of
		// DisscussModel.
		type = new TypeToken<LinkedList<DisscussModel>>() {
		}.getType();
		// BOTH allows pulling down to reload page 1 and pulling up to load the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
    	// Set a listener to be invoked when the list should be refreshed.
    	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
    		

			@Override
    		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    			// Pull-down restarts at page 1. The adapter is dropped so that onPostExecute
    			// builds a new one on a fresh database list.
    			lastVisibleIndex = 1;
    			if (classActivitysAdapter != null) {
    				classActivitysAdapter = null;
    			}
    			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    			new GetDataTask().execute(ONLINE);
    		}

    		@Override
    		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    			// The page is raised before the request. If the server answers with a result other
    			// than "0", onPostExecute lowers it again. For example, asking for page 3 when
    			// only 2 exist leaves the index at 2 and turns off pull-up.
    			lastVisibleIndex++;
    			new GetDataTask().execute(ONLINE);	
    		}
    	});
    	
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				TextView textview = (TextView) arg1.findViewById(R.id.reply_user_name);
				// The row's model is read from the tag of its reply_user_name view, so the adapter
				// must set that tag on every row.
				DisscussModel model = (DisscussModel) textview.getTag();
				Intent i = new Intent(ClassActivitysReplyActivity.this,ClassDiscussActivity.class);
				Bundle b = new Bundle();
				b.putString("project_id", model.getProject_id());
				i.putExtras(b);
				startActivity(i);
			}
		}); 
	}

	@Override
	public String getJSONObject() throws JSONException {
		String member_id = MyApplication.getMember_info().getMember_id();
		JSONObject msgObject=new JSONObject();
		msgObject.put("action", "fetchPushMessage");
		msgObject.put("member_id", member_id);
		msgObject.put("rz_type", "1");
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}
	/**
	 * Joins the comment ids of models tagged "1" in list, each followed by a comma. Ids 5 and 8
	 * give "5,8,", and an empty list gives "". list holds the page just fetched, and onPostExecute
	 * tags every model in it "1" before this runs.
	 */
	public String getIsReadJSONObject() throws JSONException {
		
		 StringBuffer stringb = new StringBuffer();
		 for (DisscussModel model : list) {
	            if (model.getTag().equals("1")) {
	            	stringb.append(model.getComment_id());
	            	stringb.append(",");
	            }
	        }
		
		JSONObject msgObject=new JSONObject();
		msgObject.put("action", "changePushMessageStatus");
		//id1,id2,id3
		msgObject.put("comment_id", stringb.toString());
		return msgObject.toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			this.finish();
			break;
	
			default:
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * With ONLINE as parameter, it builds and posts the current page request, or reads the cache
	 * when the device was offline at onPreExecute. Any other parameter is taken as an
	 * already-fetched encrypted response.
	 */
	class GetDataTask extends AsyncTask<String, String, String> {
		String request;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Connectivity is rechecked on the main thread before each run, and doInBackground
			// reads the result.
			isInternetPresent = cd.isConnectingToInternet();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					// The body is a single form field "para" holding the encrypted JSON. The reply
					// is also encrypted and is decrypted in onPostExecute.
					String postData = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							result = Network_connection.postUrlData(Constants.new_url,postData);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					else {
						// The offline lookup uses the plaintext request as key, so it finds only a
						// page that was stored, which is page 1.
						result = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result = params[0];
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result from a failed post fails to decrypt or parse, and the catch
				// below handles it.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				
				if ("0".equals(s_result)) {
					// Only page 1 is cached: the plaintext request is the key, and the
					// still-encrypted response is the value.
					if (lastVisibleIndex == 1) {
						// 缓存加密的原始数据
						ExecSql.insertData(request, result);
					}
					list = gson.fromJson(json.getString("data"), type);	
					for (DisscussModel model : list) {
		                    model.setTag("1");
		                    dao.addClassActivity(model);
					}
					new GetIsReadDataTask().execute(ONLINE);
					if(!isInternetPresent) {
						Toast.makeText(ClassActivitysReplyActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
					}
				} else {
					// A failed page undoes the increment and allows only pull-down from now on.
					lastVisibleIndex--;
					customProDialog.dismiss();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After an exception the page is lowered only while above 1, so it stays at least
				// 1.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			// Dismissing and completing the refresh run on every path, whether the fetch
			// succeeded, failed or threw.
			customProDialog.dismiss();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
			// The list is redrawn from the database, so it shows every stored record, not just the
			// latest page.
			localList = dao.getClassActivityList();
			
			// An existing adapter is cleared and refilled. After a pull-down, or on the first
			// load, a new adapter is bound to localList.
			if (classActivitysAdapter != null) {
				classActivitysAdapter.clearInfo();
				for (DisscussModel model : localList) {
					classActivitysAdapter.addNewsItem(model);
				}
				classActivitysAdapter.notifyDataSetChanged();
			} else {
				classActivitysAdapter = new ClassActivitysReplyAdapter(
						ClassActivitysReplyActivity.this, fb, localList);
				lv.setAdapter(classActivitysAdapter);
			}
			if ("1".equals(push_msg)) {
				// For a push entry, every stored record is rewritten with tag "0" after the list
				// has been filled.
				newLocalList = dao.getClassActivityList();
				for (DisscussModel model : newLocalList) {	  			
					// 由推送进入时，将本地记录的标记改为"0"
                    model.setTag("0");
                    dao.updataClassActivity(model);
				}
			}
		}
	}
	
	/**
	 * Follows GetDataTask's request flow but sends the status-change request. Its result is
	 * decrypted and parsed, yet neither branch acts on it, and failures are only printed.
	 */
	class GetIsReadDataTask extends AsyncTask<String, String, String> {
		String request;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isInternetPresent = cd.isConnectingToInternet();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (ONLINE.equals(params[0])) {
				try {
					request= getIsReadJSONObject();
					String postData = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent) {
						try {
							result = Network_connection.postUrlData(Constants.new_url,postData);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					else {
						result = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result = params[0];
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				result = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(result);
				String s_result = json.getString("result");	
				if ("0".equals(s_result)) {	
				} else {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
