/*
 * Each run follows one path: main passes its arguments to the test as a system property and exits
 * with the JUnit result. start builds StartPage and advances the main looper four seconds so the
 * splash can start its successor. show then builds, idles and prints each activity that was
 * started. The guide is turned to its fourth page before its button is clicked. With exactly two
 * arguments, the login is polled up to 100 times, 50 ms apart, until that screen finishes.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.example.smartcc_119.GuideActivity;
import com.example.smartcc_119.LoginActivity;
import com.example.smartcc_119.R;
import com.example.smartcc_119.StartPage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stands in for the Android device: starts the app under Robolectric. MyApplication is created,
 * the manifest's launcher activity (StartPage) runs its splash through to the next screen, and
 * each screen's name and visible text are printed: the guide (every run is a first start), whose
 * start button leads to the login form; given a phone and a password, it logs in and prints the
 * main shell. The app talks to the servers that Constants and the manifest name (start them
 * first, see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		// the test runs in Robolectric's own class loader: hand the arguments over as a property
		System.setProperty("apphost.login", String.join(" ", args));
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(StartPage.class).setup().get();
		idle(4000);
		screen = show(screen);
		if (screen instanceof GuideActivity) {
			((ViewPager) screen.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
			idle(0);
			screen.findViewById(R.id.guide_imgbtn_start).performClick();
			screen = show(screen);
		}
		String[] login = System.getProperty("apphost.login", "").split(" ");
		if (screen instanceof LoginActivity && login.length == 2) {
			((EditText) screen.findViewById(R.id.login_usernameinput_edit)).setText(login[0]);
			((EditText) screen.findViewById(R.id.login_pwdInput_edit)).setText(login[1]);
			screen.findViewById(R.id.loginBtn).performClick();
			for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
				Thread.sleep(50);
				idle(0);
			}
			show(screen);
		}
	}

	/** Creates and prints the activity that the given one started last. */
	private static Activity show(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			return from;
		Activity screen = Robolectric.buildActivity(load(next), next).setup().get();
		idle(500);
		System.out.println("screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		return screen;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> load(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
