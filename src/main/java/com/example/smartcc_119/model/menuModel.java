/*
 * Holds one side-menu entry as text fields, with plain getters and setters and no checks.
 */
package com.example.smartcc_119.model;

/**
 * 侧边菜单项
 */
public class menuModel {
	private String menu_id;
	private String menu_name;
	private String nor_60; // 图标
	private String nor_90; // 高分辨率图标

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public String getNor_60() {
		return nor_60;
	}

	public void setNor_60(String nor_60) {
		this.nor_60 = nor_60;
	}

	public String getNor_90() {
		return nor_90;
	}

	public void setNor_90(String nor_90) {
		this.nor_90 = nor_90;
	}
}
