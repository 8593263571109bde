/*
 * Lets the user pick a lot's month-card type, rental months and one of their cars, shows the
 * resulting rent, and then opens either the renewal screen or the payment screen. Each onResume
 * fetches the card types for the intent's pid, caches them, and then loads the user's cars, which
 * ends in initDatas recomputing the price. Choice dialogs report back through EventBus events,
 * whose handlers update the shown text and call initDatas again. The fields mcid, pid, pname and
 * price are set only by initDatas and read by the pay button, and mDialog is one progress dialog
 * shared by both network flows.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.dialog.EditCarNoDialog;
import com.rennevel.dialog.EditMonthsDialog;
import com.rennevel.dialog.EditRentTypeDialog;
import com.rennevel.events.EventCarNumber;
import com.rennevel.events.EventParklotsInfo;
import com.rennevel.events.EventSex;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.datas.MembercardUtil;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.sdk.managers.MonthCardManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加月卡的界面
 */
public class AddMonthCardActivity extends BaseActivity {
    private static final String TAG = AddMonthCardActivity.class.getSimpleName();
    private LEBOTittleBar mBar;
    private RelativeLayout mCardTimeRl;
    private RelativeLayout mCardModelRl;
    private RelativeLayout mCardNumberRl;
    private TextView mTimeNameTv;
    private TextView mCarNameTv;
    private ButtonRetangle2 mMonthcardPayBtn;
    private TextView mTvRendPrice;
    private TextView mTvSpace;
    /**
     * Message code that handleMessege checks for before showing the time-fetch failure toast.
     */
    public final static int MESSAGE_TIME_FAILED = 1;
    /**
     * Plates of the user's usable cars, rebuilt on each successful getVnos; null until the first
     * one, and the plate row ignores taps while it is null.
     */
    private List<String> data;
    private String mcid;
    private String pid;
    private String pname;
    private List<VehicleUtil.Vehicle> mVehicles;
    /**
     * Rental length in months, multiplied into price; starts at 1 and changes only through
     * EventMonth.
     */
    private int selectMonth = 1;
    /**
     * Rent for the selected type and months; 0 means no price was found, which both blanks the
     * rent text and blocks paying.
     */
    private double price = 0.00;
    /**
     * Month-card types read from the SDK cache; reloaded only while null or empty.
     */
    List<VUMonthCardUtil.Monthcard> listTotal;
    /**
     * Progress dialog created lazily by whichever start callback runs first and reused by both
     * network flows.
     */
    Dialog mDialog;
    MembercardUtil.Membercard selectedMode;
    /**
     * 用来返回给租期月卡界面的处理
     */
    public static final int RETURN_CODE_REFRESH_MONC = 0x001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_month_card);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events for the whole life of the activity, including while it is paused.
        EventBus.getDefault().register(this);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleMonthCard);
        mCardTimeRl = (RelativeLayout) findViewById(R.id.card_time_rl);
        mCardModelRl = (RelativeLayout) findViewById(R.id.card_model_rl);
        mCardNumberRl = (RelativeLayout) findViewById(R.id.card_car_number_rl);
        mTimeNameTv = (TextView) findViewById(R.id.time_name_tv);
        mTvRendPrice = (TextView) findViewById(R.id.tvRendPrice);
        mTvSpace = (TextView) findViewById(R.id.tv_space);
        mCarNameTv = (TextView) findViewById(R.id.car_number_name_tv);
        mMonthcardPayBtn = (ButtonRetangle2) findViewById(R.id.month_card_pay_btn);


        mBar.setLeftBtnImgResource(R.mipmap.back);
        mMonthcardPayBtn.setRippSpeed(mMonthcardPayBtn.getRippSpeed() * 4);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBar.setTittle(getIntent().getStringExtra("pname"));
        mCardTimeRl.setBackgroundResource(R.drawable.selector_layout);
        mCardModelRl.setBackgroundResource(R.drawable.selector_layout);
        mCardNumberRl.setBackgroundResource(R.drawable.selector_layout);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddMonthCardActivity"); //统计页面
        // Refetching on every resume refreshes the types and cars, for example after returning
        // from AddCarActivity with a new car.
        getdata();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddMonthCardActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from the screen started below is turned into RETURN_CODE_REFRESH_MONC
        // for the caller, and this screen closes; any other result keeps it open.
        if(resultCode == 1){
            setResult(RETURN_CODE_REFRESH_MONC, new Intent());
            finish();
        }
    }

    @Override
    public void handleMessege(Message msg) {
        if (msg.what == MESSAGE_TIME_FAILED) {
            Toast.makeText(getApplicationContext(), R.string.get_time_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取月卡类型
     **/
    private void getdata() {
        MonthCardManager mMonthCardManager = new MonthCardManager(getApplicationContext());
        mMonthCardManager.getMonthcardType(getIntent().getStringExtra("pid"), new MonthCardManager.OnMonthCardResultListener<MonthCardManager.ResultMonthcard>() {
            @Override
            public void onMonthCardResult(MonthCardManager.ResultMonthcard result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result.retCode == 0) {
                    // Types are cached in the SDK data store so that initDatas can read them from
                    // there.
                    LEBOSmartPark.getDefault(getApplicationContext()).getDataUtil().setMonthCardType(result.data);
                    if (result.data.size() != 0) {
                        // The first type becomes the default selection, replacing any type chosen
                        // earlier each time the screen resumes.
                        mTvSpace.setText(result.data.get(0).type);
                    }
                    // Cars are loaded only after the types succeed; on failure the car list and
                    // the price stay as they were.
                    getVnos();
                } else {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onMonthCardStart() {
                if (mDialog == null) {
                    mDialog = ProgressDialog.getDefaultProgressDialog(AddMonthCardActivity.this, "");
                }
                mDialog.show();
            }
        });

    }

    private void getVnos() {
        CarsManager carsManager = new CarsManager(AddMonthCardActivity.this);
        carsManager.getUsersCarsInfo(AppApplication.getUserId_2(), new CarsManager.OnCarsResultListener<CarsManager.ResultVehicle>() {
            @Override
            public void onCarsResult(CarsManager.ResultVehicle result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result.retCode == 0) {
                    data = new ArrayList<String>();
                    mVehicles = result.data;
                    for (int i = 0; i < result.data.size(); i++) {
                        // Only states 1 and -2 count as usable, as the inline note says; other
                        // vehicles are left out of the list.
                        if (result.data.get(i).state == 1 || result.data.get(i).state == -2) {//只选取正常车辆显示
                            data.add(result.data.get(i).no);
                        }
                    }
                    if (data.size() == 0) {
                        // With no usable car the row shows the binding prompt, and tapping the row
                        // then opens AddCarActivity.
                        mCarNameTv.setText(R.string.binding_car);
                    } else {
                        mCarNameTv.setText(data.get(0));
                    }
                    initDatas();
                }
            }

            @Override
            public void onCarsStart() {

            }
        });


    }


    /**
     * 初始化数据
     **/
    private void initDatas() {
        mTvRendPrice.setText("");
        selectedMode = null;
        // Once listTotal has entries it is kept, so types fetched on later resumes are not reread
        // from the cache.
        if (listTotal == null || listTotal.size() == 0) {//从缓存中取月卡类型
            listTotal = LEBOSmartPark.getDefault(getApplicationContext()).getDataUtil().getMonthCardType();
        }
        for (int j = 0; j < listTotal.size(); j++) {//判断类型是否等于所选的月卡类型
            // Matches on the type text shown in mTvSpace; if several types share that text, the
            // last one wins.
            if (listTotal.get(j).type.equals(mTvSpace.getText().toString())) {
                mcid = listTotal.get(j).id;
                pid = listTotal.get(j).pid;
                pname = listTotal.get(j).pname;
                double a = listTotal.get(j).charges.get(0).c;
                // Both values go through their decimal string form, so the product has no binary
                // rounding: a first charge of 0.1 for 3 months gives 0.1 × 3.0 = 0.3 instead of
                // 0.30000000000000004. Only the first charge entry is used.
                price = new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(selectMonth))).doubleValue();
            }
        }
        // Zero shows nothing; otherwise the price is followed by the basic string, e.g. 300.0 plus
        // that suffix.
        mTvRendPrice.setText(((price == 0) ? "" : (String.valueOf(price) + getString(R.string.basic))));//设置租金
    }

    /**
     * 监听
     **/
    private void initListener() {
        // 租期
        mCardTimeRl.setOnClickListener(new View.OnClickListener() {
            // Created on the first tap and reused after that, so the same dialog instance opens
            // each time.
            private EditMonthsDialog dialog;

            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new EditMonthsDialog(AddMonthCardActivity.this, R.style.DatePickerDialog);
                }
                dialog.show();
            }
        });
        mCardModelRl.setOnClickListener(new View.OnClickListener() {
            private EditRentTypeDialog dialog;

            @Override
            public void onClick(View v) {
                // Null until initDatas has read the cache, so taps before the first load do
                // nothing.
                if (listTotal == null) {
                    return;
                }
                ArrayList<String> data = new ArrayList<String>();
                for (int i = 0; i < listTotal.size(); i++) {
                    data.add(listTotal.get(i).type);
                }
                if (dialog == null) {
                    // The type list is captured only when the dialog is first built; later changes
                    // to listTotal do not reach it.
                    dialog = new EditRentTypeDialog(AddMonthCardActivity.this, R.style.DatePickerDialog, data);
                }
                dialog.show();
            }
        });

        // 车牌
        mCardNumberRl.setOnClickListener(new View.OnClickListener() {
            private EditCarNoDialog dialog;

            @Override
            public void onClick(View v) {
                // Null until the first successful car fetch; an empty list instead sends the user
                // to add a car.
                if (data == null) {
                    return;
                }
                if (data.size() != 0) {
                    if (dialog == null) {
                        // Built once with the current list; getVnos replaces data with a new list,
                        // which this dialog does not see.
                        dialog = new EditCarNoDialog(AddMonthCardActivity.this, R.style.DatePickerDialog, data);
                    }
                    dialog.show();
                } else {
                    AddMonthCardActivity.this.startActivity(new Intent(AddMonthCardActivity.this, AddCarActivity.class));
                }
            }
        });

        // 支付
        mMonthcardPayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A plate of 7 or 8 characters is required; anything else, including an empty row,
                // gives the input_vno toast.
                if (!TextUtils.isEmpty(mCarNameTv.getText()) && (mCarNameTv.getText().length() == 7 || mCarNameTv.getText().length() == 8)) {
                    if (TextUtils.isEmpty(mTvSpace.getText())) {
                        Toast.makeText(AddMonthCardActivity.this, R.string.choose_stall_type, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (price == 0) {
                        Toast.makeText(AddMonthCardActivity.this, R.string.get_monthcard_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MonthCardManager monthCardManager = new MonthCardManager(getApplicationContext());
                    // The server check uses the pid from the intent rather than the pid field set
                    // by initDatas.
                    monthCardManager.provingMonthCard(getIntent().getStringExtra("pid"), AppApplication.getUserId_2(), mcid, mCarNameTv.getText().toString(), new MonthCardManager.OnMonthCardResultListener<MonthCardManager.ResultVumcard>() {
                        @Override
                        public void onMonthCardResult(MonthCardManager.ResultVumcard result) {
                            if (result.retCode == 0) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                // A non-empty result is treated as an existing card: its first
                                // record's details are handed to the renewal screen.
                                if (result.data != null && result.data.size() != 0) {
                                    Toast.makeText(AddMonthCardActivity.this, R.string.added_renew, Toast.LENGTH_SHORT).show();
                                    //跳转到续租界面
                                    Intent it = new Intent(AddMonthCardActivity.this, RenewMonthCardActivity.class);
                                    it.putExtra("pname", result.data.get(0).pname);
                                    it.putExtra("vno", result.data.get(0).vno);
                                    it.putExtra("mcid", result.data.get(0).mcid);
                                    it.putExtra("mcard", result.data.get(0).mcard);
                                    it.putExtra("expdate", result.data.get(0).expdate);
                                    it.putExtra("issdate", result.data.get(0).issdate);
                                    // Result 1 is set for the caller before this screen finishes
                                    // and the renewal screen is opened.
                                    setResult(1, new Intent());
                                    finish();
                                    startActivity(it);
                                } else {
                                    //跳转到订单信息
                                    Intent it = new Intent(AddMonthCardActivity.this, MonthPayRentSelectActivity.class);
                                    // With no existing card, the order details go to the payment
                                    // selection screen; request code 1 is the one whose result
                                    // onActivityResult handles.
                                    it.putExtra("fee", price);
                                    it.putExtra("vno", mCarNameTv.getText().toString());
                                    it.putExtra("mcid", mcid);
                                    it.putExtra("pid", pid);
                                    it.putExtra("type", mTvSpace.getText().toString());
                                    it.putExtra("pname", pname);
                                    // duration joins the month count with the month unit string,
                                    // while month carries only the bare count text.
                                    it.putExtra("duration", mTimeNameTv.getText().toString()+getString(R.string.how_month));
                                    it.putExtra("month", mTimeNameTv.getText().toString());
                                    startActivityForResult(it, 1);
                                }
                            } else {
                                // On failure the server's message is shown and the form is left as
                                // it is.
                                Toast.makeText(AddMonthCardActivity.this, result.message, Toast.LENGTH_SHORT).show();
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onMonthCardStart() {
                            if (mDialog == null) {
                                mDialog = ProgressDialog.getDefaultProgressDialog(AddMonthCardActivity.this, "");
                            }
                            mDialog.show();
                        }
                    });

                } else {
                    Toast.makeText(AddMonthCardActivity.this, R.string.input_vno, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Recomputes the rent when parking-lot info changes.
     */
    public void onEventMainThread(EventParklotsInfo event) {
        initDatas();
    }

    /**
     * 选择车牌号后回调
     **/
    public void onEventMainThread(EventCarNumber msg) {
        // Changing the plate does not change the price, but initDatas still runs and refreshes
        // mcid and the related fields.
        mCarNameTv.setText(msg.getCarNumber());
        initDatas();
    }

    /**
     * 选择月份后的回调
     **/
    public void onEventMainThread(EventSex.EventMonth msg) {
        // E.g. choosing 6 months with a first charge of 200 sets the rent to 1200.0.
        selectMonth = msg.getMonths();
        mTimeNameTv.setText("" + selectMonth);
        initDatas();
    }

    /**
     * 选择模式后的回调
     **/
    public void onEventMainThread(EventSex.EventType msg) {
        // The new type text drives the match in initDatas, which updates mcid, pid, pname and
        // price.
        mTvSpace.setText(msg.getType());
        initDatas();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // Returns null; this screen has no text inputs.
        return null;
    }

}
