/*
 * Holds the messages of the open private chat in one static LinkedList that every caller shares.
 * getMessages fills the first page, addFirstChatEntity prepends older pages at the front, and
 * addChatEntity appends new messages at the back; the two set methods change entries found by Id
 * in place.
 */
package com.galnovo.chat.manager;

import com.galnovo.chat.state.MessageState;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.LinkedList;
import java.util.List;

public class ChatManager {
	public static LinkedList<MessageForChatEntity> chat_pool = new LinkedList<MessageForChatEntity>();

	/**
	 * 插入消息到缓存中
	 * 
	 * @param chatEntity
	 *            MessageForChatEntity
	 * @return List<MessageForChatEntity>
	 */
	public static List<MessageForChatEntity> addChatEntity(MessageForChatEntity chatEntity) {
		chat_pool.add(chatEntity);
		return chat_pool;
	}

	/**
	 * 插入消息到缓存中
	 * 
	 * @param chatEntityList
	 *            List<MessageForChatEntity>
	 * @return List<MessageForChatEntity>
	 */
	public static List<MessageForChatEntity> addFirstChatEntity(
			List<MessageForChatEntity> chatEntityList) {
		for (MessageForChatEntity model : chatEntityList) {
			chat_pool.addFirst(model);
		}
		return chat_pool;
	}

	/**
	 * Passes an empty anchor id for the first page; each row is prepended, so a returned [A, B, C]
	 * lies in the pool as C, B, A. A null or empty toId leaves the pool untouched.
	 */
	public static List<MessageForChatEntity> getMessages(String UserId, String toId,
			MessageForChatTableHelper messageForChatTableHelper) {
		if (toId != null && !toId.equals("")) {
			List<MessageForChatEntity> list = messageForChatTableHelper
					.queryFriendPage(UserId, toId, "",
							ChatUtils.page);
			for (MessageForChatEntity m : list) {
				chat_pool.addFirst(m);
			}
		}
		return chat_pool;
	}

	/**
	 * Only a file/audio message with the given Id is set to MESSAGE_ISLOOK; returns true on the
	 * first match and false when nothing matches.
	 */
	public static boolean setMessageState(String id) {
		for (int i = 0; i < chat_pool.size(); i++) {
			if (chat_pool.get(i).Id.equals(id)
					&& chat_pool.get(i).MessageType
							.equals("file/audio")) {
				chat_pool.get(i).UserReaded = String
						.valueOf(MessageState.MESSAGE_ISLOOK);
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the first entry whose Id matches; with no match the pool is unchanged.
	 */
	public static List<MessageForChatEntity> setChangeMessage(MessageForChatEntity messageForChatEntity) {
		for (int i = 0; i < chat_pool.size(); i++) {
			if (chat_pool.get(i).Id.equals(messageForChatEntity.Id)) {
				chat_pool.set(i, messageForChatEntity);
				break;
			}
		}
		return chat_pool;
	}
}
