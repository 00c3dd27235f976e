/*
 * Lets the user enter up to eight drinking reminder times and three work reminder times, and
 * switch each group on or off with a toggle. When the activity is created, each toggle is set from
 * whether its alarm service is running, saved times are read back from DBDWCurrentDayOperate (code
 * 1 for drinking, 2 for work), and the time views are either opened to a time-picker dialog or
 * locked behind a toast. Turning a toggle on locks its views, saves the shown times and starts the
 * service. Turning it off unlocks the views and stops the service. Slots whose text is still
 * "设置时间" count as unset.
 */
package com.ixnovo.drinking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixnovo.drinking.data.DWCurrentDayData;
import com.ixnovo.drinking.database.DBDWCurrentDayOperate;
import com.ixnovo.drinking.tools.ServiceControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingFragment extends Fragment implements OnClickListener{
	private ImageView ivMenu;   //菜单显示图片
	private ToggleButton tbDrink;
	private ToggleButton tbWork;
    private TextView tvDrinkFirst;
    private TextView tvDrinkSecond;
    private TextView tvDrinkThird;
    private TextView tvDrinkForth;
    private TextView tvDrinkFifth;
    private TextView tvDrinkSixth;
    private TextView tvDrinkSeventh;
    private TextView tvDrinkEighth;
    private TextView tvWorkFirst;
    private TextView tvWorkSecond;
    private TextView tvWorkThird;
    
    /**
     * ServiceControl checks whether a service is running by this name string, so it must stay in
     * step with the DrinkAlarmService and WorkAlarmService classes used in the start and stop
     * intents.
     */
    private final String DRINK_SERVICE_NAME ="com.ixnovo.drinking.DrinkAlarmService";
    private final String WORK_SERVICE_NAME ="com.ixnovo.drinking.WorkAlarmService";
    
    /**
     * Read once in onActivityCreated and not updated when the toggles change afterwards.
     */
    private Boolean drinkStatus;
    private Boolean workStatus;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are only looked up here, and onActivityCreated depends on every one of these
		// fields being assigned.
		View contentView = inflater.inflate(R.layout.setting, null);	
		ivMenu = (ImageView)contentView.findViewById(R.id.title_menu);
        tbDrink = (ToggleButton)contentView.findViewById(R.id.setting_drink_tbtn);
		tbWork = (ToggleButton)contentView.findViewById(R.id.setting_work_tbtn);
		tvDrinkFirst = (TextView)contentView.findViewById(R.id.setting_drink_time_first);
	    tvDrinkSecond = (TextView)contentView.findViewById(R.id.setting_drink_time_second);
	    tvDrinkThird = (TextView)contentView.findViewById(R.id.setting_drink_time_third);
	    tvDrinkForth = (TextView)contentView.findViewById(R.id.setting_drink_time_forth);
	    tvDrinkFifth = (TextView)contentView.findViewById(R.id.setting_drink_time_fifth);
	    tvDrinkSixth = (TextView)contentView.findViewById(R.id.setting_drink_time_sixth);
	    tvDrinkSeventh = (TextView)contentView.findViewById(R.id.setting_drink_time_seveth);
	    tvDrinkEighth = (TextView)contentView.findViewById(R.id.setting_drink_time_eighth);
	    tvWorkFirst = (TextView)contentView.findViewById(R.id.setting_work_time_first);
	    tvWorkSecond = (TextView)contentView.findViewById(R.id.setting_work_time_second);
	    tvWorkThird = (TextView)contentView.findViewById(R.id.setting_work_time_third);
			
		return contentView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The toggles are set before their change listeners are attached, so these setChecked
		// calls never save times or start or stop a service.
		drinkStatus = isDrinkServiceOn();
		workStatus = isWorkServiceOn();
		if (drinkStatus){
			tbDrink.setChecked(true);
		}else {
			tbDrink.setChecked(false);
		}
		if (workStatus){
			tbWork.setChecked(true);
		}else {
			tbWork.setChecked(false);
		}
		
		
		
		// A reminder that is already on gets locked views, and one that is off gets the picker,
		// the same as after a toggle change.
		if (tbDrink.isChecked()){
			setClickListenerDrinkOn();
		}else {
			setClickListenerDrinkOff();
		}
		if (tbWork.isChecked()){
			setClickListenerWorkOn();
		}else {
			setClickListenerWorkOff();
		}
		// Saved times replace the layout text slot by slot from the first slot; slots without a
		// matching row keep their text.
		setDrinkTime();
		setWorkTime();

		
		// The cast assumes the hosting activity is MainActivity.
		ivMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).ShowMenu();
			}
		});
		
		tbDrink.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The views are locked and the times written before the service is started.
				if (isChecked){
					setClickListenerDrinkOn();
					insertDrinkAlarmTime();
					startDrinkingService();			
				}else {
					setClickListenerDrinkOff();
					// Turning drinking off also rewrites its saved times, while turning work off
					// (below) leaves its saved times untouched.
					insertDrinkAlarmTime();
					stopDrinkingService();
				}
			}
		});
		
		tbWork.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					setClickListenerWorkOn();
					insertWorkAlarmTime();
					startWorkService();
				}else {
					setClickListenerWorkOff();
					stopWorkService();
				}
			}
		});
		
		

	}

	/**
	 * Only receives taps while a group is unlocked, because setClickListenerDrinkOff and
	 * setClickListenerWorkOff register this fragment; each case opens the picker bound to the
	 * tapped view.
	 */
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.setting_drink_time_first:
			showTimeDialog(tvDrinkFirst);
			break;
		case R.id.setting_drink_time_second:
			showTimeDialog(tvDrinkSecond);
			break;
		case R.id.setting_drink_time_third:
			showTimeDialog(tvDrinkThird);
			break;
		case R.id.setting_drink_time_forth:
			showTimeDialog(tvDrinkForth);
			break;
		case R.id.setting_drink_time_fifth:
			showTimeDialog(tvDrinkFifth);
			break;
		case R.id.setting_drink_time_sixth:
			showTimeDialog(tvDrinkSixth);
			break;
		case R.id.setting_drink_time_seveth:
			showTimeDialog(tvDrinkSeventh);
			break;
		case R.id.setting_drink_time_eighth:
			showTimeDialog(tvDrinkEighth);
			break;
		case R.id.setting_work_time_first:
			showTimeDialog(tvWorkFirst);
			break;
		case R.id.setting_work_time_second:
			showTimeDialog(tvWorkSecond);
			break;
		case R.id.setting_work_time_third:
			showTimeDialog(tvWorkThird);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Shows a 24-hour picker that starts at the current hour. Confirming writes a zero-padded
	 * "HH:mm:00" string into tv, for example 7 and 5 become "07:05:00", and 14 and 30 become
	 * "14:30:00". Cancel leaves the text unchanged, and nothing is saved until the toggle is
	 * switched on.
	 */
	private void showTimeDialog(final TextView tv){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.timepicker, null);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.dpTime);
	    timePicker.setIs24HourView(true); 
	    timePicker.setCurrentHour(new Date().getHours());
		AlertDialog.Builder timeDialog = new AlertDialog.Builder(getActivity());
		timeDialog.setTitle("请选择时间");
		timeDialog.setView(view);
		timeDialog.setNegativeButton("取消", null);
		timeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				String hour = timePicker.getCurrentHour().toString();
				String min = timePicker.getCurrentMinute().toString();
				if (timePicker.getCurrentHour() < 10){
					hour = "0"+hour;
				}
				if (timePicker.getCurrentMinute() < 10){
					min = "0"+min;
				}
				tv.setText(hour+":"+min+":00");
			}
		});
		timeDialog.show();
	}
	/**
	 * Replaces each drink view's handler with one that only shows a toast, so the times cannot
	 * change while the reminder is on.
	 */
	private void setClickListenerDrinkOn(){
		tvDrinkFirst.setOnClickListener(new NoClickListener());
		tvDrinkSecond.setOnClickListener(new NoClickListener());
	    tvDrinkThird.setOnClickListener(new NoClickListener());
	    tvDrinkForth.setOnClickListener(new NoClickListener());
	    tvDrinkFifth.setOnClickListener(new NoClickListener());
	    tvDrinkSixth.setOnClickListener(new NoClickListener());
	    tvDrinkSeventh.setOnClickListener(new NoClickListener());
	    tvDrinkEighth.setOnClickListener(new NoClickListener()); 
	}
	
	private void setClickListenerWorkOn(){
		tvWorkFirst.setOnClickListener(new NoClickListener());
	    tvWorkSecond.setOnClickListener(new NoClickListener());
	    tvWorkThird.setOnClickListener(new NoClickListener());
	}
	
	/**
	 * Routes the taps back to onClick above, which opens showTimeDialog.
	 */
	private void setClickListenerDrinkOff(){
		tvDrinkFirst.setOnClickListener(this);
		tvDrinkSecond.setOnClickListener(this);
	    tvDrinkThird.setOnClickListener(this);
	    tvDrinkForth.setOnClickListener(this);
	    tvDrinkFifth.setOnClickListener(this);
	    tvDrinkSixth.setOnClickListener(this);
	    tvDrinkSeventh.setOnClickListener(this);
	    tvDrinkEighth.setOnClickListener(this); 
	}
	
	private void setClickListenerWorkOff(){
		tvWorkFirst.setOnClickListener(this);
	    tvWorkSecond.setOnClickListener(this);
	    tvWorkThird.setOnClickListener(this);
	}
	/**
	 * Uses the enclosing fragment's getActivity for the toast context; the message tells the user
	 * to turn the reminder off before setting times.
	 */
	class NoClickListener implements OnClickListener{

		public void onClick(View v) {
		    Toast.makeText(getActivity(), "请关闭提醒后设置", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Collects the texts of the slots that are not placeholders, in slot order, skipping gaps. For
	 * example, if only slots 1 and 3 are set, the list holds two times and slot 3's time is
	 * second. Each time is wrapped with 0 and passed to insert under code 1, even when the list is
	 * empty.
	 */
	private void insertDrinkAlarmTime(){
		List<DWCurrentDayData> currentTimeList = new ArrayList<DWCurrentDayData>();
		List<String> timeStringList = new ArrayList<String>();
		if (!tvDrinkFirst.getText().toString().equals("设置时间")){
			timeStringList.add(tvDrinkFirst.getText().toString());
		}
		if (!tvDrinkSecond.getText().toString().equals("设置时间")){
			timeStringList.add(tvDrinkSecond.getText().toString());
		}
		if (!tvDrinkThird.getText().toString().equals("设置时间")){
			timeStringList.add(tvDrinkThird.getText().toString());
		}
		if (!tvDrinkForth.getText().toString().equals("设置时间")){
			timeStringList.add(tvDrinkForth.getText().toString());
		}
		if (!tvDrinkFifth.getText().toString().equals("设置时间")){
			timeStringList.add(tvDrinkFifth.getText().toString());
		}
		if (!tvDrinkSixth.getText().toString().equals("设置时间")){
			timeStringList.add(tvDrinkSixth.getText().toString());
		}
		if (!tvDrinkSeventh.getText().toString().equals("设置时间")){
			timeStringList.add(tvDrinkSeventh.getText().toString());
		}
		if (!tvDrinkEighth.getText().toString().equals("设置时间")){
			timeStringList.add(tvDrinkEighth.getText().toString());
		}
		
		for (int i = 0; i < timeStringList.size(); ++i){
			DWCurrentDayData data  = new DWCurrentDayData(timeStringList.get(i), 0);
			currentTimeList.add(data);
		}
		
		DBDWCurrentDayOperate db = new DBDWCurrentDayOperate(getActivity());
		db.insert(currentTimeList, 1);
		
	}
	
	/**
	 * Works the same way as insertDrinkAlarmTime for the three work slots, stored under code 2.
	 */
	private void insertWorkAlarmTime(){
		List<DWCurrentDayData> currentTimeList = new ArrayList<DWCurrentDayData>();
		List<String> timeStringList = new ArrayList<String>();
		if (!tvWorkFirst.getText().toString().equals("设置时间")){
			timeStringList.add(tvWorkFirst.getText().toString());
		}
		if (!tvWorkSecond.getText().toString().equals("设置时间")){
			timeStringList.add(tvWorkSecond.getText().toString());
		}
		if (!tvWorkThird.getText().toString().equals("设置时间")){
			timeStringList.add(tvWorkThird.getText().toString());
		}
		
		for (int i = 0; i < timeStringList.size(); ++i){
			DWCurrentDayData data  = new DWCurrentDayData(timeStringList.get(i), 0);
			currentTimeList.add(data);
		}
		
		DBDWCurrentDayOperate db = new DBDWCurrentDayOperate(getActivity());
		db.insert(currentTimeList, 2);
		
	}
	
	/**
	 * The explicit class intent targets DrinkAlarmService directly; stopping uses the same target.
	 */
	private void startDrinkingService(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), DrinkAlarmService.class);
		getActivity().startService(intent);
	}
	private void stopDrinkingService(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), DrinkAlarmService.class);
		getActivity().stopService(intent);
	}
	private Boolean isDrinkServiceOn(){
		return ServiceControl.getInstance().isServiceRunning(getActivity(), DRINK_SERVICE_NAME);
	}
	
	private void startWorkService(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), WorkAlarmService.class);
		getActivity().startService(intent);
	}
	private void stopWorkService(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), WorkAlarmService.class);
		getActivity().stopService(intent);
	}
	private Boolean isWorkServiceOn(){
		return ServiceControl.getInstance().isServiceRunning(getActivity(), WORK_SERVICE_NAME);
	}
	
	/**
	 * Reads the "time" column of every code 1 row and closes the cursor before touching the views.
	 * The first eight rows fill the slots in row order, and any further rows are ignored.
	 */
	private void setDrinkTime(){
		DBDWCurrentDayOperate operate = new DBDWCurrentDayOperate(getActivity());
		Cursor curDrink = operate.getQuery(1);
		List<String> listDrink = new ArrayList<String>();
		
		while(curDrink.moveToNext()){
			listDrink.add(curDrink.getString(curDrink.getColumnIndex("time")));
		}
		curDrink.close();
		if (listDrink.size() > 0 ){
			tvDrinkFirst.setText(listDrink.get(0));
		}
		if (listDrink.size() > 1 ){
			tvDrinkSecond.setText(listDrink.get(1));
		}
		if (listDrink.size() > 2 ){
			tvDrinkThird.setText(listDrink.get(2));
		}if (listDrink.size() > 3 ){
			tvDrinkForth.setText(listDrink.get(3));
		}if (listDrink.size() > 4 ){
			tvDrinkFifth.setText(listDrink.get(4));
		}if (listDrink.size() > 5 ){
			tvDrinkSixth.setText(listDrink.get(5));
		}if (listDrink.size() > 6 ){
			tvDrinkSeventh.setText(listDrink.get(6));
		}if (listDrink.size() > 7 ){
			tvDrinkEighth.setText(listDrink.get(7));
		}

	}
	/**
	 * Does the same for code 2 rows and the three work slots, after printing the row count to
	 * standard output.
	 */
	private void setWorkTime(){
		DBDWCurrentDayOperate operate = new DBDWCurrentDayOperate(getActivity());
		Cursor curWork = operate.getQuery(2);
		List<String> listWork = new ArrayList<String>();
		System.out.println(curWork.getCount());
		while(curWork.moveToNext()){
			listWork.add(curWork.getString(curWork.getColumnIndex("time")));
		}
		curWork.close();
		if (listWork.size() > 0 ){
			tvWorkFirst.setText(listWork.get(0));
		}
		if (listWork.size() > 1 ){
			tvWorkSecond.setText(listWork.get(1));
		}
		if (listWork.size() > 2 ){
			tvWorkThird.setText(listWork.get(2));
		}
		
		
	}
	
	

}
