/*
 * Edits one phone number. The caller passes the current value, a title and an int key in the
 * extras, and gets the new number back under "value". The key is used as the result code, so the
 * caller tells which field changed by that code rather than by RESULT_OK.
 */
package com.example.smartcc_119;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;

/**
 * 修改手机号码
 * 
 */
public class ModifyPhoneNumActivity extends BaseActivity implements OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private EditText modify_info;
	private String value;
	private int key;

	@Override
	public void setContentView() {
		setContentView(R.layout.modify_info);
	}

	@Override
	public void findViewById() {
		this.bundle = getIntent().getExtras();
		// The key comes back as the result code; a missing key reads as 0, the same value as
		// RESULT_CANCELED.
		key = this.bundle.getInt("key");
		value = this.bundle.getString("value");
		// 号码输入框
		modify_info = (EditText) findViewById(R.id.modify_info);
		// The phone input type brings up the numeric dial pad keyboard.
		modify_info.setInputType(InputType.TYPE_CLASS_PHONE);
		modify_info.setText(value);
		// 标题栏左button
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		// 标题栏textview
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(this.bundle.getString("title"));
		// 标题栏右button
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(R.drawable.btn_save_select);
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
			// The trimmed input is compared to the original. An unchanged number finishes with no
			// result, and an invalid one keeps the screen open and shows a toast.
			String phone = modify_info.getText().toString().trim();
			if (phone.equals(value)) {
				finish();
			} else if (!ModifyTelNumActivity.isPhoneNumberValid(phone)) {
				Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent();
				i.putExtra("value", phone);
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
