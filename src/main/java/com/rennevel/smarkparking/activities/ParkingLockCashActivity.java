/*
 * Collects a parking lock deposit. On start it fetches a list from
 * ParkingShareManager.getBuyReocrdItem, shows the list's sixth value as the deposit and keeps that
 * value in money. Two rows act as a radio pair for choosing WeChat or Alipay. The pay button sends
 * money, the user id and the user name to createUserUseLockDeposit, and the order id and charge
 * that come back are handed to the chosen payment tool. Static payType fields on three payment
 * screens are set before any payment starts, and an EventFinish posted on EventBus closes the
 * activity.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.CheckBox;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.BlockRelativeLayout;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.paytool.PaytoolAli;
import com.rennevel.smarkparking.paytool.PaytoolWX;
import com.rennevel.smarkparking.tools.TransUtils;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;
import com.ypy.eventbus.EventBus;

public class ParkingLockCashActivity extends BaseActivity {
    private LEBOTittleBar mBar;
    private Button but;
    private CheckBox checkWeixin, checkZhifubao;
    private TextView tv;
    /**
     * Holds the deposit amount as text. It is set only by a successful getBuyReocrdItem reply, so
     * it is null until that reply arrives.
     */
    private String money;

    public void initView() {
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePaySelect);
        mBar.setTittle("交付押金");
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkWeixin = (CheckBox) findViewById(R.id.checkWeixin);
        checkZhifubao = (CheckBox) findViewById(R.id.checkZhifubao);
        BlockRelativeLayout w = (BlockRelativeLayout) findViewById(R.id.paySelectrl1);
        BlockRelativeLayout z = (BlockRelativeLayout) findViewById(R.id.paySelectrl2);
        tv = (TextView) findViewById(R.id.tv);
        // Each row checks its own box and clears the other, so the rows keep the two methods
        // exclusive.
        z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWeixin.setChecked(false);
                checkZhifubao.setChecked(true);
            }
        });
        w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWeixin.setChecked(true);
                checkZhifubao.setChecked(false);
            }
        });
        but = (Button) findViewById(R.id.btnStartPay);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUserUseLockDepositHttp();
            }
        });
        // Requested last, after tv is bound, because the reply writes into tv.
        getBuyReocrdItemHttp();
    }

    public void getBuyReocrdItemHttp() {
        new ParkingShareManager(this).getBuyReocrdItem(new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.BuyReocrdItemResult>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(ParkingShareManager.BuyReocrdItemResult result) {
                // Index 5 is read for both the label and money, so the list must hold at least six
                // entries whenever retCode is 0.
                if (result.retCode == 0) {
                    tv.setText("缴纳押金 " + result.data.get(5) + "元");
                    money = String.valueOf(result.data.get(5));
                }
            }
        });
    }

    /**
     * Marker event with no fields. Posting one on EventBus makes onEventMainThread finish this
     * activity.
     */
    public static class EventFinish {
    }

    public void onEventMainThread(EventFinish e) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so finish events reach
        // the activity for its whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglockcash);
        // Shared static state that the three payment screens read, so that they treat the coming
        // payment as a parking lock deposit.
        PaySuccessActivity.payType = PaySuccessActivity.PAYTYPE_Parking_CASH;
        WXPayEntryActivity.payType = WXPayEntryActivity.PAYTYPE_Parking_CASH;
        PayYuECodeActivity.payType = PayYuECodeActivity.PAYTYPE_Parking_CASH;
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void createUserUseLockDepositHttp() {
        new ParkingShareManager(this).createUserUseLockDeposit(AppApplication.getUserId_2(), AppApplication.getUserName(), money, new ParkingShareManager.OnPrakingShareResultListener<DataUtil.ResultOrder>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(DataUtil.ResultOrder result) {
                // A retCode of 0 with a non-empty order list leads to payment. Codes -1 and -2
                // show the generic order-failure string, and any other code shows the server's
                // message.
                if (result.retCode == 0) {
                    if (result.data != null && result.data.size() > 0) {
                        String orderid = result.data.get(0).id;
                        // charge must be numeric text, or parseDouble throws
                        // NumberFormatException. An empty order id, or a charge of 0 or less,
                        // counts as a failed order.
                        double price = Double.parseDouble(result.data.get(0).charge);
                        if (!TextUtils.isEmpty(orderid) && price > 0) {
                            double totalfee = TransUtils.getRoundMoney(price);
                                    // Alipay is tested first. If neither box is checked, no
                                    // payment starts and no message is shown.
                                    if (checkZhifubao.isCheck()) {
                                        PaytoolAli paytoolAli = new PaytoolAli(ParkingLockCashActivity.this);
                                        // Alipay receives the rounded amount in yuan as plain
                                        // text, for example 12.5 becomes "12.5".
                                        paytoolAli.pay(getResources().getString(R.string.company_logo) + "地锁押金支付\n\n手机号码：" + AppApplication.getUserName(), totalfee + "", orderid, "14");
                                    } else if (checkWeixin.isCheck()) {
                                        PaytoolWX paytoolWX=new PaytoolWX(ParkingLockCashActivity.this,orderid);
                                        // The enter_time extra is copied into a static field on
                                        // WXPayEntryActivity before the WeChat request starts.
                                        WXPayEntryActivity.enterTime=getIntent().getStringExtra("enter_time");
                                        // WeChat receives the amount in cents. Rounding matters
                                        // because 0.29 * 100 is 28.999999999999996 in double
                                        // arithmetic, which a plain int cast would cut to 28;
                                        // Math.round gives 29.
                                        paytoolWX.pay(getResources().getString(R.string.company_logo) + "地锁押金支付\n\n手机号码：" + AppApplication.getUserName(), "用户名：" + AppApplication.getUserName(), (int) Math.round(totalfee * 100) + "","14");

                                    }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                    }

                } else if (result.retCode == -2 || result.retCode == -1) {
                    Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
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
