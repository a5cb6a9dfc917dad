/*
 * Holds one top-level vocation with its id, name and list of children. The list is stored and
 * returned as given, so a null list stays null and the caller's list object is shared.
 */
package com.example.smartcc_119.model;

import java.util.List;

/**
 * 一级行业及其二级行业
 */
public class VocationParentListModel {
	private String vocation_id;
	private String vocation_name;
	private List<Child_list> child_list;

	public String getVocation_id() {
		return vocation_id;
	}

	public void setVocation_id(String vocation_id) {
		this.vocation_id = vocation_id;
	}

	public String getVocation_name() {
		return vocation_name;
	}

	public void setVocation_name(String vocation_name) {
		this.vocation_name = vocation_name;
	}

	public List<Child_list> getChild_list() {
		return child_list;
	}

	public void setChild_list(List<Child_list> child_list) {
		this.child_list = child_list;
	}
}
