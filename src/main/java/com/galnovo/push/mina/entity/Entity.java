/*
 * Base of every message object; myTag holds the subclass's type code, and the codec writes the
 * same constants as each frame's type field.
 */
package com.galnovo.push.mina.entity;

import java.io.Serializable;

public class Entity implements Serializable{
	
	public static final int EConfigEntity = 0;
	public static final int EResponseEntity = 10;
	public static final int EUserEntity = 100;
	public static final int ENotificationEntity = 1000;
	public static final int EMessageForChatEntity = 2000;

	private static final long serialVersionUID = -5620090136810035685L;
	
	public int myTag;
	
	public Entity(int aTag){
		this.myTag = aTag;
	}
}
