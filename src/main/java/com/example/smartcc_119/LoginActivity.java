/*
 * Runs the login screen: on creation it clears notifications, prefills phone and password from
 * saved preferences and shows the app version, and it shifts the form up when the keyboard shrinks
 * the layout. Tapping login checks connectivity and blank fields, then LoginTask AES-encrypts a
 * JSON request, posts it as a "para=" form value to Constants.new_url and decrypts the reply on
 * the UI thread. A "0" result stores the member in preferences and MyApplication, opens the MINA
 * connection and moves to FragmentChangeActivity; any other result shows a status dialog or toast.
 * The three tasks share the request field and the dialogs and preferences editor inherited from
 * BaseActivityNew.
 */
package com.example.smartcc_119;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.custom.ResizeLayout;
import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.log.ConnectionLog;
import com.example.smartcc_119.model.MemberInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.Utils;
import com.galnovo.chat.utils.ConnectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivityNew implements View.OnClickListener {
    /**
     * Log tag built from this class and used for every Log call here.
     */
    private String TAG = ConnectionLog.makeTag(LoginActivity.class);
    private Context mContext;
    private EditText userName, pwd;
    private TextView regBtn, forgetPass, versionText;
    private Button loginBtn;
    private RelativeLayout login_usernameinput, login_pwdInput;
    private String request;
    private TextView pwd_tv;

    int i = 0;
    private ImageView login_logo_image;
    /**
     * Last status code recorded by AjaxStatueAppTask: "0" when normal, or the "1" or "2" code when
     * the client is reported deleted or frozen; it starts empty.
     */
    private String myStatue = "";
    /**
     * Raw "statue" string from the status reply, kept before it is compared.
     */
    private String statueTemp;

    private ResizeLayout keyboardRelativeLayout;

    /**
     * How far the layout has shrunk below viewHeight at the last resize; mHandler uses its
     * negative as the top margin that lifts the form.
     */
    private int viewtop;
    /**
     * Screen height minus the status bar, set in findViewById; every resize is measured against
     * it.
     */
    private int viewHeight;

    /**
     * Direction codes carried in msg.arg1 from the resize listener to mHandler.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;

    public String url;
    private MyApplication app;

    NotificationManager localNotificationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, so none remain while the login
        // screen is shown.
        localNotificationManager.cancelAll();
        Log.e(TAG, "----------LoginActivity_onCreate----------");
        mContext = this;
        super.ApplicationAddActivity(LoginActivity.this);

        // Prefills the fields with the values LoginTask saved after the last successful login;
        // userName, pwd and versionText must already be assigned when this runs.
        userName.setText(mSharedPreferences.getString("member_phone", null));
        pwd.setText(mSharedPreferences.getString("password", null));

        PackageInfo info = null;

        try {
            // Reads this package's own info so versionText can show "V" plus the version name, for
            // example "V1.2".
            info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        String curVersionName = info.versionName;
        versionText.setText("V" + curVersionName);

    }


    private void init() {
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.login);
    }

    @Override
    public void findViewById() {

        // The status bar height is taken off the full display height so viewHeight matches the
        // content area with no keyboard; a 1920-pixel display with a 60-pixel bar gives 1860.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = Utils.getStatusHeight(this);

        viewHeight = screenHeight - statusBarHeight;
        userName = (EditText) findViewById(R.id.login_usernameinput_edit);
        pwd = (EditText) findViewById(R.id.login_pwdInput_edit);
        // The login button is found by its name through resource and pkgName, while onClick still
        // matches its id against R.id.loginBtn.
        loginBtn = (Button) findViewById(resource.getIdentifier(
                "loginBtn", "id", pkgName));
        versionText = (TextView) findViewById(R.id.versionText);
        login_logo_image = (ImageView) findViewById(R.id.login_logo_image);
        login_logo_image.setVisibility(View.VISIBLE);
        keyboardRelativeLayout = (ResizeLayout) findViewById(R.id.keyboardRelativeLayout);


    }


    @Override
    public void setListener() {
        loginBtn.setOnClickListener(this);
        // Each resize gives the new and old layout heights; the direction starts as BIGGER and is
        // changed to SMALLER below when the height dropped.
        keyboardRelativeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                //一变化我们就拿到当前布局的 宽和高 和变化前的宽和高。
                int change = BIGGER;
                //记录变化的方向
                Log.e(TAG, "viewHeight===" + viewHeight);
                // With viewHeight 1860 and the keyboard leaving h at 1100, viewtop becomes 760,
                // the amount the form must move up.
                viewtop = viewHeight - h;
                // Old heights above viewHeight are capped at viewHeight before comparing; for h
                // 1100 and oldh 1860 the test is 1100 < 1860, so the change is SMALLER.
                if (h < (oldh > viewHeight ? viewHeight : oldh)) {
                    change = SMALLER;
                }
                // A message is posted only when the new height differs from viewHeight, so a
                // resize to exactly 1860 posts nothing.
                if (h != viewHeight) {
                    // Posting to mHandler applies the new layout params in a later main-thread
                    // message instead of inside the resize callback.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = change;
                    mHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Reads viewtop when the message is handled, not when it was sent: BIGGER resets the margins
     * to zero, anything else sets a top margin of -viewtop, such as -760, pulling the lower fields
     * above the keyboard.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    if (msg.arg1 == BIGGER) {
                        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.FILL_PARENT,
                                FrameLayout.LayoutParams.FILL_PARENT);
                        layoutParam.setMargins(0, 0, 0, 0);
                        keyboardRelativeLayout.setLayoutParams(layoutParam);
                    } else {
                        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.FILL_PARENT,
                                FrameLayout.LayoutParams.FILL_PARENT);
                        layoutParam.setMargins(0, -viewtop, 0, 0);
                        keyboardRelativeLayout.setLayoutParams(layoutParam);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };


    @Override
    public void onClick(View v) {

        // Serves the exit dialog's confirm and cancel buttons, wired in onKeyDown, as well as the
        // login button.
        switch (v.getId()) {
            case R.id.btnSure:
                // Confirming exit closes the dialog and finishes the activity.
                customDialog.dismiss();
                finish();
                break;
            case R.id.btnCancel:
                customDialog.cancel();
                break;

            case R.id.loginBtn:
                // 网络检测
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {

                    customDialog.showDialog("提示", "请检查网络！", "确定", "取消",
                            true);
                    // These listeners replace whatever was set on the shared dialog buttons, so
                    // here confirm opens the system wireless settings instead of finishing, and
                    // cancel only closes the dialog.
                    customDialog.getSureBtn().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                    Intent intent = new Intent(
                                            Settings.ACTION_WIRELESS_SETTINGS);
                                    startActivity(intent);

                                }
                            });
                    customDialog.getCancelBtn().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });
                } else {

                    isInternetPresent = cd.isConnectingToInternet();

                    // Both checks trim first, so input of only spaces counts as empty and stops
                    // before any request is made.
                    if (userName.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(),
                                "请输入您的手机号！", Toast.LENGTH_LONG).show();
                        return;
                    } else if (pwd.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "请输入密码！",
                                Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // The progress dialog opened here is closed by LoginTask's failure and
                        // error paths.
                        customProDialog.showProDialog("登录中...");
                        new LoginTask().execute();
                    }
                }
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into an exit confirmation; pointing both buttons at this
        // activity routes them to the btnSure and btnCancel cases of onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            customDialog.showDialog("温馨提示", "是否退出?", "确定", "取消", true);
            customDialog.getSureBtn().setOnClickListener(this);
            customDialog.getCancelBtn().setOnClickListener(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sends the login request off the UI thread and handles the decrypted reply on it; it reads
     * userName and pwd both while building the request and again when saving them.
     */
    class LoginTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            // Connectivity is checked again here, but doInBackground runs whether or not it is
            // present.
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                super.onPreExecute();
            } else {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // str starts empty, so if building, encrypting or posting throws, onPostExecute
            // receives an empty string.
            String str = "";
            try {
                // Writes the shared request field, the same field the other two tasks overwrite
                // before they post.
                request = getJSONObject();
                String para = "para="
                        + AES.encrypt(Constants.key, Constants.iv, request);
                str = Network_connection.postUrlData(Constants.new_url, para);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return str;
        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                String str = AES.decrypt(Constants.key, Constants.iv,
                        result);
                // In the reply, result "0" means success; then data holds the member JSON and
                // data2 an optional menu name, otherwise data1 holds a status code and msg a
                // message.
                JSONObject json_ = new JSONObject(str);
                String s_result = json_.getString("result");

                if ("0".equals(s_result)) {
                    String s_data = json_.getString("data");
                    Log.e(TAG, s_data);
                    // The same data string is parsed into MemberInfoModel and also saved raw under
                    // member_info.
                    MemberInfoModel memberModel = gson.fromJson(s_data,
                            MemberInfoModel.class);
                    shared_editor.putString("member_info", s_data);
                    // The trimmed phone and password are stored so onCreate can prefill them next
                    // time, and isLogin 1 marks a stored session.
                    shared_editor.putString("member_phone", userName.getText()
                            .toString().trim());
                    shared_editor.putString("password", pwd.getText().toString()
                            .trim());
                    shared_editor.putInt("isLogin", 1);
                    if (!json_.getString("data2").equals(null) && !"".equals(json_.getString("data2"))) {
                        // menu_name is written only when data2 is present and non-empty; a missing
                        // data2 throws from getString and takes the error path below.
                        shared_editor.putString("menu_name", json_.getString("data2"));
                    }
                    // commit writes the preferences synchronously before this screen is left.
                    shared_editor.commit();
                    // The member must be set first, because ConnectionMina is given the id read
                    // back through MyApplication.getMember_info().
                    MyApplication.setMember_info(memberModel);

                    ConnectionUtils.ConnectionMina(LoginActivity.this,MyApplication.getMember_info().getMember_id());
                    Jump_intent(FragmentChangeActivity.class, bundle);
                    // Finishing after starting FragmentChangeActivity removes the login screen
                    // from the back stack.
                    finish();

                } else {
                    customProDialog.dismiss();
                    // Codes "1" and "2" mean the client was deleted or frozen and "3" that the
                    // user was frozen; these dialogs cannot be cancelled, and their confirm also
                    // finishes the activity. Any other code shows the server's msg as a toast.
                    String data1 = json_.getString("data1");
                    if (data1.equals("1")) {
                        customDialog.showDialog("提示", "该客户端被删除！",
                                "确定", null, false);
                        customDialog.setCancelable(false);
                        customDialog.getSureBtn().setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                        finish();
                                    }
                                });
                    } else if (data1.equals("2")) {
                        customDialog.showDialog("提示", "该客户端被冻结！",
                                "确定", null, false);
                        customDialog.setCancelable(false);
                        customDialog.getSureBtn().setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                        finish();
                                    }
                                });
                    } else if (data1.equals("3")) {
                        customDialog.showDialog("提示", "该用户被冻结！",
                                "确定", null, false);
                        customDialog.setCancelable(false);
                        customDialog.getSureBtn().setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        customDialog.dismiss();
                                        finish();
                                    }
                                });

                    } else {
                        Toast.makeText(LoginActivity.this, json_.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                // Any failure to decrypt, parse or read a required field lands here, showing a
                // generic login-failed toast and closing the progress dialog.
                if (e != null) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "登录失败",
                            Toast.LENGTH_SHORT).show();
                }
                customProDialog.dismiss();
            }
        }
    }

    /**
     * Requests the app status for this build's user_id and records it in statueTemp and myStatue;
     * its dialogs can be cancelled, and their confirm only cancels the dialog, leaving the
     * activity open.
     */
    class AjaxStatueAppTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String str = "";
            try {
                request = getAjaxStatueAppJSONObject();
                String para = "para="
                        + AES.encrypt(Constants.key, Constants.iv, request);
                str = Network_connection.postUrlData(Constants.new_url, para);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return str;
        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                String str = AES.decrypt(Constants.key, Constants.iv,
                        result);
                JSONObject json_ = new JSONObject(str);
                String s_result = json_.getString("result");
                if ("0".equals(s_result)) {
                    String s_data = json_.getString("data");
                    JSONObject json_1 = new JSONObject(s_data);
                    statueTemp = json_1.getString("statue");
                    Log.e(TAG, s_data);
                    // Status values other than "0", "1" and "2" change neither field and show
                    // nothing.
                    if (statueTemp.equals("0")) {
                        Log.e(TAG, "正常");
                        myStatue = "0";
                    } else if (statueTemp.equals("1")) {
                        Log.e(TAG, "删除");
                        myStatue = statueTemp;
                        customDialog.showDialog("提示", "该客户端被删除！",
                                "确定", null, false);
                        customDialog.setCancelable(true);
                        customDialog.getSureBtn().setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        customDialog.cancel();
                                    }
                                });
                    } else if (statueTemp.equals("2")) {
                        Log.e(TAG, "冻结");
                        myStatue = statueTemp;
                        customDialog.showDialog("提示", "该客户端被冻结！",
                                "确定", null, false);
                        customDialog.setCancelable(true);
                        customDialog.getSureBtn().setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        customDialog.cancel();
                                    }
                                });
                    }

                } else {
                    // A non-"0" result closes the progress dialog and shows the server's msg.
                    customProDialog.dismiss();
                    Toast.makeText(LoginActivity.this, json_.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                customProDialog.dismiss();
                Toast.makeText(LoginActivity.this, "登录失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds the logged-in member to MyApplication.getUser_id() through a bindMember request;
     * sendBind reads the member id from MyApplication.getMember_info(), so a member must already
     * be set.
     */
    class BindTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                super.onPreExecute();
            } else {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String str = "";
            try {
                request = sendBind();
                String para = "para="
                        + AES.encrypt(Constants.key, Constants.iv, request);
                str = Network_connection.postUrlData(Constants.new_url, para);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return str;
        }

        protected void onPostExecute(final String result) {
            try {
                String str = AES.decrypt(Constants.key, Constants.iv,
                        result);
                JSONObject json_ = new JSONObject(str);
                String s_result = json_.getString("result");
                // Success marks isLogin and moves to FragmentChangeActivity; failure clears the
                // member from MyApplication so it is not left set after a failed bind.
                if ("0".equals(s_result)) {

                    shared_editor.putInt("isLogin", 1);
                    shared_editor.commit();
                    Jump_intent(FragmentChangeActivity.class, bundle);
                    finish();
                    customProDialog.dismiss();
                    System.out.println("BindTask=" + str);

                } else {
                    customProDialog.dismiss();
                    MyApplication.setMember_info(null);
                    Toast.makeText(LoginActivity.this, json_.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                customProDialog.dismiss();
                Toast.makeText(LoginActivity.this, "登录失败",
                        Toast.LENGTH_SHORT).show();
            }
            // The progress dialog is dismissed once more after every branch, so it is closed
            // whichever path ran.
            customProDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    @Override
    public void Jump_intent(Class<?> cla, Bundle bundle) {
        Intent intent = new Intent(LoginActivity.this, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public String getJSONObject() throws JSONException {
        JSONObject msgObject = new JSONObject();
        msgObject.put("action", "memberUserLogins");
        msgObject.put("member_login_name", userName.getText().toString()
                .trim());
        msgObject.put("member_password", pwd.getText().toString().trim());
        msgObject.put("user_id", getResources().getString(R.string.user_id));
        msgObject.put("apk_version", MyApplication.getVersion_Name());
        msgObject.put("version_code", MyApplication.getVersion_Code());
        msgObject.put("phone_type", "android");
        msgObject.put("phone_model", MyApplication.getPhone_model());
        msgObject.put("phone_system_version", MyApplication.getPhone_system_version());
        return msgObject.toString();
    }

    public String sendBind() throws JSONException {
        JSONObject msgObject = new JSONObject();
        msgObject.put("action", "bindMember");
        msgObject.put("member_id", MyApplication.getMember_info()
                .getMember_id());
        msgObject.put("baidu_key", MyApplication.getUser_id());
        // device_type is sent as the fixed string "0", and the finished JSON is printed to
        // standard output before it is returned.
        msgObject.put("device_type", "0");
        System.out.println("user_info=" + msgObject.toString());
        return msgObject.toString();
    }

    /**
     * Builds the ajaxStatueApp request, which carries only the action and the user_id string
     * resource.
     */
    public String getAjaxStatueAppJSONObject() throws JSONException {
        JSONObject msgObject = new JSONObject();
        msgObject.put("action", "ajaxStatueApp");
        msgObject.put("user_id", getResources().getString(R.string.user_id));
        return msgObject.toString();
    }

    //隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN and only when some view has focus, using that view's window
        // token; returning true reports every touch that reaches the activity as consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return true;
    }
}
