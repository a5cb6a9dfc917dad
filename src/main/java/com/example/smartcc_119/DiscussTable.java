/*
 * Holds one comment record and the member data shown with it; every value is a String. The afinal
 * @Table annotation maps the class to the SQLite table discuss_table, whose columns follow the
 * field names. Each field has a plain getter and setter pair, with no checks or conversion.
 */
package com.example.smartcc_119;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 	@Description: 项目全局的动态，项目中的各种任务、会议、计划的最新动态；
 */
@Table(name = "discuss_table")
public class DiscussTable {

	/**
	 * Row key for the page data, kept as a String like the other fields.
	 */
	private String id; // 页面数据唯一id
	private String comment_id; // 评论表-ID
	private String comment_content; // 评论内容
	/**
	 * Codes are stored as text, so compare with strings such as "3", not with ints.
	 */
	private String comment_type; // 评论涉及任务表
								 // 0动态讨论,1项目动态,2任务讨论,3会议讨论,4日程讨论,5计划讨论,6项目讨论,7人员变动讨论,8项目约束条件讨论,9日志评论
	private String connect_id; // 关联ID
	private String member_id; // 成员表-ID
	private String add_time; // 添加日期
	/**
	 * Flag values such as "0" and "1" are strings too; no setter checks them against the allowed
	 * set.
	 */
	private String comment_status; // 状态：0:正常,1删除
	private String reply_member_id; // 回复成员表-ID：@xxx
	private String view_status; // 状态：0:未读，1已读
	private String accept_status; // 状态：0:不需要查阅，1需要查阅
	private String member_name; // 成员名
	private String member_phone; // 手机号
	private String member_icon; // 头像
	/**
	 * Together with reply_member_name, holds display data for the member named by reply_member_id.
	 */
	private String reply_member_icon; // 头像
	private String reply_member_name; // 名
	private String phone_pic_100; // 相片
	/**
	 * Kept separate from add_time; no date format is enforced by this class.
	 */
	private String comment_add_time;
	private String project_id;
	private String member_job;
	private String member_company;
	private String phone_pic;
	
	/**
	 * Free String with no meaning fixed by this class.
	 */
	private String tag;

	/**
	 * Accessors only store and return the value, so a null set stays null.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getPhone_pic_100() {
		return phone_pic_100;
	}

	public void setPhone_pic_100(String phone_pic_100) {
		this.phone_pic_100 = phone_pic_100;
	}

	public String getComment_add_time() {
		return comment_add_time;
	}

	public void setComment_add_time(String comment_add_time) {
		this.comment_add_time = comment_add_time;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getMember_job() {
		return member_job;
	}

	public void setMember_job(String member_job) {
		this.member_job = member_job;
	}

	public String getMember_company() {
		return member_company;
	}

	public void setMember_company(String member_company) {
		this.member_company = member_company;
	}

	public String getPhone_pic() {
		return phone_pic;
	}

	public void setPhone_pic(String phone_pic) {
		this.phone_pic = phone_pic;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
