/*
 * Holds the name, file, form field name and content type of one upload part.
 * Network_connection.post reads them to write the part header and copy the file.
 */
package com.example.smartcc_119.utils;

import android.content.Context;

import java.io.File;

/** One file part of a multipart upload (net.Network_connection.post). */
public class FormFile {

	private String fileName;
	private File file;
	private String parameterName;
	private String contentType;

	/**
	 * Defaults to the field "file" and the type image/jpeg. The name is the last path segment, so
	 * "/sdcard/a.jpg" gives "a.jpg".
	 */
	public FormFile(Context context, String filePath) {
		this(new File(filePath).getName(), new File(filePath), "file", "image/jpeg");
	}

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
