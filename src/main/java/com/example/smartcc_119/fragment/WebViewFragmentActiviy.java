/*
 * Shows one web page picked from a JSON menu list, with back, forward and refresh buttons and a
 * title button that toggles the sliding menu. newInstance puts the position into the arguments and
 * stores the menu in a static field. onCreate reads the position back, and onCreateView finds the
 * list entry whose menu_id matches it, shows its name as the title and loads its menu_url. All
 * four buttons share one onClick, which steps through the web view's history, reloads the page or
 * toggles the menu.
 */
package com.example.smartcc_119.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.ProgressWebView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器配置的网页菜单：显示menu_id等于position的菜单项的menu_url
 */
public class WebViewFragmentActiviy extends FragmentBase implements View.OnClickListener {

	/**
	 * Static, so every instance shares it: each newInstance call replaces it, and the title button
	 * toggles whichever menu was passed last.
	 */
	private static SlidingMenu slidingMenu;
	private int mNum;
	private LinearLayout linearLayout;
	private Button left, right, refresh, left_bt;
	private ProgressWebView progressWebView;

	public static WebViewFragmentActiviy newInstance(int position, SlidingMenu menu) {
		WebViewFragmentActiviy f = new WebViewFragmentActiviy();
		Bundle args = new Bundle();
		args.putInt("position", position);
		slidingMenu = menu;
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The position from newInstance. It is compared as text with each menu_id, so position 3
		// matches "3".
		mNum = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_sponsore, null);
		left_bt = (Button) linearLayout.findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.navi_fragment);
		linearLayout.findViewById(R.id.title_right_btn).setVisibility(View.GONE);
		TextView title_tv = (TextView) linearLayout.findViewById(R.id.title_textview);
		left = (Button) linearLayout.findViewById(R.id.left);
		right = (Button) linearLayout.findViewById(R.id.right);
		refresh = (Button) linearLayout.findViewById(R.id.refresh);
		progressWebView = (ProgressWebView) linearLayout.findViewById(R.id.progressWebView);
		// Turns on JavaScript for the page. A plain WebViewClient keeps link clicks loading inside
		// this view instead of handing them to another app.
		progressWebView.getSettings().setJavaScriptEnabled(true);
		progressWebView.setWebViewClient(new WebViewClient());
		left_bt.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		refresh.setOnClickListener(this);
		try {
			// The saved "menu_name" preference is used when present, and getMenu_name() only when
			// it is absent. Malformed JSON, or an entry without one of the keys, ends the search
			// with just a stack trace, so the title is left as it was and no page loads.
			JSONArray array = new JSONArray(mSharedPreferences.getString("menu_name", getMenu_name()));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.getString("menu_id").equals(String.valueOf(mNum))) {
					title_tv.setText(object.getString("menu_name"));
					progressWebView.loadUrl(object.getString("menu_url"));
					// The first matching entry wins. If nothing matches, nothing is loaded.
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return linearLayout;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Back and forward move only when the history allows it. Otherwise a toast says there is
		// no earlier or later page.
		switch (v.getId()) {
		case R.id.left:
			if (progressWebView.canGoBack()) {
				progressWebView.goBack();
			} else {
				Toast.makeText(mContext, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.right:
			if (progressWebView.canGoForward()) {
				progressWebView.goForward();
			} else {
				Toast.makeText(mContext, "已经是最新一页了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.refresh:
			progressWebView.reload();
			break;
		case R.id.title_left_btn:
			// Uses the static menu, so newInstance must have run earlier in this process.
			slidingMenu.toggle();
			break;
		}
	}
}
