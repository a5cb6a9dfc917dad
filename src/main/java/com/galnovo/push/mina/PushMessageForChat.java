/*
 * Sends a chat message to the HTTP push service in one of three encodings and parses the reply.
 * Each method copies MessageForChatEntity fields into a string map and passes it to
 * SJHttpEngine.connect with POST and a content type: plain form fields, a single json parameter
 * holding the whole entity, or multipart with the file fields added. A non-empty response body is
 * mapped by Gson onto ResponseEntity; a null or empty body yields null, so callers must check the
 * result before reading it.
 */
package com.galnovo.push.mina;

import com.google.gson.Gson;
import com.galnovo.push.http.SJHttpEngine;
import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.ResponseEntity;

import java.util.HashMap;

public class PushMessageForChat {
	
	/**
	 * 提交到HTTP服务器
	 * @param aAction
	 * @param aMessageForChatEntity
	 * @return
	 */
	public ResponseEntity http(String aAction,MessageForChatEntity aMessageForChatEntity){
		
		//参数
		HashMap<String, String> aSubmitParam = new HashMap<String, String>();
		// Fields that are null go into the map as null values, which HashMap accepts; how they are
		// sent is up to SJHttpEngine.
		aSubmitParam.put("SendTime", aMessageForChatEntity.SendTime);
		aSubmitParam.put("AppKey", aMessageForChatEntity.AppKey);
		aSubmitParam.put("FromId", aMessageForChatEntity.FromId);
		aSubmitParam.put("FromInfo", aMessageForChatEntity.FromInfo);
		aSubmitParam.put("ToId", aMessageForChatEntity.ToId);
		aSubmitParam.put("ToInfo", aMessageForChatEntity.ToInfo);
		aSubmitParam.put("GroupId", aMessageForChatEntity.GroupId);
		aSubmitParam.put("GroupInfo", aMessageForChatEntity.GroupInfo);
		aSubmitParam.put("MessageType", aMessageForChatEntity.MessageType);
		aSubmitParam.put("Message", aMessageForChatEntity.Message);
		
		//提交到服务
		SJHttpEngine engine = new SJHttpEngine();
		String responseStr = engine.connect(aAction,"POST", "application/x-www-form-urlencoded", aSubmitParam);
		
		RZLog.i(getClass(),"http()","responseStr="+responseStr);
		
		ResponseEntity aResponseEntity = null;
		
		//解析JSON
		if(responseStr!=null && responseStr.length()!=0){
			Gson gson = new Gson();
			aResponseEntity = gson.fromJson(responseStr, ResponseEntity.class);
		}
		
		return aResponseEntity;
	}
	
	/**
	 * 提交到HTTP服务器，Json格式
	 * @param aAction
	 * @param aMessageForChatEntity
	 * @return
	 */
	public ResponseEntity httpJson(String aAction,MessageForChatEntity aMessageForChatEntity){
		
		//转换成JSON
		Gson gson = new Gson();
		// Gson writes every non-null field of the entity, file fields included, so this one
		// parameter can carry more than the form variant sends.
		String json=gson.toJson(aMessageForChatEntity);
		
		RZLog.i(getClass(),"httpJson()",json);
		
		//参数
		HashMap<String, String> aSubmitParam = new HashMap<String, String>();
		aSubmitParam.put("json", json);
		
		//提交到服务
		SJHttpEngine engine = new SJHttpEngine();
		// The map still holds a single key, json, while the content type is application/json;
		// SJHttpEngine decides how the map becomes the request body.
		String responseStr = engine.connect(aAction,"POST", "application/json", aSubmitParam);
		
		RZLog.i(getClass(),"httpJson()","responseStr="+responseStr);
		
		ResponseEntity aResponseEntity = null;
		
		//解析JSON
		if(responseStr!=null && responseStr.length()!=0){
			// The same Gson instance used for serialising parses the reply.
			aResponseEntity = gson.fromJson(responseStr, ResponseEntity.class);
		}
		
		return aResponseEntity;
	}
	
	/**
	 * 提交到HTTP服务器，附件用Multipart
	 * @param aAction
	 * @param aMessageForChatEntity
	 * @return
	 */
	public ResponseEntity httpMultipart(String aAction,MessageForChatEntity aMessageForChatEntity){
		
		//参数
		HashMap<String, String> aSubmitParam = new HashMap<String, String>();
		aSubmitParam.put("SendTime", aMessageForChatEntity.SendTime);
		aSubmitParam.put("AppKey", aMessageForChatEntity.AppKey);
		aSubmitParam.put("FromId", aMessageForChatEntity.FromId);
		aSubmitParam.put("FromInfo", aMessageForChatEntity.FromInfo);
		aSubmitParam.put("ToId", aMessageForChatEntity.ToId);
		aSubmitParam.put("ToInfo", aMessageForChatEntity.ToInfo);
		aSubmitParam.put("GroupId", aMessageForChatEntity.GroupId);
		aSubmitParam.put("GroupInfo", aMessageForChatEntity.GroupInfo);
		aSubmitParam.put("MessageType", aMessageForChatEntity.MessageType);
		aSubmitParam.put("Message", aMessageForChatEntity.Message);
		
		// These five file fields are what set this variant apart from http; the reply follows the
		// same rule of parsing a non-empty body and returning null otherwise.
		aSubmitParam.put("FileUrl", aMessageForChatEntity.FileUrl);
		aSubmitParam.put("FilePath", aMessageForChatEntity.FilePath);
		aSubmitParam.put("FileName", aMessageForChatEntity.FileName);
		aSubmitParam.put("FileType", aMessageForChatEntity.FileType);
		aSubmitParam.put("FileSize", aMessageForChatEntity.FileSize);
		
		//提交到服务
		SJHttpEngine engine = new SJHttpEngine();
		String responseStr = engine.connect(aAction,"POST", "multipart/form-data", aSubmitParam);
		
		RZLog.i(getClass(),"httpMultipart()","responseStr="+responseStr);
		
		ResponseEntity aResponseEntity = null;
		
		//解析JSON
		if(responseStr!=null && responseStr.length()!=0){
			Gson gson = new Gson();
			aResponseEntity = gson.fromJson(responseStr, ResponseEntity.class);
		}
		
		return aResponseEntity;
	}
}
