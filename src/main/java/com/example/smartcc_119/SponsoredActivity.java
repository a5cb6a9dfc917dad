/*
 * A sliding-menu fragment that asks the server for a page address and shows that page in a
 * ProgressWebView with back, forward and refresh buttons. onCreateView inflates the layout, then
 * calls findViewById, setListener and init in that order. init starts GetDataTask, whose
 * onPostExecute stores mini_url in url and loads it. When the device is offline, the same request
 * is answered from ExecSql instead of the network. The title comes from a stored menu JSON array,
 * and the left title button toggles a SlidingMenu held in a static field.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.custom.ProgressWebView;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.fragment.FragmentBase;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.StringUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SponsoredActivity extends FragmentBase implements View.OnClickListener {

	private String TAG=ConnectionLog.makeTag(SponsoredActivity.class);
	
	private String url;
	private LinearLayout relativeLayout;
	private Button left,refresh, right,left_bt,right_bt;
	/**
	 * Static so that newInstance, which runs before any instance is set up, can hand the menu
	 * over. Every instance therefore toggles whichever menu was passed last.
	 */
	private static SlidingMenu slidingMenu;
	private TextView title_tv;

    private ProgressWebView progressWebView;
 
	
	public SponsoredActivity() {

	}
	
	private int mNum = -1;
	
	public SponsoredActivity(int num,SlidingMenu menu) {


		// onCreate overwrites this from the arguments bundle, so on this constructor path, where
		// no arguments are set, mNum ends up as 5.
		this.mNum = num;
		slidingMenu= menu;
		setRetainInstance(true);
	}
	
	/**
	 * Passes num through the arguments bundle under the key "mNewsActivity", which onCreate reads
	 * back.
	 */
	public static SponsoredActivity newInstance(int num, SlidingMenu menu) {
		SponsoredActivity f = new SponsoredActivity();

 		// Supply num input as an argument.
		  Bundle args = new Bundle();
		  args.putInt("mNewsActivity", num);
		  slidingMenu = menu;
		  f.setArguments(args);
		  System.out.println("newInstance");
		  return f;
		 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
		// Falls back to 5 when the fragment was created without arguments.
		mNum = getArguments() != null ? getArguments().getInt("mNewsActivity") : 5;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("mNewsActivity", mNum);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						     Bundle savedInstanceState) {
		System.out.println("onCreateView");
		relativeLayout = (LinearLayout) inflater.inflate(R.layout.activity_sponsore, null);
		findViewById();
		setListener();
		init();
		return relativeLayout;
	}

	private void init() {
		// The ONLINE argument is not read by doInBackground. The choice between network and local
		// data comes from isInternetPresent, which onPreExecute sets.
		new GetDataTask().execute(ONLINE);
	}

	private void findViewById() {
		left_bt = (Button) relativeLayout.findViewById(R.id.title_left_btn);
		right_bt = (Button) relativeLayout.findViewById(R.id.title_right_btn);
		title_tv = (TextView) relativeLayout.findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.navi_fragment);
		right_bt.setVisibility(View.GONE);
		// The stored value, or getMenu_name() as the default, is expected to be a JSON array of
		// {menu_id, menu_name} objects. For example, [{"menu_id":"5","menu_name":"X"}] yields the
		// title X. If no entry has menu_id "5", or parsing fails, menu_name keeps the raw string.
		String menu_name = mSharedPreferences.getString("menu_name", getMenu_name());
		try {
			JSONArray array = new JSONArray(menu_name);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object0 = array.getJSONObject(i);
				if(object0.getString("menu_id").equals("5")){
					menu_name = object0.getString("menu_name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only an empty name falls back to the built-in R.string.menu_six title.
		if(!"".equals(menu_name)&&!menu_name.equals(null)){
			title_tv.setText(menu_name);
		}else{
			title_tv.setText(R.string.menu_six);
		}
		left = (Button) relativeLayout.findViewById(R.id.left);
		right = (Button) relativeLayout.findViewById(R.id.right);
		refresh = (Button) relativeLayout.findViewById(R.id.refresh);
		
		// 自定义的WebView
		progressWebView = (ProgressWebView) relativeLayout.findViewById(R.id.progressWebView);
  		
 
  		// 启用JavaScript
  		progressWebView.getSettings().setJavaScriptEnabled(true);
  		progressWebView.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY);
  		progressWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
  		progressWebView.getSettings().setSupportZoom(false);
  		
	    //设置内置的缩放工具是否显示 
  		progressWebView.getSettings().setBuiltInZoomControls(true); 
  	   //设置可在大视野范围内上下左右拖动，并且可以任意比例缩放 
  		progressWebView.getSettings().setUseWideViewPort(true); 
  		// mailto:, geo: and tel: links are handed to the system through ACTION_VIEW and marked as
  		// handled. Returning false for every other URL lets the WebView load it itself.
  		progressWebView.setWebViewClient(new WebViewClient(){
			@Override
  		    public boolean shouldOverrideUrlLoading ( WebView  view , String url ) {
  				Intent intent ;  
  		        if ( url.startsWith ( "mailto:" ) || url.startsWith ( "geo:" )||url.startsWith ( "tel:" )) {  
  		            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
  		            startActivity(intent);  
  		            return  true ;  
  		        }
  		        return  false ;  
  		    } 
  		});
  		progressWebView.setDownloadListener(new DownloadListener(){
  		    @Override
  		    public void onDownloadStart(String url, String userAgent,
  		            String contentDisposition, String mimetype,
  		            long contentLength) {
  		        if (url == null || 
  		                !url.startsWith("http://"))
  		            return;
  		        startActivity(new Intent(Intent.ACTION_VIEW, 
  		               Uri.parse(url)));
   		    }
   		});
	}

	private void setListener() {
		left_bt.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		refresh.setOnClickListener(this);
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getHelpBrands");
		msgObject.put("user_id", getResources().getString(R.string.user_id));
		return msgObject.toString();
	}

	@Override
	public void onClick(View v) {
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
			// Until the server has supplied a URL there is nothing to reload, so refresh runs the
			// fetch again instead.
			if(url==null||"".equals(url)){
				init();
			}else{
				progressWebView.reload();
			}
			break;
			
		case R.id.title_left_btn:
			slidingMenu.toggle();
			break;

		default:
			break;
		}
	}
	class GetDataTask extends AsyncTask<String, String, String> {
		private int id;

		@Override
		protected void onPreExecute() {
			// cd and customDialog come from FragmentBase. Being offline only shows the dialog and
			// does not cancel the task, which then takes the local-data branch.
			isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent) {
				customDialog.showDialog("提示", "请检查网络！", "确定", "取消", true);
				customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							}
						});
				customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				String request = getJSONObject();
				String para = "para=" + AES.encrypt(Constants.key,Constants.iv,request);
				// isInternetPresent was set in onPreExecute on the UI thread before this
				// background step started.
				if (isInternetPresent) {
					try {
						response = Network_connection.postUrlData(Constants.new_url,para);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {
					// Offline, the unencrypted request string is passed to ExecSql.selectData. Its
					// result still goes through the same AES decrypt step in onPostExecute.
					response = ExecSql.selectData(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String decrypted = AES.decrypt(Constants.key,Constants.iv, result);
				Log.e(TAG, "GetDataTask"+ decrypted);
				JSONObject json = new JSONObject(decrypted);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {					
					String data = json.getString("data");
					// "data" holds an object string with a mini_url field. Keeping that value in
					// url is what lets the refresh button reload instead of re-fetching.
					JSONObject jObject = new JSONObject(data);
					url = jObject.getString("mini_url");
					if (!StringUtils.isEmpty(url)) {
						progressWebView.loadUrl(url);
					}
				} else {
					// On any non-zero result, the server's msg text is shown as a toast.
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
