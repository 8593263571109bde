/*
 * onCreate maps the "pay" extra to payType and a starting fee, and copies payType into the static
 * fields that PaySuccessActivity, WXPayEntryActivity and PayYuECodeActivity read. It then asks for
 * the wallet balance and, for a parking fee only, creates the order. The pay button checks the
 * balance when it is chosen, and startPay creates the kind-specific order through
 * ParkingShareManager or reuses parkFeeOrderId. payOrder then hands the order id to PaytoolWX,
 * PaytoolAli or PayYuECodeActivity according to selectType. The fields fee, ablemoney, cid and
 * parkFeeOrderId are set by asynchronous callbacks and read when pay is pressed. Outcomes come
 * back as result codes or EventBus events, each of which sets this screen's result and closes it.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.CheckBox;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.sdk.managers.TransactionsManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.paytool.PaytoolAli;
import com.rennevel.smarkparking.paytool.PaytoolWX;
import com.rennevel.smarkparking.tools.TransUtils;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

/**
 * 支付方式选择界面: WeChat, Alipay or the wallet balance for the order named by the int extra
 * "pay": 0 parking fee (id, vno, pname, pid, isotherpay; the order is made on opening, as its
 * amount comes from the server, and again when a coupon is chosen), 1 shared-lock order (pid,
 * totalfee, userlockerid, vno, starttime, endtime), 2 parking-place booking (parkplaceid,
 * bookcharge, introducer, introducerphono), 3 long rent (pid, totalfee, lockerid, parkplaceid,
 * vno, starttime, mtype, endtime); no "pay" extra is a lock purchase (fee, state). Same rows and
 * flow as MonthPayRentSelectActivity and OrderStallPaySelectActivity.
 */
public class PaySelectActivity extends BaseActivity {
    /**
     * Used as the log tag and as the analytics page name.
     */
    private static final String TAG = "PaySelectActivity";

    /**
     * Values of the int extra "pay"; onCreate's switch picks payType and the amount source from
     * it.
     */
    public static final int PAY_PARKING_FEE = 0;
    public static final int PAY_LOCK_ORDER = 1;
    public static final int PAY_PARKPLACE_BOOK = 2;
    public static final int PAY_LONG_RENT = 3;
    /** No "pay" extra: a parking lock is bought. */
    public static final int PAY_LOCK_BUY = -1;

    /**
     * These are both accepted from the pay screens in onActivityResult and passed back unchanged
     * to this screen's caller.
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 1;
    public static final int RESULT_CODE_PAY_FAIL = 2;
    /** Request and result code of ChooseDiscountCoupActivity. */
    public static final int REQUEST_CODE_CHOOSE_DIC = 3;
    /** Request code of the balance screen. */
    public static final int REQUEST_CODE_PAY_YUE = 1;

    LEBOTittleBar mBar;
    CheckBox checkWeixin;
    CheckBox checkZhifubao;
    CheckBox checkYue;
    TextView tv_money;
    TextView tvFee1;
    TextView tvDiscount;
    ProgressBar mProgressBar;
    Button mButton;
    Dialog mDialog;

