/*
 * Wraps the social-share SDK for one Activity. The constructor reads the client ID for the BAIDU
 * media type and creates a single listener that both share methods reuse. ShareNoImage and
 * ShareImage build a ShareContent from text, description and link, plus an image Uri for the
 * latter, attach the last known location and show the share panel over the activity's decor view.
 * The listener logs every outcome, toasts on success, and reports errors through showAlert, which
 * posts the dialog work to the handler.
 */
package com.example.smartcc_119.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.example.smartcc_119.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduShare {

	private static final String TAG = "BaiduShare";

	private Activity activity;

	private String clientID;

	private AlertDialog mAlertDialog;

	/**
	 * Bound to the looper of the thread that builds this object, so showAlert's dialog code runs
	 * there.
	 */
	final Handler handler = new Handler();

	private DefaultListener mDefaultListener;

	public BaiduShare(Activity activity) {
		this.activity = activity;
		clientID = SocialConfig
				.getInstance(activity).getClientId(MediaType.BAIDU);
		mDefaultListener = new DefaultListener();
	}

	public void ShareNoImage(String content, String description,
			String targetUrl) {
		ShareContent mPageContent = new ShareContent(content, description,
				targetUrl);
		mPageContent.setNeedLoacation(true);
		// Whatever getLocation returns is attached as is, including null when no fix is cached.
		mPageContent.setLocation(getLocation());
		SocialShare.getInstance(activity, clientID).show(
				activity.getWindow().getDecorView(), mPageContent,
				SocialShare.UIWidgetStyle.DEFAULT, mDefaultListener);
	}

	public void ShareImage(String content, String description,
			String targetUrl, String imageUrl) {
		ShareContent mImageContent = new ShareContent(content, description,
				targetUrl, Uri.parse(imageUrl));
		mImageContent.setNeedLoacation(true);
		mImageContent.setLocation(getLocation());
		SocialShare.getInstance(activity, clientID).show(
				activity.getWindow().getDecorView(), mImageContent,
				SocialShare.UIWidgetStyle.DEFAULT, mDefaultListener);
	}

	private void showAlert(final int rId, final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A dialog is not shown for an activity that is already finishing.
				if (activity.isFinishing()) {
					return;
				}
				// One dialog is reused: the first error creates it, later errors update it only
				// when it is hidden, so an error arriving while it is showing is dropped.
				if (mAlertDialog == null) {
					mAlertDialog = new AlertDialog.Builder(activity)
							.setPositiveButton(R.string.ok, null).create();
					mAlertDialog.setTitle(rId);
					mAlertDialog
							.setIcon(android.R.drawable.ic_dialog_info);
					mAlertDialog.setMessage(msg);
					mAlertDialog.show();
				} else if (mAlertDialog != null && !mAlertDialog.isShowing()) {
					mAlertDialog.setTitle(rId);
					mAlertDialog.setMessage(msg);
					mAlertDialog.show();
				}
			}
		});
	}

	private class DefaultListener implements IBaiduListener {

		@Override
		public void onComplete(JSONObject data) {
			Log.d(TAG, "onComplete" + data.toString());

			Toast.makeText(activity, R.string.share_complete,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(JSONArray data) {
			Log.d(TAG, "onComplete" + data.toString());
			Toast.makeText(activity, R.string.share_complete,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "onCancel");
		}

		@Override
		public void onError(BaiduException e) {
			Log.d(TAG, "onError" + e.toString());
			// Errors go through the handler post, while the success callbacks toast directly on
			// the calling thread.
			showAlert(R.string.share_failed, e.getMessage());
		}

		@Override
		public void onComplete() {
			Log.d(TAG, "onComplete");
			Toast.makeText(activity, R.string.share_complete,
					Toast.LENGTH_SHORT).show();
		}

	}

	private Location getLocation() {
		LocationManager locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// With enabledOnly false, the chosen provider may be disabled, and getLastKnownLocation
		// then gives only a cached fix or null.
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);
		return location;
	}

}
