/*
 * Looks up nearby parking lots when the device is shaken. A Baidu LocationClient refreshes the
 * static myLocation every 10 seconds. The ShakeListener built in onResume accepts a shake, plays a
 * split animation and a sound, and one second later calls initParklots. That method converts the
 * position with TransUtils.BDXY2WGS and queries up to 20 lots within radius 2.0. The listener is
 * stopped on an accepted shake and restarted only when there is no fix, an error or an empty
 * result; otherwise the data goes into LEBOSmartPark's data util and NearbyParkActivity opens.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.managers.ParkinglotsManager;
import com.rennevel.sdk.managers.ParkinglotsManager.OnParklotsInfoResultListener;
import com.rennevel.sdk.managers.ParkinglotsManager.ResultParklots;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.ShakeListener;
import com.rennevel.smarkparking.components.ShakeListener.OnShakeListener;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;

public class ShakeActivity extends BaseActivity{

	protected static final String TAG = "ShakeActivity";
	private LEBOTittleBar mBar;
	private RelativeLayout mImgUp;
	private RelativeLayout  mImgDn;
	ShakeListener mShakeListener = null;
	LatLng desLocation;
	/**
	 * Time of the last accepted shake, in milliseconds, used for the 3000 ms gap.
	 */
	long exitTime = 0; 
	/**
	 * Converted coordinates. Index 1 is passed to the query before index 0.
	 */
	double[] temp;
	ProgressBar bar1;
	LocationClient mLocClient;
	/**
	 * Static, so a fix survives into later instances. It stays null until the first callback, and
	 * initParklots then gives up.
	 */
	static LatLng myLocation;
	public MyLocationListenner myListener = new MyLocationListenner();
	public class MyLocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(0)
			.direction(100)
			.latitude(location.getLatitude())
			.longitude(location.getLongitude())
			.build();
			// Only latitude and longitude are kept from each fix.
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
		}

		public void onReceivePoi(BDLocation poiLocation){
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTittleBarShake);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		bar1= (ProgressBar) findViewById(R.id.bar1);
		mBar.setTittle(getString(R.string.shake));
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 10 * 1000 = 10,000 ms, in the bd09ll coordinate type, with GPS
		// enabled.
		option.setScanSpan(10 * 1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarted here because onPause stops the client.
		mLocClient.start();
		MobclickAgent.onPageStart(TAG);
		mShakeListener = new ShakeListener(ShakeActivity.this);
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			public void onShake() {
				// For example, a shake at t = 10,000 ms is accepted, one at 12,000 (gap 2000) is
				// ignored, and one at 13,500 (gap 3500) passes.
				if (System.currentTimeMillis() - exitTime > 3000) {
					exitTime = System.currentTimeMillis();
					// Stopped so that further shakes cannot start a second lookup while one is
					// pending.
					mShakeListener.stop();
					startAnim();
					startVibrato();	
					// The 1000 ms delay equals the animation length: 500 ms out plus 500 ms back.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							bar1.setVisibility(View.VISIBLE);
							initParklots();
						}
					}, 1000);
				}
			}
		}); 
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		mLocClient.stop();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	public void startAnim() {
		// The top panel moves up by half its own height over 500 ms, then a second translation
		// starting at 500 ms moves it down by the same amount. The bottom panel mirrors this.
		AnimationSet as1 = new AnimationSet(true);

		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		ta.setDuration(500);
		TranslateAnimation ta1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ta1.setDuration(500);

		ta1.setStartOffset(500);
		as1.addAnimation(ta);
		as1.addAnimation(ta1);
		mImgUp.startAnimation(as1);

		AnimationSet as2 = new AnimationSet(true);

		TranslateAnimation ta2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ta2.setDuration(500);
		TranslateAnimation ta3 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		ta3.setDuration(500);

		ta3.setStartOffset(500);
		as2.addAnimation(ta2);
		as2.addAnimation(ta3);
		mImgDn.startAnimation(as2);
	}

	public void startVibrato() {
		// A new MediaPlayer plays the shake sound once for each accepted shake.
		MediaPlayer sound = MediaPlayer.create (ShakeActivity.this,R.raw.shake);
		sound.setLooping(false);
		sound.start();	
	}
	public void initParklots(){
		// No fix yet: hide the spinner and re-arm shaking so the user can try again.
		if (myLocation == null) {
			bar1.setVisibility(View.GONE);
			mShakeListener.start();
			return;
		}
		temp = TransUtils.BDXY2WGS(myLocation.latitude,myLocation.longitude);
		// At most 20 results within radius 2.0, in the units ParkinglotsManager uses.
		int num = 20;
		double radius = 2.0;	
		LogTool.d(TAG, "temp[1] = "+ temp[1]);
		LogTool.d(TAG, "temp[0] = "+ temp[0]);
		ParkinglotsManager manager = new ParkinglotsManager(getApplicationContext());
		manager.getParkinglotByNearAddLimit(temp[1], temp[0], radius, num, new OnParklotsInfoResultListener<ResultParklots>() {

			@Override
			public void onParklotsInfoStart() {
			}

			@Override
			public void onParklotsInfoResult(ResultParklots result) {
				// The spinner is hidden for every outcome before the result is inspected.
				bar1.setVisibility(View.GONE);
				if (result.retCode == 0){
					// A null or empty list is handled like an error: a toast, then shaking is
					// re-armed.
					if (result.data != null && result.data.size() != 0){
						LEBOSmartPark manager = LEBOSmartPark.getDefault( getApplicationContext() );
						manager.getDataUtil().setParkLotsInfo(result.data);
						
						Intent intent = new Intent(ShakeActivity.this, NearbyParkActivity.class);
						// Passes the original myLocation coordinates, not the converted temp
						// values.
						intent.putExtra("latitude", myLocation.latitude);
						intent.putExtra("longitude", myLocation.longitude);
						startActivity(intent);		
					}else {
						Toast.makeText(getApplicationContext(), R.string.bo_nearby_park, Toast.LENGTH_SHORT).show();
						mShakeListener.start();
					}			
				} else {
					Toast.makeText(getApplicationContext(), R.string.bo_nearby_park, Toast.LENGTH_SHORT).show();
					mShakeListener.start();
				}
			}

		});

	}

}
