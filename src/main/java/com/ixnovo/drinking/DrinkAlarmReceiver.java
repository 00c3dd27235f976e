package com.ixnovo.drinking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ixnovo.drinking.data.DWRecordData;
import com.ixnovo.drinking.database.DBDWRecordOperate;
import com.ixnovo.drinking.tools.TimeFormateChange;

import java.util.Calendar;
import java.util.Date;

/**
 * Runs when a drink alarm fires. It starts the warning service with kind 饮水, then counts the drink
 * in today's record.
 */
public class DrinkAlarmReceiver extends BroadcastReceiver {
	DBDWRecordOperate operate;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mIntent = new Intent(context, WarningService.class);
		mIntent.putExtra("kind", "饮水");
		context.startService(mIntent);
		// 连接饮水活动记录数据表
		operate = new DBDWRecordOperate(context);
		// 保存当前时间的标准格式数据以便查询当前日期的饮水记录数据
		String today = TimeFormateChange
				.dateToString(new Date(), "yyyy-MM-dd");
		// 查询饮水表中以今日为条件的查询
		Cursor c = operate.getQuery(1, today);
		// 获取今日具体时间
		Calendar calendar = Calendar.getInstance();
		System.out.println(c.getCount());
		if (c.getCount() != 0) {
			// 将光标移动到第一行，以便获取当前日期的简要数据列表
			c.moveToFirst();
			// 防止超值操作
			if (Integer.parseInt(c.getString(c.getColumnIndex("num"))) < 8) {
				int num = Integer
						.parseInt(c.getString(c.getColumnIndex("num")));
				num++;
				// 当前日期的参数自增然后更新到数据表中
				operate.update(1, today, num);
			}
		} else {
			// 保存当前时间的日期参数
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			// 判断当前日期是否不是星期天
			if (day != Calendar.SUNDAY) {
				// 所有记录是否都在本周内
				Boolean isSameWeek = true;
				// 获取所有记录便于查询本周饮水记录
				Cursor cursor = operate.getQuery(1);
				// 判断是否有不在本周的记录
				while (cursor.moveToNext()) {
					// 将查询到的日期表示转换为标准格式
					Date date = TimeFormateChange.stringToDate(
							cursor.getString(cursor.getColumnIndex("date")),
							"yyyy-MM-dd");
					// 将标准格式日期赋值给设定的一个新日期以便比较结果
					Calendar temp = Calendar.getInstance();
					temp.setTime(date);
					// 如果日期不在同一周内
					if (calendar.get(Calendar.WEEK_OF_YEAR) != temp
							.get(Calendar.WEEK_OF_YEAR)) {
						isSameWeek = false;
					}
				}
				cursor.close();
				// Reached only when today has no row. On Sunday the table is
				// always cleared. On other days it is cleared only if some row has a different
				// WEEK_OF_YEAR. Either way today's row starts at 1.
				if (isSameWeek) {
					// 记录都在同一周内，直接插入今日数据
					DWRecordData dWRecordData = new DWRecordData(today, 1, 1);
					operate.insert(dWRecordData);
				} else {
					// 存在不在同一周内的记录
					DWRecordData dWRecordData = new DWRecordData(today, 1, 1);
					// 先删除饮水表中所有数据
					operate.delete(1);
					// 将今日的数据插入到表中
					operate.insert(dWRecordData);
				}
				// 如果当前日期是星期天
			} else {
				// 先删除饮水表中所有数据
				operate.delete(1);
				// 将今日的数据插入到表中
				DWRecordData dWRecordData = new DWRecordData(today, 1, 1);
				operate.insert(dWRecordData);
			}
		}
		c.close();
	}
}
