/*
 * Data for one personal-center row. The icon id is set as an int but kept as text.
 */
package com.example.smartcc_119.model;

/**
 * 个人中心列表项：图标、文字资源，info "0" 显示箭头、"1" 显示 text1
 */
public class PersonalCenterListItem {
	private String image; // 图标资源 id（十进制文本）
	private int text; // 文字资源 id
	private String info;
	private String text1;

	public String getImage() {
		return image;
	}

	/**
	 * Stores the decimal text, for example 42 becomes "42". getImage returns that text, not the
	 * int.
	 */
	public void setImage(int image) {
		this.image = String.valueOf(image);
	}

	public int getText() {
		return text;
	}

	public void setText(int text) {
		this.text = text;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}
}
