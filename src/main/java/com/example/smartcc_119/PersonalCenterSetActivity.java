/*
 * Settings screen that shows the app version and the file cache size, and opens the info, password
 * and privacy screens. One onClick serves the row views, the title button and the confirm dialog's
 * buttons, which get this listener when the dialog opens. Confirming starts MyThread, which
 * deletes cache folders in a loop while the screen shows "0B" at once. onResume re-reads the size
 * so the label stays current on return.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.utils.DataCleanManager;
import com.example.smartcc_119.utils.GetFileSizeUtils;
import com.example.smartcc_119.utils.StaticFactory;

import java.io.File;

import org.json.JSONException;

public class PersonalCenterSetActivity extends BaseActivity implements View.OnClickListener {

	public Context mContext;
	/**
	 * Formatted cache size; written by findViewById, onResume and MyThread, and read on the UI
	 * thread.
	 */
	String Cache;
	private String Version_Name;

	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;

	private TextView cache,version;

	private RelativeLayout tv_info_center;// 信息中心
	private RelativeLayout tv_pwd_manager;// 密码管理
	private RelativeLayout tv_clean_cache;// 缓存清理
	private RelativeLayout tv_version_info;// 版本更新
	private RelativeLayout tv_privacy_settings;// 隐私设置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_personal_center_set);
	}
	@Override
	public void findViewById() {

		// Runs before the version view is filled so Version_Name is ready; it stays null if the
		// package lookup fails.
		getCurrentVersion();
		mContext = PersonalCenterSetActivity.this;
		// ///////////////////ActionBar相关控件定义////////////////////////////
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		leftBtn.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);

		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.title_activity_personal_center_set);

		cache = (TextView) findViewById(R.id.cache);

		version = (TextView) findViewById(R.id.version);//版本
		version.setText(Version_Name);

		// 获取缓存目录大小
		try {
			// If measuring throws, Cache keeps its previous value, which is null on the first run.
			Cache = GetFileSizeUtils.getInstance().FormetFileSize(
					GetFileSizeUtils.getInstance().getFileSize(new File(Constants.FileCachePath)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		cache.setText(Cache);

		tv_info_center = (RelativeLayout) findViewById(R.id.tv_info_center);
		tv_pwd_manager = (RelativeLayout) findViewById(R.id.tv_pwd_manager);
		tv_clean_cache = (RelativeLayout) findViewById(R.id.tv_clean_cache);
		tv_version_info = (RelativeLayout) findViewById(R.id.tv_version_info);
		tv_privacy_settings = (RelativeLayout) findViewById(R.id.tv_privacy_settings);

		tv_info_center.setOnClickListener(this);
		tv_pwd_manager.setOnClickListener(this);
		tv_clean_cache.setOnClickListener(this);
		tv_version_info.setOnClickListener(this);
		tv_privacy_settings.setOnClickListener(this);
	}
	@Override
	public void setListener() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_info_center:// 信息中心
			Jump_intent(AboutActivity.class, bundle);
			break;
		case R.id.tv_pwd_manager:// 修改密码
			Jump_intent(ChangePasswordActivity.class, bundle);
			break;
		case R.id.tv_clean_cache:// 清理缓存
			// The dialog's own buttons get this listener too, so their clicks come back here as
			// cache_btnSure or cache_btnCancel.
			cacheDialog.showDialog("提示", "是否清除缓存文件?", "确定", "取消", true);
			cacheDialog.getSureBtn().setOnClickListener(this);
			cacheDialog.getCancelBtn().setOnClickListener(this);
			break;
		case R.id.tv_privacy_settings:// 隐私设置
			Jump_intent(PrivacySettingActivity.class, bundle);
			break;

		case R.id.cache_btnSure:// 确定清除缓存
			cacheDialog.dismiss();
			// Cleaning runs off the UI thread, and the label is set to "0B" at once without
			// waiting for it.
			new MyThread().start();// 清除缓存目录
			Toast.makeText(mContext, "清除缓存成功！", Toast.LENGTH_SHORT).show();
			cache.setText("0B");
			break;
		case R.id.cache_btnCancel:// 取消清除缓存
			cacheDialog.cancel();
			break;

		case R.id.title_left_btn:// actionbar左键
			finish();
			break;
		case R.id.tv_person_info:// 个人信息
			Jump_intent(PersonalInfoActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		// Extras are copied only when a bundle is given; with a null bundle the screen starts with
		// none.
		Intent intent = new Intent(mContext, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	// 获取当前版本
	private void getCurrentVersion() {
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// e.g. versionName "1.2" becomes "V1.2".
			Version_Name = "V" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// 获取缓存目录大小
		try {
			// Re-reading here refreshes the label each time the screen returns to the foreground,
			// including after a clean.
			Cache = GetFileSizeUtils.getInstance().FormetFileSize(
					GetFileSizeUtils.getInstance().getFileSize(new File(Constants.FileCachePath)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		cache.setText(Cache);
	}
	public class MyThread extends Thread {
		@Override
		public void run() {

			// The image folder on external storage and Constants.Icon are passed to the cleaner,
			// while the loop measures Constants.FileCachePath.
			final String[] paths = { StaticFactory.SD_PATH + StaticFactory.IMAGE_PATH, Constants.Icon };
			// 反复清理，直到缓存目录大小为0B
			do {
				DataCleanManager.cleanApplication_no_sharedData(mContext, paths);

				try {
					// Waits 500 ms between passes; the loop ends only once the formatted size of
					// Constants.FileCachePath is exactly "0B", and an exception while measuring
					// leaves Cache unchanged for that test.
					Thread.sleep(500);
					Cache = GetFileSizeUtils.getInstance().FormetFileSize(
							GetFileSizeUtils.getInstance().getFileSize(new File(Constants.FileCachePath)));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (!Cache.equals("0B"));
		}
	}

}
