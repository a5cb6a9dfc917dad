/*
 * Binds a list of Conracters records to student_list_item rows, each showing name, company, job,
 * avatar, an optional group name and a button bar that can be expanded or collapsed. getView
 * stores each row's values as view tags, and the click listeners read them back later. The add
 * button leads to ChangeCard, whose send button starts SendDataTask to submit an encrypted
 * changeCard request. The chat button goes through chat to open PersonalMessageActivity_2. The
 * dial and save-contact buttons first check the is_show flag; save-contact also looks up the phone
 * number before AddContact writes a new contact.
 */
package com.example.smartcc_119.adapter;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.PersonalMessageActivity_2;
import com.example.smartcc_119.R;
import com.example.smartcc_119.custom.CommentDialog;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.custom.CustomProDialog;
import com.example.smartcc_119.db.ExecSql;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.Conracters;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.galnovo.chat.utils.ChatUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片列表适配器
 */
public class StudentListAdapter extends DVAdapter {
    /**
     * Rows backing the adapter. The caller's list object is kept as is, so addNewsItem appends to
     * the same list the caller holds.
     */
    private List<Conracters> list;
    /**
     * Per-position flags that init seeds to false for each index present at construction; rows
     * appended later by addNewsItem get no entry.
     */
    private Map<Integer, Boolean> map;
    private Context c;
    /**
     * When true, each row shows its group name bar; otherwise the bar is GONE.
     */
    private boolean isShowGroups = false;

    public StudentListAdapter(Context c, FinalBitmap fb, List<Conracters> list, boolean isShowGroups) {
        super(c, fb);
        this.list = list;
        this.c = c;
        map = new HashMap<Integer, Boolean>();
        this.isShowGroups = isShowGroups;
        // Must run after list is assigned because it iterates it; a null list throws here,
        // although getCount treats null as empty.
        init();
    }