    int pay;
    /** Payment kind of the pay screens (PaySuccessActivity.PAYTYPE_*), also sent as attach. */
    int payType;
    /** 0 is WeChat, 1 is Alipay, 2 is balance; initCheckBoxs sets 0. */
    int selectType = -1;
    /** -1 until the balance request succeeds. */
    double ablemoney = -1;
    /**
     * Kept rounded by TransUtils.getRoundMoney. For a parking fee it stays 0 until the order's
     * charge arrives.
     */
    double fee;
    String vno;
    /** The parking-fee order, made on opening. */
    String parkFeeOrderId;
    /** Chosen coupon id, "" for none. */
    String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select);
        EventBus.getDefault().register(this);

        // With no extra the value is -1, so the default branch treats the screen as a lock
        // purchase.
        pay = getIntent().getIntExtra("pay", PAY_LOCK_BUY);
        vno = getIntent().getStringExtra("vno");
        switch (pay) {
            case PAY_PARKING_FEE:
                // No amount is read here; payOrder refuses to pay while fee is still 0.
                payType = PaySuccessActivity.PAYTYPE_PARKING_FEE;
                break;
            case PAY_LOCK_ORDER:
            case PAY_LONG_RENT:
                // Lock orders and long rents share one payType and both take their amount from
                // "totalfee".
                payType = PaySuccessActivity.PAYTYPE_Parking_ORDER;
                fee = parseMoney(getIntent().getStringExtra("totalfee"));
                break;
            case PAY_PARKPLACE_BOOK:
                payType = PaySuccessActivity.PAYTYPE_Parking_SIXTEEN;
                fee = parseMoney(getIntent().getStringExtra("bookcharge"));
                break;
            default:
                payType = PaySuccessActivity.PAYTYPE_PARKING_BUY;
                fee = parseMoney(getIntent().getStringExtra("fee"));
                break;
        }
        // The shared pay screens read these static fields.
        PaySuccessActivity.payType = payType;
        WXPayEntryActivity.payType = payType;
        PayYuECodeActivity.payType = payType;
        fee = TransUtils.getRoundMoney(fee);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePaySelect);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setTittle(pay == PAY_PARKING_FEE ? R.string.parking_fee_pay : R.string.payment_way);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_money = (TextView) findViewById(R.id.tv_money);
        mProgressBar = (ProgressBar) findViewById(R.id.bar1);
        mProgressBar.setVisibility(View.GONE);
        tvFee1 = (TextView) findViewById(R.id.paySelectFee1);
        // For a parking fee this first shows 0.0, until createParkFeeOrder replaces it.
        tvFee1.setText("" + fee);

        // Coupons apply to the parking-fee order only.
        tvDiscount = (TextView) findViewById(R.id.tvPaySelectDiscount);
        View discountRow = findViewById(R.id.paySelectDiscount);
        if (pay == PAY_PARKING_FEE) {
            discountRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(PaySelectActivity.this, ChooseDiscountCoupActivity.class),
                            REQUEST_CODE_CHOOSE_DIC);
                }
            });
        } else {
            // Other kinds hide the row, so cid stays "" for them.
            discountRow.setVisibility(View.GONE);
        }

        mButton = (Button) findViewById(R.id.btnStartPay);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ablemoney of -1 means the balance request has not succeeded. For example, a
                // fee of 12.5 against a balance of 10 gives the insufficient toast and creates no
                // order, while equal amounts pass.
                if (selectType == 2) {
                    if (ablemoney < 0) {
                        Toast.makeText(getApplicationContext(), R.string.gain_balance_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fee > ablemoney) {
                        Toast.makeText(getApplicationContext(), R.string.balance_insufficient, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // initCheckBoxs sets 0 before any click can happen, so in practice this test
                // passes.
                if (selectType >= 0) {
                    startPay();
                }
            }
        });

        initCheckBoxs();
        getBalance();
        if (pay == PAY_PARKING_FEE) {
            createParkFeeOrder();
        }
    }

    /** Amounts come as text, sometimes with a unit ("12.5元"). */
    private static double parseMoney(String text) {
        // "12.5元" keeps only digits and dots, giving "12.5" and so 12.5. Null or empty text gives
        // 0, and a leftover such as "1.2.3" fails to parse and also gives 0.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String number = text.replaceAll("[^0-9.]", "");
        try {
            return TextUtils.isEmpty(number) ? 0 : Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void getBalance() {
        // Only retCode 0 updates the balance. A failure leaves ablemoney at -1, so paying by
        // balance is refused, and an empty list counts as a balance of 0.
        new RechargeManager(this).getUserAccountBalance(AppApplication.getUserId_2(), new RechargeManager.OnRechargeResultListener<RechargeManager.ResultAccountBalance>() {
            @Override
            public void onRechargeStart() {
            }

            @Override
            public void onRechargeResult(RechargeManager.ResultAccountBalance result) {
                if (result.retCode == 0) {
                    if (result.data == null || result.data.size() == 0) {
                        ablemoney = 0;
                    } else {
                        ablemoney = result.data.get(0).ablemoney;
                    }
                    tv_money.setText("" + ablemoney);
                }
            }
        });
    }

    /**
     * The parking-fee order (vld/pay/createParkFeeOrder): its charge is the amount to pay, after
     * the chosen coupon.
     */
    private void createParkFeeOrder() {
        // Cleared first so startPay cannot pay a stale order while a new one is pending or after
        // it fails.
        parkFeeOrderId = null;
        // The model fills uid, copid, phoneno, vno and isotherpay in this order.
        new TransactionsManager(getApplicationContext()).createTransaction(nonNull(AppApplication.getUserId_2()), cid,
                nonNull(AppApplication.getUserName()), nonNull(vno), getIntent().getStringExtra("isotherpay") == null ? "0" : getIntent().getStringExtra("isotherpay"),
                new TransactionsManager.OnTransactionsResultListener<DataUtil.ResultOrder>() {
                    @Override
                    public void onTransactionsStart() {
                        showDialog();
                    }

                    @Override
                    public void onTransactionsResult(DataUtil.ResultOrder result) {
                        hideDialog();
                        if (result.retCode == 0 && result.data != null && result.data.size() > 0) {
                            // The server's charge replaces fee, so a coupon's reduction shows up
                            // here rather than being subtracted locally.
                            parkFeeOrderId = result.data.get(0).id;
                            fee = TransUtils.getRoundMoney(parseMoney(result.data.get(0).charge));
                            tvFee1.setText("" + fee);
                        } else if (result.retCode == -2 || result.retCode == -1 || TextUtils.isEmpty(result.message)) {
                            Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Makes the order of this kind (the parking-fee order already exists) and hands it to the
     * chosen payment.
     */
    private void startPay() {
        // nonNull turns a missing user id or name into "", since these go into a request form.
        String uid = nonNull(AppApplication.getUserId_2());
        String phoneno = nonNull(AppApplication.getUserName());
        ParkingShareManager.OnPrakingShareResultListener<DataUtil.ResultOrder> orderListener =
                new ParkingShareManager.OnPrakingShareResultListener<DataUtil.ResultOrder>() {
                    @Override
                    public void onPrakingShareStart() {
                        showDialog();
                    }

                    @Override
                    public void onParkingShareResult(DataUtil.ResultOrder result) {
                        hideDialog();
                        if (result.retCode == 0 && result.data != null && result.data.size() > 0) {
                            payOrder(result.data.get(0).id);
                        } else {
                            orderFailed(result.retCode, result.message);
                        }
                    }
                };
        switch (pay) {
            case PAY_PARKING_FEE:
                // If the order made on opening failed, pressing pay creates it again. That call
                // does not pay, so the user must press pay once more after it arrives.
                if (TextUtils.isEmpty(parkFeeOrderId)) {
                    createParkFeeOrder();
                } else {
                    payOrder(parkFeeOrderId);
                }
                break;
            case PAY_LOCK_ORDER:
                // The model fills uid, phoneno, pid, totalfee, userlockerid, vno, starttime and
                // endtime in this order.
                new ParkingShareManager(getApplicationContext()).createUserLockerAppointOrderNew(uid, phoneno,
                        extra("pid"), "" + fee, extra("userlockerid"),
                        nonNull(vno), extra("starttime"), extra("endtime"), orderListener);
                break;
            case PAY_LONG_RENT:
                // The model fills uid, phoneno, pid, totalfee, lockerid, parkplaceid, vno,
                // starttime, mtype and endtime in this order.
                new ParkingShareManager(getApplicationContext()).createUserLockerAppointOrderTongTerm(uid, phoneno,
                        extra("pid"), "" + fee, extra("lockerid"),
                        extra("parkplaceid"), nonNull(vno), extra("starttime"),
                        extra("mtype"), extra("endtime"), orderListener);
                break;
            case PAY_PARKPLACE_BOOK:
                // The model fills parkplaceid, phoneno, bookcharge, buyerid, buyername, buyertype,
                // introducer and introducerphono in this order.
                new ParkingShareManager(getApplicationContext()).createParkPlaceBookOrder(
                        extra("parkplaceid"), phoneno, "" + fee, uid, nonNull(AppApplication.getuName()),
                        "", extra("introducer"), extra("introducerphono"),
                        new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ParkPlaceBookOrderResult>() {
                            @Override
                            public void onPrakingShareStart() {
                                showDialog();
                            }

                            @Override
                            public void onParkingShareResult(ParkingShareManager.ParkPlaceBookOrderResult result) {
                                hideDialog();
                                if (result.retCode == 0 && result.data != null && result.data.size() > 0) {
                                    payOrder(result.data.get(0).id);
                                } else {
                                    orderFailed(result.retCode, result.message);
                                }
                            }
                        });
                break;
            default:
                // The model fills uid, uname, phoneno, totalfee and buytype ("1" full price,
                // "2" deposit) in this order.
                new ParkingShareManager(getApplicationContext()).createUserLockOrder(uid, nonNull(AppApplication.getuName()),
                        phoneno, "" + fee, extra("state"), orderListener);
                break;
        }
    }

    /** Form values may not be null. */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * A missing extra becomes "" rather than null.
     */
    private String extra(String name) {
        return nonNull(getIntent().getStringExtra(name));
    }

    private void orderFailed(int retCode, String message) {
        // The same rule createParkFeeOrder applies: -1, -2 or an empty message give the generic
        // text, otherwise the server's message is shown.
        if (retCode == -2 || retCode == -1 || TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void payOrder(String orderId) {
        // Stops when there is no order id or the amount is 0 or less, for example a parking-fee
        // charge that did not parse.
        if (TextUtils.isEmpty(orderId) || fee <= 0) {
            Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The payType number, as text, travels with every payment method.
        String attach = "" + payType;
        String what = getResources().getString(R.string.company_logo) + getString(pay == PAY_PARKING_FEE ? R.string.parking_fee_pay : R.string.payment_way);
        // The plate line is added only when vno is non-empty; the phone line is always added.
        String user = (TextUtils.isEmpty(vno) ? "" : "\n车牌号码：" + vno) + "\n手机号码：" + AppApplication.getUserName();
        if (selectType == 0) {
            // Handed over through a static field for WXPayEntryActivity to read.
            WXPayEntryActivity.enterTime = getIntent().getStringExtra("enter_time");
            new PaytoolWX(this, orderId).pay(what + user, "用户名：" + AppApplication.getUserName(),
                    ((int) Math.round(fee * 100)) + "", attach);
        } else if (selectType == 1) {
            // Alipay takes the amount in yuan as text, for example "12.5".
            new PaytoolAli(this).pay(what + user, "" + fee, orderId, attach);
        } else if (selectType == 2) {
            Intent intent = new Intent(this, PayYuECodeActivity.class);
            intent.putExtra("id", orderId);
            intent.putExtra("fee", "" + fee);
            intent.putExtra("attach", attach);
            intent.putExtra("isLongRent", pay == PAY_LONG_RENT);
            // The balance screen's outcome returns through onActivityResult by its result code.
            startActivityForResult(intent, REQUEST_CODE_PAY_YUE);
        }
    }

    private void showDialog() {
        if (mDialog == null) {
            // Created once and shared by every order request on this screen.
            mDialog = ProgressDialog.getDefaultProgressDialog(this, getString(R.string.order_generated));
        }
        mDialog.show();
    }

    private void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void initCheckBoxs() {
        checkWeixin = (CheckBox) findViewById(R.id.checkWeixin);
        checkZhifubao = (CheckBox) findViewById(R.id.checkZhifubao);
        checkYue = (CheckBox) findViewById(R.id.checkYue);
        // Only the rows change the boxes, so the checked box always matches selectType.
        checkYue.setClickable(false);
        checkWeixin.setClickable(false);
        checkZhifubao.setClickable(false);

        findViewById(R.id.paySelectrl1).setOnClickListener(new View.OnClickListener() {//微信
            @Override
            public void onClick(View v) {
                checkWeixin.setChecked(true);
                checkYue.setChecked(false);
                checkZhifubao.setChecked(false);
                selectType = 0;
            }
        });
        findViewById(R.id.paySelectrl2).setOnClickListener(new View.OnClickListener() {//支付宝
            @Override
            public void onClick(View v) {
                checkWeixin.setChecked(false);
                checkYue.setChecked(false);
                checkZhifubao.setChecked(true);
                selectType = 1;
            }
        });
        // When hidden, the row cannot be clicked, so selectType never becomes 2.
        if (!AppApplication.isAuth("isBalance")) {
            findViewById(R.id.paySelectrl3).setVisibility(View.GONE);
        }
        findViewById(R.id.paySelectrl3).setOnClickListener(new View.OnClickListener() {//余额
            @Override
            public void onClick(View v) {
                checkYue.setChecked(true);
                checkWeixin.setChecked(false);
                checkZhifubao.setChecked(false);
                selectType = 2;
            }
        });
        // WeChat is selected by default, so the button always has a payment method.
        checkWeixin.setChecked(true);
        selectType = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_DIC) {
            // Only result code 3 with data applies a coupon; cancelling keeps the previous one.
            // The amount is shown negated, so 5 appears as "-5".
            if (resultCode == REQUEST_CODE_CHOOSE_DIC && data != null) {
                cid = data.getStringExtra("cid");
                if (cid == null) {
                    cid = "";
                }
                tvDiscount.setText("-" + data.getIntExtra("money", 0));
                // The order is made again with the coupon; its charge is the new amount.
                createParkFeeOrder();
            }
            return;
        }
        // Any other request, namely the balance screen, is judged by result code alone; other
        // codes leave this screen open.
        switch (resultCode) {
            case RESULT_CODE_PAY_SUCCESS:
                setResult(RESULT_CODE_PAY_SUCCESS);
                finish();
                break;
            case RESULT_CODE_PAY_FAIL:
                setResult(RESULT_CODE_PAY_FAIL);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing before the window goes away.
        hideDialog();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // This screen has no text input.
        return null;
    }

    @Override
    public void handleMessege(Message msg) {
    }

    /** Posted by the pay result screens once the payment is done. */
    public void onEventMainThread(EventFinsh event) {
        LogTool.d(TAG, "EventFinsh");
        // A finish event counts as a successful payment for the caller.
        setResult(RESULT_CODE_PAY_SUCCESS);
        finish();
    }

    /** Posted when the WeChat result screen is left. */
    public void onEventMainThread(EventExit event) {
        setResult(RESULT_CODE_PAY_SUCCESS);
        finish();
    }

    public static class EventFinsh {
    }

    public static class EventExit {
    }
}
