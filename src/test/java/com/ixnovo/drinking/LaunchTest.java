/*
 * Covers the launch path with Robolectric: the launcher intent must resolve to WelcomeActivity,
 * which asks the IndexServer for the ad list, shows a picture from it, fades in and then starts
 * MainActivity on its home screen. Each test gets a new IndexServer on the fixed port 8192, so the
 * @After stop is what lets the next test bind that port again.
 */
package com.ixnovo.drinking;

import static com.ixnovo.drinking.Driver.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import indexserver.IndexServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private IndexServer server;

	@Before
	public void startServer() throws Exception {
		// Binds loopback port 8192; if an earlier server still held the port, the constructor
		// would throw.
		server = new IndexServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private WelcomeActivity launch() {
		// Resolved from the manifest's MAIN/LAUNCHER entry, as a device's launcher does, so the
		// assertion below fails if the entry point ever changes.
		Intent launch = Driver.app().getPackageManager().getLaunchIntentForPackage("com.ixnovo.drinking");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
	}

	@Test
	public void launcherOpensWelcomeThenHomeInMain() throws Exception {
		final WelcomeActivity welcome = launch();
		// The host lets the fade-in run to its end, which opens MainActivity.
		Animation fade = welcome.findViewById(R.id.welcome_imageview).getAnimation();
		// hasEnded shows the fade-in really ran to its end before the activity finished and handed
		// over.
		assertTrue(fade instanceof AlphaAnimation && fade.hasEnded());
		assertTrue(welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Built from the very intent that WelcomeActivity fired, so any extras it set reach
		// MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContentFrament);
		assertTrue(main.findViewById(R.id.index_tv_drinktime).isShown());
	}

	@Test
	public void welcomeShowsThePictureOfAdlistEntryOne() throws Exception {
		final ImageView image = (ImageView) launch().findViewById(R.id.welcome_imageview);
		// Entry 1 of adlist is served as (1 + 1) * 16 = 32 pixels square; until polls for up to
		// five seconds while the download finishes.
		until(() -> image.getDrawable().getIntrinsicWidth() == 32);
		// The stand-in's picture i is (i + 1) * 16 pixels square.
		assertEquals(32, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void welcomeToastsWhenTheIndexFails() throws Exception {
		// Three kinds of failure: a JSON error status, a body that is not JSON at all, and an
		// empty body. Each one must end in the same toast.
		String[] answers = { "{\"Status\":500,\"Obj\":{}}", "<html>busy</html>", "" };
		for (String answer : answers) {
			// Set before launch so the index request made during launch already gets the failing
			// answer.
			server.answer = answer;
			// Cleared so that the previous answer's toast cannot satisfy this answer's wait.
			ShadowToast.reset();
			launch();
			until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		}
		// Since the history is reset before each launch, this checks that the last launch, with
		// the empty answer, also showed "hello".
		assertTrue(ShadowToast.showedToast("hello"));
	}
}
