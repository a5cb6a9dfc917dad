/*
 * Caches notification lists per key in a static HashMap, where the add methods use
 * NotificationAction as the key. Only getNotificationEntitys creates a list for a key, loading one
 * page from NotificationTableHelper. The add and update methods change an already loaded list in
 * place; when the key has not been loaded they do nothing and return null.
 */
package com.galnovo.chat.manager;

import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.db.NotificationTableHelper;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNotificationManager {
	public static HashMap<String, List<NotificationEntity>> map = new HashMap<String, List<NotificationEntity>>();
	/**
	 * @param key
	 * @param id
	 * @param NotificationExtended
	 * @return List<NotificationEntity>
	 */
	public static List<NotificationEntity> upDataNotificationEntity(String key,
			String id, String NotificationExtended) {
		// Sets NotificationExtended on the first entry with the given Id; returns null when the
		// key was never loaded.
		if (map.get(key) != null) {
			for (int i = 0; i < map.get(key).size(); i++) {
				if (map.get(key).get(i).Id.equals(id)) {
					map.get(key).get(i).NotificationExtended = NotificationExtended;
					break;
				}
			}
		}
		return map.get(key);
	}
	/**
	 * @param notificationEntity
	 * @return List<NotificationEntity>
	 */
	public static List<NotificationEntity> addNotificationEntity(
			NotificationEntity notificationEntity) {
		// Appends to the end; a notification whose action has no loaded list is dropped.
		if (map.get(notificationEntity.NotificationAction) != null) {
			map.get(notificationEntity.NotificationAction).add(
					notificationEntity);
		}
		return map.get(notificationEntity.NotificationAction);
	}
	/**
	 * @param notificationEntity
	 * @return List<NotificationEntity>
	 */
	public static List<NotificationEntity> addFristNotificationEntity(
			NotificationEntity notificationEntity) {
		// Inserts at index 0, the front of the list, under the same loaded-list rule.
		if (map.get(notificationEntity.NotificationAction) != null) {
			map.get(notificationEntity.NotificationAction).add(0,
					notificationEntity);
		}
		return map.get(notificationEntity.NotificationAction);
	}
	/**
	 * @param UserId
	 * @param key
	 * @param myNotificationTableHelper
	 * @param isRead
	 * @return List<NotificationEntity>
	 */
	public static List<NotificationEntity> getNotificationEntitys(
			String UserId, String key,
			NotificationTableHelper myNotificationTableHelper, boolean isRead) {
		List<NotificationEntity> newList = null;
		// A null or empty UserId or key yields a new empty list that is not stored in the map.
		if (UserId != null && !UserId.equals("") && key != null
				&& !key.equals("")) {
			// The first request for a key loads the first page with an empty anchor and caches it.
			if (map.get(key) == null) {
				newList = myNotificationTableHelper.queryPage(UserId, "",
						ChatUtils.page, key);
				map.put(key, newList);
			} else {
				// isRead true forces a reload from the database that replaces the cached list;
				// false returns the cached list as it is.
				if (isRead) {
					map.remove(key);
					newList = myNotificationTableHelper.queryPage(UserId, "",
							ChatUtils.page, key);
					map.put(key, newList);
				} else {
					newList = map.get(key);
				}
			}
		} else {
			newList = new ArrayList<NotificationEntity>();
		}
		return newList;
	}
}
