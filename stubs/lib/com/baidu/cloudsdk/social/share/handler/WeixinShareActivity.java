// Stands in for Baidu cloudsdk's WeixinShareActivity: the entry WeChat calls back after a share.
// There is no WeChat here, so it handles nothing and closes.
package com.baidu.cloudsdk.social.share.handler;

import android.app.Activity;
import android.os.Bundle;

public class WeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	protected boolean handleIntent() {
		return false;
	}
}
