/*
 * Lets the user publish a shared parking slot whose id comes from the "id" intent extra. The start
 * field defaults to now and the end field to 23:59 of the same day, and either can be replaced
 * through a TimePickerView whose picks are validated first. The submit button sends the
 * description and both displayed times through ParkingShareManager. On success it posts an
 * EventIssue on the default EventBus and closes; otherwise it shows the server's message.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.TimePickerView;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.ypy.eventbus.EventBus;

/**
 * 发布车位
 */
public class ParkingLockIssueActivity extends BaseActivity {
    private LEBOTittleBar bar;
    private EditText edDescribe;
    private TextView tvStarttime, tvendtime;
    private Button btnStartPay;
    private RelativeLayout r1, r2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglockissue);
        initView();
    }

    public void initView() {
        bar = (LEBOTittleBar) findViewById(R.id.LEBOTitleRentedPark);
        bar.setLeftBtnImgResource(R.mipmap.back);
        bar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bar.setTittle("共享车位");
        edDescribe = (EditText) findViewById(R.id.ac_issue_edDescribe);
        tvStarttime = (TextView) findViewById(R.id.ac_issue_TvStarttime);
        // The start time keeps the first 16 characters of TimeUtils.getTodayDateAndTime(). The end
        // time keeps the first 11 characters and appends "23:59", so by default the share runs
        // until the end of the current day.
        tvStarttime.setText(TimeUtils.getTodayDateAndTime().substring(0, 16));
        tvendtime = (TextView) findViewById(R.id.ac_issue_Tvendtime);
        tvendtime.setText(TimeUtils.getTodayDateAndTime().substring(0, 11) + "23:59");
        btnStartPay = (Button) findViewById(R.id.btnStartPay);
        r1 = (RelativeLayout) findViewById(R.id.ac_issue_r1);
        r2 = (RelativeLayout) findViewById(R.id.ac_issue_r2);
        initOnclick();
    }

    /**
     * Both times are read back from the text views, so whatever the picker last accepted is
     * exactly what is sent; nothing is re-validated here.
     */
    public void pubShareLockerNewHttp() {
        String starttime = tvStarttime.getText().toString();
        String endtime = tvendtime.getText().toString();
        new ParkingShareManager(this).pubShareLockerNew(getIntent().getStringExtra("id"), edDescribe.getText().toString(), starttime, endtime, new ParkingShareManager.OnPrakingShareResultListener<Result>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(Result result) {
                // A retCode of 0 counts as success. The event is posted before finish() so a
                // subscriber can refresh its data while this screen closes.
                if (result.retCode == 0) {
                    EventBus.getDefault().post(new MyParkingLockDetailsActivity.EventIssue());
                    ParkingLockIssueActivity.this.finish();
                } else {
                    Toast.makeText(ParkingLockIssueActivity.this, result.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void initOnclick() {
        // 选择时间
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onTimePicker(true);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onTimePicker(false);
            }
        });

        btnStartPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pubShareLockerNewHttp();
            }
        });
    }

    /**
     * 跳转时间选择
     */
    public void onTimePicker(final boolean isStart) {
        // isStart decides which field a picked time goes to and which check it must pass.
        new TimePickerView(this, isStart, false, new TimePickerView.OnDateTimeListener() {

            @Override
            public void onDateTimePicked(String time) {
                if (isStart) {
                    // A new start is only accepted when TimeUtils.compare_date(time) holds.
                    // Accepting it also overwrites the end with TimeUtils.TimeDifference(time, 2),
                    // discarding any end chosen earlier.
                    if (TimeUtils.compare_date(time)) {

                        tvStarttime.setText(time);
                        tvendtime.setText(TimeUtils.TimeDifference(time, 2));
                    } else {
                        Toast.makeText(ParkingLockIssueActivity.this, "开始时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An end is only accepted when compare_date(end, start) holds against the
                    // currently shown start. Otherwise the field keeps its old value and a toast
                    // explains why.
                    if (!TimeUtils.compare_date(time, tvStarttime.getText().toString())) {
                        Toast.makeText(ParkingLockIssueActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                    } else {
                        tvendtime.setText(time);
                    }

                }
            }
        });
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
