// Stands in for Baidu cloudsdk's ShareContent: what a share would send.
package com.baidu.cloudsdk.social.share;

import android.location.Location;
import android.net.Uri;

public class ShareContent {

	/**
	 * Discards its arguments; Baidu's ShareContent keeps them for the share.
	 */
	public ShareContent(String content, String description, String targetUrl) {
	}

	public ShareContent(String content, String description, String targetUrl, Uri imageUri) {
	}

	public void setNeedLoacation(boolean need) {
	}

	public void setLocation(Location location) {
	}
}
