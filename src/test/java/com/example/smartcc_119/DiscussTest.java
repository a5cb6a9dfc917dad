/*
 * Drives project pages reached from the project feed: comments and their deletion, replies and the
 * reply inbox, praise, favourites, reports and refused input. feed opens the feed from the sliding
 * menu. open scrolls the feed until a row with the given text shows and taps it. comments waits
 * for a page's comment list. Each page is checked both on screen and in the backend's project
 * lists. Relative times are matched with patterns such as [01]分钟前, so a minute boundary passing
 * during a run does not break a test.
 */
package com.example.smartcc_119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class DiscussTest extends AppTest {

	@Test
	public void commentListedThenDeleted() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ClassDiscussActivity page = open(main, "新厂房落成", ClassDiscussActivity.class);
		final ListView comments = comments(page);
		send(page, R.id.comment_content_textView, R.id.send_comment_but, "价格可以再谈");
		// The new comment must show first, posted by 张三 at most a minute ago, with the older
		// comment below it.
		waitFor(() -> text(comments).matches("张三\n[01]分钟前\n价格可以再谈\n张三\n(?s).*"));
		assertTrue(text(comments).endsWith("我们有设备供应渠道，可以聊聊。\n举报\n"));
		// In the backend the new comment is at index 0, and its unread_for field holds member 2.
		assertEquals("价格可以再谈", comment(0).get("comment_content").getAsString());
		assertEquals("2", comment(0).get("unread_for").getAsString());

		// Tapping one's own comment opens a popup whose btn_take_photo button deletes that
		// comment.
		click(comments, "价格可以再谈");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		waitFor(() -> !text(comments).contains("价格可以再谈"));
		// Once the deletion is done, comment p2 is back at index 0 in the backend.
		assertEquals("p2", comment(0).get("comment_id").getAsString());
	}

	@Test
	public void replyShownInInboxOnce() throws Exception {
		FragmentChangeActivity main = loginAs("13800000002", "123456");
		ClassDiscussActivity page = open(main, "新厂房落成", ClassDiscussActivity.class);
		final ListView comments = comments(page);
		// 李四 taps 张三's comment, so the comment input's hint names the member being replied to.
		click(comments, "我们有设备供应渠道");
		assertEquals("回复:张三", ((EditText) page.findViewById(R.id.comment_content_textView)).getHint().toString());
		send(page, R.id.comment_content_textView, R.id.send_comment_but, "欢迎来厂里看看");
		// A reply row shows the replier, then 回复 and the member replied to, then the time and the
		// text.
		waitFor(() -> text(comments).matches("李四\n回复\n张三\n[01]分钟前\n欢迎来厂里看看\n(?s).*"));

		// 张三 logs in again, and the first row of his feed counts the unread reply.
		main = loginAs("13800000001", "123456");
		ListView feed = feed(main);
		assertTrue(text(feed).startsWith("您有1条新回复\n"));
		main.findViewById(R.id.push_message_item_linear).performClick();
		ClassActivitysReplyActivity inbox = next(main, ClassActivitysReplyActivity.class);
		final ListView replies = ((PullToRefreshListView) inbox.findViewById(R.id.reply_list_view)).getRefreshableView();
		waitFor(() -> text(replies).matches("李四\n欢迎来厂里看看\n[01]分钟前\n(?s).*"));
		// Opening the inbox clears the reply's unread_for in the backend, and the wait confirms
		// it.
		waitFor(() -> !comment(0).has("unread_for"));
		click(replies, "欢迎来厂里看看");
		// Tapping the reply opens the project the reply belongs to, project 2.
		assertEquals("2", next(inbox, ClassDiscussActivity.class).getIntent().getStringExtra("project_id"));

		// A fresh main screen shows no unread-reply row, and a reopened inbox lists nothing, so a
		// reply shows in the inbox only once.
		assertFalse(text(feed(launch(FragmentChangeActivity.class, null))).contains("新回复"));
		final ClassActivitysReplyActivity again = launch(ClassActivitysReplyActivity.class, inbox.getIntent());
		waitFor(() -> ((PullToRefreshListView) again.findViewById(R.id.reply_list_view)).getRefreshableView().getAdapter() != null);
		assertEquals("", text(again.findViewById(R.id.reply_list_view)));
	}

	@Test
	public void favouriteListedInCollectionsThenDeleted() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ClassDiscuss_1Activity card = open(main, "商会招商项目推介", ClassDiscuss_1Activity.class);
		// Praising the card sets its count to 1 with the filled heart, and adds member 1 to the
		// project's praise_members.
		praise(card, R.id.ico_zan_selector_button, R.id.ico_zan_selector_text, "1", R.drawable.ico_zan_pre);
		assertEquals("[\"1\"]", backend.find("projects", "project_id", "3").get("praise_members").toString());
		// A second tap withdraws the praise, giving a count of 0 and the grey heart.
		praise(card, R.id.ico_zan_selector_button, R.id.ico_zan_selector_text, "0", R.drawable.ico_zan_gray);
		// The item button opens a bar whose second image button saves the project as a favourite.
		card.findViewById(R.id.class_activitys_item_button).performClick();
		card.findViewById(R.id.info_stub_item_imageViewBtn2).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// The collection is reached through the sliding menu's head image and then the personal
		// centre's my-collection entry.
		main.getSlidingMenu().toggle();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.head_imageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_my_collection).performClick();
		CollectionActvity collection = next(main, CollectionActvity.class);
		// Tapping the title and then shareBtn switches the collection to its 合作商机 tab.
		collection.findViewById(R.id.title_textview).performClick();
		collection.findViewById(R.id.shareBtn).performClick();
		assertEquals("合作商机", collection.getTabHost().getCurrentTabTag());
		// Robolectric's TabHost hosts no activity: start the shown tab's one
		MyCollectionActivity tab = launch(MyCollectionActivity.class, ((ShadowTabHost.ShadowTabSpec) Shadow
				.extract(shadowOf(collection.getTabHost()).getCurrentTabSpec())).getContentAsIntent());
		ListView list = (ListView) tab.findViewById(R.id.listView);
		// The favourite's row shows the publisher, a relative time and the project title.
		assertTrue(text(list).matches("官方发布\n[01]分钟前\n商会招商项目推介\n"));
		View row = list.getChildAt(0);
		// Clicking the first child opens that favourite's project, project 3.
		list.performItemClick(row, 0, 0);
		assertEquals("3", next(tab, ClassDiscuss_1Activity.class).getIntent().getStringExtra("project_id"));

		// A long press asks for confirmation. Confirming deletes the favourite, empties the list,
		// and leaves no favourites for a freshly launched tab either.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(list));
		assertEquals(0, launch(MyCollectionActivity.class, tab.getIntent()).<ListView>findViewById(R.id.listView).getCount());
	}

	@Test
	public void praiseShownOnReopenAndReportReachesBackend() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ClassDiscussActivity page = open(main, "新厂房落成", ClassDiscussActivity.class);
		// The count rising to 2 is stored by the backend, since the reopened page below still
		// shows 2 with the filled heart.
		praise(page, R.id.ico_zan_selector_button_0, R.id.ico_zan_selector_text_0, "2", R.drawable.ico_zan_pre);
		page = open(main, "新厂房落成", ClassDiscussActivity.class);
		assertEquals("2", ((TextView) page.findViewById(R.id.ico_zan_selector_text_0)).getText().toString());
		assertEquals(R.drawable.ico_zan_pre, icon(page, R.id.ico_zan_selector_button_0));
		// A second tap withdraws the praise, dropping the count to 1 with the grey heart.
		praise(page, R.id.ico_zan_selector_button_0, R.id.ico_zan_selector_text_0, "1", R.drawable.ico_zan_gray);

		// The report button is found inside the comment list. The reason typed into the dialog
		// reaches the backend together with the project, the reporter and the reported member.
		comments(page).findViewById(R.id.report_but).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_content_edit)).setText("虚假信息");
		ShadowDialog.getLatestDialog().findViewById(R.id.yse_but).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("{\"project_id\":\"2\",\"member_id\":\"1\",\"inform_member_id\":\"2\",\"inform_reason\":\"虚假信息\"}",
				backend.list("project_reports").get(0).toString());
	}

	@Test
	public void emptyInputStoppedAndRefusals() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ClassDiscuss_1Activity card = open(main, "商会招商项目推介", ClassDiscuss_1Activity.class);
		// A comment made only of spaces is stopped before it is sent, and a toast says why.
		send(card, R.id.send_discuss_Ed_, R.id.send_discuss_SendBtn, "  ");
		assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());

		ClassDiscussActivity page = open(main, "新厂房落成", ClassDiscussActivity.class);
		comments(page).findViewById(R.id.report_but).performClick();
		// Confirming a report without a reason keeps the dialog open and stores nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.yse_but).performClick();
		assertEquals("请填写举报理由", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, backend.list("project_reports").size());

		// Removing project 2 from the backend data while its page is open makes the backend refuse
		// the next comment, so project_comments keeps its two entries.
		backend.list("projects").remove(backend.find("projects", "project_id", "2"));
		// Resetting the toast record lets the wait below end only on the reply to this send.
		ShadowToast.reset();
		send(page, R.id.comment_content_textView, R.id.send_comment_but, "还在招吗");
		waitFor(() -> "商机不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, backend.list("project_comments").size());
	}

	/** The project feed (menu entry 2), once filled. */
	private static ListView feed(FragmentChangeActivity main) throws Exception {
		main.getSlidingMenu().toggle();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		// Clicks the menu row that is child 3 at position 3, then idles the looper so that the
		// feed screen attaches.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.class_activitys_activity_listView)).getRefreshableView();
		// The feed counts as filled once it has an adapter and more than one visible child.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return list;
	}

	/** Opens a project from the feed by tapping its row; returns its page once the project shows. */
	private static <T extends Activity> T open(FragmentChangeActivity main, String text, Class<T> cls) throws Exception {
		ListView feed = feed(main);
		// Only visible children are scanned. When the text is missing, setSelection(p) scrolls row
		// p to the top and the scan repeats, at most once per row of the feed, before the method
		// fails.
		for (int p = 1; p <= feed.getCount(); p++) {
			for (int i = 0; i < feed.getChildCount(); i++)
				if (text(feed.getChildAt(i)).contains(text)) {
					feed.getChildAt(i).performClick();
					final T page = next(main, cls);
					// The page counts as shown once its head member name has text.
					waitFor(() -> ((TextView) page.findViewById(R.id.class_discuss_head_member_name)).length() > 0);
					return page;
				}
			feed.setSelection(p);
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError(text + " not shown");
	}

	/** The comment list of a project page, once loaded. */
	private static ListView comments(Activity page) throws Exception {
		final ListView lv = (ListView) page.findViewById(R.id.news_info_listView);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	/** Taps a page's heart and waits for the count; the icon must then be the given one. */
	private static void praise(Activity page, int button, final int count, final String expected, int icon) throws Exception {
		page.findViewById(button).performClick();
		waitFor(() -> expected.equals(((TextView) page.findViewById(count)).getText().toString()));
		// The icon check runs only after the count has changed, so it sees the icon set by the
		// same tap.
		assertEquals(icon, icon(page, button));
	}

	private static int icon(Activity page, int id) {
		// The resource id that the ImageView's drawable was created from, read through its
		// Robolectric shadow, tells the filled heart from the grey one.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void send(Activity page, int edit, int button, String text) {
		((EditText) page.findViewById(edit)).setText(text);
		// The text is set without any check, so empty or blank input reaches the page's own
		// validation.
		page.findViewById(button).performClick();
	}

	/** Taps the row of a list that holds the text. */
	private static void click(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i)).contains(text)) {
				// Children are indexed from the first visible row, so the adapter position adds
				// getFirstVisiblePosition: with row 5 first visible, child 2 is at position 7.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		throw new AssertionError(text + " not shown");
	}

	/** The backend's newest project comment. */
	private JsonObject comment(int index) {
		// Reads the entry at index from the backend's project_comments as a JSON object; the
		// callers read index 0.
		return backend.list("project_comments").get(index).getAsJsonObject();
	}
}
