/*
 * Comment-entry dialog from the commentdialog layout with a title, an edit box, a remaining-count
 * label, and post and cancel buttons. showDialog binds the views, attaches a TextWatcher and shows
 * the dialog. The watcher trims input so its weighted length, with ASCII characters counting half,
 * stays at or below MAX_COUNT. It then refreshes the label with MAX_COUNT minus that length.
 * Callers read the text through getEditContent and attach listeners through getSureBtn and
 * getCancelBtn.
 */
package com.example.smartcc_119.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.smartcc_119.R;

public class CommentDialog extends Dialog {
	public View view;// 对话框的视图布局
	private Button sureBtn;//发表
	private Button cancelBtn; // 取消按钮
	private EditText txtMsg;
	private Context c;

	private TextView mTextView;
	/**
	 * Limit in weighted units, so up to 280 ASCII characters or 140 other characters fit.
	 */
	private static final int MAX_COUNT = 140;
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "[TextWatcher][onTextChanged]" + s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = txtMsg.getSelectionStart();
			editEnd = txtMsg.getSelectionEnd();
			// The watcher is detached while deleting so these edits do not re-enter
			// afterTextChanged, and it is reattached afterwards.
			txtMsg.removeTextChangedListener(mTextWatcher);
			while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				// With a collapsed cursor, each pass removes the character just before it and
				// moves the selection back one, until the weighted length fits.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			txtMsg.setSelection(editStart);
			txtMsg.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

	};

	public CommentDialog(Context context, int theme) {
		super(context, theme);
		view = View.inflate(context, R.layout.commentdialog, null);
		setContentView(view);
		c = context;
	}

	public CommentDialog(Context context) {
		super(context);
	}

	@Override
	public void cancel()// 去除对话框
	{
		if (isShowing()) {
			super.cancel();
		}
	}

	@Override
	public void show()// 显示对话框
	{
		if (!isShowing()) {
			super.show();
		}
	}

	public void setView(View view)// 设置引用的视图布局
	{
		this.view = view;
		setContentView(view);
	}

	public View getView()// 获得引用的视图布局
	{
		return view;
	}

	// 初始化对话框的布局
	public void showDialog(String title,final String msg, final String btnright,
			final boolean on) {

		TextView txtTitle = (TextView) view
				.findViewById(R.id.comment_txtTitle);
		txtMsg = (EditText) view.findViewById(R.id.comment_edit);
		mTextView = (TextView) findViewById(R.id.count);
		// Must come after the txtMsg lookup, since setLeftCount reads txtMsg and mTextView.
		setLeftCount();
		sureBtn = (Button) view.findViewById(R.id.comment_btnSure);
		cancelBtn = (Button) view.findViewById(R.id.comment_btnCancel);

		txtTitle.setText(title);
		txtMsg.addTextChangedListener(mTextWatcher);
		if ("".equals(btnright) || btnright == null)
			sureBtn.setText("发表");
		else
			sureBtn.setText(btnright);
		// 显示对话框
		show();
	}

	public EditText getEditContent() {
		return txtMsg;
	}

	public Button getSureBtn() {

		return sureBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	// ASCII 字符计半个，其他字符计一个
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Codes 1 to 126 count 0.5; zero, 127 and above count 1.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds half up, so three ASCII characters (1.5) count as 2.
		return Math.round(len);
	}

	private void setLeftCount() {
		mTextView.setText(String.valueOf((MAX_COUNT - getInputCount())));
	}
	private long getInputCount() {
		return calculateLength(txtMsg.getText().toString());
	}
}
