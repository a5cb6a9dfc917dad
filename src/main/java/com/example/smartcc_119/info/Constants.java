/*
 * Holds static values that other classes read. The fields that are not final can be reassigned
 * while the app runs.
 */
package com.example.smartcc_119.info;

/**
 * App-wide settings: the AES key and IV of the request body, the backend's addresses and the
 * broadcast actions. The addresses point at this machine, where the replacement backend runs.
 */
public class Constants {

	// AES/CBC/PKCS5Padding, 16-byte key and IV (utils.AES)
	public static String key = "SmartCC119Key#16";
	public static String iv = "SmartCC119Iv#016";

	// 上传等接口的根地址，new_url 为统一的 para= 接口
	public static String new_url_ = "http://localhost:8090/app/";
	/**
	 * Built once, when the class loads. Reassigning new_url_ later does not change new_url.
	 */
	public static String new_url = new_url_ + "api";

	// 广播
	public static final String ED_ACTION = "com.example.smartcc_119.ED_ACTION";
	public static final String SHERA_ACTION = "com.example.smartcc_119.SHERA_ACTION";
	public static final String New_TI_ACTION = "com.example.smartcc_119.New_TI_ACTION";

	// MyApplication 启动时设置
	public static String dbPath;
	public static String Icon;
	public static String FileCachePath;
	public static String FileSavePath;
	public static String notionAction;
	public static String chatAction;
}
