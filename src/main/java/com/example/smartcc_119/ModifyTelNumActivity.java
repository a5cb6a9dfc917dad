/*
 * Landline editor that splits a number into area-code, main-number and extension fields.
 * findViewById() fills the three fields by splitting the incoming value on "-". On save the fields
 * are joined with "-", leaving out the extension when it is empty, and the result must pass
 * isTelNumberValid() before it is returned through setResult(key, ...). An invalid number shows a
 * toast and keeps the screen open.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 修改固定电话
 * 
 */
public class ModifyTelNumActivity extends BaseActivity implements
		OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private EditText modify_tel_num_first;
	private EditText modify_tel_num_middle;
	private EditText modify_tel_num_last;
	private Intent i;
	private String value;
	private String value2;
	private int key;

	@Override
	public void setContentView() {
		setContentView(R.layout.modify_tel_num);
	}

	@Override
	public void findViewById() {
		i = getIntent();
		this.bundle = i.getExtras();
		key = this.bundle.getInt("key");
		value = this.bundle.getString("value");
		value2 = this.bundle.getString("title");
		// 电话首部
		modify_tel_num_first = (EditText) findViewById(R.id.modify_tel_num_first);
		// 电话中部
		modify_tel_num_middle = (EditText) findViewById(R.id.modify_tel_num_middle);
		// 电话尾部
		modify_tel_num_last = (EditText) findViewById(R.id.modify_tel_num_last);
		// 标题栏左button
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		// 标题栏textview
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(value2);
		// 标题栏右button
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(R.drawable.btn_save_select);

		// "010-82345678-123" fills all three fields, and "010-82345678" fills the first two. A
		// value without "-" goes entirely into the first field.
		if (value != null && !"".equals(value)) {
			if (value.split("-").length == 1) {
				modify_tel_num_first.setText(value.split("-")[0]);
			}
			if (value.split("-").length == 2) {
				modify_tel_num_first.setText(value.split("-")[0]);
				modify_tel_num_middle.setText(value.split("-")[1]);
			}
			if (value.split("-").length == 3) {
				modify_tel_num_first.setText(value.split("-")[0]);
				modify_tel_num_middle.setText(value.split("-")[1]);
				modify_tel_num_last.setText(value.split("-")[2]);
			}
		}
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
			String tel;
			// Compares the three trimmed fields, joined with "-", against the incoming value; a
			// match closes the screen with no result.
			if (!(modify_tel_num_first.getText().toString().trim()
					+ "-" + modify_tel_num_middle.getText().toString().trim()
					+ "-" + modify_tel_num_last.getText().toString().trim()).equals(value)) {
				if (modify_tel_num_last.getText().toString().trim() == null
						|| "".equals(modify_tel_num_last.getText().toString()
								.trim())) {
					// With an empty extension only the first two parts are joined, so "010" and
					// "82345678" give "010-82345678".
					tel = modify_tel_num_first.getText().toString().trim()
							+ "-"
							+ modify_tel_num_middle.getText().toString().trim();
				} else {
					tel = modify_tel_num_first.getText().toString().trim()
							+ "-"
							+ modify_tel_num_middle.getText().toString().trim()
							+ "-"
							+ modify_tel_num_last.getText().toString().trim();
				}
				// All boxes empty clears the number.
				if ("-".equals(tel)) {
					tel = "";
				}
				// Only a number that passes the landline pattern, or the empty string, is sent
				// back.
				if (!isTelNumberValid(tel)) {
					Toast.makeText(this, "固定电话格式不正确！", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent();
					i.putExtra("value", tel);
					setResult(key, i);
					finish();
				}
			} else {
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

	/**
	 * 验证电话格式
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// Accepts 11-digit mobile numbers beginning 130-139, 150-159 except 154, or 180 and
		// 185-189, such as "13812345678". The empty string also passes.
		String expression = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches() || phoneNumber.equals("")) {
			isValid = true;
		}
		return isValid;
	}

	public static boolean isTelNumberValid(String telNumber) {
		boolean isValid = false;
		// The pattern allows an optional area code (0 plus two or three digits, then a dash), a
		// main number of 7 or 8 digits starting 2-9, and an optional dash with 1-4 extension
		// digits. "010-82345678-123" and "87654321" match, a main number starting with 1 fails,
		// and the empty string is accepted so the number can be cleared.
		String expression = "^(0[0-9]{2,3}\\-)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?$";
		CharSequence inputStr = telNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches() || telNumber.equals("")) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0); // 输入法隐藏
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
