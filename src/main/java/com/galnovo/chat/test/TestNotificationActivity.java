/*
 * Plain test activity that only loads its layout.
 */
package com.galnovo.chat.test;

import android.app.Activity;
import android.os.Bundle;

import com.galnovo.chat.R;

public class TestNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_notification);
	}
	
}
