/*
 * Holds a feedback entry of twelve String fields, reached through getter and setter pairs that
 * copy values in and out unchanged, with a toString that lists them for logs. The members are
 * declared in mixed order, but Java resolves field names across the whole class body, so their
 * placement does not change behavior.
 */
package com.example.smartcc_119.model;

public class CheckInfo {
	
	private String feed_id; //反馈编号
	private String feed_content; //评论正文
	private String member_id; //评论者编号
	private String apply_icon; // 用户头像
	private String apply_name; //评论被回复者昵称
	private String apply_type; //身份
	private String add_time; //评论时间
	/**
	 * Kept as text like every other field here. This class never relates it to feed_id or
	 * member_id.
	 */
	private String connect_id;
	
	private String feed_title; //评论标题
	private String feed_type;
	
	public String getApply_type() {
		return apply_type;
	}
	public void setApply_type(String apply_type) {
		this.apply_type = apply_type;
	}
	/**
	 * Reads feed_open_status, which is declared after this method. The forward reference compiles
	 * because instance fields are in scope throughout the class.
	 */
	public String getFeed_open_status() {
		return feed_open_status;
	}
	public void setFeed_open_status(String feed_open_status) {
		this.feed_open_status = feed_open_status;
	}
	private String feed_open_status;//评论者状态

	private String update_time; //更新时间
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getConnect_id() {
		return connect_id;
	}
	public void setConnect_id(String connect_id) {
		this.connect_id = connect_id;
	}
	public String getFeed_title() {
		return feed_title;
	}
	public void setFeed_title(String feed_title) {
		this.feed_title = feed_title;
	}
	public String getFeed_type() {
		return feed_type;
	}
	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	public String getFeed_id() {
		return feed_id;
	}
	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}
	public String getFeed_content() {
		return feed_content;
	}
	public void setFeed_content(String feed_content) {
		this.feed_content = feed_content;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getApply_icon() {
		return apply_icon;
	}
	public void setApply_icon(String apply_icon) {
		this.apply_icon = apply_icon;
	}
	public String getApply_name() {
		return apply_name;
	}
	public void setApply_name(String apply_name) {
		this.apply_name = apply_name;
	}
	@Override
	public String toString() {
		// Covers all twelve fields, but in an order different from the declarations, starting with
		// feed_open_status and update_time, so log lines do not follow the source layout.
		return "CheckInfo [feed_open_status=" + feed_open_status + ", update_time=" + update_time + ", connect_id=" + connect_id + ", feed_title=" + feed_title + ", feed_type=" + feed_type + ", add_time=" + add_time + ", feed_id=" + feed_id + ", feed_content=" + feed_content + ", member_id=" + member_id + ", apply_type=" + apply_type + ", apply_icon=" + apply_icon + ", apply_name=" + apply_name + "]";
	}

}
