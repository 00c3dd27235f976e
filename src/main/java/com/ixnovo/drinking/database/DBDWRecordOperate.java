/*
 * Stores and reads per-day counts in the DWRecord table, keyed by kind and date text, through the
 * shared helper. Query methods return open cursors over date, kind and num. Insert, update and
 * delete each open the writable database, run one statement and close it.
 */
package com.ixnovo.drinking.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnovo.drinking.data.DWRecordData;

/**
 * @说明 喝水与工间操记录数据库操作类。
 */
public class DBDWRecordOperate {
	
    private DrinkingDBOpenHelper mDrinkingDBOpenHelper = null;
    
    public DBDWRecordOperate(Context context) {
    	mDrinkingDBOpenHelper = DrinkingDBOpenHelper.getInstance(context);
    }
    
    /*
     * 本地SQL表格查询
     * @kind 查询项类型
     * @date 查询日期
     */
    public Cursor getQuery(int kind, String date){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getReadableDatabase();
    	String[] colums = {"date","kind","num"};
    	// The date is matched as exact text, so the caller must pass it in the same format it was
    	// stored in.
    	String[] selectionArg = new String[]{String.valueOf(kind),date};
    	Cursor cursor   = db.query("DWRecord", colums, 
    			"kind=? AND date=?", selectionArg, null, null, null); 
		return cursor;
    }
    
    /*
     * 本地SQL表格查询
     * @kind 查询项类型
     */
    public Cursor getQuery(int kind){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getReadableDatabase();
    	String[] colums = {"date","kind","num"};
    	String[] selectionArg = new String[]{String.valueOf(kind)};
    	Cursor cursor   = db.query("DWRecord", colums, 
    			"kind=?", selectionArg, null, null, null); 
		return cursor;
    }
    
    public void insert(DWRecordData data){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("date", data.getDate());
    	values.put("num", data.getNum());
    	values.put("kind", data.getKind());
    	
    	// Nothing checks for an existing row, so inserting the same kind and date twice leaves two
    	// rows.
    	db.insert("DWRecord", null, values);
    	db.close();
    }
    
    public void update(int kind, String date, int num){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("num", num);
    	String[] selectionArg = new String[]{String.valueOf(kind),date};
    	// Changes num only where a row already exists. With no matching row nothing is written, so
    	// the first record for a day must go through insert.
    	db.update("DWRecord", values, 
    			"kind=? AND date=?", selectionArg);
    	db.close();
    }

    public void delete(int kind){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getWritableDatabase();
    	String[] selectionArg = new String[]{String.valueOf(kind)};
    	// Removes the records of that kind for every date.
    	db.delete("DWRecord", "kind=?",selectionArg);
    	db.close();
    }
}
