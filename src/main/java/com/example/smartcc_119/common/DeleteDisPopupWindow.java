/*
 * Bottom popup with a delete and a cancel button. Cancel dismisses the popup here, but the delete
 * button only calls the caller's listener, so that listener must dismiss the window itself.
 */
package com.example.smartcc_119.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.example.smartcc_119.R;

/**
 * 底部弹出：删除我的评论、取消。删除按钮的id是btn_take_photo，调用者按它区分
 */
public class DeleteDisPopupWindow extends PopupWindow {

	public DeleteDisPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.delete_dis_popup, null);
		mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		// Full screen width, as tall as its content, focusable so it takes key input, with a
		// transparent background behind the layout.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
