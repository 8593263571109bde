/*
 * Lets the user withdraw part of their balance to a WeChat account. onResume and each finished
 * withdrawal call getBalance, which stores the spendable amount in ablemoney and shows it. The
 * submit button opens a confirm dialog, and the dialog checks the entered amount against
 * ablemoney. A valid amount starts WeChat authorization through ShareTools. When authorization
 * succeeds, its user id serves as the openId that withDrawHtpp sends with the withdrawal request.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.ShareTools;

import java.util.HashMap;

public class WithdrawalActivity extends BaseActivity {
	private EditText ed_money;
	private Button btnStartPay;
	private TextView tv_balance, tv_all;
	/**
	 * Spendable balance as text. It starts empty, so any amount is rejected until getBalance has
	 * succeeded.
	 */
	private String ablemoney = "";
	private LEBOTittleBar mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		initView();
	}

	public void initView() {
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTittle);
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBar.setTittle("申请提现");

		ed_money = (EditText) findViewById(R.id.ed_money);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_all = (TextView) findViewById(R.id.tv_all);
		btnStartPay = (Button) findViewById(R.id.btnStartPay);
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "all" link fills the amount field with the full spendable balance.
				ed_money.setText(ablemoney);
			}
		});
		btnStartPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The amount is read when the button is pressed and passed to the dialog. Edits
				// made while the dialog is open are not seen.
				String charge = ed_money.getText().toString().trim();
				getDeleteCollectDialog(charge).show();
			}
		});

	}

	/**
	 * Builds the confirm dialog for one amount. Confirm validates and dismisses it; cancel only
	 * dismisses it.
	 */
	private Dialog getDeleteCollectDialog(final String charge) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提现").setMessage("本次提现金额会在两个工作日内到达当前手机登录微信账户");
		final AlertDialog dlog = builder.create();
		dlog.setButton(AlertDialog.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The amount must be positive and not exceed the available balance
				boolean valid;
				// An empty or non-numeric amount, or an unloaded balance, makes Double.valueOf
				// throw, which counts as invalid. With a balance of 50.5: "60" fails the upper
				// bound, "0" fails the positive check, and "20" passes.
				try {
					valid = Double.valueOf(charge) <= Double.valueOf(ablemoney) && Double.valueOf(charge) > 0;
				} catch (NumberFormatException e) {
					valid = false;
				}
				if (valid) {
					weixinAccredit(charge);
				} else {
					Toast.makeText(WithdrawalActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				}

				// The dialog closes whether or not the amount was accepted.
				dlog.dismiss();
			}
		});
		dlog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dlog.dismiss();
			}

		});
		return dlog;
	}

	/**
	 * Refreshes ablemoney and the balance label. When the request succeeds without data, the
	 * balance becomes "0" and the label shows only the bare number. When it fails, the old value
	 * is kept and a toast shows the message.
	 */
	private void getBalance() {

		new RechargeManager(getApplicationContext()).getUserAccountBalance(AppApplication.getUserId_2(),
				new RechargeManager.OnRechargeResultListener<RechargeManager.ResultAccountBalance>() {

					@Override
					public void onRechargeStart() {

					}

					@Override
					public void onRechargeResult(RechargeManager.ResultAccountBalance result) {
						if (result.retCode == 0) {
							if (result.data == null || result.data.size() == 0) {
								ablemoney = "0";
								tv_balance.setText(ablemoney + "");
							} else {
								// Only the first entry of the returned data is used.
								ablemoney = result.data.get(0).ablemoney + "";
								tv_balance.setText("当前零钱余额 " + result.data.get(0).ablemoney + "元，");
							}
						} else {
							Toast.makeText(WithdrawalActivity.this, result.message, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	public void weixinAccredit(final String charger) {

		// The authorization callbacks route their toasts through runOnUiThread so they are not
		// shown off the UI thread.
		ShareTools.authLog(getApplicationContext(), Wechat.NAME, new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				throwable.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "授权失败！", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				// A WeChat user id is required as the withdrawal target. An empty one is reported
				// as an authorization failure.
				if (!TextUtils.isEmpty(platform.getDb().getUserId())) {
					String openId = platform.getDb().getUserId();
					platform.getDb().getUserName();
					withDrawHtpp(openId, charger);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "授权失败！", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

			@Override
			public void onCancel(Platform platform, int action) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext().getApplicationContext(), "授权已被取消", Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
	}

	/**
	 * Submits the withdrawal for the current user with the WeChat openId and the entered amount.
	 */
	public void withDrawHtpp(String openId, String charge) {

		new ParkingShareManager(getApplicationContext()).withDraw(AppApplication.getUserId_2(),
				AppApplication.getUserName(), openId, "2", "2", "", charge,
				new ParkingShareManager.OnPrakingShareResultListener<Result>() {

					@Override
					public void onPrakingShareStart() {

					}

					@Override
					public void onParkingShareResult(Result result) {
						// The balance is reloaded and the server message shown on every result, so
						// a rejected request still displays its reason.
						getBalance();
						Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here keeps the balance current each time the screen returns to the foreground.
		getBalance();
	}

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}
}
