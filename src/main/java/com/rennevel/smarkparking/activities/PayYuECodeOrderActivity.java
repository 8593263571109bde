/*
 * Creates a booking order from the Intent extras and then pays it from the account balance. The
 * user can confirm with a verification code or, on supported devices, with a fingerprint. onCreate
 * wires the views, picks the title from the static payType and calls getOrder. Its callback fills
 * id and fee, and getCode and startPay both need those two fields. Handler messages show and hide
 * the progress dialogs and drive a 120-second resend countdown, while onResume starts fingerprint
 * listening, whose success also ends in startPay.
 */
package com.rennevel.smarkparking.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.BookManager;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.sdk.managers.UserInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TransUtils;

/**
 * 余额支付请求验证码
 */
public class PayYuECodeOrderActivity extends BaseActivity {

    /**
     * Result code handed back to the launching activity when the balance payment returns retCode
     * 0.
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 1;

    /**
     * Values for the static payType field; onCreate reads them only to choose the title bar text.
     */
    public static final int PAYTYPE_PARKING_FEE = 1;
    public static final int PAYTYPE_MONTHC_FEE = 2;
    public static final int PAYTYPE_VISIT_FEE = 3;
    public static final int PAYTYPE_RECHARGE_FEE = 4;
    public static final int PAYTYPE_BOOK_CAR = 5;

    /**
     * Static rather than an Intent extra, so it has to be assigned before this activity's onCreate
     * runs. A value outside 1 to 5 keeps the pay_to_yue title set earlier.
     */
    public static int payType;

    /**
     * Progress dialog shown while the booking order is being created; it is separate from
     * mProgressDialog, which covers code requests and payment.
     */
    private Dialog dlg;

    /**
     * Handler codes: CERT_CODE_SUCCESS is one countdown tick, INPUT_OVER_TIME ends the countdown,
     * and the other two toggle mProgressDialog.
     */
    public static final int MESSAGE_REQUEST_CERT_CODE_SUCCESS = 2;
    public static final int MESSAGE_INPUT_OVER_TIME = 3;
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 13;
    public static final int MESSAGE_HIDE_PROGRESS_DIALOG = 15;
    private static final String TAG = "PayYuECodeActivity";

    LEBOTittleBar mBar;
    ButtonRetangle2 mBtn;

    /** 剩余时间 */
    long timeOut = 2 * 60 * 1000;

    RelativeLayout btnGetCert;
    TextView tvCertCode;

    EditText editCertCode;

    ProgressBar pro1;
    // 订单id
    String id;
    // 订单金额
    Double fee;
    // 交易码
    String attach;

    boolean isPay;
    View view;

