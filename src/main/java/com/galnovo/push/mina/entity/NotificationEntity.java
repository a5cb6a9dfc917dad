/*
 * Holds one push notification with its timing, sender, recipient, group and display fields, tagged
 * ENotificationEntity; PushNotification posts it over HTTP and the codec carries it as JSON.
 */
package com.galnovo.push.mina.entity;

import java.io.Serializable;

public class NotificationEntity extends Entity implements Serializable {

	private static final long serialVersionUID = 6765088989656387728L;
	
	public String Id = "";
	public String PushState = "";
	public String PushTime = "";
	public String RequestTime = "";
	public String SendTime = "";
	/**
	 * ExpireTime and the eleven fields after it, through NotificationExtended, are exactly what
	 * PushNotification.http copies into its form; the rest go out only when the whole object is
	 * serialized.
	 */
	public String ExpireTime = "";
	public String AppKey = "";
	public String FromId = "";
	public String FromInfo = "";
	public String ToId = "";
	public String ToInfo = "";
	public String GroupId = "";
	public String GroupInfo = "";
	public String NotificationTitle = "";
	public String NotificationDescription = "";
	public String NotificationAction = "";
	public String NotificationExtended = "";
	public String UserId = "";
	public String UserReaded = "";

	public NotificationEntity() {
		super(ENotificationEntity);
	}

	@Override
	public String toString() {
		// Lists every instance field except the inherited myTag.
		return "NotificationEntity [Id=" + Id + ", PushState=" + PushState
				+ ", PushTime=" + PushTime + ", RequestTime=" + RequestTime
				+ ", SendTime=" + SendTime + ", ExpireTime=" + ExpireTime
				+ ", AppKey=" + AppKey + ", FromId=" + FromId + ", FromInfo="
				+ FromInfo + ", ToId=" + ToId + ", ToInfo=" + ToInfo
				+ ", GroupId=" + GroupId + ", GroupInfo=" + GroupInfo
				+ ", NotificationTitle=" + NotificationTitle
				+ ", NotificationDescription=" + NotificationDescription
				+ ", NotificationAction=" + NotificationAction
				+ ", NotificationExtended=" + NotificationExtended
				+ ", UserId=" + UserId + ", UserReaded=" + UserReaded + "]";
	}
	
	
}
