/*
 * Runs as a foreground service that schedules the drink reminders. On each start it reads the
 * kind-1 times from the current-day table into dataList. It then sets one daily repeating
 * RTC_WAKEUP alarm per time, each sending a broadcast to DrinkAlarmReceiver. onDestroy rebuilds
 * the same PendingIntents by index and cancels them.
 */
package com.ixnovo.drinking;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.ixnovo.drinking.data.DWCurrentDayData;
import com.ixnovo.drinking.database.DBDWCurrentDayOperate;
import com.ixnovo.drinking.tools.TimeFormateChange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DrinkAlarmService extends Service {
	DBDWCurrentDayOperate dbOperation;
	Cursor cursor;
	/**
	 * Holds the times from the last load. onDestroy uses its size to know how many request codes
	 * to cancel.
	 */
	List<DWCurrentDayData> dataList = new ArrayList<DWCurrentDayData>();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Runs on every start command, so stored times are re-read. An alarm set again with an
		// equal PendingIntent replaces the earlier one.
		getAlarmTimeBySql();
		System.out.println("Service  Start");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Request codes 0 to size-1 and an equal Intent match the ones used in AlarmClockOpen, so
		// each scheduled alarm's PendingIntent is found again.
		for (int i = 0; i < dataList.size(); i++) {
			Intent sintent = new Intent(this, DrinkAlarmReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(this, i, sintent, 0);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
		}
		System.out.println("Service End");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Notification noti = new Notification(R.drawable.application_launcher,
				"启动饮水提醒服务", System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, MainActivity.class); // 此处为自己定义的activity
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		noti.setLatestEventInfo(this, "通知", "饮水提醒服务正在运行", contentIntent);
		// With FLAG_AUTO_CANCEL, the notification is dismissed when the user taps it to open
		// MainActivity.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		// Notification id 1 keeps the service in the foreground while it runs.
		startForeground(1, noti);
	}

	private void getAlarmTimeBySql() {
		int kind = 1;
		dbOperation = new DBDWCurrentDayOperate(this);
		cursor = dbOperation.getQuery(kind);
		// Clearing first stops repeated starts from adding the same times again.
		dataList.clear();

		while (cursor.moveToNext()) {
			String time = cursor.getString(cursor.getColumnIndex("time"));
			DWCurrentDayData data = new DWCurrentDayData(time);
			dataList.add(data);
		}
		cursor.close();
		AlarmClockOpen(dataList);

	}

	/**
	 * Each alarm uses its list index as request code, so the PendingIntents stay distinct. Seconds
	 * in the stored time are dropped. A time already past today starts tomorrow and then repeats
	 * every day. For example, at 15:10 a stored 14:30:20 first fires tomorrow at
	 * 14:30:00.
	 */
	private void AlarmClockOpen(List<DWCurrentDayData> setList) {
		for (int i = 0; i < setList.size(); i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());

			// 时间格式转换
			String timeStr = setList.get(i).getTime();
			Date dateStrToDate = TimeFormateChange.stringToDate(timeStr,
					"HH:mm:ss");

			// 设置闹钟小时数
			calendar.set(Calendar.HOUR_OF_DAY, dateStrToDate.getHours());
			// 设置闹钟分钟数
			calendar.set(Calendar.MINUTE, dateStrToDate.getMinutes());
			// 设置闹钟的秒数
			calendar.set(Calendar.SECOND, 0);
			// 设置闹钟的毫秒数
			calendar.set(Calendar.MILLISECOND, 0);
			// 建立Intent和DrinkAlarmReceiver的联系
			Intent sintent = new Intent(this, DrinkAlarmReceiver.class);
			// 建立PendingIntent，在将来的某个时间执行广播
			PendingIntent pi = PendingIntent
					.getBroadcast(this, i, sintent, 0);
			// 获取闹钟管理的实例

			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Calendar calenderNow = Calendar.getInstance(); // 当前的系统时间

			// 如果设定的时间已经过去，则推迟一天
			if (calendar.getTimeInMillis() < calenderNow.getTimeInMillis()) {
				calendar.add(Calendar.DATE, 1);
			}
			// INTERVAL_DAY repeats the alarm every 24 hours from the first trigger time.
			am.setRepeating(AlarmManager.RTC_WAKEUP, // 采用绝对时间系统
					calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
		}
	}

}
