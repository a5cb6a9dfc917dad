/*
 * A mutable holder for six String fields with matching setters and getters and no other logic.
 * Every value, sms_open_status included, is plain text and starts as null.
 */
package com.example.smartcc_119.model;

/**
 * Unlike most models here it does not override toString, so logging an instance prints only the
 * class name and hash code.
 */
public class CCNoticeItem {
	private String id; //编号
	private String add_time; //创建时间
	private String sign;
	private String content;
	private String notice_id;
	private String sms_open_status;
	
	
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getSign() {
		return sign;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}
	public String getNotice_id() {
		return notice_id;
	}
	public void setSms_open_status(String sms_open_status) {
		this.sms_open_status = sms_open_status;
	}
	public String getSms_open_status() {
		return sms_open_status;
	}

}
