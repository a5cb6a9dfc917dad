/*
 * Carries thirty fields, twenty-nine Strings and the int count, through getter and setter pairs
 * that store and return values without checks, plus a toString that lists all of them. Picture
 * links come in sibling fields, phone_pic with its _200 and _100 variants and graphic_pic
 * likewise, and each is set on its own. Nothing here keeps those siblings in step.
 */
package com.example.smartcc_119.model;

import java.io.Serializable;

/**
 * Every field is a String or an int and none is transient, so default Java serialization writes
 * the whole instance. Adding, removing or retyping a field changes the serialized class shape, so
 * data written under one layout may not read back under another.
 */
public class ClassActivitysModel implements Serializable {
	private String project_id;
	private String project_content;
	private String connect_id;
	private String add_time;
	private String phone_pic;
	private String type;
	private String project_status;
	/**
	 * user_id and member_id are separate fields with no link enforced here, and setting one leaves
	 * the other as it was.
	 */
	private String user_id;
	private String member_id;
	private String member_name;
	private String member_phone;
	private String member_icon;
	private String phone_pic_200;
	private String phone_pic_100;
	/**
	 * The only primitive field, so it defaults to 0 rather than null and can never be missing.
	 */
	private int count;
	private String member_job; // 会员职位
	private String member_company; // 会员公司名称
	/**
	 * A time held as text, so ordering by it compares characters unless a caller parses it.
	 */
	private String collect_time; // 收藏时间
	private String inform_member_id;
	private String member_background; // 用户背景图片
	/**
	 * Stored as text rather than boolean, so callers test it by string comparison and must allow
	 * for null when it was never set.
	 */
	private String is_show; // 用户是否关注

	private String project_title;
	private String project_des;
	private String project_url;
	/**
	 * Kept as text. Nothing in this class uses it to choose between the project_ fields and the
	 * graphic_pic fields, so each caller decides which to read.
	 */
	private String show_type;
	private String graphic_pic;
	private String graphic_pic_200;
	private String graphic_pic_100;

	
	/**
	 * Unlike count, this number is kept as a String, so adding to it means parsing first: in Java,
	 * "12" + 1 gives "121", not 13.
	 */
	private String praise_num;  //点赞数
	/**
	 * Held as text and independent of praise_num, so setting praise_num does not change it.
	 */
	private String show_praise; //是否显示点赞
	
	


	public String getShow_praise() {
		return show_praise;
	}

	public void setShow_praise(String show_praise) {
		this.show_praise = show_praise;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public String getGraphic_pic_200() {
		return graphic_pic_200;
	}

	public void setGraphic_pic_200(String graphic_pic_200) {
		this.graphic_pic_200 = graphic_pic_200;
	}

	public String getGraphic_pic_100() {
		return graphic_pic_100;
	}

	public void setGraphic_pic_100(String graphic_pic_100) {
		this.graphic_pic_100 = graphic_pic_100;
	}

	public String getGraphic_pic() {
		return graphic_pic;
	}

	public void setGraphic_pic(String graphic_pic) {
		this.graphic_pic = graphic_pic;
	}

	public String getProject_title() {
		return project_title;
	}

	public void setProject_title(String project_title) {
		this.project_title = project_title;
	}

	public String getProject_des() {
		return project_des;
	}

	public void setProject_des(String project_des) {
		this.project_des = project_des;
	}

	public String getProject_url() {
		return project_url;
	}

	public void setProject_url(String project_url) {
		this.project_url = project_url;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public String getMember_background() {
		return member_background;
	}

	public void setMember_background(String member_background) {
		this.member_background = member_background;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getProject_content() {
		return project_content;
	}

	public void setProject_content(String project_content) {
		this.project_content = project_content;
	}

	public String getConnect_id() {
		return connect_id;
	}

	public void setConnect_id(String connect_id) {
		this.connect_id = connect_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getPhone_pic() {
		return phone_pic;
	}

	public void setPhone_pic(String phone_pic) {
		this.phone_pic = phone_pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProject_status() {
		return project_status;
	}

	public void setProject_status(String project_status) {
		this.project_status = project_status;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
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

	public String getPhone_pic_200() {
		return phone_pic_200;
	}

	public void setPhone_pic_200(String phone_pic_200) {
		this.phone_pic_200 = phone_pic_200;
	}

	public String getPhone_pic_100() {
		return phone_pic_100;
	}

	public void setPhone_pic_100(String phone_pic_100) {
		this.phone_pic_100 = phone_pic_100;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Stores any int, including a negative one, without a range check. An explicit setCount(0)
	 * cannot be told apart from never calling it.
	 */
	public void setCount(int count) {
		this.count = count;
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

	public String getCollect_time() {
		return collect_time;
	}

	public void setCollect_time(String collect_time) {
		this.collect_time = collect_time;
	}

	public String getInform_member_id() {
		return inform_member_id;
	}

	public void setInform_member_id(String inform_member_id) {
		this.inform_member_id = inform_member_id;
	}

	@Override
	public String toString() {
		// Lists all thirty fields in declaration order, with count as a number. A null String
		// field prints as null, so the output does not fail on unset fields.
		return "ClassActivitysModel [project_id=" + project_id + ", project_content=" + project_content + ", connect_id=" + connect_id + ", add_time=" + add_time + ", phone_pic=" + phone_pic + ", type=" + type + ", project_status=" + project_status + ", user_id=" + user_id + ", member_id=" + member_id + ", member_name=" + member_name + ", member_phone=" + member_phone + ", member_icon=" + member_icon + ", phone_pic_200=" + phone_pic_200 + ", phone_pic_100=" + phone_pic_100 + ", count=" + count + ", member_job=" + member_job + ", member_company=" + member_company + ", collect_time=" + collect_time + ", inform_member_id=" + inform_member_id + ", member_background=" + member_background + ", is_show=" + is_show + ", project_title=" + project_title + ", project_des=" + project_des + ", project_url=" + project_url + ", show_type=" + show_type + ", graphic_pic=" + graphic_pic + ", graphic_pic_200=" + graphic_pic_200 + ", graphic_pic_100=" + graphic_pic_100 + ", praise_num=" + praise_num + ", show_praise=" + show_praise + "]";
	}

}
