/*
 * Shows an ongoing parking session's fee, plate, entry time and elapsed time from intent extras,
 * and opens PaySelectActivity to pay it. The payment screen is started for a result. When it
 * reports success or failure, onActivityResult closes this screen with result code 1, so the
 * caller learns only that payment finished, not which outcome occurred.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;

import java.math.BigDecimal;

/**
 * 停车信息
 * 
 */
public class ParkingInfoActivity extends BaseActivity {

	private TextView mTvMoney;
	private TextView mTvHous;
	private TextView mTvTime;
	private TextView mTvCarNo;
	private LEBOTittleBar mBar;
	ButtonRetangle2 mBtn;
	Dialog dlg;
	/**
	 * Result codes expected back from PaySelectActivity; both are handled the same way.
	 */
	public static final int RESULT_CODE_PAY_SUCCESS = 1; // 支付成功
	public static final int RESULT_CODE_PAY_FAIL = 2; // 支付失败
	private static final String TAG = "ParkingInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_info);
		// 初始化控件
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleParkInfo);
		mTvMoney = (TextView) findViewById(R.id.TvMoney);
		mTvHous = (TextView) findViewById(R.id.TvHous);
		mTvTime = (TextView) findViewById(R.id.TvTime);
		mTvCarNo = (TextView) findViewById(R.id.TvCarNo);
		mBtn = (ButtonRetangle2) findViewById(R.id.btn);

		mBar.setTittle(getString(R.string.parking_history));
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fee extra must be a decimal string. It is rounded half-up to two places, e.g.
		// "12.345" gives 12.35.
		double d = new BigDecimal(getIntent().getStringExtra("fee")).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		// Whole amounts drop the fraction: "15.00" gives 15.0, and 15.0 % 1.0 is 0, so "15" is
		// shown, while 12.35 stays "12.35".
		String m = d%1.0==0? (int)d+"": d+"";
		mTvMoney.setText( m+ "元");
		mTvCarNo.setText( getIntent().getStringExtra("vno"));
		mTvTime.setText(TimeUtils.UTCTimeTransDateAndTime(getIntent().getStringExtra("entertime")));

		// 计算时间差
		String h = TimeUtils.getParkinfoTime(getIntent().getStringExtra("entertime"), getIntent().getStringExtra("now"));
		// Elapsed time runs from entertime to the now extra supplied by the caller, not to the
		// device clock.
		mTvHous.setText(h);
		
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkingInfoActivity.this,
						PaySelectActivity.class);
				// Forwards the record id, plate, lot name and lot id from this screen's own
				// extras; onActivityResult does not check request code 1.
				intent.putExtra("pay", 0);
				intent.putExtra("isLock", true);
				intent.putExtra("id", getIntent().getStringExtra("id")); //停车记录id
				intent.putExtra("vno", getIntent().getStringExtra("vno")); // 车牌 
				intent.putExtra("pname", getIntent().getStringExtra("pname")); // 停车场
				intent.putExtra("pid", getIntent().getStringExtra("pid")); // 停车场id
				intent.putExtra("isotherpay", "1");
				startActivityForResult(intent, 1);
			}
		});
	 
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,final Intent data){
		LogTool.d(TAG, "resultCode =" + resultCode);
		// Only resultCode is inspected, so any other code, such as one from a payment screen
		// closed without paying, leaves this activity open.
		switch (resultCode) {
			case RESULT_CODE_PAY_SUCCESS: // 支付成功
				setResult(1);
				finish();
				break;
			case RESULT_CODE_PAY_FAIL: // 支付失败
				setResult(1);
				finish();
				break;
		}
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	@Override
	public void handleMessege(Message msg) {

	}

}
