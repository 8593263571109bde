/*
 * Screen that lets the user pick a start and an end time with one DatePicker and one TimePicker.
 * With the "date" extra it picks dates only, as yyyy-MM-dd. The start flag decides which of the
 * two labels each picker change rewrites. Done returns "earlier 至 later" under result code 1001,
 * and the title-bar back button returns an empty string.
 */
package com.rennevel.smarkparking.components;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.BaseActivity;
import com.rennevel.smarkparking.tools.TimeUtils;

import java.util.Date;

public class TimeSelectionPopuWindow extends BaseActivity{
	DatePicker date;
	TimePicker time;
	TextView tvStartime,tvEndtime;
	/**
	 * Starts true, so picker changes update the start label until the end row is tapped.
	 */
	private boolean start=true;
	boolean isDate;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popuwindow_timeselection);
		// When the extra is missing it defaults to false, which means date-and-time mode.
		isDate = getIntent().getBooleanExtra("date",false);
		LEBOTittleBar bar = (LEBOTittleBar) findViewById(R.id.LEBOTittle);
		bar.setTittle("时间选择");
		bar.setLeftBtnImgResource(R.mipmap.back);
		bar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Cancel returns the same result code with an empty "time", so the caller must
				// check for the empty string.
				intent.putExtra("time","");
				setResult(1001,intent);
				finish();
			}
		});
		bar.setRightText("完成");
		bar.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// If TimeUtils.compare_date returns true for (start, end), the end text goes
				// first. Otherwise the start text goes first.
				intent.putExtra("time",TimeUtils.compare_date(tvStartime.getText().toString(),tvEndtime.getText().toString())?(tvEndtime.getText().toString()+" 至 "+tvStartime.getText().toString()):(tvStartime.getText().toString()+" 至 "+tvEndtime.getText().toString()));
				setResult(1001,intent);
				finish();
			}
		});
		date = (DatePicker) findViewById(R.id.data);
		time = (TimePicker) findViewById(R.id.tiem);
		if(isDate){
			time.setVisibility(View.GONE);
		}
		tvStartime = (TextView) findViewById(R.id.tvStartime);
		tvEndtime = (TextView) findViewById(R.id.tvEndtime);
		final View vStartime = findViewById(R.id.vStartime);
		final View vEndtime = findViewById(R.id.vEndtime);
		LinearLayout startime = (LinearLayout) findViewById(R.id.llStartime);
		LinearLayout endtime = (LinearLayout) findViewById(R.id.llEndtime);
		if(isDate){
			tvStartime.setText(getDate());
			tvEndtime.setText(getDate());
			// In date-only mode no day after today can be picked.
			date.setMaxDate(new Date().getTime());
		}else{
			tvStartime.setText(getDateTime());
			tvEndtime.setText(getDateTime());
		}
		// The picker is seeded with the current hour and minute even when it is hidden.
		time.setCurrentHour(new Date().getHours());
		time.setCurrentMinute(new Date().getMinutes());
		startime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends later picker changes to the start label and highlights the start row.
				start=true;
				tvStartime.setTextColor(getResources().getColor(R.color.barColor));
				tvEndtime.setTextColor(getResources().getColor(R.color.text_gray));
				vEndtime.setBackgroundResource(R.color.text_gray);
				vStartime.setBackgroundResource(R.color.barColor);
			}
		});
		endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start=false;
				tvEndtime.setTextColor(getResources().getColor(R.color.barColor));
				tvStartime.setTextColor(getResources().getColor(R.color.text_gray));
				vStartime.setBackgroundResource(R.color.text_gray);
				vEndtime.setBackgroundResource(R.color.barColor);
			}
		});
		// TimeSplit elements 0, 1 and 2 become year, month and day. The month has 1 subtracted
		// because DatePicker months are zero-based.
		date.init(Integer.valueOf(TimeUtils.TimeSplit()[0]),Integer.valueOf(TimeUtils.TimeSplit()[1]) - 1,Integer.valueOf(TimeUtils.TimeSplit()[2]), new DatePicker.OnDateChangedListener() {
			@Override

			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The listener ignores its arguments and reads both pickers again through getDate
				// or getDateTime.
				if(isDate){
					if(start){
						tvStartime.setText(getDate());
					}else {
						tvEndtime.setText(getDate());
					}
				}else{
					if(start){
						tvStartime.setText(getDateTime());
					}else {
						tvEndtime.setText(getDateTime());
					}
				}

			}
		});
		time.setIs24HourView(true);
		time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if(start){
					tvStartime.setText(getDateTime());
				}else {
					tvEndtime.setText(getDateTime());
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the hardware back key is ignored; leaving goes through the title bar
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}
	public String getDate(){
		// Pads the month and day to two digits. For example, getMonth 2 and day 5 give "03" and
		// "05".
		return date.getYear() + "-"+(date.getMonth() + 1< 10 ?("0"+(date.getMonth() + 1)):(date.getMonth() + 1))+"-"+(date.getDayOfMonth()<10?("0"+date.getDayOfMonth()):(date.getDayOfMonth()));
	}
	public String getDateTime(){
		// Adds 24-hour HH:mm after the date. For example, hour 9 and minute 7 give "09:07".
		return date.getYear() + "-"+ (date.getMonth() + 1< 10 ?("0"+(date.getMonth() + 1)):(date.getMonth() + 1))  +"-"+(date.getDayOfMonth()<10?("0"+date.getDayOfMonth()):(date.getDayOfMonth()))+" "
				+(time.getCurrentHour()<10?("0"+time.getCurrentHour()):(time.getCurrentHour()))+":"+ (time.getCurrentMinute()<10?("0"+time.getCurrentMinute()):(time.getCurrentMinute()));
	}
	@Override
	public void handleMessege(Message msg) {
	}
	@Override
	public EditText[] getHideInputEditTexts() {
		// This screen returns no EditText array, only null.
		return null;
	}
}
