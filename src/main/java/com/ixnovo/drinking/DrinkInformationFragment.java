/*
 * Shows the drinking-knowledge page. It inflates its layout, sets the title text and makes the
 * menu icon toggle MainActivity's sliding menu.
 */
package com.ixnovo.drinking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class DrinkInformationFragment extends Fragment {

	ImageView ivMenu;
	TextView tvTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.drink_information, null);
		ivMenu = (ImageView) contentView.findViewById(R.id.title_menu);
		tvTitle = (TextView) contentView.findViewById(R.id.title_text);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title view comes from a shared title layout, so the text is set here rather than in
		// the layout.
		tvTitle.setText("饮水知识");
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).ShowMenu();
			}
		});
	}
}
