/*
 * Tests the message centre, notices, friend requests and chat against a PushServer started in this
 * process. startPush points the backend's pushUrl and the app's mySocketPort and myHttpPort
 * meta-data at that server and resets the push and chat statics. stopPush stops the server and
 * waits for the client to disconnect. until also delivers the app's service starts: on each poll
 * it hands any started intents to one PushConnectService, built on first use, before checking the
 * condition. cardRequest and the backend's notifyMember put data into the backend and push it to a
 * member. Helpers such as menu, notified and friends read back the screens, the status-bar
 * notifications and the backend lists.
 */
package com.example.smartcc_119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.example.smartcc_119.adapter.StudentListAdapter;
import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.example.smartcc_119.model.Conracters;
import com.galnovo.chat.session.SessionManager;
import com.galnovo.chat.test.TestChatActivity;
import com.galnovo.chat.test.TestChatRecordActivity;
import com.galnovo.chat.test.TestNotificationListActivity;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.chat.utils.ConnectionUtils;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.DbHelper;
import com.galnovo.push.mina.MinaClient;
import com.galnovo.push.mina.PushConnectService;
import com.galnovo.push.mina.PushMessageForChat;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.filter.codec.IoBufferHelper;
import com.galnovo.push.mina.filter.heartbeat.KeepAliveMessageFactoryImpl;
import com.galnovo.push.test.ChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.tsz.afinal.FinalBitmap;

import push.PushServer;

/** The message centre, notices, friend requests and chat, over the push server started in-process. */
@Config(shadows = MessageCentreTest.InOrderReceiver.class)
public class MessageCentreTest extends AppTest {

	/**
	 * Android gives a receiver an ordered broadcast's result when it delivers it; Robolectric does
	 * when it queues it, so two pushes queued for one receiver would share the second's result.
	 */
	@Implements(BroadcastReceiver.class)
	public static class InOrderReceiver extends ShadowBroadcastReceiver {
		/**
		 * This is the receiver the shadow belongs to, and its pending result is set just before
		 * each delivery.
		 */
		@RealObject
		private BroadcastReceiver real;
		/**
		 * Pending results, held in the order setPendingResult received them, one for each queued
		 * broadcast.
		 */
		private final Deque<BroadcastReceiver.PendingResult> results = new ArrayDeque<BroadcastReceiver.PendingResult>();

