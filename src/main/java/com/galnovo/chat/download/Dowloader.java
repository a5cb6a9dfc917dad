/*
 * Downloads a file by URL into external storage and names it after the URL's last path segment
 * with an .amr extension. Both downLoad overloads take the same path. A string not starting with
 * "http" is wrapped as a local File. A cached copy is returned when one exists. Otherwise an HTTP
 * GET streams the body into a .tmp file, which is then renamed into place. getFileNameFromURL
 * supplies the base name for both the cache check and the write, and failures are printed and give
 * null.
 */
package com.galnovo.chat.download;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Dowloader {

	public File downLoad(String requestURL) {
		File localeFile = null;
		File file = null;
		// "https" also passes this test. Any other string is treated as a local path and returned
		// without checking that it exists. A null requestURL throws here, outside the try.
		if (requestURL.startsWith("http")) {
			try {
				String fileName = getFileNameFromURL(requestURL);
				String filePath = "/GalnoVo/amr/" + fileName + ".amr";
				localeFile = new File(Environment.getExternalStorageDirectory(),
						filePath);
				if (localeFile.exists()) {
					return localeFile;
				} else {
					URL url = new URL(requestURL);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setDoOutput(false);
					urlConnection.setDoInput(true);
					urlConnection.setRequestMethod("GET");
					urlConnection.setConnectTimeout(30 * 1000);
					// Connecting may take up to 30 s, but each read may block for up to an hour
					// (60*60*1000 ms) before a timeout reaches the catch below.
					urlConnection.setReadTimeout(60 * 60 * 1000);
					urlConnection.connect();

					// Any status other than 200 skips the write and falls through to return null,
					// because file is still unset.
					if (urlConnection.getResponseCode() == 200) {

						InputStream in = urlConnection.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(in);
						File dicFile = new File(
								Environment.getExternalStorageDirectory(),
								"/GalnoVo/amr/");
						if (!dicFile.exists()) {
							dicFile.mkdirs();
						}

						// Writing to name.amr.tmp first means the exists() check above only ever
						// finds a complete .amr; an interrupted transfer leaves just the .tmp file
						// behind.
						File tmpFile = new File(dicFile, fileName + ".amr.tmp");

						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(tmpFile));
						byte[] cache = new byte[1024];
						int c;
						while ((c = bis.read(cache)) > 0) {
							bos.write(cache, 0, c);
						}
						bos.close();
						bis.close();
						file = new File(dicFile, fileName + ".amr");
						// If the rename fails the method returns null, even though the data sits
						// on disk in the .tmp file.
						if (!tmpFile.renameTo(file)) {
							file = null;
						}
						return file;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			file = new File(requestURL);
		}

		return file;
	}

	public File downLoad(String requestURL, String filePath2) {
		File localeFile = null;
		File file = null;
		if (requestURL.startsWith("http")) {
			try {
				String fileName = getFileNameFromURL(requestURL);
				// filePath2 is joined here by plain concatenation but used as a File parent below,
				// so it needs a trailing '/' for the check to hit the written file, e.g. "/x/" +
				// "v1" + ".amr".
				String filePath = filePath2 + fileName + ".amr";
				localeFile = new File(Environment.getExternalStorageDirectory(),
						filePath);
				if (localeFile.exists()) {
					return localeFile;
				} else {
					URL url = new URL(requestURL);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setDoOutput(false);
					urlConnection.setDoInput(true);
					urlConnection.setRequestMethod("GET");
					urlConnection.setConnectTimeout(30 * 1000);
					urlConnection.setReadTimeout(60 * 60 * 1000);
					urlConnection.connect();

					if (urlConnection.getResponseCode() == 200) {

						InputStream in = urlConnection.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(in);
						File dicFile = new File(
								Environment.getExternalStorageDirectory(),
								filePath2);
						if (!dicFile.exists()) {
							dicFile.mkdirs();
						}

						File tmpFile = new File(dicFile, fileName + ".amr.tmp");

						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(tmpFile));
						byte[] cache = new byte[1024];
						int c;
						while ((c = bis.read(cache)) > 0) {
							bos.write(cache, 0, c);
						}
						bos.close();
						bis.close();
						file = new File(dicFile, fileName + ".amr");
						if (!tmpFile.renameTo(file)) {
							file = null;
						}
						return file;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			file = new File(requestURL);
		}

		return file;
	}

	public static String getFileNameFromURL(String url) {
		String fileName = null;
		if (url != null && url.length() > 0) {
			// 加1是去掉/,用/截取出来的不包含/
			fileName = url.substring(url.lastIndexOf('/') + 1,
					url.lastIndexOf('.'));
		}
		return fileName;
	}
}
