/*
 * Holds one chat record as a mutable bean whose fields are set and read through plain accessors.
 * It also acts as a Comparator over its own type, so a list of records can be sorted newest first.
 * Sorting reads only up_date; every other field is data for display or storage.
 */
package com.galnovo.chat.chat_record_db;

import java.util.Comparator;

/**
 * One row of the chatrecord table. As a Comparator it sorts the newest conversation first, by
 * Up_date (the change time in milliseconds, as text).
 */
public class ChatRecordModel implements Comparator<ChatRecordModel> {
	private int id;
	private String fromId;
	private String toId;
	private String fromInfo;
	private String toInfo;
	private String group_id;
	private String message;
	private String messageTime;
	private String messageType;
	/**
	 * Change time in milliseconds, held as text. compare parses it with Long.parseLong, so a null,
	 * empty or non-numeric value throws NumberFormatException during a sort.
	 */
	private String up_date;
	private String userReaded;
	private int newMessgaeCount;

	@Override
	public int compare(ChatRecordModel lhs, ChatRecordModel rhs) {
		// The arguments are swapped to sort in descending order: with lhs at 1000 and rhs at 2000
		// the result is Long.compare(2000, 1000) = 1, which places the later record first.
		// Comparing parsed numbers rather than strings avoids text order, where 999 would rank
		// above 1000.
		return Long.compare(Long.parseLong(rhs.up_date), Long.parseLong(lhs.up_date));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getFromInfo() {
		return fromInfo;
	}

	public void setFromInfo(String fromInfo) {
		this.fromInfo = fromInfo;
	}

	public String getToInfo() {
		return toInfo;
	}

	public void setToInfo(String toInfo) {
		this.toInfo = toInfo;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getUp_date() {
		return up_date;
	}

	public void setUp_date(String up_date) {
		this.up_date = up_date;
	}

	public String getUserReaded() {
		return userReaded;
	}

	public void setUserReaded(String userReaded) {
		this.userReaded = userReaded;
	}

	public int getNewMessgaeCount() {
		return newMessgaeCount;
	}

	public void setNewMessgaeCount(int newMessgaeCount) {
		this.newMessgaeCount = newMessgaeCount;
	}

	@Override
	public String toString() {
		// Leaves out the two info fields, group_id, messageType, up_date and userReaded.
		return "ChatRecordModel [id=" + id + ", fromId=" + fromId + ", toId=" + toId + ", message=" + message
				+ ", messageTime=" + messageTime + ", newMessgaeCount=" + newMessgaeCount + "]";
	}
}
