package com.ixnovo.drinking;

import static com.ixnovo.drinking.Driver.idle;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void menuIconRowsAndBackKey() {
		MainActivity main = Driver.start();
		View menu = main.findViewById(R.id.menu_frame);
		View icon = main.findViewById(R.id.title_menu);
		icon.performClick();
		idle(500);
		assertTrue(menu.isShown());
		icon.performClick();
		idle(500);
		assertFalse(menu.isShown());

		String[] titles = { null, "饮水知识", "工间操知识" };
		Class<?>[] screens = { ContentFrament.class, DrinkInformationFragment.class,
				WorkInformationFragment.class, RecordFragment.class, SettingFragment.class };
		for (int row = 4; row >= 0; row--) {
			Driver.open(main, row);
			assertFalse(menu.isShown());
			assertEquals(screens[row], main.getSupportFragmentManager()
					.findFragmentById(R.id.content_frame).getClass());
			if (row == 1 || row == 2) {
				TextView title = (TextView) main.findViewById(R.id.content_frame).findViewById(R.id.title_text);
				assertEquals(titles[row], title.getText().toString());
			}
		}

		main.findViewById(R.id.content_frame).findViewById(R.id.title_menu).performClick();
		idle(500);
		assertTrue(menu.isShown());
		back(main);
		assertFalse(menu.isShown());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void swipeOnTheContentOpensAndClosesTheMenu() {
		MainActivity main = Driver.start();
		View menu = main.findViewById(R.id.menu_frame);
		swipe(main, 20, 250);
		assertTrue(menu.isShown());
		swipe(main, 250, 20);
		assertFalse(menu.isShown());
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(500);
	}

	private static void swipe(MainActivity main, float fromX, float toX) {
		View root = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { fromX, (fromX + toX) / 2, toX };
		for (int i = 0; i < 3; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], 200, 0));
		}
		idle(500);
	}
}
