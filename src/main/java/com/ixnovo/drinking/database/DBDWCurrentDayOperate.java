/*
 * Reads and replaces rows of the DWCurrentDay table through the shared DrinkingDBOpenHelper
 * instance. Writes delete the old rows before inserting the new list, and queries return open
 * cursors that the caller reads and closes.
 */
package com.ixnovo.drinking.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnovo.drinking.data.DWCurrentDayData;

import java.util.List;

/**
 * @说明 喝水与工间操数据库操作类。
 */
public class DBDWCurrentDayOperate {
	
    private DrinkingDBOpenHelper mDrinkingDBOpenHelper = null;
    
    public DBDWCurrentDayOperate(Context context) {
    	mDrinkingDBOpenHelper = DrinkingDBOpenHelper.getInstance(context);
    }

    /*
     * 本地SQL表格插入新数据之前，先清空表格
     */
    public void insert(List<DWCurrentDayData> dataList){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getWritableDatabase();
    	
    	// Rows written here carry no kind value, so kind stays NULL and getQuery(int) never
    	// returns them, because NULL never equals the bound argument.
    	db.delete("DWCurrentDay", null, null);
    	
    	for(DWCurrentDayData data:dataList){
    		ContentValues values = new ContentValues();
    		values.put("time", data.getTime());
    		values.put("isdrink", data.getIsDrink());
    		// Each row is inserted by itself, outside a transaction, so if a later insert fails
    		// the earlier rows stay in the table.
    		db.insert("DWCurrentDay", null, values);
    	}
    	db.close();
    }
    
    /*
     * 本地SQL表格插入新数据，插入之前，先将对应类型的表格数据清空
     */
    public void insert(List<DWCurrentDayData> dataList,int kind){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getWritableDatabase();
    	
    	String[] selectionArg = new String[]{String.valueOf(kind)};
    	// Only rows of the given kind are removed: insert(list, 2) clears the kind 2 rows, keeps
    	// all others, then stores each item tagged with 2.
    	db.delete("DWCurrentDay", "kind=?",selectionArg);
    	
    	for(DWCurrentDayData data:dataList){
    		ContentValues values = new ContentValues();
    		values.put("time", data.getTime());
    		values.put("isdrink", data.getIsDrink());
    		values.put("kind", kind);
    		db.insert("DWCurrentDay", null, values);
    	}
    	db.close();
    }
    
    /*
     * 本地SQL表格无选择条件下查询
     */
    public Cursor getQuery(){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getReadableDatabase();
    	String[] colums = {"time","isdrink"};
    	Cursor cursor   = db.query("DWCurrentDay", colums, null, null, null, null, null); 
		// The database is left open here because the returned cursor still reads from it, and the
		// caller must close the cursor.
		return cursor;
    }
    
    /*
     * 本地SQL表格查询，条件为kind
     * @kind 类别
     */
    public Cursor getQuery(int kind){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getReadableDatabase();
    	String[] colums = {"time","isdrink"};
    	String[] selectionArg = new String[]{String.valueOf(kind)};
    	Cursor cursor   = db.query("DWCurrentDay", colums, "kind=?", selectionArg, null, null, null); 
		return cursor;
    }
    
    public void delete(){
    	SQLiteDatabase db = mDrinkingDBOpenHelper.getWritableDatabase();
    	db.delete("DWCurrentDay", null,null);
    	db.close();
    }
}
