/*
 * Robolectric tests that drive the news screens: they log in, page and refresh the news list, and
 * open a news item's detail page. From there they exercise comments, replies, praise, collecting
 * and error toasts, checking both the visible text and the records held by the test backend.
 * Private helpers wrap the repeated gestures: list waits for a list to reach an item count, detail
 * clicks a row and waits for the comment count, pull fakes a drag, and toast waits for a given
 * toast text. The pull, comment and more helpers each reset the toast shadow first, so a later
 * toast check sees only the toast caused by that action.
 */
package com.example.smartcc_119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartcc_119.custom.CommentDialog;
import com.example.smartcc_119.db.DBService;
import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

	@Test
	public void listPagesAndOpensDetailTagsAndLinks() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.news_list);
		// The first page holds four news rows; list counts them without the header and footer
		// views.
		ListView lv = list(ptr, 4);
		assertTrue(text(ptr).contains("商会年会在京召开\n商会年会在京召开\n三百余位会员出席，共话来年合作。"));
		// The header gallery has its own adapter with two pages, separate from the list rows.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.news_gallery)).getAdapter().getCount());
		assertTrue(text(row(lv, 3)).contains("新会员招募启动"));

		// Dragging up from the end loads the next page, which adds two rows and brings the count
		// to six.
		pull(ptr, true);
		list(ptr, 6);
		assertTrue(text(row(lv, 7)).contains("商会秘书处迁址通知"));
		// A third page has nothing left, so the list only shows the toast and keeps its rows.
		pull(ptr, true);
		toast("没有更多了");
		// Pulling down from the top refreshes, and the list drops back to the first page's four
		// rows.
		pull(ptr, false);
		list(ptr, 4);

		// This row's item opens NewsWebView and loads a backend file URL instead of the detail
		// screen.
		click(lv, 3);
		NewsWebView link = next(main, NewsWebView.class);
		assertEquals(backend.base() + "files/news_link.html",
				shadowOf((WebView) link.findViewById(R.id.about_activity_webView)).getLastLoadedUrl());

		final NewsImage detail = detail(main, lv, 2);
		final View page = detail.findViewById(R.id.rere);
		// The first comment page, replies included, loads after the article; the oldest comment is
		// left for the next page.
		waitFor(() -> text(page).contains("期待明年再聚！\n王五\n"));
		assertTrue(text(page).startsWith("商会年会在京召开\n") && text(page).contains("商会动态\n会员风采\n1\n李四\n")
				&& text(page).contains("李四\n回复\n王五\n") && !text(page).contains("祝贺年会圆满成功"));
		// The article body is loaded as HTML data with a base URL rather than as a URL.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data
				.contains("<p>三百余位会员出席，共话来年合作。</p>"));

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.pullToRefreshScrollView1);
		// Pulling the detail's scroll view up loads the next comment page; a second pull finds
		// none and only toasts.
		pull(scroll, true);
		waitFor(() -> text(page).contains("祝贺年会圆满成功"));
		pull(scroll, true);
		toast("没有更多了");

		GridView tags = (GridView) detail.findViewById(R.id.gridView1);
		// Clicking the second tag in the tag grid opens NewsTab filtered to that tag, whose title
		// is the tag name.
		tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 0);
		NewsTab tab = next(detail, NewsTab.class);
		ListView tagged = list((PullToRefreshListView) tab.findViewById(R.id.news_list), 2);
		assertEquals("会员风采", text(tab.findViewById(R.id.title_textview)).trim());
		assertTrue(text(row(tagged, 1)).contains("商会年会在京召开") && text(row(tagged, 2)).contains("会长新春致辞"));
		// This tagged item is a video, so its detail web view loads a backend URL instead of HTML
		// data.
		NewsImage video = detail(tab, tagged, 2);
		assertEquals(backend.base() + "files/news_video.html",
				shadowOf((WebView) video.findViewById(R.id.webView1)).getLastLoadedUrl());

		// later logins show the cached first page, which keeps one row under its empty request
		list((PullToRefreshListView) loginAs("13800000001", "123456").findViewById(R.id.news_list), 4);
		// The second login finds the cache row written by the first, and the count query shows
		// that one row is kept rather than two.
		list((PullToRefreshListView) loginAs("13800000001", "123456").findViewById(R.id.news_list), 4);
		assertEquals(1, DatabaseUtils.queryNumEntries(new DBService(detail).getReadableDatabase(),
				"qh_study_mobile_cache_table", "request_key is null or request_key = ''"));
	}

	@Test
	public void commentReplyAndDeleteOwn() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ListView lv = list((PullToRefreshListView) main.findViewById(R.id.news_list), 4);
		final NewsImage detail = detail(main, lv, 2);
		final ListView comments = (ListView) detail.findViewById(R.id.news_info_listView);
		final TextView send = (TextView) detail.findViewById(R.id.send_comment_but);
		// The send button's text carries the item's comment count, which starts at six here.
		assertEquals("评论  6", send.getText().toString());

		// A new comment goes to the top of the list, raises the count to seven and is stored under
		// member id 1.
		comment(detail, "好消息");
		waitFor(() -> text(comments).startsWith("张三\n"));
		assertTrue(text(comments).contains("好消息\n李四\n"));
		assertEquals("评论  7", send.getText().toString());
		assertEquals("1", backend.find("news_comments", "comment_content", "好消息").get("member_id").getAsString());

		// Clicking another member's comment turns the next send into a reply, and the input hint
		// names that member.
		click(comments, 1);
		EditText input = (EditText) detail.findViewById(R.id.comment_content_textView);
		assertEquals("回复:李四", input.getHint().toString());
		comment(detail, "同感");
		waitFor(() -> text(comments).startsWith("张三\n回复\n李四\n"));
		// The reply stores the replied-to member as reply_member_id 2, and the count rises to
		// eight.
		assertEquals("2", backend.find("news_comments", "comment_content", "同感").get("reply_member_id").getAsString());
		assertEquals("评论  8", send.getText().toString());

		// Clicking one's own comment opens a popup whose delete button reuses the btn_take_photo
		// id.
		click(comments, 0);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("删除我的评论", text(popup.findViewById(R.id.btn_take_photo)).trim());
		popup.findViewById(R.id.btn_take_photo).performClick();
		// Deleting lowers the count back to seven, removes the backend row and updates the count
		// shown in the news list row.
		waitFor(() -> send.getText().toString().equals("评论  7"));
		assertFalse(text(comments).contains("同感"));
		assertNull(backend.find("news_comments", "comment_content", "同感"));
		assertTrue(text(row(lv, 2)).contains("\n7\n"));

		// the older comment screen keeps the first comment on a news item without any
		final NewsDetailedCommentActivity older = launch(NewsDetailedCommentActivity.class, new Intent().putExtra("news_id", "2"));
		// The wait lets the loading dialog close, so that after the send click the latest dialog
		// is the CommentDialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		older.findViewById(R.id.send_discuss_Btn).performClick();
		CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
		dialog.getEditContent().setText("第一条");
		dialog.getSureBtn().performClick();
		waitFor(() -> text(older.findViewById(R.id.discuss_reply_activity_listView)).contains("第一条"));
	}

	@Test
	public void praiseTogglesInListAndDetail() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		final ListView lv = list((PullToRefreshListView) main.findViewById(R.id.news_list), 4);
		// The praise icon in a list row toggles: one click takes the row's counter from 0 to 1,
		// and a second click takes it back.
		row(lv, 3).findViewById(R.id.imageView3).performClick();
		waitFor(() -> text(row(lv, 3)).contains("\n1\n0\n"));
		// The news record's praise field holds member ids as quoted strings, so the current
		// member's "1" shows up in its JSON text.
		assertTrue(backend.find("news", "news_id", "2").get("praise").toString().contains("\"1\""));
		row(lv, 3).findViewById(R.id.imageView3).performClick();
		waitFor(() -> text(row(lv, 3)).contains("\n0\n0\n"));

		NewsImage detail = detail(main, lv, 2);
		final TextView count = (TextView) detail.findViewById(R.id.textView2);
		TextView names = (TextView) detail.findViewById(R.id.textView3);
		// This item already has one praise, so praising makes two; the names join with the Chinese
		// enumeration comma, current member last, and the list row follows.
		detail.findViewById(R.id.imageView1).performClick();
		waitFor(() -> count.getText().toString().equals("2"));
		assertEquals("李四、张三", names.getText().toString());
		assertTrue(text(row(lv, 2)).contains("\n2\n"));
		detail.findViewById(R.id.imageView1).performClick();
		waitFor(() -> count.getText().toString().equals("1"));
		assertEquals("李四", names.getText().toString());
	}

	@Test
	public void collectThenCollectionTabListsIt() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ListView lv = list((PullToRefreshListView) main.findViewById(R.id.news_list), 4);
		NewsImage detail = detail(main, lv, 5);
		// more checks that the menu label offers collecting before its collect button is clicked.
		more(detail, "收藏").findViewById(R.id.collectBtn).performClick();
		toast("收藏成功");
		assertEquals("4", backend.list("news_collects").get(0).getAsJsonObject().get("news_id").getAsString());
		// After collecting, the label switches to removal; clicking share hides the whole menu.
		View menu = more(detail, "移除");
		menu.findViewById(R.id.shareBtn).performClick();
		waitFor(() -> menu.getVisibility() == View.GONE);
		detail.findViewById(R.id.title_left_btn).performClick();

		main.findViewById(R.id.title_right_btn).performClick();
		CollectionActvity collection = next(main, CollectionActvity.class);
		// Robolectric's TabHost shadow keeps the tabs' intents but hosts no activity: start the shown one
		ShadowTabHost tabs = shadowOf(collection.getTabHost());
		assertEquals("新闻资讯", collection.getTabHost().getCurrentTabTag());
		NewsCollect tab = launch(NewsCollect.class,
				((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getCurrentTabSpec())).getContentAsIntent());
		PullToRefreshListView collected = (PullToRefreshListView) tab.findViewById(R.id.news_list);
		list(collected, 1);
		assertTrue(text(tab.findViewById(R.id.news_list)).contains("理事会换届选举结果公布"));

		NewsImage again = detail(tab, collected.getRefreshableView(), 1);
		more(again, "移除").findViewById(R.id.collectBtn).performClick();
		toast("已取消收藏");
		again.findViewById(R.id.title_left_btn).performClick();
		// The collection is emptied only after the detail closes, and the collection list then
		// reloads to zero rows.
		assertEquals(0, backend.list("news_collects").size());
		list(collected, 0);
	}

	@Test
	public void refusedCommentsAndMissingNews() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ListView lv = list((PullToRefreshListView) main.findViewById(R.id.news_list), 4);
		NewsImage detail = detail(main, lv, 2);
		comment(detail, "");
		// Empty input is refused at once, so its toast is read without waiting; whitespace-only
		// input gets a different toast.
		assertEquals("请填写评论...", ShadowToast.getTextOfLatestToast());
		comment(detail, "   ");
		toast("评论内容不能为空");
		// Neither refused send reaches the backend, which still holds six comments.
		assertEquals(6, backend.list("news_comments").size());

		// The news record is removed before its row is clicked, so the detail reports it missing
		// and hides its content and more button.
		backend.list("news").remove(backend.find("news", "news_id", "4"));
		click(lv, 5);
		final NewsImage gone = next(main, NewsImage.class);
		toast("该资讯不存在");
		assertEquals(View.GONE, gone.findViewById(R.id.rere).getVisibility());
		assertEquals(View.INVISIBLE, gone.findViewById(R.id.title_right_btn).getVisibility());
	}

	/** The list under a pull-to-refresh view, once it holds count items. */
	private static ListView list(PullToRefreshListView ptr, final int count) throws Exception {
		final ListView lv = ptr.getRefreshableView();
		// Header and footer views are subtracted, so count equals the number of news rows only.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount()
				- lv.getFooterViewsCount() == count);
		return lv;
	}

	/**
	 * The row view is built fresh with no convertView, so it reflects current adapter data. The
	 * position is an adapter position and counts any header views ahead of the news rows.
	 */
	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void click(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, 0);
	}

	private static NewsImage detail(Activity from, ListView lv, int position) throws Exception {
		click(lv, position);
		final NewsImage detail = next(from, NewsImage.class);
		// The comment button reads "评论  " plus a count only once the detail has loaded.
		waitFor(() -> text(detail.findViewById(R.id.send_comment_but)).contains("评论  "));
		return detail;
	}

	private static void comment(NewsImage detail, String text) {
		// The toast shadow is reset so that toast checks after this send see only its own toast.
		ShadowToast.reset();
		((EditText) detail.findViewById(R.id.comment_content_textView)).setText(text);
		detail.findViewById(R.id.send_comment_but).performClick();
	}

	/** Opens the detail's more menu, which offers collect (or remove) and share. */
	private static View more(NewsImage detail, String collect) {
		ShadowToast.reset();
		detail.findViewById(R.id.title_right_btn).performClick();
		View menu = detail.findViewById(R.id.collectBtn);
		assertEquals(collect, ((TextView) menu.findViewById(R.id.textView1)).getText().toString());
		// The parent of the collect button is the menu container; callers click either button in
		// it or check its visibility.
		return (View) menu.getParent();
	}

	private static void toast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Drags a list or page up from its end (more) or down from its top (refresh). */
	private static void pull(PullToRefreshBase<?> ptr, boolean up) throws Exception {
		View v = ptr.getRefreshableView();
		// The view is placed at its end (selection two before the last adapter position) or at its
		// top before the drag, so the drag counts as load-more or refresh.
		if (v instanceof ListView)
			((ListView) v).setSelection(up ? ((ListView) v).getAdapter().getCount() - 2 : 0);
		else
			v.scrollTo(0, up ? ((ViewGroup) v).getChildAt(0).getHeight() : 0);
		waitFor(() -> true);
		ShadowToast.reset();
		long t = SystemClock.uptimeMillis();
		// Going up drags from y 300 to 0 and going down from 0 to 300; the ten moves each cover 30
		// pixels and share the timestamp t.
		float from = up ? 300 : 0, to = up ? 0 : 300;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}
}
