/*
 * Robolectric tests for the personal centre, which is reached from the sliding menu. They cover
 * profile editing and its input checks, avatar upload through pick and crop intents, the QR card,
 * micro site and event pages, settings (cache, about page, password, privacy), logging out, and
 * the sponsor and web menu entries. Screens are driven through ActivityController: start clicks a
 * view, checks the class of the intent it started and sets up that activity. back then pauses the
 * parent, hands it the child's result and resumes it; this is how edit screens report values to
 * PersonalInfoActivity. click and menu idle the main looper so posted work runs before assertions,
 * and slower backend replies are awaited with waitFor.
 */
package com.example.smartcc_119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.example.smartcc_119.utils.StaticFactory;
import com.galnovo.push.config.PushConfigSP;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalCentreTest extends AppTest {

	@Test
	public void editProfileAndSave() throws Exception {
		ActivityController<PersonalInfoActivity> info = start(centre(loginAs("13800000001", "123456")),
				R.id.tv_person_info, PersonalInfoActivity.class);
		// Each edit opens a field screen, types the value, saves, and feeds the result back to the
		// info screen.
		edit(info, R.id.tv_company_title, ModifyInfoActivity.class, R.id.modify_info, "新华贸易");
		edit(info, R.id.tv_phone_num_title, ModifyPhoneNumActivity.class, R.id.modify_info, "13900000009");
		ActivityController<ModifyStationActivity> station = start(info.get(), R.id.tv_region_title,
				ModifyStationActivity.class);
		ProvinceListActivity city = start(station.get(), R.id.modify_station, ProvinceListActivity.class).get();
		ListView cities = (ListView) city.findViewById(R.id.province_listView);
		// The two item clicks pick a place in two steps; the profile later expects it as
		// member_come_from.
		cities.performItemClick(null, 2, 2);
		cities.performItemClick(null, 1, 1);
		// The picker finishes itself after the second click, so its result can go back to the
		// station screen.
		back(station, city);
		back(info, click(station.get(), R.id.title_right_btn));
		ActivityController<ModifyVocationActivity> vocation = start(info.get(), R.id.tv_trade_title,
				ModifyVocationActivity.class);
		VocationContactsActivity pick = start(vocation.get(), R.id.modify_vocation, VocationContactsActivity.class).get();
		// Ticking only the first vocation gives vocation_id 11 once saved.
		pickVocations(pick, 1);
		back(vocation, click(pick, R.id.title_right_btn));
		back(info, click(vocation.get(), R.id.title_right_btn));
		// The save button is checked to be clickable after the edits, before it is clicked.
		assertTrue(info.get().findViewById(R.id.title_right_btn).isClickable());
		click(info.get(), R.id.title_right_btn);
		waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject member = backend.find("members", "member_id", "1");
		assertEquals("新华贸易", member.get("member_company").getAsString());
		assertEquals("11", member.get("vocation_id").getAsString());
		assertEquals("深圳", member.get("member_come_from").getAsString());
		// The saved profile is also written into the stored member_info preference, not only to
		// the backend.
		assertTrue(data().getString("member_info", "").contains("新华贸易"));

		// a fresh login with the new mobile number returns the saved profile
		PersonalInfoActivity again = start(centre(loginAs("13900000009", "123456")), R.id.tv_person_info,
				PersonalInfoActivity.class).get();
		// The screen text joins labels and values with newlines, so each label and its value are
		// matched as one run.
		assertTrue(text(again.findViewById(R.id.main)).contains("13900000009\n性别\n男\n"));
		assertTrue(text(again.findViewById(R.id.main)).contains("出生地\n深圳\n"));
		assertTrue(text(again.findViewById(R.id.main)).contains("新华贸易\n"));
		assertTrue(text(again.findViewById(R.id.main)).contains("机械\n"));

		// a member who never chose a sex saves another field: the sex stays unchosen
		backend.find("members", "member_id", "2").addProperty("sex", "");
		info = start(centre(loginAs("13800000002", "123456")), R.id.tv_person_info, PersonalInfoActivity.class);
		edit(info, R.id.tv_company_title, ModifyInfoActivity.class, R.id.modify_info, "李氏物流");
		click(info.get(), R.id.title_right_btn);
		waitFor(() -> "李氏物流".equals(backend.find("members", "member_id", "2").get("member_company").getAsString()));
		// Saving another field sends the empty sex back unchanged instead of filling in a default.
		assertEquals("", backend.find("members", "member_id", "2").get("sex").getAsString());
	}

	@Test
	public void profileInputChecksAndRefusals() throws Exception {
		ActivityController<PersonalInfoActivity> info = start(centre(loginAs("13800000001", "123456")),
				R.id.tv_person_info, PersonalInfoActivity.class);
		// Each refusal toast is read right after the click without waiting, and the edit screen
		// must stay open.
		assertRefused(info, R.id.tv_name_title, ModifyInfoActivity.class, R.id.modify_info, "", "姓名不能为空！");
		assertRefused(info, R.id.tv_email_title, ModifyInfoActivity.class, R.id.modify_info, "abc", "邮箱格式不正确！");
		assertRefused(info, R.id.tv_tel_title, ModifyTelNumActivity.class, R.id.modify_tel_num_first, "abc",
				"固定电话格式不正确！");
		assertRefused(info, R.id.tv_phone_num_title, ModifyPhoneNumActivity.class, R.id.modify_info, "12345",
				"手机号码格式不正确！");
		ActivityController<ModifyVocationActivity> vocation = start(info.get(), R.id.tv_trade_title,
				ModifyVocationActivity.class);
		pickVocations(start(vocation.get(), R.id.modify_vocation, VocationContactsActivity.class).get(), 4);
		// Ticking a fourth vocation is refused with a toast, checked right after the picks.
		assertEquals("最多只允许选三项！", ShadowToast.getTextOfLatestToast());

		// the backend refuses another member's mobile number
		edit(info, R.id.tv_phone_num_title, ModifyPhoneNumActivity.class, R.id.modify_info, "13800000002");
		click(info.get(), R.id.title_right_btn);
		waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
		// The refused save leaves member 1's stored mobile number unchanged.
		assertEquals("13800000001", backend.find("members", "member_id", "1").get("member_phone").getAsString());
	}

	@Test
	public void avatarUpload() throws Exception {
		ActivityController<PersonalInfoActivity> info = start(centre(loginAs("13800000001", "123456")),
				R.id.tv_person_info, PersonalInfoActivity.class);
		click(info.get(), R.id.tv_change_head);
		// The popup's pick-photo button starts a gallery pick; the test answers it with a content
		// URI.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo)
				.performClick();
		Intent pickPhoto = shadowOf(info.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pickPhoto.getAction());
		shadowOf(info.get()).receiveResult(pickPhoto, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(info.get()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 150 by 150 bitmap in the "data" extra, which the screen
		// uploads.
		shadowOf(info.get()).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String icon = backend.find("members", "member_id", "1").get("member_icon").getAsString();
		// The stored icon URL ends in a file named from the member id and a run of digits.
		assertTrue(icon.matches(".*/files/icon_1_\\d+\\.jpg"));
		assertEquals(icon, MyApplication.getMember_info().getMember_icon());
		assertTrue(data().getString("member_info", "").contains(icon));
		// The new URL reaches the in-memory member info and the stored preference, and fetching it
		// returns content.
		assertTrue(fetch(icon).length() > 0);
	}

	@Test
	public void qrCardMicroSiteAndStartEvent() throws Exception {
		FragmentChangeActivity main = centre(loginAs("13800000001", "123456"));
		assertEquals("张三", text(main.findViewById(R.id.tv_name_title)).trim());
		Activity card = start(main, R.id.tv_er_wei_ma, MyErWeiMaActivityNewest.class).get();
		// The card's text shows the member's name, title and company in that order.
		assertTrue(text(card.getWindow().getDecorView()).contains("张三\n总经理\n华南贸易公司\n"));

		Activity site = start(main, R.id.tv_wei_guan_wang, MicroWebActivity.class).get();
		assertTrue(text(site.findViewById(R.id.title_textview)).contains("个人微网页"));
		// The micro site check fetches the page the web view loaded and looks for the member's
		// page text.
		assertTrue(fetch(loaded(site.findViewById(R.id.progressWebView))).contains("张三的微网页"));

		Activity event = start(main, R.id.tv_set_activity, MicroWebActivity.class).get();
		assertTrue(text(event.findViewById(R.id.title_textview)).contains("发起活动"));
		assertTrue(fetch(loaded(event.findViewById(R.id.progressWebView))).contains("活动主题"));

		// without a micro site the member is told so
		MyApplication.getMember_info().setMini_url("");
		click(main, R.id.tv_wei_guan_wang);
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您暂时没有设置个人微官网"));
	}

	@Test
	public void settingsAboutVersionAndClearCache() throws Exception {
		// each test has its own external storage, while this static was read once
		StaticFactory.SD_PATH = Environment.getExternalStorageDirectory().getPath();
		FragmentChangeActivity main = centre(loginAs("13800000001", "123456"));
		// Writing 2048 bytes under the image path makes the cache size show 2.00K (2048 / 1024).
		File picture = new File(StaticFactory.SD_PATH + StaticFactory.IMAGE_PATH, "p.jpg");
		picture.getParentFile().mkdirs();
		new FileOutputStream(picture).write(new byte[2048]);
		PersonalCenterSetActivity settings = start(main, R.id.tv_my_setting, PersonalCenterSetActivity.class).get();
		assertTrue(text(settings.getWindow().getDecorView()).contains("清理缓存\n2.00K\n版本信息\nV1.0\n"));

		// The toast and size label update at once, while the file deletion is awaited.
		click(settings, R.id.tv_clean_cache);
		ShadowDialog.getLatestDialog().findViewById(R.id.cache_btnSure).performClick();
		assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("0B", text(settings.findViewById(R.id.cache)).trim());
		waitFor(() -> !picture.exists());

		Activity about = start(settings, R.id.tv_info_center, AboutActivity.class).get();
		assertEquals(backend.base() + "files/personal_about.html", loaded(about.findViewById(R.id.about_activity_webView)));
		// without an about_us page the asset that ships with the app is shown
		MyApplication.getMember_info().setAbout_us("");
		about = start(settings, R.id.tv_info_center, AboutActivity.class).get();
		assertEquals(" file:///android_asset/about.html", loaded(about.findViewById(R.id.about_activity_webView)));
		// The shipped asset is read whole and checked for the association's name.
		InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("about.html");
		assertTrue(new Scanner(asset, "UTF-8").useDelimiter("\\A").next().contains("智慧商会"));
	}

	@Test
	public void changePassword() throws Exception {
		ChangePasswordActivity screen = passwordScreen(loginAs("13800000001", "123456"));
		// A four-character new password is accepted; after success the screen finishes and the
		// final login uses the new password.
		password(screen, "123456", "6543", "6543");
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
		loginAs("13800000001", "6543");
	}

	@Test
	public void passwordChecksAndWrongOldPassword() throws Exception {
		ChangePasswordActivity screen = passwordScreen(loginAs("13800000001", "123456"));
		// The first three refusals are checked locally and read at once. The wrong old password
		// needs a backend reply, so it is awaited, and the stored password stays unchanged.
		password(screen, "", "6543", "6543");
		assertEquals("请填写旧密码", ShadowToast.getTextOfLatestToast());
		password(screen, "123456", "654", "654");
		assertEquals("新密码长度不对，请重新填写，长度应大于4位、小于6位", ShadowToast.getTextOfLatestToast());
		password(screen, "123456", "6543", "6544");
		assertEquals("新密码不一致，请重新填写", ShadowToast.getTextOfLatestToast());
		password(screen, "111111", "6543", "6543");
		waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", backend.find("members", "member_id", "1").get("password").getAsString());
	}

	@Test
	public void privacyHidesPhoneAndMicroSite() throws Exception {
		FragmentChangeActivity main = centre(loginAs("13800000001", "123456"));
		PersonalCenterSetActivity settings = start(main, R.id.tv_my_setting, PersonalCenterSetActivity.class).get();
		PrivacySettingActivity privacy = start(settings, R.id.tv_privacy_settings, PrivacySettingActivity.class).get();
		click(privacy, R.id.toggleButton_2);
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The reset keeps the second wait from matching the first toggle's identical toast.
		ShadowToast.reset();
		click(privacy, R.id.toggleButton_1);
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject member = backend.find("members", "member_id", "1");
		assertEquals("1", member.get("show_phone").getAsString());
		assertEquals("1", member.get("show_friend_mini_url").getAsString());

		// another member's contact list no longer shows 张三's phone
		FragmentChangeActivity other = loginAs("13800000009", "123456");
		// Another member then opens the contacts group to confirm the hidden phone is absent from
		// that row.
		menu(other, "通讯录");
		ConractersListByGroupActivity group = ContactsTest.openGroup(other, "理事会");
		assertFalse(text(row(list(group, R.id.Conracters_activity_xListView), "张三")).contains("13800000001"));
	}

	@Test
	public void logOutReturnsToTheLoginForm() throws Exception {
		launch(StartPage.class, null);
		// The start page is idled for four seconds of looper time before the login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		FragmentChangeActivity main = centre(loginAs("13800000001", "123456"));
		click(main, R.id.exit_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		Intent service = null;
		// The loop drains every started service and keeps the last one, which must be the quit
		// action.
		for (Intent s; (s = shadowOf(main).getNextStartedService()) != null;)
			service = s;
		assertEquals("apns.action.QuitService", service.getAction());
		// Logging out clears the stored push user id.
		assertEquals("", PushConfigSP.getPushUserId(main));
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());

		StartPage again = launch(StartPage.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// A new start page goes to the login form with the last mobile number filled in.
		LoginActivity login = next(again, LoginActivity.class);
		assertEquals("13800000001", text(login.findViewById(R.id.login_usernameinput_edit)).trim());
	}

	@Test
	public void sponsorsAndWebMenuEntry() throws Exception {
		// The sponsor list is removed first so the menu entry reports none; it is re-added before
		// the fragment's refresh button is clicked.
		JsonObject brands = backend.list("help_brands").remove(0).getAsJsonObject();
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		menu(main, "赞助商");
		waitFor(() -> "暂无赞助商".equals(ShadowToast.getTextOfLatestToast()));
		backend.list("help_brands").add(brands);
		View sponsors = main.getSupportFragmentManager().findFragmentByTag("5").getView();
		sponsors.findViewById(R.id.refresh).performClick();
		waitFor(() -> shadowOf((WebView) sponsors.findViewById(R.id.progressWebView)).getLastLoadedUrl() != null);
		assertTrue(fetch(loaded(sponsors.findViewById(R.id.progressWebView))).contains("感谢以下企业"));

		menu(main, "商会简介");
		// Each menu entry's fragment is found by its tag, here "7" for the introduction page.
		View web = main.getSupportFragmentManager().findFragmentByTag("7").getView();
		assertTrue(web.isShown());
		assertEquals("商会简介", text(web.findViewById(R.id.title_textview)).trim());
		assertTrue(fetch(loaded(web.findViewById(R.id.progressWebView))).contains("本会成立于2000年"));
	}

	// ---- helpers ----

	/** Opens the personal centre through the menu header, as a user does. */
	private static FragmentChangeActivity centre(FragmentChangeActivity main) {
		// The menu is opened and idled so its header is laid out before the click.
		main.getSlidingMenu().toggle();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.head_imageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Clicks a menu row by its name. */
	private static void menu(FragmentChangeActivity main, String name) {
		main.getSlidingMenu().toggle();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Only rows currently laid out as children are searched, and each one whose text contains
		// name is clicked.
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i)).contains(name))
				list.performItemClick(list.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ChangePasswordActivity passwordScreen(FragmentChangeActivity main) {
		PersonalCenterSetActivity settings = start(centre(main), R.id.tv_my_setting, PersonalCenterSetActivity.class).get();
		return start(settings, R.id.tv_pwd_manager, ChangePasswordActivity.class).get();
	}

	private static void password(ChangePasswordActivity screen, String old, String pw, String again) {
		((EditText) screen.findViewById(R.id.password_management_activity_original_password_edit)).setText(old);
		((EditText) screen.findViewById(R.id.password_management_activity_new_password_edit)).setText(pw);
		((EditText) screen.findViewById(R.id.password_management_activity_password_confirmation_edit)).setText(again);
		click(screen, R.id.password_management_activity_confirm_changes_but);
	}

	/** Clicks a view of from and creates the activity that it starts. */
	private static <T extends Activity> ActivityController<T> start(Activity from, int id, Class<T> cls) {
		// setup creates, starts and resumes the activity with the intent that was actually
		// started.
		Intent started = shadowOf(click(from, id)).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup();
	}

	/**
	 * The activity is returned so a click can be passed straight into start or back.
	 */
	private static <T extends Activity> T click(T activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Edits one field of the profile through its edit screen. */
	private static void edit(ActivityController<PersonalInfoActivity> info, int row, Class<? extends Activity> cls,
			int input, String value) {
		Activity screen = start(info.get(), row, cls).get();
		((EditText) screen.findViewById(input)).setText(value);
		// The edit screen must have finished with a result, which back hands to the info screen.
		back(info, click(screen, R.id.title_right_btn));
	}

	private static void assertRefused(ActivityController<PersonalInfoActivity> info, int row,
			Class<? extends Activity> cls, int input, String value, String toast) {
		Activity screen = start(info.get(), row, cls).get();
		((EditText) screen.findViewById(input)).setText(value);
		click(screen, R.id.title_right_btn);
		// The toast is read right after the idle, so the check must finish within the click.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** Hands a finished screen's result back to the paused screen that started it, which then resumes. */
	private static void back(ActivityController<? extends Activity> parent, Activity child) {
		assertTrue(child.isFinishing());
		// Pausing before delivering the result follows the platform order, in which
		// onActivityResult runs before onResume.
		parent.pause();
		// The child's own intent stands in as the request intent when the result is handed back.
		shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		parent.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the first n vocations (all groups open) once the list has loaded. */
	private static void pickVocations(VocationContactsActivity pick, int n) throws Exception {
		ExpandableListView list = (ExpandableListView) pick.findViewById(R.id.list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		list.expandGroup(0);
		list.expandGroup(1);
		// The list is measured and laid out again on every pass so that its children match the
		// current state after each click. Group rows lack the checkbox and are skipped, and the
		// loop runs until n items are ticked.
		for (int i = 0, done = 0; done < n; i++) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 2000);
			if (list.getChildAt(i).findViewById(R.id.gg_item_cb) != null) {
				list.getChildAt(i).performClick();
				done++;
			}
		}
	}

	private static String loaded(View webView) {
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	private static String fetch(String url) throws Exception {
		// The \A delimiter makes Scanner return the whole response body as one token.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
