/*
 * Shows a paged list of contact groups in a sliding-menu fragment, fed by a local cache and by
 * encrypted server requests. On creation, init starts GetDataTask with cached response text when
 * there is some, or with the ONLINE marker otherwise, and also starts GetGroupDataTask, whose
 * permission list is stored through SpImp. The two pull gestures share the lastVisibleIndex page
 * counter: pulling down resets it to 1 and drops the adapter, pulling up increments it, and
 * getJSONObject reads it to build each request. Every response is decrypted, and only a result of
 * "0" changes the list.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.ConractersListAdapter;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.fragment.FragmentBase;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.Conracters;
import com.example.smartcc_119.model.GroupDate;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.sp.SpImp;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ConractersActivity extends FragmentBase {
	
	private String TAG = ConnectionLog.makeTag(ConractersActivity.class);
	/**
	 * Static, so every instance shares whichever menu was last passed to the constructor or
	 * newInstance, and leftBtn toggles that one.
	 */
	static SlidingMenu slidingMenu;
	private int mNum=-1;
	private LinearLayout intro_layout;
	private Button leftBtn,rightBtn;
	private TextView title_tv;
	private EditText mySearchEditText;
	private Button mySearchBtn;
	
	private List<Conracters> list;
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv;
	private ConractersListAdapter ConractersListAdapter;
	private LinearLayout re;
	private FinalBitmap fb;
	/**
	 * One-based page number sent as "n". onCreate sets it to 1, each pull up raises it to 2, 3 and
	 * so on, and a failed response lowers it by one but never below 1.
	 */
	private int lastVisibleIndex;

	private Type type;
	
	private List<GroupDate> list_group;
	private SpImp sp;
	private Type type_group;
	
	public ConractersActivity(){
		super();} 
	
	public ConractersActivity(int num,SlidingMenu slidingMenu){
		 mNum = num;
		 ConractersActivity.slidingMenu=slidingMenu;
		 // Retaining the instance keeps this fragment object, with its fields, across
		 // configuration changes.
		 this.setRetainInstance(true);  
	}
	 
	public static ConractersActivity newInstance(int num,SlidingMenu mslidingMenu){
		ConractersActivity f = new ConractersActivity();
		Bundle args = new Bundle();
		// Same key that onCreate reads and onSaveInstanceState writes.
		args.putInt("mNewsActivity", num);
		slidingMenu = mslidingMenu;
		f.setArguments(args);
	    System.out.println("newInstance");
		return f;  
        }
	
	@Override
	public void onSaveInstanceState(Bundle outState) { 
	    super.onSaveInstanceState(outState);
	    outState.putInt("mNewsActivity", mNum);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastVisibleIndex = 1;
		// Without arguments mNum falls back to 4.
		mNum = (getArguments() != null) ? getArguments().getInt("mNewsActivity") : 4;
		init();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		intro_layout = (LinearLayout) inflater.inflate(R.layout.conracters, null);
		findViewById();
		setListener();
		return intro_layout;
	}
	/**
	 * The progress dialog shown here is dismissed in GetDataTask.onPostExecute. lastVisibleIndex
	 * is already 1, so the cache lookup uses the page-one request, which is the only page
	 * onPostExecute ever caches.
	 */
	private void init() {
		customProDialog.showProDialog("\u6b63\u5728\u52a0\u8f7d...");
		try {
			// use cached data first if there is any
			String str = ExecSql.selectData(getJSONObject());
			// A null result fails the second test and goes online, the same as an empty one.
			if(!"".equals(str) && null != str ){
				new GetDataTask().execute(str);
			}else{
				new GetDataTask().execute(ONLINE);
			}
			new GetGroupDataTask().execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void findViewById() {
		mContext = this.getActivity();
		sp = new SpImp(mContext);
		// A TypeToken is needed because Gson cannot recover the element type of a List from the
		// raw class.
		type_group = new TypeToken<List<GroupDate>>() {}.getType();
		leftBtn = (Button)intro_layout.findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.navi_fragment);
		rightBtn = (Button)intro_layout.findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);;
		mySearchEditText = (EditText) intro_layout.findViewById(R.id.conracters_activity_search_edittext);
		mySearchBtn = (Button) intro_layout.findViewById(R.id.conracters_activity_search_button);
		title_tv = (TextView) intro_layout.findViewById(R.id.title_textview);
		// The stored value is a JSON array of menus, and the title comes from the entry whose
		// menu_id is "3". If parsing fails or nothing matches, menu_name keeps the text read from
		// preferences.
		String menu_name = mSharedPreferences.getString("menu_name", getMenu_name());
		try {
			JSONArray array = new JSONArray(menu_name);
			for (int i = 0; i < array.length(); i++) {
				JSONObject menu = array.getJSONObject(i);
				if(menu.getString("menu_id").equals("3")){
					menu_name = menu.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!"".equals(menu_name) && !menu_name.equals(null)) {
			title_tv.setText(menu_name);
		} else {
			title_tv.setText(R.string.menu_four);
		}
		
		fb=FinalBitmap.create(mContext);
		type = new TypeToken<List<Conracters>>(){}.getType();
		gson = new Gson();
		list = new ArrayList<Conracters>();
		mPullRefreshListView = (PullToRefreshListView) intro_layout.findViewById(R.id.Conracters_activity_xListView);
		lv = mPullRefreshListView.getRefreshableView();
		re = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.conracter_list_activity_header, null);
		lv.addHeaderView(re);
		// BOTH enables pull down and pull up. A non-"0" result narrows this to PULL_FROM_START,
		// and the next pull down restores BOTH.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	

	private void setListener() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//pull down
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastVisibleIndex = 1;
				if(ConractersListAdapter != null){
					// With the adapter cleared, onPostExecute builds a new one over the shared
					// list when the fresh page one arrives.
					ConractersListAdapter = null;
				}
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				new GetDataTask().execute(ONLINE);
				new GetGroupDataTask().execute();
			}
			//pull up
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastVisibleIndex++;
				new GetDataTask().execute(ONLINE);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting 2 skips the rows ahead of the data, so position 2 maps to list index
				// 0.
				bundle.putString("group_id", list.get(position - 2).getGroup_id());
				bundle.putString("group_name", list.get(position - 2).getGroup_name());
				Jump_intent(ConractersListByGroupActivity.class, bundle);
			}
		});
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		// The inflated header row opens the friends list instead of a group.
		re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Jump_intent(MyFriendsListActivity.class, bundle);
			}
		});
		mySearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String search = mySearchEditText.getText().toString().trim();
				// Blank or whitespace-only input does nothing. Otherwise the field is cleared
				// before the search screen starts.
				if(search.length()>0){
					Intent i=new Intent(getActivity(),ConractersListBySearchActivity.class);
					bundle.putString("search", search);
					bundle.putString("group_id", "-2");
					bundle.putBoolean("isShowGroups",true);
					i.putExtras(bundle);
					mySearchEditText.setText("");
					getActivity().startActivity(i);
				}
			}
		});
	}

	@Override
	public String getJSONObject() throws JSONException{
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getGroups");
		msgObject.put("user_id", this.getResources().getString(R.string.user_id));
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}
	private void Jump_intent(Class<?> cla,Bundle bundle) {
		Intent intent = new Intent(mContext,cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		getActivity().startActivity(intent);
	}
	
	/**
	 * Unlike getJSONObject, this request carries no page number, so every call asks for the whole
	 * permission list.
	 */
	public String getJSONObject_Group() throws JSONException{
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getPowerList");
		msgObject.put("user_id", this.getResources().getString(R.string.user_id));
		return msgObject.toString();
	}
	
	/**
	 * The parameter is either the ONLINE marker, which triggers a request, or already-fetched
	 * response text, which is passed through unchanged. request is only set on the online path.
	 */
	class GetDataTask extends AsyncTask<String, String, String> {
		String request ;
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, which reads isInternetPresent to choose
			// between the network and the cache.
			isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent) {
				customDialog.showDialog("\u63d0\u793a", "\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01",
						"\u786e\u5b9a", "\u53d6\u6d88", true);
				customDialog.getSureBtn().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							}
						});
				customDialog.getCancelBtn().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String str = "";
			if(ONLINE.equals(params[0])){ //online
				try {
					request = getJSONObject(); //get json msg
					// The plain request is AES-encrypted with the shared key and IV and sent as
					// the "para" form field.
					String para = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
					if(isInternetPresent) {
						try {
							str = Network_connection.postUrlData(Constants.new_url,para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else //offline: read from the local cache
						str = ExecSql.selectData(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else  // data passed in directly
				str = params[0];
			return str;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			try {
				// Network responses and cached text are both stored encrypted, so every path
				// decrypts here.
				String str =  AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					if(lastVisibleIndex == 1){
						// Only page one is cached, under its request text, and that is the key
						// init looks up on the next start.
						ExecSql.insertData(request, result);//INSERT INTO
					}
					String Data = json.getString("data");
					List<Conracters> page = gson.fromJson(Data, type);
					// Page one replaces the list and later pages append to it.
					if(lastVisibleIndex == 1){
						list.clear();
					}
					if(page != null){
						list.addAll(page);
						// The adapter wraps the same list object, so later pages only need
						// notifyDataSetChanged.
						if(ConractersListAdapter == null){
							ConractersListAdapter = new ConractersListAdapter(mContext,fb,list);
							lv.setAdapter(ConractersListAdapter);
						}
						ConractersListAdapter.notifyDataSetChanged();
					}
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
				} else {
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					Toast.makeText(mContext, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
					// Pull-up stays off after a failed result until a pull down sets BOTH again.
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Undoing the increment makes the next pull up ask for the same page again. For
				// example, a failed page 3 leaves the counter at 2.
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			// Always ends the refresh spinner, whether the result succeeded, failed or threw.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Fetches the permission list from the network only, with no cache fallback. Any failure
	 * returns "", which then fails in onPostExecute and is caught, so the value already stored in
	 * SpImp is left as it was.
	 */
	class GetGroupDataTask extends AsyncTask<String, String, String> {
		String request ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String str = "";
			try {
				request = getJSONObject_Group(); //get json msg
				try {
					String para = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
					try {
						str = Network_connection.postUrlData(Constants.new_url,para);
					} catch (Throwable e) {
						e.printStackTrace();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str =  AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					String data = json.getString("data"); 
					list_group = gson.fromJson(data, type_group);
					// The parsed list is written back as JSON so it can be read later without this
					// fragment.
					sp.setPower_list(gson.toJson(list_group));
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
}
