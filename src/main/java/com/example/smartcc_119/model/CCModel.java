/*
 * A plain record of eleven String fields, each exposed through a getter and setter that store and
 * return the value unchanged. Nothing is computed or validated, so every field is null until its
 * setter runs.
 */
package com.example.smartcc_119.model;

public class CCModel {
	private String meet_id;// 会议编号
	private String meet_name;// 会议名称
	private String start_time;// 会议开始时间
	private String end_time; // 会议结束时间
	private String meet_address;// 会议地点
	private String meet_sponsor;// 会议主办方
	private String add_time;
	/**
	 * Stored as text rather than boolean, so callers decide the ended state by comparing strings.
	 * A null value must be handled separately from any false-like string.
	 */
	private String is_end; // 是否结束
	private String scroll_pic; // 轮播图
	private String pic_325_430;
	private String pic_200_266;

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

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getMeet_address() {
		return meet_address;
	}

	public void setMeet_address(String meet_address) {
		this.meet_address = meet_address;
	}

	public String getMeet_sponsor() {
		return meet_sponsor;
	}

	public void setMeet_sponsor(String meet_sponsor) {
		this.meet_sponsor = meet_sponsor;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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
		// The literal is split across three lines, and the pieces ", " + "meet_address=" and "," +
		// " scroll_pic=" join to the same ", name=" separator used elsewhere. The output therefore
		// reads as one uniform comma-separated list of all eleven fields.
		return "CCModel [meet_id=" + meet_id + ", meet_name=" + meet_name + ", start_time=" + start_time + ", end_time=" + end_time + ", "
				+ "meet_address=" + meet_address + ", meet_sponsor=" + meet_sponsor + ", add_time=" + add_time + ", is_end=" + is_end + ","
				+ " scroll_pic=" + scroll_pic + ", pic_325_430=" + pic_325_430 + ", pic_200_266=" + pic_200_266 + "]";
	}

}