    private void init() {
        for (int i = 0; i < list.size(); i++) {
            map.put(i, false);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Only appends. Nothing here calls notifyDataSetChanged, so the caller must refresh the view
     * to show the new row.
     */
    public void addNewsItem(Conracters newItem) {
        list.add(newItem);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A fresh row is inflated on each call and the incoming convertView is replaced, so
            // the holder built below serves only this call.
            convertView = View.inflate(c, R.layout.student_list_item, null);

            ViewHoledr holedr = new ViewHoledr();

            holedr.iText1 = (TextView) convertView.findViewById(R.id.student_list_item_name);
            holedr.iText2 = (TextView) convertView.findViewById(R.id.student_list_item_company);
            holedr.iText3 = (TextView) convertView.findViewById(R.id.student_list_item_title);
            holedr.iv = (ImageView) convertView.findViewById(R.id.student_list_item_imageView);
            holedr.iv2 = (ImageView) convertView.findViewById(R.id.conracter_ico_call_imageView);
            holedr.btn_lin = (LinearLayout) convertView.findViewById(R.id.btn_lin);
            holedr.callSmsBtn = (Button) convertView.findViewById(R.id.syudent_info_activity_callSMS);
            holedr.sendBbottomBtn = (Button) convertView.findViewById(R.id.syudent_info_activity_sendBtn_bottom);
            holedr.callPhoneBtn = (Button) convertView.findViewById(R.id.syudent_info_activity_callPhone);
            holedr.callPhoneBookBtn = (Button) convertView.findViewById(R.id.syudent_info_activity_phoneBook);
            holedr.mobileTextView = (TextView) convertView.findViewById(R.id.conracter_ico_mobile_textView);
            holedr.mobileImageView = (ImageView) convertView.findViewById(R.id.conracter_ico_mobile_imageView);
            holedr.groups_lin = (LinearLayout) convertView.findViewById(R.id.student_list_groups_lin);
            holedr.groups_tv = (TextView) convertView.findViewById(R.id.student_list_groups);
            convertView.setTag(holedr);

            // The member whose data fills this row and whom every listener below acts on.
            final Conracters siyuanQueItem = list.get(position);

            // Name, member id and group id are also kept as tags on the three text views, where
            // code holding the row views can read them back.
            holedr.iText1.setText(siyuanQueItem.getMember_name());
            holedr.iText1.setTag(siyuanQueItem.getMember_name());
            holedr.iText2.setText(siyuanQueItem.getMember_company());
            holedr.iText2.setTag(siyuanQueItem.getMember_id());
            holedr.iText3.setText(siyuanQueItem.getMember_job());
            holedr.iText3.setTag(siyuanQueItem.getGroup_id());
            // A null or empty icon still goes to fb.display, with an empty string, so the image
            // view is always passed to the loader.
            if (siyuanQueItem.getMember_icon() != null && !"".equals(siyuanQueItem.getMember_icon())) {
                fb.display(holedr.iv, siyuanQueItem.getMember_icon());
            } else {
                fb.display(holedr.iv, "");
            }
            holedr.iv.setTag(siyuanQueItem.getMember_phone());
            // 显示分组
            if (isShowGroups) {
                holedr.groups_lin.setVisibility(View.VISIBLE);
                holedr.groups_tv.setText(siyuanQueItem.getGroup_name());
            } else
                holedr.groups_lin.setVisibility(View.GONE);

            holedr.iv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!map.get(position))
                        map.put(position, true);
                    else
                        map.put(position, false);
                    notifyDataSetChanged();
                }
            });

            // Toggles the row's button bar between GONE and VISIBLE and swaps the arrow drawable
            // to match; MyOnClickListener supplies the bar and arrow through its fields.
            holedr.iv2.setOnClickListener(new MyOnClickListener(holedr.btn_lin, holedr.iv2) {
                @Override
                public void onClick(View view) {
                    if (myLinearLayout.getVisibility() == View.GONE) {
                        myLinearLayout.setVisibility(View.VISIBLE);
                        myImageView.setImageResource(R.drawable.list_arrow_close);
                    } else {
                        myLinearLayout.setVisibility(View.GONE);
                        myImageView.setImageResource(R.drawable.list_arrow_open);
                    }

                }
            });
            // is_friend is stored on the button so the handler reads it from the clicked view; the
            // handler casts it to String, so a null is_friend would throw there.
            holedr.callSmsBtn.setTag(siyuanQueItem.getIs_friend());
            // 改名片
            holedr.callSmsBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // If the row is the logged-in member, a one-button dialog says you cannot add
                    // yourself, and its confirm button only dismisses it.
                    if (MyApplication.getMember_info().getMember_id().equals(siyuanQueItem.getMember_id())) {
                        final CustomDialog customDialog = new CustomDialog(c,
                                c.getResources().getIdentifier("MyDialog", "style", c.getPackageName()));
                        customDialog.showDialog("提示", "自己不能添加自己为好友！", "确定", null, false);
                        customDialog.setCancelable(true);
                        customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });
                    } else
                    // 判断是否是好朋友
                    if (((String) view.getTag()).equals("0")) {
                        // Tag "0" means not yet friends, so the verification dialog opens; any
                        // other value falls to the already-friends dialog below.
                        Activity currentActivity = (Activity) view.getContext();
                        ChangeCard(currentActivity, siyuanQueItem.getMember_id());
                    } else {
                        final CustomDialog customDialog = new CustomDialog(c,
                                c.getResources().getIdentifier("MyDialog", "style", c.getPackageName()));
                        customDialog.showDialog("提示", "已经是好友，请不要重复填加！", "确定", null, false);
                        customDialog.setCancelable(true);
                        customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });
                    }
                }
            });

            holedr.sendBbottomBtn.setTag(siyuanQueItem.getIs_friend());
            // 聊天
            holedr.sendBbottomBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The member id is passed as chat's last argument, and chat sends it as the
                    // chat target id.
                    Activity currentActivity = (Activity) view.getContext();
                    chat(currentActivity, siyuanQueItem.getMember_name(), siyuanQueItem.getMember_icon(), siyuanQueItem.getMember_id());
                }
            });

            // The dial and save-contact handlers act only when is_show is exactly "1"; any other
            // value shows a no-permission dialog.
            holedr.callPhoneBtn.setTag(siyuanQueItem.getIs_show());
            // 拨打电话
            holedr.callPhoneBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // is_show
                    if (!((String) view.getTag()).equals("1")) {
                        final CustomDialog customDialog = new CustomDialog(c,
                                c.getResources().getIdentifier("MyDialog", "style", c.getPackageName()));
                        customDialog.showDialog("提示", "您暂时没有权限，不能操作此功能！", "确定", null, false);
                        customDialog.setCancelable(true);
                        customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });
                    } else {
                        Activity currentActivity = (Activity) view.getContext();
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + siyuanQueItem.getMember_phone()));
                        currentActivity.startActivity(intent);
                    }
                }
            });

            holedr.callPhoneBookBtn.setTag(siyuanQueItem.getIs_show());
            // 保存为联系人
            holedr.callPhoneBookBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // Stays null unless the contacts lookup below finds a match.
                        String phoneNumber = null;
                        if (!((String) view.getTag()).equals("1")) {

                            final CustomDialog customDialog = new CustomDialog(c,
                                    c.getResources().getIdentifier("MyDialog", "style", c.getPackageName()));
                            customDialog.showDialog("提示", "您暂时没有权限，不能操作此功能！", "确定", null, false);
                            customDialog.setCancelable(true);
                            customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });
                        } else {
                            Activity currentActivity = (Activity) view.getContext();

                            // Searches existing contacts for the member's phone through the
                            // contacts phone-filter URI.
                            Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + siyuanQueItem.getMember_phone());

                            ContentResolver resolver = currentActivity.getContentResolver();
                            Cursor cursor = resolver.query(uri, new String[] { android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
                            // Only the first match is read; column 1 holds the stored number that
                            // is compared below.
                            if (cursor.moveToFirst()) {
                                cursor.getString(0);
                                phoneNumber = cursor.getString(1);
                            }
                            cursor.close();

                            // With no match, a new contact is added. A match whose stored number
                            // equals the member's phone shows Contact_exists. A match with a
                            // number written differently falls through and does nothing.
                            if (phoneNumber == null)
                                AddContact(currentActivity, siyuanQueItem.getMember_name(), siyuanQueItem.getMember_phone());
                            else if (phoneNumber.equals(siyuanQueItem.getMember_phone())) {
                                Toast.makeText(currentActivity, R.string.Contact_exists, Toast.LENGTH_LONG).show();
                            }

                        }
                    } catch (Exception e) {
                        // Failures here, including an exception thrown by AddContact's applyBatch,
                        // are only printed.
                        e.printStackTrace();
                    }
                }

            });

            // Only is_show "1" reveals the phone icon and number. Otherwise both are hidden and
            // the dial and save buttons lose focusability, but their click handlers still run and
            // show the permission dialog.
            if ("1".equals(siyuanQueItem.getIs_show())) {
                holedr.mobileImageView.setVisibility(View.VISIBLE);
                holedr.mobileTextView.setVisibility(View.VISIBLE);
                holedr.mobileTextView.setText(siyuanQueItem.getMember_phone());
            } else {
                // 电话没权限时隐藏电话
                holedr.mobileImageView.setVisibility(View.GONE);
                holedr.mobileTextView.setVisibility(View.GONE);
                holedr.callPhoneBtn.setFocusable(false);
                holedr.callPhoneBtn.setFocusableInTouchMode(false);
                holedr.callPhoneBookBtn.setFocusable(false);
                holedr.callPhoneBookBtn.setFocusableInTouchMode(false);
            }

            // 添加,已加
            if ("1".equals(siyuanQueItem.getIs_friend())) {
                // is_friend "1" gets the already-added background; any other value gets the add
                // background.
                holedr.callSmsBtn.setBackgroundResource(R.drawable.menu_yjh);
            } else {
                holedr.callSmsBtn.setBackgroundResource(R.drawable.menu_tj);
            }

        } catch (Exception e1) {
            // A binding error leaves the row partly filled, and that row is still returned below.
            e1.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds one row's views; getView creates a new holder for every call and sets it as the row
     * tag.
     */
    static class ViewHoledr {
        TextView iText1;
        TextView iText2;
        TextView iText3;
        ImageView iv;
        ImageView iv2;
        LinearLayout btn_lin;
        Button callSmsBtn;
        Button sendBbottomBtn;
        Button callPhoneBtn;
        Button callPhoneBookBtn;
        TextView mobileTextView;
        ImageView mobileImageView;
        LinearLayout groups_lin;
        TextView groups_tv;
    }

    /**
     * Only stores the bar and arrow views, and its own onClick does nothing, so it acts only when
     * subclassed and overridden, as getView does.
     */
    class MyOnClickListener implements View.OnClickListener {
        LinearLayout myLinearLayout;
        ImageView myImageView;

        public MyOnClickListener(LinearLayout aLinearLayout, ImageView aImageView) {
            myLinearLayout = aLinearLayout;
            myImageView = aImageView;
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * @param aActivity
     * @param aMemberName
     * @param aMemberPhone
     */
    public void AddContact(Activity aActivity, String aMemberName, String aMemberPhone) throws Exception {
        // Builds one batch of three inserts: a raw contact, then a name row and a phone row. The
        // name and phone rows take raw_contact_id from the first insert's result through
        // back-reference index 0, so the raw contact must stay first. The name gets the app name
        // appended in parentheses, e.g. member Alice becomes "Alice(AppName)". The Toast is
        // reached only if applyBatch does not throw.
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = aActivity.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation op1 = ContentProviderOperation.newInsert(uri).withValue("account_name", null).build();
        operations.add(op1);

        uri = Uri.parse("content://com.android.contacts/data");
        ContentProviderOperation op2 = ContentProviderOperation.newInsert(uri).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", "vnd.android.cursor.item/name")
                .withValue("data2",aMemberName+"("+ aActivity.getResources().getString(R.string.app_name)+")")
                .build();
        operations.add(op2);

        ContentProviderOperation op3 = ContentProviderOperation.newInsert(uri).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", aMemberPhone)
                .withValue("data2", "2").build();
        operations.add(op3);
        resolver.applyBatch("com.android.contacts", operations);

        Toast.makeText(aActivity, R.string.save_Contact, Toast.LENGTH_LONG).show();

    }

    /**
     * @param aActivity
     * @param aMemberName
     * @param aMemberIcon
     * @param aMemberPhone
     */
    private void chat(Activity aActivity, String aMemberName, String aMemberIcon, String aMemberPhone) {
        // Packs the logged-in member's name and icon as sender, and this row's member as
        // recipient, into JSON strings sent as extras. aMemberPhone receives the member id and
        // becomes the TO_ID extra, and "target" names this adapter as the caller. A JSONException
        // is printed, and the intent then carries whatever fields were already put.
        JSONObject FromInfo = new JSONObject();
        JSONObject ToInfo = new JSONObject();
        try {
            FromInfo.put("name", MyApplication.member_info.getMember_name());
            FromInfo.put("icon", MyApplication.member_info.getMember_icon());
            ToInfo.put("name", aMemberName);
            ToInfo.put("icon", aMemberIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent newIntent = new Intent(aActivity.getBaseContext(), PersonalMessageActivity_2.class);
        newIntent.putExtra(ChatUtils.TO_ID, aMemberPhone);
        newIntent.putExtra(ChatUtils.FromInfo, FromInfo.toString());
        newIntent.putExtra(ChatUtils.ToInfo, ToInfo.toString());
        newIntent.putExtra("target", "StudentListAdapter");
        aActivity.startActivity(newIntent);
    }

    /*
     * 验证好友申请
     */
    private void ChangeCard(final Activity aActivity, String aMemberId) {

        // Shows a one-field dialog with a hint telling the user to send a verification request.
        // Cancel only dismisses it; send requires non-blank text after trimming.
        final CommentDialog commentDialog = new CommentDialog(aActivity,
                aActivity.getResources().getIdentifier("MyDialog", "style", aActivity.getPackageName()));
        commentDialog.showDialog("验证好友信息", "", "发送", true);
        commentDialog.getEditContent().setHint("你需要发送验证申请，对方通过后你才可以添加其为好友，与其交换名片");
        commentDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                commentDialog.dismiss();
            }

        });

        final String memberId = aMemberId;
        commentDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(commentDialog.getEditContent().getText().toString().trim())) {
                    Toast.makeText(aActivity, "请填写验证申请...", Toast.LENGTH_SHORT).show();
                } else {
                    commentDialog.dismiss();

                    // The dialog closes before the task starts. The task is given ONLINE so that
                    // doInBackground builds the request instead of returning its argument.
                    new SendDataTask(memberId, aActivity, commentDialog.getEditContent().getText().toString().trim()).execute(ONLINE);
                }
            }

        });
    }

    /**
     * Sends a friend request for myMemberId, with the message in EditString, and reports the
     * server's reply as a Toast on myActivity.
     */
    class SendDataTask extends AsyncTask<String, String, String> {
        CommentDialog commentDialog;
        String myMemberId;
        Activity myActivity;
        CustomProDialog customProDialog;
        String EditString;

        public SendDataTask(String aMemberId, Activity aActivity, String EditContent) {
            myMemberId = aMemberId;
            myActivity = aActivity;
            commentDialog = new CommentDialog(aActivity,
                    aActivity.getResources().getIdentifier("MyDialog", "style", aActivity.getPackageName()));
            customProDialog = new CustomProDialog(aActivity,
                    aActivity.getResources().getIdentifier("MyDialog", "style", aActivity.getPackageName()));
            EditString = EditContent;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog opens on the UI thread before the background work, and each
            // branch of onPostExecute dismisses it.
            customProDialog.showProDialog("处理中...");
            super.onPreExecute();
        }

        String request;

        @Override
        protected String doInBackground(String... params) {
            String response = "";

            if (ONLINE.equals(params[0])) {
                try {
                    // The request names the current member as applicant and the row member as
                    // target, with apply_status "0". The message is URL-encoded with the
                    // one-argument URLEncoder.encode, which uses the platform default charset.
                    JSONObject msgObject = new JSONObject();
                    msgObject.put("action", "changeCard");
                    msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
                    msgObject.put("view_member_id", myMemberId);// 对方
                    msgObject.put("apply_status", "0");
                    msgObject.put("apply_word", URLEncoder.encode(EditString));
                    msgObject.put("user_id", c.getResources().getString(R.string.user_id));
                    request = msgObject.toString();

                    // The JSON is AES-encrypted with Constants.key and Constants.iv and posted as
                    // the form field para.
                    String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);

                    // When isInternetPresent is true the request is POSTed, and a network
                    // Throwable leaves the response empty. When false, the unencrypted request
                    // string goes to ExecSql.selectData.
                    if (isInternetPresent) {
                        try {
                            response = Network_connection.postUrlData(Constants.new_url, para);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        response = ExecSql.selectData(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any parameter other than ONLINE is returned unchanged as the response.
                response = params[0];
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The result is always decrypted before parsing. A decrypt or JSON failure goes to
                // the catch, which dismisses the progress dialog and shows no message.
                String str = AES.decrypt(Constants.key, Constants.iv, result);
                JSONObject json = new JSONObject(str);

                String s_result = json.getString("result");
                // On result "0" the server's data text is shown and the host activity finishes;
                // any other result only shows the data text.
                if ("0".equals(s_result)) {
                    {
                        customProDialog.dismiss();
                        Toast.makeText(myActivity, json.getString("data"), Toast.LENGTH_SHORT).show();
                        myActivity.finish();
                    }

                } else {
                    customProDialog.dismiss();
                    Toast.makeText(myActivity, json.getString("data"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                customProDialog.dismiss();
            }

            super.onPostExecute(result);
        }

    }

}
