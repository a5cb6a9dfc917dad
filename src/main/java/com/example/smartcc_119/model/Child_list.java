/*
 * A four-field String record with plain getters and setters and a toString. parent_id is only
 * stored, so linking a child entry to its parent is left to the code that reads these objects.
 */
package com.example.smartcc_119.model;

public class Child_list {
	/**
	 * The order value is kept as text, so sorting by it compares strings: "10" sorts before "9"
	 * unless a caller parses it.
	 */
	private String order;
	private String parent_id;
	private String vocation_name; // 二级职位名称
	private String vocation_id;// 二级职位id

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getVocation_name() {
		return vocation_name;
	}

	public void setVocation_name(String vocation_name) {
		this.vocation_name = vocation_name;
	}

	public String getVocation_id() {
		return vocation_id;
	}

	public void setVocation_id(String vocation_id) {
		this.vocation_id = vocation_id;
	}

	@Override
	public String toString() {
		return "Child_list [order=" + order + ", parent_id=" + parent_id + ", vocation_name=" + vocation_name + ", vocation_id=" + vocation_id + "]";
	}

}
