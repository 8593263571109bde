/*
 * Wraps the platform Bluetooth adapter as one shared instance that turns Bluetooth on or off,
 * reads the local address and runs BLE scans. getInstance builds the instance on its first
 * successful call. init then picks one scanner inner class by SDK level: below 21 it uses the
 * adapter's LeScanCallback API, otherwise the BluetoothLeScanner API. startScan stops any running
 * scan, stores the caller's MTScanCallback and hands it to that scanner. Each scanner posts
 * results through the Handler made in init and drops them once stopScan has cleared its callback.
 * scan_flag records whether a scan is running.
 */
package com.mt.sdk.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;

import com.mt.sdk.tools.MTTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class MTBLEManager {
	
	/**
	 * Only the filtered scan on API 21+ reads this: LOWPOWER, BLANCE and FAST map to the
	 * platform's low-power, balanced and low-latency scan modes, and the older scanner ignores it.
	 */
	public enum ScanMode{
		LOWPOWER,//低功耗
		BLANCE,//平衡
		FAST//高效率
	};
	
	/**
	 * Created lazily by getInstance and reused on every later call, whatever Context is passed
	 * then.
	 */
	private static MTBLEManager mMTBLEManager;
	
	public BluetoothManager mBluetoothManager;
	public BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * True from a successful startScan until stopScan; startScan checks it to stop the previous
	 * scan before starting another.
	 */
	private boolean scan_flag = false;//扫描标记，扫描中此标记为 true
	/**
	 * Built in init on the looper of the thread that first called getInstance; both scanners
	 * deliver results through it, so onScan runs on that thread.
	 */
	public Handler handl;
	
	/**
	 * Exactly one of these two is non-null, chosen by SDK level in init.
	 */
	private Scan4_3 mScan4_3;
	private Scan5_0 mScan5_0;
	private MTScanCallback scanCallback;
	
	private MTBLEManager(){}
	
	/**
	 * Below API 18 nothing is cached, so every call on such a device returns null; the Context is
	 * used only on the first successful call.
	 */
	public static MTBLEManager getInstance(Context context){
		if(mMTBLEManager == null){
			if(Build.VERSION.SDK_INT < 18){
				return null;
			}
			mMTBLEManager = new MTBLEManager();
			mMTBLEManager.init(context);
		}
		return mMTBLEManager;
	}
	
	private void init(Context context){
		mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		handl = new Handler();
		// This cutoff of 21 must match the checks in __startScan and __stopScan, because only the
		// scanner built here exists.
		if(Build.VERSION.SDK_INT < 21){
			mScan4_3 = new Scan4_3(mBluetoothAdapter);
		}else{
			mScan5_0 = new Scan5_0(mBluetoothAdapter);
		}
	}
	
	/**
	 * 获取本机BLE是否可用
	 * */
	public boolean canWork(){
		// Reports only whether the service and adapter were obtained, not whether Bluetooth is on;
		// isEnable adds that check.
		if(mBluetoothManager == null || mBluetoothAdapter == null){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 开/关蓝牙
	 * */
	public boolean enable(boolean flag){
		if(!canWork()){
			return false;
		}
		if(flag){
			// The adapter call's own result is discarded, so true means only that the request was
			// issued.
			mBluetoothAdapter.enable();
		}else{
			mBluetoothAdapter.disable();
		}
		return true;
	}
	
	public boolean isEnable(){
		if(!canWork()){
			return false;
		}
		return mBluetoothAdapter.isEnabled();
	}
	
	/**
	 * 获取本机mac
	 * */
	public String getSelfMac(){
		if(mBluetoothAdapter == null){
			return null;
		}else{
			return mBluetoothAdapter.getAddress();
		}
	}
	
	/**
	 * 开始扫描
	 * */
	public boolean startScan(MTScanCallback scanCallback){
		MTTools.logout("开始扫描");
		// When Bluetooth is off, scan_flag is cleared without calling the scanner's stop, and
		// false is returned.
		if(!mMTBLEManager.isEnable()){
			scan_flag = false;
			return false;
		}
		// A running scan is stopped first so the scanner's earlier registration is removed before
		// the same callback object is registered again.
		if(scan_flag){
			__stopScan();
		}
		scan_flag = true;
		this.scanCallback = scanCallback;
		__startScan();
		return true;
	}
	
	/**
	 * Filtered variant: ids limit results to devices advertising those service UUIDs, and mode
	 * applies only on API 21+.
	 */
	public boolean startScan(ScanMode mode, UUID[] ids, MTScanCallback _scanCallback){
		MTTools.logout("开始扫描");
		if(!mMTBLEManager.isEnable()){
			scan_flag = false;
			return false;
		}
		if(scan_flag){
			__stopScan();
		}
		scan_flag = true;
		this.scanCallback = _scanCallback;
		
		__startScan(mode, ids);
		return true;
	}
	
	@SuppressLint("NewApi")
	private boolean __startScan(){
		if(Build.VERSION.SDK_INT < 21){
			mScan4_3.startScan(scanCallback);
		}else{
			mScan5_0.startScan(scanCallback);
		}
		return true;
	}
	
	@SuppressLint("NewApi")
	private boolean __startScan(ScanMode mode, UUID[] ids){
		if(Build.VERSION.SDK_INT < 21){
			mScan4_3.startScan(ids, scanCallback);
		}else{
			mScan5_0.startScan(mode, ids, scanCallback);
		}
		return true;
	}
	
	/**
	 * 停止扫描
	 * */
	public boolean stopScan(){
		MTTools.logout("停止扫描");
		// As in startScan, when Bluetooth is off only the flag is cleared.
		if(!mMTBLEManager.isEnable()){
			scan_flag = false;
			return false;
		}
		if(scan_flag){
			__stopScan();
		}
		scan_flag = false;
		return true;
	}
	
	private boolean __stopScan(){
		if(Build.VERSION.SDK_INT < 21){
			System.out.println("mScan4_3.stopScan");
			mScan4_3.stopScan();
		}else{
			mScan5_0.stopScan();
		}
		return true;
	}
	
	/**
	 * 是否在扫描中
	 * */
	public boolean isScaning(){
		return scan_flag;
	}
	
	/**
	 * Invokes BluetoothGatt's hidden refresh method by reflection to drop the cached service
	 * structure; any reflection or invocation failure is caught and reported as false.
	 */
	public boolean refreshGattStructure(BluetoothGatt gatt){
		try {
			Method localMethod = gatt.getClass().getMethod("refresh");
			if (localMethod != null) 
				return ((Boolean) localMethod.invoke(gatt)).booleanValue(); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Holds its own copy of the callback; stopScan nulls it so results already posted to the
	 * handler are dropped when they run.
	 */
	private class Scan4_3{//sdk 版本小于 21 使用的扫描类
		private BluetoothAdapter mBluetoothAdapter;
		private MTScanCallback scanCallback;
		
		public Scan4_3(BluetoothAdapter ba){
			this.mBluetoothAdapter = ba;
		}
		
		public boolean startScan(MTScanCallback callback){
			System.out.println("4.3 scan");
			this.scanCallback = callback;
			if(scanCallback == null){
				return false;
			}
			// The same lescancallback instance is passed to start and stop so that stopLeScan
			// matches the registration.
			mBluetoothAdapter.startLeScan(lescancallback);
			return true;
		}
		
		public boolean startScan(UUID[] ids, MTScanCallback callback){
			System.out.println("4.3 scan");
			this.scanCallback = callback;
			if(scanCallback == null){
				return false;
			}
			mBluetoothAdapter.startLeScan(ids, lescancallback);
			return true;
		}
		
		public boolean stopScan(){
			scanCallback = null;
			mBluetoothAdapter.stopLeScan(lescancallback);
			return true;
		}
		
		private BluetoothAdapter.LeScanCallback lescancallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
				// Posting moves delivery onto handl's thread, and the null check runs there, so a
				// stop that happens between post and run suppresses the result.
				handl.post(new Runnable() {
					
					@Override
					public void run() {
						if(scanCallback == null){
							return;	
						}
						scanCallback.onScan(new MTBLEDevice(device, scanRecord, rssi));
					}
				});
			}
		};
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private class Scan5_0{//sdk 版本大于等于 21 使用的扫描类
		private BluetoothAdapter mBluetoothAdapter;
		private MTScanCallback scanCallback;
		
		public Scan5_0(BluetoothAdapter ba){
			this.mBluetoothAdapter = ba;
		}
		
		public boolean startScan(MTScanCallback callback){
			System.out.println("5.0 scan");
			this.scanCallback = callback;
			if(scanCallback == null){
				return false;
			}
			// A null filter list means no filtering, and this unfiltered start always uses
			// low-latency mode.
			mBluetoothAdapter.getBluetoothLeScanner().startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
			return true;
		}
		
		public boolean startScan(ScanMode mode, UUID[] ids, MTScanCallback callback){
			System.out.println("5.0 scan");
			this.scanCallback = callback;
			if(scanCallback == null){
				return false;
			}
			
			List<ScanFilter> filters = new ArrayList<ScanFilter>();
			// When ids is null the filter list stays empty, which the scanner treats as no
			// filtering.
			if(ids != null){
				for (UUID uuid : ids) {
					filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
				}
			}
			BluetoothLeScanner bls = mBluetoothAdapter.getBluetoothLeScanner();
			// The initial 1 is always replaced below; any mode other than LOWPOWER or BLANCE,
			// including null, selects low latency.
			int matchMode = 1;
			if(mode == ScanMode.LOWPOWER){
				matchMode = ScanSettings.SCAN_MODE_LOW_POWER;
			}else if(mode == MTBLEManager.ScanMode.BLANCE){
				matchMode = ScanSettings.SCAN_MODE_BALANCED;
			}else{
				matchMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
			}
			
			bls.startScan(filters, new ScanSettings.Builder().setScanMode(matchMode).build(), mScanCallback);
			return true;
		}
		
		public boolean stopScan(){
			scanCallback = null;
			mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
			return true;
		}
		
		/**
		 * A single instance is kept so that stopScan unregisters the same object that startScan
		 * registered.
		 */
		private ScanCallback mScanCallback = new ScanCallback() {
			
			@Override
			public void onScanResult(int callbackType, final ScanResult result) {
				super.onScanResult(callbackType, result);
				if(result == null){
					return;
				}
				handl.post(new Runnable() {
					
					@Override
					public void run() {
						if(scanCallback == null){
							return;	
						}
						scanCallback.onScan(new MTBLEDevice(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi()));
					}
				});
			}
			
			@Override
			public void onBatchScanResults(List<ScanResult> results) {
				super.onBatchScanResults(results);
			}
			
			@Override
			public void onScanFailed(int errorCode) {
				super.onScanFailed(errorCode);
				if(scanCallback == null){
					return;
				}
				// Platform error codes are turned into a message for the caller, and codes not
				// listed here are reported as 0.
				switch (errorCode) {
				case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
					scanCallback.onScanFail(ScanCallback.SCAN_FAILED_ALREADY_STARTED, "已经开启了扫描");
					break;
				case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
					scanCallback.onScanFail(ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED, "应用程序没有注册");
					break;
				case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
					scanCallback.onScanFail(ScanCallback.SCAN_FAILED_INTERNAL_ERROR, "此设备不支持BLE");
					break;
				case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
					scanCallback.onScanFail(ScanCallback.SCAN_FAILED_INTERNAL_ERROR, "内部错误");
					break;

				default:
					scanCallback.onScanFail(0, "未知错误");
					break;
				}
			}
		};
	}
	
	
	/**
	 * onScan is called on handl's thread for each advertisement received, while onScanFail comes
	 * only from the API 21+ scanner.
	 */
	public interface MTScanCallback {
		void onScan(MTBLEDevice mBleDev);
		void onScanFail(int errorCode, String errorMsg);
	}
}
