/*
 * Shows a full-screen guide of four swipeable pages in a ViewPager. The first three pages are
 * ImageViews with drawable backgrounds. The fourth is inflated from a layout that holds the start
 * button. findViewById builds the pages and so creates startBtn, which setListener needs. Tapping
 * start opens LoginActivity and closes the guide.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartcc_119.adapter.GuideViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 	@Description：功能引导界面
 */
public class GuideActivity extends BaseActivity {

	private ViewPager mViewPager;
	private ImageView firstPage, secondPage,thirdPage;
	private View forthPage;
	private GuideViewPageAdapter pageAdapter;
	private List<View> showedViews;
	private ImageButton startBtn;

	@Override
	public void setContentView() {
		// The full-screen flag is set on the window before the layout is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void findViewById() {
		
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		// Builds the pages here so startBtn exists before setListener attaches its click handler.
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		showedViews = new ArrayList<View>();
		// 第一个页面
		firstPage = new ImageView(this);
		firstPage.setBackgroundResource(R.drawable.lead_1);
		showedViews.add(firstPage);
		// 第二个页面
		secondPage = new ImageView(this);
		secondPage.setBackgroundResource(R.drawable.lead_2);
		showedViews.add(secondPage);
		// 第三个页面
		thirdPage = new ImageView(this);
		thirdPage.setBackgroundResource(R.drawable.lead_3);
		showedViews.add(thirdPage);
		// 第四个页面
		forthPage = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.guide_forth_page, null);
		startBtn = (ImageButton) forthPage.findViewById(R.id.guide_imgbtn_start);
		showedViews.add(forthPage);
		pageAdapter = new GuideViewPageAdapter( showedViews);
		mViewPager.setAdapter(pageAdapter);
		// Opens on the first page.
		mViewPager.setCurrentItem(0);
	}
	@Override
	public void setListener() {
		startBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Jump_intent(LoginActivity.class, null);
				// Finishing the guide keeps Back on the login screen from returning here.
				finish();
			}
		});
	}
	

	@Override
	public String getJSONObject() throws JSONException {
		// No request is sent from this screen, so there is no JSON to build.
		return null;
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle b) {
		Intent intent = new Intent(this, cla);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivity(intent);
	}

	
	
}
