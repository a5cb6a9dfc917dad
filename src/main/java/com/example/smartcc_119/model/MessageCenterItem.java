/*
 * Groups one office message, one feed entry and a list of chat entries, plus two count strings,
 * for a message-center view. The constructor fills all three holders with empty objects, so their
 * getters return non-null values until a setter replaces them.
 */
package com.example.smartcc_119.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */

public class MessageCenterItem {
	// 一条是最新的秘书消息（消息中心）
	private OfficeData officeData;
	// 一条是朋友圈
	private FeedData feedData;
	// 剩余的是每天群聊的消息
	private List<ChatData> chatDatas;
	
	private String office_count;
	private String feed_count;
	
	public MessageCenterItem() {
		setOfficeData(new OfficeData());
		setFeedData(new FeedData());
		setChatDatas(new ArrayList<ChatData>());
		// The empty-list call above runs no loop steps, so it never touches the still-null field;
		// this line creates the list that later appends go into.
		chatDatas = new ArrayList<ChatData>();
	}

	public void setOfficeData(OfficeData officeData) {
		this.officeData = officeData;
	}
	
	public OfficeData getOfficeData(){
		return officeData;
	}
	
	public void setFeedData(FeedData feedData) {
		this.feedData = feedData;
	}
	
	public FeedData getFeedData() {
		return feedData;
	}

	/**
	 * Appends rather than replaces, the same as AddChatDatas; a null argument throws
	 * NullPointerException at size().
	 */
	public void setChatDatas(List<ChatData> chatDatas) {
		int length =  chatDatas.size();
		for(int i= 0; i < length; i++) {
			this.chatDatas.add(chatDatas.get(i));
		}
	}
	
	public void AddChatDatas(List<ChatData> chatDatas) {
		int length =  chatDatas.size();
		for(int i= 0; i < length ; i++) {
			this.chatDatas.add(chatDatas.get(i));
		}
	}
	
	

	public List<ChatData> getChatDatas() {
		return chatDatas;
	}

	public void setOffice_count(String office_count) {
		this.office_count = office_count;
	}

	public String getOffice_count() {
		return office_count;
	}

	public void setFeed_count(String feed_count) {
		this.feed_count = feed_count;
	}

	public String getFeed_count() {
		return feed_count;
	}

}