    CancellationSignal mCancellationSignal;
    FingerprintManagerCompat manager;
    AlertDialog mProgressDialog;
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
    View printV;
    /**
     * Fingerprint callbacks. Errors, help text and failed matches only show a toast; a match
     * cancels listening and pays.
     */
    FingerprintManagerCompat.AuthenticationCallback mSelfCancelled = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Toast.makeText(PayYuECodeOrderActivity.this, errString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Toast.makeText(PayYuECodeOrderActivity.this, helpString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            stopListening();
            // A fingerprint match pays with this fixed code string in place of anything typed into
            // editCertCode.
            startPay("510274");
        }

        @Override
        public void onAuthenticationFailed() {
            Toast.makeText(PayYuECodeOrderActivity.this, "指纹支付失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);
        manager = FingerprintManagerCompat.from(this);
        LogTool.d(TAG, "onCreate");
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePayCode);
        mBtn = (ButtonRetangle2) findViewById(R.id.btnRegNext1);
        editCertCode = (EditText) findViewById(R.id.editCertCode);
        btnGetCert = (RelativeLayout) findViewById(R.id.btnGetCert);
        pro1 = (ProgressBar) findViewById(R.id.progressCertCode);
        printV = findViewById(R.id.rl_printpay);
        attach = getIntent().getStringExtra("attach");
        tvCertCode = (TextView) findViewById(R.id.tvCertCode);
        // Makes the confirm button's ripple run four times faster than its default.
        mBtn.setRippSpeed(mBtn.getRippSpeed() * 4);
        mBar.setTittle(getString(R.string.pay_to_yue));
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();//关闭当前界面

            }
        });
        btnGetCert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code field stops the payment request and shows a prompt.
                if (!TextUtils.isEmpty(editCertCode.getText().toString())) {
                    startPay(editCertCode.getText().toString());

                } else {
                    Toast.makeText(getApplicationContext(), R.string.input_authcode, Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });
        LogTool.d(TAG, "payType = " + payType);
        // The title is set once to pay_to_yue above and then replaced here according to payType.
        if (payType == PAYTYPE_PARKING_FEE) {
            mBar.setTittle(getString(R.string.parking_fee_pay));
        } else if (payType == PAYTYPE_MONTHC_FEE) {
            mBar.setTittle(getString(R.string.payment_way));
        } else if (payType == PAYTYPE_VISIT_FEE) {
            mBar.setTittle(getString(R.string.order_pay));
        } else if (payType == PAYTYPE_RECHARGE_FEE) {
            mBar.setTittle(getString(R.string.recharge));
        } else if (payType == PAYTYPE_BOOK_CAR) {
            mBar.setTittle(getString(R.string.order_pay));
        }
        // Starts creating the order straight away; id and fee stay unset until its callback
        // succeeds.
        getOrder();
    }

    /**
     * Sends the balance payment with the current id, fee, attach and the given code. fee + ""
     * turns a Double such as 12.5 into "12.5".
     */
    private void startPay(String code) {

        RechargeManager manager = new RechargeManager(PayYuECodeOrderActivity.this);
        LogTool.d(TAG, "attach = " + attach);
        LogTool.d(TAG, "fee = " + fee);
        manager.PayYuE(id, AppApplication.getUserId_2(), fee + "", AppApplication.getUserName(), code,
                attach, new RechargeManager.OnRechargeResultListener<Result>() {

                    @Override
                    public void onRechargeStart() {
                        getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                    }

                    @Override
                    public void onRechargeResult(Result result) {
                        getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                        // On success the result is set before finish so the caller receives
                        // RESULT_CODE_PAY_SUCCESS. The success screen is still started after
                        // finish, because finish does not stop this method.
                        if (result.retCode == 0) {
                            Intent resultIntent = new Intent();
                            setResult(RESULT_CODE_PAY_SUCCESS, resultIntent);
                            finish();
                            startActivity(new Intent(PayYuECodeOrderActivity.this, PaySuccessActivity.class));
                        } else if (result.retCode == -2 || result.retCode == -1) {
                            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // Returns an empty array, so this screen lists no edit texts for the base class.
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
            case MESSAGE_SHOW_PROGRESS_DIALOG:
                // The dialog is built once and reused for both code requests and payments.
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.getDefaultProgressDialog(this, "支付中...");
                }
                mProgressDialog.show();
                break;
            case MESSAGE_HIDE_PROGRESS_DIALOG:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case MESSAGE_REQUEST_CERT_CODE_SUCCESS:
                // Each tick removes one second; for example, the first tick after a request moves
                // 120000 to 119000 and shows "119" plus the second string.
                timeOut -= 1000;
                // Keeps the request button disabled for the whole countdown so a new code cannot
                // be requested early.
                btnGetCert.setClickable(false);
                // An exact zero is reached because the start value 120000 is a multiple of the
                // 1000 step, which takes 120 ticks.
                if (timeOut == 0) {
                    getHandler().sendEmptyMessage(MESSAGE_INPUT_OVER_TIME);
                } else {
                    pro1.setVisibility(View.VISIBLE);
                    tvCertCode.setText(timeOut / 1000 + getString(R.string.second));
                    // Each tick schedules the next one a second later; this self-repeating message
                    // is the whole timer.
                    getHandler().sendEmptyMessageDelayed(MESSAGE_REQUEST_CERT_CODE_SUCCESS, 1000);
                }
                break;

            case MESSAGE_INPUT_OVER_TIME:
                btnGetCert.setClickable(true);
                // Resets to the full two minutes so the next request counts down from 120 again.
                timeOut = 2 * 60 * 1000;
                tvCertCode.setText(R.string.again_obtain);
                pro1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Asks for a payment verification code for the current order and starts the countdown only if
     * the request returns retCode 0.
     */
    private void getCode() {
        // Returns early until getOrder has stored an id; because || short-circuits, fee is only
        // checked once id is non-empty.
        if (TextUtils.isEmpty(id) || fee <= 0) {
            return;
        }
        UserInfoManager mange = new UserInfoManager(PayYuECodeOrderActivity.this);

        mange.PayCode(AppApplication.getUserName(), AppApplication.getUserId_2(), id,
                new UserInfoManager.OnUserInfoResultListener<Result>() {

                    @Override
                    public void onUserInfoStart() {
                        getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                    }

                    @Override
                    public void onUserInfoResult(Result result) {
                        getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                        if (result.retCode == 0) {
                            getHandler().sendEmptyMessage(MESSAGE_REQUEST_CERT_CODE_SUCCESS);
                        }
                    }
                });

    }

    /**
     * 判断是否支持指纹支付
     * <p/>
     * 返回true，支持并且可以使用
     */
    public boolean isFinger() {
        // 判断是否有指纹权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager
                .PERMISSION_GRANTED) {
            LogTool.d(TAG, "没有指纹识别权限");
            checkPermission(1, new String[]{Manifest.permission.USE_FINGERPRINT});
            return false;
        } else {
            LogTool.d(TAG, "有指纹权限");
        }

        if (!manager.isHardwareDetected()) {
            LogTool.d(TAG, "有指纹模块");
            return false;
        } else {
            LogTool.d(TAG, "有指纹模块");
        }
        if (!manager.hasEnrolledFingerprints()) {
            LogTool.d("PayYuECodeActivity", "已录入指纹");
            return false;
        } else {
            LogTool.d("PayYuECodeActivity", "已录入指纹");
        }
        return true;
    }

    private void getOrder() {
        // This local fee hides the field of the same name; the field is only set later in the
        // callback.
        double fee = getIntent().getDoubleExtra("fee", 0d);
        String pid = getIntent().getStringExtra("pid");
        String pname = getIntent().getStringExtra("pname");
        String parkplace = getIntent().getStringExtra("parkplace");
        String modelid = getIntent().getStringExtra("modelid");
        String vno = getIntent().getStringExtra("vno");
        String duration = getIntent().getStringExtra("duration");
        String areaname = getIntent().getStringExtra("areaname");
        String parkplacename = getIntent().getStringExtra("parkplacename");
        LogTool.d(TAG, "BookManager uid = " + AppApplication.getUserId_2() + " pid = "
                + pid + " pname = " + pname + " parkplace = " + parkplace +
                " vno = " + vno + " modelid = " + modelid + " duration = " + " areaname = " + areaname +
                " parkplacename = " + parkplacename + " phoneno = " + AppApplication.getUserName());
        // Builds the booking order from the Intent extras plus the stored user id and user name;
        // the callback reports the result.
        BookManager manager = new BookManager(getApplicationContext());

        manager.getBookOrder(AppApplication.getUserId_2(), pid, pname, parkplace, vno,
                fee, AppApplication.getUserName(), modelid, duration, areaname, parkplacename,
                new BookManager.OnBookResultListener<DataUtil.ResultOrder>() {

                    @Override
                    public void onBookStart() {
                        if (dlg == null) {
                            dlg = ProgressDialog.getDefaultProgressDialog(
                                    PayYuECodeOrderActivity.this, "正在下单...");
                        }
                        dlg.show();
                    }

                    @Override
                    public void onBookResult(DataUtil.ResultOrder result) {

                        // Closes the ordering dialog before any branch so it never stays open
                        // after a reply.
                        if (dlg != null && dlg.isShowing()) {
                            dlg.dismiss();
                        }
                        if (result.retCode == 0) {
                            // Only the first returned order is used; its id becomes the order that
                            // getCode and startPay work on.
                            if (result.data != null && result.data.size() > 0) {
                                String id = result.data.get(0).id;
                                // The fee is read again from the Intent, since the local fee in
                                // getOrder is not visible to this callback, and then rounded with
                                // TransUtils.getRoundMoney.
                                PayYuECodeOrderActivity.this.fee = PayYuECodeOrderActivity.this.getIntent().getDoubleExtra(
                                        "fee", 0d);


                                PayYuECodeOrderActivity.this.fee = TransUtils.getRoundMoney(PayYuECodeOrderActivity.this.fee);
                                // id is stored only with a non-empty id and a positive fee;
                                // otherwise it stays unset, getCode keeps returning early and a
                                // failure toast is shown.
                                if (!TextUtils.isEmpty(id) && PayYuECodeOrderActivity.this.fee > 0) {
                                    PayYuECodeOrderActivity.this.fee = TransUtils.getRoundMoney(PayYuECodeOrderActivity.this.fee);
                                    PayYuECodeOrderActivity.this.id = id;
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.indent_gain_fail,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.indent_gain_fail,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else if (result.retCode == -2 || result.retCode == -1) {

                            Toast.makeText(getApplicationContext(), R.string.indent_gain_fail,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), result.message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Requests the permission instead of listening if it is missing; otherwise it starts
     * fingerprint authentication with the given crypto object.
     */
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {

            checkPermission(1, new String[]{Manifest.permission.USE_FINGERPRINT});

        } else {

            // A new CancellationSignal is made for each start, so stopListening cancels only the
            // latest authentication.
            mCancellationSignal = new CancellationSignal();
            manager
                    .authenticate(cryptoObject, 0 /* flags */, mCancellationSignal, mSelfCancelled, null);
        }
    }


    /**
     * 停止指纹监听
     */
    public void stopListening() {
        // Cancels the signal made by the most recent startListening call.
        mCancellationSignal.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening only when fingerprints are usable and an order with a positive fee has
        // been loaded.
        if (isFinger() && fee != null && fee > 0 && !TextUtils.isEmpty(id)) {
            stopListening();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks again on every resume, so the fingerprint panel and listening follow the current
        // permission and enrollment state.
        if (isFinger()) {
            // The fingerprint panel is made visible only here; it never becomes visible when
            // isFinger returns false.
            printV.setVisibility(View.VISIBLE);
            startListening(null);
        }
    }


}
