// Stands in for Baidu cloudsdk's SocialConfig: the app's client ids; none is configured here.
package com.baidu.cloudsdk.social.oauth;

import android.content.Context;

import com.baidu.cloudsdk.social.core.MediaType;

public class SocialConfig {

	public static SocialConfig getInstance(Context context) {
		return new SocialConfig();
	}

	public String getClientId(MediaType mediaType) {
		return "";
	}
}
