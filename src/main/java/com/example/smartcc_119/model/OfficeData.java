/*
 * Holds one office message record as String fields: three id fields, an open status and open time,
 * a title, content, an add time and an unopened count. Accessors only store and return values, and
 * no field is set at construction. MessageCenterItem builds an empty instance of this class in its
 * constructor, so its getOfficeData starts out with every field null.
 */
package com.example.smartcc_119.model;

public class OfficeData {
	private String sms_members_id;
	private String sms_id;
	private String sms_open_status;
	private String open_time;
	private String add_time;
	private String member_id;
	private String sms_content;
	
	// 未开启数量
	private String inform_tip;
	
	private String sms_title;
	
	/**
	 * Direct concatenation turns each unset field into the text "null" instead of throwing.
	 */
	@Override
	public String toString() {
		return "OfficeData [sms_members_id=" + sms_members_id + ", sms_id="
                + sms_id + ", sms_open_status=" + sms_open_status
                + ", open_time=" + open_time + ", add_time=" + add_time
                + ", open_time=" + open_time + ", member_id=" + member_id
                + ", sms_content=" + sms_content + ", add_time=" + add_time
                + ", inform_tip=" + this.inform_tip + "]";
    }

	/**
	 * A count held as text; Integer.parseInt throws NumberFormatException on null, so check for
	 * null before parsing.
	 */
	public String getInform_tip() {
		return inform_tip;
	}

	public void setInform_tip(String inform_tip) {
		this.inform_tip = inform_tip;
	}

	public String getSms_members_id() {
		return sms_members_id;
	}

	public void setSms_members_id(String sms_members_id) {
		this.sms_members_id = sms_members_id;
	}

	public String getSms_id() {
		return sms_id;
	}

	public void setSms_id(String sms_id) {
		this.sms_id = sms_id;
	}

	public String getSms_open_status() {
		return sms_open_status;
	}

	public void setSms_open_status(String sms_open_status) {
		this.sms_open_status = sms_open_status;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setSms_title(String sms_title) {
		this.sms_title = sms_title;
	}

	public String getSms_title() {
		return sms_title;
	}


	public String getSms_content() {
		return sms_content;
	}

	public void setSms_content(String sms_content) {
		this.sms_content = sms_content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
