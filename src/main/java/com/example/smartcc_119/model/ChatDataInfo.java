/*
 * A lighter record than ChatData: nine String fields with no member name, phone, job or email, but
 * with a single chat_member_icon and an extra accept_status. Values pass through the getter and
 * setter pairs untouched and start as null.
 */
package com.example.smartcc_119.model;

public class ChatDataInfo {
	private String chat_id;// 消息编号
	private String chat_content;// 消息内容
	private String send_member_id;// 消息发送者编号
	private String receive_member_id;// 消息接受者编号
	private String add_time;// 消息发送时间
	private String open_time;// 消息打开时间
	private String view_status;// 查看状态
	/**
	 * A second status held as text alongside view_status. The two fields are independent, and
	 * nothing here keeps them consistent.
	 */
	private String accept_status;// 接收状态
	private String chat_member_icon; // 用户头像

	/**
	 * Declared before the accessors, but its position in the class body has no effect. It prints
	 * all nine fields, so a new field must be added to this string to show in logs.
	 */
	@Override
	public String toString() {
		return "ChatDataInfo [chat_id=" + chat_id + ", chat_content=" + chat_content + ", send_member_id=" + send_member_id + ", receive_member_id=" + receive_member_id + ", add_time=" + add_time + ", open_time=" + open_time + ", view_status=" + view_status + ", accept_status=" + accept_status + ", chat_member_icon=" + chat_member_icon + "]";
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_content(String chat_content) {
		this.chat_content = chat_content;
	}

	public String getChat_content() {
		return chat_content;
	}

	public void setSend_member_id(String send_member_id) {
		this.send_member_id = send_member_id;
	}

	public String getSend_member_id() {
		return send_member_id;
	}

	public void setReceive_member_id(String receive_member_id) {
		this.receive_member_id = receive_member_id;
	}

	public String getReceive_member_id() {
		return receive_member_id;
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

	public void setAccept_status(String accept_status) {
		this.accept_status = accept_status;
	}

	public String getAccept_status() {
		return accept_status;
	}

	public void setChat_member_icon(String chat_member_icon) {
		this.chat_member_icon = chat_member_icon;
	}

	public String getChat_member_icon() {
		return chat_member_icon;
	}

}
