/*
 * Holds one configured reminder time and its isDrink flag, and the one-argument constructor leaves
 * isDrink at 0.
 */
package com.ixnovo.drinking.data;

/**
 * @说明 喝水，工间操今日设置与查询显示数据类。
 */
public class DWCurrentDayData {

	private String time;
	private int isDrink;
	
	public DWCurrentDayData(String time, int isDrink){
		this.time = time;
		this.isDrink = isDrink;
	}
	
	public DWCurrentDayData(String time){
		this.time = time;
	}
	
	public String getTime(){
		return time;
	}
	public int getIsDrink(){
		return isDrink;
	}
}
