/*
 * Immutable holder for one record row: a date text, a count and a kind number, matching the
 * DWRecord columns.
 */
package com.ixnovo.drinking.data;

/**
 * 喝水，工间操记录显示数据类
 */
public class DWRecordData {
		
	String date;
	int num;
	int kind;
		
	public DWRecordData(String date, int num, int kind){
		this.date = date;
		this.num = num;
		this.kind = kind;
	}
	
	public String getDate(){
		return date;
	}
	public int getNum(){
		return num;
	}
	public int getKind(){
		return kind;
	}
}
