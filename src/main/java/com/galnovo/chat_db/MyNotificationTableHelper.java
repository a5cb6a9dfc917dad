package com.galnovo.chat_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovo.push.AppGlobal;
import com.galnovo.push.db.DbHelper;
import com.galnovo.push.db.NotificationTable;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method follows one pattern. It locks the DbHelper, reopens the database if closed, and
 * works inside a transaction. It closes the database in finally. On an exception it prints the
 * stack trace and returns 0 or an empty result.
 */
public class MyNotificationTableHelper {
	/**
	 * 数据库操作对象
	 */
	private SQLiteDatabase mySQLiteDB = null;
	private Context myContext;
	private DbHelper myDBHelper;

	public MyNotificationTableHelper(Context aContext) {
		myContext = aContext;
		myDBHelper = DbHelper.getInstance(aContext);
		// Opened writable here, but each method closes it. Later calls reopen it through the
		// isOpen check.
		mySQLiteDB = myDBHelper.getWritableDatabase();
	}

	public NotificationEntity queryLastNotificationEntity(String myUserId,
			String notificationAction) {

		NotificationEntity message = new NotificationEntity();
		Cursor rec = null;
		// Locking on the DbHelper keeps helpers that share it from interleaving open, transaction
		// and close.
		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getReadableDatabase();
			}
			// Reads are also wrapped in a transaction. setTransactionSuccessful is reached only
			// when no exception occurs.
			mySQLiteDB.beginTransaction();

