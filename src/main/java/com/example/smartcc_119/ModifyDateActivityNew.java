/*
 * Screen for editing a birth date. It reads a "key" int and a "value" date string from the
 * launching intent and shows the date in a text field. Tapping the field opens a
 * SelectDatePopupWindow holding a DatePicker, and that popup's handler can write the picked date
 * back into the field. The right title button returns the trimmed text through setResult(key, ...)
 * only when it differs from the incoming value; otherwise, and on the left button, the activity
 * just finishes.
 */
package com.example.smartcc_119;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.example.smartcc_119.common.SelectDatePopupWindow;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 修改出生年月
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ModifyDateActivityNew extends BaseActivity implements
		OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private EditText modify_birthday;
	private Intent i;
	private String value;
	private int key;

	DatePicker datepick1;
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Taken when the activity object is built; it supplies today's date when no starting value was
	 * passed in.
	 */
	private Calendar cdar = Calendar.getInstance();

	private String member_birthday;
	private int tag;

	SelectDatePopupWindow menuWindow;

	private Context mContext;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		datepick1 = (DatePicker) findViewById(R.id.datepick1);
		// The picker starts from mYear, mMonth and mDay, which findViewById() assigns; as int
		// fields they read 0 until that method has run. Each date change caps the selectable range
		// at the current time.
		datepick1.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				view.setMaxDate(System.currentTimeMillis());//限制可以选择的日期的最大值
			}
		});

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏左button
		case R.id.title_left_btn:
			finish();
			break;
		// 标题栏右button
		case R.id.title_right_btn:
			// A result is set only when the trimmed text differs from the value passed in, so the
			// caller gets no result for an unchanged date. The result code is the caller's key,
			// not RESULT_OK.
			if (!modify_birthday.getText().toString().trim().equals(value)) {
				Intent i = new Intent();
				i.putExtra("value", modify_birthday.getText().toString().trim());
				setResult(key, i);
				finish();
			} else {
				finish();
			}
			break;
		// 出生年月
		case R.id.modify_birthday:
			// The keyboard is hidden first so it does not cover the popup, which is then centred
			// over the date_main view.
			hideIM(modify_birthday);
			menuWindow.showAtLocation((View) findViewById(R.id.date_main),
					Gravity.CENTER, 0, 0);

			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.modify_date);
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
		title_tv.setText("出生年月");
		// 标题栏右button
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setText("确认");
		// 出生年月
		modify_birthday = (EditText) findViewById(R.id.modify_birthday);
		modify_birthday.setText(value);

		// A value such as "1990-5-12" gives year 1990, month index 4 (Calendar months start at 0)
		// and day 12. A null or blank value falls back to today's date from cdar.
		if (value != null && value.trim().length() > 0) {
			String[] date = value.split("-");
			mYear = Integer.valueOf(date[0].replace("[", ""));
			mMonth = Integer.valueOf(date[1]) - 1;
			mDay = Integer.valueOf(date[2].replace("[", ""));
		} else {
			mYear = cdar.get(Calendar.YEAR);
			mMonth = cdar.get(Calendar.MONTH);
			mDay = cdar.get(Calendar.DAY_OF_MONTH);
		}

		// 实例化SelectDatePopupWindow
		menuWindow = new SelectDatePopupWindow(this, itemsOnClick);
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		modify_birthday.setOnClickListener(this);
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			// date_left_btn copies the picker's date into the field; date_right_btn only closes
			// the popup.
			switch (v.getId()) {
			case R.id.date_left_btn:
				// Picker months are 0-based, so one is added: picking 12 May 1990 writes
				// "1990-5-12", without zero padding, which is the shape findViewById() parses.
				modify_birthday.setText(datepick1.getYear() + "-"
						+ (datepick1.getMonth() + 1) + "-"
						+ datepick1.getDayOfMonth());
				menuWindow.dismiss();
				break;
			case R.id.date_right_btn:
				menuWindow.dismiss();
				break;
			default:
				break;
			}

		}

	};

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

}
