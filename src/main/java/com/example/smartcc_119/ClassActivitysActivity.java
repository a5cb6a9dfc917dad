package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.ClassActivitysAdapter;
import com.example.smartcc_119.db.ClassDiscussActivityDBDao;
import com.example.smartcc_119.db.ClassDiscussActivityDBDaoImp;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.fragment.FragmentBase;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.model.DisscussModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.service.SendService;
import com.example.smartcc_119.share.BaiduShare;
import com.example.smartcc_119.utils.AES;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ClassActivitysActivity extends FragmentBase implements
		OnClickListener {
	private LinkedList<ClassActivitysModel> list;
	private ListView lv;
	private int mNum = -1;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;
	private FinalBitmap fb;
	private ClassActivitysAdapter classActivitysAdapter;
	private Type type;
	private PullToRefreshListView mPullRefreshListView;
	static SlidingMenu slidingMenu;// 本页面左右滑动菜单控件
	private LinearLayout linear_layout;
	private int lastVisibleIndex;// 当前加载的页码
	private View headView;// listview 顶部view
	private LinearLayout push_message_item_linear;
	private ImageView push_message_item_imageView;
	private TextView push_message_item_textView;
	private ClassDiscussActivityDBDao dao;
	private List<DisscussModel> localList;
	private Type type1;

	public ClassActivitysActivity() {
	}

	@SuppressLint("ValidFragment")
	public ClassActivitysActivity(int num, SlidingMenu slidingMenu) {
		this.mNum = num;
		this.slidingMenu = slidingMenu;
		setRetainInstance(true);
	}

	public static ClassActivitysActivity newInstance(int num,
			SlidingMenu slidingMenu) {
		ClassActivitysActivity f = new ClassActivitysActivity();
		Bundle args = new Bundle();
		args.putInt("mNewsActivity", num);
		ClassActivitysActivity.slidingMenu = slidingMenu;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		linear_layout = (LinearLayout) inflater.inflate(
				R.layout.class_activitys_activity, null);
		findViewById();
		setListener();
		return linear_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.lastVisibleIndex = 1;
		mNum = getArguments() != null ? getArguments()
				.getInt("mNewsActivity") : 2;
		dao = new ClassDiscussActivityDBDaoImp(mContext);
		localList = new ArrayList<DisscussModel>();
		init();// 初始化数据
	}

	/**
	 * 初始化信息
	 */
	private void init() {
		this.isInternetPresent = cd.isConnectingToInternet();
		this.lastVisibleIndex = 1;
		customProDialog.showProDialog("正在加载...");
		if (isInternetPresent) {
			new GetDataTask().execute(new String[] { ONLINE });
		} else {
			try {
				String result = ExecSql.selectData(this.getJSONObject());
				if (!"".equals(result) && result != null)
					new GetDataTask().execute(new String[] { result });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void findViewById() {
		type1=new TypeToken<List<String>>() {
		}.getType();
		leftBtn = (Button) linear_layout.findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.navi_fragment);
		rightBtn = (Button) linear_layout.findViewById(R.id.title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.add_btn);
		title_tv = (TextView) linear_layout.findViewById(R.id.title_textview);
		String menu_name = mSharedPreferences.getString("menu_name",
				getMenu_name());
		try {
			JSONArray arr = new JSONArray(menu_name);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				if (obj.getString("menu_id").equals("2")) {
					menu_name = obj.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("".equals(menu_name) || menu_name.equals(null)) {
			title_tv.setText(R.string.menu_three);
		} else {
			title_tv.setText(menu_name);
		}
		mPullRefreshListView = (PullToRefreshListView) linear_layout
				.findViewById(R.id.class_activitys_activity_listView);
		lv = mPullRefreshListView.getRefreshableView();
		lv.setSelector(android.R.color.transparent);
		list = new LinkedList<ClassActivitysModel>();
		fb = FinalBitmap.create(mContext);
		type = new TypeToken<LinkedList<ClassActivitysModel>>() {
		}.getType();
		this.mPullRefreshListView.setMode(Mode.BOTH);
		headView = View.inflate(mContext,
				R.layout.push_message_list_header, null);
		push_message_item_linear = (LinearLayout) headView
				.findViewById(R.id.push_message_item_linear);
		push_message_item_imageView = (ImageView) headView
				.findViewById(R.id.push_message_item_imageView);
		push_message_item_textView = (TextView) headView
				.findViewById(R.id.push_message_item_textView);

	}

	public void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		push_message_item_linear.setOnClickListener(this);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {// 下拉刷新
						lastVisibleIndex = 1;
						if (classActivitysAdapter != null) {
							classActivitysAdapter = null;
						}
						mPullRefreshListView.setMode(Mode.BOTH);
						new GetDataTask().execute(new String[] { ONLINE });
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {// 上拉获取更多
						lastVisibleIndex++;
						new GetDataTask().execute(new String[] { ONLINE });
					}
				});
	}

	@Override
	public String getJSONObject() throws JSONException {// 返回联网请求的JSON字符串
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getProjectList");
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		msgObject.put("member_id", MyApplication.getMember_info()
				.getMember_id());
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

	public String getReplyJSONObject() throws JSONException {// 未读回复的请求
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "fetchPushMessage");
		msgObject.put("member_id", MyApplication.getMember_info()
				.getMember_id());
		msgObject.put("rz_type", "1");
		msgObject.put("n", 1);
		return msgObject.toString();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_left_btn:
			slidingMenu.toggle();
			break;
		case R.id.title_right_btn:
			intent = new Intent(mContext,NewAddActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.push_message_item_linear:
			lv.removeHeaderView(headView);
			intent = new Intent(mContext,ClassActivitysReplyActivity.class);
			intent.putExtra("push_msg", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		if (3 == resultCode) {
			Bundle bundle = data.getBundleExtra("newData");// 获得计数器的值
			int id = bundle.getInt("id");
			String count = bundle.getString("count");
			classActivitysAdapter.setData(id, count);
			classActivitysAdapter.notifyDataSetChanged();
		}
		if (21 == resultCode) {
			new GetDataTask().execute(new String[] { ONLINE });
		}
		if (22 == resultCode && data != null) {
			Bundle bundle = data.getBundleExtra("newData");
			List<String> pic_path= (List<String>) bundle.getSerializable("pic_path");
			ClassActivitysModel newCa_Model= (ClassActivitysModel) bundle.getSerializable("data");
			if (classActivitysAdapter != null) {
				classActivitysAdapter.addFirstNewItem(newCa_Model);
				classActivitysAdapter.notifyDataSetChanged();
			} 
			Intent intent = new Intent(mContext,SendService.class);
			Bundle bundle2=new Bundle();
			bundle2.putSerializable("newCa_Model",  newCa_Model);
			bundle2.putSerializable("list",(Serializable)pic_path);
			intent.putExtra("data",bundle2);
			getActivity().startService(intent);
			
			
			
		}
		if(23 == resultCode && data != null){
			Bundle bundle = data.getBundleExtra("newData");
			List<String> pic_path= (List<String>) bundle.getSerializable("pic_path");
			ClassActivitysModel newCa_Model= (ClassActivitysModel) bundle.getSerializable("data");
			if (classActivitysAdapter != null) {
				classActivitysAdapter.addFirstNewItem(newCa_Model);
				classActivitysAdapter.notifyDataSetChanged();
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent) {
				customDialog.showDialog("提示", "请检查网络！", "确定", "取消", true);
				customDialog.getSureBtn().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							}
						});
				customDialog.getCancelBtn().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});

			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String parameter = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					if (isInternetPresent)
						try {
							result = Network_connection.postUrlData(
									Constants.new_url, parameter);
							// 未读回复存入本地（tag为"1"），列表头部据此显示条数
							String replies = Network_connection.postUrlData(Constants.new_url,
									"para=" + AES.encrypt(Constants.key, Constants.iv, getReplyJSONObject()));
							String data = new JSONObject(AES.decrypt(Constants.key, Constants.iv, replies)).getString("data");
							List<DisscussModel> replyList = gson.fromJson(data,
									new TypeToken<List<DisscussModel>>() {}.getType());
							for (DisscussModel model : replyList) {
								model.setTag("1");
								dao.addClassActivity(model);
							}
						} catch (Throwable e) {
							e.printStackTrace();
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
				String bdata = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(bdata);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					if (lastVisibleIndex == 1) {
						ExecSql.insertData(request, result);// 插入数据库
					}
					String data = json.getString("data");
					list = gson.fromJson(data, type);

					if (classActivitysAdapter != null) {
						for (ClassActivitysModel pm : list) {
							classActivitysAdapter.addNewsItem(pm);
						}
						classActivitysAdapter.notifyDataSetChanged();

					} else {
						classActivitysAdapter = new ClassActivitysAdapter(getActivity(),
								fb, list);
						lv.setAdapter(classActivitysAdapter);
					}
					if(localList!=null){
						localList.clear();
						localList=dao.getClassActivityList();
					}else {
						localList=dao.getClassActivityList();
					}
					if(localList==null){
						lv.removeHeaderView(headView);
					}else if(localList.size()>0){
						fb.display(push_message_item_imageView, localList.get(0).getMember_icon());
						push_message_item_textView.setText("您有"+localList.size()+"条新回复");
						lv.removeHeaderView(headView);
						lv.addHeaderView(headView);
					}else{
						lv.removeHeaderView(headView);
					}
				} else {
				lastVisibleIndex--;
				customProDialog.dismiss();
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				Toast.makeText(getActivity(), json.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
			} catch (Exception e) {
				e.printStackTrace();
				if (lastVisibleIndex > 1) {
					lastVisibleIndex--;
				}
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			// 停止刷新
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.SHERA_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		mPullRefreshListView.setMode(Mode.BOTH);
		
		if(localList!=null){
			localList.clear();
			localList=dao.getClassActivityList();
		}else {
			localList=dao.getClassActivityList();
		}
		if(classActivitysAdapter!=null){
			if(localList.size()>0){
				fb.display(push_message_item_imageView, localList.get(0).getMember_icon());
				push_message_item_textView.setText("您有"+localList.size()+"条新回复");
				lv.removeHeaderView(headView);
				lv.addHeaderView(headView);
			}else{
				lv.removeHeaderView(headView);
			}
		}
		
		 super.onResume();
	}


	@Override
	public void onPause() {
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onPause();
	}
	
	private void share(ClassActivitysModel model){
		BaiduShare bs=new BaiduShare(getActivity());
		if(model.getPhone_pic_100()!=null&&!"".equals(model.getPhone_pic_100())){
			List<String>piclist = gson.fromJson(model.getPhone_pic_100(), type1);
			bs.ShareImage(model.getProject_content(), "",
					MyApplication.getMember_info().getVersion_download(),
					piclist.get(0));
		}else{
			bs.ShareNoImage(model.getProject_content(), "",
					MyApplication.getMember_info().getVersion_download());
		}
		
	}
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {// 广播接收者，收到分享请求时分享该活动
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			ClassActivitysModel model = (ClassActivitysModel) b.getSerializable("model");
			share(model);
		}
	};
	
}
