/*
 * Gives Robolectric UI tests a new Backend for each test, plus helpers that drive the app. launch
 * and next build activities from intents, and loginAs chains them through the login screen. row,
 * clickRow and text find and tap list rows by their visible text. Work on real threads is awaited
 * with waitFor, which keeps idling the paused main looper so that results posted back to it get
 * handled.
 */
package com.example.smartcc_119;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against the replacement backend, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend(0);
		backend.useFromApp();
	}

	/**
	 * JUnit runs this even when the test fails, so each Backend is stopped before the next test
	 * starts another.
	 */
	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on real threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds with a 10 ms sleep each, about five seconds plus looper time, before
		// the final check decides.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	/** Logs in through the login screen and returns the main shell that it opens. */
	protected static FragmentChangeActivity loginAs(String phone, String password) throws Exception {
		final LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_usernameinput_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwdInput_edit)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		// The login screen finishing marks a successful login; only then is the started intent
		// ready for next.
		waitFor(() -> login.isFinishing());
		return next(login, FragmentChangeActivity.class);
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk through
		// the started activities in order; null means none was started.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + ", got " + started,
				started != null && cls.getName().equals(started.getComponent().getClassName()));
		return launch(cls, started);
	}

	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The shown row holding the text, scrolling the list (or pull-to-refresh list) to it. */
	protected static View row(View list, String text) {
		ListView lv = list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
		// Each round checks the shown rows, then selects position p, and the next round idles so
		// the list lays out again. For a count of 3 that is four checks before failing.
		for (int p = 0; p <= lv.getCount(); p++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < lv.getChildCount(); i++)
				if (text(lv.getChildAt(i)).contains(text))
					return lv.getChildAt(i);
			lv.setSelection(p);
		}
		fail("no row " + text);
		return null;
	}

	protected static void clickRow(ListView lv, String text) {
		View row = row(lv, text);
		// The children are only the shown rows, so the adapter position is the first visible
		// position plus the child's index.
		lv.performItemClick(row, lv.getFirstVisiblePosition() + lv.indexOfChild(row), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** All visible text under a view, joined by new lines. */
	protected static String text(View v) {
		StringBuilder out = new StringBuilder();
		// A hidden view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.append(text(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	protected static android.content.SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}
}
