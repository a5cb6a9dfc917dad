/*
 * Abstract base activity that builds shared helpers in onCreate (dialogs, "data" preferences,
 * Gson, image loader, connectivity flag) and then calls the subclass hooks setContentView,
 * findViewById and setListener in that order. While resumed it listens for
 * Constants.New_TI_ACTION. On that broadcast it clears the stored login, resets the member info
 * and shows a non-cancelable dialog whose confirm button opens LoginActivity. onDestroy dismisses
 * any showing dialogs among the comment, custom, progress and edit ones, and removes the activity
 * from the ApplicationClass list. Helpers build a fixed menu JSON, format the current time, size a
 * ListView to its rows and hide the keyboard on touch-down.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.example.smartcc_119.custom.CacheDialog;
import com.example.smartcc_119.custom.CommentDialog;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.custom.CustomProDialog;
import com.example.smartcc_119.custom.EditDialog;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.MemberInfoModel;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.utils.ApplicationClass;
import com.example.smartcc_119.utils.ImageLoader;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity{


	
	/**
	 * Connectivity is sampled once in onCreate into isInternetPresent; nothing here refreshes it
	 * afterwards.
	 */
	public ConnectionDetector cd;
	public Boolean isInternetPresent = false;
	public  CommentDialog commentDialog;

	public CustomDialog customDialog;
    public CustomProDialog customProDialog;
	public CacheDialog cacheDialog;
	public Bundle bundle;
	public EditDialog editDialog;
	/**
	 * Static, so every instance shares one Gson and one preferences handle, and each onCreate
	 * replaces them with new objects bound to the "data" file.
	 */
	public static Gson gson;
	public static SharedPreferences mSharedPreferences;
	public SharedPreferences.Editor shared_editor;
	public ImageLoader imageLoader;
	public Resources resource;
	/**
	 * Registered in onResume and unregistered in onPause, so the forced-logout notice only reaches
	 * the activity currently in the foreground.
	 */
	private BroadcastReceiver it_receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
	
			// Cancel is disabled right after showing, so the user can only leave through the
			// confirm button, which leads to the login screen.
			customDialog.showDialog("提示", "您的账号在其它设备上登录...",
					"确定", "取消", false);
			customDialog.setCancelable(false);
			//清除本地保存的用户信息
			shared_editor.putString("member_info", "");
			shared_editor.putInt("isLogin", 0);
			shared_editor.commit();
			MyApplication.setMember_info(new MemberInfoModel());
			customDialog.getSureBtn().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						
						// Opens LoginActivity and finishes this activity so it is no longer on the
						// back stack.
						startActivity(new Intent(BaseActivity.this,
								LoginActivity.class));
						finish();
						}
					});
		
		}
	};

	public String pkgName;
    // 在线首页
    public static String ONLINE = "online";
	/**
	 * Builds a six-entry JSON array whose menu_id values are the strings "0" to "5", each paired
	 * with the menu_one to menu_six resource text, e.g. [{"menu_id":"0","menu_name":<menu_one
	 * text>},...].
	 */
	public String getMenu_name() {

		String localdata = null;
		try {
			JSONObject menuItem0 = new JSONObject();
			menuItem0.put("menu_id", "0");
			menuItem0.put("menu_name", getResources().getString(R.string.menu_one));

			JSONObject menuItem1 = new JSONObject();
			menuItem1.put("menu_id", "1");
			menuItem1.put("menu_name", getResources().getString(R.string.menu_two));

			JSONObject menuItem2 = new JSONObject();
			menuItem2.put("menu_id", "2");
			menuItem2.put("menu_name", getResources().getString(R.string.menu_three));

			JSONObject menuItem3 = new JSONObject();
			menuItem3.put("menu_id", "3");
			menuItem3.put("menu_name", getResources().getString(R.string.menu_four));

			JSONObject menuItem4 = new JSONObject();
			menuItem4.put("menu_id", "4");
			menuItem4.put("menu_name", getResources().getString(R.string.menu_five));

			JSONObject menuItem5 = new JSONObject();
			menuItem5.put("menu_id", "5");
			menuItem5.put("menu_name", getResources().getString(R.string.menu_six));

			JSONArray array = new JSONArray();
			array.put(menuItem0);
			array.put(menuItem1);
			array.put(menuItem2);
			array.put(menuItem3);
			array.put(menuItem4);
			array.put(menuItem5);
			
			// Only assigned once every put has succeeded, so a JSONException leaves the result
			// null rather than a partial array.
			localdata = array.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return localdata;
		
	
		
	}

	InputMethodManager imm;
	
	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, hence it precedes the
		// setContentView hook, which in turn runs before findViewById and setListener so the views
		// they look up exist.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		resource = this.getResources();
		this.pkgName = this.getPackageName();
		setContentView();
		bundle = new Bundle();
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		mSharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
		shared_editor = getSharedPreferences("data", MODE_PRIVATE).edit();
		// Each dialog gets the "MyDialog" style id looked up by name in this package;
		// getIdentifier returns 0 when no such style exists.
		commentDialog = new CommentDialog(this, resource.getIdentifier(
				"MyDialog", "style", pkgName));
		customDialog = new CustomDialog(this, resource.getIdentifier(
				"MyDialog", "style", pkgName));

	    customProDialog = new CustomProDialog(this, resource.getIdentifier(
                "MyDialog", "style", pkgName));
		cacheDialog = new CacheDialog(this, resource.getIdentifier("MyDialog",
				"style", pkgName));
		editDialog = new EditDialog(this, resource.getIdentifier("MyDialog",
				"style", pkgName));
		imageLoader = new ImageLoader(this);
		gson = new Gson();
		ExecSql.DB(this);
		findViewById();
		setListener();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Registers an activity with the ApplicationClass singleton; onDestroy removes this activity
	 * again, and ApplicationExit delegates to the singleton's exit.
	 */
	public void ApplicationAddActivity(Activity activity) {
		ApplicationClass.getInstance().addActivity(activity);
	}

	public void ApplicationExit() {
		ApplicationClass.getInstance().exit();
	}
	
	@Override
	protected void onDestroy() {
		if (commentDialog.isShowing()) {
			commentDialog.dismiss();
		}
		if (customDialog.isShowing()) {
			customDialog.dismiss();
		}
       if(customProDialog.isShowing()){
    	   customProDialog.dismiss();
       }
		if (editDialog.isShowing()) {
			editDialog.dismiss();
		}
		ApplicationClass.getInstance().removeActivity(this);
		super.onDestroy();
	
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.New_TI_ACTION);
		// From API 33 (TIRAMISU) a receiver flag is required, and RECEIVER_NOT_EXPORTED stops
		// other apps from sending to this receiver; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(it_receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(it_receiver, filter);
		}
		//集成百度统计
		StatService.onResume(this);
		super.onResume();	

	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; the calls must stay balanced or
		// unregisterReceiver throws IllegalArgumentException.
		unregisterReceiver(it_receiver);
		//集成百度统计
		StatService.onPause(this);
		super.onPause();
	}

	public abstract void setContentView();

	public abstract void findViewById();

	public abstract void setListener();

	public abstract void Jump_intent(Class<?> class_name, Bundle bundle);

	public abstract String getJSONObject()throws JSONException;

	@SuppressLint("SimpleDateFormat") 
	public String getData(){
		// Formats the current time in the device's default time zone as year-month-day
		// hour:minute, with no seconds.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm");       
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
		String   str   =   formatter.format(curDate); 
		return str;
	}
	
	/**
	 * @功能：根据listview的item数目，总数调整listview的高 @注意：不要让listview设置android:layout_height="wrap_content"
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built with a null convertView and measured with measure(0, 0), i.e.
			// UNSPECIFIED specs, so it reports its natural height regardless of the list's width.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 40 px with a 2 px divider give 120
		// + 2 × 2 = 124 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		
		// Requires the list's layout params to be MarginLayoutParams, otherwise the cast throws
		// ClassCastException; margins become 1 px on every side.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(1, 1, 1, 1);
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * On each touch-down, hides the soft keyboard for whichever view holds focus, then always
	 * forwards the event to the superclass so the touch is still handled normally.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (v != null)
				// 按下时隐藏软键盘
				 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
		}
		return super.dispatchTouchEvent(ev);
	}
}
