/*
 * Carries the picker's settings from the caller to PicfilterActivity as a serializable intent
 * extra: the selection limit, the title texts, and resource ids for the title bar and the send
 * button. It has only getters and setters, so any field left unset stays 0 or null.
 */
package com.example.newmic.util;

import java.io.Serializable;

/**
 * 选择图片界面的设置：最多张数、标题栏文字和样式
 */
public class SelectImageInfo implements Serializable {
	/**
	 * Maximum number of pictures; PicfilterActivity refuses additions once the selection reaches
	 * it.
	 */
	private int num;
	private String title_name;
	private String title_left_name;
	private String title_right_name;
	/**
	 * The int fields here are resource ids: the backgrounds go to setBackgroundResource, and
	 * send_text_color goes through getColor.
	 */
	private int title_bg;
	private int title_img_bg;
	private int title_left_bg;
	private int title_right_bg;
	private int send_text_color;
	private int send_but_bg;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public String getTitle_left_name() {
		return title_left_name;
	}

	public void setTitle_left_name(String title_left_name) {
		this.title_left_name = title_left_name;
	}

	public void setTitle_right_name(String title_right_name) {
		this.title_right_name = title_right_name;
	}

	public void setTitle_bg(int title_bg) {
		this.title_bg = title_bg;
	}

	public int getTitle_img_bg() {
		return title_img_bg;
	}

	public void setTitle_img_bg(int title_img_bg) {
		this.title_img_bg = title_img_bg;
	}

	public int getTitle_left_bg() {
		return title_left_bg;
	}

	public void setTitle_left_bg(int title_left_bg) {
		this.title_left_bg = title_left_bg;
	}

	public void setTitle_right_bg(int title_right_bg) {
		this.title_right_bg = title_right_bg;
	}

	public int getSend_text_color() {
		return send_text_color;
	}

	public void setSend_text_color(int send_text_color) {
		this.send_text_color = send_text_color;
	}

	public int getSend_but_bg() {
		return send_but_bg;
	}

	public void setSend_but_bg(int send_but_bg) {
		this.send_but_bg = send_but_bg;
	}
}
