/*
 * Deletes files recursively. cleanDirectory calls deleteFile on each child, and deleteFile first
 * empties the child, then deletes it.
 */
package com.example.smartcc_119.utils;

import android.content.Context;

import java.io.File;

// 清除缓存：应用缓存目录和给出的目录，保留 SharedPreferences
public class DataCleanManager {

	/**
	 * The directories themselves are kept; only their contents are removed.
	 */
	public static void cleanApplication_no_sharedData(Context context, String... filePaths) {
		cleanDirectory(context.getCacheDir());
		for (String path : filePaths) {
			cleanDirectory(new File(path));
		}
	}

	// 删除文件或整个目录
	public static void deleteFile(File file) {
		cleanDirectory(file);
		// A failed delete goes unnoticed, because its boolean result is ignored.
		file.delete();
	}

	private static void cleanDirectory(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		if (files == null)
			return;
		for (File f : files) {
			deleteFile(f);
		}
	}
}
