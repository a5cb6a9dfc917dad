/*
 * Base for list fragments that sets up helpers from the host activity in onCreate. It collects the
 * resources, package name, a connectivity snapshot, the private "data" preferences with an editor,
 * comment, custom and progress dialogs with the "MyDialog" style, an image loader, a FinalBitmap
 * loader and Gson, and calls ExecSql.DB before the superclass onCreate. Subclasses provide
 * onCreateView and getJSONObject, and onDestroy closes whichever of the three dialogs is still
 * showing.
 */
package com.example.smartcc_119.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.smartcc_119.custom.CommentDialog;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.custom.CustomProDialog;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.net.ConnectionDetector;
import com.example.smartcc_119.utils.ApplicationClass;
import com.example.smartcc_119.utils.ImageLoader;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

public abstract class ListFragmentBase extends ListFragment {
	
	public Context mContext;
    public Resources resource;
    public CustomDialog customDialog;
    public Boolean isInternetPresent = false;
    public ConnectionDetector cd;
    /**
     * MenuFragment's background task compares its first argument with this to choose a network
     * fetch over a supplied response.
     */
    public static String ONLINE = "online";
    public Bundle bundle;
    public ImageLoader imageLoader;
    Bundle savedInstanceState;
    ViewGroup container;
    LayoutInflater inflater;
    public String pkgName;
    public CommentDialog commentDialog;
    public CustomProDialog customProDialog;
    public FinalBitmap fb;
    public  static Gson gson;
    /**
     * Static, so all instances share these preferences; MenuFragment reads its menu from the
     * "menu_name" key here.
     */
    public static SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    mContext = getActivity();
	this.resource = mContext.getResources();
	this.pkgName = mContext.getPackageName();
	this.bundle = new Bundle();
	this.cd = new ConnectionDetector(mContext);
	// Taken once at creation and not refreshed when connectivity changes.
	isInternetPresent = cd.isConnectingToInternet();
	this.mSharedPreferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
	this.shared_editor = mContext.getSharedPreferences(
                "data", Context.MODE_PRIVATE).edit();
	this.commentDialog = new CommentDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
	this.customDialog = new CustomDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
    this.customProDialog = new   CustomProDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
	this.imageLoader = new ImageLoader(mContext);
	// FinalBitmap loader for subclasses; a subclass that declares its own fb field shadows this
	// one.
	this.fb = FinalBitmap.create(mContext);
	this.gson = new Gson();
	ExecSql.DB(mContext);
	super.onCreate(savedInstanceState);
}
    
    public void ApplicationAddActivity(Activity activity){
    	ApplicationClass.getInstance().addActivity(activity);
    }
    
    public void ApplicationExit(){
    	ApplicationClass.getInstance().exit();
    }
    
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState);
    
    public abstract String getJSONObject() throws JSONException;

	@Override
	public void onDestroy() {
		// Each dialog is dismissed only if it is showing, then the superclass destroys the
		// fragment.
		if (this.commentDialog.isShowing())
			this.commentDialog.dismiss();
		if (customDialog.isShowing())
			customDialog.dismiss();
		 if (customProDialog.isShowing())
			 customProDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
