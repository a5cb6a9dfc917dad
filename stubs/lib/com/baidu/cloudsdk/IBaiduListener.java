// Stands in for Baidu cloudsdk's IBaiduListener: the result of a share.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {

	void onComplete();

	void onComplete(JSONObject data);

	void onComplete(JSONArray data);

	void onCancel();

	void onError(BaiduException e);
}
