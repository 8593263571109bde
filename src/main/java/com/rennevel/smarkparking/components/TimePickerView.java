/*
 * Builds an AlertDialog holding a DatePicker above a 24-hour TimePicker, both preset to the
 * current moment, and shows it immediately from the constructor. Only the confirm button calls the
 * listener, passing the pickers' values formatted by getDateTime; cancel reports nothing.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期时间选择框：创建后即显示，确定后以 "yyyy-MM-dd HH:mm" 回调
 */
public class TimePickerView {

    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * @param isStart 选择开始时间
     * @param isEnd   选择结束时间
     */
    public TimePickerView(Context context, boolean isStart, boolean isEnd, final OnDateTimeListener listener) {
        Calendar calendar = Calendar.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);

        // isStart wins when both flags are true; with neither set, a generic title is used.
        String title = isStart ? "开始时间" : (isEnd ? "结束时间" : "时间选择");
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateTimePicked(getDateTime());
                        }
                    }
                })
                .show();
    }

    private String getDateTime() {
        // DatePicker months are 0-based, hence the +1. For example, month index 2, day 5, hour 9
        // and minute 7 become "03-05 09:07" after the year.
        return datePicker.getYear() + "-" + pad(datePicker.getMonth() + 1) + "-" + pad(datePicker.getDayOfMonth())
                + " " + pad(timePicker.getCurrentHour()) + ":" + pad(timePicker.getCurrentMinute());
    }

    private static String pad(int value) {
        // Pads single digits to two characters; values of 10 or more are returned unchanged.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public interface OnDateTimeListener {
        void onDateTimePicked(String time);
    }
}
