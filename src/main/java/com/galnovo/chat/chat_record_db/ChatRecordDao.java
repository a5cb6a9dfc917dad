/*
 * Operations on the chat-record table, keyed by a conversation's fromId and toId pair or, for
 * deletion, by row id; ChatRecordDaoImp implements them.
 */
package com.galnovo.chat.chat_record_db;

import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.List;

public interface ChatRecordDao {

	public ChatRecordModel addNewChatRecord(MessageForChatEntity message, boolean isMe);

	public boolean getChatRecord(String fromId, String toId);

	public List<ChatRecordModel> getChatRecordList(String ToId);

	public ChatRecordModel getChatRecordModel(String fromId, String toId);

	public int getChatRecordId(String fromId, String toId);
	
	public int upDataChatRecord(ChatRecordModel chatRecordModel);
	
	public int upDataChatRecordCount(String fromId, String toId);

	public int deleteChatRecord(String id);

}
