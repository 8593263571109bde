/*
 * Shows one current stall reservation from values passed in the starting Intent. onCreate binds
 * the title bar, whose back button finishes the activity, and fills four text views from the
 * extras "pname", "vno", "time" and "carport". It also builds a progress dialog with the handle
 * text and speeds up the open button's ripple.
 */
package com.rennevel.smarkparking.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.sdk.managers.BookManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;

public class OrderStallCurrentDetailsActivity extends BaseActivity {

	LEBOTittleBar mBar;
	private TextView tv_number, car_number_name_tv,time_name_tv,car_stall_tv;
	AlertDialog dlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleOrderCDetails);
		tv_number = (TextView) findViewById(R.id.tv_number);
		car_number_name_tv = (TextView) findViewById(R.id.car_number_name_tv);
		time_name_tv = (TextView) findViewById(R.id.time_name_tv);
		car_stall_tv = (TextView) findViewById(R.id.car_stall_tv);
		mBar.setTittle(getString(R.string.order_stall_details));
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭界面。
				finish();
			}
		});
		// These keys must match the ones the caller puts into the Intent; note that the "pname"
		// extra fills the view named car_number_name_tv.
		car_number_name_tv.setText(getIntent().getStringExtra("pname"));
		tv_number.setText(getIntent().getStringExtra("vno"));
		time_name_tv.setText(getIntent().getStringExtra("time"));
		car_stall_tv.setText(getIntent().getStringExtra("carport"));

		dlg = ProgressDialog.getDefaultProgressDialog(this, getString(R.string.handle));

		ButtonRetangle2 rp = (ButtonRetangle2) findViewById(R.id.btnOpen);
		// The ripple speed becomes four times the button's current value, so a speed of 1.0
		// becomes 4.0.
		rp.setRippSpeed(rp.getRippSpeed() * 4.0F);
		rp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookManager mamanger = new BookManager(getApplicationContext());

			}
		});
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	@Override
	public void handleMessege(Message msg) {

	}
}
