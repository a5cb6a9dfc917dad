/*
 * Describes one user and device, tagged EUserEntity; every field starts empty except DeviceOS,
 * which defaults to "Android" and is sent as such unless changed.
 */
package com.galnovo.push.mina.entity;

public class UserEntity extends Entity {

	private static final long serialVersionUID = 3068537824996315010L;
	
	public String Id = "";
	public String AppKey = "";
	public String UserId = "";
	public String LoginState = "";
	public String AppName = "";
	public String UserName = "";	
	public String IMEI = "";
	public String IMSI = "";
	public String MobilePhoneNumber = "";
	public String DeviceBrand = "";
	public String DeviceModel = "";
	public String DeviceVersion = "";
	public String DeviceOS = "Android";
	public String DeviceOSVersion = "";
	
	public UserEntity() {
		super(EUserEntity);
	}
}
