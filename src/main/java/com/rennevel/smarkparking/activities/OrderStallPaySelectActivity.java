/*
 * Lets the user pay for a parking reservation by WeChat, Alipay or wallet balance, showing the fee
 * and the fetched balance. WeChat and Alipay go through startPay, which first creates the
 * reservation order with BookManager and then hands the returned order id and amount to the
 * matching pay tool. Balance payment is checked locally against the fetched balance and then
 * delegated to PayYuECodeOrderActivity, whose result closes this screen. onCreate must set the
 * static payType fields and register with EventBus before any payment starts, and onDestroy
 * unregisters again.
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
import com.rennevel.sdk.managers.BookManager;
import com.rennevel.sdk.managers.RechargeManager;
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
 * 预约支付方式选择界面
 */
public class OrderStallPaySelectActivity extends BaseActivity {
    private static final String TAG = "MonthPayRentActivity";
    /**
     * Result codes returned by PayYuECodeOrderActivity; onActivityResult treats both the same way.
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 1;
    public static final int RESULT_CODE_PAY_FAIL = 2;
    /**
     * Value this screen returns to its caller whenever it closes after a payment attempt or an
     * EventExit, telling the caller to refresh.
     */
    public static final int RESULT_CODE_REFRESH_MOTHC =1;


    /**
     * Fee read from the intent (0 if absent) and rounded with TransUtils.getRoundMoney; used for
     * display, the balance comparison and both pay tools.
     */
    private double fee;
    LEBOTittleBar titleBar;
    // 选中的方式：0：微信支付，1：支付宝支付，2：余额支付

    private ProgressBar bar1;
    /**
     * Stays -1 only until initCheckBoxs sets the default 0; the pay button ignores any value other
     * than 0, 1 or 2.
     */
    int selectType = -1;
    //显示金额的textview
    TextView tvFee1;
    CheckBox checkWeixin;//微信
    CheckBox checkZhifubao;//支付宝
    CheckBox checkYue;//钱包余额
    TextView tv_money;//总共的可用余额

    /**
     * Progress dialog created lazily on the first order request and reused for later ones;
     * dismissed when the order result arrives.
     */
    Dialog dlg;
    //可用余额
    double ablemoney = -1;

    String vno;//车牌号
    String issdate;
    String expdate;
    Button mButton;//支付按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthpay_select);

        // Needed so the onEventMainThread handlers below receive events; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // These static flags tell the WeChat callback, success and balance-code screens that the
        // payment in progress is a reservation, so they must be set before any pay flow starts.
        PaySuccessActivity.payType = PaySuccessActivity.PAYTYPE_BOOK_CAR;
        WXPayEntryActivity.payType = WXPayEntryActivity.PAYTYPE_BOOK_CAR;
        PayYuECodeOrderActivity.payType = PayYuECodeOrderActivity.PAYTYPE_BOOK_CAR;

        fee = getIntent().getDoubleExtra("fee", 0d);
        fee =TransUtils.getRoundMoney(fee);
        LogTool.i(TAG, ""+fee);
        tv_money = (TextView) findViewById(R.id.tv_money);//可用余额
        bar1 = (ProgressBar) findViewById(R.id.bar1);
        bar1.setVisibility(View.GONE);


