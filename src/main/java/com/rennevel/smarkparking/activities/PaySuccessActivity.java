/*
 * Confirmation page shown after a payment. The static payType, and for some types isMain, must be
 * set before launch, because onCreate reads them to choose the title and texts. The title bar's
 * back button and the hardware back key route the user on by the same two values. They post
 * EventBus events so other pages refresh or close, and both end by posting
 * PaySelectActivity.EventFinsh. onCreate also clears SystemMessageNotificationReceiver.isPayAli.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.bluetooth.DeviceScanService;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.receivers.SystemMessageNotificationReceiver;
import com.rennevel.smarkparking.tools.LockPayFinshReceiver;
import com.rennevel.smarkparking.tools.ShareTools;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity {
    private static final String TAG = "PaySuccessActivity";
    public static final int PAYTYPE_PARKING_FEE = 1;
    public static final int PAYTYPE_MONTHC_FEE = 2;
    public static final int PAYTYPE_VISIT_FEE = 3;
    public static final int PAYTYPE_RECHARGE_FEE = 4;
    public static final int PAYTYPE_BOOK_CAR = 5; //预定
    /**
     * Static, so it keeps its value across launches. For order payments, 1 returns to
     * MainActivity, 2 to MyParkingLocksActivity and 3 to ParkLockOrderMapActivity. For recharges,
     * 1 just finishes and any other value opens FlateMapActivity.
     */
    public static int isMain = 1; // 1 主页
    public static final int MESSAGE_ONSUBSCRIBE_SUCCEED = 4;
    public static final int PAYTYPE_PARKING_BUY = 13;
    public static final int PAYTYPE_Parking_CASH = 14;
    public static final int PAYTYPE_Parking_ORDER = 15;
    public static final int PAYTYPE_Parking_SIXTEEN = 16;
    /**
     * Static and never reset here, so a caller that does not set it sees the value left by the
     * previous payment.
     */
    public static int payType;
    private LEBOTittleBar mBar;
    private TextView TvSuces;
    private TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        tvTips = (TextView) findViewById(R.id.tvPaySuccessTips);
        TvSuces = (TextView) findViewById(R.id.TvSuces);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePaySuccess);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setTittle(R.string.pay_success);

        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bolean = false;
                // Posted before the routing on every back-button tap. The hardware back path in
                // onKeyDown does not post it.
                EventBus.getDefault().post(new LongRentMapActivity.EventOrder());
                // For example, payType 15 with isMain 2 opens MyParkingLocksActivity, sends the
                // lock receiver broadcast, and then finishes this page.
                if (payType == PAYTYPE_Parking_ORDER) {
                    if (isMain == 1) {
                        Intent toMain = new Intent(PaySuccessActivity.this, MainActivity.class);
                        toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(toMain);
                    } else if (isMain == 2) {
                        Intent toMain = new Intent(PaySuccessActivity.this, MyParkingLocksActivity.class);
                        startActivity(toMain);
                        LockPayFinshReceiver.sendReceiver(PaySuccessActivity.this);
                    } else if (isMain == 3) {
                        Intent toMain = new Intent(PaySuccessActivity.this, ParkLockOrderMapActivity.class);
                        toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        EventBus.getDefault().post(new ParkLockOrderMapActivity.EventRefreshMap());
                        startActivity(toMain);
                    }
                    finish();
                } else if (payType == PAYTYPE_Parking_CASH) {
                    EventBus.getDefault().post(new ParkingLockCashActivity.EventFinish());
                    finish();
                } else if (payType == PAYTYPE_Parking_SIXTEEN) {
                    Intent toMain = new Intent(PaySuccessActivity.this, MainActivity.class);
                    toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toMain);
                } else if (payType == PAYTYPE_PARKING_FEE) {
                    EventBus.getDefault().post(new ChargeCarActivity.EventRefres());
                    Intent intent = new Intent(PaySuccessActivity.this, ChargeCarActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (payType == PAYTYPE_RECHARGE_FEE) {
                    if (isMain == 1) {
                        finish();
                    } else {
                        Intent intent = new Intent(PaySuccessActivity.this, FlateMapActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    finish();
                }
                // Posted after every branch, whichever route was taken.
                EventBus.getDefault().post(new PaySelectActivity.EventFinsh());

            }
        });
        mBar.setRightBtnImgResource(R.mipmap.share);
        mBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareTools.showShare(PaySuccessActivity.this);
            }
        });
        LogTool.d(TAG, "payType = " + payType);
        // Picks the title and texts by payType. Type 16 and unknown types keep the pay_success
        // title and the layout's own texts.
        if (payType == PAYTYPE_PARKING_FEE) {
            mBar.setTittle(getString(R.string.parking_fee_pay));
            tvTips.setText(getString(R.string.pay_succeed));
        } else if (payType == PAYTYPE_MONTHC_FEE) {
            mBar.setTittle(getString(R.string.payment_way));
            EventBus.getDefault().post(new RentedParkActivity.EventRefresh());
        } else if (payType == PAYTYPE_VISIT_FEE) {
            mBar.setTittle("来访支付");
        } else if (payType == PAYTYPE_RECHARGE_FEE) {
            mBar.setTittle(getString(R.string.recharge));
            TvSuces.setText(getString(R.string.recharge_succeed));
        } else if (payType == PAYTYPE_BOOK_CAR) {
            mBar.setTittle(getString(R.string.order_pay));
            tvTips.setText(getString(R.string.order_stall_info));
            // the booked stall opens on arrival
            startService(new Intent(this, DeviceScanService.class));
        } else if (payType == PAYTYPE_PARKING_BUY) {
            mBar.setTittle("购买支付");
            TvSuces.setText("支付成功");
            tvTips.setText("请耐心等待发货后客服会与您联系");
        } else if (payType == PAYTYPE_Parking_ORDER) {
            mBar.setTittle("预约支付");
            TvSuces.setText("支付成功");
            tvTips.setText("");
        } else if (payType == PAYTYPE_Parking_CASH) {
            mBar.setTittle("押金支付");
            TvSuces.setText("支付成功");
            tvTips.setText("");
        }
        // Cleared once the success page has been reached, whatever the pay type.
        SystemMessageNotificationReceiver.isPayAli = false;

        getHandler().sendEmptyMessage(MESSAGE_ONSUBSCRIBE_SUCCEED);
    }

    boolean bolean = true;



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the title-bar routing for the hardware back key and returns true, so the default
        // back handling does not also close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bolean = false;
            if (payType == PAYTYPE_Parking_ORDER) {
                if (isMain == 1) {
                    Intent toMain = new Intent(PaySuccessActivity.this, MainActivity.class);
                    toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toMain);
                } else if (isMain == 2) {
                    Intent toMain = new Intent(PaySuccessActivity.this, MyParkingLocksActivity.class);
                    startActivity(toMain);
                    LockPayFinshReceiver.sendReceiver(PaySuccessActivity.this);
                } else if (isMain == 3) {
                    Intent toMain = new Intent(PaySuccessActivity.this, ParkLockOrderMapActivity.class);
                    toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    EventBus.getDefault().post(new ParkLockOrderMapActivity.EventRefreshMap());
                    startActivity(toMain);
                }
                finish();
            } else if (payType == PAYTYPE_Parking_CASH) {
                EventBus.getDefault().post(new ParkingLockCashActivity.EventFinish());
                finish();
            } else if (payType == PAYTYPE_Parking_SIXTEEN) {
                Intent toMain = new Intent(PaySuccessActivity.this, MainActivity.class);
                toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toMain);
            } else if (payType == PAYTYPE_RECHARGE_FEE) {
                if (isMain == 1) {
                    finish();
                } else {
                    Intent intent = new Intent(PaySuccessActivity.this, FlateMapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            } else if (payType == PAYTYPE_PARKING_FEE) {
                EventBus.getDefault().post(new ChargeCarActivity.EventRefres());
                Intent intent = new Intent(PaySuccessActivity.this, ChargeCarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                finish();
            }
            EventBus.getDefault().post(new PaySelectActivity.EventFinsh());
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    public void handleMessege(Message msg) {
    }

}
