/*
 * Shows the signed-in member's personal center inside a sliding-menu screen. onCreateView inflates
 * the layout, and init reads the member from MyApplication, loads the avatar through FinalBitmap,
 * and wires the title button, exit button and six rows to this fragment's one onClick. onClick
 * routes by view id, either starting another activity through Jump_intent or showing a confirm
 * dialog whose buttons are pointed back at onClick, so the btnSure and btnCancel cases handle the
 * reply. Logging out commits isLogin as 0, closes the Mina connection and replaces the host
 * activity with LoginActivity. UnBindMemberTask posts the AES-encrypted request from getJSONObject
 * and then runs the same logout steps.
 */
package com.example.smartcc_119.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartcc_119.AboutActivity;
import com.example.smartcc_119.ChangePasswordActivity;
import com.example.smartcc_119.CollectionActvity;
import com.example.smartcc_119.LoginActivity;
import com.example.smartcc_119.MicroWebActivity;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.MyErWeiMaActivityNewest;
import com.example.smartcc_119.PersonalCenterSetActivity;
import com.example.smartcc_119.PersonalInfoActivity;
import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.MemberInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.galnovo.chat.utils.ConnectionUtils;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint flags fragments with non-default constructors because the system recreates fragments
 * through the no-argument one; the warning is silenced here for the two-argument constructor.
 */
