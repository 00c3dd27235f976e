/*
 * Main screen: stores the screen size and density in Globle, then builds a sliding menu. The
 * content frame starts with ContentFrament, and the menu frame holds LeftListFragment. Other
 * fragments swap content through ChangeContent, and the Back key closes an open menu before
 * leaving.
 */
package com.ixnovo.drinking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ixnovo.drinking.tools.Globle;

public class MainActivity extends MyActivity {

	private SlidingMenu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 求Android Device 之 IMEI
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// IMEI手机唯一标识符
		telephonyManager.getDeviceId();

		// 获取屏幕宽高比例等
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// initSlidingMenu reads full_width to size the menu, so this must run before it.
		Globle.full_width = dm.widthPixels;
		Globle.full_height = dm.heightPixels;
		// Density is stored only while still zero, so it is read once per process.
		if (Globle.density == 0) {
			Globle.density = getResources().getDisplayMetrics().density;
		}

		initSlidingMenu();
		LoadData();
	}

	private void initSlidingMenu() {
		// The first content shown is the countdown screen.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new ContentFrament()).commit();

		menu = new SlidingMenu(this);
		// 设置触摸屏幕的模式,这里设置为全屏
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// 设置滑动阴影的宽度
		menu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置滑动菜单阴影的图像资源
		menu.setShadowDrawable(R.drawable.shadow);
		// SlidingMenu划出时主页面显示的剩余宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// 设置SlidingMenu菜单的宽度
		if (Globle.full_width <= 480) {
			// Screens 480 px wide or narrower get a 300 px menu, and wider ones get 600 px.
			menu.setBehindWidth(300);
		} else {
			menu.setBehindWidth(600);
		}
		// 设置淡入淡出的比例
		menu.setFadeDegree(0.35f);
		// 使SlidingMenu附加在Activity上
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// 设置SlidingMenu菜单的布局文件
		menu.setMenu(R.layout.menu_frame);
		// 将菜单的Fragment添加到container里去
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftListFragment()).commit();
	}

	@Override
	public void onBackPressed() {
		// With the menu open, Back only closes it. Otherwise it goes to the default handling.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	public void ShowMenu() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			menu.showMenu();
		}
	}

	public void ChangeContent(Fragment fragment) {
		// The menu is closed before the content fragment is replaced.
		menu.showContent();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public void setContentView() {
		// MyActivity.onCreate calls this before initSlidingMenu runs, so content_frame exists when
		// fragments are added.
		setContentView(R.layout.content_frame);
	}

	private void LoadData() {
		// The empty type goes to PageAsyncTask, and the result comes back through
		// AsyncTaskComplete, which does nothing here.
		BeginAsyncTask("");
	}

	@Override
	public void AsyncTaskComplete(String result) {

	}

}
