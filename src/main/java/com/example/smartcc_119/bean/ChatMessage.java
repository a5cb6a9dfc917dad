/*
 * Immutable chat entry; ChattingAdapter uses direction as both the view type and the row side, so
 * only 0 and 1 are expected.
 */
package com.example.smartcc_119.bean;

/**
 * 聊天记录中的一条消息，direction 1 为我发出，0 为收到
 */
public class ChatMessage {
	private int direction;
	private String content;
	private String time;

	public ChatMessage(int direction, String content, String time) {
		this.direction = direction;
		this.content = content;
		this.time = time;
	}

	public int getDirection() {
		return direction;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
