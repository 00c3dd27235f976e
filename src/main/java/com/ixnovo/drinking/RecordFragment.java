/*
 * Inflates the record layout, keeps its menu icon and container, then once the activity exists
 * makes the icon open the host's menu and adds a RecordView.
 */
package com.ixnovo.drinking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RecordFragment extends Fragment {
	ImageView ivMenu;
	LinearLayout layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.record, null);
		ivMenu = (ImageView)view.findViewById(R.id.title_menu);
		layout = (LinearLayout)view.findViewById(R.id.record_linearlayout);
		return view;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs the host activity to be a MainActivity.
        ivMenu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).ShowMenu();
			}
        });
        // Runs only after onCreateView has set layout.
        layout.addView(new RecordView(getActivity()));
    }
}
