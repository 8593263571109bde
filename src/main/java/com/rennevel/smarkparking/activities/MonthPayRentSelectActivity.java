/*
 * Lets the user pay a month-card fee by WeChat, Alipay or account balance. onCreate reads the fee
 * and order details from the launching intent, marks three payment screens as handling a
 * month-card fee, fetches the balance and wires up the mutually exclusive payment rows. The pay
 * button runs startPay, which posts a month-card order; once the server returns an order id,
 * startPay hands it to the payment path matching selectType. The outcome returns through
 * onActivityResult from the balance screen or through an EventExit posted on EventBus. Both set
 * RESULT_CODE_REFRESH_MOTHC before finishing.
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
import android.widget.Toast;

import com.gc.materialdesign.views.CheckBox;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.MonthCardManager;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.textviews.RiseNumberTextView;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.paytool.PaytoolAli;
import com.rennevel.smarkparking.paytool.PaytoolWX;
import com.rennevel.smarkparking.tools.TransUtils;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

public class MonthPayRentSelectActivity extends BaseActivity {

    /**
     * RESULT_CODE_PAY_SUCCESS and RESULT_CODE_REFRESH_MOTHC share the value 1. The first is
     * matched against codes returned to this activity; the second is the code this activity
     * returns to its caller.
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 1;
    public static final int RESULT_CODE_PAY_FAIL = 2;
    public static final int RESULT_CODE_REFRESH_MOTHC = 1;

    private static final String TAG = "MonthPayRentActivity";

    CheckBox checkWeixin;
    CheckBox checkZhifubao;
    CheckBox checkYue;
    LEBOTittleBar mBar;
    private double fee;
    /**
     * Selected payment method: 0 WeChat, 1 Alipay, 2 balance. It is -1 until initCheckBoxs sets
     * the default of 0, and the pay button does nothing for any other value.
     */
    int selectType = -1;
    /**
     * Account balance, -1 until getBalance succeeds. It stays -1 if the balance request fails, and
     * the pay button then reports that failure instead of comparing the balance with the fee.
     */
    double ablemoney = -1;
    Dialog mDialog;

    RiseNumberTextView tv_money;
    private ProgressBar mProgressBar;
    RiseNumberTextView tvFee1;
    Button mButton;
    String vno;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthpay_select);
        EventBus.getDefault().register(this);

        // These static flags are set before any payment starts, so the payment screens treat the
        // payment as a month-card fee.
        PaySuccessActivity.payType = PaySuccessActivity.PAYTYPE_MONTHC_FEE;
        WXPayEntryActivity.payType = WXPayEntryActivity.PAYTYPE_MONTHC_FEE;
        PayYuECodeActivity.payType = PayYuECodeActivity.PAYTYPE_MONTHC_FEE;

        // The fee arrives as a double extra in yuan, defaults to 0 when absent, and is rounded
        // here. startPay refuses to pay when it is not above zero.
        fee = getIntent().getDoubleExtra("fee", 0);
        fee = TransUtils.getRoundMoney(fee);
        tv_money = (RiseNumberTextView) findViewById(R.id.tv_money);
        mProgressBar = (ProgressBar) findViewById(R.id.bar1);
        mProgressBar.setVisibility(View.GONE);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePaySelect);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setTittle(R.string.payment_way);

        vno = getIntent().getStringExtra("vno");
        mButton = (Button) findViewById(R.id.btnStartPay);
        tvFee1 = (RiseNumberTextView) findViewById(R.id.paySelectFee1);
        tvFee1.withNumber((float) fee).start();

        getBalance();
        initCheckBoxs();
        initListener();
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    public void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType == 1) {//支付宝
                    startPay();
                } else if (selectType == 0) {//微信支付
                    startPay();
                }else if(selectType == 2){
                	// Balance payment is blocked when the balance is unknown (-1) or below the
                	// fee. For example, fee 30.0 with balance 25.5 shows the insufficient-balance
                	// message and creates no order.
                	if(ablemoney < 0 ){
                		Toast.makeText(getApplicationContext(), R.string.gain_balance_fail, Toast.LENGTH_SHORT).show();
					}else if( fee> ablemoney ){
						Toast.makeText(getApplicationContext(), R.string.balance_insufficient, Toast.LENGTH_SHORT).show();
					}else {
						startPay();
					}
				}
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the balance screen is started for a result here. Its success and failure codes both
        // close this screen with the refresh code; any other code leaves it open.
        switch (resultCode) {
            case RESULT_CODE_PAY_SUCCESS:
                setResult(RESULT_CODE_REFRESH_MOTHC);
                finish();
                break;
            case RESULT_CODE_PAY_FAIL:
            	setResult(RESULT_CODE_REFRESH_MOTHC);
            	finish();
                break;
        }
    }

    /**
     * EventBus calls this on the main thread when an EventExit is posted. It asks the rented-park
     * screen to refresh and closes this one with the refresh code.
     */
    public void onEventMainThread(EventExit event){
        setResult(RESULT_CODE_REFRESH_MOTHC);
        EventBus.getDefault().post(new RentedParkActivity.EventRefresh());
        finish();
    }

    public void onEventMainThread(Object event) {
    }

    /**
     * 获取账户余额
     */
    private void getBalance(){
        RechargeManager rechargeManager = new RechargeManager(this);
        rechargeManager.getUserAccountBalance(AppApplication.getUserId_2(), new RechargeManager.OnRechargeResultListener<RechargeManager.ResultAccountBalance>() {
            @Override
            public void onRechargeResult(RechargeManager.ResultAccountBalance result) {
                if (result.retCode == 0) {           //返回余额成功
                    // A successful response without entries counts as a zero balance, so balance
                    // payment is then refused for any positive fee.
                    if (result.data == null || result.data.size() == 0) {
                        ablemoney = 0.0;
                        tv_money.setText(""+ablemoney);
                    } else {
                        ablemoney = result.data.get(0).ablemoney;
                        tv_money.withNumber((float) ablemoney).start();
                    }
                }
            }

            @Override
            public void onRechargeStart() {

            }
        });
    }

    private void startPay() {
        MonthCardManager manager = new MonthCardManager(this.getApplicationContext());
        // The order body is built mostly from the launching intent's extras. totalfee is the
        // rounded fee, not the raw extra.
        VUMonthCardUtil.Mctrans body = new VUMonthCardUtil.Mctrans();
        body.uid = AppApplication.getUserId_2();
        body.phoneno = AppApplication.getUserName();
        body.pid = getIntent().getStringExtra("pid");
        body.pname = getIntent().getStringExtra("pname");
        body.mcid = getIntent().getStringExtra("mcid");
        body.mtype = getIntent().getStringExtra("type");
        body.duration = getIntent().getStringExtra("duration");

        body.vno = getIntent().getStringExtra("vno");
        body.totalfee = fee;
        body.month = getIntent().getStringExtra("month");
        manager.postMctrans(body, new MonthCardManager.OnMonthCardResultListener<DataUtil.ResultOrder>() {
            @Override
            public void onMonthCardResult(DataUtil.ResultOrder result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result.retCode == 0) {
                    if (result.data != null && result.data.size() > 0) {
                        String orderId = result.data.get(0).id;

                        // The order is paid only when the server returned a non-empty id and the
                        // fee is positive.
                        if (TextUtils.isEmpty(orderId) || fee <= 0) {
                            Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            fee = TransUtils.getRoundMoney(fee);
                            // selectType is read when the order response arrives, so the method
                            // selected at that moment decides the payment path.
                            if (selectType == 1) {
                                PaytoolAli paytoolAli = new PaytoolAli(MonthPayRentSelectActivity.this);
                                // Alipay receives the fee as a yuan string, the new order id and
                                // the attach value "2", which the other two paths also pass.
                                paytoolAli.pay(getResources().getString(R.string.company_logo)+"月卡费支付"+ "\n车牌号码："+ vno + "\n手机号码："+ AppApplication.getUserName(), fee + "", orderId, "2");  //支付宝支付
                            }else if (selectType == 0) {
                                PaytoolWX paytoolWX = new PaytoolWX(MonthPayRentSelectActivity.this, orderId);
                                // The entry-time extra reaches the WeChat result screen through a
                                // static field, set before the payment starts.
                                WXPayEntryActivity.enterTime = getIntent().getStringExtra("enter_time");
                                // WeChat takes the amount in fen, so 12.5 becomes 1250. Rounding
                                // rather than casting keeps a product that lands just under a
                                // whole number from losing one fen.
                                paytoolWX.pay(getResources().getString(R.string.company_logo)+"月卡费支付"+ "\n车牌号码："+ vno + "\n手机号码："+ AppApplication.getUserName(),
                                        "车牌号码："+ vno + ",用户名："+ AppApplication.getUserName(),
                                        (int) Math.round(fee * 100) + "", "2");   //微信支付
                            }else if(selectType == 2){
                                // Balance payment continues in PayYuECodeActivity with request
                                // code 1, and its result returns through onActivityResult.
                                Intent intent = new Intent(MonthPayRentSelectActivity.this, PayYuECodeActivity.class);
                                intent.putExtra("id", orderId);
                                intent.putExtra("fee", "" + fee);
                                intent.putExtra("attach", "2");
                                startActivityForResult(intent, 1);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a server error the server's own message is shown and no payment starts.
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMonthCardStart() {
                // The order progress dialog is created once and reused if the user presses pay
                // again.
                if (mDialog == null) {
                    mDialog = ProgressDialog.getDefaultProgressDialog(MonthPayRentSelectActivity.this, getString(R.string.order_generated));
                }
                mDialog.show();
            }
        });
    }

    private void initCheckBoxs() {
        checkWeixin = (CheckBox) findViewById(R.id.checkWeixin);
        checkZhifubao = (CheckBox) findViewById(R.id.checkZhifubao);
        checkYue = (CheckBox) findViewById(R.id.checkYue);

        // The check boxes ignore taps themselves; only the row listeners change them. Each row
        // sets all three boxes, so exactly one stays checked and it matches selectType.
        checkYue.setClickable(false);
        checkWeixin.setClickable(false);
        checkZhifubao.setClickable(false);

        findViewById(R.id.paySelectrl1).setOnClickListener(new View.OnClickListener() {//微信
            @Override
            public void onClick(View v) {
                LogTool.d(TAG, "paySelectll1 onclick");
                checkWeixin.setChecked(true);
                checkYue.setChecked(false);
                checkZhifubao.setChecked(false);
                selectType = 0;
            }
        });
        findViewById(R.id.paySelectrl2).setOnClickListener(new View.OnClickListener() {//支付宝
            @Override
            public void onClick(View v) {
                LogTool.d(TAG, "paySelectrl1 onclick");
                checkWeixin.setChecked(false);
                checkYue.setChecked(false);
                checkZhifubao.setChecked(true);
                selectType = 1;
            }
        });

        // The balance row is hidden when the balance permission is off. Its listener is still
        // attached, but a hidden row receives no clicks.
        if(AppApplication.isAuth("isBalance") ==false){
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

        // WeChat is preselected in onCreate, so selectType is already 0 by the time the pay button
        // can first be pressed.
        checkWeixin.setChecked(true);
        selectType = 0;
    }

    public static class EventExit{
    }
}