        titleBar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePaySelect);
        titleBar.setLeftBtnImgResource(R.mipmap.back);
        titleBar.setTittle(getString(R.string.order_pay));
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        vno = getIntent().getStringExtra("vno");
        issdate = getIntent().getStringExtra("issdate");
        expdate = getIntent().getStringExtra("expdate");

        initCheckBoxs();

        // When the balance row is hidden it can never be clicked, so selectType can never become
        // 2.
        if (!AppApplication.isAuth("isMyBalanceUI")) {
            findViewById(R.id.paySelectrl3).setVisibility(View.GONE);
        }

        mButton = (Button) findViewById(R.id.btnStartPay);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both third-party methods share startPay, which creates the order before paying;
                // only the balance path checks funds here.
                if (selectType == 0) {
                    startPay();
                } else if (selectType == 1) {
                    startPay();
                } else if (selectType == 2) {
                    // ablemoney starts at -1 and becomes non-negative only after a successful
                    // balance request, so a negative value means the balance is still unknown.
                    // Example: fee 30 with balance 25 stops at the insufficient-balance toast.
                    if (ablemoney < 0) {
                        Toast.makeText(getApplicationContext(), R.string.gain_balance_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fee > ablemoney) {
                        Toast.makeText(getApplicationContext(), R.string.balance_insufficient, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (selectType == 2) {
                        Intent intent = new Intent(OrderStallPaySelectActivity.this, PayYuECodeOrderActivity.class);
                        intent.putExtra("fee",fee);// 金额
                        intent.putExtra("attach","6");// 商户参数
                        intent.putExtra("pid",getIntent().getStringExtra("pid"));
                        intent.putExtra("pname",getIntent().getStringExtra("pname"));
                        intent.putExtra("parkplace",getIntent().getStringExtra("parkplace"));
                        intent.putExtra("modelid",getIntent().getStringExtra("modelid"));
                        intent.putExtra("vno",getIntent().getStringExtra("vno"));
                        intent.putExtra("duration",getIntent().getStringExtra("duration"));
                        intent.putExtra("areaname",getIntent().getStringExtra("areaname"));
                        intent.putExtra("parkplacename",getIntent().getStringExtra("parkplacename"));
                        // Request code 1 is not checked; onActivityResult switches only on the
                        // result code.
                        startActivityForResult(intent,1);
                    }
                }
            }
        });

        tvFee1 = (TextView) findViewById(R.id.paySelectFee1);
        tvFee1.setText("" + fee);


        // Asynchronous; until its callback succeeds, ablemoney stays -1 and balance payment is
        // refused.
        getBalance();//获取可用余额
    }

    //获取可用余额
    private void getBalance() {
        // On retCode 0 with no rows the balance is treated as 0. Any other retCode leaves
        // ablemoney and its text unchanged, so balance payment keeps being refused.
        RechargeManager rechargeManager = new RechargeManager(this);
        rechargeManager.getUserAccountBalance(AppApplication.getUserId_2(), new RechargeManager.OnRechargeResultListener<RechargeManager.ResultAccountBalance>() {
            @Override
            public void onRechargeStart() {

            }

            @Override
            public void onRechargeResult(RechargeManager.ResultAccountBalance result) {

                if (result.retCode == 0) {
                    if (result.data == null || result.data.size() == 0) {
                        ablemoney = 0;
                        tv_money.setText("" + ablemoney);
                    } else {
                        ablemoney = result.data.get(0).ablemoney;
                        tv_money.setText("" + ablemoney);
                    }
                }
            }
        });
    }


    /**
     * 点击按钮以后启动支付工具
     */
    private void startPay() {

        // The order is created with the fee exactly as passed in the intent, while the pay tools
        // receive the rounded field fee.
        double realFee = getIntent().getDoubleExtra("fee", 0d);
        //获取预约订单所需信息
        String pid =getIntent().getStringExtra("pid");
        String pname =getIntent().getStringExtra("pname");
        String parkplace =getIntent().getStringExtra("parkplace");
        String modelid =getIntent().getStringExtra("modelid");
        String vno =getIntent().getStringExtra("vno");
        String duration =getIntent().getStringExtra("duration");
        String areaname =getIntent().getStringExtra("areaname");
        String parkplacename =getIntent().getStringExtra("parkplacename");

        LogTool.d(TAG,"BookManager uid = " + AppApplication.getUserId_2()+" pid = "+pid+" pname = "+pname+" parkplace = "+parkplace
                +" vno = "+vno+" modelid = "+modelid+" duration = "+" areaname = "+areaname+" parkplacename = "+parkplacename+" phoneno = "+AppApplication.getUserName());

        // onBookStart shows the progress dialog; onBookResult dismisses it and then either starts
        // the chosen pay tool or shows a toast.
        new BookManager(getApplicationContext()).getBookOrder(AppApplication.getUserId_2(), pid, pname, parkplace, vno, realFee,
                AppApplication.getUserName(), modelid, duration, areaname, parkplacename, new BookManager.OnBookResultListener<DataUtil.ResultOrder>() {
                    @Override
                    public void onBookStart() {
                        if (dlg == null) {
                            dlg = ProgressDialog.getDefaultProgressDialog(OrderStallPaySelectActivity.this, "正在下单...");
                        }
                        dlg.show();
                    }

                    @Override
                    public void onBookResult(DataUtil.ResultOrder res) {
                        if (dlg != null && dlg.isShowing()) {
                            dlg.dismiss();
                        }
                        // retCode 0 needs at least one row with a non-empty id and a positive fee
                        // to start paying. -1 and -2 show a generic failure, and any other code
                        // shows the server's message.
                        if (res.retCode == 0) {
                            if (res.data == null || res.data.size() <= 0) {
                                Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                //支付连接

                                String bookId = res.data.get(0).id;
                                if (TextUtils.isEmpty(bookId) || fee <= 0) {
                                    Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                                } else {
                                    PaytoolWX wxTool;
                                    fee =TransUtils.getRoundMoney(fee);
                                    if (selectType == 0) {
                                        wxTool = new PaytoolWX(OrderStallPaySelectActivity.this, bookId);
                                        // WXPayEntryActivity reads this static value after WeChat
                                        // returns.
                                        WXPayEntryActivity.enterTime = getIntent().getStringExtra("enter_time");
                                        // The amount goes to WeChat in cents as an integer string,
                                        // e.g. fee 12.5 gives "1250". It is rounded to the
                                        // nearest cent. The last argument "6" matches the attach
                                        // value used for balance payment.
                                        wxTool.pay(getResources().getString(R.string.company_logo) + "预约支付\n车牌号码：" + vno + "\n手机号码：" + AppApplication.getUserName(), "车牌号码：" + vno + ",用户名：" + AppApplication.getUserName(), (Math.round(fee * 100)) + "", "6");
                                    } else if (selectType == 1) {
                                        // Unlike WeChat, Alipay receives the amount as the decimal
                                        // text of fee, e.g. "12.5", together with the order id and
                                        // the same attach value "6".
                                        PaytoolAli aliTool = new PaytoolAli(OrderStallPaySelectActivity.this);

                                        aliTool.pay(getResources().getString(R.string.company_logo) + "预约费支付\n车牌号码：" + vno + "\n手机号码：" + AppApplication.getUserName(), "" + fee, bookId, "6");
                                    }
                                }
                            }
                        } else if (res.retCode == -2 || res.retCode == -1) {
                            Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), res.message, Toast.LENGTH_SHORT).show();
                        }


                    }
                });

    }

    /**
     * 初始化选择方式单选框
     */
    private void initCheckBoxs() {
        checkWeixin = (CheckBox) findViewById(R.id.checkWeixin);
        checkZhifubao = (CheckBox) findViewById(R.id.checkZhifubao);
        checkYue = (CheckBox) findViewById(R.id.checkYue);
        // The boxes themselves are not clickable, so only the row listeners below change the
        // selection, which keeps exactly one box checked and selectType in step with it.
        checkYue.setClickable(false);
        checkWeixin.setClickable(false);
        checkZhifubao.setClickable(false);

        findViewById(R.id.paySelectrl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.d(TAG, "paySelectll1 onclick");
                checkWeixin.setChecked(true);
                checkYue.setChecked(false);
                checkZhifubao.setChecked(false);
                selectType = 0;
            }
        });

        findViewById(R.id.paySelectrl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.d(TAG, "paySelectrl1 onclick");
                checkWeixin.setChecked(false);
                checkYue.setChecked(false);
                checkZhifubao.setChecked(true);
                selectType = 1;
            }
        });

        findViewById(R.id.paySelectrl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkYue.setChecked(true);
                checkWeixin.setChecked(false);
                checkZhifubao.setChecked(false);
                selectType = 2;
            }
        });
        // WeChat is preselected, so the pay button works without the user choosing anything.
        checkWeixin.setChecked(true);
        selectType = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause.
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
    public EditText[] getHideInputEditTexts() {
        // No input fields on this screen.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as RESULT_CANCELED (0) from a back press, leaves this screen
        // open so the user can choose again.
        switch (resultCode) {
            case RESULT_CODE_PAY_SUCCESS:
                setResult(RESULT_CODE_REFRESH_MOTHC);
                finish();
                break;
            case RESULT_CODE_PAY_FAIL:
                setResult(RESULT_CODE_REFRESH_MOTHC);
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void handleMessege(Message msg) {

    }
    /**
     * Posted elsewhere to close this screen with the refresh result.
     */
    public void onEventMainThread(OrderStallPaySelectActivity.EventExit eventExit) {
        setResult(RESULT_CODE_REFRESH_MOTHC);
        finish();
    }

    public void noEventMainThread(OrderStallPaySelectActivity.EventPayOrderFail order) {
        Toast.makeText(getApplicationContext(),R.string.hint,Toast.LENGTH_LONG).show();
    }

    /**
     * Matches every posted event type and does nothing.
     */
    public void onEventMainThread(Object event) {

    }

    /**
     * Empty marker event that makes this screen finish.
     */
    public static class EventExit {
    }

    public static class EventPayOrderFail{

    }
}
