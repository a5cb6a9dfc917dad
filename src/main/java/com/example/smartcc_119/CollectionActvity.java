/*
 * Hosts two child activities, NewsCollect and MyCollectionActivity, as tabs. A dropdown inflated
 * from a ViewStub switches between them when the title is tapped. The title text comes from a JSON
 * menu list in SharedPreferences "data" under "menu_name", with a list built from string resources
 * as the default. onCreate calls setContentView, findViewById and setListener in that order,
 * because the listeners attach to views found in the second step. onActivityResult forwards
 * results to the current tab's activity when it implements OnTabActivityResultListener.
 */
package com.example.smartcc_119;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActvity extends TabActivity implements View.OnClickListener{
	
	private View stub;
    private TabHost tabHost;
    public static SharedPreferences mSharedPreferences;
    private Intent intent1;
    private Intent intent2;
    private TextView title_tv,textView1,textView2;
    private RelativeLayout reBtn1,reBtn2;
    private Button leftBtn, rightBtn;	//标题栏_左按钮_返回键，标题栏_右按钮
    private ImageView title_iv;
    private String title_1 = "",title_2 = "";
    /**
     * The two arrays are index-aligned: activities[i] is hosted in the tab tagged
     * activities_name[i], and checkedChanged selects tabs by those tags.
     */
    private Class<?> activities[] = new Class<?>[] {NewsCollect.class,MyCollectionActivity.class};
    private String activities_name[] =  new String[] {"新闻资讯","合作商机"};

	/**
	 * Implemented by a tab's child activity to receive results that arrive at this hosting
	 * TabActivity.
	 */
	public interface OnTabActivityResultListener {

		public void onTabActivityResult(int requestCode, int resultCode,
				Intent data);
	}
	
	/**
	 * Builds a JSON array of six {menu_id, menu_name} objects with ids "0" to "5" from the menu
	 * strings. It returns null if building fails, and serves as the default menu list.
	 */
	public String getMenu_name() {
		JSONArray array=null;
		String localdata=null;
		try {
			JSONObject object0=new JSONObject();
			object0.put("menu_id", "0");
			object0.put("menu_name", getResources().getString(R.string.menu_one));
			JSONObject object1=new JSONObject();
			object1.put("menu_id", "1");
			object1.put("menu_name", getResources().getString(R.string.menu_two));
			JSONObject object2=new JSONObject();
			object2.put("menu_id", "2");
			object2.put("menu_name", getResources().getString(R.string.menu_three));
			JSONObject object3=new JSONObject();
			object3.put("menu_id", "3");
			object3.put("menu_name", getResources().getString(R.string.menu_four));
			JSONObject object4=new JSONObject();
			object4.put("menu_id", "4");
			object4.put("menu_name", getResources().getString(R.string.menu_five));
			JSONObject object5=new JSONObject();
			object5.put("menu_id", "5");
			object5.put("menu_name", getResources().getString(R.string.menu_six));

			array = new JSONArray();
			array.put(object0);
			array.put(object1);
			array.put(object2);
			array.put(object3);
			array.put(object4);
			array.put(object5);
			
			localdata=array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localdata;
	}
	
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);	//no title style
	        setContentView();
	        findViewById();
	        setListener();
	    }

		public void setContentView() {
			setContentView(R.layout.collect);
		}

		public void findViewById() {
			mSharedPreferences=getSharedPreferences("data", Context.MODE_PRIVATE);
			leftBtn=(Button) findViewById(R.id.title_left_btn);
			leftBtn.setBackgroundResource(R.drawable.nav_return_left);
			rightBtn=(Button) findViewById(R.id.title_right_btn);
			rightBtn.setVisibility(View.INVISIBLE);
			title_tv = (TextView) findViewById(R.id.title_textview);
			title_iv = (ImageView) findViewById(R.id.title_imageView);
	    	title_iv.setBackgroundResource(R.drawable.arrow_up);
	    	
			// getMenu_name() is evaluated even when a saved value exists, because it is the
			// argument.
			String menu_name = mSharedPreferences.getString("menu_name", getMenu_name());
			
			try {
				JSONArray array = new JSONArray(menu_name);
				// Takes the name for menu_id "0" into title_1 and for "2" into title_2. menu_name
				// keeps whichever of these matched last, so for the default ids 0 to 5 it ends as
				// id 2's name.
				for (int i = 0; i < array.length(); i++) {

					JSONObject object0 = array.getJSONObject(i);
					if(object0.getString("menu_id").equals("0")){
						menu_name = object0.getString("menu_name");
						title_1 = menu_name;
					}
					if(object0.getString("menu_id").equals("2")){
						menu_name = object0.getString("menu_name");
						title_2 = menu_name;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// An empty name falls back to menu_one. Otherwise title_1 is preferred, and the last
			// matched name is used only when no id "0" was found.
			if ("".equals(menu_name) || menu_name.equals(null)) {
				title_tv.setText(R.string.menu_one);
			} else {
				if(!title_1.equals("")){
					title_tv.setText(title_1);
				}else{
					title_tv.setText(menu_name);
				}
			}
	        
	        // stub first holds the ViewStub. On the first title tap it is replaced by the inflated
	        // view.
	        stub=(ViewStub) findViewById(R.id.group_activitys_item_stub);
			stub.setVisibility(View.GONE);
			
	        //获取TabHost对象
	        tabHost = getTabHost();
	        intent1 = new Intent(this,activities[0]);
	        intent2 = new Intent(this,activities[1]);
	        // Tabs must be added before initView selects tab 0.
	        setupIntent();
	        initView();


		}
		
		/****默认显示第一个标签 *************/
	    private void initView(){  
	         tabHost.setCurrentTab(0);
	     }
	    /**实例化标签***/
	    private void setupIntent() {
	        TabHost localTabHost = this.tabHost;
	        //添加TabHost标签
	        if(localTabHost != null){
	        	localTabHost.addTab(buildTabSpec(this.activities_name[0], this.activities_name
	                    [0], R.drawable.ic_launcher, this.intent1));
	        	localTabHost.addTab(buildTabSpec(this.activities_name[1], this.activities_name
	        			[1], R.drawable.ic_launcher, this.intent2));
	        }
	    }
	    /**设置标签**/
	    private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon,
	            Intent content) {
	        return tabHost.newTabSpec(tag)
	        		.setIndicator(resLabel, getResources().getDrawable(resIcon))
	        		.setContent(content);
	    } 
	    
	    /**
	     * Maps the two dropdown row ids to tab tags.
	     */
	    private void checkedChanged(int id){
        	switch(id){
    		case R.id.collectBtn:
    			tabHost.setCurrentTabByTag(activities_name[0]);
    			break;
    		case R.id.shareBtn:
    			tabHost.setCurrentTabByTag(activities_name[1]);
    			break;
        	}
		}

		public void setListener() {
			title_tv.setOnClickListener(this);
	        leftBtn.setOnClickListener(this);
		}

		public void Jump_intent(Class<?> cla, Bundle bundle) {
		}
		
		
		public String  getJSONObject() throws JSONException {
			return null;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_btn:
				this.finish();
				break;

			case R.id.title_textview:
				// Toggles the dropdown. A hidden one is inflated if needed, shown and labelled
				// with title_1 and title_2, and its row listeners are set again. A visible one is
				// hidden.
				if(stub.getVisibility() == View.GONE){
					// The instanceof check means inflate runs only once, because afterwards stub
					// is the inflated view.
					if (stub instanceof ViewStub) {  
				        stub = ((ViewStub) stub).inflate();
				        // A clickable view consumes its touches, so taps on the dropdown
				        // background do not reach the tabs underneath.
				        stub.setClickable(true);			
				    } 
					stub.setVisibility(View.VISIBLE);
					title_iv.setBackgroundResource(R.drawable.arrow_down);
					
					textView1 = (TextView) stub.findViewById(R.id.textView1);
					textView2 = (TextView) stub.findViewById(R.id.textView4);
					textView1.setText(title_1);
					textView2.setText(title_2);
					
					reBtn1 = (RelativeLayout) stub.findViewById(R.id.collectBtn);
					reBtn2 = (RelativeLayout) stub.findViewById(R.id.shareBtn);
					reBtn1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Choosing a row hides the dropdown, copies its label into the title,
							// resets the arrow and switches to the matching tab.
							stub.setVisibility(View.GONE);
							title_tv.setText(textView1.getText().toString().trim());
							title_iv.setBackgroundResource(R.drawable.arrow_up);
							checkedChanged(R.id.collectBtn);
						}
					});
					reBtn2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							stub.setVisibility(View.GONE);
							title_tv.setText(textView2.getText().toString().trim());
							title_iv.setBackgroundResource(R.drawable.arrow_up);
							checkedChanged(R.id.shareBtn);
						}
					});
				}else{
					stub.setVisibility(View.GONE);
					title_iv.setBackgroundResource(R.drawable.arrow_up);
				}
				break;
			}
			
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The local activity manager's current activity is the one in the selected tab.
			Activity subActivity = this.getLocalActivityManager().getCurrentActivity();  
			  
			if (subActivity instanceof OnTabActivityResultListener) {  
				OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;  
			    listener.onTabActivityResult(requestCode, resultCode, data);  
			  
			}  
			super.onActivityResult(requestCode, resultCode, data);  
		}
}
