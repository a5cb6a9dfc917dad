/*
 * Sends a form or multipart POST, waits for it to finish and returns the reply as UTF-8 text. Both
 * paths open the connection with open, send the whole body with write and then read the reply with
 * read. Multipart bodies are built in memory first, so the full length is known before sending.
 * Calls must run off the main thread, since each one waits on the network.
 */
package com.example.smartcc_119.net;

import com.example.smartcc_119.utils.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Blocking HTTP POSTs; each returns the reply body as text. */
public class Network_connection {

	/**
	 * This string must not appear inside any field value or file. It separates the parts, and with
	 * "--" added after it, it ends the body.
	 */
	private static final String BOUNDARY = "----SmartCCFormBoundary7da119c1004a6";

	// body 为 "para=..." 形式的表单内容
	public static String postUrlData(String url, String body) throws Exception {
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded");
		write(conn, body.getBytes("UTF-8"));
		return read(conn);
	}

	public static String post(String url, Map<String, String> params, FormFile file) throws Exception {
		List<FormFile> files = new ArrayList<FormFile>();
		files.add(file);
		return post(url, params, files);
	}

	public static String post(String url, Map<String, String> params, List<FormFile> files) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each text field becomes one part: a boundary line, a header, a blank line, the value,
		// then CRLF.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (FormFile file : files) {
			// The file part's header carries the field name, the file name and the content type.
			// The file bytes follow, then CRLF.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ file.getParameterName() + "\"; filename=\"" + file.getFileName()
					+ "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
			// The whole file is copied into memory. A missing file throws FileNotFoundException
			// before anything is sent.
			InputStream in = new FileInputStream(file.getFile());
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary marks the end of the last part.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
		write(conn, out.toByteArray());
		return read(conn);
	}

	private static HttpURLConnection open(String url, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 15 s to connect and 30 s between reads. Running past either limit throws an
		// exception to the caller.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static void write(HttpURLConnection conn, byte[] body) throws Exception {
		// A fixed length sends a Content-Length header and streams the body without buffering it.
		// The bytes written must match that length exactly.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// getInputStream throws for error statuses such as 404 or 500, so those reach the caller
		// as exceptions, not as text.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		conn.disconnect();
		return out.toString("UTF-8");
	}

	/**
	 * Reads in 4096-byte chunks until the end of the stream. Neither stream is closed here.
	 */
	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}
