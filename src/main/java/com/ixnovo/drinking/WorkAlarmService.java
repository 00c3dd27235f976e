/*
 * Keeps a foreground service running that turns the stored break-exercise times into daily
 * repeating alarms, which are delivered to WorkAlarmReceiver. Each start reads the kind 2 times
 * from the DWCurrentDay table into dataList. AlarmClockOpen then registers one alarm per entry,
 * using the entry's list index plus 8 as the PendingIntent request code. onDestroy walks the same
 * dataList and rebuilds matching PendingIntents to cancel those alarms, so the list must still
 * hold the entries that were scheduled.
 */
package com.ixnovo.drinking;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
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

/**
 * @说明 工间操提醒服务。主要功能用于设定工间操的闹钟提醒。当闹钟时间到达时，
 * 由WorkAlarmReceiver进行信号接收并进行信号提醒。
 *
 */
public class WorkAlarmService extends Service {


    DBDWCurrentDayOperate dbOperation;
    Cursor cursor;

    // 闹钟数据存储对象，存储由getAlarmTimeBySql()方法从数据库查询的闹钟时间。
    List<DWCurrentDayData> dataList = new ArrayList<>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // 本地SQLITE查询出所有响闹的闹钟。
        getAlarmTimeBySql();
        System.out.println("Service  Start");
    }


    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Cancelling works because a PendingIntent with the same receiver and request code i + 8
        // matches the one registered in AlarmClockOpen. If onStart never ran, the list is empty
        // and nothing is cancelled.
        for (int i = 0; i < dataList.size(); i++) {
            Intent intent = new Intent(WorkAlarmService.this, WorkAlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(WorkAlarmService.this, i + 8, intent, 0);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(pendingIntent);

        }
        System.out.println("Service End");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = new Notification(R.drawable.application_launcher,
                "启动工间操提醒服务", System.currentTimeMillis());
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
        notification.setLatestEventInfo(this, "通知", "工间操提醒服务正在运行",
                contentIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Runs the service in the foreground under notification id 1, and tapping the notification
        // opens MainActivity.
        startForeground(1, notification);
    }

    /**
     * 从数据库中获取闹钟时间数据，并发起闹钟
     */
    private void getAlarmTimeBySql() {
        dbOperation = new DBDWCurrentDayOperate(this);
        // 2：工间操类别
        cursor = dbOperation.getQuery(2);
        // Cleared so that repeated starts replace the list instead of appending to it, since
        // onDestroy later relies on this list for cancelling.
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
     * 按照dataList中的闹钟时间发起闹钟
     *
     * @param setList dataList闹钟数据存储对象
     */
    private void AlarmClockOpen(List<DWCurrentDayData> setList) {
        for (int i = 0; i < setList.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Only the hour and minute are taken from the stored HH:mm:ss text, and seconds and
            // milliseconds are zeroed on today's date.
            Date date = TimeFormateChange.stringToDate(setList.get(i).getTime(), "HH:mm:ss");
            calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
            calendar.set(Calendar.MINUTE, date.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            System.out.println(calendar);
            Intent intent = new Intent(WorkAlarmService.this, WorkAlarmReceiver.class);
            // Request codes start at 8 and follow list order, so a later start with the same
            // entries returns the same PendingIntents and re-registers over the earlier alarms
            // instead of adding new ones.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(WorkAlarmService.this, i + 8, intent, 0);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Calendar calenderNow = Calendar.getInstance();// 当前时间
            // A time that has already passed today moves to tomorrow: at 15:00 an entry of
            // 14:30:00 first fires tomorrow at 14:30, and setRepeating then repeats it every day.
            if (calendar.getTimeInMillis() < calenderNow.getTimeInMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

}
