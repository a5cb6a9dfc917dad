/*
 * Column and table names of the chatrecord table. They must match the create statement in
 * Helper_SQLite and the literal fromId and toId selections in ChatRecordDaoImp.
 */
package com.galnovo.chat.chat_record_db;

/**
 * 存放聊天纪录表的字段名
 * 
 *
 */
public class ChatRecord_DB {
	public static final String ID = "id";
	public static final String FROMID = "fromId";
	public static final String TOID = "toId";
	public static final String MESSAGE = "message";
	public static final String MESSAGE_TIME = "messageTime";
	public static final String MESSAGE_TYPE = "messageType";
	public static final String NEW_MESSGAE_COUNT = "newMessgaeCount";
	public static final String USERREADED = "userReaded";
	public static final String GROUP_ID = "group_id";
	public static final String CHATRECORD = "chatrecord";
	/**
	 * The UPDATE key names the upTime column, which holds milliseconds as text.
	 */
	public static final String UPDATE = "upTime";
	public static final String FROMINFO = "FromInfo";
	public static final String TOINFO = "ToInfo";
}