			try {
				// 查询条件
				String limitSQL = " order by id desc limit 1";
				StringBuffer sbSQL = new StringBuffer();
				sbSQL.append("select * from apns_notification ");
				sbSQL.append("where ");
				sbSQL.append("user_id=? and ");
				sbSQL.append("notification_action=?");
				sbSQL.append(limitSQL);

				// 执行查询
				rec = mySQLiteDB.rawQuery(sbSQL.toString(), new String[] {
						String.valueOf(myUserId), String.valueOf(notificationAction) });

				if (rec != null) {
					// The query has limit 1, so at most one row is copied. With no match, a blank
					// entity is returned, never null.
					while (rec.moveToNext()) {
						message.Id = rec.getString(rec
								.getColumnIndex("id"));
						message.PushState = rec.getString(rec
								.getColumnIndex("push_state"));
						message.PushTime = rec.getString(rec
								.getColumnIndex("push_time"));
						message.RequestTime = rec.getString(rec
								.getColumnIndex("request_time"));
						message.SendTime = rec.getString(rec
								.getColumnIndex("send_time"));
						message.ExpireTime = rec.getString(rec
								.getColumnIndex("expire_time"));
						message.AppKey = rec.getString(rec
								.getColumnIndex("app_key"));
						message.FromId = rec.getString(rec
								.getColumnIndex("from_id"));
						message.FromInfo = rec.getString(rec
								.getColumnIndex("from_info"));
						message.ToId = rec.getString(rec
								.getColumnIndex("to_id"));
						message.ToInfo = rec.getString(rec
								.getColumnIndex("to_info"));
						message.GroupId = rec.getString(rec
								.getColumnIndex("group_id"));
						message.GroupInfo = rec.getString(rec
								.getColumnIndex("group_info"));
						message.NotificationTitle = rec
								.getString(rec
										.getColumnIndex("notification_title"));
						message.NotificationDescription = rec
								.getString(rec
										.getColumnIndex("notification_description"));
						message.NotificationAction = rec
								.getString(rec
										.getColumnIndex("notification_action"));
						message.NotificationExtended = rec
								.getString(rec
										.getColumnIndex("notification_extended"));
						message.UserId = rec.getString(rec
								.getColumnIndex("user_id"));
						message.UserReaded = rec.getString(rec
								.getColumnIndex("user_readed"));
					}
				}

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (rec != null) {
					rec.close();
				}
				mySQLiteDB.endTransaction();
				// Closing here is why every method starts by checking isOpen.
				mySQLiteDB.close();
			}
		}

		return message;
	}

	/**
	 * 更新未读消息
	 * 
	 * @param toUserId
	 * @param notification_action
	 * @param status
	 * @return
	 */
	public int setReadedForNotificationAction(String toUserId,
			String notification_action, String status) {
		int flag = 0;
		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getWritableDatabase();
			}
			mySQLiteDB.beginTransaction();
			try {
				// Updates every row for this user and action, not a single id. Returns the number
				// of rows changed, or 0 on error.
				String where = "user_id =?  and " + "notification_action =? ";
				String[] whereValue = { toUserId, notification_action };

				ContentValues values = new ContentValues(1);
				values.put("user_readed", status);
				flag = mySQLiteDB.update("apns_notification", values,
						where, whereValue);

				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
		}

		return flag;
	}

	/**
	 * 获取未读消息总数
	 * 
	 * @param toUserId
	 * @param notification_action
	 * @return
	 */
	public int getUnreadCount(String toUserId, String notification_action) {
		// "0" is the unread value; setReadedWithId writes "1".
		return getCountByReadStatus(toUserId, notification_action, "0");
	}

	/**
	 * 按阅读状态获取消息总数
	 * 
	 * @param toUserId
	 * @param notification_action
	 * @param userReadStatus
	 * @return
	 */
	public int getCountByReadStatus(String toUserId,
			String notification_action, String userReadStatus) {
		int iRet = 0;
		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getReadableDatabase();
			}
			mySQLiteDB.beginTransaction();

			try {
				StringBuffer sbSQL = new StringBuffer();
				sbSQL.append("select count(id) from apns_notification ");
				sbSQL.append("where ");
				sbSQL.append("user_id=? and ");
				sbSQL.append("notification_action=? and ");
				sbSQL.append("user_readed=? ");
				Cursor rec = mySQLiteDB.rawQuery(sbSQL.toString(), new String[] {
						String.valueOf(toUserId), String.valueOf(notification_action),
						String.valueOf(userReadStatus) });
				// With no matching rows, or on error, the count stays 0.
				if (rec.moveToFirst()) {
					iRet = rec.getInt(0);
				}
				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
		}

		return iRet;
	}

	/**
	 * 删除消息
	 * 
	 * @param id
	 * @return int [受影响的行数]
	 */
	public int delete(String id) {
		int flag = 0;
		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getWritableDatabase();
			}
			mySQLiteDB.beginTransaction();
			try {
				// Returns rows deleted: 0 when the id matches nothing or an error occurs.
				flag = mySQLiteDB.delete("apns_notification",
						"id=?", new String[] { id });
				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
		}

		return flag;
	}

	/**
	 * 更新Notification Action
	 * 
	 * @param id
	 * @param notificationAction
	 * @return
	 */
	public int updateNotificationAction(String id, String notificationAction) {
		int flag = 0;
		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getWritableDatabase();
			}
			mySQLiteDB.beginTransaction();
			try {
				ContentValues values = new ContentValues(1);
				values.put("notification_action",
						notificationAction);
				// Returns rows updated: 0 when the id matches nothing or an error occurs.
				flag = mySQLiteDB.update("apns_notification", values,
						"id=?", new String[] { id });
				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
		}

		return flag;
	}

	/**
	 * 更新扩展属性
	 * 
	 * @param id
	 * @param notificationExtended
	 * @return
	 */
	public int updateNotificationExtended(String id,
			String notificationExtended) {
		int flag = 0;
		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getWritableDatabase();
			}
			mySQLiteDB.beginTransaction();
			try {
				ContentValues values = new ContentValues(1);
				values.put("notification_extended",
						notificationExtended);
				flag = mySQLiteDB.update("apns_notification", values,
						"id=?", new String[] { id });
				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
		}

		return flag;
	}

	/**
	 * 默认分页条数
	 */
	private static final int PAGECOUNT = 10;

	/**
	 * 分页读取消息
	 * 
	 * @param lastNotificationId
	 *            限制此ID之前的N条消息
	 * @param pageSize
	 *            条数，默认：10条
	 * @return
	 */
	public List<NotificationEntity> queryPage(String myUserId,
			String lastNotificationId, int pageSize) {
		return queryPage(myUserId, lastNotificationId, pageSize, null);
	}

	/**
	 * 分页读取消息
	 * 
	 * @param lastNotificationId
	 *            限制此ID之前的N条消息
	 * @param pageSize
	 *            条数，默认：10条
	 * @param notificationAction
	 *            指定消息类型，默认：null全部消息
	 * @return
	 */
	public List<NotificationEntity> queryPage(String myUserId,
			String lastNotificationId, int pageSize, String notificationAction) {
		List<NotificationEntity> messages = new ArrayList<NotificationEntity>();

		Cursor rec = null;

		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getReadableDatabase();
			}
			mySQLiteDB.beginTransaction();

			try {
				String selection = null;
				String[] selectionArgs = null;

				// A missing last id becomes Long.MAX_VALUE, so "id < ?" admits every row and the
				// first page is returned.
				if (AppGlobal.isEmptyStr(lastNotificationId)) {
					lastNotificationId = String.valueOf(Long.MAX_VALUE);
				}

				// A non-positive size falls back to PAGECOUNT, 10.
				if (pageSize <= 0) {
					pageSize = PAGECOUNT;
				}

				// 排序并限制条数
				String limitSQL = "id desc limit "
						+ pageSize + " offset 0";

				if (notificationAction != null && notificationAction.length() > 0) {
					// user_id and to_id are both bound to myUserId, so only rows addressed to the
					// user are paged.
					selection = "id < ? and user_id = ? and to_id = ? and notification_action = ? ";
					selectionArgs = new String[] {
							String.valueOf(lastNotificationId), myUserId, myUserId, notificationAction
							};
				} else {
					selection = "id < ? and user_id = ? and to_id = ? ";
					selectionArgs = new String[] {
							String.valueOf(lastNotificationId), myUserId, myUserId
							};
				}

				// 执行查询
				rec = mySQLiteDB.query("apns_notification", null,
						selection, selectionArgs, null, null, limitSQL);

				if (rec != null) {
					while (rec.moveToNext()) {
						NotificationEntity message = new NotificationEntity();
						NotificationTable.cursor2Entity(rec, message);
						messages.add(message);
					}
				}

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (rec != null) {
					rec.close();
				}
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
		}

		return messages;
	}

	/***
	 * 返回未读列表
	 * 
	 * @param toUserId
	 * @return
	 */
	public List<NotificationEntity> getUnreadList(String toUserId) {
		return getListByReadStatus(toUserId, "0");
	}

	/***
	 * 按阅读状态返回列表
	 * 
	 * @param toUserId
	 * @param userReadStatus
	 * @return
	 */
	public List<NotificationEntity> getListByReadStatus(String toUserId,
			String userReadStatus) {
		List<NotificationEntity> messages = new ArrayList<NotificationEntity>();

		Cursor rec = null;

		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getReadableDatabase();
			}
			mySQLiteDB.beginTransaction();

			try {
				// 查询语句
				StringBuffer sbSQL = new StringBuffer();
				sbSQL.append("SELECT * FROM apns_notification ");
				// As in queryPage, user_id and to_id must both equal toUserId.
				sbSQL.append("WHERE user_id=? ");
				sbSQL.append("AND to_id=? ");
				sbSQL.append("AND user_readed=? ");
				// 执行查询
				rec = mySQLiteDB.rawQuery(sbSQL.toString(), new String[] {
						String.valueOf(toUserId), String.valueOf(toUserId),
						String.valueOf(userReadStatus) });
				if (rec != null) {
					while (rec.moveToNext()) {
						NotificationEntity message = new NotificationEntity();
						NotificationTable.cursor2Entity(rec, message);
						messages.add(message);
					}
				}

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (rec != null) {
					rec.close();
				}
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
		}

		return messages;
	}

	/**
	 * "1" marks a notification as read.
	 */
	public int setReadedWithId(String notificationId) {
		return setUserReadStatus(notificationId, "1");
	}

	/**
	 * 根据id 更新已读未读
	 * 
	 * @param notificationId
	 * @param userReadStatus
	 * @return
	 */
	public int setUserReadStatus(String notificationId, String userReadStatus) {

		int flag = 0;
		synchronized (myDBHelper) {
			if (mySQLiteDB.isOpen() != true) {
				mySQLiteDB = myDBHelper.getWritableDatabase();
			}
			mySQLiteDB.beginTransaction();
			try {
				ContentValues values = new ContentValues(1);
				values.put("user_readed", userReadStatus);
				// Returns rows updated: 0 when the id is unknown or on error.
				flag = mySQLiteDB.update("apns_notification", values,
						"id=?",
						new String[] { notificationId });
				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
		}

		return flag;

	}
}
