/*
 * Reserves a parking stall for the signed-in user. On create it runs a chain of requests: the
 * user's cars, then the lot's booking model, then the first bookable stall. The results fill the
 * plate, time, price and stall views. The user can change the plate, the duration and the stall
 * through dialogs and another screen, and those choices arrive as EventBus events that update the
 * same views and fields. The pay button checks the views, asks the server whether the plate may
 * book, then after confirmation hands the selection to the pay-select screen.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.dialog.EditCarNoDialog;
import com.rennevel.dialog.EditHoursDialog;
import com.rennevel.events.EventCarNumber;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.BookModelUtil;
import com.rennevel.sdk.datas.ParkplaceUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.BookManager;
import com.rennevel.sdk.managers.CarsManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderStallDetailsActivity extends BaseActivity {

	private static final String TAG = "OrderStallDetailsActivity";

	LEBOTittleBar mBar;
	private RelativeLayout card_number_rl;
	private ButtonRetangle2 month_card_pay_btn;
	TextView tv_number, time_name_tv, car_number_name_tv, tvPrice, tvParkplace;

	private double fee;
	/**
	 * Stall being booked, taken from the first bookable stall or from a Parkplace event.
	 * tvParkplace is only filled together with this field, so showOcupiedDialog's empty-stall
	 * check keeps showDlg and checkBookState from running while it is null.
	 */
	private ParkplaceUtil.Parkplace mParkplace;
	/**
	 * First booking model of the lot. Its duration is the longest time offered, and its charge is
	 * the price of one half-hour step.
	 */
	private BookModelUtil.BookModel mModel;
	/**
	 * Booked hours as text, 0.5 per half-hour step, passed to the pay screen as "duration".
	 */
	String duration;

	public static final int RETURN_CODE_REFRESH_MONC = 1;

	/**
	 * Shared progress dialog, created once in onCarsStart and reused by the request chain and by
	 * checkBookState.
	 */
	Dialog dlg;
	List<VehicleUtil.Vehicle> mVehicles;

	/**
	 * Plates of usable cars. It stays null until the car list loads with retCode 0, and the plate
	 * picker relies on that.
	 */
	private List<String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here and unregistration in onDestroy let the onEventMainThread handlers
		// receive plate, hours and stall events while the screen exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_orderstall_details);
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleOrderDetails);
		card_number_rl = (RelativeLayout) findViewById(R.id.card_number_rl);
		month_card_pay_btn = (ButtonRetangle2) findViewById(R.id.month_card_pay_btn);
		month_card_pay_btn
				.setRippSpeed(4 * month_card_pay_btn.getRippSpeed());
		tv_number = (TextView) findViewById(R.id.tv_number);
		time_name_tv = (TextView) findViewById(R.id.time_name_tv);
		car_number_name_tv = (TextView) findViewById(R.id.car_number_name_tv);
		tvParkplace = (TextView) findViewById(R.id.car_stall_tv);
		card_number_rl.setBackgroundResource(R.drawable.selector_layout);
		String pname = getIntent().getStringExtra("pname");
		car_number_name_tv.setText(pname);
		tvPrice = (TextView) findViewById(R.id.tvRendPrice);
		mBar.setTittle(getString(R.string.order_stall));
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getdata();
		initListener();
		duration = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart(OrderStallDetailsActivity.class.getSimpleName());
	}

	/**
	 * Starts the request chain. A failed car request dismisses the progress dialog and stops
	 * before the model and stall are loaded.
	 */
	private void getdata() {
		new CarsManager(this).getUsersCarsInfo(AppApplication.getUserId_2(),
				new CarsManager.OnCarsResultListener<CarsManager.ResultVehicle>() {
					@Override
					public void onCarsResult(CarsManager.ResultVehicle result) {
						if (result.retCode == 0) {
							data = new ArrayList<String>();
							mVehicles = new ArrayList<VehicleUtil.Vehicle>();
							mVehicles = result.data;
							// Only cars whose state is 1 or -2 are offered. For example, states 1,
							// 0 and -2 give a list of the first and third plates.
							for (int i = 0; i < mVehicles.size(); i++) {
								if (result.data.get(i).state == 1
										|| result.data.get(i).state == -2) {
									data.add(result.data.get(i).no);
								}
							}
							// With no usable car the plate view only hints at binding one;
							// otherwise the first usable plate is preselected.
							if (data.size() == 0) {
								tv_number.setHint(R.string.binding_car);
							} else {
								tv_number.setText(data.get(0));
							}

							getModel(getIntent().getStringExtra("pid"));
						} else {
							if (dlg != null && dlg.isShowing()) {
								dlg.dismiss();
							}
						}
					}

					@Override
					public void onCarsStart() {
						if (dlg == null) {
							dlg = ProgressDialog.getDefaultProgressDialog(
									OrderStallDetailsActivity.this, "");
						}
						dlg.show();
					}

				});
	}

	/**
	 * Last step of the chain, so it dismisses the progress dialog whatever the result. Only the
	 * first stall returned is used, and duration becomes "0.5" to match the single half-hour step
	 * shown by getModel.
	 */
	private void getParkplace(String pid) {
		new BookManager(getApplicationContext()).getBookableParkload(pid,
				new BookManager.OnBookResultListener<BookManager.ResultParkplace>() {

					@Override
					public void onBookResult(BookManager.ResultParkplace result) {

						if (dlg != null)
							if (dlg.isShowing()) {
								dlg.dismiss();
							}
						if (result.retCode == 0) {
							LogTool.d(TAG, "getBookableParkload size = "
									+ result.data.size());
							if (result.data != null && result.data.size() != 0) {
								tvParkplace.setText(result.data.get(0).areaname
										+ "-" + result.data.get(0).name);
								mParkplace = result.data.get(0);
								duration = "0.5";
							}
						}

					}

					@Override
					public void onBookStart() {
					}
				});
	}

	private void getModel(String pid) {
		new BookManager(getApplicationContext()).getBookModel(pid,
				new BookManager.OnBookResultListener<BookManager.ResultBookModel>() {

					@Override
					public void onBookResult(BookManager.ResultBookModel result) {

						if (result.retCode == 0) {
							LogTool.d(TAG, "onBookSuccess size = "
									+ result.data.size());
							if (result.data.size() <= 0) {
								if (dlg != null && dlg.isShowing()) {
									dlg.dismiss();
								}
								return;
							}
							mModel = result.data.get(0);
							LogTool.d(TAG, "charge = " + result.data.get(0).charge);
							try {
								// One half-hour step is preselected only when the model allows
								// more than 0.5 hours. With duration "2" the time reads 30 minutes
								// and the price equals charge. With "0.5" the price stays empty,
								// so the pay button later shows the no-fee toast.
								if (Float.parseFloat(mModel.duration) > 0.5f) {
									time_name_tv.setText("30分钟");
									tvPrice.setText(""+mModel.charge);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// The requests run in a chain: cars, then model, then parkplace. The
							// progress dialog shown in onCarsStart is dismissed by the last step,
							// or where the chain stops.
							getParkplace(pid);
						} else if (dlg != null && dlg.isShowing()) {
							dlg.dismiss();
						}

					}

					@Override
					public void onBookStart() {
					}
				});
	}

	/**
	 * Checks price, stall and plate in that order, and stops at the first empty one with a toast.
	 * Only when all three are filled does it ask the server.
	 */
	public void showOcupiedDialog() {
		if(TextUtils.isEmpty(tvPrice.getText().toString())){
			Toast.makeText(getApplicationContext(), R.string.no_getfee_fail, 0).show();
			return;
		}
		if(TextUtils.isEmpty(tvParkplace.getText().toString())){
			Toast.makeText(getApplicationContext(), R.string.choose_stall, 0).show();
			return;
		}
		if(TextUtils.isEmpty(tv_number.getText().toString())){
			Toast.makeText(getApplicationContext(), "请选择预约车牌", 0).show();
			return;
		}

		checkBookState();
	}

	/**
	 * Confirmation dialog. Confirming parses the price text as the fee and sends the stall, model,
	 * plate and duration to the pay-select screen with request code 1.
	 */
	private void showDlg() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_tip))
				.setMessage(
						getString(R.string.message))
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										OrderStallDetailsActivity.this,
										OrderStallPaySelectActivity.class);
								intent.putExtra(
										"fee",
										Double.parseDouble(tvPrice.getText().toString()));
								intent.putExtra("pid", mParkplace.pid);
								intent.putExtra("pname", mParkplace.pname);
								intent.putExtra("parkplace", mParkplace.id);
								intent.putExtra("modelid", mModel.id);
								intent.putExtra("vno", tv_number.getText().toString());
								intent.putExtra("duration", duration);
								intent.putExtra("areaname", mParkplace.areaname);
								intent.putExtra("parkplacename", mParkplace.name);
								startActivityForResult(intent, 1);
							}
						})
				.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}

	/**
	 * Result code 1 from the pay screen, for any request, is passed up to this screen's caller,
	 * and this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	/**
	 * Asks whether the shown plate may book at the stall's lot, showing the shared progress dialog
	 * meanwhile. retCode 0 opens the confirmation, -1 and -2 give a generic stall-info toast, and
	 * any other code shows the server's message.
	 */
	private void checkBookState() {
		new BookManager(getApplicationContext()).checkBookState(tv_number
				.getText().toString(), mParkplace.pid,
				new BookManager.OnBookResultListener<Result>() {

					@Override
					public void onBookResult(Result result) {
						dlg.hide();

						if (result.retCode == 0) {
							showDlg();
						} else if (result.retCode == -1
								|| result.retCode == -2) {
							Toast.makeText(getApplicationContext(),
									R.string.stall_info_fail, 0).show();
							
						}else {
							Toast.makeText(getApplicationContext(),
									result.message, 0).show();
						}

					}

					@Override
					public void onBookStart() {
						dlg.show();
					}
				});
	}

	private void initListener() {
		month_card_pay_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOcupiedDialog();
			}
		});

		card_number_rl.setOnClickListener(new OnClickListener() {
			private EditCarNoDialog dialog;

			@Override
			public void onClick(View v) {
				// Taps are ignored until the car list has loaded. The picker is built once with
				// the list that exists at that moment and then reused. With no usable car the tap
				// opens the add-car screen instead.
				if (data == null)
					return;
				if (data.size() != 0) {
					if (dialog == null)
						dialog = new EditCarNoDialog(
								OrderStallDetailsActivity.this,
								R.style.DatePickerDialog, data);
					dialog.show();
				} else
					startActivity(new Intent(OrderStallDetailsActivity.this,
							AddCarActivity.class));
			}
		});

		tvParkplace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens stall selection for the same lot, and the chosen stall comes back as a
				// Parkplace event.
				Intent intent = new Intent(OrderStallDetailsActivity.this,
						SelectBookableParkplaceActivity.class);
				intent.putExtra("pid", getIntent().getStringExtra("pid"));

				startActivity(intent);
			}
		});

		time_name_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					List<String> data = new ArrayList<String>();
					// Despite its name, this holds the model's duration in hours.
					float charge = Float.parseFloat(mModel.duration);
					// Under one hour, the only option offered is 30 minutes.
					if (charge < 1) {
						data.add("30分钟");
					} else {
						// one entry per half-hour step up to the model's duration
						int count = (int) (charge / .5);
						// Integer division gives the hours and the remainder adds 30 minutes.
						// Duration 2 gives count 4 and the options 30 minutes, 1 hour, 1 hour 30
						// minutes and 2 hours. Duration 1.7 truncates to count 3.
						for (int i = 1; i <= count; i++) {
							String temp = "";

							if (i / 2 > 0)
								temp = temp + (int) (i / 2) + "小时";
							if (i % 2 > 0)
								temp = temp + "30分钟";
							data.add(temp);
						}
					}
					new EditHoursDialog(OrderStallDetailsActivity.this,
							R.style.DatePickerDialog, data).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static final int RESULT_CODE_PAY_SUCCESS = 1;

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(OrderStallDetailsActivity.class.getSimpleName());
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	/**
	 * The new plate is what checkBookState checks and what is sent to the pay screen as "vno".
	 */
	public void onEventMainThread(EventCarNumber eventCarNumber) {
		tv_number.setText(eventCarNumber.getCarNumber());
	}

	/**
	 * Picked duration: counts is the number of half-hour steps and hours is the label to show.
	 */
	public static class EventHours {
		public EventHours(int counts, String hours) {
			this.counts = counts;
			this.hours = hours;
		}

		public int counts;
		public String hours;
	}

	/**
	 * Price and duration are both derived from counts. With counts 3, the price becomes 3 times
	 * the model's charge and duration becomes "1.5". This needs mModel to be loaded.
	 */
	public void onEventMainThread(EventHours eventHours) {
		time_name_tv.setText(eventHours.hours);

		LogTool.d(TAG, "money = " + (double) eventHours.counts + " charge = "
				+ mModel.charge + " total = " + eventHours.counts
				* mModel.charge);

		tvPrice.setText("" + (eventHours.counts * mModel.charge));
		duration = "" + (eventHours.counts * 0.5);
	}

	/**
	 * Replaces the stall chosen on the selection screen, so a later check and booking use this
	 * stall's pid and id.
	 */
	public void onEventMainThread(ParkplaceUtil.Parkplace parkplace) {
		LogTool.d(TAG, "onEventMainThread = ParkplaceUtil");
		this.mParkplace = parkplace;
		tvParkplace.setText(this.mParkplace.areaname + "-"
				+ this.mParkplace.name);
	}
}
