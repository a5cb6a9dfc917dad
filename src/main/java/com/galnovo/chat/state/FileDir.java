/*
 * Path constants for stored files, with audio files under the root's "amr/" folder.
 */
package com.galnovo.chat.state;

public class FileDir {

	/**
	 * 文件根目录
	 */
	public final static String DIR_Root = "/GalnoVo/";

	/**
	 * 音频文件记录路径
	 */
	public final static String DIR_amr = DIR_Root + "amr/";
}
