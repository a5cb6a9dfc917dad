/*
 * Shows a focusable popup listing groups, so the caller can react when one is picked. The list
 * starts from a JSON string kept in SpImp, which Gson parses into GroupDate objects for a
 * GroupListAdapter, and taps go to the listener the caller passed in. A touch listener on the
 * content view dismisses the window when a release lands above the inner pop_layout.
 * GetGroupDataTask can refresh the same list by posting an AES-encrypted getPowerList request. On
 * success it swaps in a new adapter that shares the same Gson, type token, FinalBitmap and
 * listener fields.
 */
package com.example.smartcc_119;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.smartcc_119.adapter.GroupListAdapter;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.GroupDate;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.sp.SpImp;
import com.example.smartcc_119.utils.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPicPopupWindow extends PopupWindow {

	
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;
	Context mContext;
	
	String group_id;
	
	private SpImp sp ;
	private FinalBitmap fb_group;
	private GroupListAdapter groupListAdapter;
	private List<GroupDate> list_group;
	private Gson gson_group;
	private Type type_group;
	private ListView lv_group;
	
	/**
	 * Kept as a field so GetGroupDataTask can re-attach the caller's click listener after it
	 * replaces the adapter.
	 */
	AdapterView.OnItemClickListener iOnClick;
	public SelectPicPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, String group_id) {
		super(context);
		mContext = context;
		sp = new SpImp(mContext);
		this.group_id = group_id;
		iOnClick = itemsOnClick;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.group_dialog, null);
		lv_group = (ListView) mMenuView.findViewById(R.id.Conracters_group_xListView);
		// The anonymous TypeToken subclass keeps the generic List<GroupDate> type, which a plain
		// List.class would lose at runtime; both parsing paths reuse it.
		type_group  = new TypeToken<List<GroupDate>>(){}.getType();
		gson_group  =new Gson();
		fb_group = FinalBitmap.create(mContext);
		// Gson returns null for a null stored string, and that null list goes straight into the
		// adapter here, because this path does not check it.
		list_group = gson_group.fromJson(sp.getPower_list(),type_group);    
		groupListAdapter = new GroupListAdapter(mContext, fb_group, list_group);
		lv_group.setAdapter(groupListAdapter);        
		lv_group.setOnItemClickListener(iOnClick);

		//设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		//设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		//设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		
		//实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		//设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				// getTop() is measured within the popup's own layout, as is event.getY(). With
				// pop_layout's top at 400, a release at y=250 dismisses the popup and one at y=500
				// keeps it.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every event, including ACTION_DOWN, which is what lets
				// this listener receive the later ACTION_UP.
				return true;
			}
		});

	}
	/**
	 * Builds the request body {"action":"getPowerList","user_id":…}, with the user id read from a
	 * string resource rather than from the logged-in session.
	 */
	public String getJSONObject_Group() throws JSONException
	{
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getPowerList");
		msgObject.put("user_id", mContext.getResources().getString(R.string.user_id));
		return msgObject.toString();
	}
	class GetGroupDataTask extends AsyncTask<String, String, String> {
		String request;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				request = getJSONObject_Group();
				// The server expects a form field named para holding the AES ciphertext of the
				// JSON request, made with the shared Constants key and iv.
				String para = "para=" + AES.encrypt(Constants.key,Constants.iv,request);
				try {
					response = Network_connection.postUrlData(Constants.new_url,para);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Any failure in decrypting or parsing, including an empty response, is caught
				// below and leaves the current list and adapter untouched.
				String decrypted = AES.decrypt(Constants.key,Constants.iv, result);
				JSONObject json = new JSONObject(decrypted);
				String s_result = json.getString("result");
				// Only result "0" counts as success; any other code is ignored without telling the
				// user.
				if ("0".equals(s_result)) {					
					String Data=json.getString("data");
					list_group = gson_group.fromJson(Data, type_group);    
					if(list_group!= null){
						// A fresh adapter is built on the new list and the click listener is set
						// again, so taps keep going to the caller's handler.
						groupListAdapter = new GroupListAdapter(mContext, fb_group, list_group);
						lv_group.setAdapter(groupListAdapter);  
						lv_group.setOnItemClickListener(iOnClick);
						groupListAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
