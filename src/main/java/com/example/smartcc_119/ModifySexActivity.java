/*
 * Gender picker. It reads key and value from the intent, checks the male radio button when value
 * is "男" and the female one otherwise, and records later selections in rb through the radio
 * group's listener. Saving returns the label of the selected button through setResult(key, ...)
 * only when it differs from value.
 */
package com.example.smartcc_119;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import org.json.JSONException;

/**
 * 修改性别
 * 
 */
public class ModifySexActivity extends BaseActivity implements OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private RadioButton radioMale;
	private RadioButton radioFemale;
	private RadioButton rb;
	private Intent i;
	private int key;
	private String value;
	private int radioButtonId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rb is reassigned by the group listener each time the checked button changes, and the
		// save handler reads that field.
		rb = (RadioButton) findViewById(radioButtonId);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.modify_sex);
	}

	@Override
	public void findViewById() {
		i = getIntent();
		this.bundle = i.getExtras();
		key = this.bundle.getInt("key");
		value = this.bundle.getString("value");
		// 标题栏左button
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		// 标题栏textview
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText("性别");
		// 标题栏右button
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(R.drawable.btn_save_select);
		// 男
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		// 女
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);
		// Any value other than "男", including null or empty, preselects the female button.
		if ("男".equals(value)) {
			radioMale.setChecked(true);
		} else {
			radioFemale.setChecked(true);
		}

		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
		// 绑定一个事件
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				rb = (RadioButton) findViewById(radioButtonId);
			}
		});

	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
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
			// With nothing recorded in rb, or a label equal to the incoming value, the screen
			// closes without a result.
			if (!(rb != null)) {
				finish();
			} else if ((rb.getText().toString().trim().equals(value))) {
				finish();
			} else {
				Intent i = new Intent();
				i.putExtra("value", rb.getText().toString().trim());
				setResult(key, i);
				finish();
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
