/*
 * Persists the app's login state, member profile, sync timestamps and settings as string entries
 * in one private SharedPreferences file named by SpPublic.SP_NAME. The constructor opens that file
 * and creates one Editor that every setter reuses. Each setter puts a single key taken from
 * SpPublic and commits it synchronously before returning, so a getter called afterwards sees the
 * new value. Getters read the same key and fall back to an empty string when it is absent, except
 * the first-launch flag, which defaults to "0", and the power list, which defaults to the JSON
 * built in getDefPowerList.
 */
package com.example.smartcc_119.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.smartcc_119.model.GroupDate;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SpImp {

	private String is_first_app;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * The editor is committed in each setter rather than here, which the suppressed lint check
	 * cannot see.
	 */
	@SuppressLint("CommitPrefEdits")
	public SpImp(Context context) {
		sp = context.getSharedPreferences(SpPublic.SP_NAME, Context.MODE_PRIVATE);
		// All setters share this single editor, and commit() writes every change pending on it,
		// not only the key the calling setter just put.
		editor = sp.edit();
	}


	public String getMemberInfo() {
		// An empty string comes back both when nothing is stored and when an empty value was
		// stored, so callers cannot tell the two apart.
		return sp.getString(SpPublic.MEMBER_INFO, "");
	}

	public void setMemberInfo(String memberInfo) {
		editor.putString(SpPublic.MEMBER_INFO, memberInfo).toString();
		// commit() writes to disk on the calling thread and returns whether it succeeded; that
		// boolean is ignored here and in the other setters.
		editor.commit();
	}

	public String getIsLogin() {
		return sp.getString(SpPublic.IS_LOGIN, "");
	}

	public void setIsLogin(String isLogin) {
		editor.putString(SpPublic.IS_LOGIN, isLogin).toString();
		editor.commit();
	}

	public String getUpdatetime() {
		return sp.getString(SpPublic.UPDATETIME, "");
	}

	public void setUpdatetime(String updatetime) {
		editor.putString(SpPublic.UPDATETIME, updatetime).toString();
		editor.commit();
	}

	public String getAppid() {
		return sp.getString(SpPublic.APPID, "");
	}

	public void setAppid(String appid) {
		editor.putString(SpPublic.APPID, appid).toString();
		editor.commit();
	}

	public String getChannelId() {
		return sp.getString(SpPublic.CHANNELID, "");
	}

	public void setChannelId(String channelId) {
		editor.putString(SpPublic.CHANNELID, channelId).toString();
		editor.commit();
	}

	public String getUserId() {
		return sp.getString(SpPublic.USERID, "");
	}

	public void setUserId(String userId) {
		editor.putString(SpPublic.USERID, userId).toString();
		editor.commit();
	}

	public String getMember_id() {
		return sp.getString(SpPublic.MEMBER_ID, "");
	}

	public void setMember_id(String member_id) {
		editor.putString(SpPublic.MEMBER_ID, member_id).toString();
		editor.commit();
	}

	public String getPassword() {
		return sp.getString(SpPublic.PASSWORD, "");
	}

	public void setPassword(String password) {
		editor.putString(SpPublic.PASSWORD, password).toString();
		editor.commit();
	}

	public String getMember_phone() {
		return sp.getString(SpPublic.MEMBER_PHONE, "");
	}

	public void setMember_phone(String member_phone) {
		editor.putString(SpPublic.MEMBER_PHONE, member_phone).toString();
		editor.commit();
	}

	public String getMember_icon() {
		return sp.getString(SpPublic.MEMBER_ICON, "");
	}

	public void setMember_icon(String member_icon) {
		editor.putString(SpPublic.MEMBER_ICON, member_icon).toString();
		editor.commit();
	}

	public String getMember_code() {
		return sp.getString(SpPublic.MEMBER_CODE, "");
	}

	public void setMember_code(String member_code) {
		editor.putString(SpPublic.MEMBER_CODE, member_code).toString();
		editor.commit();
	}

	public void setTren_updatetime(String tren_updatetime) {
		editor.putString(SpPublic.TREN_UPDATETIME, tren_updatetime).toString();
		editor.commit();
	}

	public String getTren_updatetime() {
		return sp.getString(SpPublic.TREN_UPDATETIME, "");
	}

	public void setMediaBox_updatetime(String mediaBox_updatetime) {
		editor.putString(SpPublic.MEDIABOX_UPDATETIME, mediaBox_updatetime).toString();
		editor.commit();
	}

	public String getMediaBox_updatetime() {
		return sp.getString(SpPublic.MEDIABOX_UPDATETIME, "");
	}
	
	public String getMember_name() {
		return sp.getString(SpPublic.MEMBER_NAME, "");
	}

	public void setMember_name(String member_name) {
		editor.putString(SpPublic.MEMBER_NAME, member_name).toString();
		editor.commit();
	}
	
	public String getFood_version_code(){
		return sp.getString(SpPublic.FOOD_VERSION_CODE, "");
	}
	
	public void setFood_version_code(String food_version_code) {
		editor.putString(SpPublic.FOOD_VERSION_CODE, food_version_code).toString();
		editor.commit();
	}
	
	public String getIs_first_app(){
		// Unlike the other getters, this one defaults to "0" when the key has never been written,
		// so it reads "0" until setIs_first_app stores something.
		return sp.getString(SpPublic.IS_FIRST_APP, "0");
	}
	
	public void setIs_first_app(String is_first_app) {
		editor.putString(SpPublic.IS_FIRST_APP, is_first_app).toString();
		editor.commit();
	}
	
	public String getRegister_user_name(){
		return sp.getString(SpPublic.REGISTER_USER_NAME, "");
	}
	
	public void setRegister_user_name(String register_user_name) {
		editor.putString(SpPublic.REGISTER_USER_NAME, register_user_name).toString();
		editor.commit();
	}
	

	public String getPower_list(){
		// Java evaluates getDefPowerList() before the lookup, so the default JSON is built on
		// every call even when a stored list exists; it is returned only when the key is absent.
		return sp.getString(SpPublic.POWER_LIST, getDefPowerList());
	}
	
	public void setPower_list(String power_list) {
		editor.putString(SpPublic.POWER_LIST, power_list).toString();
		editor.commit();
	}
	
	public String getIsShowGuide() {
		return sp.getString(SpPublic.SHOW_GUIDE, "");
	}

	public void setIsShowGuide(String isShowGuide) {
		editor.putString(SpPublic.SHOW_GUIDE, isShowGuide).toString();
		editor.commit();
	}
	
	

	/**
	 * 默认权限列表
	 */
	public String getDefPowerList() {
		// Eight entries are built in this order: id "-1" for the whole set, then "1" to "7" for
		// each level, with the same third argument on all of them.
		List<GroupDate> list_group = new ArrayList<GroupDate>();
		list_group.add(new GroupDate("-1" , "-1", "1386740055","全部")); 
		list_group.add(new GroupDate("1" , "1", "1386740055","一级权限"));
		list_group.add(new GroupDate("2" , "2", "1386740055","二级权限"));
		list_group.add(new GroupDate("3" , "3", "1386740055","三级权限"));
		list_group.add(new GroupDate("4" , "4", "1386740055","四级权限"));
		list_group.add(new GroupDate("5" , "5", "1386740055","五\ufe0f级权限"));
		list_group.add(new GroupDate("6" , "6", "1386740055","六级权限"));
		list_group.add(new GroupDate("7" , "7", "1386740055","七级权限"));
		Gson gson = new Gson();
		// Gson serializes the list into one JSON array string, keeping insertion order, which is
		// the form getPower_list hands back.
		return gson.toJson(list_group);
	}
	
}
