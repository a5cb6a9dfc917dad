/*
 * Shows the signed-in member's QR code, avatar, name, job and company on one screen, read once
 * from MyApplication's member info, with no list and no network request. findViewById creates fb
 * and binds the views, and the body of onCreate uses them right after super.onCreate, so they must
 * already be bound by then. The back button finishes the activity.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 个人二维码
 *
 */
public class MyErWeiMaActivityNewest extends BaseActivity implements
		View.OnClickListener {
	private ImageView er_wei_ma;
	private TextView er_wei_ma_name;
	private TextView er_wei_ma_job;
	private TextView er_wei_ma_company;
	private Button leftBtn;
	private Button rightBtn;

	private ImageView er_wei_ma_head;

	private TextView title_tv;
	private Context mContext;
	private String member_icon;
	private String member_name;
	private String member_company;
	private String member_job;
	private String member_code_pic;

	FinalBitmap fb;

	private String user_id;
	private String member_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every value is read again from MyApplication.getMember_info() each time the activity is
		// created, so the screen shows the stored profile as it is at that moment.
		user_id=getResources().getString(R.string.user_id);
		member_id = MyApplication.getMember_info().getMember_id();
		member_icon = MyApplication.getMember_info().getMember_icon();
		member_name = MyApplication.getMember_info().getMember_name();
		member_company = MyApplication.getMember_info().getMember_company();
		member_job = MyApplication.getMember_info().getMember_job();
		member_code_pic = MyApplication.getMember_info().getMember_code_pic();

		// The QR image is requested whatever member_code_pic holds, but the avatar only when
		// member_icon is non-empty, so an empty icon leaves er_wei_ma_head as laid out.
		fb.display(er_wei_ma, member_code_pic);
		if (member_icon != null && !"".equals(member_icon)) {
			fb.display(er_wei_ma_head, member_icon);
		}

		er_wei_ma_name.setText(member_name);
		er_wei_ma_job.setText(member_job);
		er_wei_ma_company.setText(member_company);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		}
	
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_er_wei_ma_activity_newest);
	}

	@Override
	public void findViewById() {

		mContext = this;

		// fb must exist before the body of onCreate calls display on it.
		fb = FinalBitmap.create(this);

		er_wei_ma = (ImageView)findViewById(R.id.er_wei_ma_pic);
		er_wei_ma_head = (ImageView)findViewById(R.id.er_wei_ma_head);
		er_wei_ma_name = (TextView)findViewById(R.id.er_wei_ma_name);
		er_wei_ma_job = (TextView)findViewById(R.id.er_wei_ma_job);
		er_wei_ma_company = (TextView)findViewById(R.id.er_wei_ma_company);

		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);

		// The right title button is hidden, and only the back button gets a listener in
		// setListener.
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);

		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_person_erweima);

	}

	@Override
	public void setListener() {

		// 添加点击事件
		leftBtn.setOnClickListener(this);
		

	}


	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

}
