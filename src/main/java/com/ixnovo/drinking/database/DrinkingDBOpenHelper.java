/*
 * Provides one shared SQLiteOpenHelper for the drinking database at version 1 and creates the
 * tables through STables when the database file is first made.
 */
package com.ixnovo.drinking.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @说明 SQL数据库创建类。
 */
public class DrinkingDBOpenHelper extends SQLiteOpenHelper{
	
	private static String DB_NAME = "drinking";
    private static int DB_VERSION = 1;
	
    
    private static DrinkingDBOpenHelper mDrinkingDBOpenHelper = null; 
    private DrinkingDBOpenHelper(Context context) 
    {  
        super(context, DB_NAME,null, DB_VERSION);
    }  
    
    /**
     * 使用单例创建数据库 
     * @param context
     * @return
     */
    public static synchronized DrinkingDBOpenHelper getInstance(Context context) 
    {  
        // Being synchronized keeps concurrent first calls from building two helpers. The context
        // given to later calls is ignored once the instance exists.
        if (mDrinkingDBOpenHelper == null)
        {
            mDrinkingDBOpenHelper = new DrinkingDBOpenHelper(context);   
        }  
        return mDrinkingDBOpenHelper;  
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		STables tables = new STables(db);
		tables.CreateNumberTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
