/*
 * ViewPager subclass that adds no behavior and only forwards the XML constructor.
 */
package com.example.smartcc_119.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
