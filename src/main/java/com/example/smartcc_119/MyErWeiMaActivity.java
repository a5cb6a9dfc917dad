/*
 * Shows the logged-in member's QR code image, avatar, name, job and company, all read from
 * MyApplication.getMember_info(). findViewById sets up the image loader, the views and the title
 * bar. init, run after super.onCreate, fills them and loads both images through FinalBitmap.
 * GetDataTask follows the same encrypt, post or local-lookup, decrypt flow as the other screens,
 * but on every outcome it only closes its progress dialog.
 */
package com.example.smartcc_119;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyErWeiMaActivity extends BaseActivity implements View.OnClickListener {
	private Button leftBtn;
	private Button rightBtn;
	private TextView title_tv;
	private ImageView er_wei_ma,er_wei_ma_head;
	FinalBitmap fb;
	private String member_code_pic,member_icon,member_name,member_job,member_company;
	private TextView er_wei_ma_name,er_wei_ma_job,er_wei_ma_company;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	@Override
	public void setContentView() {
		setContentView(R.layout.my_er_wei_ma);
	}

	@Override
	public void findViewById() {
		fb=FinalBitmap.create(this);
		er_wei_ma=(ImageView) findViewById(R.id.er_wei_ma);
		er_wei_ma_head=(ImageView) findViewById(R.id.er_wei_ma_head);
		er_wei_ma_name=(TextView) findViewById(R.id.er_wei_ma_name);
		er_wei_ma_job=(TextView) findViewById(R.id.er_wei_ma_job);
		er_wei_ma_company=(TextView) findViewById(R.id.er_wei_ma_company);
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_textview);		
		title_tv.setText("我的二维码");
	}
	/**
	 * Relies on fb and the views assigned in findViewById. The member values are read once here,
	 * and nothing in this class refreshes them afterwards.
	 */
	public void init() {
		member_icon=MyApplication.getMember_info().getMember_icon();
		member_name=MyApplication.getMember_info().getMember_name();
		member_company=MyApplication.getMember_info().getMember_company();
		member_job=MyApplication.getMember_info().getMember_job();
		member_code_pic=MyApplication.getMember_info().getMember_code_pic();
		fb.display(er_wei_ma, member_code_pic);
		fb.display(er_wei_ma_head, member_icon);
		er_wei_ma_name.setText(member_name);
		er_wei_ma_job.setText(member_job);
		er_wei_ma_company.setText(member_company);
	}
	@Override
	public void setListener() {
		leftBtn.setOnClickListener(this);
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
	}
	class GetDataTask extends AsyncTask<String, String, String> {
		String request;
		@Override
		protected void onPreExecute() {
			// The dialog opened here is closed in onPostExecute on success, on a non-zero result
			// and on exceptions alike.
			customProDialog.showProDialog("正在上传...");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String responseData = "";
			// With ONLINE, the AES-encrypted request from getJSONObject is posted as a para= body,
			// or looked up with ExecSql when offline. Any other argument is used as the encrypted
			// reply itself. Failures are logged and leave an empty string.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para="para="+ AES.encrypt(Constants.key, Constants.iv,
							request);
					if(isInternetPresent){
						try {
							responseData = Network_connection.postUrlData(Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else{
						responseData=ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				responseData = params[0];
			}
			return responseData;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				String str=AES.decrypt(Constants.key,Constants.iv,result);
				JSONObject jsonObject1 = new JSONObject(str);
				String s_result = jsonObject1.getString("result");
				// The result field is checked, but both branches only dismiss the dialog, and
				// nothing else is read from the reply.
				if ("0".equals(s_result)) {
					customProDialog.dismiss();
				}else{
					customProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
