/*
 * Fetches the signed-in member's friend list from the server and replaces the local friends table
 * with it each time the service is started. onStartCommand launches GetDataTask with ONLINE, whose
 * background step builds the JSON request in getJSONObject, AES-encrypts it and posts it as the
 * form field "para". onPostExecute then runs on the main thread, decrypts the reply, and when
 * "result" is "0" parses "data" into Conracters objects with the Gson instance and TypeToken type
 * prepared in onCreate. onCreate must therefore run before any task, which the Service lifecycle
 * guarantees.
 */
package com.example.smartcc_119.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.db.MyFriendsDBDao;
import com.example.smartcc_119.db.MyFriendsDBDaoImp;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.Conracters;
import com.example.smartcc_119.net.Network_connection;
import com.example.smartcc_119.utils.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsService extends Service {

	private MyFriendsDBDao myFriednsDao;
	private Gson gson;
	private List<Conracters> list;
	private Type type;

	private int lastVisibleIndex;

	public static String ONLINE = "online";

	@Override
	public void onCreate() {
		myFriednsDao = new MyFriendsDBDaoImp(this);
		gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<Conracters> type, so Gson builds
		// Conracters elements instead of untyped maps.
		type = new TypeToken<List<Conracters>>() {
		}.getType();
		// Sent as "n" in every request; nothing in this class changes it after this point, so each
		// request carries 1.
		lastVisibleIndex = 1;
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new GetDataTask().execute(ONLINE);
		return super.onStartCommand(intent, flags, startId);
	}

	class GetDataTask extends AsyncTask<String, String, String> {

		String request;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = "";
			// Any argument other than ONLINE is returned unchanged as the reply, skips the
			// network, and still goes through decryption in onPostExecute.
			if (ONLINE.equals(params[0])) {
				try {
					request = getJSONObject();
					String para;
					// If building or encrypting the request throws, msg stays empty, and
					// onPostExecute then fails while decrypting or parsing, which its catch
					// absorbs.
					para = "para="
							+ AES.encrypt(Constants.key, Constants.iv, request);
					try {
						msg = Network_connection.postUrlData(Constants.new_url,
								para);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				msg = params[0];
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Every failure from here on, including an empty reply, bad ciphertext or a
				// missing key, is caught below and leaves the stored friends as they were.
				String str = AES.decrypt(Constants.key, Constants.iv, result);
				JSONObject json = new JSONObject(str);
				String s_result = json.getString("result");
				if ("0".equals(s_result)) {
					String Data = json.getString("data");
					list = gson.fromJson(Data, type);
					// Delete-then-add runs only for a non-empty list, so a null or empty "data"
					// never wipes the table.
					if (list != null && list.size() > 0) {
						myFriednsDao.deleteMyFriends();
						myFriednsDao.addMyFriends(list);
					} else {
						list = new ArrayList<Conracters>();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	public String getJSONObject() throws JSONException {
		JSONObject msgObject = new JSONObject();
		msgObject.put("action", "getMyFriendsLists");
		// Throws if no member info is set; doInBackground catches that and sends nothing.
		msgObject.put("member_id", MyApplication.getMember_info().getMember_id());
		msgObject.put("n", lastVisibleIndex);
		return msgObject.toString();
	}

}
