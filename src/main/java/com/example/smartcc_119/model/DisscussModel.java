/*
 * Carries one record of text fields as a serializable, mutable bean. Each field is a String that
 * starts as null, is stored by its setter without checks and is returned as is by its getter.
 * Because the class implements Serializable and every field is a String, a whole instance can be
 * written and read back through standard Java object serialization. toString lists all twenty-two
 * fields for logging.
 */
package com.example.smartcc_119.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape. Adding, removing
 * or renaming a field changes that value, and bytes written under the old shape then fail to read
 * back with InvalidClassException.
 */
public class DisscussModel implements Serializable {
	private String comment_id;
	private String comment_content;
	private String comment_type;
	private String connect_id;
	private String member_id;
	/**
	 * add_time and comment_add_time are independent fields; setting one never fills the other, so
	 * a reader must know which of the two was set.
	 */
	private String add_time;
	private String comment_status;
	/**
	 * reply_member_id, reply_member_name and reply_member_icon are set one by one, and nothing
	 * keeps them consistent, so changing the reply target means calling all three setters.
	 */
	private String reply_member_id;
	private String view_status;
	private String accept_status;

	private String member_name;
	private String member_phone;
	private String member_icon;
	private String reply_member_icon;
	private String reply_member_name;
	/**
	 * phone_pic_100 and phone_pic are separate strings, and neither is derived from the other.
	 */
	private String phone_pic_100;
	private String comment_add_time;

	private String project_id;
	private String member_job;
	private String member_company;
	private String phone_pic;

    /**
     * tag is declared apart from the other fields but is an ordinary String, and toString prints
     * it last.
     */
    private String tag;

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

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    /**
     * Concatenation turns each null field into the text null. The output follows declaration
     * order, so a new field must be placed here by hand to be printed.
     */
    @Override
	public String toString() {
		return "DisscussModel [comment_id=" + comment_id
				+ ", comment_content=" + comment_content + ", comment_type="
				+ comment_type + ", connect_id=" + connect_id + ", member_id="
				+ member_id + ", add_time=" + add_time + ", comment_status="
				+ comment_status + ", reply_member_id=" + reply_member_id
				+ ", view_status=" + view_status + ", accept_status="
				+ accept_status + ", member_name=" + member_name
				+ ", member_phone=" + member_phone + ", member_icon="
				+ member_icon + ", reply_member_icon=" + reply_member_icon
				+ ", reply_member_name=" + reply_member_name
				+ ", phone_pic_100=" + phone_pic_100 + ", comment_add_time="
				+ comment_add_time + ", project_id=" + project_id
				+ ", member_job=" + member_job + ", member_company="
				+ member_company + ", phone_pic=" + phone_pic + ", tag=" + tag
                + "]";
	}
}
