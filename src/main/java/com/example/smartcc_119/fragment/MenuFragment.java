/*
 * Shows the side menu as a list, with entries from the JSON stored under "menu_name" in shared
 * preferences. A header row shows the member's avatar and name from MyApplication, and a click
 * passes the chosen menu id to FragmentChangeActivity.switchContent. Lifecycle order matters:
 * onCreateView creates the FinalBitmap, Gson and list type that onActivityCreated needs, and
 * onStart refreshes the header views that onActivityCreated built. GetDataTask can refresh the
 * menu from the server, or from the ExecSql cache when offline. It decrypts the AES response,
 * saves its data back to preferences and rebuilds the adapter.
 */
package com.example.smartcc_119.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.R;
import com.example.smartcc_119.adapter.MenuFragmentListAdapter;
import com.example.smartcc_119.custom.CircleImageView;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.menuModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Annotated because of the two-argument constructor. With setRetainInstance(true), the instance
  * keeps its mNum and slidingMenu across configuration changes. An instance recreated by the
  * system through the empty constructor has mNum 0 and no slidingMenu.
  */
 @SuppressLint("ValidFragment")
public class MenuFragment extends ListFragmentBase  {
	/**
	 * Menu id passed to the constructor and handed to every adapter built here.
	 */
	private int mNum;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	private RelativeLayout left_relativeLayout ;
	private List<menuModel>  newsListData ;
	private MenuFragmentListAdapter  mfAdapter;
	private CircleImageView user_image;
	private  TextView   name_text;
	private Type type;
	/**
	 * Shadows the inherited fb; this one is created in onCreateView with the default user image
	 * for loading and failure.
	 */
	FinalBitmap fb; 
	private String  member_icon_url;
	private String  member_name;
	private ImageView  head_imageView;
	/**
	 * Never reassigned here, so switchContent always receives null along with the menu number.
	 */
	private Fragment newContent=null;
	
	private  SlidingMenu  slidingMenu;
	
	public MenuFragment(){
		
	}
	
	public MenuFragment(int menu_id,SlidingMenu slidingMenu){
		  this.mNum = menu_id;
		  this.slidingMenu = slidingMenu;
		  setRetainInstance(true);
	     }
	
