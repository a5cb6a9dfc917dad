/*
 * Gives chat-record fragments the same setup as the support-library base, but on top of
 * ChatRecordBaseFragment. onCreate collects the host activity's resources, package name, a
 * connectivity snapshot, the private "data" preferences and an editor, four "MyDialog"-styled
 * dialogs, an image loader and Gson, then calls ExecSql.DB before handing over to the superclass.
 * Subclasses must provide onCreateView and getJSONObject. Resume and pause are forwarded to
 * Baidu's StatService, destroy dismisses dialogs that are showing, and getMenu_name yields a
 * six-entry default menu as JSON text.
 */
package com.example.smartcc_119.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.galnovo.chat.fragment.ChatRecordBaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses reach every helper through these public fields, and the helper fields stay null until
 * onCreate has run.
 */
@SuppressLint("NewApi")
public abstract class FragmentBase_2 extends ChatRecordBaseFragment {

	public CacheDialog cacheDialog;
    public CommentDialog commentDialog;
    public CustomDialog customDialog;
    public CustomProDialog customProDialog;
    public Resources resource;
    public ConnectionDetector cd;
    /**
     * A snapshot taken in onCreate; later network changes are not reflected in it.
     */
    public Boolean isInternetPresent = false;
    public static String ONLINE = "online";
    public static SharedPreferences mSharedPreferences;
    
	
    public SharedPreferences.Editor shared_editor;
    public String pkgName;
    public Bundle bundle;

    public ImageLoader imageLoader;
    
    Bundle savedInstanceState;
    
    ViewGroup container;
    
    LayoutInflater inflater;

    public Context mContext;
    
  
    /**
     * Static, like mSharedPreferences, so every instance in this hierarchy shares one Gson, which
     * is recreated on each onCreate.
     */
    public   static Gson gson;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity supplies the context, so this must run while the fragment is attached.
        this.mContext = getActivity();
		this.resource = mContext.getResources();
		this.pkgName = mContext.getPackageName();
		this.bundle = new Bundle();
		this.cd = new ConnectionDetector(mContext);
	    isInternetPresent = cd.isConnectingToInternet();
	    // The static preferences and the editor both open the same private "data" file.
	    this.mSharedPreferences = mContext.getSharedPreferences(
                "data", Context.MODE_PRIVATE);
	   this.shared_editor = mContext.getSharedPreferences(
                "data", Context.MODE_PRIVATE).edit();
	   // The style id is looked up by name; getIdentifier yields 0 when the package has no
	   // "MyDialog" style.
	   this.commentDialog = new CommentDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
	   this.customDialog = new CustomDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
       this.customProDialog = new   CustomProDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
       this.cacheDialog = new CacheDialog(mContext,  this.resource.getIdentifier("MyDialog", "style", pkgName));
	    this.imageLoader = new ImageLoader(mContext);
	  
	    this.gson = new Gson();
	    ExecSql.DB(mContext);
	   
        super.onCreate(savedInstanceState);
    }
    
    public void ApplicationAddActivity(Activity activity){
    	// Both helpers delegate to the ApplicationClass singleton: one adds an activity to it, and
    	// the other calls its exit.
    	ApplicationClass.getInstance().addActivity(activity);;
    }
    
    public void ApplicationExit(){
    	ApplicationClass.getInstance().exit();;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause, so analytics receives matched resume and pause events
        // for this fragment.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Each dialog is dismissed only when showing, before the superclass runs its own destroy.
        if (this.commentDialog.isShowing())
            this.commentDialog.dismiss();
        if (customDialog.isShowing())
            customDialog.dismiss();
        if (customProDialog.isShowing())
            customProDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);

    public abstract String getJSONObject() throws JSONException;

    /** Builds the default six-entry menu as a JSON array string. */
    public String  getMenu_name(){
    	// Produces [{"menu_id":"0",...}, … ,{"menu_id":"5",...}] with string ids; returns null if
    	// any put throws JSONException.
    	String localdata  = null;
    try {
    	JSONObject object0 = new JSONObject();
    	
		object0.put("menu_id","0");
		// Labels come from string resources menu_one to menu_six, which need the fragment to be
		// attached.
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
}
