package com.ixnovo.drinking;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user does: starts it, taps the menu and lets time pass. */
class Driver {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		return main;
	}

	/** Taps the menu icon of the screen shown, then the menu's row. */
	static void open(MainActivity main, int row) {
		main.findViewById(R.id.content_frame).findViewById(R.id.title_menu).performClick();
		idle(500);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(row), row, row);
		idle(500);
	}

	/** Lets the looper and the app's background work run until done, for five seconds at most. */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(50);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** What the host reports as running, since Robolectric reports no running services. */
	static void running(Class<?>... services) {
		List<RunningServiceInfo> infos = new ArrayList<RunningServiceInfo>();
		for (Class<?> service : services) {
			RunningServiceInfo info = new RunningServiceInfo();
			info.service = new ComponentName(app(), service);
			infos.add(info);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
	}
}
