/*
 * Saves a bitmap as a JPEG file under the icon directory and returns the file's path.
 */
package com.example.smartcc_119.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.smartcc_119.info.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	// 把图片存成 JPEG 放到 Constants.Icon 下，返回文件路径
	public static String storeInSD(Context context, Bitmap bitmap, String fileName) {
		File dir = new File(Constants.Icon);
		// Creates Constants.Icon and any missing parents. Constants.Icon must already be set,
		// because new File(null) throws.
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 means the least compression. An existing file with the same name is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when the write failed, so it may name a missing or partial
		// file.
		return file.getPath();
	}
}
