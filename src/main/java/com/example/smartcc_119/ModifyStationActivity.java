/*
 * City editor. It shows the incoming value in a text field, and tapping the field starts
 * ProvinceListActivity for a result with request code 1. onActivityResult copies the returned
 * "cityname" extra into the field. Saving returns the trimmed field text with setResult(key, ...)
 * only when it differs from the starting value; the left button just finishes.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;

/**
 * 修改所在城市
 * 
 */
public class ModifyStationActivity extends BaseActivity implements
		OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private EditText modify_station;
	private Intent i;
	private String value;
	private int key;

	Context mcontext;
	private String provinceName;
	private String cityname;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null data intent is used; neither the request code nor the result code is
		// checked.
		if(null != data){
			cityname = (String) data.getStringExtra("cityname");
			modify_station.setText(cityname);
		}
	
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.modify_station);
	}

	@Override
	public void findViewById() {
		i = getIntent();
		this.bundle = i.getExtras();
		key = this.bundle.getInt("key");
		value = this.bundle.getString("value");
		// 所在城市
		modify_station = (EditText) findViewById(R.id.modify_station);
		// 标题栏左button
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		// 标题栏textview
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.sign);
		// 标题栏右button
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(R.drawable.btn_save_select);
		modify_station.setText(value);
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		modify_station.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏左button
		case R.id.title_left_btn:
			finish();
			break;
		// 标题栏右button
		case R.id.title_right_btn:
			// The comparison is against the raw incoming value, so a city picked from the list
			// only produces a result if its name differs from it.
			if (!modify_station.getText().toString().trim().equals(value)) {
				Intent i = new Intent();
				i.putExtra("value", modify_station.getText().toString().trim());
				setResult(key, i);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.modify_station:
			Intent intent = new Intent(mcontext, ProvinceListActivity.class);
			startActivityForResult(intent, 1);
			// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
			// comparison. From level 5 onward the zoom animations replace the default transition.
			if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}

			break;

		}

	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

}
