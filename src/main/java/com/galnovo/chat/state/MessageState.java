/*
 * Integer codes for message send state and read state, compared as strings elsewhere.
 */
package com.galnovo.chat.state;

public class MessageState 
{
	//发送状态
	public static int SEND_ING    =2;
	public static int SEND_SUCCEED=1;
	public static int SEND_BREAK=0;
	
	//消息读取状态
	public static int MESSAGE_UNREAD=0;//消息未读状态
	public static int MESSAGE_READ=1;//消息已读状态
	public static int MESSAGE_ISLOOK=2;//消息已浏览状态
	
}
