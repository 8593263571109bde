/*
 * Receives the result of a WeChat payment and either shows a success screen or reports failure.
 * onCreate builds the WeChat API handle from ConstTool's app id and passes it the launching
 * intent, and onNewIntent does the same for later intents; the SDK then calls back onResp. On
 * success, onResp swaps in the success layout and labels it by the static payType. The title-bar
 * back button and the hardware back key both route to a follow-up screen chosen by payType and
 * isMain, and post EventBus events to the pay screens. Both statics are read but never assigned in
 * this class, so callers must set them before the result arrives.
 */
package com.rennevel.smarkparking.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.BaseActivity;
import com.rennevel.smarkparking.activities.ChargeCarActivity;
import com.rennevel.smarkparking.activities.FlateMapActivity;
import com.rennevel.smarkparking.activities.LongRentMapActivity;
import com.rennevel.smarkparking.activities.MonthPayRentSelectActivity;
import com.rennevel.smarkparking.activities.MyParkingLocksActivity;
import com.rennevel.smarkparking.activities.OrderStallPaySelectActivity;
import com.rennevel.smarkparking.activities.ParkLockOrderMapActivity;
import com.rennevel.smarkparking.activities.ParkingLockCashActivity;
import com.rennevel.smarkparking.activities.PaySelectActivity;
import com.rennevel.smarkparking.activities.RechargeActivity;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.paytool.ConstTool;
import com.rennevel.smarkparking.paytool.ConstWX;
import com.rennevel.smarkparking.tools.LockPayFinshReceiver;
import com.rennevel.smarkparking.tools.ShareTools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	//用于标记是那个界面类型支付成功
	public static int payType;
	/**
	 * Codes compared against payType. Values 6 to 12 have no constant here, and payType's default
	 * of 0 matches none of them, so it takes every "otherwise" branch: a plain finish and the
	 * default success title.
	 */
	public static final int PAYTYPE_PARKING_FEE = 1;
	public static final int PAYTYPE_MONTHC_FEE = 2;
	public static final int PAYTYPE_VISIT_FEE = 3;
	public static final int PAYTYPE_RECHARGE_FEE = 4;
	public static final int PAYTYPE_BOOK_CAR = 5;// 预约支付
	public static final int PAYTYPE_PARKING_BUY = 13;// 购买支付
	public static final int PAYTYPE_Parking_CASH = 14;// 押金支付
	public static final int PAYTYPE_Parking_ORDER = 15;// 预约支付
	public static final int PAYTYPE_Parking_SIXTEEN = 16;

	// 决定预约支付、充值支付完成后返回的界面
	public static int isMain = 1;
	public static String enterTime;


	/**
	 * Set only in onCreate's branch where the app id is not empty.
	 */
	private IWXAPI api;
	private TextView TvSuces;
	private TextView tvTips;
	private static final String TAG = "WXPayEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		ConstWX wx = new ConstTool().getWXConst();
		// TextUtils.isEmpty treats null and "" alike; in either case only a toast is shown, the
		// SDK is never called, and the pay_result layout stays on screen.
		if (TextUtils.isEmpty(wx.app_id)) {
			Toast.makeText(getApplicationContext(), "调起支付失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			
			api = WXAPIFactory.createWXAPI(this, wx.app_id);
			api.registerApp(wx.app_id);

			// handleIntent parses the intent delivered by WeChat and, for a payment response,
			// calls onResp on this handler.
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest delivery before it is handed to the
		// SDK.
		setIntent(intent);
		api.handleIntent(intent, this);

	}

	/**
	 * Requests from WeChat are ignored; only responses matter here.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG,
				"onPayFinish, errCode = " + resp.errCode + " errStr = "
						+ resp.errStr);

		// Only errCode 0 counts as success; any other code, whatever its cause, takes the failure
		// branch at the end.
		if (resp.errCode == 0) {// 支付成功

			// This replaces the layout set in onCreate, so the views below can only be looked up
			// after this call.
			setContentView(R.layout.activity_pay_success);
			tvTips = (TextView) this.findViewById(R.id.tvPaySuccessTips);
			TvSuces = (TextView) this.findViewById(R.id.TvSuces);

			LEBOTittleBar tittle = (LEBOTittleBar) this
					.findViewById(R.id.LEBOTitlePaySuccess);
			tittle.setLeftBtnImgResource(R.mipmap.back);
			tittle.setTittle("支付成功");
			// Same routing as onKeyDown's back-key branch, so a change to one should be mirrored
			// in the other. Example: payType 15 with isMain 2 opens MyParkingLocksActivity without
			// clearing the stack, broadcasts through LockPayFinshReceiver, then finishes this
			// screen.
			tittle.setLeftBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posted on every tap before any routing, whatever payType is.
					EventBus.getDefault().post(
							new LongRentMapActivity.EventOrder());
					if (payType == PAYTYPE_Parking_ORDER) {
						if (isMain == 1) {
							Intent it = new Intent(WXPayEntryActivity.this,
									MainActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
						} else if (isMain == 2) {
							Intent it = new Intent(WXPayEntryActivity.this,
									MyParkingLocksActivity.class);
							startActivity(it);
							LockPayFinshReceiver
									.sendReceiver(WXPayEntryActivity.this);
						} else if (isMain == 3) {
							Intent it = new Intent(WXPayEntryActivity.this,
									ParkLockOrderMapActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							EventBus.getDefault().post(
									new ParkLockOrderMapActivity.EventRefreshMap());// 通知更新这个界面
							startActivity(it);
						}
						finish();
					} else if (payType == PAYTYPE_Parking_CASH) {

						EventBus.getDefault().post(
								new ParkingLockCashActivity.EventFinish());
						WXPayEntryActivity.this.finish();
					} else if (payType == PAYTYPE_Parking_SIXTEEN) {
						// There is no finish() here: FLAG_ACTIVITY_CLEAR_TOP removes this screen
						// only when MainActivity already sits below it in the task.
						Intent it =  new Intent(WXPayEntryActivity.this, MainActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					} else if (payType == PAYTYPE_RECHARGE_FEE) {
						// isMain 1 just closes this screen; any other value, such as 2 or 3, opens
						// FlateMapActivity instead.
						if (isMain == 1) {
							finish();
						} else {
							Intent it = new Intent(WXPayEntryActivity.this,
									FlateMapActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
						}

					} else if (payType == PAYTYPE_PARKING_FEE) {// 停车支付成功后响应

						EventBus.getDefault().post(
								new ChargeCarActivity.EventRefres());
						Intent it = new Intent(WXPayEntryActivity.this,
								ChargeCarActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					} else {
						WXPayEntryActivity.this.finish();
					}

					// Posted last on every path, after any navigation has been started.
					EventBus.getDefault().post(
							new PaySelectActivity.EventFinsh());
				}

			});

			tittle.setRightBtnImgResource(R.mipmap.share);
			tittle.setRightBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareTools.showShare(WXPayEntryActivity.this);
				}
			});

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Sets the title and texts per payType. PAYTYPE_MONTHC_FEE and PAYTYPE_VISIT_FEE
			// change only the title. PAYTYPE_Parking_SIXTEEN or an unmatched code keeps the "支付成功"
			// title set above and the layout's own texts.
			if (payType == PAYTYPE_PARKING_FEE) {
				tittle.setTittle("停车费支付");
				tvTips.setText("请于15分钟内出场，逾期按停车场标准收费");
			} else if (payType == PAYTYPE_MONTHC_FEE) {
				tittle.setTittle("月卡支付");
			} else if (payType == PAYTYPE_VISIT_FEE) {
				tittle.setTittle("来访支付");
			} else if (payType == PAYTYPE_RECHARGE_FEE) {
				tittle.setTittle("充值");
				TvSuces.setText("充值成功");
				tvTips.setText("");
			} else if (payType == PAYTYPE_BOOK_CAR) {
				tittle.setTittle("预约支付");
				tvTips.setText(getString(R.string.order_stall_info));
			} else if (payType == PAYTYPE_PARKING_BUY) {
				tittle.setTittle("购买支付");
				TvSuces.setText("支付成功");
				tvTips.setText("请耐心等待发货后客服会与您联系");
			} else if (payType == PAYTYPE_Parking_ORDER) {
				tittle.setTittle("预约支付");
				TvSuces.setText("支付成功");
				tvTips.setText("");
			} else if (payType == PAYTYPE_Parking_CASH) {
				tittle.setTittle("押金支付");
				TvSuces.setText("支付成功");
				tvTips.setText("");
			}

		} else {
			// On failure the screen closes right after posting the failure event, whatever payType
			// is.
			Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT)
					.show();
			EventBus.getDefault().post(
					new OrderStallPaySelectActivity.EventPayOrderFail());
			this.finish();
		}
	}

	/**
	 * Only the back key is intercepted; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			if (payType == PAYTYPE_Parking_ORDER) {
				if (isMain == 1) {
					Intent it = new Intent(WXPayEntryActivity.this,
							MainActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				} else if (isMain == 2) {
					Intent it = new Intent(WXPayEntryActivity.this,
							MyParkingLocksActivity.class);
					startActivity(it);
					LockPayFinshReceiver.sendReceiver(WXPayEntryActivity.this);
				}else if (isMain == 3) {
					Intent it = new Intent(WXPayEntryActivity.this,
							ParkLockOrderMapActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					EventBus.getDefault().post(
							new ParkLockOrderMapActivity.EventRefreshMap());// 通知更新这个界面
					startActivity(it);
				}
				finish();
			} else if (payType == PAYTYPE_Parking_CASH) {

				EventBus.getDefault().post(
						new ParkingLockCashActivity.EventFinish());
				WXPayEntryActivity.this.finish();
			} else if (payType == PAYTYPE_Parking_SIXTEEN) {
				Intent it =  new Intent(WXPayEntryActivity.this, MainActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			} else if (payType == PAYTYPE_RECHARGE_FEE) {
				if (isMain == 1) {
					finish();
				} else {
					Intent it = new Intent(WXPayEntryActivity.this,
							FlateMapActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				}

			} else if (payType == PAYTYPE_PARKING_FEE) {// 停车支付成功后响应

				EventBus.getDefault().post(new ChargeCarActivity.EventRefres());
				Intent it = new Intent(WXPayEntryActivity.this,
						ChargeCarActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			} else {
				WXPayEntryActivity.this.finish();
			}
			EventBus.getDefault().post(new PaySelectActivity.EventFinsh());
			// Returning true marks the back key-down as handled, so the superclass never sees it.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleMessege(Message msg) {

	}

	/**
	 * Posts an exit event to the screen matching payType, then always finishes; codes other than
	 * 1, 2, 4 and 5 post nothing.
	 */
	@Override
	public void onBackPressed() {
		if (payType == PAYTYPE_PARKING_FEE) {
			EventBus.getDefault().post(new PaySelectActivity.EventExit());
		} else if (payType == PAYTYPE_MONTHC_FEE) {
			EventBus.getDefault()
					.post(new MonthPayRentSelectActivity.EventExit());
		} else if (payType == PAYTYPE_RECHARGE_FEE) {
			EventBus.getDefault().post(new RechargeActivity.EventExit());
		} else if (payType == PAYTYPE_BOOK_CAR) {
			EventBus.getDefault().post(new OrderStallPaySelectActivity.EventExit());
		}
		finish();
	}
}
