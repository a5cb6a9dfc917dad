/*
 * Loading dialog from the customprodialog layout that shows a single message line. showProDialog
 * sets the given text, or a default loading text when none is given, then shows the dialog. show
 * and cancel are guarded, so repeated calls do nothing.
 */
package com.example.smartcc_119.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.smartcc_119.R;

/**
 * 自定义加载对话框类
 * 
 */

public class CustomProDialog extends Dialog
{
	public View view;// 对话框的视图布局

	private Context c;

	public CustomProDialog(Context context, int theme)
	{
		super(context, theme);
		view = View.inflate(context, R.layout.customprodialog, null);
		
		setContentView(view);
		c = context;
	}
	

	public CustomProDialog(Context context)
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
	public void showProDialog(String Msg)
	{
		TextView txtMsg = (TextView) view.findViewById(R.id._txtMsg);
		// Null and empty both select the default text; calling equals on the literal accepts null.
		if (!"".equals(Msg) && Msg != null) txtMsg.setText(Msg);
		else txtMsg.setText("正在加载请稍后...");
		// 显示对话框
		show();
	}
}
