/*
 * Shows one finished parking session from intent extras and, when asked, hands driving directions
 * to the parking lot over to an installed Baidu Map app. Pressing the navigate button looks up the
 * lot by pid. The first returned lot's coordinates become mDes, and a LocationClient is created
 * once and started. The first fix reaches MyLocationListenner, which converts it to WGS84, builds
 * a bdapp intent URI from that origin and mDes, launches it if the map app is present, and stops
 * the client. mDes is always set before the client starts, so the listener can read it.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.managers.ParkinglotsManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URISyntaxException;

public class ParkingHistoryDetailActivity extends BaseActivity {
	private static final String TAG = "PkHistoryDetailActivity";
	TextView tvPname,tvDes,tvTime,tvCharge,tvFee,tvDis,tvPTime,tvPDuration;
	/**
	 * Latest fix in Baidu coordinates, overwritten on each received location.
	 */
	private LatLng myLocation;
	ButtonRetangle2 btnNavi;
	/**
	 * Destination taken from the lookup result and read by the listener when it builds the
	 * navigation URI.
	 */
	LatLng mDes;
	/**
	 * Created on the first successful lookup and reused by later presses, so the listener is
	 * registered only once.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	String pid;
	public Dialog mProgressDialog;
	LEBOTittleBar mbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_history_detail);
		tvPname = (TextView) findViewById(R.id.tvPName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvDes = (TextView) findViewById(R.id.tvDes);
		tvPTime = (TextView) findViewById(R.id.tvPTime);
		tvPDuration = (TextView) findViewById(R.id.tvPDuration);
		btnNavi = (ButtonRetangle2) findViewById(R.id.btnNavi);
		mbar = (LEBOTittleBar) findViewById(R.id.LEBOTitlePkHisDis);
		mbar.setTittle(R.string.parking_history);
		mbar.setLeftBtnImgResource(R.mipmap.back);
		mbar.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvPname.setText(getIntent().getStringExtra("pname"));
		tvTime.setText(TimeUtils.transUTCTimeString(getIntent().getStringExtra("exittime")));
		String vno = getIntent().getStringExtra("vno");
		// The plate in vno is split after its first two characters with a dot, e.g. a
		// seven-character plate becomes two characters, a dot, then five; vno needs at least two
		// characters.
		tvDes.setText("您的车辆"+vno.substring(0, 2)+"•"+vno.substring(2)+"停车信息");
		// Both the parked duration and the shown range are derived from the entertime and exittime
		// UTC strings through TimeUtils.
		tvPTime.setText(TimeUtils.getParkTime(getIntent().getStringExtra("entertime"), getIntent().getStringExtra("exittime")));
		tvPDuration.setText(TimeUtils.UTCTimeTransDateAndTime(getIntent().getStringExtra("entertime"))+" 至\n"+TimeUtils.UTCTimeTransDateAndTime(getIntent().getStringExtra("exittime")));
		pid = getIntent().getStringExtra("pid");
		mProgressDialog = ProgressDialog.getDefaultProgressDialog(this, "加载中...");
		// Makes the button's ripple four times faster, e.g. a speed of 5 becomes 20.
		btnNavi.setRippSpeed(btnNavi.getRippSpeed()*4);
		btnNavi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new manager is built for each press; the progress dialog is shown on start and
				// dismissed on every result.
				new ParkinglotsManager(getApplicationContext()).getParkinglotById(pid, new ParkinglotsManager.OnParklotsInfoResultListener<ParkinglotsManager.ResultParklots>() {

					@Override
					public void onParklotsInfoStart() {
						mProgressDialog.show();
					}

					@Override
					public void onParklotsInfoResult(ParkinglotsManager.ResultParklots result) {
						mProgressDialog.dismiss();
						// A non-zero retCode, or a zero code with no lots, ends in the same
						// failure toast, and no location request is made.
						if (result.retCode==0) {
							if (result.data==null||result.data.size()==0) {
								// 弹出隐性提示信息
								Toast.makeText(getApplicationContext(), "导航初始化失败！", Toast.LENGTH_SHORT).show();
							}
							else {
								// Only the first returned lot is used; its lat and lon come from
								// loc.coordinates.
								mDes = new LatLng(result.data.get(0).loc.coordinates.lat, result.data.get(0).loc.coordinates.lon);
								if (mLocClient==null) {
									// 定位初始化
									mLocClient = new LocationClient(getApplicationContext());
									mLocClient.registerLocationListener(myListener);
									LocationClientOption option = new LocationClientOption();
									option.setOpenGps(true);// 打开gps
									option.setCoorType("bd09ll"); // 设置坐标类型
									// Asks for a fix every 1000 ms, but the listener stops the
									// client after the first fix, so each press gives one
									// navigation attempt.
									option.setScanSpan(1000);
									mLocClient.setLocOption(option);
								}
								mLocClient.start();
							}
						}
						else {
							// 弹出隐性提示信息
							Toast.makeText(getApplicationContext(), "导航初始化失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}
		});

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running, so the next scan tries again.
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
			// The origin is converted from Baidu coordinates to WGS84 to match the
			// coord_type=wgs84 in the URI; dd[0] is latitude and dd[1] is longitude.
			double[] dd = TransUtils.BDXY2WGS(myLocation.latitude, myLocation.longitude);
			LatLng scrat = new LatLng(dd[0], dd[1]);
			// 已安装百度地图时跳转到其驾车导航
			File file = new File("/data/data/com.baidu.BaiduMap");
			if (file.exists()) {
				try {
					// The URI carries the origin, the destination labelled with the pname extra,
					// and driving mode; Intent.getIntent parses it into an intent aimed at the map
					// package.
					String path = "intent://map/direction?origin=latlng:"+scrat.latitude+","+scrat.longitude+"|name:起点&destination=latlng:"+mDes.latitude+","+mDes.longitude+"|name:"+getIntent().getStringExtra("pname")+"&mode=driving&src=LeboSmartParking|com.rennevel.smarkparking&coord_type=wgs84#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					LogTool.d(TAG, "baidu intent = "+ path);
					Intent intent = Intent.getIntent(path);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not navigation was launched, and ends updates until the next press
			// restarts the client.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume for analytics page tracking under TAG.
		MobclickAgent.onPageEnd(TAG); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
	}
	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}
	@Override
	public void handleMessege(Message msg) {
		
	}
}
