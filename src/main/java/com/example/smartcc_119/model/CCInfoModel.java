/*
 * Holds one record as mutable state. Each private field is read and written only through its
 * getter and setter pair, and toString renders every field for logging. No setter validates or
 * changes its argument, so a caller reads back exactly what it stored, including null. String
 * fields that are never set stay null.
 */
package com.example.smartcc_119.model;

public class CCInfoModel {
	private String meet_id;// CC编号
	private String meet_name;// CC名称
	private String start_time;// CC开始时间
	private String meet_address;// CC地址
	private String meet_theme;// CC主题
	private String create_time;// 创建时间
	/**
	 * This is the only non-String field, so it reads 0 until setJoin_status is called, and any
	 * status code must be compared as a number rather than as text.
	 */
	private int join_status;// 报名状态
	private String add_time;
	private String end_time;
	private String is_end;
	private String scroll_pic;
	private String meet_ress;// CC简介
	/**
	 * Kept as a String rather than a boolean, so any check on it is a text comparison and must
	 * allow for null when the setter was never called.
	 */
	private String is_signup;// 是否已报名
	private String pic_325_430;
	private String pic_200_266;

	public String getIs_signup() {
		return is_signup;
	}

	public void setIs_signup(String is_signup) {
		this.is_signup = is_signup;
	}

	public String getMeet_ress() {
		return meet_ress;
	}

	public void setMeet_ress(String meet_ress) {
		this.meet_ress = meet_ress;
	}

	public String getMeet_id() {
		return meet_id;
	}

	public void setMeet_id(String meet_id) {
		this.meet_id = meet_id;
	}

	public String getMeet_name() {
		return meet_name;
	}

	public void setMeet_name(String meet_name) {
		this.meet_name = meet_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getMeet_address() {
		return meet_address;
	}

	public void setMeet_address(String meet_address) {
		this.meet_address = meet_address;
	}

	public String getMeet_theme() {
		return meet_theme;
	}

	public void setMeet_theme(String meet_theme) {
		this.meet_theme = meet_theme;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getJoin_status() {
		return join_status;
	}

	/**
	 * There is no range check: any int, including a negative one, is stored as it is.
	 */
	public void setJoin_status(int join_status) {
		this.join_status = join_status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getScroll_pic() {
		return scroll_pic;
	}

	public void setScroll_pic(String scroll_pic) {
		this.scroll_pic = scroll_pic;
	}

	public String getPic_325_430() {
		return pic_325_430;
	}

	public void setPic_325_430(String pic_325_430) {
		this.pic_325_430 = pic_325_430;
	}

	public String getPic_200_266() {
		return pic_200_266;
	}

	public void setPic_200_266(String pic_200_266) {
		this.pic_200_266 = pic_200_266;
	}

	@Override
	public String toString() {
		// Lists all fifteen fields in declaration order, printing null for unset Strings and the
		// number for join_status. A field added later must be appended here to appear in the
		// output.
		return "CCInfoModel [meet_id=" + meet_id + ", meet_name=" + meet_name + ", start_time=" + start_time + ", meet_address=" + meet_address + ", meet_theme=" + meet_theme + ", create_time=" + create_time + ", join_status=" + join_status + ", add_time=" + add_time + ", end_time=" + end_time + ", is_end=" + is_end + ", scroll_pic=" + scroll_pic + ", meet_ress=" + meet_ress + ", is_signup=" + is_signup + ", pic_325_430=" + pic_325_430 + ", pic_200_266=" + pic_200_266 + "]";
	}

}
