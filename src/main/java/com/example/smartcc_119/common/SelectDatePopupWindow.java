/*
 * Builds a full-width popup from the modify_date_new layout with two buttons that both report to
 * one caller-supplied click listener. The popup is focusable, and it closes itself when a touch is
 * released above the pop_layout region.
 */
package com.example.smartcc_119.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.smartcc_119.R;

public class SelectDatePopupWindow extends PopupWindow {

	private View mMenuView;
	private Button date_left_btn;
	private Button date_right_btn;
	public SelectDatePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.modify_date_new, null);
		date_left_btn = (Button) mMenuView.findViewById(R.id.date_left_btn);
		date_right_btn = (Button) mMenuView.findViewById(R.id.date_right_btn);
		// 设置按钮监听
		date_right_btn.setOnClickListener(itemsOnClick);
		date_left_btn.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured in mMenuView's own frame, the same frame as event.getY on
				// this listener, so y < height means the release landed above pop_layout; for
				// example, a top of 300 and a release at y 120 dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes each touch that reaches the root view.
				return true;
			}
		});

	}
}
