/*
 * Lets a user rent a parking spot for one, three or six months. It shows the fee and end date for
 * the chosen term, fills in a vehicle plate, and passes everything to PaySelectActivity. onCreate
 * reads the fees and names from intent extras into the parallel arrays fee, Months and str. The
 * field position indexes all three arrays and is changed only by the three term tiles in onClick.
 * The plate comes either from the first car returned by CarsManager or from an
 * AddCarActivity.EventString posted through EventBus. onCreate registers with EventBus and a
 * LockPayFinshReceiver, and onDestroy undoes both.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.CoolNumberKeyboard;
import com.lantavel.OnNumberCommitListener;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.LockPayFinshReceiver;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.ypy.eventbus.EventBus;

public class RentTradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Term lengths in months, in the same order as str and fee, so one index gives a consistent
     * term.
     */
    private int[] Months = {1, 3, 6};
    LockPayFinshReceiver receiver;
    private String halfyearfee;
    private String monthlyfee;
    private String seasonfee;
    private String pname;
    private String parkname;
    /**
     * Selected term index, 0 to 2, shared by Months, str and fee; it starts at 0, so the monthly
     * tile is the default.
     */
    private int position;

    /**
     * Term labels sent as mtype to payment, in the same order as fee.
     */
    private String[] str = {"月租", "季租", "半年"};
    /**
     * Filled in onCreate as monthly, season and half-year fees; a missing extra leaves null here,
     * which shows as "null" in the labels and is sent as totalfee.
     */
    private String[] fee = new String[3];

    private TextView tvMoney, tvStartTime, tvendTime, tvPark, tvCarNumber;
    private EditText tvCarNumbers;
    private LinearLayout linearMonth, linearSeason, linearYear;
    private RelativeLayout linearCarNumbers, linearStartTime;
    private TextView tvMonth, tvSeason, tvYear, tvMonth1, tvSeason1, tvYear1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化EventBus
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_renttrade);
        halfyearfee = getIntent().getStringExtra("halfyearfee");
        monthlyfee = getIntent().getStringExtra("monthlyfee");
        seasonfee = getIntent().getStringExtra("seasonfee");
        // This order must match Months and str; swapping entries would charge one term's fee for
        // another term's dates.
        fee[0] = monthlyfee;
        fee[1] = seasonfee;
        fee[2] = halfyearfee;
        parkname = this.getIntent().getStringExtra("parkname");
        pname = this.getIntent().getStringExtra("pname");
        // Monthly is the default, which matches the initial tvMoney text and end date set in
        // initView.
        position = 0;
        // The receiver is registered against this activity here and unregistered in onDestroy, so
        // the two calls belong together.
        receiver = new LockPayFinshReceiver();
        receiver.acceptReceiver(this);
        initView();
    }


    public void initView() {
        LEBOTittleBar LEBOTittleBar = (LEBOTittleBar) this.findViewById(R.id.LEBOTitle);
        LEBOTittleBar.setTittle("租赁车位");
        LEBOTittleBar.setLeftBtnImgResource(R.mipmap.back);
        LEBOTittleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        linearMonth = (LinearLayout) findViewById(R.id.ac_renttrade_linearMonth);
        linearMonth.setOnClickListener(this);
        linearSeason = (LinearLayout) findViewById(R.id.ac_renttrade_linearSeason);
        linearSeason.setOnClickListener(this);
        linearYear = (LinearLayout) findViewById(R.id.ac_renttrade_linearYear);
        linearYear.setOnClickListener(this);
        linearCarNumbers = (RelativeLayout) findViewById(R.id.ac_renttrade_linearCarNumbers);
        linearCarNumbers.setOnClickListener(this);
        linearStartTime = (RelativeLayout) findViewById(R.id.ac_renttrade_linearStartTime);
        linearStartTime.setOnClickListener(this);

        tvMonth = (TextView) findViewById(R.id.ac_renttrade_tvMonth);
        tvMonth1 = (TextView) findViewById(R.id.ac_renttrade_tvMonth1);
        tvMonth.setText(monthlyfee + "元/月");
        tvSeason = (TextView) findViewById(R.id.ac_renttrade_tvSeason);
        tvSeason1 = (TextView) findViewById(R.id.ac_renttrade_tvSeason1);
        tvSeason.setText(seasonfee + "元/季");
        tvYear = (TextView) findViewById(R.id.ac_renttrade_tvYear);
        tvYear1 = (TextView) findViewById(R.id.ac_renttrade_tvYear1);
        tvYear.setText(halfyearfee + "元/半年");
        tvPark = (TextView) findViewById(R.id.ac_renttrade_tvPark);
        tvPark.setText(pname);
        tvCarNumber = (TextView) findViewById(R.id.ac_renttrade_tvCarNumber);
        tvCarNumber.setText(parkname);

        tvCarNumbers = (EditText) findViewById(R.id.ac_renttrade_tvCarNumbers);
        tvCarNumbers.setOnClickListener(this);
        tvMoney = (TextView) findViewById(R.id.ac_renttrade_tvMoney);
        // The starting amount copies the monthly label, consistent with position 0.
        tvMoney.setText(tvMonth.getText().toString());
        tvStartTime = (TextView) findViewById(R.id.ac_renttrade_tvStartTime);
        tvStartTime.setText(TimeUtils.currentPeriod());
        //离开时间判断
        tvendTime = (TextView) findViewById(R.id.ac_renttrade_tvendTime);
        // The end date comes from the start text plus Months[position]; at startup that is the
        // current period plus 1 month.
        tvendTime.setText(TimeUtils.TimeMonthDifference(tvStartTime.getText().toString(), Months[position]));

        findViewById(R.id.btnExit).setOnClickListener(this);

        //加载车辆
        getCarList();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExit:
                // Only an empty plate blocks payment; any other text is passed through as vno.
                if (TextUtils.isEmpty(tvCarNumbers.getText().toString())) {
                    Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // Resets the shared AppApplication.isAuth flag before the payment screen
                    // opens.
                    AppApplication.isAuth = false;
                    intent.setClass(this, PaySelectActivity.class);
                    intent.putExtra("pay", 3);
                    intent.putExtra("isLock", true);
                    intent.putExtra("pid", getIntent().getStringExtra("pid"));
                    // totalfee, mtype and endtime all follow the same position. For example, after
                    // tapping the season tile, position 1 sends seasonfee, str[1] and an end date
                    // 3 months after the start.
                    intent.putExtra("totalfee", fee[position]);
                    intent.putExtra("lockerid", getIntent().getStringExtra("lockerid"));
                    intent.putExtra("parkplaceid", getIntent().getStringExtra("parkplaceid"));
                    intent.putExtra("vno", tvCarNumbers.getText().toString());
                    intent.putExtra("starttime", tvStartTime.getText().toString());
                    intent.putExtra("mtype", str[position]);
                    intent.putExtra("endtime", tvendTime.getText().toString());
                    startActivity(intent);
                }
                break;
            // Each tile case highlights its own tile, resets the other two, copies its fee label
            // to tvMoney, sets position and recomputes the end date; the three cases differ only
            // in which tile and index they use.
            case R.id.ac_renttrade_linearMonth:
                linearMonth.setBackgroundResource(R.drawable.shape_round_orange_);
                linearSeason.setBackgroundResource(R.drawable.yellow_border_background);
                linearYear.setBackgroundResource(R.drawable.yellow_border_background);
                tvMoney.setText(tvMonth.getText().toString());
                position = 0;
                // Recomputed from the unchanged start text, so switching terms moves only the end
                // date, never the start.
                tvendTime.setText(TimeUtils.TimeMonthDifference((tvStartTime.getText().toString()), Months[position]));

                tvMonth.setTextColor(getResources().getColor(R.color.white));
                tvMonth1.setTextColor(getResources().getColor(R.color.white));

                tvSeason.setTextColor(getResources().getColor(R.color.barColor));
                tvSeason1.setTextColor(getResources().getColor(R.color.barColor));

                tvYear.setTextColor(getResources().getColor(R.color.barColor));
                tvYear1.setTextColor(getResources().getColor(R.color.barColor));
                break;
            case R.id.ac_renttrade_linearSeason:
                linearMonth.setBackgroundResource(R.drawable.yellow_border_background);
                linearSeason.setBackgroundResource(R.drawable.shape_round_orange_);
                linearYear.setBackgroundResource(R.drawable.yellow_border_background);
                tvMoney.setText(tvSeason.getText().toString());
                position = 1;
                // Months[1] is 3, so the season term ends three months after the start text.
                tvendTime.setText(TimeUtils.TimeMonthDifference((tvStartTime.getText().toString()), Months[position]));

                tvMonth.setTextColor(getResources().getColor(R.color.barColor));
                tvMonth1.setTextColor(getResources().getColor(R.color.barColor));

                tvSeason.setTextColor(getResources().getColor(R.color.white));
                tvSeason1.setTextColor(getResources().getColor(R.color.white));

                tvYear.setTextColor(getResources().getColor(R.color.barColor));
                tvYear1.setTextColor(getResources().getColor(R.color.barColor));
                break;
            case R.id.ac_renttrade_linearYear:
                linearMonth.setBackgroundResource(R.drawable.yellow_border_background);
                linearSeason.setBackgroundResource(R.drawable.yellow_border_background);
                linearYear.setBackgroundResource(R.drawable.shape_round_orange_);
                tvMoney.setText(tvYear.getText().toString());
                position = 2;
                // Months[2] is 6, giving the half-year end date.
                tvendTime.setText(TimeUtils.TimeMonthDifference((tvStartTime.getText().toString()), Months[position]));
                tvMonth.setTextColor(getResources().getColor(R.color.barColor));
                tvMonth1.setTextColor(getResources().getColor(R.color.barColor));

                tvSeason.setTextColor(getResources().getColor(R.color.barColor));
                tvSeason1.setTextColor(getResources().getColor(R.color.barColor));

                tvYear.setTextColor(getResources().getColor(R.color.white));
                tvYear1.setTextColor(getResources().getColor(R.color.white));
                break;
            // Both the row and the EditText open a CoolNumberKeyboard with an empty preset; the
            // commit callback does not change tvCarNumbers.
            case R.id.ac_renttrade_linearCarNumbers:
                CoolNumberKeyboard numberKeyboard = new CoolNumberKeyboard(this, false);
                numberKeyboard.show(this, "", new OnNumberCommitListener() {
                    @Override
                    public void onCommit(String password) {

                    }
                });
                break;
            case R.id.ac_renttrade_tvCarNumbers:
                CoolNumberKeyboard numberKeyboard1 = new CoolNumberKeyboard(this, false);
                numberKeyboard1.show(this, "", new OnNumberCommitListener() {
                    @Override
                    public void onCommit(String password) {

                    }
                });
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each AddCarActivity.EventString post; it
     * overwrites any plate set earlier, including the one from getCarList.
     */
    public void onEventMainThread(AddCarActivity.EventString event) {
        tvCarNumbers.setText(event.getEvent());
    }


    /**
     * Requests the cars of AppApplication.getUserId_2(). Only when retCode is 0 and the list is
     * non-empty does the first car's no fill the plate field; otherwise the field keeps its
     * current text.
     */
    private void getCarList() {
        CarsManager m = new CarsManager(this.getApplicationContext());
        m.getUsersCarsInfo(AppApplication.getUserId_2(), new CarsManager.OnCarsResultListener<CarsManager.ResultVehicle>() {
            @Override
            public void onCarsStart() {
            }

            @Override
            public void onCarsResult(CarsManager.ResultVehicle ret) {
                if (ret.retCode == 0) {
                    if (ret.data.size() > 0) {
                        //默认使用第一辆车
                        tvCarNumbers.setText(ret.data.get(0).no);
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate so no events or broadcasts reach a destroyed
        // activity; calling unregisterReceiver without a matching registration would throw.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }


    @Override
    public EditText[] getHideInputEditTexts() {
        // Returns an empty array, so this activity adds no EditText to BaseActivity's input-hiding
        // list.
        return new EditText[0];
    }


    @Override
    public void handleMessege(Message msg) {

    }


}
