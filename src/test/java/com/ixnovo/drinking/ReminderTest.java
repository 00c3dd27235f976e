/*
 * Tests the reminders end to end. On the settings screen a switch starts DrinkAlarmService or
 * WorkAlarmService, which sets one alarm repeating daily for each chosen time slot. The alarm
 * receivers start WarningService and count each day's reminders through DBDWRecordOperate, where
 * kind 1 is drinking and kind 2 is exercise. The home countdown reads the times stored through
 * DBDWCurrentDayOperate, and the records screen draws the week's counts as bars. @Before empties
 * both stores so every test starts from zero, and Driver.running makes chosen services appear to
 * run.
 */
package com.ixnovo.drinking;

import static com.ixnovo.drinking.Driver.app;
import static com.ixnovo.drinking.Driver.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.ixnovo.drinking.data.DWCurrentDayData;
import com.ixnovo.drinking.data.DWRecordData;
import com.ixnovo.drinking.database.DBDWCurrentDayOperate;
import com.ixnovo.drinking.database.DBDWRecordOperate;
import com.ixnovo.drinking.tools.Globle;
import com.ixnovo.drinking.tools.TimeFormateChange;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000.
	 */
	private static final long DAY = 86400000L;
	private final DBDWRecordOperate records = new DBDWRecordOperate(app());
	/**
	 * In the same yyyy-MM-dd form as the records' date column, so it can be compared and used as a
	 * query key.
	 */
	private final String today = TimeFormateChange.dateToString(new Date(), "yyyy-MM-dd");

	@Before
	public void clear() {
		// Removes the stored reminder times, then the drink (1) and exercise (2) records.
		new DBDWCurrentDayOperate(app()).delete();
		records.delete(1);
		records.delete(2);
	}

	@Test
	public void drinkSwitchSetsAndCancelsDailyAlarms() {
		// firstCode is the request code of a kind's first alarm: drink alarms count from 0 and
		// exercise alarms from 8.
		checkSwitch(R.id.setting_drink_tbtn, R.id.setting_drink_time_first,
				R.id.setting_drink_time_second, DrinkAlarmService.class, DrinkAlarmReceiver.class, 0);
	}

	@Test
	public void workSwitchSetsAndCancelsDailyAlarms() {
		checkSwitch(R.id.setting_work_tbtn, R.id.setting_work_time_first,
				R.id.setting_work_time_second, WorkAlarmService.class, WorkAlarmReceiver.class, 8);
	}

	/** Sets 12:30 and an hour ago in two slots, switches on, then off. */
	private void checkSwitch(int switchId, int firstSlot, int secondSlot,
			Class<? extends Service> serviceClass, Class<?> receiver, int firstCode) {
		MainActivity main = Driver.start();
		Driver.open(main, 4);
		// An hour ago has already passed today, so that slot's alarm must be set for tomorrow;
		// 12:30 can fall on either day depending on when the test runs.
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		pick(main, firstSlot, 12, 30, true);
		pick(main, secondSlot, hourAgo.get(Calendar.HOUR_OF_DAY), hourAgo.get(Calendar.MINUTE), true);
		ToggleButton toggle = (ToggleButton) main.findViewById(switchId);
		toggle.performClick();

		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(serviceClass.getName(), started.getComponent().getClassName());
		// Robolectric only records the start, so the service is built from the captured intent and
		// run by hand.
		ServiceController<? extends Service> service =
				Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
		// A second start while running sets the same alarms, not more.
		service.startCommand(0, 2);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		List<ScheduledAlarm> alarms = alarms();
		// Two slots give exactly two alarms; if the second start had added alarms instead of
		// replacing them, there would be four.
		assertEquals(2, alarms.size());
		int[][] times = { { 12, 30 }, { hourAgo.get(Calendar.HOUR_OF_DAY), hourAgo.get(Calendar.MINUTE) } };
		long now = System.currentTimeMillis();
		for (ScheduledAlarm alarm : alarms) {
			// The request code minus firstCode picks the expected time; for example, an exercise
			// alarm with code 9 is slot 9 - 8 = 1, the hour-ago time.
			int code = shadowOf(alarm.operation).getRequestCode() - firstCode;
			assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			// Each alarm repeats every 86400000 ms.
			assertEquals(DAY, alarm.interval);
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(times[code][0], at.get(Calendar.HOUR_OF_DAY));
			assertEquals(times[code][1], at.get(Calendar.MINUTE));
			// A time already past today starts tomorrow.
			assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + DAY);
		}

		// While the switch is on, tapping a slot only toasts and opens no picker.
		main.findViewById(firstSlot).performClick();
		assertEquals("请关闭提醒后设置", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		toggle.performClick();
		assertEquals(serviceClass.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		// Robolectric records the stop without destroying the service it built, so the test
		// destroys it and then checks that every alarm has been cancelled.
		service.destroy();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void timeSlotsTakeThePickedTimeAndComeBackOnReopen() {
		MainActivity main = Driver.start();
		Driver.open(main, 4);
		TextView slot = (TextView) main.findViewById(R.id.setting_drink_time_third);
		// An unset slot shows "设置时间".
		assertEquals("设置时间", slot.getText().toString());
		pick(main, R.id.setting_drink_time_third, 7, 5, true);
		// The picked hour and minute are shown as HH:mm:ss with zero seconds, so 7 and 5 give
		// "07:05:00".
		assertEquals("07:05:00", slot.getText().toString());
		pick(main, R.id.setting_drink_time_third, 12, 45, false);
		// Cancelling the picker leaves the earlier time in place.
		assertEquals("07:05:00", slot.getText().toString());
		pick(main, R.id.setting_work_time_first, 12, 45, true);
		assertEquals("12:45:00", ((TextView) main.findViewById(R.id.setting_work_time_first)).getText().toString());
		// Drink on, off and on again: the work time, never switched on, is not stored.
		for (int i = 0; i < 3; i++) {
			// Three clicks turn drink on, off and on again, so it ends up checked.
			main.findViewById(R.id.setting_drink_tbtn).performClick();
		}

		// Without this, the reopened settings screen would see no running service and show the
		// switch off.
		Driver.running(DrinkAlarmService.class);
		Driver.open(main, 4);
		assertTrue(((ToggleButton) main.findViewById(R.id.setting_drink_tbtn)).isChecked());
		assertFalse(((ToggleButton) main.findViewById(R.id.setting_work_tbtn)).isChecked());
		assertEquals("设置时间", ((TextView) main.findViewById(R.id.setting_work_time_first)).getText().toString());
		// The time picked in the third slot comes back in the first, so stored times refill the
		// slots from the top; the second slot stays unset.
		assertEquals("07:05:00", ((TextView) main.findViewById(R.id.setting_drink_time_first)).getText().toString());
		assertEquals("设置时间", ((TextView) main.findViewById(R.id.setting_drink_time_second)).getText().toString());
		// A reopened screen with the switch on still locks its slots.
		main.findViewById(R.id.setting_drink_time_first).performClick();
		assertEquals("请关闭提醒后设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeCountsDownToTheNextReminder() {
		// One drink time at 12:30:00, with the drink service reported as running.
		store(1, "12:30:00");
		Driver.running(DrinkAlarmService.class);
		MainActivity main = Driver.start();
		// One second of looper time lets the countdown draw its first value.
		idle(1000);
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, 12);
		next.set(Calendar.MINUTE, 30);
		next.set(Calendar.SECOND, 0);
		// Once 12:30 has passed today, the next reminder is 12:30 tomorrow.
		if (next.before(Calendar.getInstance())) {
			next.add(Calendar.DATE, 1);
		}
		// For example, at 10:00:00 the expected value is 2.5 h = 9000 s, shown as 2时30分0秒.
		long expected = (next.getTimeInMillis() - System.currentTimeMillis()) / 1000;
		assertEquals(expected, shown(main, R.id.index_tv_drinktime), 3);
		// The exercise service is not running, so its line shows this text instead of a countdown.
		assertEquals("提醒服务关闭中", ((TextView) main.findViewById(R.id.index_tv_worktime)).getText().toString());
	}

	@Test
	public void countdownStopsWhileAwayAndStartsAfreshOnReturn() throws InterruptedException {
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.SECOND, 2);
		// Milliseconds are zeroed because the time is stored as HH:mm:ss, so the stored time
		// matches soon exactly.
		soon.set(Calendar.MILLISECOND, 0);
		store(1, TimeFormateChange.dateToString(soon.getTime(), "HH:mm:ss"));
		Driver.running(DrinkAlarmService.class);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		String before = ((TextView) main.findViewById(R.id.index_tv_drinktime)).getText().toString();
		// Away while the reminder time passes.
		controller.pause().stop();
		Thread.sleep(3000);
		idle(3000);
		assertEquals(before, ((TextView) main.findViewById(R.id.index_tv_drinktime)).getText().toString());
		controller.restart().resume();
		idle(1000);
		// Back on screen, the countdown starts again from the stored times; today's time has
		// passed, so it counts down to the same time tomorrow, soon + DAY.
		long expected = (soon.getTimeInMillis() + DAY - System.currentTimeMillis()) / 1000;
		assertEquals(expected, shown(main, R.id.index_tv_drinktime), 3);
	}

	@Test
	public void countdownRollsOnToTheNextReminder() {
		Calendar soon = Calendar.getInstance();
		// Both kinds get a first time 10 s ahead and a second time one hour after that.
		soon.add(Calendar.SECOND, 10);
		Calendar later = (Calendar) soon.clone();
		later.add(Calendar.HOUR_OF_DAY, 1);
		for (int kind = 1; kind <= 2; kind++) {
			store(kind, TimeFormateChange.dateToString(soon.getTime(), "HH:mm:ss"),
					TimeFormateChange.dateToString(later.getTime(), "HH:mm:ss"));
		}
		Driver.running(DrinkAlarmService.class, WorkAlarmService.class);
		MainActivity main = Driver.start();
		// After 12 s of looper time the first countdown has reached zero and rolled on to the
		// later time, which is 3610 s after the start, so about 3610 - 12 = 3598 s remain.
		idle(12000);
		// The second countdown ends an hour after the first, not an hour after the start.
		assertEquals(3600 - 2, shown(main, R.id.index_tv_drinktime), 2);
		assertEquals(3600 - 2, shown(main, R.id.index_tv_worktime), 2);
	}

	@Test
	public void drinkAlarmWarnsAndCountsUpToEight() {
		checkAlarm(new DrinkAlarmReceiver(), "饮水", 1, 8);
	}

	@Test
	public void workAlarmWarnsAndCountsUpToThree() {
		checkAlarm(new WorkAlarmReceiver(), "工间操", 2, 3);
	}

	private void checkAlarm(BroadcastReceiver receiver, String kind, int recordKind, int cap) {
		// The first alarm of the day starts WarningService with the kind's text and creates
		// today's row with a count of 1.
		receiver.onReceive(app(), new Intent());
		Intent warning = shadowOf(app()).getNextStartedService();
		assertEquals(WarningService.class.getName(), warning.getComponent().getClassName());
		assertEquals(kind, warning.getStringExtra("kind"));
		assertEquals(1, todayCount(recordKind));
		// cap + 2 more alarms would take the count to cap + 3 without a limit, so the cap must
		// hold it at cap: 8 for drink and 3 for exercise.
		for (int i = 0; i < cap + 2; i++) {
			receiver.onReceive(app(), new Intent());
		}
		assertEquals(cap, todayCount(recordKind));
	}

	@Test
	public void firstAlarmOfTheDayClearsAPastWeek() {
		// A date seven days back, with counts of 4 and 2 stored for it.
		String weekAgo = TimeFormateChange.dateToString(new Date(System.currentTimeMillis() - 7 * DAY), "yyyy-MM-dd");
		records.insert(new DWRecordData(weekAgo, 4, 1));
		records.insert(new DWRecordData(weekAgo, 2, 2));
		// The first alarm of the day must drop the week-old rows, leaving only today's row for
		// each kind.
		new DrinkAlarmReceiver().onReceive(app(), new Intent());
		new WorkAlarmReceiver().onReceive(app(), new Intent());
		for (int kind = 1; kind <= 2; kind++) {
			Cursor rows = records.getQuery(kind);
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals(today, rows.getString(rows.getColumnIndex("date")));
		}
	}

	@Test
	public void warningNotifiesTheKindAndPlaysTheSoundOnce() {
		// Every sound is reported to last 500 ms, so the service is not stopped until looper time
		// passes that point.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent intent = new Intent(app(), WarningService.class).putExtra("kind", "工间操");
		ServiceController<WarningService> service =
				Robolectric.buildService(WarningService.class, intent).create().startCommand(0, 1);
		List<Notification> posted = shadowOf((NotificationManager) app()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("工间操"));
		// Right after the start the sound is still playing, so the service is still running.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// One second of looper time plays the sound through, and the completion listener then
		// stops the service.
		idle(1000);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void recordsDrawThisWeeksCountsAsBars() {
		// Today's counts: 5 for drink and 2 for exercise.
		records.insert(new DWRecordData(today, 5, 1));
		records.insert(new DWRecordData(today, 2, 2));
		MainActivity main = Driver.start();
		Driver.open(main, 3);
		LinearLayout layout = (LinearLayout) main.findViewById(R.id.record_linearlayout);
		RecordView view = (RecordView) layout.getChildAt(0);
		// The canvas has the size stored in Globle, so everything the view draws falls inside it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Globle.full_width, Globle.full_height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// Two white panels, then one bar a chart, in today's column, as high as its count.
		assertEquals(4, shadowOf(canvas).getRectPaintHistoryCount());
		// Each weekday takes an odd column: Sunday (1) gives column 1 and Monday (2) gives column
		// 3.
		int column = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) * 2 - 1;
		// The width less 120 is split into 16 slots, and the bar's left edge lies 60 past its
		// column's start.
		float slot = (Globle.full_width - 120) / 16;
		// Each chart has its own height per unit of count, and the bar must be that step times the
		// count.
		float[] steps = { (Globle.full_height / 2 - 160) / 10, (Globle.full_height / 2 - 440) / 4 };
		int[] counts = { 5, 2 };
		for (int chart = 0; chart < 2; chart++) {
			// Drawn rects 1 and 3 are the bars that follow the two panels at 0 and 2.
			ShadowCanvas.RectPaintHistoryEvent bar = shadowOf(canvas).getDrawnRect(chart * 2 + 1);
			assertEquals(slot * column + 60, bar.left, 0.5);
			assertEquals(steps[chart] * counts[chart], bar.bottom - bar.top, 0.5);
		}
	}

	private static void store(int kind, String... times) {
		DWCurrentDayData[] data = new DWCurrentDayData[times.length];
		for (int i = 0; i < times.length; i++) {
			// Each time is stored with 0 as its second field, and all of a call's times go in as
			// one list under the given kind.
			data[i] = new DWCurrentDayData(times[i], 0);
		}
		new DBDWCurrentDayOperate(app()).insert(Arrays.asList(data), kind);
	}

	/** Seconds that a countdown shows as "H时M分S秒". */
	private static long shown(MainActivity main, int id) {
		// Splits on 时, 分 and 秒; for example, "1时2分3秒" gives 1 * 3600 + 2 * 60 + 3 = 3723.
		String[] parts = ((TextView) main.findViewById(id)).getText().toString().split("[时分秒]");
		return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
	}

	private int todayCount(int kind) {
		// Reads the num column of this kind's row for today.
		Cursor today = records.getQuery(kind, this.today);
		today.moveToFirst();
		return today.getInt(today.getColumnIndex("num"));
	}

	private static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Taps a slot and answers the TimePicker dialog with 确定 or 取消. */
	private static void pick(MainActivity main, int slot, int hour, int minute, boolean confirm) {
		// Tapping a slot opens an AlertDialog that holds the TimePicker dpTime.
		main.findViewById(slot).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.dpTime);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		dialog.getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		// Clears the dialog so the next pick, and checkSwitch's assertNull, never see this one.
		ShadowAlertDialog.reset();
	}
}
