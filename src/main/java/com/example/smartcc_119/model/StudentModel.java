/*
 * Holds one member entry as String fields, with plain accessors and a toString. Among these
 * classes it alone implements Serializable, so Java serialization can write it whole, and its
 * String fields need no extra handling. No serialVersionUID is declared, so the JVM derives one
 * from the class shape, and changing the fields can make older serialized copies unreadable.
 */
package com.example.smartcc_119.model;

import java.io.Serializable;

/**
 * 成员
 */

@SuppressWarnings("serial")
public class StudentModel implements Serializable {

	// 邀请状态 0表示 还没接受 1是有关系
	private String join_status;
	// 成员id
	private String member_id;
	// 职务
	private String member_job;
	// 电话号码
	private String member_phone;
	// 头像路径
	private String member_icon;

	// 公司
	private String member_company;
	// 成员名称
	private String member_name;

	/**
	 * Text flag; "1".equals(getJoin_status()) tests for an accepted link and also returns false
	 * when the value is unset.
	 */
	public String getJoin_status() {
		return join_status;
	}

	public void setJoin_status(String join_status) {
		this.join_status = join_status;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_job() {
		return member_job;
	}

	public void setMember_job(String member_job) {
		this.member_job = member_job;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	public String getMember_icon() {
		return member_icon;
	}

	public void setMember_icon(String member_icon) {
		this.member_icon = member_icon;
	}

	public String getMember_company() {
		return member_company;
	}

	public void setMember_company(String member_company) {
		this.member_company = member_company;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	@Override
	public String toString() {
		return "StudentModel [join_status=" + join_status + ", member_id="
				+ member_id + ", member_job=" + member_job + ", member_phone="
				+ member_phone + ", member_icon=" + member_icon
				+ ", member_company=" + member_company + ", member_name="
				+ member_name + "]";
	}
	
	

}
