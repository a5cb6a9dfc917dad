/*
 * Sends one HTTP request through HttpURLConnection and returns the response body as a string. The
 * single connect method takes the method, timeouts and body format from its arguments. It writes
 * the body as form pairs, as a raw JSON string, or as a multipart upload with an optional file,
 * then reads the reply. Only a 200 status yields a body; any other status or any exception is
 * logged and leaves the empty string as the result. The finally block disconnects the connection
 * whenever one was opened.
 */
package com.galnovo.push.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SJHttpEngine {
	private final String TAG = SJHttpEngine.class.getSimpleName();
	
	/**
	 * These are the values aRequestEnctype is matched against to choose how the request body is
	 * written.
	 */
	public static final String REQUEST_TYPE_APPLICATION_JSON = "application/json";
	public static final String REQUEST_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	public static final String REQUEST_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
	

	/**
	 * parameter dictionary of post http 
	 * @param aRequestAction
	 * @param aRequestMethod
	 * @param aRequestEnctype
	 * @param aSubmitParam
	 * @return response data 
	 */
	public String connect(String aRequestAction,String aRequestMethod,String aRequestEnctype, HashMap<String, String> aSubmitParam){
		
		// This stays empty unless a 200 response is read, so errors, non-200 statuses and
		// exceptions all give the caller the empty string.
		String sResponse = "";
		
		HttpURLConnection http = null;
		try {
			URL url = new URL(aRequestAction);
			http = (HttpURLConnection) url.openConnection();
			
			http.setDoOutput(true);
			http.setDoInput(true);
			http.setUseCaches(false); 
			
			//Set Connect Timeout
			http.setConnectTimeout(30000);
			// Both timeouts are 30 s (30000 ms); for multipart uploads the read timeout is widened
			// just below to one hour (3,600,000 ms).
			http.setReadTimeout(30000);
			if(aRequestEnctype.equalsIgnoreCase(REQUEST_TYPE_MULTIPART_FORM_DATA)){//multipart/form-data
				//发送文件因为参数较多,会超时，timeout应设置长一点
				http.setReadTimeout(3600000);
			}
			
			//Set Request Property
			http.setRequestProperty("Connection", "Keep-Alive");
			http.setRequestProperty("Charset", "UTF-8");
			//Set Request Method
			if(aRequestMethod.equals("")){
				http.setRequestMethod("GET");
			}else{
				// An empty method falls back to GET; otherwise the text is upper-cased, so "post"
				// becomes "POST".
				http.setRequestMethod(aRequestMethod.toUpperCase());
			}
			//Set Request Enctype
			if(aRequestEnctype.equals("") || aRequestEnctype.equals(REQUEST_TYPE_X_WWW_FORM_URLENCODED)){//Content-Type: application/x-www-form-urlencoded
				// An empty enctype is treated as form encoding; with a null map no body is written
				// at all.
				if(aSubmitParam!=null){
					
					/* 1.send json data(BaseData)用于传输实体类数据,参数个数不确定需要动态添加Param([name]=[value])参数,实际提交的数据格式:
					 	[name]=[value]
						&
						[name]=[value]
						&
						......
					 */
					StringBuffer sbSubmitParam = new StringBuffer();
					Iterator<Map.Entry<String, String>> iter = aSubmitParam.entrySet().iterator();
					while (iter.hasNext()) {
					    Map.Entry<String,String> entry = (Map.Entry<String,String>) iter.next();
					    Object key = entry.getKey();
					    Object val = entry.getValue();
					    // Keys and values are appended as they stand; for a map {a=1, b=2} the
					    // body is a=1&b=2, in whatever order the HashMap iterates.
					    sbSubmitParam.append(key + "=" + val);
					    // The separator is added only when another entry follows, so the body
					    // never ends with &.
					    if (iter.hasNext()) {  
					    	sbSubmitParam.append("&");
			            }  
					}
					byte[] bSubmitParam = sbSubmitParam.toString().getBytes("UTF-8");
					http.setRequestProperty("Content-Type",REQUEST_TYPE_X_WWW_FORM_URLENCODED);
					// The length comes from the UTF-8 bytes, not the character count, so a
					// two-byte character counts as 2.
					http.setRequestProperty("Content-length", String.valueOf((bSubmitParam.length)));
					
					//post
					OutputStream outputStream = http.getOutputStream();//获取输出流
					outputStream.write(bSubmitParam);
					outputStream.flush();
					outputStream.close();
				}
			}else if(aRequestEnctype.equalsIgnoreCase(REQUEST_TYPE_APPLICATION_JSON)){//Content-Type: application/json
				if(aSubmitParam!=null){
					/* 2.send string data(BaseData)用于传输JOSNData类数据,取参数"json"的值作为请求体直接提交:
					 	[JSONString]
					 */
					byte[] bSubmitParam = aSubmitParam.get("json").getBytes("UTF-8");
					http.setRequestProperty("Content-Type",REQUEST_TYPE_APPLICATION_JSON);
					http.setRequestProperty("Content-length", String.valueOf((bSubmitParam.length)));
					
					//post
					OutputStream outputStream = http.getOutputStream();//获取输出流
					outputStream.write(bSubmitParam);
					outputStream.flush();
					outputStream.close();
				}
			}else if(aRequestEnctype.equalsIgnoreCase(REQUEST_TYPE_MULTIPART_FORM_DATA)){//multipart/form-data
				/* 3.send multipart/form-data(BaseData)用于上传二进制文件数据,提交的二进制文件信息只有两个:文件路径/文件名称,实际提交的数据格式
				   -----------------------------7da119c1004a6
				   Content-Disposition: form-data; name="access_token"
				   test
				   -----------------------------7da119c1004a6
				   Content-Disposition: form-data; name="file"; filename="ubuntu-11.04-desktop-i386.iso"
				   Content-Type: application/octet-stream 
				   文件
				   -----------------------------7da119c1004a6--
				 */
				String sBorderline  = "------------------------------7da119c1004a6";
				// The part delimiters below are built from this boundary by prefixing two dashes.
				http.setRequestProperty("Content-Type",REQUEST_TYPE_MULTIPART_FORM_DATA + ";boundary="+sBorderline);
				//post
				OutputStream outputStream = http.getOutputStream();//获取输出流
				
				//发送参数
				if(aSubmitParam!=null){
					
					// Each map entry becomes its own form-data part: a delimiter line, a
					// Content-Disposition naming the key, a blank line, then the value and CRLF.
					StringBuffer sbSubmitParam = new StringBuffer();
					Iterator<Map.Entry<String, String>> iter = aSubmitParam.entrySet().iterator();
					while (iter.hasNext()) {
					    Map.Entry<String,String> entry = (Map.Entry<String,String>) iter.next();
					    Object key = entry.getKey();
					    Object val = entry.getValue();
					    sbSubmitParam.append("--");
					    sbSubmitParam.append(sBorderline);
					    sbSubmitParam.append("\r\n");
					    sbSubmitParam.append("Content-Disposition: form-data; name=\"" + key +"\"\r\n\r\n");
					    sbSubmitParam.append(val);
					    sbSubmitParam.append("\r\n");
					}
					
					byte[] bSubmitParam = sbSubmitParam.toString().getBytes("UTF-8");
					outputStream.write(bSubmitParam);
				}
				
				//发送文件
				String sFilePath = aSubmitParam.get("FilePath");
				if(sFilePath!=null && !sFilePath.equals("")){
					File file = new File(sFilePath);
					StringBuilder sb = new StringBuilder();
					sb.append("--");
					sb.append(sBorderline);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+file.getName()+"\"\r\n");
					sb.append("Content-Type: application/octet-stream \r\n\r\n");
					outputStream.write(sb.toString().getBytes());
					//the file
					InputStream is = new BufferedInputStream(new FileInputStream(file));
                    // The file is copied to the request in small chunks as it is read.
                    byte[] data = new byte[2048];
                    int nRead;

                    // The file is copied in 2048-byte chunks, writing only the nRead bytes that
                    // each read returned, so a short final chunk adds no leftover bytes.
                    while ((nRead = is.read(data, 0, data.length)) != -1) {
                         outputStream.write(data, 0, nRead);
                     }

                     if (is != null) {
                    	 is.close();
                     }
					// CRLF ends the file part before the closing delimiter line.
					outputStream.write("\r\n".getBytes());
				}
				
				//end of file
				String sEndline = "--------------------------------7da119c1004a6--\r\n";
				outputStream.write(sEndline.getBytes());
				
				outputStream.flush();
				outputStream.close();
			}
			
			// Asking for the status completes the request and blocks until the server answers or
			// the read timeout fires.
			int iResponseCode = http.getResponseCode();
		
			
			if (iResponseCode == 200) {
				http.getHeaderField("SessionId");
				
				InputStream is = http.getInputStream();
				InputStreamReader isr = new InputStreamReader(is,"UTF-8");
				StringBuffer sb = new StringBuffer();
				BufferedReader br = new BufferedReader(isr);
				String nextLine = null;
				// readLine drops line terminators, so a multi-line body comes back joined into one
				// line.
				while ((nextLine = br.readLine()) != null) {
					sb.append(nextLine);
				}
				isr.close();
				is.close();

				
				sResponse = new String(sb.toString());
				
			} else {
					
				//设置返回的错误
				Log.e(TAG, "connect().iResponseCode=" + iResponseCode);
			}
		
		} catch (SocketException e){
			// Socket errors and timeouts log only the URL and then fall through to return the
			// empty string.
			Log.e(TAG, "connect().aRequestAction="+aRequestAction);
		}catch (SocketTimeoutException e){
			Log.e(TAG, "connect().aRequestAction="+aRequestAction);
		} catch (Exception e) {
			// Any other failure, including a null method or enctype string, lands here and also
			// returns the empty string.
			e.printStackTrace();
			//设置异常
			Log.e(TAG, "connect().e="+e.toString());
		}finally{
			// http is null only if the URL failed to parse or openConnection threw, so every
			// opened connection is disconnected.
			if(http != null){
				http.disconnect();
			}
		}
		return sResponse;
	}


}
