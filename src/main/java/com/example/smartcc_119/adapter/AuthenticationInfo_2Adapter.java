/*
 * Shows friend-verification notifications in a list and lets the user approve one or open the
 * applicant's profile. Each NotificationEntity carries a JSON string in NotificationExtended, and
 * getView parses it for display. A tap records the row in selector_position, and the button in
 * selector_button, then posts a message to handler, which does the work on its looper. Message 0
 * stores is_friend as "1" and starts changeCardDataTask, which snapshots the selection, posts an
 * encrypted doApplyFriend request and reports back with message 1 on success or 2 on failure,
 * carrying the row index in arg1. Message 3 opens ApplicantInfoActivity.
 */
package com.example.smartcc_119.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.ApplicantInfoActivity;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.RoundAngleImageView;
import com.example.smartcc_119.db.AuthenticationInfoDBHelper;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationInfo_2Adapter extends DVAdapter {
    protected static final String TAG = "AuthenticationInfoAdapter";
    /**
     * Rows shown by the list; it may be null, in which case getCount reports 0. setInfo and
     * addInfo replace or grow it, and handler case 1 writes updated JSON back into its entries.
     */
    private List<NotificationEntity> feedDatas;
    private Context context;
    /**
     * Index of the last tapped row, written by both click listeners and read by handler cases 0
     * and 3 and by changeCardDataTask.onPreExecute; every later tap overwrites it.
     */
    private int selector_position=0;
    /**
     * Verify button of the last tapped row, picked up by changeCardDataTask so it can be greyed
     * out when the request succeeds.
     */
    private Button selector_button;
    // 数据库 表model
    private AuthenticationInfoDBHelper authenticationInfoDBHelper;

    public AuthenticationInfo_2Adapter(Context c, FinalBitmap fb, List<NotificationEntity> infos) {
        super(c, fb);
        this.context = c;
        this.feedDatas = infos;
        authenticationInfoDBHelper = new AuthenticationInfoDBHelper(context);
    }

    /**
     * Position 0 throws away the current list and starts a new one holding only info; any other
     * position inserts into the existing list, so it must lie within 0..size or List.add throws
     * IndexOutOfBoundsException. No refresh is triggered here.
     */
    public void setInfo(int position, NotificationEntity info) {
        if (position == 0) {
            this.feedDatas = new ArrayList();
            feedDatas.add(info);
        } else {
            this.feedDatas.add(position, info);
        }
    }

    /**
     * Position 0 replaces the list with a fresh one filled from infos in order; otherwise infos
     * are inserted as a block starting at position, e.g. position 5 with three items puts them at
     * 5, 6 and 7 and shifts the old items from index 5 on by three.
     */
    public void addInfo(int position, List<NotificationEntity> infos) {
        if (position == 0) {
            this.feedDatas = new ArrayList();
            final int size = infos.size();
            for (int i = 0; i < size; i++)
                this.feedDatas.add(position + i, infos.get(i));
        } else {
            final int size = infos.size();
            for (int i = 0; i < size; i++)
                this.feedDatas.add(position + i, infos.get(i));
        }
    }

    @Override
    public int getCount() {
        return feedDatas == null ? 0 : feedDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return feedDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is kept in the shared field holder and, when the list recycles convertView,
        // is taken back from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.authentication_info_list_item, null);
            holder.authentication_info_ImageView = (RoundAngleImageView) convertView
                    .findViewById(R.id.authentication_info_ImageView);
            holder.send_info_name_textView = (TextView) convertView
                    .findViewById(R.id.send_info_name_textView);
            holder.authentication_info_textView = (TextView) convertView
                    .findViewById(R.id.authentication_info_textView);
            holder.through_verification_but = (Button) convertView
                    .findViewById(R.id.through_verification_but);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.student_list_groups = (TextView) convertView
                    .findViewById(R.id.student_list_groups);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String member_icon = null;
        String NotificationExtended="";
        String member_name = null;
        String feed_content = null;
        String is_friend = null;
        String group_name = null;
        NotificationExtended=feedDatas.get(position).NotificationExtended;
        System.out.println("-----------NotificationExtended--------------"+NotificationExtended+"-----------ID--------------"+feedDatas.get(position).Id);
        // getString throws on the first missing key, so every value read after it stays null; e.g.
        // a payload without is_friend leaves is_friend and group_name null, which gives an enabled
        // green button and a hidden group label. member_id, feed_id and fp_id are read and
        // discarded, so a payload lacking them also ends the parse early.
        try {
            JSONObject ToInfoJo = new JSONObject(NotificationExtended);
            member_icon = ToInfoJo.getString("member_icon");
            member_name = ToInfoJo.getString("member_name");
            ToInfoJo.getString("member_id");
            feed_content = ToInfoJo.getString("feed_content");
            is_friend = ToInfoJo.getString("is_friend");
            group_name = ToInfoJo.getString("group_name");
            ToInfoJo.getString("feed_id");
            ToInfoJo.getString("fp_id");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        fb.display(holder.authentication_info_ImageView, member_icon);
        holder.send_info_name_textView.setText(member_name);
        holder.authentication_info_textView.setText(feed_content);
        // Only the string "1" counts as already verified; any other value, including null, leaves
        // the button green and enabled.
        if ("1".equals(is_friend)) {
            holder.through_verification_but.setText("已验证");
            holder.through_verification_but.setBackgroundResource(R.drawable.btn_gray_selector);
            holder.through_verification_but.setEnabled(false);
        } else {
            holder.through_verification_but.setBackgroundResource(R.drawable.btn_green_selector);
            holder.through_verification_but.setEnabled(true);
        }
        // A null or empty group_name hides both the group icon and its label.
        if (!"".equals(group_name) && group_name != null) {
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.student_list_groups.setVisibility(View.VISIBLE);
            holder.student_list_groups.setText(group_name);
        } else {
            holder.imageView1.setVisibility(View.GONE);
            holder.student_list_groups.setVisibility(View.GONE);
        }
        final int tempPosition = position;
        holder.through_verification_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the row and the tapped button, then hands the work to handler message 0
                // instead of doing it inside the click.
                selector_position =tempPosition;
                selector_button = (Button) view;
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        });

        holder.authentication_info_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the row index is recorded; message 3 opens the applicant profile for that
                // row.
                selector_position =tempPosition;
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    /**
     * Sends the approval for one row off the UI thread and reports the outcome to handler;
     * execute() must be called only after selector_position and selector_button are set for the
     * intended row.
     */
    class changeCardDataTask extends AsyncTask<String, String, String> {
        private int id;
        private Button button;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copies the selection now, so taps made while the request is running do not change
            // which row or button this task updates.
            id = selector_position;
            button = selector_button;
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if parsing, encryption or the network call fails; onPostExecute treats
            // any exception while decrypting or parsing the result as a failure.
            String result = "";
            try {

                JSONObject ToInfoJo = new JSONObject(feedDatas.get(id).NotificationExtended);
                String feed_id = ToInfoJo.getString("feed_id");
                String fp_id = ToInfoJo.getString("fp_id");
                JSONObject msgObject = new JSONObject();
                // apply_status "1" marks this request as an approval; feed_id and fp_id come from
                // the row's payload and user_id from the signed-in member.
                msgObject.put("action", "doApplyFriend");       // 操作指令
                msgObject.put("feed_id", feed_id);
                msgObject.put("apply_status", "1");
                msgObject.put("fp_id", fp_id);
                msgObject.put("apply_word", "");
                msgObject.put("user_id", MyApplication.getMember_info().getUser_id());

                Log.e(TAG, msgObject.toString());
                // The JSON request is AES-encrypted with Constants.key and Constants.iv and posted
                // as the form field para to Constants.new_url.
                String request = msgObject.toString();
                // 加密后发送
                String postData = "para="
                        + AES.encrypt(Constants.key, Constants.iv, request);
                try {
                    result = Network_connection.postUrlData(Constants.new_url, postData);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                // The response is decrypted with the same key and iv; a result field of "0" means
                // success and any other value means rejection.
                String str = AES.decrypt(Constants.key, Constants.iv, result);
                Log.e("str", str);
                String s_result = new JSONObject(str).getString("result");
                if ("0".equals(s_result)) {
                    Message message = new Message();
                    message.what = 1;
                    // arg1 carries the row index, so the handler updates the right entry even if
                    // selector_position has changed since the tap.
                    message.arg1 = id;
                    handler.sendMessage(message);

                    // The snapshotted button is greyed out at once; message 1 updates the stored
                    // data and refreshes the list afterwards on the handler's looper.
                    button.setText("已验证");
                    button.setBackgroundResource(R.drawable.btn_gray_selector);
                    button.setEnabled(false);
                } else {

                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = id;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an empty or undecryptable response, is reported the same
                // way as a rejected request.
                Message message = new Message();
                message.what = 2;
                message.arg1 = id;
                handler.sendMessage(message);
            }
            super.onPostExecute(result);
        }
    }

    static class ViewHolder {
        RoundAngleImageView authentication_info_ImageView;
        TextView send_info_name_textView;
        TextView authentication_info_textView;
        TextView student_list_groups;
        Button through_verification_but;
        ImageView imageView1;
    }
    /**
     * Holder of the row most recently bound in getView; it is shared across calls, so it is only
     * valid within a single getView.
     */
    ViewHolder holder = null;
    /**
     * Created without a looper argument, so messages run on the looper of the thread that
     * constructed the adapter; all list and UI changes made by the clicks and the task happen
     * here.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                // Writes the payload back through ChatUtils.updateNotificationExtended with
                // is_friend set to "1", keyed by the row's NotificationAction and Id, but leaves
                // the in-memory entry unchanged. The request task starts even if the payload fails
                // to parse.
                case 0://点击验证按钮
                    try {
                        JSONObject ToInfoJo = new JSONObject(feedDatas.get(selector_position).NotificationExtended);
                        String member_icon = ToInfoJo.getString("member_icon");
                        String member_name = ToInfoJo.getString("member_name");
                        String member_id = ToInfoJo.getString("member_id");
                        String feed_content = ToInfoJo.getString("feed_content");
                        ToInfoJo.getString("is_friend");
                        String group_name = ToInfoJo.getString("group_name");
                        String feed_id = ToInfoJo.getString("feed_id");
                        String fp_id = ToInfoJo.getString("fp_id");

                        JSONObject InfoJo = new JSONObject();
                        InfoJo.put("member_icon", member_icon);
                        InfoJo.put("member_name", member_name);
                        InfoJo.put("member_id", member_id);
                        InfoJo.put("feed_content", feed_content);
                        InfoJo.put("is_friend", "1");
                        InfoJo.put("group_name", group_name);
                        InfoJo.put("feed_id", feed_id);
                        InfoJo.put("fp_id", fp_id);
                        ChatUtils.updateNotificationExtended(feedDatas.get(selector_position).NotificationAction, feedDatas.get(selector_position).Id, InfoJo.toString(), context);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    new changeCardDataTask().execute();

                    break;
                // Repeats the stored update with is_friend "1" and also replaces the in-memory
                // NotificationExtended, so the refreshed row renders as verified.
                case 1://成功
                    try {
                        JSONObject ToInfoJo = new JSONObject(feedDatas.get(msg.arg1).NotificationExtended);
                        String member_icon = ToInfoJo.getString("member_icon");
                        String member_name = ToInfoJo.getString("member_name");
                        String member_id = ToInfoJo.getString("member_id");
                        String feed_content = ToInfoJo.getString("feed_content");
                        ToInfoJo.getString("is_friend");
                        String group_name = ToInfoJo.getString("group_name");
                        String feed_id = ToInfoJo.getString("feed_id");
                        String fp_id = ToInfoJo.getString("fp_id");

                        JSONObject InfoJo = new JSONObject();
                        InfoJo.put("member_icon", member_icon);
                        InfoJo.put("member_name", member_name);
                        InfoJo.put("member_id", member_id);
                        InfoJo.put("feed_content", feed_content);
                        InfoJo.put("is_friend", "1");
                        InfoJo.put("group_name", group_name);
                        InfoJo.put("feed_id", feed_id);
                        InfoJo.put("fp_id", fp_id);
                        ChatUtils.updateNotificationExtended(feedDatas.get(msg.arg1).NotificationAction, feedDatas.get(msg.arg1).Id, InfoJo.toString(), context);
                        feedDatas.get(msg.arg1).NotificationExtended = InfoJo.toString();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AuthenticationInfo_2Adapter.this.notifyDataSetChanged();
                    Toast.makeText(AuthenticationInfo_2Adapter.this.context, "成功", Toast.LENGTH_LONG).show();
                    break;


                // Writes is_friend "0" back to storage; the in-memory entry still holds its value
                // from before the tap, so the refresh shows the row as unverified.
                case 2://失败

                    try {
                        JSONObject ToInfoJo = new JSONObject(feedDatas.get(msg.arg1).NotificationExtended);
                        String member_icon = ToInfoJo.getString("member_icon");
                        String member_name = ToInfoJo.getString("member_name");
                        String member_id = ToInfoJo.getString("member_id");
                        String feed_content = ToInfoJo.getString("feed_content");
                        ToInfoJo.getString("is_friend");
                        String group_name = ToInfoJo.getString("group_name");
                        String feed_id = ToInfoJo.getString("feed_id");
                        String fp_id = ToInfoJo.getString("fp_id");

                        JSONObject InfoJo = new JSONObject();
                        InfoJo.put("member_icon", member_icon);
                        InfoJo.put("member_name", member_name);
                        InfoJo.put("member_id", member_id);
                        InfoJo.put("feed_content", feed_content);
                        InfoJo.put("is_friend", "0");
                        InfoJo.put("group_name", group_name);
                        InfoJo.put("feed_id", feed_id);
                        InfoJo.put("fp_id", fp_id);
                        ChatUtils.updateNotificationExtended(feedDatas.get(msg.arg1).NotificationAction, feedDatas.get(msg.arg1).Id, InfoJo.toString(), context);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AuthenticationInfo_2Adapter.this.notifyDataSetChanged();
                    Toast.makeText(AuthenticationInfo_2Adapter.this.context, "验证失败", Toast.LENGTH_LONG).show();
                    break;


                // Passes member_id as send_id, along with is_friend and fp_id, to
                // ApplicantInfoActivity; if the parse fails, the values not yet read go into the
                // bundle as null.
                case 3://跳转
                    String member_id2 = null;
                    String is_friend2 = null;
                    String fp_id2 = null;

                    try {
                        JSONObject ToInfoJo = new JSONObject(feedDatas.get(selector_position).NotificationExtended);
                        member_id2 = ToInfoJo.getString("member_id");
                        is_friend2 = ToInfoJo.getString("is_friend");
                        fp_id2 = ToInfoJo.getString("fp_id");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    Intent intent = new Intent(context, ApplicantInfoActivity.class);
                    Bundle pData = new Bundle();
                    pData.putString("is_friend", is_friend2);
                    pData.putString("send_id", member_id2);
                    pData.putString("fp_id", fp_id2);
                    intent.putExtras(pData);
                    context.startActivity(intent);
                    break;


            }
            super.handleMessage(msg);
        }
    };
}
