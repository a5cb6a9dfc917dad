/*
 * Drives the app under Robolectric, stepping the paused main looper by hand between screens. One
 * test walks the start page, the guide, login and the main shell with its sliding menu, then
 * relaunches and expects the main shell and a push reconnect service. The other checks that a
 * wrong password and a frozen account are both refused.
 */
package com.example.smartcc_119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.example.smartcc_119.fragment.FragmentChangeActivity;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;

public class StartLoginTest extends AppTest {

	@Test
	public void startGuideLoginMainShell() throws Exception {
		StartPage start = launch(StartPage.class, null);
		// Runs the main-looper messages that the start page posted with delays of up to four
		// seconds, so it has moved on before next() looks for the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		GuideActivity guide = next(start, GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide_imgbtn_start).performClick();
		next(guide, LoginActivity.class);
		FragmentChangeActivity main = loginAs("13800000001", "123456");
		assertTrue(text(main.getWindow().getDecorView()).contains("新闻资讯"));
		main.getSlidingMenu().toggle();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(main.findViewById(R.id.menu_frame)).contains("张三\n新闻资讯\n商会活动"));

		// the next start skips the login screen and connects the push channel as a login does
		while (shadowOf(main.getApplication()).getNextStartedService() != null);
		StartPage again = launch(StartPage.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		next(again, FragmentChangeActivity.class);
		assertEquals("apns.action.ReConnectService", shadowOf(main.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void refusedLogins() throws Exception {
		final LoginActivity login = launch(LoginActivity.class, null);
		login(login, "13800000001", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		login(login, "13800000003", "123456");
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该用户被冻结"));
		assertEquals(0, data().getInt("isLogin", 0));
	}

	private void login(final LoginActivity login, String phone, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_usernameinput_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwdInput_edit)).setText(password);
		ShadowToast.reset();
		// Remembered so that a dialog left over from an earlier login in the same test does not
		// end the wait.
		final android.app.Dialog before = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.loginBtn).performClick();
		// && binds tighter than ||, so the wait ends on any toast, or on a dialog that is new
		// since the click, is showing and contains 冻结.
		waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("冻结"));
	}
}
