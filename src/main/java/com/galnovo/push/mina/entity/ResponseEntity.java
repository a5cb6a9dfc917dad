/*
 * Reply carrying RequestCode, ResponseCode and Description as strings, tagged EResponseEntity;
 * PushNotification and the decoder build it from JSON.
 */
package com.galnovo.push.mina.entity;

public class ResponseEntity extends Entity {

	private static final long serialVersionUID = 975897314469780564L;
	
	public String RequestCode = "";
	public String ResponseCode = "";
	public String Description = "";
	
	public ResponseEntity() {
		super(EResponseEntity);
	}
}
