/*
 * Holds one member's profile as String fields, with getters and setters that store and return
 * values unchanged and a toString that joins all the fields into one bracketed line. No method
 * checks or converts a value. Coded flags such as sex, freeze and permission_level therefore stay
 * as text, and callers compare them as strings, e.g. "1".equals(getFreeze()), not with an int
 * test. There is no constructor logic, so every field reads null until its setter runs.
 */
package com.example.smartcc_119.model;

@SuppressWarnings("serial")
public class MemberInfoModel {

	/**
	 * Kept apart from member_email further down; each has its own accessors, and neither value is
	 * checked here.
	 */
	private String member_mail;// 邮编
	private String member_code_pic;
	private String member_desc;// 简介
	// 男 1 1是男 2是女
	private String sex;
	// 现职务
	private String member_cur_position;
	// 重复状态 1无重复 2与好友重复 3与非好友重复
	private String repeat_status;
	/**
	 * Separate from member_company_address; the two are set and read through different accessor
	 * pairs and print as two entries in toString.
	 */
	private String member_address;

	// 生日
	private String member_birthday;
	// 职务
	private String member_job;
	// 秘书电话
	private String member_ass_phone;
	// 用户id
	private String user_id;
	// 公司地址
	private String member_company_address;
	// 秘书名称
	private String member_assistant;
	// 来自什么地方
	private String member_come_from;
	// 产业ID
	private String vocation_id;
	// 邮箱
	private String member_email;
	// 成员ID
	private String children_id;
	// 成员id
	private String member_id;
	// 头像路径
	private String member_icon;
	// 产业Name
	private String vocation_name;
	// 手机电话
	private String member_phone;
	// freeze (0为正常、1冻结)
	private String freeze;
	// 电话
	private String member_tel;
	// 公司
	private String member_company;
	// 权限 给0是普通成员、给1是管理员、给2是超级管理员
	private String permission_level;
	// 成员姓名
	private String member_name;
	// 动态ID（二维码返回的动态Id）
	private String group_id;
	// Url（返回url跳转到h5分享页面）
	private String mini_url;
	// 版本下载地址（匹配不了用这个）
	private String version_download;
	// 关于我们
	private String about_us;
	// mini_url
	private String show_friend_mini_url;
	// 是否显示 个人电话弹窗设置（0否1是）
	private String show_phone;
	// 活动 是否有通知 / 没有传空
	private String activity_url;

	/**
	 * May return null when the setter never ran, or an empty string when none was given, so test
	 * for both before using the value.
	 */
	public String getActivity_url() {
		return activity_url;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}

	public String getShow_friend_mini_url() {
		return show_friend_mini_url;
	}

	public void setShow_friend_mini_url(String show_friend_mini_url) {
		this.show_friend_mini_url = show_friend_mini_url;
	}

	/**
	 * Returns the flag as given; "1".equals(getShow_phone()) is false both for "0" and for an
	 * unset null value, so either one means no popup.
	 */
	public String getShow_phone() {
		return show_phone;
	}

	public void setShow_phone(String show_phone) {
		this.show_phone = show_phone;
	}

	public String getVersion_download() {
		return version_download;
	}

	public void setVersion_download(String version_download) {
		this.version_download = version_download;
	}

	public String getMini_url() {
		return mini_url;
	}

