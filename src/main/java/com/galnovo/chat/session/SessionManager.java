/*
 * Holds one Session per sender, recipient and type triple, stored in a static map under the key
 * from Session.getSessionKey(). getSession() creates a session on first use. removeSession() takes
 * it out of the map and calls destroy().
 */
package com.galnovo.chat.session;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

	private static SessionManager instance;
	private static Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private Context context;

	private SessionManager(Context context) {
		this.context = context;
	}

	/**
	 * 得到session 管理单利
	 * 
	 * @param context
	 * @return
	 */
	public static SessionManager getInstance(Context context) {
		// Lazy creation. The context from the first call is kept, and contexts passed later are
		// ignored.
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}

	/**
	 * 取消息队列
	 * 
	 * @param send_id
	 * @param to_id
	 * @param from_to_type
	 * @return
	 */
	public Session getSession(String send_id, String to_id,String from_to_type) {
		String key = Session.getSessionKey(send_id, to_id, from_to_type);
		Session session = sessions.get(key);
		if (session == null) {
			session = new Session(context);
			sessions.put(key, session);
		}
		return session;
	}

	/**
	 * 销毁消息队列
	 * 
	 * @param send_id
	 * @param to_id
	 * @param from_to_type
	 */
	public void removeSession(String send_id, String to_id,String from_to_type) {
		
		String key=Session.getSessionKey(send_id, to_id, from_to_type);
		// Removing the session from the map first means a later getSession() with the same ids
		// builds a fresh Session.
		Session session = sessions.remove(key);
		if (session != null) {
			session.destroy();
		}
	}
}