		@Implementation
		protected void setPendingResult(BroadcastReceiver.PendingResult result) {
			// Queues the result instead of setting it at once, so a broadcast queued later cannot
			// overwrite the result of an earlier one.
			results.add(result);
		}

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			// The oldest queued result is set on the receiver just before delivery. With pushes A
			// and then B queued, A's delivery gets A's result and B's delivery gets B's. On an
			// empty queue, poll yields null.
			ReflectionHelpers.setField(real, "mPendingResult", results.poll());
			super.onReceive(context, intent, abort);
		}
	}

	private PushServer push;
	private PushConnectService service;

	@Before
	public void startPush() throws Exception {
		// Both ports are passed as 0, and the ports actually used are read back from socketPort
		// and httpPort.
		push = new PushServer(0, 0, Backend.PUSH_APP_KEY);
		backend.pushUrl = "http://localhost:" + push.httpPort() + "/";
		// The ports are written into the application's meta-data bundle, which is held by the
		// shadowed package manager.
		Bundle meta = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.applicationInfo.metaData;
		meta.putInt("mySocketPort", push.socketPort());
		meta.putInt("myHttpPort", push.httpPort());
		// the push and chat statics outlive a test here, where a device starts a new process
		MinaClient.myConnectStatus = MinaClient.ConnectStatus_Disconnected;
		KeepAliveMessageFactoryImpl.myLastSendReceiveTime = 0;
		// Clearing these singletons by reflection makes their next use build them again within
		// this test.
		ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DbHelper.class, "myInstance", null);
	}

	@After
	public void stopPush() throws Exception {
		push.stop();
		// Waiting for the disconnect keeps one test's connection from carrying over into the next
		// test.
		waitFor(() -> MinaClient.myConnectStatus == MinaClient.ConnectStatus_Disconnected);
	}

	@Test
	public void noticeArrivesAndOpens() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		// until also runs the push service start that the login requested, so the connection can
		// come up.
		until(() -> MinaClient.myConnectStatus == MinaClient.ConnectStatus_Connected);
		// the data file's two notices arrive while no screen shows them
		until(() -> shadowOf(notifications()).size() == 2);
		// Menu position 4 is the message centre, whose text shows the unread count before the 商会通知
		// label.
		View centre = menu(main, 4);
		assertTrue(text(centre).contains("2\n商会通知"));

		centre.findViewById(R.id.cc_message_LinearLayout).performClick();
		CCNoticeActivity_2 notices = next(main, CCNoticeActivity_2.class);
		row(notices.findViewById(R.id.cc_notice_list), "商会年会通知").performClick();
		Type_TowActivity notice = next(notices, Type_TowActivity.class);
		WebView page = (WebView) notice.findViewById(R.id.about_activity_webView);
		// A Type_Tow notice loads its body as data with a base URL, so its content is checked in
		// the last loaded data.
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("商会年会定于12月20日"));

		row(notices.findViewById(R.id.cc_notice_list), "会员手册").performClick();
		// A Type_One notice loads a page by URL from the backend's files path.
		Type_OneActivity handbook = next(notices, Type_OneActivity.class);
		assertEquals(backend.base() + "files/message_handbook.html",
				shadowOf((WebView) handbook.findViewById(R.id.about_activity_webView)).getLastLoadedUrl());
	}

	@Test
	public void friendRequestAccepted() throws Exception {
		FragmentChangeActivity main = loginAs("13800000002", "123456");
		until(() -> shadowOf(notifications()).size() == 2);
		View centre = menu(main, 4);
		// cardRequest stores request fp_id 17 from member 1 to member 2 and pushes it, so the open
		// centre updates to one request showing its word.
		cardRequest("1", "2", "我是张三");
		until(() -> text(centre).contains("1\n好友请求\n我是张三"));

		centre.findViewById(R.id.verify_message_LinearLayout).performClick();
		AuthenticationInfoActivity_2 requests = next(main, AuthenticationInfoActivity_2.class);
		View request = row(requests.findViewById(R.id.authentication_info_list), "张三\n我是张三");
		// Accepting sets apply_status to 1 and adds the friendship in both directions, after which
		// the row reads 已验证.
		request.findViewById(R.id.through_verification_but).performClick();
		waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Backend.str(backend.find("friend_requests", "fp_id", "17"), "apply_status"));
		assertTrue(friends("1", "2") && friends("2", "1"));
		assertTrue(text(row(requests.findViewById(R.id.authentication_info_list), "张三")).contains("已验证"));
	}

	@Test
	public void friendRequestIgnoredFromProfile() throws Exception {
		FragmentChangeActivity main = loginAs("13800000002", "123456");
		until(() -> shadowOf(notifications()).size() == 2);
		cardRequest("3", "2", "我是王五");
		// The request is the third notification, after the data file's two notices.
		until(() -> shadowOf(notifications()).size() == 3);
		menu(main, 4).findViewById(R.id.verify_message_LinearLayout).performClick();
		AuthenticationInfoActivity_2 requests = next(main, AuthenticationInfoActivity_2.class);
		// The applicant's image opens a profile page filled from member 3's data, where empty
		// fields show the 暂无 placeholders.
		row(requests.findViewById(R.id.authentication_info_list), "王五").findViewById(R.id.authentication_info_ImageView)
				.performClick();
		waitIdle();
		ApplicantInfoActivity applicant = next(requests, ApplicantInfoActivity.class);
		waitFor(() -> text(applicant.getWindow().getDecorView()).contains("董事长|北方建材公司"));
		assertTrue(text(applicant.getWindow().getDecorView()).contains("暂无简介\n暂无内容"));

		// Ignoring sets apply_status to 2. After that, both the profile's pass button and the
		// list's verify button are refused, and no friendship exists.
		labelled(applicant.getWindow().getDecorView(), "忽略").performClick();
		waitFor(() -> "2".equals(Backend.str(backend.find("friend_requests", "fp_id", "17"), "apply_status")));
		// the handled request is refused once, and the page says so instead of asking again
		labelled(applicant.getWindow().getDecorView(), "通过").performClick();
		waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		// nor can it be verified from the list
		row(requests.findViewById(R.id.authentication_info_list), "王五").findViewById(R.id.through_verification_but)
				.performClick();
		waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(friends("3", "2") || friends("2", "3"));
	}

	@Test
	public void chatTextReachesOtherMember() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		until(() -> shadowOf(notifications()).size() == 2);
		// contactRow builds a members-list row for 李四 outside any list, and its message button
		// opens the chat from main.
		contactRow(main, "2", "李四").findViewById(R.id.syudent_info_activity_sendBtn_bottom).performClick();
		PersonalMessageActivity_2 chat = next(main, PersonalMessageActivity_2.class);
		EditText input = (EditText) chat.findViewById(R.id.massage_content_editText);
		// Blank input adds nothing to the chat list.
		input.setText("  ");
		chat.findViewById(R.id.send_massage_but).performClick();
		assertEquals(0, chat.getChatList().size());
		input.setText("你好，李四");
		chat.findViewById(R.id.send_massage_but).performClick();
		// The input is changed before the send finishes, and the later check shows that the
		// finished send left the new text in place.
		input.setText("还有");
		until(() -> "1".equals(chat.getChatList().get(0).PushState));
		assertEquals("还有", input.getText().toString());
		assertTrue(text(chat.findViewById(R.id.activity_personal_listView)).contains("你好，李四"));
		// Closing the chat and logging out disconnects 张三 before 李四 logs in on the same app.
		chat.finish();
		logout(main);

		// 李四 was not connected: the message waits for his login
		FragmentChangeActivity other = loginAs("13800000002", "123456");
		// Once 李四 connects, the waiting message arrives as a notification titled with the sender's
		// name.
		until(() -> notified("张三"));
		View records = menu(other, 4);
		assertTrue(text(records).contains("1\n张三"));
		assertTrue(text(records).contains("你好，李四"));
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.message_center_listView)).getRefreshableView();
		View record = row(list, "张三");
		// performItemClick needs the row's adapter position, and getPositionForView gives it for
		// the row that was found by its text.
		list.performItemClick(record, list.getPositionForView(record), 0);
		PersonalMessageActivity_2 received = next(other, PersonalMessageActivity_2.class);
		assertTrue(text(received.findViewById(R.id.activity_personal_listView)).contains("你好，李四"));

		// a long press deletes the record
		list.getOnItemLongClickListener().onItemLongClick(list, record, list.getPositionForView(record), 0);
		// Confirming the delete dialog and idling the looper removes the record from the centre.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitIdle();
		assertFalse(text(records).contains("你好，李四"));
	}

	@Test
	public void olderChatScreenTakesPushedLinesAndReportsAFailedSend() throws Exception {
		// The screen is built directly with send_member_id 2 and taken through create, start and
		// resume by setup.
		ActivityController<Live_Chat_DetailedActivity> screen = Robolectric.buildActivity(Live_Chat_DetailedActivity.class,
				new Intent().putExtra("send_member_id", "2")).setup();
		Live_Chat_DetailedActivity chat = screen.get();
		assertEquals("即时聊天", ((TextView) chat.findViewById(R.id.title_textview)).getText().toString());
		// the history is refused: the backend serves no such action
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The broadcast carries the chat lines as a JSON array under data_json, for the receiver
		// the screen registered.
		app().sendBroadcast(new Intent("com.rizi.meeting.chat_detailed").putExtra("data_json",
				"[{\"chat_content\":\"在吗\",\"add_time\":\"2026-12-18 10:00:00\"}]"));
		waitIdle();
		assertTrue(text(chat.findViewById(R.id.chatting_history_lv)).contains("在吗"));
		// With the backend stopped, the next send fails and the screen shows the 失败 toast.
		backend.stop();
		((EditText) chat.findViewById(R.id.chatting_text_editor)).setText("在");
		chat.findViewById(R.id.chatting_send_button).performClick();
		waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		// Destroying the screen must unregister its receiver for this action.
		screen.destroy();
		assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("com.rizi.meeting.chat_detailed")));
	}

	@Test
	public void kickShowsForcedLogout() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		until(() -> MinaClient.myConnectStatus == MinaClient.ConnectStatus_Connected);
		// the same member logs in on another device
		try (Socket device = new Socket("localhost", push.socketPort())) {
			// A second client writes the socket frame by hand: a four-byte length that counts the
			// tag and the body, then the four-byte tag 100, then the JSON body with the app key
			// and member 1's id.
			byte[] user = ("{\"myTag\":100,\"AppKey\":\"" + Backend.PUSH_APP_KEY + "\",\"UserId\":\"1\"}").getBytes("UTF-8");
			OutputStream out = device.getOutputStream();
			out.write(IoBufferHelper.intTobyte4(4 + user.length));
			out.write(IoBufferHelper.intTobyte4(100));
			out.write(user);
			// The wait runs inside the try block, so the second connection stays open until the
			// forced-logout dialog shows.
			until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号在其它设备上登录"));
		}
		// The kick also clears the stored push user id and sets isLogin to 0 in the app's data.
		assertEquals("", PushConfigSP.getPushUserId(app()));
		assertEquals(0, data().getInt("isLogin", 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		next(main, LoginActivity.class);
	}

	@Test
	public void pushAndChatDemoScreens() throws Exception {
		// The push module's demo screens get the server's host and ports through PushConfigSP.
		PushConfigSP.setPushServer(app(), "localhost", String.valueOf(push.httpPort()), String.valueOf(push.socketPort()));
		com.galnovo.push.test.MainActivity demo = launch(com.galnovo.push.test.MainActivity.class, null);
		((EditText) demo.findViewById(com.galnovo.push.R.id.editTextAppKey)).setText(Backend.PUSH_APP_KEY);
		((EditText) demo.findViewById(com.galnovo.push.R.id.editTextUserId)).setText("9");
		((EditText) demo.findViewById(com.galnovo.push.R.id.editTextReceiverId)).setText("9");
		// User 9 sends to itself, so the message comes back and raises a single notification.
		demo.findViewById(com.galnovo.push.R.id.buttonConnect).performClick();
		until(() -> MinaClient.myConnectStatus == MinaClient.ConnectStatus_Connected);
		demo.findViewById(com.galnovo.push.R.id.buttonToChat).performClick();
		ChatActivity chat = next(demo, ChatActivity.class);
		((EditText) chat.findViewById(com.galnovo.push.R.id.chat_edittext_input)).setText("hello");
		chat.findViewById(com.galnovo.push.R.id.chat_btn_send).performClick();
		waitIdle();
		assertTrue(text(chat.findViewById(com.galnovo.push.R.id.chat_listview_content)).contains("hello"));

		// the message comes back to user 9 and shows in the chat module's demo screens
		until(() -> shadowOf(notifications()).size() == 1);
		// The chat module's demo screen for partner 9 shows the received line with its 对方 prefix,
		// and its send and record buttons are checked next.
		TestChatActivity chatDemo = launch(TestChatActivity.class,
				new Intent(app(), TestChatActivity.class).putExtra(ChatUtils.TO_ID, "9"));
		assertTrue(text(chatDemo.findViewById(com.galnovo.chat.R.id.textView1)).contains("对方<<>>==说:==hello"));
		((EditText) chatDemo.findViewById(com.galnovo.chat.R.id.editText1)).setText("你好");
		chatDemo.findViewById(com.galnovo.chat.R.id.button1).performClick();
		until(() -> text(chatDemo.findViewById(com.galnovo.chat.R.id.textView1)).contains("对方<<>>==说:==你好"));
		chatDemo.findViewById(com.galnovo.chat.R.id.button2).performClick();
		TestChatRecordActivity records = next(chatDemo, TestChatRecordActivity.class);
		assertTrue(text(records.findViewById(com.galnovo.chat.R.id.textView1)).contains("你好"));

		// An official_notice pushed to member 9 makes the second notification, and it shows in the
		// notification-list demo for that key.
		backend.notifyMember("9", "测试通知", "official_notice", new JsonObject());
		until(() -> shadowOf(notifications()).size() == 2);
		TestNotificationListActivity notices = launch(TestNotificationListActivity.class,
				new Intent(app(), TestNotificationListActivity.class).putExtra(ChatUtils.NOTIFICATION_KEY, "official_notice"));
		assertTrue(text(notices.findViewById(com.galnovo.chat.R.id.textView1)).contains("测试通知"));
	}

	@Test
	public void noticeAndRequestTheBackendNoLongerHolds() throws Exception {
		FragmentChangeActivity main = loginAs("13800000002", "123456");
		until(() -> shadowOf(notifications()).size() == 2);
		// This notice, sms_id 99, is pushed to member 2, and the backend later answers that it
		// does not exist.
		JsonObject withdrawn = new JsonObject();
		withdrawn.addProperty("sms_id", "99");
		withdrawn.addProperty("content_type", "1");
		withdrawn.addProperty("sms_url", "");
		backend.notifyMember("2", "已撤回的通知", "official_notice", withdrawn);
		cardRequest("1", "2", "我是张三");
		// cardRequest appends the request last, so removing the last entry leaves the push
		// delivered but the backend without the request.
		backend.list("friend_requests").remove(backend.list("friend_requests").size() - 1);
		// The data file's two notices plus these two pushes make four notifications.
		until(() -> shadowOf(notifications()).size() == 4);
		View centre = menu(main, 4);

		centre.findViewById(R.id.cc_message_LinearLayout).performClick();
		CCNoticeActivity_2 notices = next(main, CCNoticeActivity_2.class);
		row(notices.findViewById(R.id.cc_notice_list), "已撤回的通知").performClick();
		next(notices, Type_TowActivity.class);
		// The notice screen still opens, and then shows a toast saying the notice is gone.
		waitFor(() -> "该通知不存在".equals(ShadowToast.getTextOfLatestToast()));

		centre.findViewById(R.id.verify_message_LinearLayout).performClick();
		AuthenticationInfoActivity_2 requests = next(main, AuthenticationInfoActivity_2.class);
		row(requests.findViewById(R.id.authentication_info_list), "张三").findViewById(R.id.through_verification_but)
				.performClick();
		waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(friends("2", "1"));
	}

	@Test
	public void reconnectsAfterDrop() throws Exception {
		loginAs("13800000001", "123456");
		// the client answers the server's heartbeat
		until(() -> KeepAliveMessageFactoryImpl.myLastSendReceiveTime > 0);
		// The boot broadcast makes the app schedule an alarm, which the AlarmManager shadow
		// records.
		app().sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		waitIdle();
		assertTrue(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);

		// The ports are kept so that the new server listens where the client already points.
		int socket = push.socketPort(), http = push.httpPort();
		push.stop();
		waitFor(() -> MinaClient.myConnectStatus == MinaClient.ConnectStatus_Disconnected);
		push = new PushServer(socket, http, Backend.PUSH_APP_KEY);
		backend.notifyMember("1", "重连后的通知", "official_notice", new JsonObject());
		// The notice can arrive only once the client has reconnected to the new server.
		until(() -> notified("重连后的通知"));
	}

	@Test
	public void audioMessageArrives() throws Exception {
		loginAs("13800000002", "123456");
		until(() -> shadowOf(notifications()).size() == 2);
		// 张三's client sends a recording the way the chat's audio path does (nothing records here)
		File recording = File.createTempFile("voice", ".amr");
		recording.deleteOnExit();
		Files.write(recording.toPath(), "#!AMR\n".getBytes("UTF-8"));
		MessageForChatEntity audio = new MessageForChatEntity();
		audio.AppKey = Backend.PUSH_APP_KEY;
		audio.FromId = "1";
		audio.FromInfo = "{\"name\":\"张三\",\"icon\":\"\"}";
		audio.ToId = "2";
		audio.MessageType = "file/audio";
		audio.Message = "4";
		audio.FilePath = recording.getPath();
		audio.FileType = ".amr";
		// The upload goes as multipart to the push server's chat URL, and the test expects
		// ResponseCode 1 in reply.
		assertEquals("1", new PushMessageForChat().httpMultipart(ConnectionUtils.getPushMessageForChatUrl(app()), audio)
				.ResponseCode);
		until(() -> notified("张三"));
		// The received file is read from the first entry of GalnoVo/amr under external storage.
		File received = new File(Environment.getExternalStorageDirectory(), "GalnoVo/amr");
		assertEquals("#!AMR\n", new String(Files.readAllBytes(received.listFiles()[0].toPath()), "UTF-8"));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A card request as the contacts' changeCard leaves it: in the backend's data, and pushed to the target. */
	private void cardRequest(String from, String to, String word) {
		// feed_id 7 and fp_id 17 are fixed, so each caller adds one request and later finds it by
		// fp_id 17.
		JsonObject request = new JsonObject();
		request.addProperty("feed_id", "7");
		request.addProperty("fp_id", "17");
		request.addProperty("member_id", from);
		request.addProperty("target_member_id", to);
		request.addProperty("apply_word", word);
		request.addProperty("apply_status", "0");
		// The friend_requests list is created when the backend data has none.
		if (!backend.data.has("friend_requests"))
			backend.data.add("friend_requests", new JsonArray());
		backend.list("friend_requests").add(request);
		JsonObject member = backend.find("members", "member_id", from);
		JsonObject extended = new JsonObject();
		// The push payload copies the sender's icon, name and id, then adds the word, is_friend 0,
		// an empty group name and the same ids. Its title is the sender's name followed by
		// 请求加您为好友.
		for (String key : new String[] { "member_icon", "member_name", "member_id" })
			extended.add(key, member.get(key));
		extended.addProperty("feed_content", word);
		extended.addProperty("is_friend", "0");
		extended.addProperty("group_name", "");
		extended.addProperty("feed_id", "7");
		extended.addProperty("fp_id", "17");
		backend.notifyMember(to, Backend.str(member, "member_name") + "请求加您为好友", "friend_request", extended);
	}

	private boolean friends(String member, String friend) {
		// Checks one direction only, so callers test both orders; without a friends list the
		// answer is false.
		if (!backend.data.has("friends"))
			return false;
		for (JsonElement e : backend.list("friends"))
			if (member.equals(Backend.str(e.getAsJsonObject(), "member_id"))
					&& friend.equals(Backend.str(e.getAsJsonObject(), "friend_id")))
				return true;
		return false;
	}

	/** A contacts row (the adapter of the member lists) for the given member, shown in the given screen. */
	private static View contactRow(Activity screen, String memberId, String name) {
		Conracters member = new Conracters();
		member.setMember_id(memberId);
		member.setMember_name(name);
		member.setIs_friend("0");
		member.setIs_show("0");
		List<Conracters> members = new ArrayList<Conracters>();
		members.add(member);
		// Row 0 is built with a fresh ListView as its parent, and the member's is_friend and
		// is_show are both set to 0 before the adapter uses it.
		return new StudentListAdapter(screen, FinalBitmap.create(screen), members, false).getView(0, null,
				new ListView(screen));
	}

	/** Logs out through the personal centre. */
	private void logout(FragmentChangeActivity main) throws Exception {
		// The head image in the menu frame opens the personal centre, whose exit button asks for
		// confirmation. After confirming, the client disconnects and the login screen starts.
		main.findViewById(R.id.menu_frame).findViewById(R.id.head_imageView).performClick();
		waitIdle();
		main.findViewById(R.id.content_frame).findViewById(R.id.exit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		until(() -> MinaClient.myConnectStatus == MinaClient.ConnectStatus_Disconnected);
		next(main, LoginActivity.class);
	}

	/** The view under root that shows this text. */
	private static View labelled(View root, String label) {
		// A depth-first search for a TextView whose text equals label exactly; it returns null
		// when none matches.
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString()))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = labelled(((ViewGroup) root).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Whether the status bar shows a notification with this title. */
	private static boolean notified(String title) {
		// Compares the title against the EXTRA_TITLE of each notification that was posted.
		for (Notification n : shadowOf(notifications()).getAllNotifications())
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)))
				return true;
		return false;
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Opens a menu entry like a tap on its row and returns the content it shows. */
	private static View menu(FragmentChangeActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
		// The clicked row is position + 1, built fresh by the adapter, so position 4 clicks
		// adapter row 5. The content frame then holds that entry's screen.
		list.performItemClick(list.getAdapter().getView(position + 1, null, list), position + 1, position + 1);
		waitIdle();
		return main.findViewById(R.id.content_frame);
	}

	private static void waitIdle() {
		// Runs everything posted to the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Like waitFor, while the push service takes what the app started it with, as Android would. */
	private void until(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			Intent i;
			// Every started service intent is drained on each poll. The service is built once and
			// kept in a field, so later starts reach the same instance.
			while ((i = shadowOf(app()).getNextStartedService()) != null) {
				if (service == null)
					service = Robolectric.buildService(PushConnectService.class).create().get();
				service.onStartCommand(i, 0, 0);
			}
			return condition.call();
		});
	}
}
