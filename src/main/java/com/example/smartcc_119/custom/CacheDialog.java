/*
 * Custom dialog that shows a title, a message, and confirm and cancel buttons from the
 * cache_dialog layout. The themed constructor inflates that layout. showDialog looks up the views,
 * fills the texts, toggles the cancel area and shows the dialog. After that, getSureBtn and
 * getCancelBtn return the buttons so callers can attach listeners. show and cancel are guarded, so
 * repeated calls do nothing.
 */
package com.example.smartcc_119.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcc_119.R;

/**
 * 自定义对话框类
 * 
 */
public class CacheDialog extends Dialog
{
	public View view;// 对话框的视图布局

	private CheckBox txtCheckBox;
	
	private Button sureBtn;// 确认按钮
	
	private Button cancelBtn; // 取消按钮
	
	private Context c;

	public CacheDialog(Context context, int theme)
	{
		super(context, theme);
		view = View.inflate(context, R.layout.cache_dialog, null);
		
		setContentView(view);
		c = context;
	}
	

	/**
	 * Inflates nothing, so view stays null and setView must be called before showDialog.
	 */
	public CacheDialog(Context context)
	{
		super(context);
	}

	@Override
	public void cancel()// 去除对话框
	{
		if (isShowing())
		{
			super.cancel();
		}
	}

	@Override
	public void show()// 显示对话框
	{
		if (!isShowing())
		{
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
	public void showDialog(String title, final String msg, final String btnleft,
			final String btnright, final boolean on)
	{
		TextView txtTitle = (TextView) view.findViewById(R.id.cache_txtTitle);
		
		TextView txtMsg = (TextView) view.findViewById(R.id.cache_txtMsg);
		
		sureBtn = (Button) view.findViewById(R.id.cache_btnSure);
		cancelBtn = (Button) view.findViewById(R.id.cache_btnCancel);
		
		txtTitle.setText(title);
		txtMsg.setText(msg);
		// Null and empty labels both fall back to the default text; calling equals on the literal
		// accepts null.
		if ("".equals(btnleft) || btnleft == null) sureBtn.setText("确定");
		else sureBtn.setText(btnleft);
		
		if ("".equals(btnright) || btnright == null) cancelBtn.setText("取消");
		else cancelBtn.setText(btnright);
		
		
		// Looked up through the dialog window rather than view, so it is found only while view is
		// the content view.
		RelativeLayout cancelLayout = (RelativeLayout) findViewById(R.id.cache_cancelLayout);
		// false hides the cancel area with GONE so it takes no space; true shows it.
		if(on==false)
			cancelLayout.setVisibility(View.GONE);
		else
			cancelLayout.setVisibility(View.VISIBLE);
		
		// 显示对话框
		show();
	}
	
	public CheckBox getTxtCheckBox() {
		return txtCheckBox;
	}
	
	public Button getSureBtn()
	{
		return sureBtn;
	}
	
	public Button getCancelBtn()
	{
		return cancelBtn;
	}
}
