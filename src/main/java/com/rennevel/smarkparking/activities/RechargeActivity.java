/*
 * Lets the user pick a top-up amount and a payment channel, asks the server to create a recharge
 * order, then hands the server's order id and charge to the Alipay or WeChat pay tool. onCreate
 * wires the preset buttons, the amount field and the channel rows. The start button reads
 * selectType when clicked and calls payForALI or payForWX; both create the order the same way and
 * differ only in how they start payment. Static payType fields on PaySuccessActivity and
 * WXPayEntryActivity are set so those screens treat the payment as a recharge. The screen closes
 * on a pay result code or on an EventExit posted through EventBus.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gc.materialdesign.views.CheckBox;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.UrlUtil;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.paytool.PaytoolAli;
import com.rennevel.smarkparking.paytool.PaytoolWX;
import com.rennevel.smarkparking.wxapi.WXPayEntryActivity;
import com.ypy.eventbus.EventBus;

import java.util.Properties;

public class RechargeActivity extends BaseActivity {
	
	protected static final String TAG = "RechargeActivity";
	LEBOTittleBar mBar;
	Button bt_50, bt_100, bt_200, bt_500;
	EditText mEditText;
	AlertDialog mDialog;
	Button mButton;
	
	public static final int RESULT_CODE_PAY_SUCCESS = 1;
	public static final int RESULT_CODE_PAY_FAIL = 2;
	
	public static final int RESULT_CODE_REFRESH_MOTHC = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		EventBus.getDefault().register(this);
		// These statics are process-wide, so they hold whatever the last screen to start a payment
		// wrote; payForALI and payForWX set them again right before paying.
		PaySuccessActivity.payType = PaySuccessActivity.PAYTYPE_RECHARGE_FEE;
		WXPayEntryActivity.payType = WXPayEntryActivity.PAYTYPE_RECHARGE_FEE;
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitRecharge);
		mBar.setTittle(R.string.recharge);
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RechargeActivity.this.finish();
			}
		});
		bt_50 = (Button) this.findViewById(R.id.bt_50);
		bt_100 = (Button) this.findViewById(R.id.bt_100);
		bt_200 = (Button) this.findViewById(R.id.bt_200);
		bt_500 = (Button) this.findViewById(R.id.bt_500);
		mEditText = (EditText) this.findViewById(R.id.editMoney);
		mEditText.addTextChangedListener(new EditChangedListener());
		
		// Created once and reused for every order request: shown in onRechargeStart and dismissed
		// in onRechargeResult.
		mDialog = ProgressDialog.getDefaultProgressDialog(this, this.getString(R.string.order_generated));
		
		mButton = (Button) findViewById(R.id.btnStartPay);
		
		// MyClickListen must run after the buttons and mButton are found above, or
		// setOnClickListener would hit null fields. initCheckBoxs runs afterwards, but the pay
		// listener reads selectType only when clicked, so by then it sees TYPE_WX.
		MyClickListen();
		
		initCheckBoxs();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_CODE_PAY_SUCCESS:{
			setResult(1);
			this.finish();
			break;
		}
		case RESULT_CODE_PAY_FAIL:{
			setResult(1);
			this.finish();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 充值按钮
	 */
	public void MyClickListen(){
		// Each preset button clears the highlight on all four, highlights itself and writes its
		// amount into the field: bt_50 writes 30, bt_100 writes 50, bt_200 writes 100 and bt_500
		// writes 200. Writing the text also runs EditChangedListener.afterTextChanged, which
		// reapplies the same highlight.
		bt_50.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				resetMoney();
				mEditText.setCursorVisible(false);
				bt_50.setBackgroundResource(R.drawable.selector_recharge_bt);
				ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.white);
				bt_50.setTextColor(colorStatListiStateList);
				mEditText.setText("30");
			}
		});
		bt_100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetMoney();
				mEditText.setCursorVisible(false);
				bt_100.setBackgroundResource(R.drawable.selector_recharge_bt);
				ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.white);
				bt_100.setTextColor(colorStatListiStateList);
				mEditText.setText("50");
			}
		});
		bt_200.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetMoney();
				mEditText.setCursorVisible(false);
				bt_200.setBackgroundResource(R.drawable.selector_recharge_bt);
				ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.white);
				bt_200.setTextColor(colorStatListiStateList);
				mEditText.setText("100");
			}
		});
		bt_500.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetMoney();
				mEditText.setCursorVisible(false);
				bt_500.setBackgroundResource(R.drawable.selector_recharge_bt);
				ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.white);
				bt_500.setTextColor(colorStatListiStateList);
				mEditText.setText("200");
			}
		});
		
		// selectType starts at -1 and matches neither type, so a click would do nothing;
		// initCheckBoxs always leaves it at TYPE_WX or TYPE_ALI.
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( selectType == TYPE_ALI ){
					payForALI();
				}else if( selectType == TYPE_WX ){
					payForWX();
				}
			}
		});
	}
	
	CheckBox checkWeixin;
	CheckBox checkZhifubao;
	
	private static final int TYPE_WX = 0;
	private static final int TYPE_ALI = 1;
	int selectType = -1;
	
	/**
	 * The check boxes are made unclickable, so only the two surrounding rows change the choice.
	 * Each row checks its own box, unchecks the other and sets selectType, keeping exactly one
	 * channel selected. WeChat is selected by default.
	 */
	private void initCheckBoxs(){
		checkWeixin = (CheckBox)findViewById(R.id.checkWeixin);
		checkZhifubao = (CheckBox)findViewById(R.id.checkZhifubao);
		
		checkWeixin.setClickable(false);
		checkZhifubao.setClickable(false);
		
		findViewById(R.id.paySelectrl1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogTool.d(TAG, "paySelectll1 onclick");
				checkWeixin.setChecked(true);
				checkZhifubao.setChecked(false);
				selectType = TYPE_WX;
			}
		});
		findViewById(R.id.paySelectrl2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogTool.d(TAG, "paySelectrl1 onclick");
				checkWeixin.setChecked(false);
				checkZhifubao.setChecked(true);
				selectType = TYPE_ALI;
			}
		});
		
		checkWeixin.setChecked(true);
		selectType = TYPE_WX;
	}
	
	/**
	 * Returns all four preset buttons to the unselected text color and background; callers then
	 * highlight at most one of them.
	 */
	private void resetMoney() {
		ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.barColor);
		bt_50.setTextColor(colorStatListiStateList);
		bt_100.setTextColor(colorStatListiStateList);
		bt_200.setTextColor(colorStatListiStateList);
		bt_500.setTextColor(colorStatListiStateList);
		bt_50.setBackgroundResource(R.drawable.bbbbb);
		bt_100.setBackgroundResource(R.drawable.bbbbb);
		bt_200.setBackgroundResource(R.drawable.bbbbb);
		bt_500.setBackgroundResource(R.drawable.bbbbb);
	}
	
	private void payForALI() {
		RechargeManager manager = new RechargeManager(this.getApplicationContext());
		LogTool.d(TAG, "uid = "+AppApplication.getUserId_2()+" uname = "+AppApplication.getUserName());
		String totalfee = "";
		// If config.properties loads and its "type" is "0", the amount sent is forced to 0.01
		// whatever was typed. Otherwise the field text is sent unchanged.
		Properties loadFileConfig = UrlUtil.loadFileConfig(this, "config.properties");
		if (loadFileConfig == null) {
			totalfee = mEditText.getText().toString();
		}else{
			if (loadFileConfig.getProperty("type").equals("0")) {
				totalfee = "0.01";
			}else{
				totalfee = mEditText.getText().toString();
			}
		}
		LogTool.d(TAG, "totalfee = "+totalfee);
		
		manager.createRechargeTransaction(AppApplication.getUserId_2(),AppApplication.getUserName(), totalfee, new RechargeManager.OnRechargeResultListener<DataUtil.ResultOrder>() {
			
			@Override
			public void onRechargeStart() {
				mDialog.show();
			}
			
			@Override
			public void onRechargeResult(DataUtil.ResultOrder result) {
				mDialog.dismiss();
				if (result.retCode == 0) {
					// Only the first order in result.data is used. Its charge string from the
					// server becomes the price, not the typed amount; for example, charge "0.01"
					// gives order_price 0.01. An empty id or a price of zero or less stops with a
					// toast.
					String orderId = result.data.get(0).id;
					double order_price = Double.parseDouble(result.data.get(0).charge);
					if(TextUtils.isEmpty(orderId) || order_price <= 0){
						Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
						return;
					}
					
					
					PaytoolAli paytoolAli=new PaytoolAli(RechargeActivity.this);

					PaySuccessActivity.payType = PaySuccessActivity.PAYTYPE_RECHARGE_FEE;
					
					// Alipay receives the price in yuan as a decimal string, so 30.0 is sent as
					// "30.0", unlike WeChat, which gets fen.
					paytoolAli.pay(getResources().getString(R.string.company_logo)+"钱包充值\n手机号码："+AppApplication.getUserName()+"\n充值金额："+order_price+"元", order_price + "", orderId, "4");

				}else{
					Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void payForWX() {
		
		
		RechargeManager manager = new RechargeManager(this.getApplicationContext());
		LogTool.d(TAG, "uid = "+AppApplication.getUserId_2()+" uname = "+AppApplication.getUserName());
		String totalfee = "";
		Properties loadFileConfig = UrlUtil.loadFileConfig(this, "config.properties");
		if (loadFileConfig == null) {
			totalfee = mEditText.getText().toString();
		}else{
			if (loadFileConfig.getProperty("type").equals("0")) {
				totalfee = "0.01";
			}else{
				totalfee = mEditText.getText().toString();
			}
		}
		LogTool.d(TAG, "totalfee = "+totalfee);
		
		manager.createRechargeTransaction(AppApplication.getUserId_2(),AppApplication.getUserName(), totalfee, new RechargeManager.OnRechargeResultListener<DataUtil.ResultOrder>() {
			
			@Override
			public void onRechargeStart() {
				mDialog.show();
			}
			
			@Override
			public void onRechargeResult(DataUtil.ResultOrder result) {
				mDialog.dismiss();
				if (result.retCode == 0) {
					String orderId = result.data.get(0).id;
					double order_price = Double.parseDouble(result.data.get(0).charge);
					if(TextUtils.isEmpty(orderId) || order_price <= 0){
						Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
						return;
					}
					
					PaytoolWX tool = new PaytoolWX(RechargeActivity.this, orderId);
					
					// enterTime comes from the "enter_time" extra of the intent that opened this
					// screen, and is null if the caller did not supply it.
					WXPayEntryActivity.enterTime = getIntent().getStringExtra("enter_time");
					WXPayEntryActivity.payType = WXPayEntryActivity.PAYTYPE_RECHARGE_FEE;
					
					// WeChat takes the amount in fen. The product is rounded to the nearest fen: 30.0
					// becomes "3000" and 0.01 becomes "1".
					tool.pay("悦停钱包充值\n手机号码："+AppApplication.getUserName()+"\n充值金额："+order_price+"元", "手机号码："+AppApplication.getUserName()+"\n充值金额："+order_price+"元", (int)Math.round(order_price*100)+"", "4");
				}else{
					Toast.makeText(getApplicationContext(), R.string.indent_gain_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**输入money监听*/
	private class EditChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			LogTool.d(TAG, " beforeTextChanged s ="+s.toString());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LogTool.d(TAG, " onTextChanged s ="+s.toString());
			// A lone "0" is cleared so the amount cannot start with zero; this setText fires the
			// watcher again with empty text.
			if("0".equals(s.toString())){
				mEditText.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			LogTool.d(TAG, " afterTextChanged s ="+s.toString());
			// When the text equals a preset amount, the matching button is highlighted, so typing
			// "50" by hand looks the same as tapping bt_100. Any other text clears all highlights.
			if ("30".equals(s.toString())) {
				resetMoney();
				bt_50.setBackgroundResource(R.drawable.selector_recharge_bt);
				ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.white);
				bt_50.setTextColor(colorStatListiStateList);
			}else if("50".equals(s.toString())){
				resetMoney();
				bt_100.setBackgroundResource(R.drawable.selector_recharge_bt);
				ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.white);
				bt_100.setTextColor(colorStatListiStateList);
			}else if("100".equals(s.toString())){
				resetMoney();
				bt_200.setBackgroundResource(R.drawable.selector_recharge_bt);
				ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.white);
				bt_200.setTextColor(colorStatListiStateList);
			}else if("200".equals(s.toString())){
				resetMoney();
				bt_500.setBackgroundResource(R.drawable.selector_recharge_bt);
				ColorStateList colorStatListiStateList = getResources().getColorStateList(R.color.white);
				bt_500.setTextColor(colorStatListiStateList);
			}else{
				resetMoney();
			}
			
			if (null != s && !s.equals("")) {  
				  
			    // Text that is not a whole number, such as "12.5" or "", leaves number at 0, so
			    // the cap below does not apply to it.
			    int number = 0;  
			    try {  
			        number = Integer.parseInt(s.toString());  
			    } catch (NumberFormatException e) {  
			    }  
			      
			    // Amounts above 10000 are replaced by 10000. Typing "12000" shows the max toast
			    // and rewrites the field; the rewrite runs this watcher once more, and since 10000
			    // is not above the cap, it stops there.
			    if (number > 10000) {  
			        mEditText.setCursorVisible(false);  
			        Toast.makeText(RechargeActivity.this.getBaseContext(),  
			                R.string.max, Toast.LENGTH_SHORT).show();  
			        mEditText.setText(String.valueOf(10000));  
			    }  
			}  
			
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate, so a destroyed screen no longer receives events.
		EventBus.getDefault().unregister(this);
	}
	
	public static class EventExit{}
	
	public void onEventMainThread(Object event) {
		LogTool.d(TAG, "EventPriv");
	}
	
	/**
	 * While this screen is registered, any EventExit posted on the default bus closes it.
	 */
	public void onEventMainThread(EventExit event) {
		LogTool.d(TAG, "EventExit");
		finish();
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		// Returns an empty array, handing the base class no fields.
		return new EditText[0];
	}
	
	@Override
	public void handleMessege(Message message) {
		
	}
	
	
	
}
