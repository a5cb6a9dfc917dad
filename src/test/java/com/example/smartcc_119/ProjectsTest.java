/*
 * Robolectric tests that log in, drive the app's screens and check both the shown text and the
 * JSON held by the shared backend object. The tests cover event sign-up, the project feed, and
 * posting and deleting projects. Most tests start with loginAs and then openMenu, which opens a
 * side-menu entry and waits until its pull-to-refresh list has rows. Rows are then found by their
 * text and their views are clicked. The helpers back, confirm and praise replay a child activity's
 * result, press a dialog's sure button and tap a praise button. postProjectWithPicture registers
 * Pictures so that the picture picker finds one image file.
 */
package com.example.smartcc_119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartcc_119.db.ClassActivityDBDaoImp;
import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.example.newmic.PicfilterActivity;
import com.example.smartcc_119.service.SendService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProjectsTest extends AppTest {

	@Test
	public void eventListDetailSignUp() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		final ListView events = openMenu(main, 1, R.id.cc_activity_listView);
		// Each event row shows its title and date joined by a newline.
		assertTrue(text(events).contains("2015年会员年会\n2015-12-20"));
		CC_InfoActivity info = openEvent(main, events, "2015年会员年会");
		final Button btn = (Button) info.findViewById(R.id.cc_info_btn);
		assertTrue(text(info.getWindow().getDecorView()).contains(
				"2015年会员年会\n活动开始时间：2015年12月20日 14:00\n报名结束时间：2015年12月18日 18:00\n地点：华南国际会展中心三楼"));
		assertEquals("我要报名", btn.getText().toString());

		// The first click opens a confirmation dialog, and the sign-up is only sent after confirm
		// presses its sure button.
		btn.performClick();
		confirm();
		waitFor(() -> "审核中".equals(btn.getText().toString()));
		// The toast is cleared so that the wait below only ends on a toast raised by the second
		// click.
		ShadowToast.reset();
		btn.performClick();
		confirm();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您已报名该活动", ShadowToast.getTextOfLatestToast());
		// Besides the button text, the sign-up must also be recorded in the event's signups object
		// in the backend.
		assertEquals(2, backend.find("events", "meet_id", "1").getAsJsonObject("signups").get("1").getAsInt());
	}

	@Test
	public void eventButtonFollowsSignUpStatus() throws Exception {
		FragmentChangeActivity main = loginAs("13800000002", "123456");
		ListView events = openMenu(main, 1, R.id.cc_activity_listView);
		Button btn = (Button) openEvent(main, events, "会员企业参观").findViewById(R.id.cc_info_btn);
		assertEquals("已通过", btn.getText().toString());
		assertFalse(btn.isEnabled());
		btn = (Button) openEvent(main, events, "春季联谊会").findViewById(R.id.cc_info_btn);
		assertEquals("已结束", btn.getText().toString());
		assertFalse(btn.isEnabled());
	}

	@Test
	public void emptyPostRefused() throws Exception {
		loginAs("13800000001", "123456");
		NewAddActivity add = launch(NewAddActivity.class, null);
		((EditText) add.findViewById(R.id.et_mblog)).setText("  ");
		add.findViewById(R.id.title_right_btn).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(3, backend.list("projects").size());
	}

	@Test
	public void feedPraiseFavouriteLink() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		final ListView feed = openMenu(main, 2, R.id.class_activitys_activity_listView);
		// The (?s) flag lets .* cross newlines, so this matches one row of name, days ago, content
		// and praise count 1 anywhere in the feed.
		assertTrue(text(feed).matches("(?s).*李四\n\\d+天前\n新厂房落成，寻找设备供应商合作。\n1\n.*"));
		// Praise toggles: the first tap adds "1" to praise_members, giving count 2, and the second
		// tap removes it again, leaving ["2"].
		praise(feed, "2");
		assertEquals("[\"2\",\"1\"]", backend.find("projects", "project_id", "2").getAsJsonArray("praise_members").toString());
		praise(feed, "1");
		assertEquals("[\"2\"]", backend.find("projects", "project_id", "2").getAsJsonArray("praise_members").toString());

		// The item button reveals the row's stub buttons, and the first of them saves the post to
		// the local favourites table.
		row(feed, "新厂房落成").findViewById(R.id.class_activitys_item_button).performClick();
		row(feed, "新厂房落成").findViewById(R.id.stub_item_imageViewBtn1).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", new ClassActivityDBDaoImp(main).getClassActivityList().get(0).getProject_id());

		// The link opens a web view that loads the project's page from the backend's files folder.
		row(feed, "商会招商项目推介").findViewById(R.id.class_activitys_item_url).performClick();
		ClassWebViewActivity web = next(main, ClassWebViewActivity.class);
		assertEquals(backend.base() + "files/project_news.html", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void feedShowsRowsWithMissingFields() throws Exception {
		// Three altered copies of the seeded projects are built: one with show_type 0, one without
		// project_content and one without phone_pic.
		JsonObject unknownShowType = backend.find("projects", "project_id", "3").deepCopy();
		unknownShowType.addProperty("project_id", "13");
		unknownShowType.addProperty("show_type", "0");
		JsonObject noContent = backend.find("projects", "project_id", "1").deepCopy();
		noContent.addProperty("project_id", "11");
		noContent.remove("project_content");
		JsonObject thumbnailsOnly = backend.find("projects", "project_id", "2").deepCopy();
		thumbnailsOnly.addProperty("project_id", "12");
		thumbnailsOnly.addProperty("project_content", "只有缩略图");
		thumbnailsOnly.remove("phone_pic");
		JsonArray all = new JsonArray();
		all.add(unknownShowType);
		all.add(noContent);
		all.add(thumbnailsOnly);
		// The altered rows go ahead of the seeded ones and replace the backend list before login,
		// so the first feed load includes them.
		all.addAll(backend.list("projects"));
		backend.data.add("projects", all);

		ListView feed = openMenu(loginAs("13800000001", "123456"), 2, R.id.class_activitys_activity_listView);
		// A post without phone_pic keeps its grid hidden.
		assertEquals(View.GONE, row(feed, "只有缩略图").findViewById(R.id.class_activitys_item_gridView).getVisibility());
		row(feed, "本公司代理进口建材");
	}

	@Test
	public void ownPostDeletedFromProjectPage() throws Exception {
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ListView feed = openMenu(main, 2, R.id.class_activitys_activity_listView);
		// Tapping the author's avatar on their own post opens their personal page, where each post
		// has a delete action.
		row(feed, "本公司代理进口建材").findViewById(R.id.head_imageView).performClick();
		MyCCActivity page = next(main, MyCCActivity.class);
		final ListView mine = ((PullToRefreshListView) page.findViewById(R.id.my_cc_activity_lv)).getRefreshableView();
		waitFor(() -> text(mine).contains("本公司代理进口建材"));
		assertTrue(text(mine).contains("张三\n总经理"));
		row(mine, "本公司代理进口建材").findViewById(R.id.my_cc_item_deletetTv).performClick();
		confirm();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(text(mine).contains("本公司代理进口建材"));
		assertNull(backend.find("projects", "project_id", "1"));

		// A fresh main activity reloads the feed, which shows that the deletion holds beyond the
		// open list.
		main = launch(FragmentChangeActivity.class, null);
		assertFalse(text(openMenu(main, 2, R.id.class_activitys_activity_listView)).contains("本公司代理进口建材"));
	}

	@Test
	public void postProjectWithPicture() throws Exception {
		// External storage is mounted and a stub PNG is copied into DCIM; Files.copy without
		// REPLACE throws if the target already exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/trade.png");
		picture.getParentFile().mkdirs();
		Files.copy(new File("stubs/data/files/project_2_1.png").toPath(), picture.toPath());
		Pictures.path = picture.getPath();
		// The provider is registered under the "media" authority so that MediaStore image queries
		// reach Pictures.
		Robolectric.setupContentProvider(Pictures.class, "media");

		FragmentChangeActivity main = loginAs("13800000001", "123456");
		ListView feed = openMenu(main, 2, R.id.class_activitys_activity_listView);
		// The fragment tagged "2" is the feed opened from menu entry 2, and its title button
		// starts a new post.
		main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.title_right_btn).performClick();
		final NewAddActivity add = next(main, NewAddActivity.class);
		((EditText) add.findViewById(R.id.et_mblog)).setText("寻找物流合作伙伴");
		add.findViewById(R.id.ib_insert_pics).performClick();
		PicfilterActivity picker = next(add, PicfilterActivity.class);
		GridView pictures = (GridView) picker.findViewById(R.id.pic_filter_gridView);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		picker.findViewById(R.id.title_right_btn).performClick();
		// The picker only finishes, so back hands its result to the post screen by hand.
		back(picker, add);
		// Clearing the recorded services makes getNextStartedService below return the upload
		// started by this post.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		add.findViewById(R.id.title_right_btn).performClick();
		waitFor(() -> add.isFinishing());
		back(add, main);
		// The new post is at the top with 0 praises even before its picture is uploaded.
		assertTrue(text(feed).matches("张三\n\\d+分钟前\n寻找物流合作伙伴\n0\n官方发布\n(?s).*"));
		row(feed, "本公司代理进口建材");

		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SendService.class.getName(), upload.getComponent().getClassName());
		// The started service is only recorded, not run, so it is built and given the upload
		// intent here.
		Robolectric.buildService(SendService.class, upload).create().startCommand(0, 1);
		// The new post is project 4, after the three seeded ones, and its phone_pic is filled once
		// the upload lands.
		waitFor(() -> backend.find("projects", "project_id", "4").get("phone_pic").getAsString().length() > 0);
		main = launch(FragmentChangeActivity.class, null);
		feed = openMenu(main, 2, R.id.class_activitys_activity_listView);
		assertTrue(text(feed).startsWith("张三\n"));
		GridView grid = (GridView) row(feed, "寻找物流合作伙伴").findViewById(R.id.class_activitys_item_gridView);
		// Tapping a thumbnail starts a pager whose "images" list holds the full backend URL, and
		// that URL can be read.
		grid.getChildAt(0).performClick();
		Intent pager = shadowOf(main).getNextStartedActivity();
		String url = backend.base() + "files/project_4_1.jpg";
		assertEquals(url, pager.getStringArrayListExtra("images").get(0));
		assertTrue(new URL(url).openStream().read() >= 0);
	}

	/** The device's picture library: one picture. */
	public static class Pictures extends ContentProvider {
		/**
		 * Must be set before the provider is registered and queried.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Hands the result of a finished activity to the one that started it. */
	private static void back(Activity from, Activity to) {
		// Passes the child's own intent, result code and result data to the parent, then idles the
		// main looper so posted work runs.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Praises 李四's post and waits until its count reads count. */
	private static void praise(final ListView feed, final String count) throws Exception {
		row(feed, "新厂房落成").findViewById(R.id.ico_zan_selector_button).performClick();
		waitFor(() -> count.equals(((TextView) row(feed, "新厂房落成").findViewById(R.id.ico_zan_selector_text)).getText().toString()));
	}

	/** Opens a menu entry by its row in the side menu; returns the list that the entry shows, once filled. */
	private static ListView openMenu(FragmentChangeActivity main, int menuId, int listId) throws Exception {
		// The sliding menu is opened and the looper idled first so the menu list has laid-out
		// children.
		main.getSlidingMenu().toggle();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		// The menu list's child index is menuId plus one, so menuId 2 clicks child and position 3.
		menu.performItemClick(menu.getChildAt(menuId + 1), menuId + 1, menuId + 1);
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = ((PullToRefreshListView) main.findViewById(listId)).getRefreshableView();
		// More than one child is required, not just an adapter, so the wait lasts until data rows
		// are present.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return list;
	}

	private static CC_InfoActivity openEvent(FragmentChangeActivity main, ListView events, String name) throws Exception {
		View meet = row(events, name);
		// The row's list position is looked up from its view, because rows are found by text
		// rather than by index.
		events.performItemClick(meet, events.getPositionForView(meet), 0);
		final CC_InfoActivity info = next(main, CC_InfoActivity.class);
		// The activity opens before its details arrive, so the wait ends only once the title is
		// filled.
		waitFor(() -> ((TextView) info.findViewById(R.id.cc_info_title)).length() > 0);
		return info;
	}

	private static void confirm() {
		// Acts on whichever dialog was shown last, so it must be called right after the click that
		// opens it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
	}
}