	 @Override
	    public void onStart() {
	    	// Re-reads the member's avatar and name on every start; user_image and name_text
	    	// already exist because onActivityCreated runs before onStart.
	    	member_icon_url = MyApplication.getMember_info().getMember_icon();
	    	member_name = MyApplication.getMember_info().getMember_name();
	    	fb.display(user_image, member_icon_url);
	    	name_text.setText(member_name);
	                        super.onStart();
	                    }
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		  fb = FinalBitmap.create(getActivity());
		  fragmentManager = getFragmentManager();
		  fragmentTransaction = fragmentManager.beginTransaction();
		  newsListData = new ArrayList<menuModel>();
		  // Element type for Gson, since List<menuModel> cannot be written as a class literal
		  // after erasure.
		  type = new TypeToken<List<menuModel>>(){}.getType();
		  gson = new Gson();
		  member_icon_url = MyApplication.getMember_info().getMember_icon();
	      member_name = MyApplication.getMember_info().getMember_name();
	      fb.configLoadingImage(R.drawable.left_menu_userimg);
	      fb.configLoadfailImage(R.drawable.left_menu_userimg);
	      left_relativeLayout = (RelativeLayout)inflater.inflate(
	                R.layout.menu_fragment_list, null);
	    	return left_relativeLayout;
		}

	  private   View menu_head;
	  
	  @Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
				
				  // Expects "menu_name" to already hold a non-empty JSON array of menu entries;
				  // the first entry's id becomes the starting selection.
				  String str =   mSharedPreferences.getString("menu_name", "");
			        menu_head = getLayoutInflater(savedInstanceState).inflate(R.layout.menu_head, null);     
			        user_image = (CircleImageView)menu_head.findViewById(R.id.ImageView_set);
			        name_text = (TextView)menu_head.findViewById(R.id.TextView_set);
			        head_imageView = (ImageView)menu_head.findViewById(R.id.head_imageView);
					fb.display(user_image, member_icon_url);
					name_text.setText(member_name);
					 
				        // The header image selects item 6, one past the ids "0" to "5" of the
				        // default menu, and switches content to it.
				        head_imageView.setOnClickListener(new View.OnClickListener(){
				            public void onClick(View v) {
				            	switchFragment(newContent, 6);
				        		mfAdapter.setSelectItem(6);
				        		mfAdapter.notifyDataSetInvalidated();
				             }
				        
				        });
				        
			        // Added before setListAdapter; the header then takes list position 0, so
			        // clicks read the menu id from a view tag instead of the position.
			        this.getListView().addHeaderView(menu_head);
			        
			     
			        
				 newsListData = (List<menuModel>) gson.fromJson(str, type);
				 mfAdapter = new MenuFragmentListAdapter(mContext,fb,newsListData,mNum);
				 // menu_id is a string, so "0" becomes selection 0.
				 mfAdapter.setSelectItem(Integer.valueOf(newsListData.get(0).getMenu_id()));
			     setListAdapter(mfAdapter);
			}

	@Override
	  public void onListItemClick(ListView l, View v, int position, long id) {
		  // Views without a menu_TextView_set child are ignored; for rows that have it, the tag
		  // holds the menu id, so a tag of "3" selects and opens item 3.
		  TextView tv = (TextView)v.findViewById(R.id.menu_TextView_set);
		  if(tv!=null){
			  int p = Integer.valueOf(tv.getTag().toString());
			  mfAdapter.setSelectItem(p);
			  mfAdapter.notifyDataSetInvalidated();
			  switchFragment(newContent, p);
		  }
	  }
	 
	 private void switchFragment(Fragment fragment ,int num) {
	        // Does nothing when the fragment is detached or its activity is not a
	        // FragmentChangeActivity.
	        if (getActivity() != null && getActivity() instanceof FragmentChangeActivity) {
	            FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
	            fca.switchContent(fragment,null,num);
	        } 
	    }
	 
	 private BroadcastReceiver receiver = new BroadcastReceiver() {
	            public void onReceive(Context context, Intent intent) {
	            }
	        };
	        
	        @Override
			public String getJSONObject() throws JSONException {
				
				JSONObject msgObject = new JSONObject();
			
					msgObject.put("action", "ajaxInstallApp");
					msgObject.put("user_id", getResources().getString(R.string.user_id));
					msgObject.put("version_code", getVersionCode());
				
				return msgObject.toString();
			}
	        
	        private  int  getVersionCode(){
	        	// Stays 0 if the package manager cannot find this package.
	        	int curVersionCode = 0;
	        	try {
	        		PackageInfo info = mContext.getPackageManager().getPackageInfo(
	        				mContext.getPackageName(),
	        				0);
	        		curVersionCode = info.versionCode;
	        		
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} 
				return curVersionCode;
	        }
	        
        class GetDataTask  extends AsyncTask<String, String, String>{
        	 
        	   /**
        	    * Set only on the ONLINE path, and reused in onPostExecute as the key for storing
        	    * the response.
        	    */
        	   String  request; 

        	  @Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			// ONLINE fetches the menu (or cached copy when offline); any other argument is taken as the raw response
			@Override
			protected String doInBackground(String... params) {
				
				String result = "";
				if(ONLINE.equals(params[0])){
					 try {
						 request = getJSONObject();
						  // The request travels AES-encrypted as a single form field named para.
						  String  para = "para="+ AES.encrypt(Constants.key, Constants.iv, request);
							 if (isInternetPresent) {
								 try {
									result =  Network_connection.postUrlData(Constants.new_url,para);
								} catch (Throwable e) {
	            					e.printStackTrace();
	            				}
						  } else {
							  // Offline, ExecSql.selectData is queried with the same request text
							  // that onPostExecute passes to insertData; any thrown error leaves
							  // result as an empty string.
							  result =  ExecSql.selectData(request);
						  }
					 } catch (Exception e) {
						e.printStackTrace();
					} 	 
				}else{
					// Any other argument is treated as an already-fetched encrypted response, and
					// request then stays null.
					result = params[0];
				}
				
				return result;
			}
			   
			@Override
			protected void onPostExecute(String result) {
				
				 try {
					    // The response stays encrypted in result and is cached that way; only the
					    // decrypted copy is parsed.
					    String decrypted = AES.decrypt(Constants.key, Constants.iv, result);
			            JSONObject myObject = new JSONObject(decrypted);
			            String s_result = myObject.getString("result");
			            // Success needs result "0" and a non-empty data array; for example, data
			            // "[]" takes the default branch.
			            if("0".equals(s_result) && new JSONArray(myObject.getString("data")).length() > 0){
			            	ExecSql.insertData(request, result);
			               newsListData =  (List<menuModel>) gson.fromJson(myObject.getString("data"), type); 
			                // Saving data under "menu_name" lets onActivityCreated build this menu
			                // on the next creation without waiting for the network.
			                shared_editor.putString("menu_name", myObject.getString("data"));
			                shared_editor.commit();
			                mfAdapter = new MenuFragmentListAdapter(mContext,fb,newsListData,mNum);
							mfAdapter.setSelectItem(Integer.valueOf(newsListData.get(0).getMenu_id()));
						    setListAdapter(mfAdapter);
							customProDialog.dismiss();  
			            }else{
			            	
			            	   // Any result other than "0", or an empty menu, falls back to six
			            	   // default entries with ids "0" to "5". These are stored so that later
			            	   // creations get a non-empty menu.
			            	   JSONObject object0 = new JSONObject();  	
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
			          			
			          				String   localdata  = array.toString();
			          				shared_editor.putString("menu_name", localdata);
					                shared_editor.commit();
					                newsListData =  (List<menuModel>) gson.fromJson(localdata, type);
					                mfAdapter = new MenuFragmentListAdapter(mContext,fb,newsListData,mNum);
									mfAdapter.setSelectItem(Integer.valueOf(newsListData.get(0).getMenu_id()));
								    setListAdapter(mfAdapter);
									customProDialog.dismiss(); 
			            }
			              
			        } catch (Exception e) {
	            	// If decryption or parsing fails, the current adapter stays in place and only
	            	// the progress dialog is closed.
	            	e.printStackTrace();
	            	customProDialog.dismiss(); 
	            	
	            }
	        	// Dismissed once more here, so the progress dialog closes on every path.
	        	customProDialog.dismiss();  
				super.onPostExecute(result);
			}
			
        	
         } 
         
        
}
