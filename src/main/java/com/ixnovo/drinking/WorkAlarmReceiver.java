/*
 * On each alarm broadcast, starts WarningService with a "kind" extra and then keeps a per-day
 * counter in DBDWRecordOperate under code 2. If today already has a row, its num is raised by one
 * up to 3. Otherwise a new row for today with num 1 is inserted, after first deleting every code 2
 * row when today is Sunday or when any stored date falls in a different week.
 */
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

public class WorkAlarmReceiver extends BroadcastReceiver{
	DBDWRecordOperate operate;
	@Override
	public void onReceive(Context context, Intent intent) {
        //时间到了，启动提醒服务
		Intent it = new Intent(context,WarningService.class);
		it.putExtra("kind","工间操");
        context.startService(it); 
        // The operate field is replaced with a new instance on every broadcast.
        operate = new DBDWRecordOperate(context);
        String today = TimeFormateChange.dateToString(new Date(), "yyyy-MM-dd");
        Cursor cursor = operate.getQuery(2,today);
        Calendar calendar = Calendar.getInstance();
        
        if (cursor.getCount() != 0){
        	cursor.moveToFirst();
        	// The count is capped at 3: a stored "2" becomes 3, and a stored "3" is left
        	// unchanged.
        	if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("num"))) < 3){
             	int num = Integer.parseInt(cursor.getString(cursor.getColumnIndex("num")));
             	num++;
             	operate.update(2, today,num);
        	}
        }else {
           	if ( !(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)){
           		Boolean isSameWeek = true;
        		Cursor cursorDate = operate.getQuery(2);
        		// A single stored date whose WEEK_OF_YEAR differs from today's is enough to clear
        		// all code 2 rows.
        		while(cursorDate.moveToNext()){
        			Date dateStr = TimeFormateChange.stringToDate(cursorDate.getString(cursorDate.getColumnIndex("date")),"yyyy-MM-dd");
        			Calendar cal = Calendar.getInstance();
        			cal.setTime(dateStr);
        	        if (calendar.get(Calendar.WEEK_OF_YEAR) != cal.get(Calendar.WEEK_OF_YEAR)){
        	        	isSameWeek = false;
        	        }
        		}
        		cursorDate.close();
        		if (isSameWeek){
        			DWRecordData data  = new DWRecordData(today,1,2);
                 	operate.insert(data);
        		}else {
        			operate.delete(2);
		           	DWRecordData data  = new DWRecordData(today,1,2);
		           	operate.insert(data);
        		}
        			
           	}else {
        		// On Sunday the rows are cleared without checking their weeks.
        		operate.delete(2);
               	DWRecordData data  = new DWRecordData(today,1,2);
               	operate.insert(data);
           	}
       
        }
        cursor.close();
       
	}

}
