/*
 * Hosts the main screen of a sliding-menu app: the menu sits behind the content, and the content
 * area swaps between fragments chosen by numeric menu position. onCreate reads the menu list as a
 * JSON array, either stored under "menu_name" or the six-entry default from getMenu_name. It opens
 * the first entry through switchContent, which later calls reuse to bring back fragments it has
 * already added, found by tag. A receiver for Constants.New_TI_ACTION and the CheckDataTask result
 * both lead to the same forced logout. That logout clears the login fields in the "data"
 * preferences and sends the user to LoginActivity.
 */
package com.example.smartcc_119.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.smartcc_119.CCActivity;
import com.example.smartcc_119.ClassActivitysActivity;
import com.example.smartcc_119.ConractersActivity;
import com.example.smartcc_119.LoginActivity;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.News;
import com.example.smartcc_119.R;
import com.example.smartcc_119.SponsoredActivity;
import com.example.smartcc_119.common.UpdateManager;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.MemberInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换fragment的activity
 */
@SuppressLint("NewApi")
public class FragmentChangeActivity extends SlidingMenuBase implements View.OnClickListener {

	private Fragment mContent; // 显示中间的内容
	private int mNum = -1;
	private FragmentTransaction ft;
	/**
	 * Static handle to the "data" preferences, assigned in onCreate, so it stays null until the
	 * first instance of this activity has been created.
	 */
	public static SharedPreferences mSharedPreferences;
	private ViewPager vp;
	private FragmentManager manager;
	private boolean isTouch = false;
	/**
	 * Menu entries parsed in onCreate, each an object with "menu_id" and "menu_name".
	 * switchContent walks this array to hide every other fragment, so it must be filled before the
	 * first switch, which onCreate ensures by parsing before calling switchContent.
	 */
	JSONArray array;
	public SharedPreferences.Editor shared_editor;
	/**
	 * Keyboard service, fetched once in onCreate and used by dispatchTouchEvent on every
	 * touch-down.
	 */
	InputMethodManager imm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// Editor on the same "data" file that mSharedPreferences reads, since mode 0 is
		// MODE_PRIVATE. The logout paths write through it, so later reads of "member_info" and
		// "isLogin" see the cleared values.
		shared_editor = getSharedPreferences("data", 0).edit();
		manager = this.getSupportFragmentManager();
		mSharedPreferences = mContext.getSharedPreferences("data",
				MODE_PRIVATE);
		
		
		// A stored menu layout overrides the built-in one. With the default the first menu_id is
		// "0", so the app opens on the News fragment.
		String menu_name = mSharedPreferences.getString("menu_name",
				getMenu_name());
		try {
			array = new JSONArray(menu_name);
			if(array.length()>0){
				// The first entry's menu_id string is turned into the position that picks the
				// starting fragment. An empty array shows no content fragment at all, and a JSON
				// error is only printed.
				switchContent(mContent, manager,Integer.valueOf(array.getJSONObject(0).getString("menu_id")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// switchContent ran before this inflation, but commit only schedules the transaction, so
		// content_frame exists by the time the fragment is added.
		setContentView(R.layout.content_frame);
		setBehindContentView(R.layout.menu_frame);
		// The menu fragment gets the sliding menu so its item clicks can drive switchContent and
		// close or open the menu.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment(mNum, getSlidingMenu()))
				.commit();
		getSlidingMenu().setTouchModeAbove(1);
		// Starts the app update check as soon as the screen is created.
		UpdateManager.getUpdateManager().checkAppUpdate(this, true);
			
	}
	

	/**
	 * Runs the member-binding check only when a non-empty user id is known, because getJSONObject
	 * sends that id as "baidu_key".
	 */
	private void checkInfo() {
		if (MyApplication.getUser_id() != null
				&& !"".equals(MyApplication.getUser_id())) {
			new CheckDataTask().execute(ONLINE);
		}
	}

	

	@SuppressLint("NewApi")
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Most recent fragment shown or added by switchContent, kept between calls.
	 */
	Fragment newFragment = null;

	/**
	 * 切换不同的fragment
	 * 
	 * @param fragment
	 */
	public void switchContent(Fragment fragment, FragmentManager fm,
			int position) {
		mContent = fragment;
	
		// A fresh transaction per call; the field ft is overwritten each time and committed
		// exactly once in whichever branch runs.
		ft =getSupportFragmentManager().beginTransaction();
		String tag = new StringBuilder().append(position).toString();
		switch (position) {
		case 0:
			tag = "0";
			// Reuse branch, taken when this tag was added by an earlier call.
			if (manager.findFragmentByTag(tag) != null) {

				newFragment = manager.findFragmentByTag(tag);
				// Hides every menu fragment except the target. Entries whose tag was never added
				// return null and are skipped.
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							// hide and show change only visibility and leave the fragment's
							// lifecycle state unchanged, so onPause here and onResume after commit
							// are called directly.
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();
						}}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Tag "6" is not among the default menu ids "0" to "5", so the walk over array
				// never reaches it and it is hidden separately.
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				ft.show(newFragment);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
				// Called right after commit, while the show itself is still pending on the main
				// thread.
				newFragment.onResume();
			} else {
				// New-fragment branch: the same hiding happens first, so the added fragment is the
				// only visible one.
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();
						}}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				newFragment = News.newInstance(position,
						getSlidingMenu());
				ft.add(R.id.content_frame, newFragment, tag);
				// The add is recorded on the back stack, so each first visit to a position adds
				// one back-stack entry.
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
			}

			break;
		case 1:
			tag = "1";
			if (manager.findFragmentByTag(tag) != null) {
				
				newFragment = manager.findFragmentByTag(tag);
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();
						}}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				ft.show(newFragment);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
				newFragment.onResume();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();
						}}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				newFragment = CCActivity.newInstance(position,
						getSlidingMenu());
				ft.add(R.id.content_frame, newFragment, tag);
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
			}

			break;
		case 2:
			tag = "2";
			if (manager.findFragmentByTag(tag) != null) {
				
				newFragment = manager.findFragmentByTag(tag);
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();
						}}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				ft.show(newFragment);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
				newFragment.onResume();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();
						}}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				newFragment = ClassActivitysActivity.newInstance(position,
						getSlidingMenu());
				ft.add(R.id.content_frame, newFragment, tag);
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
			}

			break;
		case 3:
			tag = "3";
			if (manager.findFragmentByTag(tag) != null) {
				
				newFragment = manager.findFragmentByTag(tag);
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				ft.show(newFragment);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
				newFragment.onResume();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				newFragment = ConractersActivity.newInstance(position,
						getSlidingMenu());
				ft.add(R.id.content_frame, newFragment, tag);
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
			}

			break;
		case 4:
			tag = "4";
			if (manager.findFragmentByTag(tag) != null) {
				
				newFragment = manager.findFragmentByTag(tag);
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				ft.show(newFragment);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
				newFragment.onResume();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				newFragment = MessageCenterFragment_2.newInstance(position,
						getSlidingMenu());
				ft.add(R.id.content_frame, newFragment, tag);
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
			}

			break;
		case 5:
			tag = "5";
			if (manager.findFragmentByTag(tag) != null) {
				
				newFragment = manager.findFragmentByTag(tag);
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				ft.show(newFragment);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
				newFragment.onResume();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				newFragment = SponsoredActivity.newInstance(position, getSlidingMenu());
				ft.add(R.id.content_frame, newFragment, tag);
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
			}

			break;
		// Position 6 is the fragment that other cases hide explicitly. Here it is the target, so
		// only the menu entries in array are hidden.
		case 6:
			tag = "6";
			if (manager.findFragmentByTag(tag) != null) {
				
				newFragment = manager.findFragmentByTag(tag);
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ft.show(newFragment);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
				newFragment.onResume();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				newFragment = PersonalCenterActiviy.newInstance(position,
						getSlidingMenu());
				ft.add(R.id.content_frame, newFragment, tag);
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
			}

			break;

		// Any position outside 0 to 6 keeps its numeric tag from the start of the method. A later
		// switch to the same number therefore reuses the same web-view fragment instead of adding
		// a second one.
		default:
			if (manager.findFragmentByTag(tag) != null) {
				
				newFragment = manager.findFragmentByTag(tag);
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				ft.show(newFragment);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
				newFragment.onResume();
			} else {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						if (!object.getString("menu_id").equals(tag)) {
							if(manager.findFragmentByTag(object.getString("menu_id"))!=null){
							ft.hide(manager.findFragmentByTag(object
									.getString("menu_id")));
							manager.findFragmentByTag(object.getString("menu_id"))
									.onPause();}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(manager.findFragmentByTag("6") != null){
					ft.hide(manager.findFragmentByTag("6"));
				}
				newFragment = WebViewFragmentActiviy.newInstance(position,
						getSlidingMenu());
				ft.add(R.id.content_frame, newFragment, tag);
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				ft.commit();
			}

			break;
		}
		// Whichever branch ran, the menu slides away so the chosen content is visible.
		getSlidingMenu().showContent();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (getSlidingMenu().isMenuShowing()) {
				customDialog.showDialog("温馨提示", "是否退出?", "确定", "取消", true);
				// Both dialog buttons are routed to onClick below, which tells them apart by view
				// id.
				customDialog.getSureBtn().setOnClickListener(this);
				customDialog.getCancelBtn().setOnClickListener(this);
			} else {
				showMenu();
			}
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSure:
			customDialog.dismiss();
			finish();
			break;
		case R.id.btnCancel:
			customDialog.cancel();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// The receiver is registered on each resume and unregistered in onDestroy.
		IntentFilter it_filter = new IntentFilter();
		it_filter.addAction(Constants.New_TI_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the receiver is registered as not exported, so broadcasts from other
			// apps are not delivered to it.
			registerReceiver(it_receiver, it_filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(it_receiver, it_filter);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(it_receiver);
		super.onDestroy();
	}
	/**
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "checkMemberIsBind");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("baidu_key", MyApplication.getUser_id());
		msgObject.put("device_type", "0");
		return msgObject.toString();
	}

	/**
	 * Background check of whether the member is still bound. doInBackground fetches an encrypted
	 * reply, and onPostExecute decrypts it and acts on the "result" code.
	 */
	class CheckDataTask extends AsyncTask<String, String, String> {
		/**
		 * Plain request text, kept so the offline branch can look it up in the local database
		 * without encryption.
		 */
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if any step below throws, and the empty string then fails decryption in
			// onPostExecute, where the error is only printed.
			String response = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					// The JSON is AES-encrypted with the shared key and iv and sent as the form
					// field "para".
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);

					if (isInternetPresent) {// 有网络
						try {
							response = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// Without network, the same request is answered from the local store. That
						// answer also goes through decryption in onPostExecute.
						response = ExecSql.selectData(request);
					}

				} catch (Exception e1) {
						e1.printStackTrace();
				}
			} else {
				// Any argument other than ONLINE is passed through as if it were the server reply.
				response = params[0];
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is decrypted whichever path produced it, then parsed as JSON with a
				// required "result" field. A missing field or bad cipher text is printed and
				// ignored.
				String str = AES.decrypt(Constants.key, Constants.iv,
						result);
				JSONObject js_login = new JSONObject(str);
				String s_result = js_login.getString("result");

				// "0" needs no action; any code other than "0", "-1" or "2" is also ignored.
				if ("0".equals(s_result)) {

				} else if ("-1".equals(s_result)) {// 查询不到异常
					nuUserInfo();

				} else if ("2".equals(s_result)) {// 登录异常
					// Code "2" is sent as the broadcast that it_receiver handles, so it ends in
					// the same forced logout as a login from another device.
					mContext.sendBroadcast(new Intent(Constants.New_TI_ACTION));
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Shows a dialog that cannot be dismissed by cancelling. It clears "member_info", sets
	 * "isLogin" to 0 and resets the in-memory member. Only the confirm button gets a listener
	 * here, and it opens LoginActivity and finishes this activity.
	 */
	public void nuUserInfo() {
		customDialog.showDialog("提示", "未查询到您的账户信息，请与管理员联系", "确定", "取消", false);
		customDialog.setCancelable(false);
		shared_editor.putString("member_info", "");
		shared_editor.putInt("isLogin", 0);
		shared_editor.commit();
		MyApplication.setMember_info(new MemberInfoModel());
		customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
				finish();
			}
		});
	}

	/**
	 * Handles New_TI_ACTION, whether broadcast by CheckDataTask or arriving while registered. It
	 * performs the same logout as nuUserInfo with a different message.
	 */
	private BroadcastReceiver it_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			customDialog.showDialog("提示", "您的账号在其它设备上登录...",
					"确定", "取消", false);
			customDialog.setCancelable(false);
			shared_editor.putString("member_info", "");
			shared_editor.putInt("isLogin", 0);
			shared_editor.commit();
			MyApplication.setMember_info(new MemberInfoModel());
			customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
					finish();
				}
			});
		}
	};
	/**
	 * Builds the default menu as a JSON array string of six entries, ids "0" to "5", named from
	 * string resources. The result feeds both the onCreate fallback and the tag walk in
	 * switchContent. It returns null if building the JSON throws.
	 */
	public String getMenu_name() {
		String localdata = null;
		try {
			JSONObject obj0 = new JSONObject();
			obj0.put("menu_id", "0");
			obj0.put("menu_name", getResources().getString(R.string.menu_one));
			JSONObject obj1 = new JSONObject();
			obj1.put("menu_id", "1");
			obj1.put("menu_name", getResources().getString(R.string.menu_two));
			JSONObject obj2 = new JSONObject();
			obj2.put("menu_id", "2");
			obj2.put("menu_name", getResources().getString(R.string.menu_three));
			JSONObject obj3 = new JSONObject();
			obj3.put("menu_id", "3");
			obj3.put("menu_name", getResources().getString(R.string.menu_four));
			JSONObject obj4 = new JSONObject();
			obj4.put("menu_id", "4");
			obj4.put("menu_name", getResources().getString(R.string.menu_five));
			JSONObject objsug = new JSONObject();
			objsug.put("menu_id", "5");
			objsug.put("menu_name", getResources().getString(R.string.menu_six));
			JSONArray array = new JSONArray();
			array.put(obj0);
			array.put(obj1);
			array.put(obj2);
			array.put(obj3);
			array.put(obj4);
			array.put(objsug);
			localdata = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localdata;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // On every finger-down anywhere on screen the soft keyboard is hidden from the focused
	    // view.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	     
	         if(v!= null)
	        	 imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
	    }
	    
		
	    // The event is always passed on, so hiding the keyboard never consumes the touch.
	    return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
