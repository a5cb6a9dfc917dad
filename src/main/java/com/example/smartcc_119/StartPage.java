/*
 * A full-screen splash screen that fades its layout from 30% to full opacity over three seconds,
 * then sends the user on. A user already marked as logged in connects to push through
 * ConnectionUtils.ConnectionMina and opens FragmentChangeActivity. Any other user goes to
 * GuideActivity on first run or to LoginActivity otherwise, and the first-run flag is then set.
 * Start_screen uses the view that the setContentView() override assigns, so that override must
 * have run before onCreate reaches it.
 */
package com.example.smartcc_119;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.crashlytics.android.Crashlytics;
import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.sp.SpImp;
import com.galnovo.chat.utils.ConnectionUtils;

import org.json.JSONException;

public class StartPage extends BaseActivity  {
	private Class<?> cla;
	private SpImp spImp;
	String TAG=ConnectionLog.makeTag(StartPage.class);
		@Override
	    public void onCreate(Bundle savedInstanceState) {
			Log.e(TAG, "------StartPage_start------");
		    // Sets the static app reference before super.onCreate, so it is available to anything
		    // that runs during base initialisation.
		    app = (MyApplication) this.getApplication();
		    super.onCreate(savedInstanceState);
		    Crashlytics.start(this);
		    spImp = new SpImp(this);
		    // Missing login state counts as unLoginTag (0), and only the value isLoginTag (1)
		    // takes the logged-in path.
		    islogin = mSharedPreferences.getInt("isLogin", unLoginTag);
		    Start_screen();
		  }
				
	/**
	 * 返回当前应用的versionCode
	 */
	public String getCurrentVersion() {
	   String vString = "";
	   try {
	    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
	    // versionCode is an int and is returned as text, for example 12 becomes "12"; an empty
	    // string means the package lookup failed.
	    vString = String.valueOf(info.versionCode);
	   } catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace(System.err);
	   }
	   return vString;
	}
		 
    private void Start_screen() {
    	AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);
        aa.setDuration(3000);
        aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
			    if (islogin == isLoginTag ) {
	            	// 已登录时直接进入主界面，同登录时一样连接推送
	            	try {
	            		// A failed push connection is only printed, so a logged-in user still
	            		// reaches the main screen.
	            		ConnectionUtils.ConnectionMina(StartPage.this, MyApplication.getMember_info().getMember_id());
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            	}
	            	Jump_intent(FragmentChangeActivity.class, null);
	            	finish();
	            	Log.e(TAG, "------StartPage_end------");
	            } else {
	            	// Only a stored is_first_app of "0" opens the guide; any other value opens the
	            	// login screen. Setting "1" afterwards means the guide is shown at most once.
	            	Jump_intent("0".equals(spImp.getIs_first_app()) ? GuideActivity.class : LoginActivity.class, null);
	            	spImp.setIs_first_app("1");
	            	finish();
	            	Log.e(TAG, "------StartPage_end------");
	            }
			}
		});
        view.startAnimation(aa);
    }
    
    View view;  
    @Override  
    public void setContentView() {
    	// The full-screen flag is set before the layout is inflated and attached.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    		   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = View.inflate(this, R.layout.startpage, null);  
        setContentView(view);  
    }  
  
    @Override  
    public void findViewById() {  
  
    }  
  
    @Override  
    public void setListener() {  
  
    }  
  
    @Override  
    public String getJSONObject() throws JSONException {  
        return null;  
    }
    
    public static int unLoginTag = 0;
    public static int isLoginTag = 1;
    public int islogin;
    
	private String channel_id;
	private String appid;
	private String user_id;
	public static MyApplication app;

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(this, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}   
}
