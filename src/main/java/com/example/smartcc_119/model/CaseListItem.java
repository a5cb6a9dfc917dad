/*
 * Carries nine String fields through unvalidated getters and setters, plus a toString for
 * debugging. No field is derived from another, so update_time, add_time and is_new are
 * independent, and the caller must set each one.
 */
package com.example.smartcc_119.model;

public class CaseListItem {
	private String data_id; // 案例id
	private String data_title; // 案例标题
	private String data_attach; // 案例附件
	private String course_id; // 会议编号
	private String add_time; // 案例上传时间
	private String data_type; // 数据类型
	private String data_pic; // 数据配图
	private String update_time; // 数据更新时间
	private String is_new; // 案例更新   标示文字"最新"
	
	
	
	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	/**
	 * Returns the stored text as given; nothing in this class parses or compares the times, so
	 * ordering by them is up to the caller.
	 */
	public String getUpdate_time() {
		return update_time;
	}
	
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	
	public String getData_id() {
		return data_id;
	}
	
	public void setData_id(String data_id) {
		this.data_id = data_id;
	}
	
	public String getData_title() {
		return data_title;
	}
	
	public void setData_title(String data_title) {
		this.data_title = data_title;
	}
	
	public String getData_attach() {
		return data_attach;
	}
	
	public void setData_attach(String data_attach) {
		this.data_attach = data_attach;
	}
	
	public String getCourse_id() {
		return course_id;
	}
	
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	
	public String getAdd_time() {
		return add_time;
	}
	
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	public String getData_type() {
		return data_type;
	}
	
	public void setData_type(String data_type) {
		this.data_type = data_type;
	}
	
	public String getData_pic() {
		return data_pic;
	}
	
	public void setData_pic(String data_pic) {
		this.data_pic = data_pic;
	}

	@Override
	public String toString() {
		// Prints only seven of the nine fields: update_time and is_new are left out, so a logged
		// instance does not show them even when they are set.
		return "CaseListItem [data_id=" + data_id + ", data_title=" + data_title + ", data_attach=" + data_attach + ", course_id=" + course_id
				+ ", add_time=" + add_time + ", data_type=" + data_type + ", data_pic=" + data_pic + "]";
	}
	
	
	
}
