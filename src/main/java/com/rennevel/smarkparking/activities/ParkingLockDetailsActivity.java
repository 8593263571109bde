/*
 * Shows one shared parking lock space and prices a chosen booking range for it. Details arrive as
 * intent extras. The start and end times can be changed through TimePickerView, and each accepted
 * change calls getChargingLockHttp, which writes the server's fee into tvMoney. The plate field is
 * filled from the user's first registered vehicle or from AddCarActivity.EventString events. On
 * pay, the plate and fee are checked and then the account balance: too little balance opens a
 * recharge prompt, and otherwise PaySelectActivity starts with the lock id, fee, plate and times.
 */
package com.rennevel.smarkparking.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.CoolNumberKeyboard;
import com.lantavel.OnNumberCommitListener;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.TimePickerView;
import com.rennevel.smarkparking.tools.LockPayFinshReceiver;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;
import com.ypy.eventbus.EventBus;

public class ParkingLockDetailsActivity extends BaseActivity {
    private TextView tvEnd, tvMoney, tvName, tvNumber, tvSite, tvStart, tvTier;
    private EditText edCar;
    private LEBOTittleBar titleBar;
    /**
     * Lock id that is sent to getCharingLockNew and forwarded to PaySelectActivity as pid.
     */
    private String pid;
    /**
     * Forwarded to PaySelectActivity as userlockerid.
     */
    private String id;
    /**
     * Created in onCreate and handed this activity through acceptReceiver. onDestroy calls
     * unregisterReceiver on it.
     */
    private LockPayFinshReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the views exist, so an EventString can arrive only after initView has
        // bound edCar, since events are delivered on the main thread.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglockdetails);
        receiver = new LockPayFinshReceiver();
        receiver.acceptReceiver(this);
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        String time = intent.getStringExtra("time");
        String number = intent.getStringExtra("number");
        pid = intent.getStringExtra("pid");
        id = intent.getStringExtra("id");
        String name = intent.getStringExtra("pname");
        String floor = intent.getStringExtra("pfloor");
        String remark = intent.getStringExtra("contents");
        LinearLayout ac_details_llMap = (LinearLayout) findViewById(R.id.ac_details_llMap);
        // mapid must be present because equals is called on it directly. The literal text "null"
        // is treated like an empty id, so the map row is hidden for it.
        String mapid_temp = getIntent().getStringExtra("mapid");
        if (mapid_temp.equals("null")) {
            mapid_temp = "";
        } else {
            mapid_temp = getIntent().getStringExtra("mapid");
        }
        if (TextUtils.isEmpty(mapid_temp)) {
            ac_details_llMap.setVisibility(View.GONE);
        } else {
            ac_details_llMap.setVisibility(View.VISIBLE);
            ac_details_llMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ParkingLockDetailsActivity.this,
                            ParkMapDetailsActivity.class);
                    // The map screen is given the original extras again, including mapid read
                    // afresh, plus an empty themeid.
                    intent.putExtra("name",
                            getIntent().getStringExtra("name"));
                    intent.putExtra("mapid",
                            getIntent().getStringExtra("mapid"));
                    intent.putExtra("pname",
                            getIntent().getStringExtra("pname"));
                    intent.putExtra("themeid", "");

