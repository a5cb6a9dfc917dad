/*
 * Holds three praise strings, a flag, a list of names and a count, with plain accessors and a
 * one-line toString; nothing is parsed or checked.
 */
package com.example.smartcc_119.model;

/**
 * 点赞接口传值到这边
 */

@SuppressWarnings("serial")
public class NewsPraiseModel {
	// 是否点赞
	private String is_praise;
	// 点赞的名字
	private String praise_name;
	// 点赞数量
	private String praise_num;
	public String getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}
	public String getPraise_name() {
		return praise_name;
	}
	public void setPraise_name(String praise_name) {
		this.praise_name = praise_name;
	}
	/**
	 * The count is text; parse it before doing arithmetic.
	 */
	public String getPraise_num() {
		return praise_num;
	}
	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}
	@Override
	public String toString() {
		return "NewsPraiseModel [is_praise=" + is_praise + ", praise_name="
				+ praise_name + ", praise_num=" + praise_num + "]";
	}
	
}
