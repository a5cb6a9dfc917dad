/*
 * Holds four String values that the constructor sets all at once and the setters can later change
 * one at a time; toString prints them for logging.
 */
package com.example.smartcc_119.model;

public class GroupDate {
	private String permission_level;
	private String permission_id;
	private String add_time;
	private String permission_name;
	
	
	
	
	/**
	 * This is the only constructor, so there is no no-argument form and every creation must pass
	 * all four values. The arguments are positional Strings, so swapping two still compiles;
	 * passing the id first would store it as the level.
	 */
	public GroupDate(String permission_level, String permission_id,
			String add_time, String permission_name) {
		
		this.add_time = add_time;
		this.permission_id = permission_id;
		this.permission_level = permission_level;
		this.permission_name = permission_name;
	}
	
	public String getPermission_level() {
		return permission_level;
	}
	public void setPermission_level(String permission_level) {
		this.permission_level = permission_level;
	}
	public String getPermission_id() {
		return permission_id;
	}
	public void setPermission_id(String permission_id) {
		this.permission_id = permission_id;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getPermission_name() {
		return permission_name;
	}
	public void setPermission_name(String permission_name) {
		this.permission_name = permission_name;
	}

	@Override
	public String toString() {
		return "GroupDate [permission_level=" + permission_level
				+ ", permission_id=" + permission_id + ", add_time=" + add_time
				+ ", permission_name=" + permission_name + "]";
	}
}
