/*
 * Opens the page named by the intent extras "title" and "url" in an embedded WebView with
 * JavaScript, DOM storage and zoom enabled. Ordinary links stay inside the view, while mailto, geo
 * and tel links go to other apps through ACTION_VIEW.
 */
package com.example.smartcc_119;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;

/**
 * 以浏览器的形式打开网页内容
 */
public class ClassWebViewActivity extends BaseActivity {
	private Intent intent;
    private Button leftBtn,rightBtn;	//标题栏_左按钮_返回键，标题栏_右按钮
	private TextView title_tv;  //标题栏_中间文字
    private WebView mWebView;
    private String title,url; //页面标题和地址
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_class_web_view);
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {

	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void findViewById() {
		intent=getIntent();
		bundle=intent.getExtras();
		// The intent must carry extras, since getString is called on the bundle directly.
		title = bundle.getString("title");
		url = bundle.getString("url");		
    	leftBtn=(Button) findViewById(R.id.title_left_btn);
        leftBtn.setBackgroundResource(R.drawable.nav_return_left);
        rightBtn=(Button) findViewById(R.id.title_right_btn);
        rightBtn.setVisibility(View.GONE);
        title_tv=(TextView)findViewById(R.id.title_textview);
        title_tv.setText(title);
        mWebView = (WebView) findViewById(R.id.wv);
		//获取并设置WebView的设置项
		WebSettings seting=mWebView.getSettings();
		seting.setSavePassword(false);
		seting.setSaveFormData(false);
		seting.setJavaScriptEnabled(true);
		seting.setSupportZoom(true);
		seting.setUseWideViewPort(true);
		seting.setBuiltInZoomControls(true);
		seting.setUseWideViewPort(true);
		seting.setDomStorageEnabled(true);
		// SINGLE_COLUMN lays page content out in one column to fit the screen width.
		seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.requestFocus();
		//让界面在当前Activity中打开，而不是用浏览器打开新Activity
		if(mWebView != null){
			//设置WebViewClient，用于处理各种通知、请求等事件
			mWebView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from loading the link itself. Returning
					// false lets it load normal links in place.
					if(url.startsWith("mailto:")||url.startsWith("geo:")||url.startsWith("tel:")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}else{
						return false;
					}
				}
				@Override
				public void onPageFinished(WebView view, String url) {
				}
			});
			// This passes the field url from the extras, not the parameter of
			// shouldOverrideUrlLoading.
			loadUrl(url);
		}
	}

	@Override
	public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//返回键点击事件
				ClassWebViewActivity.this.finish();
			}
		});
	}
	public void loadUrl(String url){
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		mWebView.loadUrl(url);
	}

	@Override
	public String  getJSONObject() throws JSONException {
		return null;
	}

}
