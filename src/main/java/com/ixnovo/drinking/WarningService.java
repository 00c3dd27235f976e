/*
 * When started, it reads the "kind" extra and posts a notification under the fixed id 2 that reads
 * "到<kind>时间了" and opens MainActivity on tap. It then plays R.raw.alarm, and the completion
 * listener releases the player and stops the service, so the service lives exactly as long as the
 * sound.
 */
package com.ixnovo.drinking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.IBinder;

/**
 * @说明 提醒服务。闹钟到时由DrinkAlarmReceiver或WorkAlarmReceiver启动，
 * 以通知告诉用户到了饮水或工间操的时间，并播放一次提示音，播完后自行停止。
 */
public class WarningService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Nothing binds to this service; it is only started.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 提醒类别：饮水或工间操
		String kind = intent.getStringExtra("kind");
		Notification noti = new Notification(R.drawable.application_launcher,
				"到" + kind + "时间了", System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);
		noti.setLatestEventInfo(this, "提醒", "到" + kind + "时间了", contentIntent);
		// With FLAG_AUTO_CANCEL the notification is removed once the user taps it.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Because the id is always 2, a newer reminder replaces the one still showing instead of
		// adding a second.
		manager.notify(2, noti);

		MediaPlayer player = MediaPlayer.create(this, R.raw.alarm);
		player.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// The player is only a local, and this release is the only place it is freed,
				// after the sound has played through.
				mp.release();
				stopSelf();
			}
		});
		player.start();
	}
}
