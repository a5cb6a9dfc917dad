/*
 * Holds one record of thirteen String fields, each written by its setter and read by its getter
 * unchanged, plus a toString that prints them all. Sender and receiver ids are separate fields.
 * There is only one set of member_ name, phone, job, email and icon fields, so the object alone
 * does not say which of the two ids those details belong to.
 */
package com.example.smartcc_119.model;

public class ChatData {
	private String chat_id;// 消息编号
	private String send_member_id;// 消息发送者编号
	private String chat_content;// 消息内容
	private String add_time;// 消息发送时间
	private String open_time;// 消息打开时间
	/**
	 * A String, not a flag or enum, so any status check compares text and must allow for null when
	 * the setter was never called.
	 */
	private String view_status;// 查看状态
	private String receive_member_id;// 消息接受者编号
	private String member_name;// 用户姓名
	private String member_phone;// 用户手机
	private String member_job;// 用户职位
	private String member_email;// 用户邮件
	private String member_icon;// 用户头像
	/**
	 * Held as a String, so a caller that needs a number must parse it and deal with null or
	 * non-numeric text itself.
	 */
	private String chat_count;
	

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setSend_member_id(String send_member_id) {
		this.send_member_id = send_member_id;
	}

	public String getSend_member_id() {
		return send_member_id;
	}

	public void setChat_content(String chat_content) {
		this.chat_content = chat_content;
	}

	public String getChat_content() {
		return chat_content;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setView_status(String view_status) {
		this.view_status = view_status;
	}

	public String getView_status() {
		return view_status;
	}

	public void setReceive_member_id(String receive_member_id) {
		this.receive_member_id = receive_member_id;
	}

	public String getReceive_member_id() {
		return receive_member_id;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_job(String member_job) {
		this.member_job = member_job;
	}

	public String getMember_job() {
		return member_job;
	}

	public void setMember_email(String member_email) {
		this.member_email = member_email;
	}

	public String getMember_email() {
		return member_email;
	}

	public void setMember_icon(String member_icon) {
		this.member_icon = member_icon;
	}

	public String getMember_icon() {
		return member_icon;
	}

	public void setChat_count(String chat_count) {
		this.chat_count = chat_count;
	}

	public String getChat_count() {
		return chat_count;
	}

	@Override
	public String toString() {
		// Prints all thirteen fields in declaration order, and a null field appears as the text
		// null.
		return "ChatData [chat_id=" + chat_id + ", send_member_id=" + send_member_id + ", chat_content=" + chat_content + ", add_time=" + add_time + ", open_time=" + open_time + ", view_status=" + view_status + ", receive_member_id=" + receive_member_id + ", member_name=" + member_name + ", member_phone=" + member_phone + ", member_job=" + member_job + ", member_email=" + member_email + ", member_icon=" + member_icon + ", chat_count=" + chat_count + "]";
	}

}
