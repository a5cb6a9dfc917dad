/*
 * Sends a NotificationEntity to an HTTP endpoint through SJHttpEngine and parses the reply body as
 * a ResponseEntity with Gson. http posts selected fields as form parameters, while httpJson posts
 * the whole entity serialized to JSON. Both return null when the reply is null or empty.
 */
package com.galnovo.push.mina;

import com.google.gson.Gson;
import com.galnovo.push.http.SJHttpEngine;
import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.entity.NotificationEntity;
import com.galnovo.push.mina.entity.ResponseEntity;

import java.util.HashMap;

public class PushNotification {
	
	public ResponseEntity http(String aAction, NotificationEntity aPushNotificationEntity){
		ResponseEntity aResponseEntity = null;
		
		// Twelve fields are copied into the form map, and Id, PushState, PushTime, RequestTime,
		// SendTime, UserId and UserReaded are not sent. A null entity throws NullPointerException
		// at the first put.
		HashMap<String, String> aSubmitParam = new HashMap<String, String>();
		aSubmitParam.put("ExpireTime", aPushNotificationEntity.ExpireTime);
		aSubmitParam.put("AppKey", aPushNotificationEntity.AppKey);
		aSubmitParam.put("FromId", aPushNotificationEntity.FromId);
		aSubmitParam.put("FromInfo", aPushNotificationEntity.FromInfo);
		aSubmitParam.put("ToId", aPushNotificationEntity.ToId);
		aSubmitParam.put("ToInfo", aPushNotificationEntity.ToInfo);
		aSubmitParam.put("GroupId", aPushNotificationEntity.GroupId);
		aSubmitParam.put("GroupInfo", aPushNotificationEntity.GroupInfo);
		aSubmitParam.put("NotificationTitle", aPushNotificationEntity.NotificationTitle);
		aSubmitParam.put("NotificationDescription", aPushNotificationEntity.NotificationDescription);
		aSubmitParam.put("NotificationAction", aPushNotificationEntity.NotificationAction);
		aSubmitParam.put("NotificationExtended", aPushNotificationEntity.NotificationExtended);
		SJHttpEngine aSJHttpEngine = new SJHttpEngine();
		String responseStr = aSJHttpEngine.connect(aAction, "POST", "application/x-www-form-urlencoded", aSubmitParam);
		RZLog.i(getClass(), "http()", "responseStr="+responseStr);
		
		if(responseStr != null && responseStr.length() != 0){
			Gson gson = new Gson();
			// Malformed JSON makes Gson throw, and nothing here catches it.
			aResponseEntity = gson.fromJson(responseStr, ResponseEntity.class);
		}
		
		return aResponseEntity;
	}
	
	public ResponseEntity httpJson(String aAction, NotificationEntity aPushNotificationEntity){
		ResponseEntity aResponseEntity = null;
		
		Gson gson = new Gson();
		// Gson serializes every public instance field, including the inherited myTag, into one
		// string.
		String json = gson.toJson(aPushNotificationEntity);
		
		HashMap<String, String> aSubmitParam = new HashMap<String, String>();
		// The whole JSON document travels as the single parameter json, and SJHttpEngine decides
		// how it is placed in the application/json body.
		aSubmitParam.put("json", json);
		SJHttpEngine aSJHttpEngine = new SJHttpEngine();
		String responseStr = aSJHttpEngine.connect(aAction, "POST", "application/json", aSubmitParam);
		RZLog.i(getClass(), "httpJson()", "responseStr="+responseStr);
		
		if(responseStr != null && responseStr.length() != 0){
			aResponseEntity = gson.fromJson(responseStr, ResponseEntity.class);
		}
		
		return aResponseEntity;
	}
}
