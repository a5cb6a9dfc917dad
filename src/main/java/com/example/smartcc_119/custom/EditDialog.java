/*
 * Single-field input dialog from the edit_dialog layout with a title, an edit box, and confirm and
 * cancel buttons. showDialog binds the views, sets the title and hint, clears earlier input and
 * shows the dialog. The getters then expose the edit box and buttons so callers can read the
 * entered text and attach click handlers. All getters return null until showDialog has run.
 */
package com.example.smartcc_119.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.smartcc_119.R;

/**
 * 自定义编辑框
 * 
 */
public class EditDialog extends Dialog {
	public View view;// 对话框的视图布局

	private EditText editText;

	private Button sureBtn;

	private Button cancelBtn;

	private TextView textView;

	private Context c;

	public EditDialog(Context context, int theme) {
		super(context, theme);
		view = View.inflate(context, R.layout.edit_dialog, null);

		setContentView(view);
		c = context;
	}

	public EditDialog(Context context) {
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
	public void showDialog(String title, final String hint,
			final String btnleft, final String btnright) {
		textView = (TextView) view.findViewById(R.id.edit_dialog_title_text);
		// Found through the dialog window rather than view, so view must be the content view.
		editText = (EditText) findViewById(R.id.edit_dialog_content_edit);
		sureBtn = (Button) view.findViewById(R.id.yse_but);
		cancelBtn = (Button) view.findViewById(R.id.no_but);

		textView.setText(title);
		editText.setHint(hint);
		// Clears text left from an earlier showing so each call starts empty.
		editText.setText("");
		if ("".equals(btnleft) || btnleft == null)
			sureBtn.setText("确定");
		else
			sureBtn.setText(btnleft);

		if ("".equals(btnright) || btnright == null)
			cancelBtn.setText("取消");
		else
			cancelBtn.setText(btnright);

		// 显示对话框
		show();
	}

	public EditText getEditText() {
		return editText;
	}

	public Button getSureBtn() {
		return sureBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	public TextView getTextView() {
		return textView;
	}
}