                    startActivity(intent);
                }
            });
        }
        titleBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePaySelect);
        titleBar.setLeftBtnImgResource(R.mipmap.back);
        titleBar.setTittle("车位详情");
        titleBar.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        tvEnd = (TextView) findViewById(R.id.ac_details_TvEnd);
        tvMoney = (TextView) findViewById(R.id.ac_details_TvMoney);
        tvName = (TextView) findViewById(R.id.ac_details_TvName);
        tvNumber = (TextView) findViewById(R.id.ac_details_TvNumber);
        tvSite = (TextView) findViewById(R.id.ac_details_TvSite);
        tvStart = (TextView) findViewById(R.id.ac_details_TvStart);
        tvTier = (TextView) findViewById(R.id.ac_details_TvTier);
        edCar = (EditText) findViewById(R.id.ac_details_EdCar);
        Button start = (Button) findViewById(R.id.btnStartPay);
        // Focus is disabled so a tap does not raise the system keyboard. The click listener below
        // opens CoolNumberKeyboard instead.
        edCar.setFocusable(false);
        edCar.setFocusableInTouchMode(false);
        // time carries both ends in one string: characters 0–15 are the start and 17–32 are the
        // end. It must therefore be at least 33 characters long, or substring throws.
        tvEnd.setText(time.substring(17, 33));
        // compare_date(a, b) is used as "a is later than b", as the end picker below shows. If the
        // booked start has already passed, the current minute is shown as the start instead, so
        // pricing never begins in the past.
        if (TimeUtils.compare_date(TimeUtils.getDateYMDHM(), time.substring(0, 16))) {
            tvStart.setText(TimeUtils.getDateYMDHM());
        } else {
            tvStart.setText(time.substring(0, 16));
        }
        tvName.setText(name);
        tvNumber.setText(number);
        // remark must not be null. An empty remark leaves the site text from the layout.
        if (!remark.equals("")) {
            tvSite.setText(remark);
        }
        tvTier.setText(floor);
        // First price request. It comes after both time views are set, because it reads its range
        // from them.
        getChargingLockHttp();
        findViewById(R.id.ac_details_RelativeEnd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new TimePickerView(ParkingLockDetailsActivity.this, false, true, new TimePickerView.OnDateTimeListener() {
                    @Override
                    public void onDateTimePicked(String timeStr) {
                        // A picked end is accepted only if it is later than the shown start.
                        // Otherwise the old end and price stay.
                        if (TimeUtils.compare_date(timeStr, tvStart.getText().toString())) {
                            tvEnd.setText(timeStr);
                            getChargingLockHttp();
                        } else {
                            Toast.makeText(ParkingLockDetailsActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        findViewById(R.id.ac_details_RelativeStart).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new TimePickerView(ParkingLockDetailsActivity.this, true, false, new TimePickerView.OnDateTimeListener() {
                    @Override
                    public void onDateTimePicked(String timeStr) {
                        // A new start must be later than the current time. The end is then rebuilt
                        // from it with TimeUtils.TimeDifference(timeStr, 2), which replaces any
                        // end picked earlier, and the price is fetched for the new pair.
                        if (TimeUtils.compare_date(timeStr)) {
                            tvStart.setText(timeStr);
                            tvEnd.setText(TimeUtils.TimeDifference(timeStr, 2));
                            getChargingLockHttp();
                        } else {
                            Toast.makeText(ParkingLockDetailsActivity.this, "开始时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        edCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CoolNumberKeyboard dialog = new CoolNumberKeyboard(ParkingLockDetailsActivity.this, false);
                dialog.show(ParkingLockDetailsActivity.this, "", new OnNumberCommitListener() {

                    @Override
                    public void onCommit(String s) {
                    }
                });
            }
        });
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The plate is accepted only when its trimmed length is 7 or 8 characters. An
                // empty field fails this check too.
                if (TextUtils.isEmpty(edCar.getText().toString()) || (edCar.getText().toString().trim().length() != 7 && edCar.getText().toString().trim().length() != 8)) {
                    Toast.makeText(ParkingLockDetailsActivity.this, "请输入正确的车牌号", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(tvMoney.getText().toString().trim())) {
                    Toast.makeText(ParkingLockDetailsActivity.this, "金额错误", Toast.LENGTH_LONG).show();
                } else {
                    //判断账户余额
                    new RechargeManager(ParkingLockDetailsActivity.this).getUserAccountBalance(AppApplication.getUserId_2(), new RechargeManager.OnRechargeResultListener<RechargeManager.ResultAccountBalance>() {

                        @Override
                        public void onRechargeResult(RechargeManager.ResultAccountBalance result) {
                            // A failed request, empty data or a non-zero retCode shows nothing,
                            // and the user stays on this screen.
                            if (result.retCode == 0) {
                                if (result.data != null && result.data.size() != 0) {
                                    // ablemoney is compared with the fee parsed from tvMoney,
                                    // which must be numeric. For example, 5.0 available against a
                                    // fee of 8 opens the low-balance dialog, while 10.0 goes on to
                                    // payment.
                                    if (result.data.get(0).ablemoney == 0 || result.data.get(0).ablemoney <= 0 || result.data.get(0).ablemoney < Double.valueOf(tvMoney.getText().toString())) {
                                        AlertDialog dialog = new AlertDialog.Builder(ParkingLockDetailsActivity.this).setTitle("余额不足").setMessage("您的账户余额不足").create();
                                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "去充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                                // Both payment result screens get isMain = 2 before
                                                // the recharge screen opens. This activity stays on
                                                // the stack underneath it.
                                                PaySuccessActivity.isMain = 2;
                                                WXPayEntryActivity.isMain = 2;
                                                Intent intent = new Intent();
                                                intent.setClass(ParkingLockDetailsActivity.this, RechargeActivity.class);
                                                startActivity(intent);

                                            }
                                        });
                                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        //判断账户余额——跳转支付界面

                                        AppApplication.isAuth = false;
                                        // The fee, times and plate are taken from the views as
                                        // currently shown. The extras isLock true and pay 1 are
                                        // fixed for this flow.
                                        Intent intent = new Intent();
                                        intent.setClass(ParkingLockDetailsActivity.this, PaySelectActivity.class);
                                        intent.putExtra("isLock", true);
                                        intent.putExtra("pay", 1);
                                        intent.putExtra("pid", pid);
                                        intent.putExtra("totalfee", tvMoney.getText().toString());
                                        intent.putExtra("userlockerid", id);
                                        intent.putExtra("vno", edCar.getText().toString());
                                        intent.putExtra("starttime", tvStart.getText().toString());
                                        intent.putExtra("endtime", tvEnd.getText().toString());
                                        edCar.getText().toString().length();
                                        startActivity(intent);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onRechargeStart() {
                        }
                    });
                }
            }
        });
        getCarList();
    }

    private void getCarList() {
        new CarsManager(getApplicationContext()).getUsersCarsInfo(AppApplication.getUserId_2(), new CarsManager.OnCarsResultListener<CarsManager.ResultVehicle>() {

            @Override
            public void onCarsStart() {
            }

            @Override
            public void onCarsResult(CarsManager.ResultVehicle result) {
                // Only the first vehicle is used, and data must be non-null whenever retCode is 0.
                if (result.retCode == 0 && result.data.size() > 0) {
                    edCar.setText(result.data.get(0).no);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }

    /**
     * Plate text from an AddCarActivity.EventString event replaces whatever is in the field,
     * delivered on the main thread.
     */
    public void onEventMainThread(AddCarActivity.EventString e) {
        edCar.setText(e.getEvent());
    }

    /**
     * Prices whatever range the two views show at the moment of the call. Replies are not matched
     * to requests, so the last reply to arrive sets the fee.
     */
    public void getChargingLockHttp() {
        String starttime = tvStart.getText().toString();
        String endtime = tvEnd.getText().toString();
        new ParkingShareManager(this).getCharingLockNew(pid, starttime, endtime, new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ChargingLockResult>() {

            @Override
            public void onPrakingShareStart() {
            }

            @Override
            public void onParkingShareResult(ParkingShareManager.ChargingLockResult result) {
                if (result.retCode == 0) {
                    // The fee text of the first result is shown unchanged. It is later read back
                    // as the amount to compare with the balance and to pay.
                    tvMoney.setText(result.data.get(0).fee);
                } else {
                    // On failure tvMoney keeps its previous text and the server's message is
                    // shown.
                    Toast.makeText(ParkingLockDetailsActivity.this, result.message, Toast.LENGTH_SHORT).show();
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
