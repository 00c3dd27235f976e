/*
 * The start: runs the app on its host here, Robolectric, as a device's launcher does. It starts
 * the index server stand-in, resolves the manifest's MAIN/LAUNCHER activity, starts it, lets the
 * welcome animation run to its end, follows the app into the activity it opens, and prints what
 * each screen shows. Not a test; the test run does not pick it up.
 */
package com.ixnovo.drinking.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import indexserver.IndexServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) throws Exception {
		IndexServer server = new IndexServer();
		Result result = JUnitCore.runClasses(Launcher.class);
		server.stop();
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Runs the screen for three seconds, long enough for the welcome animation to end.
			for (int i = 0; i < 30 && !activity.isFinishing(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			System.out.println("== " + intent.getComponent().getShortClassName());
			print(activity.getWindow().getDecorView());
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (!(view instanceof ViewGroup)) {
			System.out.println("[" + view.getClass().getSimpleName() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
