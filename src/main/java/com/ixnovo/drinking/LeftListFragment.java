/*
 * Builds the side menu from two parallel arrays, titles and icons, indexed by row position, and on
 * a tap creates a fresh fragment for that row and passes it to the hosting activity's
 * ChangeContent. The adapter keeps ArrayAdapter's own title binding and only adds the icon for
 * each position. The host must be a MainActivity, because onListItemClick casts getActivity() to
 * it.
 */
package com.ixnovo.drinking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 侧滑菜单：每一行打开一个界面。
 */
public class LeftListFragment extends ListFragment {

	/**
	 * Row position i here, icons[i] and case i in onListItemClick describe the same screen, so
	 * adding or moving a row means changing all three together.
	 */
	private final String[] titles = { "首页", "饮水知识", "工间操知识", "记录", "设置" };
	/**
	 * Must have at least as many entries as titles, or getView throws
	 * ArrayIndexOutOfBoundsException for the rows past its end.
	 */
	private final int[] icons = { R.drawable.menu_home,
			R.drawable.menu_drink_information, R.drawable.menu_work_information,
			R.drawable.menu_record, R.drawable.menu_setting };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ListFragment looks for a ListView with the id android.R.id.list in this layout, and
		// MenuTest finds the menu through that id too.
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here rather than in onCreateView because the adapter needs the activity as its
		// context.
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row, R.id.row_title, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView recycles convertView and writes titles[position] into
				// R.id.row_title; the icon is set on every call because a recycled row still shows
				// its previous row's icon.
				View row = super.getView(position, convertView, parent);
				((ImageView) row.findViewById(R.id.row_icon)).setImageResource(icons[position]);
				return row;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Fragment fragment;
		// Row 0 (首页) has no case of its own and reaches ContentFrament through default, as does
		// any position past 4.
		switch (position) {
		case 1:
			fragment = new DrinkInformationFragment();
			break;
		case 2:
			fragment = new WorkInformationFragment();
			break;
		case 3:
			fragment = new RecordFragment();
			break;
		case 4:
			fragment = new SettingFragment();
			break;
		default:
			fragment = new ContentFrament();
			break;
		}
		((MainActivity) getActivity()).ChangeContent(fragment);
	}
}
