/*
 * Builds process-wide state when the application starts and exposes it through public static
 * fields and accessors. onCreate reads version and device info and opens the private "data"
 * preferences. It then restores the logged-in member from stored JSON, derives per-package storage
 * paths and broadcast action names into Constants and StaticFactory, ensures the icon folder
 * exists and loads the push binding ids. Other classes read these statics directly, so they hold
 * values only once onCreate has run; setNewPath later recomputes the courseware path from the
 * stored member id.
 */
package com.example.smartcc_119;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.example.newmic.util.ImageManager;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.MemberInfoModel;
import com.example.smartcc_119.receiver.Utils;
import com.example.smartcc_119.utils.StaticFactory;
import com.google.gson.Gson;

import java.io.File;

public class MyApplication extends Application
{
	public static ImageManager im;

	public static String appid;// 应用id
	public static String channel_id;// 绑定解绑设备所用标识
	public static String user_id;// 绑定解绑设备所用标识
	public static SharedPreferences mSharedPreferences;
	public static String pak_Name;

	public static String Version_Name;
	public static String Version_Code;
	public static String Phone_model;
	public static String Phone_system_version;
	public static MemberInfoModel member_info;
	public static String member_login_name;
	public static String member_password;
	public static CustomDialog customDialog;

	@Override
	public void onCreate()
	{

		initSingletons();

		getCurrentVersion();
		mSharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);

		im = ImageManager.from(getApplicationContext());
		String json = mSharedPreferences.getString("member_info", "");

		// A stored "member_info" JSON string is restored with Gson; an empty or missing entry
		// yields a blank MemberInfoModel. Either way member_info is non-null after onCreate unless
		// setMember_info(null) is called later.
		if (!"".equals(mSharedPreferences.getString("member_info", ""))) {
			Gson gson = new Gson();
			member_info = gson.fromJson(json, MemberInfoModel.class);
		}
		else
			member_info = new MemberInfoModel();

		// Every path and action string embeds the package name; for package "a.b", FileCachePath
		// becomes "<external storage>/RuiZhi/a.b/" and chatAction becomes "chatActiona.b".
		pak_Name = this.getApplicationContext().getPackageName();
		StaticFactory.IMAGE_PATH = "/RuiZhi/" + pak_Name + "/image/";
		Constants.dbPath = Environment.getExternalStorageDirectory() + "/RuiZhi/" + pak_Name + "/CourseDB";
		Constants.Icon = Environment.getExternalStorageDirectory() + "/RuiZhi/" + pak_Name + "/icon/";
		Constants.FileCachePath = Environment.getExternalStorageDirectory() + "/RuiZhi/" + pak_Name + "/";
		Constants.notionAction = "notionAction" + pak_Name;
		Constants.chatAction = "chatAction" + pak_Name;
		// setPath and setIcon must run after the assignments above because they read pak_Name and
		// Constants.Icon.
		setPath();
		setIcon();
		appid = mSharedPreferences.getString("appid", "");
		channel_id = mSharedPreferences.getString("channelId", "");
		user_id = mSharedPreferences.getString("userId", "");
		
		// The three ids are checked as a group: a single empty value is enough to call
		// Utils.setBind with false.
		if("".equals(appid) || "".equals(channel_id) || "".equals(user_id)){
			Utils.setBind(getApplicationContext(), false);
		}
		
		super.onCreate();

	}

	protected void initSingletons()
	{
		// Initialize the instance of MySingleton
		MySingleton.initInstance();

	}

	public void customAppMethod()
	{
		// Custom application method
	}

	private void setIcon(){
		File path = new File(Constants.Icon);
		if (!path.exists())
			path.mkdir();
	}
	
	/**
	 * With no stored member_id, or an empty one, files are saved under .../Courseware. Otherwise
	 * the id is appended directly after "Courseware" with a trailing slash, so id "42" gives
	 * ".../Courseware42/".
	 */
	private void setPath()
	{
		if ("".equals(mSharedPreferences.getString("member_id", null))
		    || mSharedPreferences.getString("member_id", null) == null)
			Constants.FileSavePath = Environment.getExternalStorageDirectory() + "/RuiZhi/" + pak_Name
			    + "/Courseware";
		else
			Constants.FileSavePath = Environment.getExternalStorageDirectory() + "/RuiZhi/"
			    + pak_Name + "/Courseware"
			    + mSharedPreferences.getString("member_id", null) + "/";
	}

	/**
	 * Unlike setPath, this always appends member_id, read at call time, and also creates the
	 * directory, so it belongs after a member id has been stored.
	 */
	public void setNewPath()
	{
		Constants.FileSavePath = Environment.getExternalStorageDirectory() + "/RuiZhi/" + pak_Name
		    + "/Courseware" + mSharedPreferences.getString("member_id", null) + "/";
		File path = new File(Constants.FileSavePath);
		if (!path.exists())
			path.mkdir();

	}

	/**
	 * Fills Version_Name, Version_Code as text, the device model and "android <release>". The
	 * package lookup comes first, so on NameNotFoundException none of the four is set.
	 */
	private void getCurrentVersion()
	{ // 获取当前版本

		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			Version_Name = info.versionName;
			Version_Code = String.valueOf(info.versionCode);
			Phone_model = android.os.Build.MODEL;
			// 获得运行设备的系统版本号
			Phone_system_version = "android " + android.os.Build.VERSION.RELEASE;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

	}

	public static String getAppid()
	{
		return appid;
	}

	// 设置应用Id
	public static void setAppid(String appid)
	{
		MyApplication.appid = appid;
	}

	public static String getChannel_id()
	{
		return channel_id;
	}

	public static void setChannel_id(String channel_id)
	{
		MyApplication.channel_id = channel_id;
	}

	public static String getUser_id()
	{
		return user_id;
	}

	public static void setUser_id(String user_id)
	{
		MyApplication.user_id = user_id;
	}

	public static SharedPreferences getmSharedPreferences()
	{
		return mSharedPreferences;
	}

	public static void setmSharedPreferences(SharedPreferences mSharedPreferences)
	{
		MyApplication.mSharedPreferences = mSharedPreferences;
	}

	public static String getPak_Name()
	{
		return pak_Name;
	}

	public static void setPak_Name(String pak_Name)
	{
		MyApplication.pak_Name = pak_Name;
	}

	public static MemberInfoModel getMember_info()
	{
		return member_info;
	}

	public static void setMember_info(MemberInfoModel member_info)
	{
		MyApplication.member_info = member_info;
	}

	public static String getVersion_Name()
	{
		return Version_Name;
	}

	public static void setVersion_Name(String version_Name)
	{
		Version_Name = version_Name;
	}

	public static String getPhone_model()
	{
		return Phone_model;
	}

	public static void setPhone_model(String phone_model)
	{
		Phone_model = phone_model;
	}

	public static String getPhone_system_version()
	{
		return Phone_system_version;
	}

	public static void setPhone_system_version(String phone_system_version)
	{
		Phone_system_version = phone_system_version;
	}

	public static ImageManager getIm()
	{
		return im;
	}

	/**
	 * This is an instance method but it writes the shared static, so it changes the manager that
	 * getIm returns everywhere.
	 */
	public void setIm(ImageManager im)
	{
		MyApplication.im = im;
	}

	public static String getVersion_Code()
	{
		return Version_Code;
	}

	public static void setVersion_Code(String version_Code)
	{
		Version_Code = version_Code;
	}
}
