/*
 * Builds a one-week bar chart view of two kinds of daily counts stored through DBDWRecordOperate:
 * type 1 (drinking, cups per day) and type 2 (workplace exercise, times per day). The constructor
 * first prunes stored rows when today has none, then reads every remaining row of each type into
 * two lists once; onDraw only draws from those lists and never queries again. onDraw draws the
 * upper drink chart itself and hands the lower chart to DrawWorkRecord, or to DrawWorkRecordByLow
 * when Globle.full_width is 480 or less. All positions derive from Globle.full_width and
 * Globle.full_height, not from the view's own measured size.
 */
package com.ixnovo.drinking;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ixnovo.drinking.data.DWRecordData;
import com.ixnovo.drinking.database.DBDWRecordOperate;
import com.ixnovo.drinking.tools.Globle;
import com.ixnovo.drinking.tools.TimeFormateChange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordView extends View {

	/**
	 * Shared by all three drawing routines; text size and colour are set step by step and carry
	 * over, so bars are drawn in whatever colour was set last (0xff555555 here), and a title drawn
	 * later starts with the colour the previous step left behind.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scratch value reused to centre each title: x = (full_width - measured text width) / 2.
	 */
	private float titleTextWidth = 0;
	private DBDWRecordOperate operate;// 数据操作对象
	/**
	 * Filled once in the constructor from the type 1 rows left after pruning; each entry holds a
	 * yyyy-MM-dd date and a count.
	 */
	private List<DWRecordData> listDrinkRecord = new ArrayList<DWRecordData>();// 喝水记录
	private List<DWRecordData> listWorkRecord = new ArrayList<DWRecordData>();// 工间操记录

	public RecordView(Context context) {
		super(context);
		operate = new DBDWRecordOperate(context);
		// 初始化数据
		String strSystemTime = TimeFormateChange.dateToString(new Date(),
				"yyyy-MM-dd");
		// Today's rows are fetched only to test whether today already has a record; pruning below
		// runs only while this count is zero, so once today has a row the stored history is left
		// alone for the rest of the day.
		Cursor curDrinkRecord = operate.getQuery(1, strSystemTime);// 获取喝水记录
		Cursor curWorkRecord = operate.getQuery(2, strSystemTime);// 获取工间操记录

		Calendar now_calendar = Calendar.getInstance();// 得到当前日历对象
		// 今天还没有记录时：周日清空历史记录，其余日子若有不在本周的记录也清空
		if (curDrinkRecord.getCount() == 0) {
			// On Sunday the whole history of this type is deleted, so the
			// chart week restarts from Sunday.
			if (now_calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				// Starts true and turns false if any stored row's week differs from today's; one
				// stray row is enough to clear the type.
				Boolean isSameWeek = true;
				Cursor curDeleteDrinkRecord = operate.getQuery(1);// 得到历史喝水记录
				while (curDeleteDrinkRecord.moveToNext()) {
					Date date = TimeFormateChange.stringToDate(curDeleteDrinkRecord.getString(curDeleteDrinkRecord.getColumnIndex("date")),
							"yyyy-MM-dd");
					Calendar calendar_date = Calendar.getInstance();
					calendar_date.setTime(date);
					// Only WEEK_OF_YEAR is compared, and it follows Calendar's default-locale week
					// rules, so where a week begins depends on the device locale.
					if (now_calendar.get(Calendar.WEEK_OF_YEAR) != calendar_date.get(Calendar.WEEK_OF_YEAR)) {
						isSameWeek = false;
					}
				}
				curDeleteDrinkRecord.close();
				if (!isSameWeek) {
					// Called once after the scan with only the type as argument, however many rows
					// disagreed.
					operate.delete(1);
				}
			} else {
				operate.delete(1);
			}
		}
		// Same pruning for type 2, decided on its own, so one type can be cleared while the other
		// is kept.
		if (curWorkRecord.getCount() == 0) {
			if (now_calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				Boolean isSameWeek = true;
				Cursor curDeleteWorkRecord = operate.getQuery(2);// 得到历史工间操记录
				while (curDeleteWorkRecord.moveToNext()) {
					Date date = TimeFormateChange.stringToDate(curDeleteWorkRecord.getString(curDeleteWorkRecord.getColumnIndex("date")),
							"yyyy-MM-dd");
					Calendar calendar_date = Calendar.getInstance();
					calendar_date.setTime(date);
					if (now_calendar.get(Calendar.WEEK_OF_YEAR) != calendar_date.get(Calendar.WEEK_OF_YEAR)) {
						isSameWeek = false;
					}
				}
				curDeleteWorkRecord.close();
				if (!isSameWeek) {
					operate.delete(2);
				}
			} else {
				operate.delete(2);
			}
		}
		// 得到处理后的喝水记录列表
		Cursor curDrink = operate.getQuery(1);
		// Read after any deletions above, so pruned rows never reach the chart.
		if (curDrink.getCount() != 0) {
			while (curDrink.moveToNext()) {
				// 读取数据库已有数据
				String date = curDrink.getString(curDrink
						.getColumnIndex("date"));
				// num is read as text and parsed; a non-numeric value throws NumberFormatException
				// out of the constructor.
				int num = Integer.parseInt(curDrink.getString(curDrink
						.getColumnIndex("num")));
				DWRecordData record = new DWRecordData(date, num, 1);
				listDrinkRecord.add(record);
			}
		}
		// 得到处理后的工间操记录列表
		Cursor curWork = operate.getQuery(2);
		if (curWork.getCount() != 0) {
			System.out.println(curWork.getCount());
			while (curWork.moveToNext()) {
				String date = curWork.getString(curWork.getColumnIndex("date"));
				int num = Integer.parseInt(curWork.getString(curWork
						.getColumnIndex("num")));
				DWRecordData record = new DWRecordData(date, num, 2);
				listWorkRecord.add(record);
			}
		}
		// The today-only cursors stay open through the pruning and are closed here together with
		// the full-list cursors.
		curDrinkRecord.close();
		curWorkRecord.close();
		curDrink.close();
		curWork.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Light grey fill behind the white panels; it shows in the 20-pixel margins and the gap
		// between the two charts.
		canvas.drawColor(0xffeeeeee);
		// Narrow screens take smaller text sizes and the DrawWorkRecordByLow lower chart; this
		// branch returns early so the wide-screen code below does not also run.
		if (Globle.full_width <= 480) {
			// 小屏幕布局
			// 画白色背景框
			Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mBackgroundPaint.setARGB(255, 255, 255, 255);
			canvas.drawRect(20, 20, Globle.full_width - 20,
					Globle.full_height / 2 + 20, mBackgroundPaint);
			// 写入喝水记录标题
			mPaint.setTextSize(30);
			titleTextWidth = mPaint.measureText("饮水记录");
			canvas.drawText("饮水记录", (Globle.full_width - titleTextWidth) / 2, 60,
					mPaint);
			// 画分隔线
			mPaint.setColor(0xffa1c6fd);
			canvas.drawLine(20, 70, Globle.full_width - 20, 70, mPaint);
			// 画坐标轴
			mPaint.setColor(0xff555555);
			// x=60 is the origin column and y=full_height/2-40 the baseline that every drink bar's
			// bottom edge sits on; the vertical axis tops out at y=120.
			canvas.drawLine(60, 120, 60, Globle.full_height / 2 - 40, mPaint);
			canvas.drawLine(60, Globle.full_height / 2 - 40, Globle.full_width - 60,
					Globle.full_height / 2 - 40, mPaint);
			// 画纵坐标值
			mPaint.setTextSize(25);
			// Tick step is (full_height/2-160)/10 per cup and i runs 2..10, so labels read 8 down
			// to 0. With full_height 800: step 24, label 8 at y=178 with its tick at 168, and
			// label 0's tick at 360, exactly the baseline.
			for (int i = 2; i <= 10; i++) {
				canvas.drawText(String.valueOf(10 - i), 40,
						(Globle.full_height / 2 - 160) / 10 * i + 130, mPaint);
				canvas.drawLine(60, (Globle.full_height / 2 - 160) / 10 * i + 120,
						65, (Globle.full_height / 2 - 160) / 10 * i + 120, mPaint);
			}
			canvas.drawText("杯/天", 30, 110, mPaint);
			// 画横坐标值
			mPaint.setTextSize(14);
			// Each weekday j owns two of 16 equal slots of width (full_width-120)/16: its label
			// starts 7 pixels left of slot 2j+1 and its bar fills slot 2j+1. With full_width 440
			// the slot is 20, so Sunday's bar spans x=80..100 and Saturday's 320..340, inside the
			// axis end at 380.
			for (int j = 0; j < 7; j++) {
				String[] strHeng = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五",
						"星期六" };
				canvas.drawText(strHeng[j], ((Globle.full_width - 120) / 16)
						* (j * 2 + 1) + 53, Globle.full_height / 2 - 10, mPaint);
				// 画长方形
				for (int i = 0; i < listDrinkRecord.size(); i++) {
					String strDate = listDrinkRecord.get(i).getDate();// 某一天的记录
					int num = listDrinkRecord.get(i).getNum();// 某一天的记录
					Date date = TimeFormateChange.stringToDate(strDate, "yyyy-MM-dd");
					Calendar calendar_date = Calendar.getInstance();
					calendar_date.setTime(date);
					int day_of_week = calendar_date.get(Calendar.DAY_OF_WEEK);
					// DAY_OF_WEEK runs SUNDAY=1 to SATURDAY=7, so subtracting 1 lines up with j
					// and the Sunday-first label array; rows from different weeks with the same
					// weekday land on the same slot.
					if ((day_of_week - 1) == j) {
						// Top is step*(10-num)+120, so the bar is num steps tall: full_height 800
						// and num 3 give top 288 and bottom 360, 72 pixels; num 10 reaches the
						// axis top at 120.
						canvas.drawRect(
								((Globle.full_width - 120) / 16) * (j * 2 + 1) + 60,
								(Globle.full_height / 2 - 160) / 10 * (10 - num) + 120,
								((Globle.full_width - 120) / 16) * (j * 2 + 1 + 1) + 60,
								Globle.full_height / 2 - 40, mPaint);
					}
				}
			}
			// 画工间操记录
			DrawWorkRecordByLow(canvas);
			return;
		}
		
		
		
		
		
		
		// 画白色背景框
		Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setARGB(255, 255, 255, 255);
		// Same geometry as the narrow branch; only the text sizes differ (36, 30, 18 against 30,
		// 25, 14).
		canvas.drawRect(20, 20, Globle.full_width - 20,
				Globle.full_height / 2 + 20, mBackgroundPaint);
		// 写入喝水记录标题
		mPaint.setTextSize(36);
		titleTextWidth = mPaint.measureText("饮水记录");
		canvas.drawText("饮水记录", (Globle.full_width - titleTextWidth) / 2, 60,
				mPaint);
		// 画分隔线
		mPaint.setColor(0xffa1c6fd);
		canvas.drawLine(20, 70, Globle.full_width - 20, 70, mPaint);
		// 画坐标轴
		mPaint.setColor(0xff555555);
		canvas.drawLine(60, 120, 60, Globle.full_height / 2 - 40, mPaint);
		canvas.drawLine(60, Globle.full_height / 2 - 40, Globle.full_width - 60,
				Globle.full_height / 2 - 40, mPaint);
		// 画纵坐标值
		mPaint.setTextSize(30);
		for (int i = 2; i <= 10; i++) {
			canvas.drawText(String.valueOf(10 - i), 40,
					(Globle.full_height / 2 - 160) / 10 * i + 130, mPaint);
			canvas.drawLine(60, (Globle.full_height / 2 - 160) / 10 * i + 120,
					65, (Globle.full_height / 2 - 160) / 10 * i + 120, mPaint);
		}
		canvas.drawText("杯/天", 30, 110, mPaint);
		// 画横坐标值
		mPaint.setTextSize(18);
		for (int j = 0; j < 7; j++) {
			String[] strHeng = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五",
					"星期六" };
			canvas.drawText(strHeng[j], ((Globle.full_width - 120) / 16)
					* (j * 2 + 1) + 53, Globle.full_height / 2 - 10, mPaint);
			// 画长方形
			for (int i = 0; i < listDrinkRecord.size(); i++) {
				String strDate = listDrinkRecord.get(i).getDate();// 某一天的记录
				int num = listDrinkRecord.get(i).getNum();// 某一天的记录
				Date date = TimeFormateChange.stringToDate(strDate, "yyyy-MM-dd");
				Calendar calendar_date = Calendar.getInstance();
				calendar_date.setTime(date);
				int day_of_week = calendar_date.get(Calendar.DAY_OF_WEEK);
				if ((day_of_week - 1) == j) {
					canvas.drawRect(
							((Globle.full_width - 120) / 16) * (j * 2 + 1) + 60,
							(Globle.full_height / 2 - 160) / 10 * (10 - num) + 120,
							((Globle.full_width - 120) / 16) * (j * 2 + 1 + 1) + 60,
							Globle.full_height / 2 - 40, mPaint);
				}
			}
		}
		// 画工间操记录
		DrawWorkRecord(canvas);
	}

	/**
	 * Draws the wide-screen lower chart in the band from full_height/2+40 to full_height-250 with
	 * its baseline at full_height-300, using listWorkRecord from the constructor and the mPaint
	 * state left by onDraw.
	 */
	private void DrawWorkRecord(Canvas canvas) {
		// 画白色背景框
		Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setARGB(255, 255, 255, 255);
		canvas.drawRect(20, Globle.full_height / 2 + 40, Globle.full_width - 20,
				Globle.full_height - 250, mBackgroundPaint);
		// 写入工间操记录标题
		mPaint.setTextSize(36);
		titleTextWidth = mPaint.measureText("工间操记录");
		canvas.drawText("工间操记录", (Globle.full_width - titleTextWidth) / 2,
				Globle.full_height / 2 + 80, mPaint);
		// 画分隔线
		mPaint.setColor(0xffa1c6fd);
		canvas.drawLine(20, Globle.full_height / 2 + 90, Globle.full_width - 20,
				Globle.full_height / 2 + 90, mPaint);
		// 画坐标轴
		mPaint.setColor(0xff555555);
		canvas.drawLine(60, Globle.full_height / 2 + 140, 60,
				Globle.full_height - 300, mPaint);
		canvas.drawLine(60, Globle.full_height - 300, Globle.full_width - 60,
				Globle.full_height - 300, mPaint);
		// 画纵坐标值
		mPaint.setTextSize(30);
		// Step is (full_height/2-440)/4 per time and labels read 3 down to 0. With full_height
		// 1280: step 50, ticks at 830, 880, 930 and 980, the last equal to the baseline.
		for (int i = 1; i <= 4; i++) {
			canvas.drawText(String.valueOf(4 - i), 40, Globle.full_height / 2
					+ 150 + (Globle.full_height / 2 - 440) / 4 * i, mPaint);
			canvas.drawLine(60, Globle.full_height / 2 + 140 + (Globle.full_height / 2 - 440) / 4
					* i, 65, Globle.full_height / 2 + 140
					+ (Globle.full_height / 2 - 440) / 4 * i, mPaint);
		}
		canvas.drawText("次/天", 30, Globle.full_height / 2 + 130, mPaint);
		// 画横坐标值
		mPaint.setTextSize(18);
		for (int j = 0; j < 7; j++) {
			String[] strHeng = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五",
					"星期六" };
			canvas.drawText(strHeng[j], ((Globle.full_width - 120) / 16)
					* (j * 2 + 1) + 53, Globle.full_height - 270, mPaint);
			// 画长方形
			for (int i = 0; i < listWorkRecord.size(); i++) {
				String strDate = listWorkRecord.get(i).getDate();// 某一天的记录
				int num = listWorkRecord.get(i).getNum();// 某一天的记录
				Date date = TimeFormateChange.stringToDate(strDate, "yyyy-MM-dd");
				Calendar calendar_date = Calendar.getInstance();
				calendar_date.setTime(date);
				int day_of_week = calendar_date.get(Calendar.DAY_OF_WEEK);
				if ((day_of_week - 1) == j) {
					// Top is full_height/2+140+step*(4-num): at full_height 1280, num 2 gives 880,
					// a 100-pixel bar down to 980; num 4 reaches the axis top.
					canvas.drawRect(
							((Globle.full_width - 120) / 16) * (j * 2 + 1) + 60,
							Globle.full_height / 2 + 140
									+ (Globle.full_height / 2 - 440) / 4 * (4 - num),
							((Globle.full_width - 120) / 16) * (j * 2 + 1 + 1) + 60,
							Globle.full_height - 300, mPaint);
				}
			}
		}
	}
	/**
	 * Narrow-screen version of DrawWorkRecord: the panel ends at full_height-150 and the baseline
	 * sits at full_height-200, so the step becomes (full_height/2-340)/4.
	 */
	private void DrawWorkRecordByLow(Canvas canvas) {
		// 画白色背景框
		Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setARGB(255, 255, 255, 255);
		canvas.drawRect(20, Globle.full_height / 2 + 40, Globle.full_width - 20,
				Globle.full_height - 150, mBackgroundPaint);
		// 写入工间操记录标题
		mPaint.setTextSize(30);
		titleTextWidth = mPaint.measureText("工间操记录");
		canvas.drawText("工间操记录", (Globle.full_width - titleTextWidth) / 2,
				Globle.full_height / 2 + 80, mPaint);
		// 画分隔线
		mPaint.setColor(0xffa1c6fd);
		canvas.drawLine(20, Globle.full_height / 2 + 90, Globle.full_width - 20,
				Globle.full_height / 2 + 90, mPaint);
		// 画坐标轴
		mPaint.setColor(0xff555555);
		canvas.drawLine(60, Globle.full_height / 2 + 140, 60,
				Globle.full_height - 200, mPaint);
		canvas.drawLine(60, Globle.full_height - 200, Globle.full_width - 60,
				Globle.full_height - 200, mPaint);
		// 画纵坐标值
		mPaint.setTextSize(23);
		// With full_height 800: step 15, ticks at 555, 570, 585 and 600, the last on the baseline.
		for (int i = 1; i <= 4; i++) {
			canvas.drawText(String.valueOf(4 - i), 40, Globle.full_height / 2
					+ 150 + (Globle.full_height / 2 - 340) / 4 * i, mPaint);
			canvas.drawLine(60, Globle.full_height / 2 + 140 + (Globle.full_height / 2 - 340) / 4
					* i, 65, Globle.full_height / 2 + 140
					+ (Globle.full_height / 2 - 340) / 4 * i, mPaint);
		}
		canvas.drawText("次/天", 30, Globle.full_height / 2 + 130, mPaint);
		// 画横坐标值
		mPaint.setTextSize(13);
		for (int j = 0; j < 7; j++) {
			String[] strHeng = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五",
					"星期六" };
			canvas.drawText(strHeng[j], ((Globle.full_width - 120) / 16)
					* (j * 2 + 1) + 53, Globle.full_height - 185, mPaint);
			// 画长方形
			for (int i = 0; i < listWorkRecord.size(); i++) {
				String strDate = listWorkRecord.get(i).getDate();// 某一天的记录
				int num = listWorkRecord.get(i).getNum();// 某一天的记录
				Date date = TimeFormateChange.stringToDate(strDate, "yyyy-MM-dd");
				Calendar calendar_date = Calendar.getInstance();
				calendar_date.setTime(date);
				int day_of_week = calendar_date.get(Calendar.DAY_OF_WEEK);
				// Same weekday matching as the drink chart; at full_height 800, num 3 gives top
				// 555, a 45-pixel bar down to 600.
				if ((day_of_week - 1) == j) {
					canvas.drawRect(
							((Globle.full_width - 120) / 16) * (j * 2 + 1) + 60,
							Globle.full_height / 2 + 140
									+ (Globle.full_height / 2 - 340) / 4 * (4 - num),
							((Globle.full_width - 120) / 16) * (j * 2 + 1 + 1) + 60,
							Globle.full_height - 200, mPaint);
				}
			}
		}
	}
}
