/*
 * Drives the side menu the way a user does. The title icon opens and closes the menu, and each of
 * the five rows puts its own fragment into content_frame and closes the menu again. The back key
 * first closes an open menu, and only a second press finishes MainActivity.
 */
package com.ixnovo.drinking;

import static com.ixnovo.drinking.Driver.idle;
import static org.junit.Assert.*;

import android.view.KeyEvent;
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
		// Each tap is followed by half a second of looper time so the menu's slide has finished
		// before isShown is checked.
		icon.performClick();
		idle(500);
		assertTrue(menu.isShown());
		icon.performClick();
		idle(500);
		assertFalse(menu.isShown());

		// Only rows 1 and 2 have their titles checked; the null at index 0 is never read.
		String[] titles = { null, "饮水知识", "工间操知识" };
		// Indexed by row, in the same order as the switch in LeftListFragment.onListItemClick.
		Class<?>[] screens = { ContentFrament.class, DrinkInformationFragment.class,
				WorkInformationFragment.class, RecordFragment.class, SettingFragment.class };
		// Walks from the settings row down to home, so the back-key checks below start from the
		// home screen.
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

		// The icon is looked up inside content_frame because each screen brings its own title bar
		// with its own title_menu.
		main.findViewById(R.id.content_frame).findViewById(R.id.title_menu).performClick();
		idle(500);
		assertTrue(menu.isShown());
		// With the menu open, the first back press only closes it and leaves the activity running.
		back(main);
		assertFalse(menu.isShown());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(MainActivity main) {
		// Sends both the down and the up event, as a real key press does.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(500);
	}
}
