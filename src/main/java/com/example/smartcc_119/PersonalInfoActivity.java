/*
 * Shows the signed-in member's profile and lets the user edit it field by field, save it and
 * replace the head image. Each row opens an editor activity with a request code and the field's
 * text in the shared bundle. onActivityResult writes the returned text back into the matching view
 * by result code, and onResume then re-runs isChanged to enable or grey the save button; a button
 * tag of 1 makes back or return ask before leaving. Saving builds a JSON request from the views,
 * encrypts it with AES and posts it in TextRequestTask, which on success copies the views into the
 * model and stores the member as JSON under member_info through shared_editor. The head image goes
 * from camera or gallery to the system crop, then to a file on storage; mHandler then starts
 * ImageRequestTask, which uploads the file and on success caches the new icon address and clears
 * the Constants.Icon folder.
 */
package com.example.smartcc_119;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcc_119.common.SelectPicPopupWindow;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.MemberInfoModel;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.example.smartcc_119.utils.FormFile;
import com.example.smartcc_119.utils.ImageTools;
import com.example.smartcc_119.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PersonalInfoActivity extends BaseActivity implements OnClickListener {
	private final static int MAX_COUNT = 60;
	
	/**
	 * Set to this in onCreate; the tasks use it for toasts and for building the FormFile.
	 */
	Context mContext;
	
	private Button left_bt, right_bt;
	private TextView title_tv;

	FormFile file;
	/**
	 * Created in findViewById with the default user image configured for loading and failure, then
	 * used by init to load the head picture from its address.
	 */
	FinalBitmap fb;
	Bitmap default_bitmap;
	/**
	 * Path returned by ImageTools.storeInSD for the latest cropped head image. It is static, so
	 * every instance shares it, and ImageRequestTask reads it as the file to upload.
	 */
	public static String icon_SavePath = null;
	TextView TextView_birth, TextView_sex;
	
	/**
	 * Request codes for the head-image flow. The field editors are launched with 0 and 5 through
	 * 20, so none of them collides with 1 to 3 in the first switch of onActivityResult.
	 */
	private final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final static int PHOTO_REQUEST_CUT = 3;// 结果
	private Calendar c = null;

	/**
	 * Clickable rows; setListener wires each one to onClick, which opens the editor for that row's
	 * field.
	 */
	private RelativeLayout tv_name_title, tv_phone_num_title, tv_sex_title,
			tv_birthday_title, tv_region_title, tv_person_desc_title,
			tv_company_title, tv_job_title, tv_trade_title,
			tv_assistant_title, tv_assistant_phone_num_title,
			tv_address_title, tv_email_title, tv_tel_title, tv_other_job_title,
			tv_company_address_title, tv_change_head;

	private ImageView iv_head_pic;
	/**
	 * Member profile taken from MyApplication in findViewById. init fills the views from it,
	 * isChanged compares the views against it, and a successful save writes the views back into
	 * it. It is static, so it stays reachable after the activity ends.
	 */
	public static MemberInfoModel model;
	private String member_id;

	private TextView tv_name, tv_phone_num, tv_sex, tv_birthday, tv_region,
			tv_person_desc, tv_company, tv_job, tv_trade, tv_assistant,
			tv_assistant_phone_num, tv_address, tv_email, tv_tel,
			tv_other_job, tv_company_address;

	// 文本内容的标题
	private TextView title_name, title_phone, title_person_desc,
			title_company, title_job, title_assistant, title_assistant_phone,
			title_address, title_email, title_tel, title_other_job,
			title_company_address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationAddActivity(this);
		mContext = this;
		// init reads model, fb and the views, so findViewById must already have run by this point;
		// otherwise init would dereference null fields.
		init();// 初始化数据
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.person_info);
	}

	/**
	 * Besides looking up the views, this sets model and fb, which init and isChanged depend on.
	 * The small title TextViews are read later as the title text passed to the editors.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void findViewById() {
		// 个人信息
		model = MyApplication.getMember_info();
		// 标题
		left_bt = (Button) findViewById(R.id.title_left_btn);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		title_tv = (TextView) findViewById(R.id.title_textview);
		title_tv.setText(R.string.menu_person_info);
		right_bt = (Button) findViewById(R.id.title_right_btn);

		// The default user image is shown in the head view while loading and after a failed load.
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.left_menu_userimg);
		fb.configLoadfailImage(R.drawable.left_menu_userimg);

		iv_head_pic = (ImageView) findViewById(R.id.iv_head_pic);
		tv_change_head = (RelativeLayout) findViewById(R.id.tv_change_head);

		// 内容
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);

		tv_region = (TextView) findViewById(R.id.tv_region);

		tv_person_desc = (TextView) findViewById(R.id.tv_person_desc);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_assistant = (TextView) findViewById(R.id.tv_assistant);
		tv_assistant_phone_num = (TextView) findViewById(R.id.tv_assistant_phone_num);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_other_job = (TextView) findViewById(R.id.tv_other_job);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);


		/** 大标题 */
		// 姓名
		tv_name_title = (RelativeLayout) findViewById(R.id.tv_name_title);
		// 手机号
		tv_phone_num_title = (RelativeLayout) findViewById(R.id.tv_phone_num_title);
		// 性别
		tv_sex_title = (RelativeLayout) findViewById(R.id.tv_sex_title);
		// 生日
		tv_birthday_title = (RelativeLayout) findViewById(R.id.tv_birthday_title);
		// 出生地
		tv_region_title = (RelativeLayout) findViewById(R.id.tv_region_title);
		// 个人描述
		tv_person_desc_title = (RelativeLayout) findViewById(R.id.tv_person_desc_title);
		// 公司
		tv_company_title = (RelativeLayout) findViewById(R.id.tv_company_title);
		// 职务
		tv_job_title = (RelativeLayout) findViewById(R.id.tv_job_title);
		// 行业
		tv_trade_title = (RelativeLayout) findViewById(R.id.tv_trade_title);
		// 助理信息
		tv_assistant_title = (RelativeLayout) findViewById(R.id.tv_assistant_title);
		// 助理手机号
		tv_assistant_phone_num_title = (RelativeLayout) findViewById(R.id.tv_assistant_phone_num_title);
		// 联系地址
		tv_address_title = (RelativeLayout) findViewById(R.id.tv_address_title);
		// 邮箱
		tv_email_title = (RelativeLayout) findViewById(R.id.tv_email_title);
		// 电话
		tv_tel_title = (RelativeLayout) findViewById(R.id.tv_tel_title);
		// 其他工作
		tv_other_job_title = (RelativeLayout) findViewById(R.id.tv_other_job_title);
		// 公司地址
		tv_company_address_title = (RelativeLayout) findViewById(R.id.tv_company_address_title);

		/**
		 * 小标题
		 */
		// 姓名
		title_name = (TextView) findViewById(R.id.title_name);
		// 电话
		title_phone = (TextView) findViewById(R.id.title_phone);
		// 详细信息
		title_person_desc = (TextView) findViewById(R.id.title_person_desc);
		// 公司名称
		title_company = (TextView) findViewById(R.id.title_company);
		// 工作
		title_job = (TextView) findViewById(R.id.title_job);
		// 助理名称
		title_assistant = (TextView) findViewById(R.id.title_assistant);
		// 助理电话
		title_assistant_phone = (TextView) findViewById(R.id.title_assistant_phone);
		// 联系地址
		title_address = (TextView) findViewById(R.id.title_address);
		// 邮箱
		title_email = (TextView) findViewById(R.id.title_email);
		// 电话号码
		title_tel = (TextView) findViewById(R.id.title_tel);
		// 兼其他职
		title_other_job = (TextView) findViewById(R.id.title_other_job);
		// 公司地址
		title_company_address = (TextView) findViewById(R.id.title_company_address);
	}

	// 初始化数据
	private void init() {
		// Fills every view from model. The sex code comes from MyApplication's member info: 1
		// shows 男 and 2 shows 女.
		member_id = MyApplication.getMember_info().getMember_id();
		String sex = MyApplication.getMember_info().getSex();
		// 头像：有地址时用 FinalBitmap 加载
		if (model.getMember_icon() != null && !"".equals(model.getMember_icon())) {
			// The icon is loaded only for a non-null, non-empty address; otherwise the view keeps
			// the image from its layout.
			fb.display(iv_head_pic, model.getMember_icon());
		}

		// 姓名
		tv_name.setText(model.getMember_name());
		// 电话
		tv_phone_num.setText(model.getMember_phone());
		// 性别	// sex   1男，2女
		if("1".equals(sex))
		{
			tv_sex.setText("男");
		}
		else if("2".equals(sex))
		{
			tv_sex.setText("女");
		}
		else
		{
			// Any other code, null included, shows the placeholder; saving without choosing then
			// keeps that code.
			tv_sex.setText("请选择");
		}
		// 出生日期
		tv_birthday.setText(model.getMember_birthday());
		// 出生地
		tv_region.setText(model.getMember_come_from());
		// 个人描述
		tv_person_desc.setText(model.getMember_desc());
		// 公司
		tv_company.setText(model.getMember_company());
		// 职务
		tv_job.setText(model.getMember_job());

		// 行业
		tv_trade.setText(model.getVocation_name());
		// 助手
		tv_assistant.setText(model.getMember_assistant());
		// 助手电话
		tv_assistant_phone_num.setText(model.getMember_ass_phone());
		// 地址
		tv_address.setText(model.getMember_address());
		// 邮箱
		tv_email.setText(model.getMember_mail());
		// 公司电话
		tv_tel.setText(model.getMember_tel());
		// 其他职务
		tv_other_job.setText(model.getRepeat_status());
		// 公司地址
		tv_company_address.setText(model.getMember_company_address());
		
	}

	/**
	 * Routes the two title buttons and every row, including the head-image row, to this activity's
	 * onClick.
	 */
	@Override
	public void setListener() {
		left_bt.setOnClickListener(this);
		right_bt.setOnClickListener(this);
		tv_change_head.setOnClickListener(this);//上传头像
		tv_name_title.setOnClickListener(this);//个人姓名
		tv_phone_num_title.setOnClickListener(this);//手机号
		tv_sex_title.setOnClickListener(this);//性别
		tv_birthday_title.setOnClickListener(this);//生日
		tv_region_title.setOnClickListener(this);//出生地
		tv_person_desc_title.setOnClickListener(this);//个人描述
		tv_company_title.setOnClickListener(this);//公司
		tv_job_title.setOnClickListener(this);//职务
		tv_trade_title.setOnClickListener(this);//行业
		tv_assistant_title.setOnClickListener(this);//助理
		tv_assistant_phone_num_title.setOnClickListener(this);//助理电话
		tv_address_title.setOnClickListener(this);//联系地址
		tv_email_title.setOnClickListener(this);//邮箱
		tv_tel_title.setOnClickListener(this);//电话
		tv_other_job_title.setOnClickListener(this);//其他职务
		tv_company_address_title.setOnClickListener(this);//公司地址
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while the save button's tag is 1, which onResume sets when
		// there are unsaved changes. String.valueOf turns the Integer tag 1 into "1" and a null
		// tag into "null", which falls through to the default back handling. The dialog's buttons
		// go to onClick, where btnSure finishes the activity and btnCancel closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(String.valueOf(right_bt.getTag()))) {
			customDialog.showDialog("提示", "信息尚未保存，确定退出？", "确定", "取消", true);
			customDialog.getSureBtn().setOnClickListener(this);
			customDialog.getCancelBtn().setOnClickListener(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 头像处理
	 */
	private static String getPhotoFileName() {
		// Builds IMG_ followed by an eight-digit date, an underscore, a six-digit time and .jpg;
		// the quoted 'IMG' is written out literally. The name has one-second resolution, so two
		// calls in the same second return the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onClick(View v) {
		// Read on every click, but only the trade row uses it, passing the current vocation id to
		// its editor.
		String vocation_id = MyApplication.getMember_info().getVocation_id();
		Intent mIntent = null;
		switch (v.getId()) {
		// 返回
		case R.id.title_left_btn:
			// Same unsaved-changes check as onKeyDown: a tag of 1 asks for confirmation, and
			// anything else leaves at once.
			if ("1".equals(String.valueOf(right_bt.getTag()))) {
				customDialog.showDialog("提示", "信息尚未保存，确定退出？", "确定", "取消", true);
				customDialog.getSureBtn().setOnClickListener(this);
				customDialog.getCancelBtn().setOnClickListener(this);
			} else {
				finish();
			}
			break;
			// 保存
		case R.id.title_right_btn:
			// TextRequestTask.onPostExecute dismisses this dialog once the server answers or the
			// request fails.
			customProDialog.showProDialog("正在保存信息");
			new TextRequestTask().execute();
			break;
		// Buttons of the leave-confirmation dialog shown from onKeyDown or from the return button.
		case R.id.btnSure:
			finish();
			break;
		case R.id.btnCancel:
			customDialog.cancel();
			break;
			// 以下是 监听修改个人信息控件
			// 姓名
		case R.id.tv_name_title:
			mIntent = new Intent(PersonalInfoActivity.this,
					ModifyInfoActivity.class);
			// Each editor launch follows this pattern. The key and the request code carry the same
			// number, value holds the current trimmed view text, and title holds the row label.
			// onActivityResult picks the view to update by the returned result code, so the editor
			// has to answer with the number it was launched with. For example, the name editor is
			// launched with 0 and must return result code 0 for tv_name to change.
			bundle.putInt("key", 0);
			bundle.putString("value", tv_name.getText().toString().trim());
			bundle.putString("title", title_name.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 0);
			break;
			// 上传头像
		case R.id.tv_change_head:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(PersonalInfoActivity.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) PersonalInfoActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			// The popup's items are handled by itemsOnClick, which starts the camera flow or the
			// gallery flow.
			break;
			// 电话
		case R.id.tv_phone_num_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyPhoneNumActivity.class);
			// The member phone and the assistant phone share ModifyPhoneNumActivity; on return,
			// only the number, 12 or 10, tells them apart.
			bundle.putInt("key", 12);
			bundle.putString("value", tv_phone_num.getText().toString().trim());
			bundle.putString("title", title_phone.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 12);
			break;
			// 性别
		case R.id.tv_sex_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifySexActivity.class);
			// No title is passed for sex. The editor gets the displayed text, which may be the 请选择
			// placeholder. The value it returns is shown as is and is mapped to a code only when
			// saving.
			bundle.putInt("key", 16);
			bundle.putString("value", tv_sex.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 16);
			break;
			// 邮箱
		case R.id.tv_email_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyInfoActivity.class);
			bundle.putInt("key", 20);
			bundle.putString("value", tv_email.getText().toString().trim());
			bundle.putString("title", title_email.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 20);
			break;
			// 电话号码
		case R.id.tv_tel_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyTelNumActivity.class);
			bundle.putInt("key", 19);
			bundle.putString("value", tv_tel.getText().toString().trim());
			bundle.putString("title", title_tel.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 19);
			break;
			// 生日
		case R.id.tv_birthday_title:
			// The birthday and birthplace editors also get no title; getJSONObject later sends the
			// birthday text without URL encoding.
			mIntent = new Intent(PersonalInfoActivity.this, ModifyDateActivity.class);
			bundle.putInt("key", 14);
			bundle.putString("value", tv_birthday.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 14);
			break;
			// 出生地
		case R.id.tv_region_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyStationActivity.class);
			bundle.putInt("key", 15);
			bundle.putString("value", tv_region.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 15);
			break;
			// 个人描述
		case R.id.tv_person_desc_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyInfoActivity.class);
			bundle.putInt("key", 5);
			bundle.putString("value", tv_person_desc.getText().toString().trim());
			bundle.putString("title",title_person_desc.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 5);
			break;

			// 公司
		case R.id.tv_company_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyInfoActivity.class);
			bundle.putInt("key", 6);
			bundle.putString("value", tv_company.getText().toString().trim());
			bundle.putString("title",title_company.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 6);
			break;
			// 职务
		case R.id.tv_job_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyInfoActivity.class);
			bundle.putInt("key", 7);
			bundle.putString("value", tv_job.getText().toString().trim());
			bundle.putString("title",title_job.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 7);
			break;

			// 其他职务
		case R.id.tv_other_job_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyInfoActivity.class);
			bundle.putInt("key", 18);
			bundle.putString("value", tv_other_job.getText().toString().trim());
			bundle.putString("title",title_other_job.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 18);
			break;
			// 公司地址
		case R.id.tv_company_address_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyInfoActivity.class);
			bundle.putInt("key", 17);
			bundle.putString("value", tv_company_address.getText().toString().trim());
			bundle.putString("title",title_company_address.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 17);
			break;

			// 行业
		case R.id.tv_trade_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyVocationActivity.class);
			bundle.putInt("key", 8);
			bundle.putString("value",tv_trade.getText().toString().trim());
			// The trade editor also receives the current vocation id. When it returns result code
			// 8, the name goes into tv_trade and the id into MyApplication's member info, which is
			// where getJSONObject reads vocation_id.
			bundle.putString("id", vocation_id);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 8);
			break;
			// 助理信息： 助理
		case R.id.tv_assistant_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyInfoActivity.class);
			bundle.putInt("key", 9);
			bundle.putString("value", tv_assistant.getText().toString().trim());
			bundle.putString("title",title_assistant.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 9);
			break;
			// 助理信息： 助理 电话
		case R.id.tv_assistant_phone_num_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyPhoneNumActivity.class);
			bundle.putInt("key", 10);
			bundle.putString("value", tv_assistant_phone_num.getText().toString().trim());
			bundle.putString("title", title_assistant_phone.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 10);
			break;

		// 联系地址
		case R.id.tv_address_title:
			mIntent = new Intent(PersonalInfoActivity.this, ModifyInfoActivity.class);
			bundle.putInt("key", 11);
			bundle.putString("value", tv_address.getText().toString().trim());
			bundle.putString("title", title_address.getText().toString().trim());
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 11);
			break;
		default:
			break;
		}
	}
	
	//指定删除文件的方法  
	public void deleteFolderFile (String filePath, boolean deleteThisPath) throws IOException {  
	    // Deletes a file, or a directory tree depth first. Children are always passed true, so
	    // with deleteThisPath false on a directory only its contents go. An empty path does
	    // nothing. The results of delete are not checked, so a file that cannot be removed simply
	    // stays.
	    if (!TextUtils.isEmpty(filePath)) {  
	        File file = new File(filePath);  
	        if (file.isDirectory()) {// 处理目录  
	            File files[] = file.listFiles();  
	            for (int i = 0; i < files.length; i++) {  
	                deleteFolderFile(files[i].getAbsolutePath(), true);  
	            }  
	        }  
	        if (deleteThisPath) {  
	            if (!file.isDirectory()) {// 如果是文件，删除  
	                file.delete();  
	            } else {// 目录  
	                // The directory is listed again, so it is removed only when every child was
	                // actually deleted above.
	                if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除  
	                    file.delete();  
	                }  
	            }  
	        }  
	    }  
	}
	

	/**
	 * 得到jsonObject
	 * 
	 * @return jsonObject
	 * @throws JSONException 
	 */
	@Override
	public String getJSONObject() throws JSONException {
		// Builds the modifyMemberInfo request from the displayed texts rather than from model, so
		// the edits on screen are what gets sent. Free-text fields go through Utils.replaceBlank
		// and then URLEncoder.encode, whose single-argument form uses the platform default
		// charset. Phone, birthday and assistant phone are sent as shown.
		String member_id = MyApplication.getMember_info().getMember_id();
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "modifyMemberInfo");
		msgObject.put("member_id", member_id);
		msgObject.put("member_name",URLEncoder.encode(Utils.replaceBlank(tv_name.getText().toString().trim())));
		msgObject.put("member_phone", tv_phone_num.getText().toString().trim());
		// 性别 ： 1 是男 ，2 是女
		String sex = tv_sex.getText().toString().trim();
		// The 请选择 placeholder sends the member's stored code unchanged.
		if ("男".equals(sex)) {
			msgObject.put("sex", "1");
		} else if ("女".equals(sex)) {
			msgObject.put("sex", "2");
		} else {
			msgObject.put("sex", MyApplication.getMember_info().getSex());
		}
		msgObject.put("member_birthday", tv_birthday.getText().toString().trim());
		msgObject.put("member_come_from",URLEncoder.encode(Utils.replaceBlank(tv_region.getText().toString().trim())));
		msgObject.put("member_desc",URLEncoder.encode(Utils.replaceBlank(tv_person_desc.getText().toString().trim())));

		msgObject.put("member_company", URLEncoder.encode(Utils.replaceBlank(tv_company.getText().toString().trim())));
		msgObject.put("member_job", URLEncoder.encode(Utils.replaceBlank(tv_job.getText().toString().trim())));

		// The vocation id comes from MyApplication's member info, which the trade editor's result
		// updates, not from tv_trade's text.
		msgObject.put("vocation_id", MyApplication.getMember_info().getVocation_id());

		msgObject.put("member_assistant", URLEncoder.encode(Utils.replaceBlank(tv_assistant.getText().toString().trim())));
		msgObject.put("member_ass_phone", tv_assistant_phone_num.getText().toString().trim());

		msgObject.put("member_address", URLEncoder.encode(Utils.replaceBlank(tv_address.getText().toString().trim())));
		msgObject.put("member_company_address", URLEncoder.encode(Utils.replaceBlank(tv_company_address.getText().toString().trim())));
		msgObject.put("member_tel", URLEncoder.encode(Utils.replaceBlank(tv_tel.getText().toString().trim())));
		msgObject.put("member_mail", URLEncoder.encode(Utils.replaceBlank(tv_email.getText().toString().trim())));
		msgObject.put("repeat_status", URLEncoder.encode(Utils.replaceBlank(tv_other_job.getText().toString().trim())));
		return msgObject.toString();
	}

	/**
	 * Sends the profile on a background thread and applies the answer on the UI thread. The save
	 * button starts it after showing the progress dialog.
	 */
	class TextRequestTask extends AsyncTask<String, String, String> {

		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// The JSON is built inside doInBackground. Any exception here or in the post is
				// printed and leaves result as the empty string, which is what onPostExecute then
				// receives.
				request = getJSONObject();
				// The whole JSON text is encrypted with the key and IV from Constants and posted
				// as the single form field para.
				String para = "para=" + AES.encrypt(Constants.key, Constants.iv, request);
				result = Network_connection.postUrlData(Constants.new_url, para);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The reply is decrypted with the same key and IV. A result of "0" means success;
				// any other value comes with a msg, which is shown in a toast.
				String decrypted = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(decrypted);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// 更新数据
					model.setMember_name(tv_name.getText().toString().trim());
					model.setMember_phone(tv_phone_num.getText().toString().trim());
					// Sex is updated only for 男 or 女; the placeholder keeps the stored code, which
					// matches what getJSONObject sent.
					if ("男".equals(tv_sex.getText().toString().trim())) {
						MyApplication.getMember_info().setSex("1");
					} else if ("女".equals(tv_sex.getText().toString().trim())) {
						MyApplication.getMember_info().setSex("2");
					}
					model.setMember_birthday(tv_birthday.getText().toString().trim());
					model.setMember_come_from(tv_region.getText().toString().trim());
					model.setMember_desc(tv_person_desc.getText().toString().trim());

					model.setMember_company(tv_company.getText().toString().trim());
					model.setMember_job(tv_job.getText().toString().trim());

					model.setVocation_name(tv_trade.getText().toString().trim());

					model.setMember_assistant(tv_assistant.getText().toString().trim());
					model.setMember_ass_phone(tv_assistant_phone_num.getText().toString().trim());

					model.setMember_address(tv_address.getText().toString().trim());
					model.setMember_mail(tv_email.getText().toString().trim());
					model.setMember_tel(tv_tel.getText().toString().trim());
					model.setRepeat_status(tv_other_job.getText().toString().trim());
					model.setMember_company_address(tv_company_address.getText().toString().trim());
					// 缓存数据
					String new_json = gson.toJson(MyApplication.getMember_info());
					// gson serializes MyApplication's member info, and the JSON is stored under
					// member_info; commit writes it synchronously.
					shared_editor.putString("member_info", new_json);
					shared_editor.commit();
					
					Toast.makeText(mContext, "修改成功!", Toast.LENGTH_SHORT).show();
					// After a successful save the button is greyed, made unclickable and given tag
					// 0, so back and return leave without asking until onResume finds a new
					// change.
					right_bt.setClickable(false);
					right_bt.setBackgroundResource(R.drawable.nav_sure_gray);
					right_bt.setTag(0);
				} else {
					String msg = json.getString("msg");
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			   // Exceptions from decrypting or parsing end here; the dialog is closed and no toast
			   // is shown.
			   customProDialog.dismiss();
				e.printStackTrace();
			}
			customProDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first switch handles the head-image flow by request code. The second updates profile
		// views by result code, independently of the first.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// The camera was told to write into tempFile, so cropping starts from that file rather
			// than from data.
			startPhotoZoom(Uri.fromFile(tempFile), 150);
			// 当选择拍照时调用
			break;
		// A gallery pick returns the image URI in data; when data is null the crop is skipped.
		case PHOTO_REQUEST_GALLERY:
			// 从相册中选择
			if (data != null)
				startPhotoZoom(data.getData(), 150);
			break;
		// The crop returns the bitmap inside the result because startPhotoZoom asks for
		// return-data; setPicToView reads it from there.
		case PHOTO_REQUEST_CUT:
			if (data != null)
				setPicToView(data);
			break;
		}
		
		// Result codes equal the key each editor was launched with in onClick, for example 20 for
		// email. A null data leaves the view unchanged. onResume runs after this method and
		// re-evaluates isChanged, so the save button reflects the edit.
		switch (resultCode) {
		case 0:
			if (data != null)
				tv_name.setText(data.getStringExtra("value"));
			break;
		case 5:
			if (data != null)
				tv_person_desc.setText(data.getStringExtra("value"));
			break;
		case 6:
			if (data != null)
				tv_company.setText(data.getStringExtra("value"));
			break;
		case 7:
			if (data != null)
				tv_job.setText(data.getStringExtra("value"));
			break;
		case 8:
			if (data != null) {
				tv_trade.setText(data.getStringExtra("name"));
				String id = data.getStringExtra("id");
				String value = data.getStringExtra("name");
				// getJSONObject sends this id, while tv_trade only displays the returned name.
				MyApplication.getMember_info().setVocation_id(id);
			}
			break;
		case 9:
			if (data != null)
				tv_assistant.setText(data.getStringExtra("value"));
			break;
		case 10:
			if (data != null)
				tv_assistant_phone_num.setText(data.getStringExtra("value"));
			break;
		case 11:
			if (data != null)
				tv_address.setText(data.getStringExtra("value"));
			break;
		case 12:
			if (data != null)
				tv_phone_num.setText(data.getStringExtra("value"));
			break;
		case 14:
			if (data != null)
				tv_birthday.setText(data.getStringExtra("value"));
			break;
		case 15:
			if (data != null)
				tv_region.setText(data.getStringExtra("value"));
			break;
		case 16:
			if (data != null) {
				// The returned text is shown as given. getJSONObject later maps 男 to 1, 女 to 2 and
				// anything else to the stored code.
				String sex = data.getStringExtra("value");
				tv_sex.setText(sex);
			}
			break;
		case 17:
			if (data != null)
				tv_company_address.setText(data.getStringExtra("value"));
			break;
		case 18:
			if (data != null)
				tv_other_job.setText(data.getStringExtra("value"));
			break;
		case 19:
			if (data != null)
				tv_tel.setText(data.getStringExtra("value"));
			break;
		case 20:
			if (data != null)
				tv_email.setText(data.getStringExtra("value"));
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 调用系统裁剪程序
	private void startPhotoZoom(Uri uri, int size) {
		// Uses the crop action with a 1:1 aspect and a square output of size pixels per side,
		// which is 150 at both call sites.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// return-data asks the crop activity to put the bitmap in the result extras under data.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	Bitmap photo;

	private void setPicToView(Intent picdata) {
		// Takes the cropped bitmap, saves it under a new timestamped name, shows it and posts
		// message 0 so that mHandler starts the upload. A result without extras does nothing.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			// 上传头像图片的路径
			icon_SavePath = ImageTools.storeInSD(mContext, photo,
					getPhotoFileName()); // 保存在SD卡中
			Drawable drawable = new BitmapDrawable(photo);
			iv_head_pic.setImageDrawable(drawable);
			// 0 is the only what value mHandler acts on: it shows the progress dialog and starts
			// ImageRequestTask.
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * The handler is created while the activity object is built on the main thread, so it is bound
	 * to the main looper and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					customProDialog.showProDialog("正在上传头像");
					new ImageRequestTask().execute();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Uploads the file at icon_SavePath as a multipart form together with member_id. Unlike
	 * TextRequestTask, neither the request nor the reply is encrypted; the reply is parsed as
	 * plain JSON.
	 */
	class ImageRequestTask extends AsyncTask<String, String, String> {
		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String member_id = MyApplication.getMember_info().getMember_id();
			String result = "";
			try {
				String member_id_ = MyApplication.getMember_info().getMember_id();
				// FormFile wraps the saved image path, so setPicToView must have set icon_SavePath
				// before this runs.
				FormFile file = new FormFile(mContext, icon_SavePath);
				Map<String, String> map_params = new HashMap<String, String>();
				map_params.put("member_id", member_id_);
				// The endpoint is Constants.new_url_ with modifyIcon appended.
				result = Network_connection.post(Constants.new_url_ + "modifyIcon",map_params, file);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject json = new JSONObject(result);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					// On success, the member_icon address from the server replaces the stored one
					// in MyApplication's member info. It is then cached in the same way as a
					// profile save.
					String member_icon = json.getString("member_icon");
					MyApplication.getMember_info().setMember_icon(member_icon);
					// 缓存数据
					String new_json = gson.toJson(MyApplication.getMember_info());
					shared_editor.putString("member_info", new_json);
					shared_editor.commit();
					Toast.makeText(PersonalInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					// Clears the Constants.Icon folder, where tempFile lives, only after the
					// upload has succeeded; with true the folder itself is also removed once it is
					// empty.
					deleteFolderFile(Constants.Icon, true);
				} else {
					// A non-zero result only shows a failure toast; the new picture stays in
					// iv_head_pic.
					Toast.makeText(PersonalInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			   customProDialog.dismiss();
				e.printStackTrace();
			}
			customProDialog.dismiss();
		}
	}
	
	 // 响应点击时间： 跳转到相应的 界面
	@Override
	public void Jump_intent(Class<?> cla ,Bundle bundle) {
		// Starts cla without waiting for a result and attaches the bundle only when it is
		// non-null.
		Intent mIntent = new Intent(mContext,cla);
		if (bundle != null) {
			mIntent.putExtras(bundle);
		}
		startActivity(mIntent);
	}
	 // Bitmap 转为 PNG 字节数组
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		// Encodes the bitmap losslessly as PNG, so the quality value 100 has no effect.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * Named once, when the activity object is built, so every photo taken in this instance goes to
	 * the same file inside Constants.Icon.
	 */
	File tempFile = new File(Constants.Icon,getPhotoFileName());
	/**
	 * Created anew on each click of the head row.
	 */
	SelectPicPopupWindow menuWindow; // 为相册 实例化一个弹出窗口

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed first for every item, including ones that the switch ignores.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo: {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image into tempFile;
				// onActivityResult then crops from that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}
				break;
			// 相册选择图片
			case R.id.btn_pick_photo:

			{

				// Picks from external image media; the chosen image's URI comes back in data.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

			}
				break;

			default:
				break;
			}

		}

	};
	
	     // 判断  信息 是否已经改变
		public boolean isChanged() {
			// Compares every view with the cached model. Only repeat_status is mapped from null to
			// ""; any other model field that is null never equals the trimmed view text, so it
			// reports a change. A null sex, like any code other than "1", compares as 女.
			boolean ischange = false;
			String repeat_status = model.getRepeat_status() ;
			String newSex ;
			if(repeat_status == null)
			{
				repeat_status = "" ;
			}
			if("1".equals(model.getSex()))
			{
				newSex = "男";
			}else
			{
				newSex = "女" ;
			}
			if (
					tv_name.getText().toString().trim().equals(model.getMember_name())
					&& tv_address.getText().toString().trim().equals(model.getMember_address())
					&& tv_assistant_phone_num.getText().toString().trim().equals(model.getMember_ass_phone())
					&& tv_assistant.getText().toString().trim().equals(model.getMember_assistant())
					&& tv_birthday.getText().toString().trim().equals(model.getMember_birthday())
					&& tv_company.getText().toString().trim().equals(model.getMember_company())
					&& tv_region.getText().toString().trim().equals(model.getMember_come_from())
					&& tv_job.getText().toString().trim().equals(model.getMember_job())
					&& tv_name.getText().toString().trim().equals(model.getMember_name())
					&& tv_person_desc.getText().toString().trim().equals(model.getMember_desc())
					&& tv_phone_num.getText().toString().trim().equals(model.getMember_phone())
					&& tv_sex.getText().toString().trim().equals(newSex)
					&& tv_email.getText().toString().trim().equals(model.getMember_mail())
					&& tv_tel.getText().toString().trim().equals(model.getMember_tel())
					&& tv_other_job.getText().toString().trim().equals(repeat_status)
					&& tv_company_address.getText().toString().trim().equals(model.getMember_company_address())
					&& tv_trade.getText().toString().trim().equals(model.getVocation_name())
			    ) {
				ischange = false;
			} else {
				ischange = true;
			}
			return ischange;
		}

		@Override
		protected void onResume() {
			// Runs on first start and on every return, including from an editor. A change gives
			// the button tag 1 and makes it clickable; no change gives tag 0 and greys it.
			if (isChanged()) {
				right_bt.setTag(1);
				right_bt.setClickable(true);
				right_bt.setBackgroundResource(R.drawable.nav_sure_pre);
			} else {
				right_bt.setTag(0);
				right_bt.setClickable(false);
				right_bt.setBackgroundResource(R.drawable.nav_sure_gray);
			}
			super.onResume();
		}
}
