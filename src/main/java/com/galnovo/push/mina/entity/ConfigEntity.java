/*
 * Carries the HeartbeatRate setting, a string defaulting to "60", tagged EConfigEntity.
 */
package com.galnovo.push.mina.entity;

public class ConfigEntity extends Entity {

	private static final long serialVersionUID = 6889855798268932055L;
	
	public String HeartbeatRate = "60";

	public ConfigEntity() {
		super(EConfigEntity);
	}
}
