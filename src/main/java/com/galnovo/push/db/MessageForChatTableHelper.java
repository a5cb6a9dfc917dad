/*
 * Stores and reads chat messages in the apns_message_for_chat SQLite table. Each row belongs to an
 * owning user_id, and its conversation is marked either by a from_id/to_id pair or by a group_id.
 * Every public method locks on the shared DbHelper object, reopens the connection if an earlier
 * call closed it, and runs one statement. Writes wrap that statement in a transaction and close
 * the connection in finally, while reads only close their cursor. Entities are turned into rows
 * through MessageForChatTable.obj2ContentValues and back through cursor2Entity. Failures are
 * printed and reported as -1, 0 or an empty list instead of being thrown.
 */
package com.galnovo.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovo.push.AppGlobal;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageForChatTableHelper {

	/**
	 * Serves as both the lock for every method and the source of new connections; it is obtained
	 * once in the constructor from DbHelper.getInstance.
	 */
	private DbHelper myDBHelper = null;

	/**
	 * Holds the current connection and is replaced whenever a method finds it closed; write
	 * methods close it at the end of each call, so it is normally reopened by the next one.
	 */
	private SQLiteDatabase mySQLiteDB;

	private Context myContext;

	/**
	 * Page size used by queryFriendPage and queryGroupPage when the caller passes a count of zero
	 * or less.
	 */
	private static final int PAGECOUNT = 20;

	public MessageForChatTableHelper(Context aContext) {
		mySQLiteDB = null;
		this.myContext = aContext;
		this.myDBHelper = DbHelper.getInstance(this.myContext);
		// A writable connection is opened at once, so constructing the helper already touches the
		// database.
		this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
	}

	/**
	 * 插入消息
	 * 
	 * @param message
	 *            消息
	 * @return 该消息在数据库中的id号
	 */
	public long insert(MessageForChatEntity message) {

		// Locking on the helper rather than on this makes separate instances built from the same
		// DbHelper object take turns on the connection.
		synchronized (this.myDBHelper) {

			// Needed because every write ends by closing the connection; without this reopen, the
			// second call on an instance would run against a closed database.
			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			// Starts at -1 so a failure anywhere in the try reports the same value a failed
			// SQLiteDatabase.insert returns.
			long flag = -1;

			mySQLiteDB.beginTransaction();

			try {

				// Defaults are written into the caller's entity, so the object passed in is
				// changed. An empty PushState also clears PushTime, an empty UserId takes the
				// stored push user id, and an empty UserReaded becomes "0", the value the unread
				// queries look for.
				if (AppGlobal.isEmptyStr(message.PushState)) {
					message.PushState = "";
					message.PushTime = "";
				}

				if (AppGlobal.isEmptyStr(message.UserId)) {
					message.UserId = PushConfigSP.getPushUserId(this.myContext);
				}

				if (AppGlobal.isEmptyStr(message.UserReaded)) {
					message.UserReaded = "0";
				}

				ContentValues initialValues = MessageForChatTable
						.obj2ContentValues(message);

				flag = mySQLiteDB
						.insert("apns_message_for_chat", null, initialValues);

				// The row id is copied back into the entity as text, so after a failed insert Id
				// reads "-1".
				message.Id = String.valueOf(flag);

				// Marking success here is what lets endTransaction commit; an exception skips this
				// line and the insert is rolled back.
				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = -1;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				// Closing here is why every method first checks isOpen and reopens the connection.
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * Removes the row whose id matches and returns the number of rows removed; the result is 0
	 * when nothing matched or the delete failed.
	 */
	public int delete(String id) {
		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				flag = mySQLiteDB.delete("apns_message_for_chat", "id=?",
						new String[] { id });

				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}
	

	/**
	 * 删除好友消息
	 * 
	 * @param myUserId
	 *            自己的Id
	 * @param friendUserId
	 *            好友Id
	 * @return
	 */
	public int deleteFriend(String myUserId, String friendUserId) {
		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				// Matches both directions of the conversation within the rows owned by myUserId,
				// so messages sent and received are removed together.
				String selection = "user_id = ? "
						+ " and ( (from_id = ? and to_id = ? ) or ( from_id = ? and to_id = ? ) ) ";

				// The argument order follows the placeholders: user_id, then from me to friend,
				// then from friend to me. For example, with me=A and friend=B, the A→B and B→A
				// rows stored under A are deleted.
				String[] selectionArgs = new String[] { myUserId, myUserId,
						friendUserId, friendUserId, myUserId };

				flag = mySQLiteDB.delete("apns_message_for_chat", selection,
						selectionArgs);

				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * 删除群消息
	 * 
	 * @param myUserId
	 *            自己的Id
	 * @param groupId
	 *            群Id
	 * @return
	 */
	public int deleteGroup(String myUserId, String groupId) {
		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				// Deletes every message of the group stored under myUserId, whatever its sender or
				// recipient.
				String selection = "user_id = ? "
						+ " and group_id = ? ";

				String[] selectionArgs = new String[] { myUserId, groupId };

				flag = mySQLiteDB.delete("apns_message_for_chat", selection,
						selectionArgs);

				mySQLiteDB.setTransactionSuccessful();
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * Sets one column, named by fieldName, to value on the row with the given id. The name goes
	 * straight into ContentValues, so it must be an existing column of apns_message_for_chat;
	 * otherwise the update fails and 0 is returned.
	 */
	public int update(String id, String fieldName, String value) {

		synchronized (this.myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				ContentValues initialValues = new ContentValues(1);

				initialValues.put(fieldName, value);

				flag = mySQLiteDB.update("apns_message_for_chat",
						initialValues, "id=?", new String[] { id });

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * Update SendState
	 * 
	 * @param id
	 * @param pushState
	 * @return
	 */
	public int updateSendState(String id, String pushState) {

		synchronized (this.myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				// Stores the new push state together with the current time formatted by
				// AppGlobal.DF, so push_time tells when the state last changed.
				ContentValues initialValues = new ContentValues(2);

				initialValues.put("push_state", pushState);

				initialValues.put("push_time",
						AppGlobal.DF.format(new Date()));

				flag = mySQLiteDB.update("apns_message_for_chat",
						initialValues, "id=?", new String[] { id });

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * 查询好友消息分页
	 * 
	 * @param myUserId
	 *            自己的Id
	 * @param friendUserId
	 *            好友Id
	 * @param lastId
	 *            翻页游标的最后一条Id号，null或者“”则从最新开始读取
	 * @param count
	 *            读取的条目数
	 * @return
	 */
	public List<MessageForChatEntity> queryFriendPage(String myUserId,
			String friendUserId, String lastId, int count) {

		// The list is created before the lock and the try, so a failure partway returns whatever
		// rows were read before it, possibly none.
		List<MessageForChatEntity> list = new ArrayList<MessageForChatEntity>();
		synchronized (myDBHelper) {
			if (!this.mySQLiteDB.isOpen()) {
				// Reads reopen with getReadableDatabase and never close the connection, so the
				// field keeps that connection until a later write closes it.
				this.mySQLiteDB = this.myDBHelper.getReadableDatabase();
			}

			Cursor c = null;
			try {
				// 处理游标设置
				if (lastId == null || lastId.length() == 0) {
					// Long.MAX_VALUE as the upper bound makes "id < ?" match every row, so the
					// first page starts at the newest message.
					lastId = String.valueOf(Long.MAX_VALUE);
				}

				// 处理条目数设置
				if (count <= 0) {
					// Any non-positive count falls back to PAGECOUNT; for example, 0 or -5 both
					// give pages of 20 rows.
					count = PAGECOUNT;
				}

				// Keyset paging returns rows below lastId, newest first. For example, if a page
				// returns ids 120 down to 101, passing "101" as lastId next time returns 100 down
				// to 81 when count is 20.
				String whereClause = "id < ? "
						+ " and user_id = ?  "
						+ " and ( (from_id = ? and to_id = ? ) or ( from_id = ? and to_id = ? ) ) ";

				String[] whereArgs = new String[] { lastId, myUserId,
						myUserId, friendUserId, friendUserId, myUserId };

				// LIMIT is appended to the order clause because this query overload takes no
				// separate limit argument; count is an int, so only a number reaches the SQL text.
				String orderBy = "id desc limit " + count + " offset 0";

				c = this.mySQLiteDB.query("apns_message_for_chat",
						null, whereClause, whereArgs, null, null, orderBy);

				if (c != null) {
					while (c.moveToNext()) {

						MessageForChatEntity entity = new MessageForChatEntity();

						MessageForChatTable.cursor2Entity(c, entity);

						list.add(entity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}

			return list;
		}
	}

	/**
	 * 查询群消息分页
	 * 
	 * @param myUserId
	 *            自己的Id
	 * @param groupId
	 *            群Id
	 * @param lastId
	 *            翻页游标的最后一条Id号，null或者“”则从最新开始读取
	 * @param count
	 *            读取的条目数
	 * @return
	 */
	public List<MessageForChatEntity> queryGroupPage(String myUserId,
			String groupId, String lastId, int count) {

		List<MessageForChatEntity> list = new ArrayList<MessageForChatEntity>();
		synchronized (myDBHelper) {
			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getReadableDatabase();
			}

			Cursor c = null;
			try {
				// 处理游标设置
				if (lastId == null || lastId.length() == 0) {
					lastId = String.valueOf(Long.MAX_VALUE);
				}

				// 处理条目数设置
				if (count <= 0) {
					count = PAGECOUNT;
				}

				// Uses the same keyset paging as queryFriendPage, but filters by group_id instead
				// of the sender/recipient pair.
				String whereClause = "id < ? "
						+ " and user_id = ?  " + " and group_id = ? ";

				String[] whereArgs = new String[] { lastId, myUserId, groupId };

				String orderBy = "id desc limit " + count + " offset 0";

				c = this.mySQLiteDB.query("apns_message_for_chat",
						null, whereClause, whereArgs, null, null, orderBy);

				if (c != null) {
					while (c.moveToNext()) {

						MessageForChatEntity entity = new MessageForChatEntity();

						MessageForChatTable.cursor2Entity(c, entity);

						list.add(entity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}

			return list;
		}
	}

	/**
	 * 获取好友未读消息数
	 * 
	 * @param fromFriendId
	 * @param toUserId
	 * @return
	 */
	public int getUnreadCountForFriend(String fromFriendId, String toUserId) {

		// Unread means user_readed equals "0", the value insert gives new messages that arrive
		// without one.
		return getCountByReadStatusForFriend(fromFriendId, toUserId, "0");
	}

	/**
	 * 按已读状态获取好友消息数
	 * 
	 * @param fromFriendId
	 * @param toUserId
	 * @param userReadStatus
	 * @return
	 */
	public int getCountByReadStatusForFriend(String fromFriendId,
			String toUserId, String userReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getReadableDatabase();
			}

			int count = 0;

			Cursor cur = null;
			try {

				StringBuffer sbSQL = new StringBuffer();

				sbSQL.append("SELECT count(id) FROM apns_message_for_chat ");
				sbSQL.append("WHERE user_id=? ");
				sbSQL.append("AND from_id=? ");
				sbSQL.append("AND to_id=? ");
				sbSQL.append("AND user_readed=? ");

				// toUserId fills both user_id and to_id, so only messages addressed to the owning
				// user are counted, not those the user sent. String.valueOf turns a null id into
				// the text "null", which then matches only rows holding that literal.
				String[] args = new String[] { String.valueOf(toUserId),
						String.valueOf(fromFriendId), String.valueOf(toUserId),
						String.valueOf(userReadStatus) };

				cur = mySQLiteDB.rawQuery(sbSQL.toString(), args);

				// An aggregate without GROUP BY yields exactly one row, so the 0 default remains
				// only when the query throws.
				if (cur.moveToFirst()) {
					count = cur.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}
			return count;
		}
	}

	/**
	 * 获取群未读消息数
	 * 
	 * @param fromGroupId
	 * @param toUserId
	 * @return
	 */
	public int getUnreadCountForGroup(String fromGroupId, String toUserId) {

		return getCountByReadStatusForGroup(fromGroupId, toUserId, "0");
	}

	/**
	 * 按已读状态获取群消息数
	 * 
	 * @param fromGroupId
	 * @param toUserId
	 * @param userReadStatus
	 * @return
	 */
	public int getCountByReadStatusForGroup(String fromGroupId,
			String toUserId, String userReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getReadableDatabase();
			}

			int count = 0;

			Cursor cur = null;
			try {

				StringBuffer sbSQL = new StringBuffer();

				sbSQL.append("SELECT count(id) FROM apns_message_for_chat ");
				sbSQL.append("WHERE user_id=? ");
				// Group rows are matched by group_id, and to_id must still equal the owning user.
				sbSQL.append("AND group_id=? ");
				sbSQL.append("AND to_id=? ");
				sbSQL.append("AND user_readed=? ");

				String[] args = new String[] { String.valueOf(toUserId),
						String.valueOf(fromGroupId), String.valueOf(toUserId),
						String.valueOf(userReadStatus) };

				cur = mySQLiteDB.rawQuery(sbSQL.toString(), args);

				if (cur.moveToFirst()) {
					count = cur.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}
			return count;
		}
	}

	/**
	 * 获取好友未读消息列表
	 * 
	 * @param fromFriendId
	 * @param toUserId
	 * @return
	 */
	public List<MessageForChatEntity> getUnreadListForFriend(
			String fromFriendId, String toUserId) {

		return getListByReadStatusForFriend(fromFriendId, toUserId, "0");
	}

	/**
	 * 按已读状态获取好友消息列表
	 * 
	 * @param fromFriendId
	 * @param toUserId
	 * @param userReadStatus
	 * @return
	 */
	public List<MessageForChatEntity> getListByReadStatusForFriend(
			String fromFriendId, String toUserId, String userReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getReadableDatabase();
			}

			List<MessageForChatEntity> entities = new ArrayList<MessageForChatEntity>();

			Cursor cur = null;
			try {

				StringBuffer sbSQL = new StringBuffer();

				// No ORDER BY is given, so this query does not fix the order of the returned list.
				sbSQL.append("SELECT * FROM apns_message_for_chat ");
				sbSQL.append("WHERE user_id=? ");
				sbSQL.append("AND from_id=? ");
				sbSQL.append("AND to_id=? ");
				sbSQL.append("AND user_readed=? ");

				String[] args = new String[] { String.valueOf(toUserId),
						String.valueOf(fromFriendId), String.valueOf(toUserId),
						String.valueOf(userReadStatus) };

				cur = mySQLiteDB.rawQuery(sbSQL.toString(), args);

				if (cur != null) {
					while (cur.moveToNext()) {

						MessageForChatEntity entity = new MessageForChatEntity();

						MessageForChatTable.cursor2Entity(cur, entity);

						entities.add(entity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}
			return entities;
		}
	}

	/**
	 * 获取群未读消息列表
	 * 
	 * @param fromGroupId
	 * @param toUserId
	 * @return
	 */
	public List<MessageForChatEntity> getUnreadListForGroup(String fromGroupId,
			String toUserId) {

		return getListByReadStatusForGroup(fromGroupId, toUserId, "0");
	}

	/**
	 * 按已读状态获取群消息列表
	 * 
	 * @param fromGroupId
	 * @param toUserId
	 * @param userReadStatus
	 * @return
	 */
	public List<MessageForChatEntity> getListByReadStatusForGroup(
			String fromGroupId, String toUserId, String userReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getReadableDatabase();
			}

			List<MessageForChatEntity> entities = new ArrayList<MessageForChatEntity>();

			Cursor cur = null;
			try {

				StringBuffer sbSQL = new StringBuffer();

				// Uses the same filter as getCountByReadStatusForGroup but returns the full rows
				// instead of their count.
				sbSQL.append("SELECT * FROM apns_message_for_chat ");
				sbSQL.append("WHERE user_id=? ");
				sbSQL.append("AND group_id=? ");
				sbSQL.append("AND to_id=? ");
				sbSQL.append("AND user_readed=? ");

				String[] args = new String[] { String.valueOf(toUserId),
						String.valueOf(fromGroupId), String.valueOf(toUserId),
						String.valueOf(userReadStatus) };

				cur = mySQLiteDB.rawQuery(sbSQL.toString(), args);

				if (cur != null) {
					while (cur.moveToNext()) {

						MessageForChatEntity entity = new MessageForChatEntity();

						MessageForChatTable.cursor2Entity(cur, entity);

						entities.add(entity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}
			return entities;
		}
	}

	/**
	 * 设置消息已读状态
	 * 
	 * @param id
	 * @return
	 */
	public int setReadedWithId(String id) {

		// Marks one message read by writing "1" to user_readed and returns the number of rows
		// changed.
		return setReadedWithId(id, "1");
	}

	/**
	 * 修改消息已读状态
	 * 
	 * @param id
	 * @param userReadStatus
	 * @return
	 */
	public int setReadedWithId(String id, String userReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				ContentValues initialValues = new ContentValues(1);

				initialValues.put("user_readed", userReadStatus);

				flag = mySQLiteDB.update("apns_message_for_chat",
						initialValues, "id=?", new String[] { id });

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * 设置好友消息的已读状态
	 * 
	 * @param fromFriendId
	 * @param toUserId
	 * @param userReadStatus
	 * @return
	 */
	public int setReadedForFriend(String fromFriendId, String toUserId,
			String userReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				// Changes every message from the friend to the owning user, whatever its current
				// read state.
				String whereClause = "user_id = ? "
						+ " and from_id = ? " + " and to_id = ? ";

				String[] whereArgs = new String[] { toUserId, fromFriendId,
						toUserId };

				ContentValues initialValues = new ContentValues(1);

				initialValues.put("user_readed", userReadStatus);

				flag = mySQLiteDB.update("apns_message_for_chat",
						initialValues, whereClause, whereArgs);

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * 根据指定条件修改好友消息的已读状态
	 * 
	 * @param fromFriendId
	 * @param toUserId
	 * @param userReadStatus
	 * @param newUserReadStatus
	 * @return
	 */
	public int setReadedForFriend(String fromFriendId, String toUserId,
			String userReadStatus, String newUserReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				// The extra user_readed condition turns this into a compare-and-set. For example,
				// old "0" and new "1" flips only unread messages, and the returned count is how
				// many rows were flipped.
				String whereClause = "user_id = ? "
						+ " and from_id = ? " + " and to_id = ? "
						+ " and user_readed = ? ";

				String[] whereArgs = new String[] { toUserId, fromFriendId,
						toUserId, userReadStatus };

				ContentValues initialValues = new ContentValues(1);

				initialValues.put("user_readed", newUserReadStatus);

				flag = mySQLiteDB.update("apns_message_for_chat",
						initialValues, whereClause, whereArgs);

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * 设置群消息的已读状态
	 * 
	 * @param fromGroupId
	 * @param toUserId
	 * @param userReadStatus
	 * @return
	 */
	public int setReadedForGroup(String fromGroupId, String toUserId,
			String userReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				// Changes every group message addressed to the owning user, whatever its current
				// read state.
				String whereClause = "user_id = ? "
						+ " and group_id = ? " + " and to_id = ? ";

				String[] whereArgs = new String[] { toUserId, fromGroupId,
						toUserId };

				ContentValues initialValues = new ContentValues(1);

				initialValues.put("user_readed", userReadStatus);

				flag = mySQLiteDB.update("apns_message_for_chat",
						initialValues, whereClause, whereArgs);

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * 根据指定条件修改群消息的已读状态
	 * 
	 * @param fromGroupId
	 * @param toUserId
	 * @param userReadStatus
	 * @param newUserReadStatus
	 * @return
	 */
	public int setReadedForGroup(String fromGroupId, String toUserId,
			String userReadStatus, String newUserReadStatus) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getWritableDatabase();
			}

			int flag = 0;

			mySQLiteDB.beginTransaction();

			try {

				// Same compare-and-set as the friend overload: only rows whose user_readed equals
				// userReadStatus receive newUserReadStatus.
				String whereClause = "user_id = ? "
						+ " and group_id = ? " + " and to_id = ? "
						+ " and user_readed = ? ";

				String[] whereArgs = new String[] { toUserId, fromGroupId,
						toUserId, userReadStatus };

				ContentValues initialValues = new ContentValues(1);

				initialValues.put("user_readed", newUserReadStatus);

				flag = mySQLiteDB.update("apns_message_for_chat",
						initialValues, whereClause, whereArgs);

				mySQLiteDB.setTransactionSuccessful();

			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			} finally {
				mySQLiteDB.endTransaction();
				mySQLiteDB.close();
			}
			return flag;
		}
	}

	/**
	 * 获取发送列表
	 * 
	 * @return List<MessageForChatEntity>
	 */
	public List<MessageForChatEntity> getSendList(String aUserId) {

		synchronized (myDBHelper) {

			if (!this.mySQLiteDB.isOpen()) {
				this.mySQLiteDB = this.myDBHelper.getReadableDatabase();
			}

			List<MessageForChatEntity> entities = new ArrayList<MessageForChatEntity>();

			Cursor cur = null;
			try {

				StringBuffer sbSQL = new StringBuffer();

				// Picks the user's messages whose push_state is '0', in ascending id order, which
				// is insertion order. Insert stores an empty push_state when none is given, and
				// this filter does not match it.
				sbSQL.append("SELECT * FROM apns_message_for_chat ");
				sbSQL.append("WHERE user_id=? ");
				sbSQL.append("AND push_state='0' ");
				sbSQL.append("ORDER BY id ASC ");

				cur = mySQLiteDB.rawQuery(sbSQL.toString(),
						new String[] { String.valueOf(aUserId) });

				// moveToFirst returns false on an empty result, so the do-while body runs only
				// when there is at least one row.
				if (cur.moveToFirst()) {

					do {

						MessageForChatEntity entity = new MessageForChatEntity();

						MessageForChatTable.cursor2Entity(cur, entity);

						entities.add(entity);

					} while (cur.moveToNext());

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}
			return entities;
		}

	}

	private List<MessageForChatEntity> getSendFriendList() {

		return null;
	}

	private List<MessageForChatEntity> getSendGroupList() {

		return null;
	}
}
