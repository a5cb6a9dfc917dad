/*
 * Carries one comment as String fields: who wrote it, its text and time, what it is attached to,
 * and who it answers, with that member's name and icon. The accessors store and return values
 * unchanged, and toString prints the fields in declaration order. No field is set at construction,
 * so unset values read null.
 */
package com.example.smartcc_119.model;

@SuppressWarnings("serial")
public class NewsDetailedCommentItem {

	// 评论id
	private String comment_id;
	// 评论内容
	private String comment_content;
	// 评论类型 2为动态
	private String comment_type;
	// 连接id 动态id
	private String connect_id;
	// 会员id
	private String member_id;
	// 添加时间
	private String add_time;
	// 评论状态
	private String comment_status;
	// 回复会员id
	private String reply_member_id;
	// 查看状态
	private String view_status;
	// 接受 ==0表明不是好友 ==1表明是好友
	private String accept_status;
	// 会员名称
	private String member_name;

	/**
	 * No reply_member_phone counterpart exists, so only the commenter's number is kept, unlike the
	 * name and icon, which have reply versions.
	 */
	private String member_phone;
	// 会员图标
	private String member_icon;
	// 回复会员图标
	private String reply_member_icon;
	// 回复会员名称
	private String reply_member_name;
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	/**
	 * Compare as a string: "2".equals(getComment_type()) selects the type from the field note,
	 * while an int comparison would first need Integer.parseInt.
	 */
	public String getComment_type() {
		return comment_type;
	}
	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}
	public String getConnect_id() {
		return connect_id;
	}
	public void setConnect_id(String connect_id) {
		this.connect_id = connect_id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	/**
	 * Kept as raw text with no parsing, so any sorting or formatting by time is up to the caller.
	 */
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getComment_status() {
		return comment_status;
	}
	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}
	public String getReply_member_id() {
		return reply_member_id;
	}
	public void setReply_member_id(String reply_member_id) {
		this.reply_member_id = reply_member_id;
	}
	public String getView_status() {
		return view_status;
	}
	public void setView_status(String view_status) {
		this.view_status = view_status;
	}
	/**
	 * Text flag, so "1".equals(getAccept_status()) tests for a friend and returns false both for
	 * "0" and for an unset null value.
	 */
	public String getAccept_status() {
		return accept_status;
	}
	public void setAccept_status(String accept_status) {
		this.accept_status = accept_status;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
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
	public String getReply_member_icon() {
		return reply_member_icon;
	}
	public void setReply_member_icon(String reply_member_icon) {
		this.reply_member_icon = reply_member_icon;
	}
	public String getReply_member_name() {
		return reply_member_name;
	}
	public void setReply_member_name(String reply_member_name) {
		this.reply_member_name = reply_member_name;
	}
	/**
	 * Null fields render as the text "null" through concatenation instead of throwing, e.g.
	 * reply_member_name=null when the reply setters never ran.
	 */
	@Override
	public String toString() {
		return "NewsDetailedCommentItem [comment_id=" + comment_id
				+ ", comment_content=" + comment_content + ", comment_type="
				+ comment_type + ", connect_id=" + connect_id + ", member_id="
				+ member_id + ", add_time=" + add_time + ", comment_status="
				+ comment_status + ", reply_member_id=" + reply_member_id
				+ ", view_status=" + view_status + ", accept_status="
				+ accept_status + ", member_name=" + member_name
				+ ", member_phone=" + member_phone + ", member_icon="
				+ member_icon + ", reply_member_icon=" + reply_member_icon
				+ ", reply_member_name=" + reply_member_name + "]";
	}
	
}
