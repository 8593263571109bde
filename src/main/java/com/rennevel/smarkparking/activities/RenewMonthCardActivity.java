/*
 * Renews a monthly parking card: it shows the plate number passed in, lets the user pick a month
 * count, works out the fee and sends it all to MonthPayRentSelectActivity. On each resume, if the
 * "mcard" extra is present it fetches the card types for mcid and prices the first type from its
 * first charge. Otherwise it prices from the "mcardrate" extra. The month dialog posts
 * EventSex.EventMonth on the EventBus, which updates selectMonth and reprices. A result code of 1
 * from the payment screen closes this screen too.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.dialog.EditMonthsDialog;
import com.rennevel.events.EventSex;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.MembercardUtil;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.MonthCardManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.List;

public class RenewMonthCardActivity extends BaseActivity {
    private TextView time_name_tv;
    private TextView car_number_name_tv;
    private LEBOTittleBar LEBOTitleMonthCard;
    private ButtonRetangle2 month_card_pay_btn;
    private RelativeLayout card_time_rl;

    public static final int MESSAGE_TIME_FAILED = 1;
    private static final String TAG = "RenewMonthCardActivity";
    private TextView tvSpace;
    private TextView tvRendPrice;
    private String mcid;
    private String pname;
    private String pid;
    /**
     * Starts at 1, so the first price shown is for a single month.
     */
    private int selectMonth = 1;// 选择的月份数
    /**
     * Stays 0 until a price is computed, and the pay button treats 0 as "no card info", so payment
     * is blocked until then.
     */
    double price;
    List<VUMonthCardUtil.Monthcard> listTotal; // 总月卡数据
    MembercardUtil.Membercard selectedMode;
    private TextView park_name_tv;
    /**
     * Per-month rate from the "mcardrate" extra; if the extra is absent it is 0, so price is 0 and
     * payment is blocked.
     */
    double priceMoneys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rented_park_detail);
        // Registration lets onEventMainThread receive month picks; onDestroy must unregister it,
        // or the bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);

        LEBOTitleMonthCard = (LEBOTittleBar) findViewById(R.id.LEBOTitleRentedParkDetail);
        priceMoneys = getIntent().getDoubleExtra("mcardrate", 0);
        card_time_rl = (RelativeLayout) findViewById(R.id.card_time_rl);
        card_time_rl.setBackgroundResource(R.drawable.selector_layout);
        time_name_tv = (TextView) findViewById(R.id.time_name_tv);
        tvSpace = (TextView) findViewById(R.id.tv_space);
        tvRendPrice = (TextView) findViewById(R.id.tvRendPrice);

        car_number_name_tv = (TextView) findViewById(R.id.car_number_name_tv);
        car_number_name_tv.setText(getIntent().getStringExtra("vno"));
        month_card_pay_btn = (ButtonRetangle2) findViewById(R.id.month_card_pay_btn);
        LEBOTitleMonthCard.setLeftBtnImgResource(R.mipmap.back);
        month_card_pay_btn.setRippSpeed(month_card_pay_btn.getRippSpeed() * 4);

        LEBOTitleMonthCard.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mcid = getIntent().getStringExtra("mcid");
        LEBOTitleMonthCard.setTittle(getIntent().getStringExtra("pname"));

        initListener();
    }


    /**
     * Asynchronous. Only on retCode 0 does it store the types in the shared data util before
     * calling initDatas, which reads them from there when listTotal is empty. Any other retCode
     * leaves the fields and the price unchanged.
     */
    private void getdata() {
        MonthCardManager manager = new MonthCardManager(getApplicationContext());
        manager.getMonthcardTypeByMcid(mcid, new MonthCardManager.OnMonthCardResultListener<MonthCardManager.ResultMonthcard>() {
            @Override
            public void onMonthCardStart() {

            }

            @Override
            public void onMonthCardResult(MonthCardManager.ResultMonthcard result) {
                if (result.retCode == 0) {
                    List<VUMonthCardUtil.Monthcard> data = result.data;
                    LEBOSmartPark.getDefault(getApplicationContext()).getDataUtil().setMonthCardType(data);
                    // The first returned type becomes the selected one, and initDatas then looks
                    // it up again by this text.
                    if (data.size() != 0) {
                        tvSpace.setText(data.get(0).type);
                    }
                    initDatas();
                }
            }
        });

    }

    /**
     * Two modes, chosen by the "mcard" extra. With it, the type whose text equals tvSpace is found
     * and priced as its first charge times selectMonth. Without it, the pid, pname and rate from
     * the intent are used.
     */
    private void initDatas() {
        if (getIntent().getStringExtra("mcard") != null) {
            // 暂时清空租金提示
            tvRendPrice.setText("");
            selectedMode = null;
            // The list is loaded only when the cached one is missing or empty; later calls reuse
            // listTotal.
            if (listTotal == null || listTotal.size() == 0) {

                listTotal = LEBOSmartPark.getDefault(getApplicationContext()).getDataUtil().getMonthCardType();
            }
            // Every entry is scanned, so if several share the same type text, the last one sets
            // mcid, pid, pname and price.
            for (int i = 0; i < listTotal.size(); i++) {
                if (listTotal.get(i).type.equals(tvSpace.getText().toString())) {
                    mcid = listTotal.get(i).id;
                    pid = listTotal.get(i).pid;
                    pname = listTotal.get(i).pname;
                    // Reads charges.get(0), so each matching type needs at least one charge entry.
                    double c = listTotal.get(i).charges.get(0).c;
                    // Building BigDecimals from the decimal strings keeps the product exact, e.g.
                    // c = 150.5 with 3 months gives 451.5.
                    BigDecimal bdMoney = new BigDecimal(Double.toString(c));
                    BigDecimal bdEdtTime = new BigDecimal(Double.toString(selectMonth));
                    price = bdMoney.multiply(bdEdtTime).doubleValue();

                }
            }
            // A price of 0 shows nothing instead of "0.0" plus the unit.
            tvRendPrice.setText(price == 0 ? "" : (price + getString(R.string.basic)));

        } else {
            pid = getIntent().getStringExtra("pid");
            pname = getIntent().getStringExtra("pname");
            // Plain double multiplication, e.g. a rate of 200 with 3 months gives 600.0, shown as
            // "600.0" followed by the unit string.
            price = priceMoneys * selectMonth;
            tvRendPrice.setText(price + getString(R.string.basic));
        }
    }

    private void initListener() {
        card_time_rl.setOnClickListener(new View.OnClickListener() {
            // The dialog is created on the first tap and reused on later taps.
            private EditMonthsDialog dialog;

            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new EditMonthsDialog(RenewMonthCardActivity.this, R.style.DatePickerDialog);
                }
                dialog.show();

            }
        });

        month_card_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so the plate is rejected when it is empty or its
                // length is neither 7 nor 8.
                if (TextUtils.isEmpty(car_number_name_tv.getText())
                        || car_number_name_tv.getText().length() != 7
                        && car_number_name_tv.getText().length() != 8) {
                    Toast.makeText(RenewMonthCardActivity.this, R.string.input_vno, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (price == 0) {//没获取包月信息
                    Toast.makeText(RenewMonthCardActivity.this, R.string.get_monthcard_fail, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(RenewMonthCardActivity.this, MonthPayRentSelectActivity.class);
                    intent.putExtra("fee", price);
                    intent.putExtra("vno", car_number_name_tv.getText().toString());
                    intent.putExtra("mcid", mcid);
                    intent.putExtra("pid", pid);
                    intent.putExtra("type", tvSpace.getText().toString());
                    intent.putExtra("pname", pname);
                    // Duration and month come from the displayed text of time_name_tv, not from
                    // selectMonth.
                    intent.putExtra("duration", time_name_tv.getText().toString() + getString(R.string.month_count));
                    intent.putExtra("month", time_name_tv.getText().toString());
                    // Request code 1; onActivityResult checks only the result code.
                    startActivityForResult(intent, 1);

                }

            }
        });
    }

    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
            case MESSAGE_TIME_FAILED:
                Toast.makeText(getApplicationContext(), R.string.get_time_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.d(TAG, "resultCode =" + resultCode);
        if (resultCode == 1)
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Runs on every resume, so returning from another screen refetches or reprices.
        if (getIntent().getStringExtra("mcard") != null)
            getdata();
        else
            initDatas();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The EventBus calls this on the main thread because of the method name, so the view updates
     * here are made on the UI thread.
     */
    public void onEventMainThread(EventSex.EventMonth e) {
        LogTool.d(TAG, "onEventMainThread EventMonth");
        selectMonth = e.getMonths();
        time_name_tv.setText("" + selectMonth);
        initDatas();
    }

}