	public void setMini_url(String mini_url) {
		this.mini_url = mini_url;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getMember_mail() {
		return member_mail;
	}

	public void setMember_mail(String member_mail) {
		this.member_mail = member_mail;
	}

	public String getMember_code_pic() {
		return member_code_pic;
	}

	public void setMember_code_pic(String member_code_pic) {
		this.member_code_pic = member_code_pic;
	}

	public String getMember_desc() {
		return member_desc;
	}

	public void setMember_desc(String member_desc) {
		this.member_desc = member_desc;
	}

	/**
	 * Text, not a number or enum; a check for female is "2".equals(getSex()), which also safely
	 * returns false when the value is null.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMember_cur_position() {
		return member_cur_position;
	}

	public void setMember_cur_position(String member_cur_position) {
		this.member_cur_position = member_cur_position;
	}

	/**
	 * A switch on this String handles "1", "2" and "3", but switching on a null String throws
	 * NullPointerException, so guard an unset value first.
	 */
	public String getRepeat_status() {
		return repeat_status;
	}

	public void setRepeat_status(String repeat_status) {
		this.repeat_status = repeat_status;
	}

	public String getMember_address() {
		return member_address;
	}

	public void setMember_address(String member_address) {
		this.member_address = member_address;
	}

	public String getMember_birthday() {
		return member_birthday;
	}

	public void setMember_birthday(String member_birthday) {
		this.member_birthday = member_birthday;
	}

	public String getMember_job() {
		return member_job;
	}

	public void setMember_job(String member_job) {
		this.member_job = member_job;
	}

	public String getMember_ass_phone() {
		return member_ass_phone;
	}

	public void setMember_ass_phone(String member_ass_phone) {
		this.member_ass_phone = member_ass_phone;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMember_company_address() {
		return member_company_address;
	}

	public void setMember_company_address(String member_company_address) {
		this.member_company_address = member_company_address;
	}

	public String getMember_assistant() {
		return member_assistant;
	}

	public void setMember_assistant(String member_assistant) {
		this.member_assistant = member_assistant;
	}

	public String getMember_come_from() {
		return member_come_from;
	}

	public void setMember_come_from(String member_come_from) {
		this.member_come_from = member_come_from;
	}

	public String getVocation_id() {
		return vocation_id;
	}

	public void setVocation_id(String vocation_id) {
		this.vocation_id = vocation_id;
	}

	public String getMember_email() {
		return member_email;
	}

	public void setMember_email(String member_email) {
		this.member_email = member_email;
	}

	public String getChildren_id() {
		return children_id;
	}

	public void setChildren_id(String children_id) {
		this.children_id = children_id;
	}

	/**
	 * The id is text, so two ids compare with equals, not ==; children_id is a separate field with
	 * its own accessor pair.
	 */
	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_icon() {
		return member_icon;
	}

	public void setMember_icon(String member_icon) {
		this.member_icon = member_icon;
	}

	public String getVocation_name() {
		return vocation_name;
	}

	public void setVocation_name(String vocation_name) {
		this.vocation_name = vocation_name;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	/**
	 * Returns the raw flag, and a null result means it was never set; "1".equals(getFreeze())
	 * picks out a frozen member without a null check.
	 */
	public String getFreeze() {
		return freeze;
	}

	public void setFreeze(String freeze) {
		this.freeze = freeze;
	}

	public String getMember_tel() {
		return member_tel;
	}

	public void setMember_tel(String member_tel) {
		this.member_tel = member_tel;
	}

	public String getMember_company() {
		return member_company;
	}

	public void setMember_company(String member_company) {
		this.member_company = member_company;
	}

	/**
	 * Numeric comparisons need Integer.parseInt first, and that throws NumberFormatException on
	 * null or non-digit text; string tests like "2".equals(level) avoid the parse.
	 */
	public String getPermission_level() {
		return permission_level;
	}

	public void setPermission_level(String permission_level) {
		this.permission_level = permission_level;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getAbout_us() {
		return about_us;
	}

	public void setAbout_us(String about_us) {
		this.about_us = about_us;
	}

	@Override
	public String toString() {
		// Fields appear in declaration order; string concatenation turns a null field into the
		// text "null" rather than throwing, so an unset value shows as e.g. freeze=null.
		return "MemberInfoModel [member_mail=" + member_mail
				+ ", member_code_pic=" + member_code_pic + ", member_desc="
				+ member_desc + ", sex=" + sex + ", member_cur_position="
				+ member_cur_position + ", repeat_status=" + repeat_status
				+ ", member_address=" + member_address + ", member_birthday="
				+ member_birthday + ", member_job=" + member_job
				+ ", member_ass_phone=" + member_ass_phone + ", user_id="
				+ user_id + ", member_company_address="
				+ member_company_address + ", member_assistant="
				+ member_assistant + ", member_come_from=" + member_come_from
				+ ", vocation_id=" + vocation_id + ", member_email="
				+ member_email + ", children_id=" + children_id + ", member_id="
				+ member_id + ", member_icon=" + member_icon
				+ ", vocation_name=" + vocation_name + ", member_phone="
				+ member_phone + ", freeze=" + freeze + ", member_tel="
				+ member_tel + ", member_company=" + member_company
				+ ", permission_level=" + permission_level + ", member_name="
				+ member_name + ", group_id=" + group_id + ", mini_url="
				+ mini_url + ", version_download=" + version_download
				+ ", about_us=" + about_us + ", show_friend_mini_url="
				+ show_friend_mini_url + ", show_phone=" + show_phone
				+ ", activity_url=" + activity_url + "]";
	}

}
