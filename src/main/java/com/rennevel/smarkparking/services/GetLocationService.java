/*
 * Gets one location fix from the Baidu location client, reverse-geocodes it, and posts the city
 * name on EventBus as a HomeFragment.EventAddress. On the app's first fix it also checks that city
 * against the offline-map records read in onCreate. It then either resumes an unfinished download
 * over Wi-Fi or queues a download message on mHandler. A download can also be started by an
 * ACTION_UPDATE broadcast carrying a "cityId" extra. onCreate creates mSearch, mOffline and the
 * receiver that the callbacks use, and onDestroy sets isStop so a late fix does nothing.
 */
package com.rennevel.smarkparking.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.clients.BaseClient;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.activities.fragments.HomeFragment;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 获取地理坐标服务类
 */
public class GetLocationService extends Service implements
		OnGetGeoCoderResultListener, MKOfflineMapListener {

	private static final int NOTIFY_ID = 0;
	/**
	 * Set true in onDestroy; MyLocationListenner checks it so a fix arriving after destruction
	 * starts no geocoding.
	 */
	boolean isStop;

	Notification mNotification;

	Handler mHandler;

	/**
	 * Created and initialized in onCreate, destroyed in onDestroy; shared by the reverse-geocode
	 * callback, the progress callback and the update receiver.
	 */
	private MKOfflineMap mOffline = null;
	private NotificationManager mNotificationManager;
	/**
	 * Message code for mHandler: obj holds the city name, arg1 the city id and arg2 the package
	 * size, all from the first search record.
	 */
	protected static final int SHOW_DOWNLOAD_MESSAGE_DIALOG = 1;
	protected static final String TAG = "GetLocationService";
	/**
	 * Snapshot of offline-map records taken once in onCreate, so downloads added later are not
	 * seen by the first-fix check.
	 */
	private ArrayList<MKOLUpdateElement> localMapList;

	OfflinemapUpdateReciever mReciever;
	/**
	 * Broadcast action handled by OfflinemapUpdateReciever, which starts the download for the city
	 * in its "cityId" extra.
	 */
	public final static String ACTION_UPDATE = "ACTION_OFFLINEMAP_UPDATE";
	public final static String ACTION_UPDATE_DIALOG = "ACTION_OFFLINEMAP_UPDATE_DIALOG";
	private boolean isFirst = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogTool.d(TAG, "onCreate !");
		isStop = false;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mOffline = new MKOfflineMap();
		// Registers this service as the MKOfflineMapListener, so download progress arrives in
		// onGetOfflineMapState.
		mOffline.init(this);
		
		// 初始化地图搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Set up before the location client starts, because the first fix calls
		// mSearch.reverseGeoCode right away.
		mSearch.setOnGetGeoCodeResultListener(this);

		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);

		localMapList = mOffline.getAllUpdateInfo();
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 10-second scan span is requested, but the listener stops the client after its first
		// fix, so each onCreate yields one fix.
		option.setScanSpan(10 * 1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}

		};

		mOffline.importOfflineData() ;
		mReciever = new OfflinemapUpdateReciever();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReciever, new IntentFilter(ACTION_UPDATE));
	}

	public class MyLocationListenner extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogTool.d(TAG, "onReceiveLocation!");
			if (isStop)
				return;
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdateFactory.newLatLng(ll);
			LatLng ptCenter = new LatLng((Double.valueOf(location.getLatitude())),
					(Double.valueOf(location.getLongitude())));
			// Asynchronous; the address arrives later in onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

			// 只定位一次，收到结果后停止定位
			if (mLocClient != null) {
				LogTool.d(TAG, "mLocClient is stop");
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			LogTool.d(TAG, "onReceiveLocation!");
		}

	}

	/**
	 * Static, so all instances share one client; onDestroy stops it and sets it to null, which the
	 * listener's null check relies on.
	 */
	private static LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	GeoCoder mSearch = null;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "onGetGeoCodeResult !", Toast.LENGTH_LONG)
					.show();
		} else {
			// Shows the found latitude and longitude in a long toast.
			Toast.makeText(
					this,
					String.format("\u03b3\ufffd\u0223\ufffd%f \ufffd\ufffd\ufffd\u0223\ufffd%f",
								result.getLocation().latitude,
								result.getLocation().longitude),
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(
			ReverseGeoCodeResult result) {
		// A failed lookup is only logged; no EventAddress is posted and the first-fix flag stays
		// set.
		if (result == null
				|| result.error != com.baidu.mapapi.search.core.SearchResult.ERRORNO.NO_ERROR){
			LogTool.d(TAG, "onGetReverseGeoCodeResult !");
		}else{
			HomeFragment.EventAddress event = new HomeFragment.EventAddress(result.getAddressDetail().city);
			EventBus.getDefault().post(event);
			// The offline-map check runs only while the app flag marks this as the first fix. The
			// early returns below skip setIsFirstLoc(false), so the check runs again on the next
			// successful result.
			if(AppApplication.isFirstLoc()){
				if(localMapList != null && localMapList.size() !=0){ 
					for(MKOLUpdateElement data : localMapList){
						LogTool.d(TAG, "data.cityName = " + data.cityName
								+ " result.getAddressDetail().city = " + result.getAddressDetail().city + " " + (data.cityName == result.getAddressDetail().city));
						if(data.cityName.equals(result.getAddressDetail().city)){
							LogTool.d(TAG, "have same cityname, map has downloaded!");
							// ratio is the download percentage; a matching city below 100 is
							// resumed, but only while Wi-Fi is connected.
							if(data.ratio != 100){
								LogTool.d(TAG, "have undownloaded map! continue!");
								if(BaseClient.getWifiConnectState(getApplicationContext())){
									mOffline.start(data.cityID) ;	
								}
							}
							// A match drops download messages queued by earlier non-matching
							// records if they are still pending. For example, with records [A, B]
							// and current city B, A's pass queues a message and B's match removes
							// it.
							mHandler.removeCallbacksAndMessages(null);
							return;
						}
						// Reached for each record whose city differs. The search is for the
						// current city, so several such records queue the same message several
						// times.
						ArrayList<MKOLSearchRecord> records = mOffline.searchCity(result.getAddressDetail().city);
						if(records == null || records.isEmpty()){
							mHandler.removeCallbacksAndMessages(null);
							continue;
						}
						Message msg = new Message();
						msg.what = SHOW_DOWNLOAD_MESSAGE_DIALOG;
						msg.obj = result.getAddressDetail().city;
						msg.arg1 = records.get(0).cityID;
						msg.arg2 = records.get(0).size;
						mHandler.sendMessage(msg);
					}	
					
				}else{
					LogTool.d(TAG,result.getAddress());
					LogTool.d(TAG,result.getAddressDetail().city);
					ArrayList<MKOLSearchRecord> records = mOffline.searchCity(result.getAddressDetail().city);
					// Needs exactly one search result; otherwise it returns without queuing a
					// message.
					if(records == null || records.size() != 1){
						return;
					}
					Message msg = new Message();
					msg.what = SHOW_DOWNLOAD_MESSAGE_DIALOG;
					msg.obj = result.getAddressDetail().city;
					msg.arg1 = records.get(0).cityID;
					msg.arg2 = records.get(0).size;
					mHandler.sendMessage(msg);
				}
				AppApplication.setIsFirstLoc(false);
			}
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		// For progress updates, state is the city id, and that city's ratio is logged.
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				LogTool.d(TAG, "\ufffd\ufffd\ufffd\u0223\ufffd" + update.ratio);
			}
		}
			break;
		// For this type, state is the number of newly added offline maps.
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			LogTool.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			// 版本更新提示
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogTool.d(TAG, "onDestroy !");
		// Undoes the registration made in onCreate.
		unregisterReceiver(mReciever);
		isStop = true;
		mOffline.destroy();
		if (mLocClient != null)
			mLocClient.stop();
		// Clearing the static client makes a later callback skip the stop call.
		mLocClient = null;
	}

	private class OfflinemapUpdateReciever extends BroadcastReceiver{
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			// A missing extra gives city id 0, which is passed on unchanged.
			int cityId = pIntent.getIntExtra("cityId", 0);
			mOffline.start(cityId);
		}
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// All setup is done in onCreate and the start intent is ignored; if the process is killed,
		// the service is not recreated.
		return START_NOT_STICKY;
	}

}
