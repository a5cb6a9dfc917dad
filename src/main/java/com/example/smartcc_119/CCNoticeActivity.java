package com.example.smartcc_119;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.adapter.CCNoticeAdapter;
import com.example.smartcc_119.db.CCNoticeDBHelper;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.db.MessageCenterDBHelper;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.CCNoticeItem;
import com.example.smartcc_119.model.InformData;
import com.example.smartcc_119.model.OfficeData;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.MyComparator;
import com.example.smartcc_119.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中队消息
 */
public class CCNoticeActivity extends BaseActivity {
	
	private String TAG=ConnectionLog.makeTag(CCNoticeActivity.class);
	
	private PullToRefreshListView mPullRefreshListView;
	
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	
	private ListView cc_notice_list;
	private CCNoticeAdapter ccNoticeAdapter;
	
	private FinalBitmap  fb;
	private ConnectionDetector cd; 
	
	public Boolean  isInternetPresent = false;
	
	private CCNoticeDBHelper ccNoticeDBHelper;
	private List<CCNoticeItem> ccNoticeItems;
	
	private Type typeOne;//两类公告时 的获取方式
	private Type typeTwo;
	
	private String msg_ids_str="";
	private String inform_ids_str="";
	private int stratPage=0;
	private boolean callBackRetried=false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ccNoticeItems = ccNoticeDBHelper.query(MyApplication.getMember_info().getMember_id(),stratPage*10,(stratPage+1)*10);
		if(ccNoticeItems!=null)
		{
			if(ccNoticeItems.size()>1)
			{
				Comparator comparator=new MyComparator();
				Collections.sort(ccNoticeItems,comparator);
			}
			ccNoticeAdapter=new CCNoticeAdapter(this, fb, ccNoticeItems);
			cc_notice_list.setAdapter(ccNoticeAdapter);
		}
		
