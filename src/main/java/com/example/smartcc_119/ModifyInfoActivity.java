/*
 * General text editor whose behaviour is driven by the "title" extra. findViewById() reads key,
 * value and title from the intent, fills the field, shows the remaining count and moves the cursor
 * to the end. Every edit runs afterTextChanged, which picks MAX_COUNT from the title, trims
 * over-long input and refreshes the counter through setLeftCount(). Saving returns the trimmed
 * text with setResult(key, ...) only if it changed and passed the name or e-mail checks; a failed
 * check shows a toast and keeps the screen open.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 修改信息
 * 
 */
public class ModifyInfoActivity extends BaseActivity implements OnClickListener {
	private Button left_bt;
	private Button right_bt;
	private TextView title_tv;
	private TextView modify_info_count;
	private EditText modify_info;
	private Intent i;
	private String value;
	private String value2;
	private int key;
	private InputMethodManager inputMethodManager;
	private RelativeLayout modify_info_layout;

	/**
	 * Length limit in the weighted units of calculateLength(). It is assigned only in
	 * afterTextChanged() from the title, so it stays 0 until the first text change.
	 */
	private int MAX_COUNT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.modify_info);
	}

	@Override
	public void findViewById() {
		i = getIntent();
		this.bundle = i.getExtras();
		key = this.bundle.getInt("key");
		value = this.bundle.getString("value");
		value2 = this.bundle.getString("title");
		// 信息输入框
		modify_info = (EditText) findViewById(R.id.modify_info);

		// The watcher is attached before setText(value), so loading the initial text runs
		// afterTextChanged and sets MAX_COUNT before setLeftCount() is first called.
		modify_info.addTextChangedListener(mTextWatcher);

		modify_info_count = (TextView) findViewById(R.id.modify_info_count);
		// 标题栏左button
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		// 标题栏textview
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(value2);
		// 标题栏右button
		right_bt = (Button) findViewById(R.id.title_right_btn);
		right_bt.setBackgroundResource(R.drawable.btn_save_select);
		modify_info_layout = (RelativeLayout) findViewById(R.id.modify_info_layout);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		modify_info.setText(value);
		setLeftCount();

		// Puts the cursor after the loaded text so new typing appends to it.
		CharSequence text = modify_info.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		modify_info_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏左button
		case R.id.title_left_btn:
			finish();
			hideIM(modify_info);
			break;
		// 标题栏右button
		case R.id.title_right_btn:
			// Unchanged text just closes the screen. Otherwise a blank name or a malformed e-mail
			// blocks the save with a toast.
			if (!modify_info.getText().toString().trim().equals(value)) {
				if (value2.equals("姓名")
						&& (modify_info.getText().toString().trim() == null || "".equals(modify_info
								.getText().toString().trim()))) {
					Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
				} else if (value2.equals("E-mail")
						&& !isEmail(modify_info.getText().toString().trim())) {
					Toast.makeText(this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent();
					i.putExtra("value", modify_info.getText().toString()
							.trim());
					setResult(key, i);
					finish();
					hideIM(modify_info);
				}
			} else {
				finish();
			}
			break;
		case R.id.modify_info_layout:
			// Tapping the surrounding layout brings up the keyboard for the input field.
			inputMethodManager.showSoftInput(modify_info, 2);
			break;
		}
	}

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

	/**
	 * 验证Email
	 */
	public static boolean isEmail(String strEmail) {
		boolean isValid = false;
		String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		if (m.matches() || strEmail.equals("")) {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	/**
	 * 限制输入文字个数
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The limit is chosen by exact title match; a title not listed here leaves MAX_COUNT
			// at whatever it held before.
			if (value2.equals("姓名")) {
				MAX_COUNT = 10;
			}
			if (value2.equals("个人简介")) {
				MAX_COUNT = 10000;
			}
			if (value2.equals("公司")) {
				MAX_COUNT = 20;
			}
			if (value2.equals("职位")) {
				MAX_COUNT = 10;
			}
			if (value2.equals("助理")) {
				MAX_COUNT = 10;
			}
			if (value2.equals("地址")) {
				MAX_COUNT = 50;
			}
			if (value2.equals("公司地址")) {
				MAX_COUNT = 50;
			}
			if (value2.equals("E-mail")) {
				MAX_COUNT = 30;
			}
			if (value2.equals("其他职务")) {
				MAX_COUNT = 20;
			}
			// The selection is captured before trimming, so each pass deletes the character just
			// before the cursor, removing the newest input first. With the cursor at the start,
			// the last character is deleted instead.
			editStart = modify_info.getSelectionStart();
			editEnd = modify_info.getSelectionEnd();
			// The watcher removes itself while trimming, because each s.delete() would otherwise
			// re-enter afterTextChanged.
			modify_info.removeTextChangedListener(mTextWatcher);
			// 判断新增加的字符串是否已经到限制最大字数
			while (calculateLength(s.toString()) > MAX_COUNT) {
				// 当输入字符个数超过限制的大小时，进行截断操作
				if (editStart > 0) {
					// Removes the character before the cursor and moves the cursor back one. With
					// a limit of 10, 21 ASCII letters weigh 10.5, which rounds to 11, so one
					// letter is removed and 20 letters (weight 10) remain.
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				} else {
					s.delete(s.length() - 1, s.length());
				}
			}
			// The cursor goes back to where trimming stopped, and only then is the watcher
			// reattached and the counter refreshed.
			modify_info.setSelection(editStart);
			modify_info.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

	};

	/**
	 * 验证输入文字个数
	 */
	private long calculateLength(CharSequence c) {
		// Character codes 1 to 126 weigh half a unit and every other character weighs one, then
		// the total is rounded half up: "ab" counts 1, "abc" counts 2 (1.5 rounds up), and two
		// Chinese characters count 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private void setLeftCount() {
		// Shows MAX_COUNT minus the weighted length of the current text. The limit toast fires
		// only when exactly zero units remain.
		modify_info_count.setText("还可以输入"
				+ String.valueOf((MAX_COUNT - getInputCount())) + "个字");
		if (String.valueOf((MAX_COUNT - getInputCount())).equals("0")) {
			Toast.makeText(getApplicationContext(),
					"最多输入" + MAX_COUNT + "个字", Toast.LENGTH_SHORT).show();
		}
	}

	private long getInputCount() {
		return calculateLength(modify_info.getText().toString());
	}
}
