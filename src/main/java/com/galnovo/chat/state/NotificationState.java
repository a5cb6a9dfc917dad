/*
 * Integer codes for a notification's read state.
 */
package com.galnovo.chat.state;

public class NotificationState {

	//消息读取状态
	public static int NOTIFICATION_UNREAD=0;//消息通知未读状态
	public static int NOTIFICATION_READ=1;//消息通知已读状态
}
