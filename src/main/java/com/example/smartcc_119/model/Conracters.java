/*
 * Holds one record's values as plain strings in a mutable bean. Every field starts as null and
 * changes only through its setter, and each getter returns the stored reference unchanged. No
 * method checks, parses or converts a value, so an id, flag or count holds whatever text the
 * caller set, including null or an empty string. toString joins all twenty-one fields in
 * declaration order for logging.
 */
package com.example.smartcc_119.model;

/**
 * No constructor is declared, so the implicit no-argument one is used and each field must be
 * filled through its setter; any field left unset stays null.
 */
public class Conracters {
	private String group_id;
	private String group_name;
	private String user_id;
	/**
	 * Stored as text, so any comparison made on it as a String is character by character; for
	 * example "10".compareTo("9") is negative even though 10 is greater than 9.
	 */
	private String order;
	private String group_pic;
	private String member_id;
	/**
	 * This flag is held as a String, not a boolean, and nothing here restricts its value, so
	 * callers must agree on which text means set.
	 */
	private String black_flag;
	private String group_user_id;
	private String children_id;
	private String member_phone;
	private String member_name;
	private String member_icon;
	private String member_company;
	private String member_job;
	private String member_mini_url;
    private String permission_level;
    private String is_friend;
    private String is_show;
    private String vocation_id;
    /**
     * member_name_pinyin and pinyin are separate fields. Setting either one leaves the other and
     * member_name untouched, so any value derived from the name must be set by the caller.
     */
    private String member_name_pinyin;
    private String pinyin;

    public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public String getPermission_level()
    {
        return permission_level;
    }

    public void setPermission_level(String permission_level)
    {
        this.permission_level = permission_level;
    }

    public String getIs_friend()
    {
        return is_friend;
    }

    public void setIs_friend(String is_friend)
    {
        this.is_friend = is_friend;
    }

    public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getGroup_pic() {
		return group_pic;
	}
	public void setGroup_pic(String group_pic) {
		this.group_pic = group_pic;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getBlack_flag() {
		return black_flag;
	}
	public void setBlack_flag(String black_flag) {
		this.black_flag = black_flag;
	}
	public String getGroup_user_id() {
		return group_user_id;
	}
	public void setGroup_user_id(String group_user_id) {
		this.group_user_id = group_user_id;
	}
	public String getChildren_id() {
		return children_id;
	}
	public void setChildren_id(String children_id) {
		this.children_id = children_id;
	}
	public String getMember_phone() {
		return member_phone;
	}
	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getMember_icon() {
		return member_icon;
	}
	public void setMember_icon(String member_icon) {
		this.member_icon = member_icon;
	}
	public String getMember_company() {
		return member_company;
	}
	public void setMember_company(String member_company) {
		this.member_company = member_company;
	}
	public String getMember_job() {
		return member_job;
	}
	public void setMember_job(String member_job) {
		this.member_job = member_job;
	}
	public String getMember_mini_url() {
		return member_mini_url;
	}
	public void setMember_mini_url(String member_mini_url) {
		this.member_mini_url = member_mini_url;
	}

	public String getVocation_id()
	{
		return vocation_id;
	}

	public void setVocation_id(String vocation_id)
	{
		this.vocation_id = vocation_id;
	}
	public String getMember_name_pinyin() {
		return member_name_pinyin;
	}
	public void setMember_name_pinyin(String member_name_pinyin) {
		this.member_name_pinyin = member_name_pinyin;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * The string is built by concatenation, so an unset field prints as the text null rather than
	 * throwing. A new field appears in this output only if it is added here by hand.
	 */
	@Override
	public String toString() {
		return "Conracters [group_id=" + group_id + ", group_name="
				+ group_name + ", user_id=" + user_id + ", order=" + order
				+ ", group_pic=" + group_pic + ", member_id=" + member_id
				+ ", black_flag=" + black_flag + ", group_user_id="
				+ group_user_id + ", children_id=" + children_id
				+ ", member_phone=" + member_phone + ", member_name="
				+ member_name + ", member_icon=" + member_icon
				+ ", member_company=" + member_company + ", member_job="
				+ member_job + ", member_mini_url=" + member_mini_url
				+ ", permission_level=" + permission_level + ", is_friend="
				+ is_friend + ", is_show=" + is_show + ", vocation_id="
				+ vocation_id + ", member_name_pinyin=" + member_name_pinyin
				+ ", pinyin=" + pinyin + "]";
	}
}
