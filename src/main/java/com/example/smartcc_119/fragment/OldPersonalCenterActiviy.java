/*
 * Shows a personal-center screen as a fragment that lives inside a sliding menu, with a six-row
 * action list and a one-row version list. onCreateView inflates the layout and calls init, which
 * measures the cache folder, builds the row data in setListData and binds both lists to adapters.
 * Row taps either open another activity through Jump_intent or open a cache dialog, whose buttons,
 * like those of the exit dialog, route back to onClick. onClick queues a message, and mHandler
 * then deletes files and refreshes the cache-size row. The cacheSize string is shared by init,
 * setListData and the handler.
 */
package com.example.smartcc_119.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.ChangePasswordActivity;
import com.example.smartcc_119.MessageCenterActivity;
import com.example.smartcc_119.MyErWeiMaActivity;
import com.example.smartcc_119.PersonalCenterVersionActivity;
import com.example.smartcc_119.PersonalInfoActivity;
import com.example.smartcc_119.R;
import com.example.smartcc_119.adapter.PersonalCenterActivityListAdapter;
import com.example.smartcc_119.custom.CornerListView;
import com.example.smartcc_119.db.ExecSql_Course;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.PersonalCenterListItem;
import com.example.smartcc_119.utils.DataCleanManager;
import com.example.smartcc_119.utils.GetFileSizeUtils;
import com.example.smartcc_119.utils.StaticFactory;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class OldPersonalCenterActiviy extends FragmentBase implements AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * Index passed in by the constructor; saved under "mPersonalCenter" and read back when the
	 * view is rebuilt.
	 */
	private int mNum=-1;
	String TAG = ConnectionLog.makeTag(OldPersonalCenterActiviy.class);

	private RelativeLayout personal_relativelayout;
	private CornerListView personal_center_list;
	private CornerListView personal_center_list1;
	private Button personal_center_top_left_btn;
	private PersonalCenterActivityListAdapter adapter = null;
	private SimpleAdapter mSimpleAdapter = null;
	private PersonalCenterListItem mPersonalCenterListItem = null;
	private LinkedList<PersonalCenterListItem> mlistData = null;
	private List<Map<String, Object>> listData = null;
	private List<Map<String, Object>> version_info_listData = null;
	private String Version_Name = "";
	int singleSelectedId = -1;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;
	String cacheSize;
	private Button exit_btn;
	/**
	 * Used by the title's left button to open or close the menu; replaced in onCreateView when the
	 * host is a SlidingFragmentActivity.
	 */
	private SlidingMenu slidingMenu;

	@SuppressLint("ValidFragment")
	public OldPersonalCenterActiviy(int num,SlidingMenu slidingMenu){
		this.mNum=num;
		this.slidingMenu = slidingMenu;
		// Keeps this instance when the host activity is recreated; onCreateView then takes the
		// new host's menu.
		setRetainInstance(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores mNum so a recreated view can restore it from the bundle.
		outState.putInt("mPersonalCenter",mNum);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			// Bundle.getInt returns 0 if the key is absent, so mNum becomes 0 rather than keeping
			// -1 in that case.
			mNum=savedInstanceState.getInt("mPersonalCenter");
		}
		// The host's own menu is preferred over the one given to the constructor.
		if(getActivity() instanceof SlidingFragmentActivity){
			slidingMenu = ((SlidingFragmentActivity) getActivity()).getSlidingMenu();
		}
		personal_relativelayout=(RelativeLayout) inflater.inflate(R.layout.personal_center_activity, null);
		init();
		return personal_relativelayout;
	}

	private void init(){
		personal_center_list=(CornerListView) personal_relativelayout.findViewById(R.id.personal_center_list);
		personal_center_list1=(CornerListView) personal_relativelayout.findViewById(R.id.personal_center_list1);
		//		个人中心三个按钮，设置个人中心标题等操作
		leftBtn=(Button) personal_relativelayout.findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		leftBtn.setOnClickListener(this);
		rightBtn= (Button) personal_relativelayout.findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		title_tv= (TextView) personal_relativelayout.findViewById(R.id.title_textview);
		title_tv.setText("个人中心");

		exit_btn= (Button) personal_relativelayout.findViewById(R.id.exit_button);
		exit_btn.setOnClickListener(this);

		//添加缓存目录大小初始化
		try {
			// Must run before setListData, because the last row copies cacheSize when it is built;
			// if sizing throws, cacheSize keeps its earlier value, which is null on first
			// creation.
			cacheSize = GetFileSizeUtils.getInstance().FormetFileSize(GetFileSizeUtils.getInstance().getFileSize(new File(Constants.FileCachePath)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		setListData();
		// Each map's "image" and "text" values fill the view ids at the same position in the two
		// arrays.
		mSimpleAdapter = new SimpleAdapter(mContext,
				version_info_listData,
				R.layout.personal_center_list_item1,
				new String[] { "image", "text" },
				new int[] { R.id.personal_center_list_image,
						R.id.personal_center_list_text });
		personal_center_list1.setAdapter(mSimpleAdapter);
		personal_center_list1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						// The version list holds a single row, so any tap on it opens the version
						// screen.
						Jump_intent(PersonalCenterVersionActivity.class, bundle);

					}
				});

		adapter = new PersonalCenterActivityListAdapter(mContext, mlistData);
		personal_center_list.setAdapter(adapter);
		personal_center_list.setOnItemClickListener(this);
	}

	/**
	 * Builds the one-row version list and the six rows shown by the main list. The six rows are,
	 * in order, info, voucher, download, password, clear, and the cache row at index 5. The
	 * handler updates the cache row through getLast, so it must stay the last one added. listData
	 * is filled with parallel maps, but init does not pass it to any adapter.
	 */
	private void setListData() {

		version_info_listData = new ArrayList<Map<String,Object>>();
		Map<String, Object> info_map = new HashMap<String, Object>();
		info_map.put("image", R.drawable.info_submenu_copy_select);
		info_map.put("text", getResources().getString(R.string.personal_center_7));
		version_info_listData.add(info_map);

		mlistData = new LinkedList<PersonalCenterListItem>();
		mPersonalCenterListItem = new PersonalCenterListItem();
		mPersonalCenterListItem.setImage(R.drawable.info_submenu_info_select);
		mPersonalCenterListItem.setText(R.string.personal_center_1);
		// Info "0" marks a plain row; only the cache row below uses "1", together with a size
		// text.
		mPersonalCenterListItem.setInfo("0");
		mlistData.add(mPersonalCenterListItem);

		mPersonalCenterListItem = new PersonalCenterListItem();
		mPersonalCenterListItem
				.setImage(R.drawable.info_submenu_voucher_select);
		mPersonalCenterListItem.setText(R.string.personal_center_2);
		mPersonalCenterListItem.setInfo("0");
		mlistData.add(mPersonalCenterListItem);

		mPersonalCenterListItem = new PersonalCenterListItem();
		mPersonalCenterListItem
				.setImage(R.drawable.info_submenu_download_select);
		mPersonalCenterListItem.setText(R.string.personal_center_3);
		mPersonalCenterListItem.setInfo("0");
		mlistData.add(mPersonalCenterListItem);

		mPersonalCenterListItem = new PersonalCenterListItem();
		mPersonalCenterListItem.setImage(R.drawable.info_submenu_pswd_select);
		mPersonalCenterListItem.setText(R.string.personal_center_4);
		mPersonalCenterListItem.setInfo("0");
		mlistData.add(mPersonalCenterListItem);

		mPersonalCenterListItem = new PersonalCenterListItem();
		mPersonalCenterListItem.setImage(R.drawable.info_submenu_clear_select);
		mPersonalCenterListItem.setText(R.string.personal_center_5);
		mPersonalCenterListItem.setInfo("0");
		mlistData.add(mPersonalCenterListItem);

		// 添加缓存显示
		mPersonalCenterListItem = new PersonalCenterListItem();
		mPersonalCenterListItem.setImage(R.drawable.info_submenu_clear_select);
		mPersonalCenterListItem.setText(R.string.personal_center_6);
		mPersonalCenterListItem.setInfo("1");
		// Shows the size measured in init, for example a formatted folder size, in the row's
		// second text.
		mPersonalCenterListItem.setText1(cacheSize);
		mlistData.add(mPersonalCenterListItem);

		listData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", R.drawable.info_submenu_info_select);
		map.put("text", "个人信息");
		map.put("info", "0");
		listData.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("image", R.drawable.info_submenu_voucher_select);
		map1.put("text", "我的二维码");
		map1.put("info", "0");
		listData.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("image", R.drawable.info_submenu_download_select);
		map2.put("text", "消息中心");
		map2.put("info", "0");
		listData.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("image", R.drawable.info_submenu_pswd_select);
		map3.put("text", "我的收藏");
		map3.put("info", "0");
		listData.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("image", R.drawable.info_submenu_pswd_select);
		map4.put("text", "密码管理");
		map4.put("info", "0");
		listData.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("image", R.drawable.info_submenu_clear_select);
		map5.put("text", "清除缓存");
		map5.put("info", "1");
		map5.put("text1", cacheSize);
		listData.add(map5);

	}



	/**
	 * Created without an explicit Looper, so it delivers on the thread that builds the fragment.
	 * The clean-up therefore runs after onClick has returned and the dialog has been dismissed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					// Full clean, chosen when the dialog checkbox is ticked: deletes image-cache
					// files, this member's course rows and the saved-files folder, then measures
					// the cache again.
					case 0:
						DataCleanManager.cleanApplication_no_sharedData(mContext,StaticFactory.SD_PATH +  StaticFactory.IMAGE_PATH);
						// The id read from preferences can be null if "member_id" was never
						// stored; that null is passed straight to deleteData.
						String memberID = mSharedPreferences.getString("member_id", null);
						ExecSql_Course.deleteData(memberID);
						DataCleanManager.deleteFile(new File(Constants.FileSavePath));
						try {
							cacheSize = GetFileSizeUtils.getInstance()
									.FormetFileSize(
											GetFileSizeUtils.getInstance()
													.getFileSize(
															new File(
																	Constants.FileCachePath)));
							// Writes the new size into the last row and redraws it, so the size
							// shown matches the disk after deletion.
							mlistData.getLast().setText1(cacheSize);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

						Toast.makeText(mContext, "清除缓存与已下载文件成功！", Toast.LENGTH_SHORT)
								.show();
						break;
					// Light clean: removes only the image-cache files and leaves course data and
					// saved files in place.
					case 1:
						DataCleanManager.cleanApplication_no_sharedData(mContext,StaticFactory.SD_PATH +  StaticFactory.IMAGE_PATH);
					Toast.makeText(mContext, "清除缓存成功！", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.cache_btnSure:
				cacheDialog.dismiss();
				// The checkbox decides the message code: checked sends 0 for the full clean,
				// unchecked sends 1 for images only.
				Message m = new Message();
				if (cacheDialog.getTxtCheckBox().isChecked()) {

					m.what = 0;
					mHandler.sendMessage(m);
				} else {
					m.what = 1;
					mHandler.sendMessage(m);
				}
				break;
			case R.id.cache_btnCancel:
				cacheDialog.cancel();
				break;
			case R.id.title_left_btn:
				slidingMenu.toggle();
				break;
			case R.id.btnSure:
				// Confirming the exit dialog closes the whole host activity, not only this
				// fragment.
				getActivity().finish();
				break;
			case R.id.btnCancel:
				customDialog.cancel();
				break;
			case R.id.exit_button:
				customDialog.showDialog("提示", "退出后不会删除任何历史数据，下次登录依然可以使用本账号", "确定", "取消", true);
				// The sure and cancel buttons are bound after the dialog is shown, so their clicks
				// come back to this method as btnSure and btnCancel.
				customDialog.getSureBtn().setOnClickListener(this);
				customDialog.getCancelBtn().setOnClickListener(this);
				break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// Rows are matched by position, not by content. Positions 0, 1, 2 and 4 open screens, 5
		// opens the cache dialog, and 3 does nothing.
		switch (position) {

			case 0:
				Jump_intent(PersonalInfoActivity.class, bundle);
				break;

			case 1:
				Jump_intent(MyErWeiMaActivity.class, bundle);
				break;

			case 2:
				Jump_intent(MessageCenterActivity.class, bundle);
				break;

			case 4:
				Jump_intent(ChangePasswordActivity.class, bundle);
				break;

			case 5:
				// Its buttons then arrive in onClick as cache_btnSure and cache_btnCancel.
				cacheDialog.showDialog("提示", "是否清除缓存文件?", "确定", "取消", true);
				cacheDialog.getSureBtn().setOnClickListener(this);
				cacheDialog.getCancelBtn().setOnClickListener(this);
				break;
		}
	}

	@Override
	public String getJSONObject() throws JSONException {
		// Always returns null, since this screen builds no JSON payload.
		return null;
	}

	/**
	 * 跳转界面
	 *
	 * @param cla 目标Class
	 */
	private void Jump_intent(Class<?> cla,Bundle bundle) {
		// Extras are copied only when a bundle is given; a null bundle starts the activity with a
		// plain intent.
		Intent intent = new Intent(mContext, cla);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
