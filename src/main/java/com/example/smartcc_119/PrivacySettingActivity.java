/*
 * Shows two toggles bound to the member's show_friend_mini_url and show_phone flags, where "1"
 * means checked and "0" means unchecked. Each click stores "1" or "0" in mini_url_type or
 * phone_type and starts an AsyncTask. The task builds a JSON request with the outer method of the
 * same name, AES-encrypts it and posts it to Constants.new_url. On a "0" result it writes the new
 * value back into the shared MemberInfoModel, so the toggles open in the same state next time.
 */
package com.example.smartcc_119;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.MemberInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingActivity extends BaseActivity {
	private Button leftBtn, rightBtn;
	private TextView title_tv;
	public Context mContext;
	 private String request;
	/**
	 * This static field is set from MyApplication.getMember_info() in findViewById(), so
	 * onPostExecute writes into the object MyApplication returns.
	 */
	public static MemberInfoModel model;
	ToggleButton toggleButton_1;         //设置不显示私人链接
	ToggleButton toggleButton_2;         //设置不显示手机号码
	String mini_url_type,phone_type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_privacy_setting);
		
	}
	
	@Override
	public void findViewById() {
		mContext=this;
		model=MyApplication.getMember_info();
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);

		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.title_activity_privacy_setting);
		
		toggleButton_1 = (ToggleButton) findViewById(R.id.toggleButton_1);
		toggleButton_2 = (ToggleButton) findViewById(R.id.toggleButton_2);
		// For values other than "0" or "1" the toggle keeps its layout state. Only the label for
		// the current state is set.
		if("0".equals(model.getShow_friend_mini_url())){

			toggleButton_1.setTextOff("打开");
		
		}else if("1".equals(model.getShow_friend_mini_url())){
		
			toggleButton_1.setChecked(true);
			toggleButton_1.setTextOn("关闭");
		}
		
		if("0".equals(model.getShow_phone())){

			toggleButton_2.setTextOff("打开");
			
		}else if("1".equals(model.getShow_phone())){
		
			toggleButton_2.setChecked(true);
			toggleButton_2.setTextOn("关闭");
		
		}
	}

	@Override
	public void setListener() {
		
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		toggleButton_1.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
			    // isChecked() already reflects this click, so the value sent is the new state:
			    // checking toggle 1 sends "1" and unchecking it sends "0".
			    if(toggleButton_1.isChecked()){
			    	mini_url_type="1";   //关闭 
			     }
			    else{			    	
			    	mini_url_type="0";    //打开
			    }
			    new miniUrlEdit().execute();
			   }
			  });
		toggleButton_2.setOnClickListener(new View.OnClickListener() {

		
			   @Override
			   public void onClick(View v) {
			    if(toggleButton_2.isChecked()){
			     phone_type="1";     //关闭
			   
			    }
			    else{
			    	phone_type="0";   //打开
			     
			    }
			    new phoneEdit().execute();
			  }
			 });
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
	
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
	
	/**
	 * Builds the plaintext request and reads member_id at call time. It is called from the task's
	 * doInBackground, on the background thread.
	 */
	public String miniUrlEdit() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "miniUrlEdit");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("mini_url_type",mini_url_type);		
		
		return msgObject.toString();
	}
	public String phoneEdit() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "phoneEdit");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("phone_type",phone_type);		
		
		return msgObject.toString();
	}
	/**
	 * This inner task has the same name as the method above; inside doInBackground, the call
	 * miniUrlEdit() resolves to the method.
	 */
	class miniUrlEdit extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// This only records connectivity in the inherited isInternetPresent field;
			// doInBackground runs whatever the result.
			isInternetPresent = cd.isConnectingToInternet();
			if(isInternetPresent){
			super.onPreExecute();
			}
		}

		 protected String doInBackground(String... params) {
			 String response = "";
			 try {
			  request = miniUrlEdit();
			  // The request goes out as one form field, "para", holding the ciphertext made with
			  // Constants.key and Constants.iv. Any exception leaves response empty, and the empty
			  // value is passed as is to onPostExecute.
			  String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
			  response =Network_connection.postUrlData(
			    Constants.new_url, para);
			   
			 } catch (Exception ex) {
			  ex.printStackTrace();
			 } 

			 return response;
			}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is decrypted with the same key and iv, and a "result" of "0" counts as
				// success. Any exception, whether from decrypting, parsing or a missing key, shows
				// a generic failure toast.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject  json_ = new JSONObject(str);
				String s_result = json_.getString("result");
					if ("0".equals(s_result)) {
						// The model is updated only on success. On failure the toggle keeps its
						// new checked state while the model keeps the old value.
						model.setShow_friend_mini_url(mini_url_type);
						Toast.makeText(mContext, json_.getString("msg"), Toast.LENGTH_SHORT).show();
						customProDialog.dismiss();
					} else {
						customProDialog.dismiss();
						Toast.makeText(mContext, json_.getString("msg"), Toast.LENGTH_SHORT).show();
					}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}
	/**
	 * Does the same as miniUrlEdit for the phone flag: it sends phone_type and, on success, stores
	 * it with setShow_phone.
	 */
	class phoneEdit extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			isInternetPresent = cd.isConnectingToInternet();
			if(isInternetPresent){
			super.onPreExecute();
			}
		}

		 protected String doInBackground(String... params) {
			 String response = "";
			 try {
			  // Builds the request with the outer phoneEdit() method, which reads phone_type as
			  // set by the toggle's click listener just before execute().
			  request = phoneEdit();
			  String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
			  response =Network_connection.postUrlData(
			    Constants.new_url, para);
			   
			 } catch (Exception ex) {
			  ex.printStackTrace();
			 } 

			 return response;
			}

		@Override
		protected void onPostExecute(String result) {
			try {
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject  json_ = new JSONObject(str);
				String s_result = json_.getString("result");
					if ("0".equals(s_result)) {
						model.setShow_phone(phone_type);
						Toast.makeText(mContext, json_.getString("msg"), Toast.LENGTH_SHORT).show();
						customProDialog.dismiss();
					} else {
						customProDialog.dismiss();
						Toast.makeText(mContext, json_.getString("msg"), Toast.LENGTH_SHORT).show();
					}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}

	}

}