@SuppressLint("ValidFragment")
public class PersonalCenterActiviy extends FragmentBase
        implements
        View.OnClickListener {
    private LinearLayout relativeLayout;
    private Button leftBtn, rightBtn, exit_btn;
    private ImageView iv_head_pic;
    private RelativeLayout tv_person_info, tv_er_wei_ma, tv_my_collection,
            tv_wei_guan_wang, tv_set_activity,tv_my_setting;
    private TextView title_tv;
    private TextView tv_name;
    /**
     * Static, so every instance shares the member read most recently by init or onResume.
     */
    public static MemberInfoModel model;
    FinalBitmap fb;

    /**
     * Static and set by both newInstance and the two-argument constructor, so every instance
     * toggles whichever menu was passed last.
     */
    private static SlidingMenu slidingMenu;
    /**
     * Stays -1 until onCreate replaces it with the argument value or 6.
     */
    private int mNum = -1;

    public PersonalCenterActiviy() {
    }

    /**
     * setRetainInstance(true) keeps this object across configuration changes, so the values set
     * here survive a rotation instead of being lost with a fresh instance.
     */
    public PersonalCenterActiviy(int num, SlidingMenu slidingmenu) {
        mNum = num;
        slidingMenu = slidingmenu;
        setRetainInstance(true);
    }

    /**
     * Passes num through the arguments bundle, which survives recreation, while the menu goes into
     * the static field instead.
     */
    public static PersonalCenterActiviy newInstance(int num,
            SlidingMenu menu) {
        PersonalCenterActiviy f = new PersonalCenterActiviy();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("mNewsActivity", num);
        slidingMenu = menu;
        f.setArguments(args);
        System.out.println("newInstance");
        return f;
    }

    @Override
    public void onResume() {
        // Re-reads the member each time the fragment becomes visible, so the avatar matches
        // whatever MyApplication holds now; fb is already set because onCreateView, which calls
        // init, runs before onResume.
        model = MyApplication.getMember_info();
        if (model.getMember_icon() != null && !"".equals(model.getMember_icon())) {
            fb.display(iv_head_pic, model.getMember_icon());
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as after the two-argument constructor, mNum becomes 6; with arguments
        // but no "mNewsActivity" key, getInt returns its default 0.
        mNum = getArguments() != null ? getArguments().getInt("mNewsActivity")
                : 6;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores mNum under "mPersonalCenter"; onCreate reads mNum from the arguments, not from
        // this saved state.
        outState.putInt("mPersonalCenter", mNum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; init must run after this assignment because all its
        // findViewById calls search this root.
        relativeLayout = (LinearLayout) inflater.inflate(R.layout.person_center, null);

        init();
        return relativeLayout;
    }

    public void init() {
        model = MyApplication.getMember_info();
        // The loading and failure images are both the default avatar, so a slow or broken icon URL
        // shows the placeholder rather than an empty view.
        fb = FinalBitmap.create(getActivity());
        fb.configLoadingImage(R.drawable.left_menu_userimg);
        fb.configLoadfailImage(R.drawable.left_menu_userimg);

        iv_head_pic = (ImageView) relativeLayout.findViewById(R.id.iv_head_pic);
        tv_name = (TextView) relativeLayout.findViewById(R.id.tv_name_title);
        // A null or empty icon skips the load, leaving whatever image the layout gives
        // iv_head_pic.
        if (model.getMember_icon() != null && !"".equals(model.getMember_icon())) {
            fb.display(iv_head_pic, model.getMember_icon());
        }
        tv_name.setText(model.getMember_name());

        leftBtn = (Button) relativeLayout.findViewById(R.id.title_left_btn);
        leftBtn.setBackgroundResource(R.drawable.navi_fragment);
        leftBtn.setOnClickListener(this);
        rightBtn = (Button) relativeLayout.findViewById(R.id.title_right_btn);
        // This screen has no right title action.
        rightBtn.setVisibility(View.GONE);
        title_tv = (TextView) relativeLayout.findViewById(R.id.title_textview);
        title_tv.setText(R.string.menu_person_center);

        tv_person_info = (RelativeLayout) relativeLayout.findViewById(R.id.tv_person_info);
        tv_er_wei_ma = (RelativeLayout) relativeLayout.findViewById(R.id.tv_er_wei_ma);
        tv_my_collection = (RelativeLayout) relativeLayout.findViewById(R.id.tv_my_collection);
        tv_wei_guan_wang = (RelativeLayout) relativeLayout.findViewById(R.id.tv_wei_guan_wang);
        tv_set_activity = (RelativeLayout) relativeLayout.findViewById(R.id.tv_set_activity);
        tv_my_setting = (RelativeLayout) relativeLayout.findViewById(R.id.tv_my_setting);

        exit_btn = (Button) relativeLayout.findViewById(R.id.exit_button);

        leftBtn.setOnClickListener(this);
        exit_btn.setOnClickListener(this);
        tv_person_info.setOnClickListener(this);

        tv_er_wei_ma.setOnClickListener(this);
        tv_my_collection.setOnClickListener(this);
        tv_wei_guan_wang.setOnClickListener(this);
        tv_set_activity.setOnClickListener(this);
        tv_my_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_info_center:
            Jump_intent(AboutActivity.class, bundle);
            break;
        case R.id.tv_pwd_manager:
            Jump_intent(ChangePasswordActivity.class, bundle);
            break;
        case R.id.tv_clean_cache:
            // Points both cache-dialog buttons back to this listener, so their clicks return here
            // and are dispatched by their ids.
            cacheDialog.showDialog("提示", "是否清除缓存文件?", "确定", "取消", true);
            cacheDialog.getSureBtn().setOnClickListener(this);
            cacheDialog.getCancelBtn().setOnClickListener(this);
            break;
        case R.id.cache_btnCancel:
            cacheDialog.cancel();
            break;
        case R.id.title_left_btn:
            // Opens or closes the menu held in the static slidingMenu field.
            slidingMenu.toggle();
            break;
        case R.id.btnSure:

            // Order matters: the chat connection is closed and isLogin is committed as 0 before
            // LoginActivity starts, so the next launch treats the user as logged out; finish then
            // removes the host activity from the back stack.
            ConnectionUtils.QuitConnectionMina(getActivity());
            customDialog.dismiss();
            isInternetPresent = cd.isConnectingToInternet();
            shared_editor.putInt("isLogin", 0);
            shared_editor.commit();
            getActivity().startActivity(
                    new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();

            break;
        case R.id.btnCancel:
            customDialog.cancel();
            break;
        case R.id.tv_person_info:
            Jump_intent(PersonalInfoActivity.class, bundle);
            break;
        case R.id.tv_er_wei_ma:
            Jump_intent(MyErWeiMaActivityNewest.class, bundle);
            break;
        case R.id.tv_my_collection:
            Intent i = new Intent(getActivity(), CollectionActvity.class);
            startActivity(i);
            break;
        case R.id.tv_wei_guan_wang:
            // "".equals runs first, so null gets past it ("".equals(null) is false) and the null
            // check then catches it: null or "" shows the notice dialog, while any other URL opens
            // MicroWebActivity.
            if (!"".equals(MyApplication.getMember_info().getMini_url()) && 
                    MyApplication.getMember_info().getMini_url() != null) {
                Bundle b = new Bundle();
                b.putString("member_mini_name", "个人微网页");
                b.putString("member_mini_url", MyApplication.getMember_info()
                        .getMini_url());
                Jump_intent(MicroWebActivity.class, b);
            } else {
                
                // This local dialog shadows the customDialog field, so its sure button dismisses
                // only this notice and never reaches the logout case.
                final CustomDialog customDialog = new CustomDialog(mContext, mContext.getResources().getIdentifier(
                            "MyDialog", "style", mContext.getPackageName()));
                
                // Passes null for the cancel label; setCancelable(true) below also lets the back
                // key close it.
                customDialog.showDialog("提示", "您暂时没有设置个人微官网，如果您已经设置过请退出当前账号，重新登录！", "确定", null, false);
                customDialog.setCancelable(true);
                customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
            }
            break;
        case R.id.tv_set_activity:
            Bundle bd = new Bundle();
            bd.putString("member_mini_name", "发起活动");
            // Unlike the micro-site case, the activity URL is passed without a null or empty
            // check.
            bd.putString("member_mini_url", MyApplication.getMember_info()
                    .getActivity_url());
            Jump_intent(MicroWebActivity.class, bd);
            break;
        case R.id.tv_my_setting:
        	Class<?> c = PersonalCenterSetActivity.class;
        	Bundle b = new Bundle();
            // An empty, non-null bundle, so Jump_intent adds no extras.
            Jump_intent(c, b);
            break;
        case R.id.exit_button:
            // Shows the logout confirmation; routing both buttons here makes btnSure perform the
            // logout and btnCancel close the dialog.
            customDialog.showDialog("提示", "退出后不会删除任何历史数据，下次登录依然可以使用本账号", "确定", "取消", true);
            customDialog.getSureBtn().setOnClickListener(this);
            customDialog.getCancelBtn().setOnClickListener(this);
            break;
        default:
            break;
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        String member_id = MyApplication.getMember_info().getMember_id();
        String user_id = MyApplication.getUser_id();
        JSONObject msgObject = new JSONObject();
        msgObject.put("action", "unBindMember");
        msgObject.put("member_id", member_id);
        msgObject.put("baidu_key", user_id);
        msgObject.put("device_type", "0");
        return msgObject.toString();
    }

    private void Jump_intent(Class<?> cla, Bundle bundle) {
        // Uses mContext rather than getActivity(); a null bundle starts the activity with no
        // extras.
        Intent intent = new Intent(mContext, cla);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Logs out through the server in three steps: setup on the UI thread, an encrypted POST off
     * the main thread, then the logout steps back on the UI thread.
     */
    class UnBindMemberTask extends AsyncTask<String, String, String> {
        String request;

        @Override
        protected void onPreExecute() {
            // Refreshes the connectivity flag on the UI thread before doInBackground reads it.
            isInternetPresent = cd.isConnectingToInternet();
            customProDialog.showProDialog("退出中...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when offline, or when building, encrypting or posting throws, so
            // onPostExecute receives "" in those cases.
            String result = "";
            try {
                request = getJSONObject();
                if (isInternetPresent == true) {
                    // The request body is a single form field, para, holding the JSON encrypted
                    // with AES using the key and IV from Constants.
                    String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
                    result = Network_connection.postUrlData(
                            Constants.new_url, para); // 在doInBackgroud中就去开启异步请求
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Server replies are AES-encrypted with the same key and IV, and the JSON inside
                // carries a result code.
                String decrypted = AES.decrypt(Constants.key, Constants.iv, result);
                JSONObject obj = new JSONObject(decrypted);
                String s_result = obj.getString("result");
                // Code "0" also clears the stored member: MyApplication gets an empty
                // MemberInfoModel and member_info is saved as ""; any other code keeps member_info
                // but still logs out.
                if ("0".equals(s_result)) {
                    MyApplication.setMember_info(new MemberInfoModel());
                    shared_editor.putString("member_info", "");
                    shared_editor.putInt("isLogin", 0);
                    shared_editor.commit();
                    ConnectionUtils.QuitConnectionMina(getActivity());
                    getActivity().startActivity(
                            new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    shared_editor.putInt("isLogin", 0);
                    shared_editor.commit();
                    getActivity().startActivity(
                            new Intent(getActivity(), LoginActivity.class));
                    ConnectionUtils.QuitConnectionMina(getActivity());
                    getActivity().finish();
                }
            } catch (Exception e) {
                // If decrypting, parsing or reading the result key throws, no navigation happens:
                // the progress dialog closes and the user stays on this screen.
                e.printStackTrace();
                customProDialog.dismiss();
            }
            // Runs on success too, so on the exception path dismiss is called twice.
            customProDialog.dismiss();
            super.onPostExecute(result);
        }
    }

}
