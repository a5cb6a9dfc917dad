/*
 * Walks the contacts screens as a logged-in member against the test backend: the group list, a
 * group's members and its level filter, search, card exchange, row actions, micro pages and the
 * friends list. Each test starts from openContacts, which logs in as 张三 and opens the contacts
 * entry from the sliding menu. openGroup and next then step into deeper screens. Lists are read
 * back through names, which joins each Conracters row's member name with a trailing space, and
 * through the text of a row. Backend lists such as friend_requests are checked directly to confirm
 * what the screens sent.
 */
package com.example.smartcc_119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.smartcc_119.custom.CommentDialog;
import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.example.smartcc_119.model.Conracters;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends AppTest {

	@Test
	public void groupsToMembersAndLevelFilter() throws Exception {
		// openGroup returns only once the group's member list holds more than one row, so the
		// asserts below see a loaded list.
		ConractersListByGroupActivity group = openGroup(openContacts(), "理事会");
		ListView members = list(group, R.id.Conracters_activity_xListView);
		assertEquals("理事会", text(group.findViewById(R.id.title_textview)).trim());
		// 赵敏 ranks above 张三's level
		assertEquals("张三 李四 高峰 杨洋 ", names(members));

		// the levels came from the backend (the filter button is hidden by the screen itself)
		group.findViewById(R.id.title_right_btn).performClick();
		// The filter button opens a popup held in the activity's menuWindow field, and the level
		// list is in that popup's content view.
		ListView levels = (ListView) group.menuWindow.getContentView().findViewById(R.id.Conracters_group_xListView);
		clickRow(levels, "会员");
		// Choosing 会员 reloads the members, so the list is polled until only the members of that
		// level remain: 李四 and 高峰, out of the four shown before.
		waitFor(() -> names(members).equals("李四 高峰 "));

		// the older members-by-group screen shows the levels in a panel of its own
		ConractersListByGroupActivity_old older = launch(ConractersListByGroupActivity_old.class,
				new Intent().putExtra("group_id", "1").putExtra("group_name", "理事会"));
		older.findViewById(R.id.title_right_btn).performClick();
		// This screen shows the levels in a view inside the screen rather than in a popup, so the
		// whole text of that view is polled.
		View panel = older.findViewById(R.id.Conracters_group_xListView);
		waitFor(() -> text(panel).contains("会员"));

		// the next login shows the groups from the reply cache
		ListView cached = list(openContacts(), R.id.Conracters_activity_xListView);
		waitFor(() -> text(cached).contains("会员部"));
	}

	@Test
	public void searchByPartOfNameAndNone() throws Exception {
		FragmentChangeActivity main = openContacts();
		search(main, "杨");
		ConractersListBySearchActivity found = next(main, ConractersListBySearchActivity.class);
		ListView lv = list(found, R.id.Conracters_activity_xListView);
		// The search result opens as its own screen, and waiting for more than one row lets the
		// reply fill the list before names reads it.
		waitFor(() -> lv.getCount() > 1);
		assertEquals("杨洋 ", names(lv));
		// The row text carries the company on a line of its own, which is why a newline follows
		// it.
		assertTrue(text(row(lv, "杨洋")).contains("南海物流公司\n"));
		assertTrue(text(row(lv, "杨洋")).contains("理事会"));

		// A second search from the same main screen opens a fresh result screen. For a word that
		// matches nobody, that screen shows its empty-state layout and hides the list.
		search(main, "没有的人");
		ConractersListBySearchActivity none = next(main, ConractersListBySearchActivity.class);
		waitFor(() -> none.findViewById(R.id.RelativeLayout_none).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.Conracters_activity_xListView).getVisibility());
	}

	@Test
	public void exchangeCards() throws Exception {
		FragmentChangeActivity main = openContacts();
		ConractersListByGroupActivity group = openGroup(main, "理事会");
		ListView members = list(group, R.id.Conracters_activity_xListView);

		// the app's own checks: not oneself, not a friend, not without a word
		rowButton(members, "张三", R.id.syudent_info_activity_callSMS);
		// The logged-in member's own row refuses the request with a dialog and sends nothing.
		assertTrue(dialogText().contains("自己不能添加自己为好友！"));
		rowButton(members, "高峰", R.id.syudent_info_activity_callSMS);
		assertTrue(dialogText().contains("已经是好友，请不要重复填加！"));
		rowButton(members, "李四", R.id.syudent_info_activity_callSMS);
		// 李四 passes both checks, so the button shows a CommentDialog asking for the request's
		// word, and that dialog is the latest one shown.
		CommentDialog word = (CommentDialog) ShadowDialog.getLatestDialog();
		word.getSureBtn().performClick();
		// Confirming with an empty word only shows a toast, so friend_requests still holds just
		// the single entry it had before.
		assertEquals("请填写验证申请...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.list("friend_requests").size());

		word.getEditContent().setText("我是张三");
		word.getSureBtn().performClick();
		// A sent request finishes the group screen, so the screen finishing marks that the
		// backend's reply has been handled.
		waitFor(() -> group.isFinishing());
		assertEquals("申请已发送，请等待对方验证", ShadowToast.getTextOfLatestToast());
		// The new request is the list's second entry. Its JSON string fixes both the fields and
		// their order, with apply_status 0 for a request that is still pending.
		assertEquals("{\"feed_id\":\"2\",\"fp_id\":\"102\",\"member_id\":\"1\",\"target_member_id\":\"2\","
				+ "\"apply_word\":\"我是张三\",\"apply_status\":\"0\"}", backend.list("friend_requests").get(1).toString());

		// the backend refuses a second request while the first waits (the group now shows from the cache)
		ConractersListByGroupActivity again = openGroup(main, "理事会");
		rowButton(list(again, R.id.Conracters_activity_xListView), "李四", R.id.syudent_info_activity_callSMS);
		word = (CommentDialog) ShadowDialog.getLatestDialog();
		word.getEditContent().setText("再问一次");
		// The toast record is reset so that the wait below can only end on the reply to this
		// second send.
		ShadowToast.reset();
		word.getSureBtn().performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已发送过申请，请等待对方验证", ShadowToast.getTextOfLatestToast());
		// The refused request adds nothing, which leaves the list at two entries.
		assertEquals(2, backend.list("friend_requests").size());
	}

	@Test
	public void rowActions() throws Exception {
		ConractersListByGroupActivity group = openGroup(openContacts(), "会员部");
		ListView members = list(group, R.id.Conracters_activity_xListView);

		// The phone button starts a dial intent for the member's number; it does not place a call.
		rowButton(members, "白雪", R.id.syudent_info_activity_callPhone);
		Intent dial = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13800000006", dial.getAction() + " " + dial.getData());

		// The shadowed content resolver answers contact queries with this cursor before the save.
		shadowOf(group.getContentResolver()).setCursor(new RoboCursor());
		rowButton(members, "白雪", R.id.syudent_info_activity_phoneBook);
		assertEquals("已保存到手机通讯录", ShadowToast.getTextOfLatestToast());
		List<ContentProviderOperation> ops = shadowOf(group.getContentResolver()).getContentProviderOperations("com.android.contacts");
		// Saving writes one batch of three operations to the contacts provider: the second carries
		// the display name with its suffix, and the third carries the phone number.
		assertEquals(3, ops.size());
		assertTrue(ops.get(1).toString().contains("白雪(智慧商会)"));
		assertTrue(ops.get(2).toString().contains("13800000006"));

		// 陈静 hides her phone
		assertFalse(text(row(members, "陈静")).contains("1380000"));
		// For a member whose phone is hidden, the save button only shows a refusal dialog, so the
		// provider's operation count stays at three.
		rowButton(members, "陈静", R.id.syudent_info_activity_phoneBook);
		assertTrue(dialogText().contains("您暂时没有权限，不能操作此功能！"));
		assertEquals(3, shadowOf(group.getContentResolver()).getContentProviderOperations("com.android.contacts").size());

		// The message button starts the chat screen, PersonalMessageActivity_2.
		rowButton(members, "白雪", R.id.syudent_info_activity_sendBtn_bottom);
		assertEquals(PersonalMessageActivity_2.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void microSite() throws Exception {
		ConractersListByGroupActivity group = openGroup(openContacts(), "会员部");
		ListView members = list(group, R.id.Conracters_activity_xListView);
		// Tapping a row opens the member's micro page. 吴刚 has none, so only a dialog shows.
		clickRow(members, "吴刚");
		assertTrue(dialogText().contains("该好友还没有微网页！"));

		clickRow(members, "白雪");
		MicroWebActivity web = next(group, MicroWebActivity.class);
		// 白雪's page loads from the files path under the backend's base address.
		assertEquals(backend.base() + "files/contact_6.html",
				shadowOf((WebView) web.findViewById(R.id.progressWebView)).getLastLoadedUrl());
		// The left button steps back through the page history, and on the first page it shows a
		// toast instead.
		web.findViewById(R.id.left).performClick();
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myFriendsSideBarAndSearch() throws Exception {
		FragmentChangeActivity main = openContacts();
		ListView groups = list(main, R.id.Conracters_activity_xListView);
		// The 我的好友 row sits in the same list as the groups, so it is clicked only after the groups
		// have loaded.
		waitFor(() -> text(groups).contains("理事会"));
		row(groups, "我的好友").performClick();
		MyFriendsListActivity friends = next(main, MyFriendsListActivity.class);
		ListView lv = (ListView) friends.findViewById(R.id.new_myFriendsListView);
		waitFor(() -> lv.getCount() > 0);
		// Friends are ordered by the first letter of their names, and a letter header opens each
		// section: 白雪 sits under B.
		assertEquals("白雪 陈静 高峰 孙丽 吴刚 杨洋 ", names(lv));
		assertTrue(text(lv).startsWith("B\n白雪"));

		View bar = friends.findViewById(R.id.sideBar1);
		long t = SystemClock.uptimeMillis();
		// The press lands 22.5/26 of the way down the side bar. After the looper runs, the list
		// must have scrolled away from the top with the W section in view.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 26, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lv.getFirstVisiblePosition() > 0);
		assertTrue(text(lv).contains("W\n吴刚"));

		// a new friendship shows after refresh; until then the local table answers
		JsonObject f = new JsonObject();
		f.addProperty("member_id", "2");
		f.addProperty("friend_id", "1");
		// The friendship is added only to the backend, so the reopened list still shows six rows
		// from the local table.
		backend.list("friends").add(f);
		row(groups, "我的好友").performClick();
		MyFriendsListActivity local = next(main, MyFriendsListActivity.class);
		ListView lv2 = (ListView) local.findViewById(R.id.new_myFriendsListView);
		assertEquals(6, lv2.getCount());
		// The title's right button refreshes from the backend, after which 李四 joins the list in
		// letter order and the count reaches seven.
		local.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> lv2.getCount() == 7);
		assertEquals("白雪 陈静 高峰 李四 孙丽 吴刚 杨洋 ", names(lv2));

		((EditText) local.findViewById(R.id.conracters_activity_search_edittext)).setText("高");
		// The friends search opens a screen of its own that lists the friends matching 高.
		local.findViewById(R.id.conracters_activity_search_button).performClick();
		MyFriendsSearchActivity found = next(local, MyFriendsSearchActivity.class);
		assertEquals("高峰 ", names((ListView) found.findViewById(R.id.my_search_listView)));
		((EditText) local.findViewById(R.id.conracters_activity_search_edittext)).setText("赵");
		local.findViewById(R.id.conracters_activity_search_button).performClick();
		// No friend's name contains 赵, so the search screen shows its empty-state layout.
		MyFriendsSearchActivity none = next(local, MyFriendsSearchActivity.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.RelativeLayout_none).getVisibility());
	}

	/** Logs in as 张三 and opens the menu's contacts entry. */
	private FragmentChangeActivity openContacts() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		// The sliding menu is opened and the main looper idled, so that the menu's rows exist
		// before one is clicked by its text.
		main.getSlidingMenu().toggle();
		shadowOf(Looper.getMainLooper()).idle();
		clickRow((ListView) main.findViewById(android.R.id.list), "通讯录");
		return main;
	}

	/**
	 * Waits for the named group to show in the contacts list, opens it, and returns the group
	 * screen once its member list holds more than one row.
	 */
	static ConractersListByGroupActivity openGroup(FragmentChangeActivity main, String name) throws Exception {
		ListView groups = list(main, R.id.Conracters_activity_xListView);
		waitFor(() -> text(groups).contains(name));
		clickRow(groups, name);
		ConractersListByGroupActivity group = next(main, ConractersListByGroupActivity.class);
		waitFor(() -> list(group, R.id.Conracters_activity_xListView).getCount() > 1);
		return group;
	}

	private static void search(FragmentChangeActivity main, String word) {
		((EditText) main.findViewById(R.id.conracters_activity_search_edittext)).setText(word);
		main.findViewById(R.id.conracters_activity_search_button).performClick();
	}

	/** The member names of a list's rows, in order. */
	private static String names(ListView lv) {
		StringBuilder out = new StringBuilder();
		// Only Conracters items count, so any other rows the adapter returns are skipped. Each
		// name is followed by one space, so two members give "张三 李四 ".
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Conracters)
				out.append(((Conracters) lv.getItemAtPosition(i)).getMember_name()).append(' ');
		return out.toString();
	}

	/** Opens a row's button bar by its arrow and clicks one of its buttons. */
	private static void rowButton(ListView lv, String text, int button) {
		View row = row(lv, text);
		// The arrow image is clicked first to open the row's button bar, and only then is the
		// chosen button clicked.
		row.findViewById(R.id.conracter_ico_call_imageView).performClick();
		row.findViewById(button).performClick();
		// Idling the main looper afterwards lets any dialog or toast the button posted appear
		// before the caller checks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that is no longer showing yields an empty string, so an older dismissed dialog
		// cannot satisfy a contains check.
		return d.isShowing() ? text(d.getWindow().getDecorView()) : "";
	}
}
