/*
 * Sums file sizes recursively and formats a byte count for display.
 */
package com.example.smartcc_119.utils;

import java.io.File;
import java.text.DecimalFormat;

public class GetFileSizeUtils {

	private static GetFileSizeUtils instance = new GetFileSizeUtils();

	public static GetFileSizeUtils getInstance() {
		return instance;
	}

	// 文件或目录（含子目录）的字节数
	public long getFileSize(File file) {
		// A plain file has null listFiles and returns its own length. A missing path also ends up
		// here, and its length is 0.
		File[] files = file.listFiles();
		if (files == null)
			return file.length();
		long size = 0;
		for (File f : files) {
			size += getFileSize(f);
		}
		return size;
	}

	// 0 显示为 "0B"
	public String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "K";
		if (size < 1024 * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "M";
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}
}
