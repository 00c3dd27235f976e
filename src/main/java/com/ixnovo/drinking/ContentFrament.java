/*
 * Shows countdowns to the next drink reminder and the next work reminder. On each resume it reads
 * the stored times of day for kinds 1 and 2 from the current-day table and turns each into
 * milliseconds until its next occurrence. For a kind whose alarm service is running, it starts a
 * one-second countdown to the smallest value. When that countdown ends, the list is shifted and
 * the next countdown starts. onPause cancels both timers, and the menu icon toggles the sliding
 * menu through MainActivity.ShowMenu.
 */
package com.ixnovo.drinking;

import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovo.drinking.database.DBDWCurrentDayOperate;
import com.ixnovo.drinking.tools.ServiceControl;
import com.ixnovo.drinking.tools.TimeFormateChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContentFrament extends Fragment {
	private TextView tvDrinkTime, tvWorkTime;
	private ImageView ivMenu;
	private TimeDrinkCount timeDrinkCount;
	private TimeWorkCount timeWorkCount;
	/**
	 * Milliseconds from resume time until each drink reminder. It is rebuilt by getTimeData, and
	 * each TimeDrinkCount.onFinish replaces it with a shifted copy.
	 */
	private List<Long> listDrink = new ArrayList<Long>();
	private List<Long> listWork = new ArrayList<Long>();
	private DBDWCurrentDayOperate operate;
	/**
	 * Class names passed to ServiceControl.isServiceRunning, so they must match the service
	 * classes' full names.
	 */
	private final String DRINK_SERVICE_NAME = "com.ixnovo.drinking.DrinkAlarmService";
	private final String WORK_SERVICE_NAME = "com.ixnovo.drinking.WorkAlarmService";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.index, null);
		tvDrinkTime = (TextView) contentView
				.findViewById(R.id.index_tv_drinktime);
		tvWorkTime = (TextView) contentView.findViewById(R.id.index_tv_worktime);
		ivMenu = (ImageView) contentView.findViewById(R.id.title_menu);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).ShowMenu();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		getTimeData();
		// 喝水提醒服务开启对应操作
		if (isDrinkServiceOn()) {
			Long minLong = getMin(listDrink);
			// A 1000 ms interval makes onTick refresh the label about once a second.
			timeDrinkCount = new TimeDrinkCount(minLong, 1000);
			timeDrinkCount.start();
		} else
			tvDrinkTime.setText("提醒服务关闭中");

		// 工作提醒服务开启对应操作
		if (isWorkServiceOn()) {
			// getMin needs a non-empty list, so a running service with no stored work times makes
			// this call throw.
			Long minLong = getMin(listWork);
			System.out.println(minLong);
			timeWorkCount = new TimeWorkCount(minLong, 1000);
			timeWorkCount.start();
		} else
			tvWorkTime.setText("提醒服务关闭中");

	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume starts the countdowns afresh.
		if (timeDrinkCount != null)
			timeDrinkCount.cancel();
		if (timeWorkCount != null)
			timeWorkCount.cancel();
	}

	private void getTimeData() {
		// A new DBDWCurrentDayOperate is created on every resume.
		operate = new DBDWCurrentDayOperate(this.getActivity());
		// 获得喝水提醒闹钟触发时间列表
		Cursor curDrink = operate.getQuery(1);
		// 获得工作提醒闹钟触发时间列表
		Cursor curWork = operate.getQuery(2);
		// onResume calls this every time, so the lists are cleared to keep earlier entries from
		// piling up.
		listDrink.clear();
		listWork.clear();
		// 循环提取喝水提醒时间并与当前时间比较计算差值并存入listDrink
		while (curDrink.moveToNext()) {
			// 获取当前日期
			Calendar calendar = Calendar.getInstance();
			// 将当前日期保存置变量内
			Calendar calendarDrink = Calendar.getInstance();
			// 将从数据库中获取到的时间格式化
			Date date = TimeFormateChange.stringToDate(
					curDrink.getString(curDrink.getColumnIndex("time")),
					"HH:mm:ss");
			// 将时间设置到变量中
			date.setYear(calendar.get(Calendar.YEAR) - 1900);
			// The parsed value holds only the time of day. Today's year, month and day are copied
			// onto it, so the comparison below is against the same date.
			date.setMonth(calendar.get(Calendar.MONTH));
			date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
			calendarDrink.setTime(date);
			Long during;
			// A time already past today is counted to tomorrow. For example, at 15:10 a stored
			// 14:30:00 becomes tomorrow 14:30, giving 84,000,000 ms (23 h 20 min).
			if (calendarDrink.getTimeInMillis() < calendar.getTimeInMillis()) {
				calendarDrink.add(Calendar.DATE, 1);
				during = calendarDrink.getTimeInMillis()
						- calendar.getTimeInMillis();

			} else
				during = calendarDrink.getTimeInMillis()
						- calendar.getTimeInMillis();
			listDrink.add(during);
		}
		// 循环提取工作提醒时间并与当前时间比较计算差值并存入listWork
		while (curWork.moveToNext()) {
			// 获取当前日期
			Calendar calendar = Calendar.getInstance();
			// 将当前日期保存置变量内
			Calendar calendarWork = Calendar.getInstance();
			// 将从数据库中获取到的时间格式化
			Date date = TimeFormateChange.stringToDate(
					curWork.getString(curWork.getColumnIndex("time")),
					"HH:mm:ss");
			// 将时间设置到变量中
			date.setYear(calendar.get(Calendar.YEAR) - 1900);
			date.setMonth(calendar.get(Calendar.MONTH));
			date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
			calendarWork.setTime(date);
			Long during;
			if (calendarWork.getTimeInMillis() < calendar.getTimeInMillis()) {
				calendarWork.add(Calendar.DATE, 1);
				during = calendarWork.getTimeInMillis()
						- calendar.getTimeInMillis();

			} else
				during = calendarWork.getTimeInMillis()
						- calendar.getTimeInMillis();
			listWork.add(during);
		}
		// Both cursors stay open until both loops have read them.
		curDrink.close();
		curWork.close();
	}

	private Boolean isDrinkServiceOn() {
		return ServiceControl.getInstance().isServiceRunning(getActivity(),
				DRINK_SERVICE_NAME);
	}

	private Boolean isWorkServiceOn() {
		return ServiceControl.getInstance().isServiceRunning(getActivity(),
				WORK_SERVICE_NAME);
	}

	/**
	 * Copies the list into an array, sorts it by Long's natural order and returns the first
	 * element. An empty list makes minOb[0] throw.
	 */
	public static Long getMin(List<Long> x) {
		Object[] minOb = x.toArray();
		System.out.println();
		Arrays.sort(minOb);
		return (Long) minOb[0];

	}

	/**
	 * 喝水时间计时器
	 */
	private class TimeDrinkCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            计时时长
		 * @param countDownInterval
		 *            计时间隔
		 */
		public TimeDrinkCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// passed is the entry that just reached zero. For example, [1000, 5000] becomes [4000,
			// 86400000], and the next countdown runs 4000 ms.
			Long passed = getMin(listDrink);
			// passed is a Long, so this calls remove(Object) and drops the first equal entry, not
			// an index.
			listDrink.remove(passed);
			List<Long> listDrinkChe = new ArrayList<Long>();
			// Each remaining entry is lowered by the time that has just run out, and the fired
			// reminder is added back a full day ahead. The next countdown runs to
			// the smallest entry.
			for (int i = 0; i < listDrink.size(); i++) {
				Long listItem = listDrink.get(i) - passed;
				listDrinkChe.add(listItem);
			}
			listDrinkChe.add(DateUtils.DAY_IN_MILLIS);
			listDrink = listDrinkChe;
			Long minLong = getMin(listDrink);
			timeDrinkCount = new TimeDrinkCount(minLong, 1000);
			timeDrinkCount.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into hours, minutes and seconds. For example, 84,000,000
			// ms shows as 23时20分0秒.
			tvDrinkTime.setText(millisUntilFinished / 3600000 + "时"
					+ (millisUntilFinished % 3600000) / 60000 + "分"
					+ ((millisUntilFinished % 3600000) % 60000) / 1000 + "秒");
		}

	}

	/**
	 * 工作时间计时器
	 */
	private class TimeWorkCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            计时时长
		 * @param countDownInterval
		 *            计时间隔
		 */
		public TimeWorkCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Long passed = getMin(listWork);
			// This follows the same shifting steps as TimeDrinkCount.onFinish, using listWork.
			// remove(Object) drops the entry that just ran out.
			listWork.remove(passed);
			List<Long> listWorkChe = new ArrayList<Long>();
			for (int i = 0; i < listWork.size(); i++) {
				Long listItem = listWork.get(i) - passed;
				listWorkChe.add(listItem);
			}
			listWorkChe.add(DateUtils.DAY_IN_MILLIS);
			listWork = listWorkChe;
			Long minLong = getMin(listWork);
			timeWorkCount = new TimeWorkCount(minLong, 1000);
			timeWorkCount.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvWorkTime.setText(millisUntilFinished / 3600000 + "时"
					+ (millisUntilFinished % 3600000) / 60000 + "分"
					+ ((millisUntilFinished % 3600000) % 60000) / 1000 + "秒");
		}

	}
}
