// Stands in for Baidu cloudsdk's SocialShare: the share menu. There is no share service here, so
// it offers nothing to share to and tells the listener nothing was shared.
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.view.View;

import com.baidu.cloudsdk.IBaiduListener;

public class SocialShare {

	public enum UIWidgetStyle {
		DEFAULT
	}

	public static SocialShare getInstance(Context context, String clientId) {
		return new SocialShare();
	}

	public void show(View anchor, ShareContent content, UIWidgetStyle style, IBaiduListener listener) {
		listener.onCancel();
	}
}
