/*
 * Holds one member's profile and relationship flags as String fields, with accessors that store
 * and return values unchanged and a toString that prints every field in declaration order. It
 * shares several field names with StudentModel and MemberInfoModel, but nothing here converts
 * between them, so copying values across means calling each getter and setter by hand. Flags such
 * as is_friend and is_leader are text, and an unset field reads null.
 */
package com.example.smartcc_119.model;

@SuppressWarnings("serial")
public class StudentStatusModel {
	// 成员id
	private String member_id;
	// 手机号码
	private String member_phone;
	// 公司
	private String member_company;
	// 职位
	private String member_job;
	// 成员名
	private String member_name;
	// 图标
	private String member_icon;
	// 性别
	private String sex;
	// 邮箱
	private String member_email;
	// 简介
	private String member_desc;
	// 是否是好友
	private String is_friend;
	// 是不是leader
	private String is_leader;
	
	/**
	 * Has no note on its meaning; it is stored and returned unchanged and prints between is_leader
	 * and repeat_status in toString.
	 */
	private String member_mini_url;
	
	// 重复状态 1无重复 2与好友重复 3与非好友重复
	private String repeat_status;
	
	// 地址
	private String member_company_address;
	// 座机
	private String member_tel;
	// 邮箱地址
	private String member_mail;
	/**
	 * The id is text, so compare with equals; two separate instances holding the same id are not
	 * equal under ==.
	 */
	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	public String getMember_job() {
		return member_job;
	}

	public void setMember_job(String member_job) {
		this.member_job = member_job;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_icon() {
		return member_icon;
	}

	public void setMember_icon(String member_icon) {
		this.member_icon = member_icon;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Separate from member_mail further down; both are returned as set, with no check that either
	 * holds an address.
	 */
	public String getMember_email() {
		return member_email;
	}

	public void setMember_email(String member_email) {
		this.member_email = member_email;
	}

	public String getMember_desc() {
		return member_desc;
	}

	public void setMember_desc(String member_desc) {
		this.member_desc = member_desc;
	}

	public String getMember_company() {
		return member_company;
	}

	public void setMember_company(String member_company) {
		this.member_company = member_company;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getIs_leader() {
		return is_leader;
	}

	public void setIs_leader(String is_leader) {
		this.is_leader = is_leader;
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

	public String getMember_company_address() {
		return member_company_address;
	}

	public void setMember_company_address(String member_company_address) {
		this.member_company_address = member_company_address;
	}

	public String getMember_tel() {
		return member_tel;
	}

	public void setMember_tel(String member_tel) {
		this.member_tel = member_tel;
	}

	public String getMember_mail() {
		return member_mail;
	}

	public void setMember_mail(String member_mail) {
		this.member_mail = member_mail;
	}

	public void setMember_mini_url(String member_mini_url) {
		this.member_mini_url = member_mini_url;
	}

	public String getMember_mini_url() {
		return member_mini_url;
	}

	/**
	 * Null fields show as the text "null", e.g. member_mini_url=null before setMember_mini_url
	 * runs.
	 */
	@Override
	public String toString() {
		return "StudentStatusModel [member_id=" + member_id
				+ ", member_phone=" + member_phone + ", member_company="
				+ member_company + ", member_job=" + member_job
				+ ", member_name=" + member_name + ", member_icon="
				+ member_icon + ", sex=" + sex + ", member_email="
				+ member_email + ", member_desc=" + member_desc
				+ ", is_friend=" + is_friend + ", is_leader=" + is_leader
				+ ", member_mini_url=" + member_mini_url + ", repeat_status="
				+ repeat_status + ", member_company_address="
				+ member_company_address + ", member_tel=" + member_tel
				+ ", member_mail=" + member_mail + "]";
	}
	
}
