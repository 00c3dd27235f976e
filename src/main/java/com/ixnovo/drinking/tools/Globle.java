package com.ixnovo.drinking.tools;

//用来保存一些全局变量的值
public class Globle {
	/**
	 * All three stay 0 until something assigns them; check before dividing.
	 */
	public static int full_width = 0;//记录手机的宽像素
	public static int full_height = 0;//记录 手机的高像素
	public static float density = 0;//记录 像素密度

}
