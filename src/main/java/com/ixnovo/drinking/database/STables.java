/*
 * Creates the DWCurrentDay and DWRecord tables on a given database, and IF NOT EXISTS makes
 * repeated runs leave existing tables untouched.
 */
package com.ixnovo.drinking.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * @说明 SQL表生成类。
 */
public class STables {
	
	private SQLiteDatabase db = null;
	

	public STables(SQLiteDatabase db){
		this.db = db;
	}

	
	/**
	 * 生成喝水与工间操数据库表。
	 */
	public void CreateNumberTables() {
		
		String sql = "CREATE TABLE  IF NOT EXISTS DWCurrentDay ("+
				"id INTEGER PRIMARY KEY,"+
				"time TEXT,"+
				"isdrink INTEGER,"+
				"kind INTEGER);";
		
		db.execSQL(sql);
		
		// id INTEGER PRIMARY KEY aliases the SQLite rowid, so inserts that omit id get one
		// assigned.
		sql = "CREATE TABLE  IF NOT EXISTS DWRecord ("+
				"id INTEGER PRIMARY KEY,"+
				"date TEXT ,"+
				"num INTEGER,"+
				"kind INTEGER);";
		db.execSQL(sql);
	}

}
