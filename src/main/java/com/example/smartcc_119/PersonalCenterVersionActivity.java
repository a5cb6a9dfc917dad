/*
 * Shows the installed app version, prefixed with "V", under a fixed title, and the left title
 * button closes the screen.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PersonalCenterVersionActivity extends BaseActivity implements View.OnClickListener {

	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private TextView tv_version;

	private List<Map<String, Object>> listData = null;
	private SimpleAdapter mSimpleAdapter = null;

	Context mContext;
	TextView version_tv;
	public String Version_Name;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// mContext must be set before init because getCurrentVersion looks up the package through
		// it; init also needs version_tv from findViewById.
		ApplicationAddActivity(this);
		mContext = PersonalCenterVersionActivity.this;
		init();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.personal_center_version_info_activity);
	}

	@Override
	public void findViewById() {
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("版本信息");
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setVisibility(View.GONE);

		version_tv = (TextView) findViewById(R.id.personal_center_version_info_text);
	}

	private void init() {
		getCurrentVersion();
		version_tv.setText(Version_Name);
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);

	}

	// 获取当前版本
	private void getCurrentVersion() {
		PackageInfo info;
		try {
			info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// e.g. versionName "2.0.1" gives "V2.0.1"; on lookup failure Version_Name stays null
			// and the text view is given null.
			Version_Name = "V" + info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 左键设置
		case R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
