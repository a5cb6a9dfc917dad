/*
 * Holds only string constants: the table name classactivty and the names of its columns, for code
 * that builds SQL or reads cursors against that table. No schema, helper or queries are defined
 * here, so these names must match whatever table is actually created.
 */
package com.example.smartcc_119.db;

public class ClassActivityDB {
	/**
	 * The table name as spelled here; changing the value points every user of this constant at a
	 * different table.
	 */
	public final static String CLASSACTIVTY="classactivty";
	public final static String ID="id";
	public final static String TYPE="type";
	public final static String ADD_TIME="add_time";
	public final static String U_ID="u_id";
	public final static String IS_SHOW="is_show";
	public final static String PROJECT_ID="project_id";
	public final static String PROJECT_TITLE="project_title";
	public final static String PROJECT_DES="project_des";
	public final static String GRAPHIC_PIC="graphic_pic";
	/**
	 * The _100 and _200 constants name separate columns that sit beside each base picture column,
	 * for both graphic_pic and phone_pic.
	 */
	public final static String GRAPHIC_PIC_100="graphic_pic_100";
	public final static String GRAPHIC_PIC_200="graphic_pic_200";
	public final static String PHONE_PIC="phone_pic";
	public final static String PHONE_PIC_100="phone_pic_100";
	public final static String PHONE_PIC_200="phone_pic_200";
	public final static String PROJECT_STATUS="project_status";
	public final static String SHOW_TYPE="show_type";
	public final static String PROJECT_CONTENT="project_content";
	public final static String COLLECT_TIME="collect_time";
	public final static String PROJECT_URL="project_url";
	public final static String MEMBER_ID="member_id";
	public final static String MEMBER_NAME="member_name";
	public final static String MEMBER_ICON="member_icon";
	public final static String MEMBER_PHONE="member_phone";
	public final static String MEMBER_COMPANY="member_company";
	public final static String MEMBER_JOB="member_job";
	public final static String MEMBER_BACKGROUND="member_background";
	public final static String INFORM_MEMBER_ID="inform_member_id";
	public final static String CONNECT_ID="connect_id";
	public final static String COUNT="count";
	/**
	 * U_ID and USER_ID name two distinct columns, u_id and user_id, so they are not
	 * interchangeable.
	 */
	public final static String USER_ID="user_id";
}