		customProDialog.showProDialog("请稍等...");
		cd=new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent)
		{
			A_init();
		}else
		{
			Toast.makeText(getApplicationContext(), "未接入互联网,请设置网络", Toast.LENGTH_SHORT).show();
			if (customProDialog.isShowing()) {
				customProDialog.dismiss();
			}
		}
	}

	
	
	private void A_init() {
		new CCNoticeMessageTask().execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_cc_notice);
	}

	@Override
	public void findViewById() {
		fb=FinalBitmap.create(this);
		ccNoticeDBHelper=new CCNoticeDBHelper(CCNoticeActivity.this);
		
		typeOne=new TypeToken<List<OfficeData>>(){}.getType();
		typeTwo=new TypeToken<List<InformData>>(){}.getType();
		
		ccNoticeItems=new ArrayList<CCNoticeItem>();
		
		left_bt=(Button)findViewById(R.id.title_left_btn);
		right_bt=(Button)findViewById(R.id.title_right_btn);
		title_tv=(TextView)findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);
		String menu_name=mSharedPreferences.getString("menu_name", getMenu_name());
		// 根据menu_id为当前类赋值菜单名
		try {
			JSONArray jArray=new JSONArray(menu_name);
			for(int i=0;i<jArray.length();i++)
			{
				JSONObject Obj=jArray.getJSONObject(i);
				if(Obj.getString("menu_id").equals("4"))
				{
					menu_name=Obj.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if("".equals(menu_name)||menu_name.equals(null)){
			title_tv.setText(R.string.menu_five);
		}else{
			title_tv.setText(menu_name);
		}

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.cc_notice_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		cc_notice_list=mPullRefreshListView.getRefreshableView();
	
		
	}

	@Override
	public void setListener() {

		left_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*先保存数据*/
				if(ccNoticeAdapter!=null&&ccNoticeAdapter.getCount()>0)
				{
					MessageCenterDBHelper messageCenterDBHelper=new MessageCenterDBHelper(CCNoticeActivity.this);
					CCNoticeItem tempCcNoticeItem=new CCNoticeItem();
					tempCcNoticeItem=(CCNoticeItem)ccNoticeAdapter.getItem(0);
					messageCenterDBHelper.updateInfo("1", tempCcNoticeItem.getContent(), "",tempCcNoticeItem.getAdd_time(),"", "","", MyApplication.getMember_info().getMember_id());
				}
				CCNoticeActivity.this.finish();
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new CCNoticeMessageTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						stratPage++;
						new CCNoticeMessageTask().execute();
					}
				});
			
	}

	
	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	
	@Override
	public void Jump_intent(Class<?> cla, Bundle bund) {
		Intent intent=new Intent(CCNoticeActivity.this, cla);
		intent.putExtras(bund);
		startActivity(intent);
	}

	
	/* 数据整合
	 * officeDatas2：整个中队
	 * informDatas:网页转发
	 */
	public void DataIntegration(List<OfficeData> officeDatas2, List<InformData> informDatas){
		
		if(ccNoticeItems==null)
		{
			ccNoticeItems=new ArrayList<CCNoticeItem>();
		}
		
		ArrayList<CCNoticeItem> tempItems=new ArrayList<CCNoticeItem>();
		int size=0;
		//组装中队通知和网页转发数据
		if(officeDatas2!=null)
		{
			size=officeDatas2.size();
			for(int i=0;i<size;i++)
			{
				CCNoticeItem tempCcNoticeItem=new CCNoticeItem();
				tempCcNoticeItem.setAdd_time(officeDatas2.get(i).getAdd_time());
				tempCcNoticeItem.setContent(officeDatas2.get(i).getSms_content());
				tempCcNoticeItem.setNotice_id(officeDatas2.get(i).getSms_members_id());
				tempCcNoticeItem.setSign("1");
				tempCcNoticeItem.setSms_open_status(officeDatas2.get(i).getSms_open_status());
				tempItems.add(tempCcNoticeItem);
			}
		}
		if(informDatas!=null)
		{
			size=informDatas.size();
			for(int i=0;i<size;i++)
			{
				CCNoticeItem tempCcNoticeItem=new CCNoticeItem();
				tempCcNoticeItem.setAdd_time(informDatas.get(i).getAdd_time());
				tempCcNoticeItem.setContent(informDatas.get(i).getInform_tip());
				tempCcNoticeItem.setNotice_id(informDatas.get(i).getInform_id());
				tempCcNoticeItem.setSign("2");
				tempCcNoticeItem.setSms_open_status(informDatas.get(i).getView_status());
				tempItems.add(tempCcNoticeItem);
			}
		}
		size=tempItems.size();
		for(int i=0;i<size;i++)
		{
			if(!StringUtils.isEmpty(tempItems.get(i).getAdd_time()))
			{
				ccNoticeDBHelper.updateInfo(tempItems.get(i), MyApplication.getMember_info().getMember_id());
			}
		}
		//查询当前10条
		if(ccNoticeItems!=null)
		{
			ccNoticeItems=null;
			ccNoticeItems=new ArrayList<CCNoticeItem>();
		}else
		{
			ccNoticeItems=new ArrayList<CCNoticeItem>();
		}
		ccNoticeItems = ccNoticeDBHelper.query(MyApplication.getMember_info().getMember_id(), stratPage*10, (stratPage+1)*10);
		if(ccNoticeItems!=null&&ccNoticeItems.size()>1)
		{
			Comparator comparator=new MyComparator();
			Collections.sort(ccNoticeItems,comparator);
		}
		
		if(ccNoticeAdapter==null)
		{
			ccNoticeAdapter=new CCNoticeAdapter(CCNoticeActivity.this, fb, ccNoticeItems);
		}
		ccNoticeAdapter.addInfo(0, ccNoticeItems);
		cc_notice_list.setAdapter(ccNoticeAdapter);
	}
	
	/**
	 *	获取中队通知信息接口
	 */
	class CCNoticeMessageTask extends AsyncTask<String, String, String>
	{
		private int id;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String response="";
			try {
				JSONObject JObject=new JSONObject();
				JObject.put("action", "getMessageByType");
				JObject.put("member_id", MyApplication.getMember_info().getMember_id());
				//消息类型：1:中队通知
				JObject.put("news_type", "1");
				
				String str=JObject.toString();
				String encrypt=AES.encrypt(Constants.key,Constants.iv,str);
				String postStr="para="+encrypt;  
				if(isInternetPresent)
				{
					try {
						response=Network_connection.postUrlData(Constants.new_url, postStr);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}else
				{
					response=ExecSql.selectData(str);
				}
				
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			
			try {
				String decrypt=AES.decrypt(Constants.key,Constants.iv,result);
				Log.e("str", decrypt);
				JSONObject json=new JSONObject(decrypt);
				String s_result=json.getString("result");
				if("0".equals(s_result))
				{
					String office_data=json.getString("office_data");
					String inform_data=json.getString("inform_data");
						
					msg_ids_str="";  	/*入领参数1*/
					List<OfficeData> officeDatas=new ArrayList<OfficeData>();
					officeDatas=gson.fromJson(office_data,typeOne);
					int sizeOne=officeDatas==null?0:officeDatas.size();
					for(int i=0;i<sizeOne;i++)
					{
						OfficeData tempOfficeData=new OfficeData();
						tempOfficeData=officeDatas.get(i);
						if(StringUtils.isEmpty(msg_ids_str))
						{
							if(tempOfficeData.getSms_open_status().equalsIgnoreCase("0"))
							{
								msg_ids_str=tempOfficeData.getSms_members_id();
							}
						}else
						{
							if(tempOfficeData.getSms_open_status().equalsIgnoreCase("0"))
							{
								msg_ids_str=msg_ids_str+","+tempOfficeData.getSms_members_id();
							}
						}
					}
				
					inform_ids_str=""; 	/*入领参数2*/
					List<InformData> informDatas=new ArrayList<InformData>();
					informDatas=gson.fromJson(inform_data, typeTwo);
					int sizeTwo=informDatas.size();
					for(int i=0;i<sizeTwo;i++)
					{
						InformData tempInformData=new InformData();
						tempInformData=informDatas.get(i);
						if(StringUtils.isEmpty(inform_ids_str))
						{
							if(tempInformData.getView_status().equalsIgnoreCase("0"))
							{
								inform_ids_str=tempInformData.getInform_id();
							}
						}else
						{
							if(tempInformData.getView_status().equalsIgnoreCase("0"))
							{
								inform_ids_str=inform_ids_str+","+tempInformData.getInform_id();
							}
						}
					}
					
					if(officeDatas!=null||informDatas!=null)
					{	
						DataIntegration(officeDatas, informDatas);
					}
					
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					if(!StringUtils.isEmpty(inform_ids_str) || !StringUtils.isEmpty(msg_ids_str))
					{
						/*两类参数有其一进行签收*/
						new CCNoticeCallBackTask().execute();
					}
				}
				
				else
				{
					if (customProDialog.isShowing()) {
						customProDialog.dismiss();
					}
					
					mPullRefreshListView.setVisibility(View.GONE);
					RelativeLayout RelativeLayout_none = (RelativeLayout)findViewById(R.id.RelativeLayout_none);
					RelativeLayout_none.setVisibility(View.VISIBLE);
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				if (customProDialog.isShowing()) {
					customProDialog.dismiss();
				}
				mPullRefreshListView.setVisibility(View.GONE);
				RelativeLayout RelativeLayout_none = (RelativeLayout)findViewById(R.id.RelativeLayout_none);
				RelativeLayout_none.setVisibility(View.VISIBLE);
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
		
	}
	
	
	
	/**
	 *	中队通知回执接口
	 */
	class CCNoticeCallBackTask extends AsyncTask<String, String, String>
	{
		private int id;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String response="";
			try {
				JSONObject JObject=new JSONObject();
				JObject.put("action", "viewCallBack");
				
				int sizeOne=ccNoticeItems.size();
				
				if(StringUtils.isEmpty(inform_ids_str))
				{
					inform_ids_str="";
				}
				if(StringUtils.isEmpty(msg_ids_str))
				{
					msg_ids_str="";
				}
				
				Log.e(TAG, "msg_ids_str==="+msg_ids_str);
				Log.e(TAG, "inform_ids_str==="+inform_ids_str);
				JObject.put("msg_ids_str", msg_ids_str);
				//通知ID，逗号隔开
				JObject.put("inform_ids_str", inform_ids_str);
				//会话ID
				JObject.put("chat_ids_str", "");
				//审批ID
				JObject.put("feed_ids_str", "");
			
				String str=JObject.toString();
				String encrypt=AES.encrypt(Constants.key,Constants.iv,str);
				String postStr="para="+encrypt;  
				if(isInternetPresent)
				{
					try {
						response=Network_connection.postUrlData(Constants.new_url, postStr);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}else
				{
					response=ExecSql.selectData(str);
				}
				
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			
			try {
				String decrypt=AES.decrypt(Constants.key,Constants.iv,result);
				Log.e("str", decrypt);
				JSONObject json=new JSONObject(decrypt);
				String s_result=json.getString("result");
				/*result 0.成功*/
				if("0".equals(s_result))
				{	
					/*将已签收的通知更新为已读*/
					
					if(!StringUtils.isEmpty(msg_ids_str))
					{
						String[] msg_ids_strs=msg_ids_str.split(",");
						for (int i = 0; i <msg_ids_strs.length; i++) 
						{
							CCNoticeItem tempCcNoticeItem=new CCNoticeItem();
							tempCcNoticeItem.setNotice_id(msg_ids_strs[i]);
							tempCcNoticeItem.setSign("1");
							tempCcNoticeItem.setSms_open_status("1");
							ccNoticeDBHelper.updateInfo(tempCcNoticeItem, MyApplication.getMember_info().getMember_id());
						}
					}
					if(!StringUtils.isEmpty(inform_ids_str))
					{
						String[] inform_ids_strs=inform_ids_str.split(",");
						for (int i = 0; i <inform_ids_strs.length; i++) 
						{
							CCNoticeItem tempCcNoticeItem=new CCNoticeItem();
							tempCcNoticeItem.setNotice_id(inform_ids_strs[i]);
							tempCcNoticeItem.setSign("2");
							tempCcNoticeItem.setSms_open_status("1");
							ccNoticeDBHelper.updateInfo(tempCcNoticeItem, MyApplication.getMember_info().getMember_id());
						}
					}
				}
				else if(!callBackRetried)
				{
					callBackRetried=true;
					new CCNoticeCallBackTask().execute();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			/*先保存数据*/
			if(ccNoticeAdapter!=null&&ccNoticeAdapter.getCount()>0)
			{
				MessageCenterDBHelper messageCenterDBHelper=new MessageCenterDBHelper(CCNoticeActivity.this);
				CCNoticeItem tempCcNoticeItem=new CCNoticeItem();
				tempCcNoticeItem=(CCNoticeItem)ccNoticeAdapter.getItem(0);
				messageCenterDBHelper.updateInfo("1", tempCcNoticeItem.getContent(), "",tempCcNoticeItem.getAdd_time(),"", "","", MyApplication.getMember_info().getMember_id());
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
