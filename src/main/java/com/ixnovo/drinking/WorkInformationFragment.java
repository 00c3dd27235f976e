/*
 * Shows the static break-exercise knowledge page and wires its title bar: the title text is set
 * once the activity exists, and the menu icon asks the hosting MainActivity to show its menu.
 */
package com.ixnovo.drinking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @说明 工间操知识。介绍工间操标准动作。
 */
public class WorkInformationFragment extends Fragment{
	
	ImageView ivMenu;
	TextView tvTitle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		View contentView = inflater.inflate(R.layout.work_information, null);
		
		ivMenu = (ImageView)contentView.findViewById(R.id.title_menu);
		tvTitle = (TextView)contentView.findViewById(R.id.title_text);
		
		return contentView;
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvTitle.setText("工间操知识");
        // The host must be MainActivity, because any other activity makes the click fail on the
        // cast.
        ivMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).ShowMenu();
			}
		});
    }

}
