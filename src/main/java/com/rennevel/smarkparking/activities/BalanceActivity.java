/*
 * Shows the user's available balance and deposit state and routes to withdrawal, deposit, refund
 * and recharge. Each onResume calls getRechar, which fetches the balance from RechargeManager,
 * animates the amount in the RiseNumberTextView and sets the deposit row's label to 交押金 when
 * deposit is 0 or 退押金 otherwise. onClick reads that label back to choose between opening
 * ParkingLockCashActivity and the refund confirmation dialog, which on confirm calls
 * ParkingShareManager.refundHandleBusiness and then refreshes the balance. The withdrawal row is
 * hidden when the isauth.properties asset cannot be read or sets isRefund to anything but true.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.textviews.RiseNumberTextView;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;

import java.io.InputStream;
import java.util.Properties;

/**
 * 我的余额
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout drawmoney, handmoney, recharge;
    private RiseNumberTextView money;
    private TextView tv_handmoney;
    private ImageView img_handmoney;
    private LEBOTittleBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initView();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }


    public void initView() {
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleAboutUs);
        mBar.setTittle("我的余额");
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        money = (RiseNumberTextView) findViewById(R.id.money);

        drawmoney = (RelativeLayout) findViewById(R.id.balance_drawmoney);
        drawmoney.setOnClickListener(this);
        // Read once at start-up, so a changed asset takes effect only on the next launch.
        if (!shouldShowRefund()) {
            drawmoney.setVisibility(View.GONE);
        }

        handmoney = (RelativeLayout) findViewById(R.id.balance_handmoney);
        handmoney.setOnClickListener(this);

        recharge = (RelativeLayout) findViewById(R.id.balance_recharge);
        recharge.setOnClickListener(this);

        tv_handmoney = (TextView) findViewById(R.id.tv_handmoney);
        img_handmoney = (ImageView) findViewById(R.id.img_handmoney);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from recharge, deposit or withdrawal shows current
        // figures.
        getRechar();
    }

    public void getRechar() {
        RechargeManager manager = new RechargeManager(this);
        manager.getUserAccountBalance(AppApplication.getUserId_2(), new RechargeManager.OnRechargeResultListener<RechargeManager.ResultAccountBalance>() {

            @Override
            public void onRechargeResult(RechargeManager.ResultAccountBalance result) {
                // On an error code or empty data the screen keeps whatever it showed before.
                if (result.retCode == 0 && result.data != null && result.data.size() > 0) {
                    // Only the first entry of data is used; ablemoney is cast to float for the
                    // counting animation.
                    money.withNumber((float) result.data.get(0).ablemoney).start();
                    if (result.data.get(0).deposit == 0) {
                        tv_handmoney.setText("交押金");
                        img_handmoney.setImageResource(R.mipmap.handmoney_);
                    } else {
                        tv_handmoney.setText("退押金");
                        img_handmoney.setImageResource(R.mipmap.fademoney_);
                    }
                }
            }

            @Override
            public void onRechargeStart() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.balance_drawmoney://提现
                it = new Intent(this, WithdrawalActivity.class);
                BalanceActivity.this.startActivity(it);
                break;
            case R.id.balance_handmoney://交押金
                // The label text written in getRechar is the only deposit state this screen keeps,
                // so both places must use the same strings.
                if (tv_handmoney.getText().toString().equals("交押金")) {
                    it = new Intent(this, ParkingLockCashActivity.class);
                    BalanceActivity.this.startActivity(it);
                } else {
                    reimburseDailog().show();
                }
                break;
            case R.id.balance_recharge://充值
                PaySuccessActivity.isMain = 1;
                WXPayEntryActivity.isMain = 1;
                it = new Intent(this, RechargeActivity.class);
                BalanceActivity.this.startActivity(it);
                break;
            default:
                break;
        }
    }

    /**
     * 退押金确认
     */
    public Dialog reimburseDailog() {
        // Touching outside does not close the dialog, so the user must pick confirm or cancel.
        final AlertDialog dlog = new AlertDialog.Builder(this).setTitle("退款提示").setMessage("押金一般在1-3个工作日内退回，在此期间，您将不能使用共享车位锁，确认要进行退款？").create();
        dlog.setCanceledOnTouchOutside(false);
        dlog.setButton(AlertDialog.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closed before the request starts; nothing shows progress until
                // onParkingShareResult.
                dlog.dismiss();
                ParkingShareManager psManager = new ParkingShareManager(BalanceActivity.this);
                String userId = AppApplication.getUserId_2();
                psManager.refundHandleBusiness(userId, "2", "0", "", new ParkingShareManager.OnPrakingShareResultListener<Result>() {
                    @Override
                    public void onPrakingShareStart() {
                    }

                    @Override
                    public void onParkingShareResult(Result result) {
                        // The server message is shown whatever the outcome, and the reload flips
                        // the label to 交押金 once deposit reads 0.
                        Toast.makeText(BalanceActivity.this, result.message, Toast.LENGTH_SHORT).show();
                        getRechar();
                    }
                });
            }
        });
        dlog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return dlog;
    }

    /**
     * 是否显示退押按钮
     *
     * @return
     */
    private boolean shouldShowRefund() {
        LogTool.d("prop", "loadFileConfig!");
        try {
            InputStream is = getApplicationContext().getAssets().open("isauth.properties");
            Properties proper = new Properties();
            proper.load(is);
            is.close();
            // A missing isRefund key defaults to "true", so the row is shown unless the key is
            // present with another value.
            String isAuthenticate = proper.getProperty("isRefund", "true");
            // The comparison is exact and case-sensitive, so "TRUE" or " true" hides the row.
            if (isAuthenticate.equals("true")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception err) {
            err.printStackTrace();
            return false;
        }
    }
}
