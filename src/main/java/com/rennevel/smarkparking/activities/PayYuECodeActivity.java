/*
 * Takes a verification code from the user and pays a fee from the account balance, through either
 * a long-rent or a regular balance payment call on RechargeManager. The launch extras "id", "fee",
 * "attach" and "isLongRent", together with the static payType that the caller sets before starting
 * the activity, decide the request and the title. Requesting a code starts a once-per-second
 * countdown run through handleMessege, which also shows and hides one shared progress dialog for
 * every network call. When fingerprint use is available, onResume starts listening and a
 * successful match runs the same payment path; onPause cancels the listening.
 */
package com.rennevel.smarkparking.activities;

import android.Manifest;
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
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.sdk.managers.UserInfoManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.LockPayFinshReceiver;

public class PayYuECodeActivity extends com.rennevel.smarkparking.activities.BaseActivity {

    ButtonRetangle2 mBtn;
    View printV;
    FingerprintManagerCompat manager;
    LockPayFinshReceiver receiver;
    LEBOTittleBar mBar;
    EditText editCertCode;
    RelativeLayout btnGetCert;
    TextView tvCertCode;
    View view;
    ProgressBar pro1;
    /**
     * Static, so it keeps its value across instances and is never reset here; onCreate and both
     * payment result callbacks read whatever the caller last assigned.
     */
    public static int payType;
    public static final int PAYTYPE_PARKING_FEE = 1;
    public static final int PAYTYPE_MONTHC_FEE = 2;
    public static final int PAYTYPE_VISIT_FEE = 3;
    public static final int PAYTYPE_RECHARGE_FEE = 4;
    public static final int PAYTYPE_BOOK_CAR = 5;
    /**
     * 0xd is 13, so the pay types run 1 to 5 and then 13 to 15.
     */
    public static final int PAYTYPE_PARKING_BUY = 0xd;
    public static final int PAYTYPE_Parking_CASH = 14;
    public static final int PAYTYPE_Parking_ORDER = 15;
    String attach;
    String id;
    String fee;
    private final static String TAG = "PayYuECodeActivity";
    public final static int RESULT_CODE_PAY_SUCCESS = 1;
    boolean isPay;
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
    CancellationSignal mCancellationSignal;
    /**
     * Built on the first show request and reused for every later show and hide.
     */
    AlertDialog mProgressDialog;
    /**
     * Message codes for handleMessege are a separate numbering from the pay types, even though the
     * values 13 and 15 occur in both.
     */
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 13;
    public static final int MESSAGE_HIDE_PROGRESS_DIALOG = 15;
    public static final int MESSAGE_REQUEST_CERT_CODE_SUCCESS = 2;
    public static final int MESSAGE_INPUT_OVER_TIME = 3;
    /**
     * Countdown length in milliseconds, 120000. Each tick removes 1000, and the value is set back
     * to the same amount after it expires.
     */
    long timeOut = 2 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);
        manager = FingerprintManagerCompat.from(this);
        receiver = new LockPayFinshReceiver();
        receiver.acceptReceiver(this);

        LogTool.d(TAG, "onCreate");
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePayCode);
        mBtn = (ButtonRetangle2) findViewById(R.id.btnRegNext1);
        editCertCode = (EditText) findViewById(R.id.editCertCode);
        btnGetCert = (RelativeLayout) findViewById(R.id.btnGetCert);
        pro1 = (ProgressBar) findViewById(R.id.progressCertCode);
        printV = findViewById(R.id.rl_printpay);
        // Missing extras come back as null and are passed unchanged to the payment and code
        // requests.
        attach = getIntent().getStringExtra("attach");
        id = getIntent().getStringExtra("id");
        fee = getIntent().getStringExtra("fee");
        tvCertCode = (TextView) findViewById(R.id.tvCertCode);

        mBtn.setRippSpeed(mBtn.getRippSpeed() * 4);
        mBar.setTittle(getString(R.string.pay_to_yue));
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });


        btnGetCert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getCode();
            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; any other text, including whitespace, goes to
                // the server as the code.
                if (TextUtils.isEmpty(editCertCode.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.input_authcode, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The same extra picks PayYuEs or PayYuE in the fingerprint callback, so both
                // entry points keep to one payment path.
                boolean isLongRent = getIntent().getBooleanExtra("isLongRent", false);
                if (isLongRent) {

                    startLongRentPay(editCertCode.getText().toString());
                } else {

                    startPay(editCertCode.getText().toString());
                }
            }
        });

        LogTool.d(TAG, "payType = " + payType);
        // A payType with no branch here, including the default 0, keeps the pay_to_yue title set
        // above.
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
        } else if (payType == PAYTYPE_PARKING_BUY) {
            mBar.setTittle("车位锁购买");
        } else if (payType == PAYTYPE_Parking_CASH) {
            mBar.setTittle("押金支付");
        } else if (payType == PAYTYPE_Parking_ORDER) {
            mBar.setTittle("预约支付");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the acceptReceiver call in onCreate; removing one of the two breaks this
        // call.
        unregisterReceiver(receiver);
    }

    public void startLongRentPay(final String payCert) {

        // Takes the same arguments in the same order as startPay but calls PayYuEs instead of
        // PayYuE.
        new RechargeManager(this).PayYuEs(id, AppApplication.getUserId_2(), fee, AppApplication.getUserName(), payCert, attach, new RechargeManager.OnRechargeResultListener<com.rennevel.sdk.datas.Result>() {
            @Override
            public void onRechargeStart() {
                // Dialog changes go through the handler, so they always run in handleMessege.
                getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
            }

            @Override
            public void onRechargeResult(Result result) {
                getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                // retCode 0 means success. For PAYTYPE_Parking_ORDER the success screen opens and
                // this activity stays on the stack without setting a result; every other type
                // returns RESULT_CODE_PAY_SUCCESS (1) to the caller and closes. finish only
                // schedules the close, so the startActivity after it still runs.
                if (result.retCode == 0) {
                    if (payType == PAYTYPE_Parking_ORDER) {
                        Intent intent = new Intent(PayYuECodeActivity.this, PaySuccessActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        setResult(RESULT_CODE_PAY_SUCCESS, intent);
                        finish();
                        startActivity(new Intent(PayYuECodeActivity.this, PaySuccessActivity.class));

                    }
                } else if (result.retCode == -2 || result.retCode == -1) {
                    // Every nonzero code shows the server's message, and the user can try again
                    // with another code.
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void startPay(final String payCert) {

        RechargeManager manager = new RechargeManager(this);
        LogTool.d(TAG, "attach = " + attach);
        LogTool.d(TAG, "fee = " + fee);
        // The typed code or the fingerprint string becomes payCert. The order id, fee and attach
        // come from the launch intent.
        manager.PayYuE(id, AppApplication.getUserId_2(), fee, AppApplication.getUserName(), payCert, attach, new RechargeManager.OnRechargeResultListener<com.rennevel.sdk.datas.Result>() {
            @Override
            public void onRechargeStart() {
                getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
            }

            @Override
            public void onRechargeResult(Result result) {
                getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                if (result.retCode == 0) {
                    if (payType == PAYTYPE_Parking_ORDER) {
                        Intent intent = new Intent(PayYuECodeActivity.this, PaySuccessActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        setResult(RESULT_CODE_PAY_SUCCESS, intent);
                        finish();
                        startActivity(new Intent(PayYuECodeActivity.this, PaySuccessActivity.class));

                    }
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
        // Returns an empty array, so no field of this screen is listed for the base class's input
        // hiding.
        return new EditText[]{};
    }


    @Override
    public void handleMessege(Message msg) {
        switch (msg.what) {
            case MESSAGE_SHOW_PROGRESS_DIALOG:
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
                // Trace: the first tick after a successful code request takes 120000 to 119000,
                // shows "119" plus the seconds string, and reposts itself one second later.
                // Because the value drops by exactly 1000 from a multiple of 1000, the 120th tick
                // reaches 0 exactly and posts the expiry message instead of another tick.
                timeOut -= 1000;
                // Keeps the request button disabled for the whole countdown, so a second tapping
                // cannot start a second tick chain that would double the speed.
                btnGetCert.setClickable(false);
                if (timeOut == 0) {
                    getHandler().sendEmptyMessage(MESSAGE_INPUT_OVER_TIME);
                    return;
                }
                pro1.setVisibility(View.VISIBLE);
                tvCertCode.setText((timeOut / 1000) + getString(R.string.second));
                getHandler().sendEmptyMessageDelayed(MESSAGE_REQUEST_CERT_CODE_SUCCESS, 1000);
                break;
            case MESSAGE_INPUT_OVER_TIME:
                // Expiry makes the button usable again and restores the full two minutes before
                // the next request.
                btnGetCert.setClickable(true);
                timeOut = 2 * 60 * 1000;
                tvCertCode.setText(R.string.again_obtain);
                pro1.setVisibility(View.GONE);
                break;
        }
    }

    private void getCode() {

        // Asks the server to send a payment code for this order. Only a success reply starts the
        // countdown; on failure the button stays usable.
        new UserInfoManager(this).PayCode(AppApplication.getUserName(), AppApplication.getUserId_2(), id, new UserInfoManager.OnUserInfoResultListener<com.rennevel.sdk.datas.Result>() {
            @Override
            public void onUserInfoStart() {
                getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
            }

            @Override
            public void onUserInfoResult(Result result) {
                getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                if (result.retCode == 0) {
                    getHandler().sendEmptyMessage(MESSAGE_REQUEST_CERT_CODE_SUCCESS);
                } else {
                    Toast.makeText(PayYuECodeActivity.this, result.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Receives the results of authenticate in startListening. Only a success leads to a payment.
     */
    FingerprintManagerCompat.AuthenticationCallback mSelfCancelled = new FingerprintManagerCompat.AuthenticationCallback() {

        @Override
        public void onAuthenticationError(int arg0, CharSequence arg1) {
            Toast.makeText(PayYuECodeActivity.this, arg1, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationHelp(int arg0, CharSequence arg1) {
            Toast.makeText(PayYuECodeActivity.this, arg1, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult arg0) {
            // Cancels the signal before paying, so no further authentication callbacks arrive
            // while the request is under way.
            stopListening();
            if (getIntent().getBooleanExtra("isLongRent", false)) {
                // A fixed certificate string is sent in place of a typed code once the fingerprint
                // check has passed.
                startLongRentPay("510274");     //验证已经通过
            } else {
                startPay("510274");     //验证已经通过
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A single unmatched finger only shows a message; listening goes on until success, an
            // error or onPause.
            Toast.makeText(PayYuECodeActivity.this, "指纹支付失败", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Checks in order for permission, then hardware, then enrolled fingerprints, and returns false
     * at the first one that is missing. When permission is missing it also asks for it with
     * request code 1. onResume and onPause both call it, so that request can be raised again on
     * every pause and resume.
     */
    public boolean isFinger() {
        // 判断设备是否支持指纹识别
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            LogTool.d(TAG, "没有指纹识别权限");
            checkPermission(1, new String[]{Manifest.permission.USE_FINGERPRINT});
            //用户拒绝或者第一次询问(在别的地方直接系统自带权限管理里打开)时
            return false;
        } else {
            LogTool.d(TAG, "有指纹权限");
        }
        //判断是否有指纹识别模块
        if (!manager.isHardwareDetected()) {
            LogTool.d(TAG, "有指纹模块");
            return false;
        } else {
            LogTool.d(TAG, "有指纹模块");
        }
        //判断是否已经录入指纹
        if (!manager.hasEnrolledFingerprints()) {
            LogTool.d(TAG, "已录入指纹");
            return false;
        } else {
            LogTool.d(TAG, "已录入指纹");
        }
        return true;
    }

    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            checkPermission(1, new String[]{Manifest.permission.USE_FINGERPRINT});
            return;
        }
        // A new signal is needed for each start, because a signal that has been cancelled stays
        // cancelled and could not stop a later session.
        mCancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, 0, mCancellationSignal, mSelfCancelled, null);
    }

    public void stopListening() {
        // Uses the signal from the latest startListening, so a listening session must have started
        // first.
        mCancellationSignal.cancel();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening while the screen is hidden; onResume starts a new session with a new
        // signal.
        if (isFinger()) {
            stopListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinger()) {
            // The fingerprint area is shown only when isFinger passes, and nothing here hides it
            // again.
            printV.setVisibility(View.VISIBLE);
            startListening(null);
        }
    }

}
