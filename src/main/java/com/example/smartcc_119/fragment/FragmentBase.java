/*
 * Abstract base for support-library fragments that sets up shared helpers from the host activity
 * in onCreate. It collects the resources, package name, a one-time connectivity flag, the private
 * "data" preferences with an editor, four dialogs styled with "MyDialog", an image loader and
 * Gson, and calls ExecSql.DB before the superclass onCreate. Subclasses supply their view through
 * onCreateView and a request body through getJSONObject. onResume and onPause report the fragment
 * to Baidu's StatService, and onDestroy closes dialogs still showing. getMenu_name builds a
 * default menu that subclasses can use.
 */
package com.example.smartcc_119.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.CacheDialog;
import com.example.smartcc_119.custom.CommentDialog;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.custom.CustomProDialog;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.utils.ApplicationClass;
import com.example.smartcc_119.utils.ImageLoader;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public so subclasses and their inner tasks use them directly; none of the helper
 * fields is set before onCreate runs.
 */
@SuppressLint("NewApi")
public abstract class FragmentBase extends Fragment{
  
	public Context mContext;
    public Resources resource;
    public CustomDialog customDialog;
    /**
     * Read once in onCreate; it keeps that value even if connectivity changes later.
     */
    public Boolean isInternetPresent = false;
    public ConnectionDetector cd;
    public static String ONLINE = "online";
    public Bundle bundle;
    
    public ImageLoader imageLoader;
    Bundle savedInstanceState;
    ViewGroup container;
    LayoutInflater inflater;
     public String pkgName;
     public CommentDialog commentDialog;
     public CustomProDialog customProDialog;
     public CacheDialog cacheDialog;
      
     /**
      * Static, so one Gson is shared by every fragment of this hierarchy and is replaced each time
      * any of them runs onCreate.
      */
     public  static Gson gson;
     public static SharedPreferences mSharedPreferences;
     public SharedPreferences.Editor shared_editor;
    
    /** Builds the default six-entry menu as a JSON array string. */
    public String  getMenu_name(){
    	// Returns a JSON array such as [{"menu_id":"0","menu_name":<menu_one text>}, … through id
    	// "5"]; ids are strings rather than numbers, and null is returned if building the JSON
    	// throws.
    	String localdata  = null;
    try {
    	JSONObject object0 = new JSONObject();
    	
		// Labels come from string resources, so the fragment must be attached for getResources to
		// work.
		object0.put("menu_id","0");
		object0.put("menu_name", getResources().getString(R.string.menu_one));
		JSONObject object1 = new JSONObject();
		object1.put("menu_id","1");
		object1.put("menu_name", getResources().getString(R.string.menu_two));
		JSONObject object2 = new JSONObject();
		object2.put("menu_id","2");
		object2.put("menu_name", getResources().getString(R.string.menu_three));
		JSONObject object3 = new JSONObject();
		object3.put("menu_id","3");
		object3.put("menu_name", getResources().getString(R.string.menu_four));
		JSONObject object4 = new JSONObject();
		object4.put("menu_id","4");
		object4.put("menu_name", getResources().getString(R.string.menu_five));
		JSONObject object5 = new JSONObject();
		object5.put("menu_id","5");
		object5.put("menu_name", getResources().getString(R.string.menu_six));
		
			JSONArray array = new JSONArray();
			array.put(object0);
			array.put(object1);
			array.put(object2);
			array.put(object3);
			array.put(object4);
			array.put(object5);
			
			localdata  = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return localdata;
    }
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    // mContext is the host activity, so onCreate must run while attached; everything below derives
    // from it.
    mContext = getActivity();
	this.resource = mContext.getResources();
	this.pkgName = mContext.getPackageName();
	this.bundle = new Bundle();
	this.cd = new ConnectionDetector(mContext);
	isInternetPresent = cd.isConnectingToInternet();
	// The static preferences and the per-instance editor open the same private "data" file, so
	// values written through shared_editor are read back through mSharedPreferences.
	this.mSharedPreferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
	this.shared_editor = mContext.getSharedPreferences(
                "data", Context.MODE_PRIVATE).edit();
	// The dialog theme is resolved by name at run time; getIdentifier returns 0 if this package
	// has no "MyDialog" style.
	this.commentDialog = new CommentDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
	this.customDialog = new CustomDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
    this.customProDialog = new   CustomProDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
    this.cacheDialog = new CacheDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
	this.imageLoader = new ImageLoader(mContext);
	this.gson = new Gson();
	ExecSql.DB(mContext);
	super.onCreate(savedInstanceState);
}
    
    /**
     * Registers an activity with the application-wide ApplicationClass singleton; ApplicationExit
     * calls exit on that same singleton.
     */
    public void ApplicationAddActivity(Activity activity){
    	ApplicationClass.getInstance().addActivity(activity);
    }
    
    public void ApplicationExit(){
    	ApplicationClass.getInstance().exit();;
    }
    
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState);
    
    public abstract String getJSONObject() throws JSONException;


	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so the analytics service sees when this fragment
		// enters and leaves the foreground.
		StatService.onResume(this);
	}



	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// The comment, custom and progress dialogs are each dismissed only if showing, before the
		// superclass destroys the fragment.
		if (this.commentDialog.isShowing())
			this.commentDialog.dismiss();
		if (customDialog.isShowing())
			customDialog.dismiss();
		 if (customProDialog.isShowing())
			 customProDialog.dismiss();
		 
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
