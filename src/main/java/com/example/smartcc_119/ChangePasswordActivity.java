/*
 * Lets a logged-in member change their password. onClick checks the three input fields and, only
 * when every check passes, starts GetDataTask. Its doInBackground builds the request through
 * getJSONObject, which reads the fields on the background thread, AES-encrypts it and posts it, or
 * hands the plain JSON to ExecSql when offline. onPostExecute decrypts the reply, then either
 * closes the screen or shows the returned message.
 */
package com.example.smartcc_119;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>更换密码</h1>
 */

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Going by the view ids bound in findViewById, ed1 is the old password, ed2 the new one and
	 * ed3 its confirmation.
	 */
	private EditText ed1, ed2, ed3;
	private Button sendBtn, leftBtn, rightBtn;
	private TextView title_tv;

	@Override
	public void setContentView() {
		setContentView(R.layout.password_manager);
	}

	@Override
	public void findViewById() {
		ed1 = (EditText) findViewById(R.id.password_management_activity_original_password_edit);
		ed2 = (EditText) findViewById(R.id.password_management_activity_new_password_edit);
		ed3 = (EditText) findViewById(R.id.password_management_activity_password_confirmation_edit);
		sendBtn = (Button) findViewById(R.id.password_management_activity_confirm_changes_but);
		leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setBackgroundResource(R.drawable.nav_return_left);
		rightBtn = (Button) findViewById(R.id.title_right_btn);
		// The hidden right button still gets a listener in setListener, but onClick's default
		// branch ignores it.
		rightBtn.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_person_pwdmanager);
	}

	@Override
	public void setListener() {
		sendBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "modifyPassword");
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		// Values are trimmed and URL-encoded before going into the JSON, and the whole JSON string
		// is then AES-encrypted in doInBackground.
		msgObject.put("old_password",
				URLEncoder.encode(ed1.getText().toString().trim()));
		// Only ed3 is sent, which is enough because onClick has already required it to equal ed2.
		msgObject.put("new_password",
				URLEncoder.encode(ed3.getText().toString().trim()));
		return msgObject.toString();
	}

	@Override
	public void Jump_intent(Class<?> cla, Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			ChangePasswordActivity.this.finish();
			break;
		case R.id.password_management_activity_confirm_changes_but:
			// Checks run in order and stop at the first failure, which shows a toast and sends
			// nothing.
			if ("".equals(ed1.getText().toString().trim())) {
				Toast.makeText(ChangePasswordActivity.this, "请填写旧密码",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(ed2.getText().toString().trim())) {
				Toast.makeText(ChangePasswordActivity.this, "请填写新密码",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(ed3.getText().toString().trim())) {
				Toast.makeText(ChangePasswordActivity.this, "请填写新密码",
						Toast.LENGTH_SHORT).show();
			} else {
				int m = ed2.getText().toString().trim().length();
				int n = ed3.getText().toString().trim().length();
				// The allowed range is 4 to 6 inclusive: "12345" (m = 5) passes, while "123" (3)
				// and "1234567" (7) are rejected.
				if (m < 4 || m > 6) {
					Toast.makeText(ChangePasswordActivity.this,
							"新密码长度不对，请重新填写，长度应大于4位、小于6位", Toast.LENGTH_SHORT)
							.show();
				} else if (n < 4 || n > 6) {
					Toast.makeText(ChangePasswordActivity.this,
							"新密码长度不对，请重新填写，长度应大于4位、小于6位", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Equality is tested only after both lengths are valid, so two valid but
					// different entries end here.
					if (!ed2.getText().toString().trim()
							.equals(ed3.getText().toString().trim())) {
						Toast.makeText(ChangePasswordActivity.this,
								"新密码不一致，请重新填写", Toast.LENGTH_SHORT).show();
					} else {
						// ONLINE selects the request path in doInBackground, where any other
						// argument would simply be returned as the result.
						new GetDataTask().execute(ONLINE);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	class GetDataTask extends AsyncTask<String, String, String> {
		String request;

		protected void onPreExecute() {
			customProDialog.showProDialog("正在" + "上传" + "...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					// When online, the encrypted form parameter is posted. When offline, the
					// unencrypted request JSON is passed to ExecSql.selectData.
					if (isInternetPresent) {
						try {
							strResult = Network_connection.postUrlData(
									Constants.new_url, para);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						strResult = ExecSql.selectData(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				strResult = params[0];
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The reply is decrypted with the same key and iv, and so is the offline result.
				// Any failure here, in parsing, or a missing "result" or "msg" key goes to the
				// catch, which only logs and dismisses the dialog.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				// A result of "0" means success, so a toast is shown and the screen closes. Any
				// other value shows the server's msg and keeps the screen open for another try.
				if ("0".equals(s_result)) {
					customProDialog.dismiss();
					Toast.makeText(ChangePasswordActivity.this, "修改成功！",
							Toast.LENGTH_SHORT).show();
					ChangePasswordActivity.this.finish();
				} else {
					customProDialog.dismiss();
					String msg = json.getString("msg");
					Toast.makeText(ChangePasswordActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				customProDialog.dismiss();
			}
			// This dismisses the dialog on every path, including after the catch.
			customProDialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
