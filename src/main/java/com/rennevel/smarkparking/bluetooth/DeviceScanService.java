/*
 * Runs Bluetooth LE scanning in the background and asks the server to lower a booked stall's lock
 * when a scanned beacon matches one of the user's current bookings. onStartCommand fetches the
 * bookings and posts them on EventBus, and onEventMainThread hands them to a private HandlerThread
 * as a RESET message. Every scan state change runs on that thread as a numbered message. RESET
 * stores the records and queues START, START begins scanning and schedules FILTER, and the scan
 * callbacks queue ADD_DATA with each parsed beacon. FILTER matches the collected beacons in
 * LeDeviceListAdapter, empties them and repeats every second.
 */
package com.rennevel.smarkparking.bluetooth;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.BookRecordUtil;
import com.rennevel.sdk.managers.BookManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.OrderStallActivity;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.List;

public class DeviceScanService extends Service {


    private static final String TAG = DeviceScanService.class.getSimpleName();
    private static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private Handler mHandler;
    private HandlerThread mThread;

    /**
     * The current bookings. Only RESET writes them, on the handler thread, and each FILTER pass
     * hands them to the adapter.
     */
    List<BookRecordUtil.BookRecord> mRecord;

    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;

    //调试时间
    long startTime;

    /**
     * Message codes for mHandler. Scan start, stop, device add and match check all go through it,
     * so they run one at a time on the scan thread.
     */
    static final int MESSAGE_SCAN_START = 1;
    static final int MESSAGE_SCAN_STOP = 2;
    static final int MESSAGE_SCAN_FILTER = 3;
    static final int MESSAGE_SCAN_DESTROY = 4;
    static final int MESSAGE_SCAN_RESET = 5;
    static final int MESSAGE_ADD_DATA = 6;

    private LeDeviceListAdapter mLeDeviceListAdapter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // A dedicated looper thread keeps scanning and matching off the main thread.
        mThread = new HandlerThread("SERVICE_ORDER_SCAN");
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_SCAN_START:
                        LogTool.d("zy", "handleMessage MESSAGE_SCAN_START");

                        scanLeDevice(true);
                        break;
                    case MESSAGE_SCAN_STOP:
                        LogTool.d("zy", "handleMessage MESSAGE_SCAN_STOP");

                        scanLeDevice(false);
                        break;
                    case MESSAGE_SCAN_FILTER:
                        LogTool.d("zy", "handleMessage MESSAGE_SCAN_FILTER");
                        //比对扫描到的设备
                        mLeDeviceListAdapter.checkDevice();
                        //清空当前数据
                        mLeDeviceListAdapter.clear();
                        // The stored records are re-applied on each tick, so matching always uses
                        // the latest RESET.
                        mLeDeviceListAdapter.setRecords(mRecord);

                        // Dropping every queued message, including ADD_DATA not yet handled, keeps
                        // FILTER ticks from piling up. After the first tick, 2000 ms after START,
                        // matching repeats every 1000 ms.
                        removeCallbacksAndMessages(null);
                        sendEmptyMessageDelayed(MESSAGE_SCAN_FILTER, 1000);
                        break;
                    case MESSAGE_SCAN_DESTROY:
                        LogTool.d("zy", "handleMessage MESSAGE_SCAN_DESTROY");

                        // Queued work is dropped and the looper quits. With mHandler null, the
                        // scan callbacks and scanLeDevice post nothing more.
                        removeCallbacksAndMessages(null);
                        getLooper().quit();
                        mHandler = null;
                        scanLeDevice(false);
                        mLeDeviceListAdapter = null;
                        break;
                    case MESSAGE_SCAN_RESET:
                        LogTool.d("zy", "handleMessage MESSAGE_SCAN_RESET");

                        // Any running scan stops before the new records take effect, and scanning
                        // then restarts from an empty queue.
                        scanLeDevice(false);
                        mRecord = (List<BookRecordUtil.BookRecord>) msg.obj;
                        removeCallbacksAndMessages(null);
                        sendEmptyMessage(MESSAGE_SCAN_START);
                        break;
                    case MESSAGE_ADD_DATA:
                        LogTool.d("zy", "handleMessage MESSAGE_ADD_DATA");
                        // addDevice ignores null beacons.
                        mLeDeviceListAdapter.addDevice((iBeaconClass.iBeacon) msg.obj);
                        break;
                }

            }
        };

        // 检查手机是否支持蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE the service stops at once. The handler thread has already started, but
            // no notification or adapter is created.
            stopSelf();
            return;
        }

        // 获得蓝牙适配器（Api要求大于18）
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // 判断设备是否支持蓝牙
        if (mBluetoothAdapter == null) {
            stopSelf();
            return;
        }

        // The service goes foreground only after both hardware checks pass.
        turn2Forground();

        mLeDeviceListAdapter = new LeDeviceListAdapter(getApplicationContext());
    }

    private void turn2Forground() {
        //让Service变成前台Service
        //1、intent
        Intent intent = new Intent(getApplicationContext(), OrderStallActivity.class);
        // Tapping the notification opens OrderStallActivity.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        //2、Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Below API 21 the app icon serves as the small icon; newer systems use a dedicated
        // notification icon.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            builder.setSmallIcon(R.mipmap.app_icon);
        } else {
            builder.setSmallIcon(R.mipmap.ic_notification);
        }
        builder.setTicker(getApplicationContext().getResources().getString(R.string.company_logo) + "后台服务开启");
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getApplicationContext().getResources().getString(R.string.company_logo) + "预约车位开解锁服务");
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        //3 . 让Serivce 变成前台service
        //startForeground方法有两个参数
        //第一个参数,serviceId不能为0
        //第二个参数，通知
        startForeground((int) System.currentTimeMillis(), notification);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification. The scan thread shuts down only when it handles the DESTROY
        // message posted below.
        stopForeground(true);
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_SCAN_DESTROY);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start, and a new start by the system after killing it, loads the user's current
        // bookings; they reach onEventMainThread as the record event.
        new BookManager(getApplicationContext()).getCurrentBookRecord(AppApplication.getUserId_2(),
                new BookManager.OnBookResultListener<BookManager.ResultBookRecord>() {
                    @Override
                    public void onBookStart() {
                    }

                    @Override
                    public void onBookResult(BookManager.ResultBookRecord result) {
                        if (result.retCode == 0) {
                            EventBus.getDefault().post(result.data);
                        }
                    }
                });
        return START_STICKY;
    }

    /**
     * Starts or stops scanning on the calling thread, which is the handler thread for every
     * message-driven call. Below API 18 it does nothing beyond setBluetooth.
     */
    private void scanLeDevice(final boolean enable) {
        // The reflective adapter setup runs before every start and every stop.
        setBluetooth();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (enable) {
                    mScanning = true;
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
                            ScanSettings.Builder builder = new ScanSettings.Builder();
                            // Low-latency mode with no scan filters reports every advertising
                            // device; only checkResults narrows them by UUID, major and minor.
                            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                            ScanSettings settings = builder.build();
                            mBluetoothAdapter.getBluetoothLeScanner().startScan(null, settings, mScanCallback);
                            if (mHandler != null) {
                                // The first match pass runs 2000 ms after the scan starts, so
                                // results have time to collect.
                                mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_FILTER, 2000);
                            }
                            LogTool.d("zy","startLeScan success!");
                        } else {
                            // When no scanner is available, the queue is cleared and START is
                            // retried after 300 ms. This repeats until a scan can begin.
                            if (mHandler != null) {
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_START, 300);
                            }
                            LogTool.d("zy","startLeScan fail!");
                        }
                    } else {
                        // On API 18 to 20, startLeScan's boolean result chooses between the same
                        // 300 ms retry and scheduling the first FILTER.
                        if (!mBluetoothAdapter.startLeScan(mLeScanCallback)) {
                            LogTool.d("zy","startLeScan fail!");
                            if (mHandler != null) {
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_START, 300);
                            }
                        } else {
                            LogTool.d("zy","startLeScan success!");

                            if (startTime != 0) {
                                // Integer division gives whole seconds; for example, 2500 ms shows
                                // as 2.
                                Toast.makeText(getApplicationContext(), "启动时间为" + (System.currentTimeMillis() - startTime) / 1000 + "秒", Toast.LENGTH_LONG).show();
                                startTime = 0;
                            }
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_FILTER, 2000);
                            }
                        }
                    }
                } else {
                    mScanning = false;
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (mBluetoothAdapter.getBluetoothLeScanner() != null) {
                            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
                        }
                    } else {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed start posts STOP so the scan state is reset; a failed stop is only printed.
            if (enable && mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_SCAN_STOP);
            }
        }
    }

    /**
     * Each callback is built only on API levels that have its type; on older systems the field
     * stays null.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = Build.VERSION.SDK_INT >= 18 ? new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The beacon is parsed on the callback's own thread; only the parsed result is handed
            // to the scan thread.
            iBeaconClass.iBeacon iBeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
                LogTool.d("zy", "ibeacon" + iBeacon.name + " mac = " + device.toString());
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(MESSAGE_ADD_DATA, iBeacon);
                mHandler.sendMessage(message);
            }
        }
    } : null;

    //Api要求大于21
    private ScanCallback mScanCallback = Build.VERSION.SDK_INT >= 21 ? new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            LogTool.d("zy", " mac = " + result.getDevice().toString());
            iBeaconClass.iBeacon iBeacon = iBeaconClass.fromScanData(result.getDevice(),
                    result.getRssi(), result.getScanRecord().getBytes());
            // Handed to the scan thread, like the legacy path, so the FILTER pass never iterates
            // the list while a result is added.
            if (mHandler != null) {
                mHandler.obtainMessage(MESSAGE_ADD_DATA, iBeacon).sendToTarget();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
        }
    } : null;


    /**
     * EventBus delivers each booking list posted from onStartCommand here on the main thread.
     * startTime marks when the list arrived, for the start-time toast.
     */
    public void onEventMainThread(List<BookRecordUtil.BookRecord> record) {
        LogTool.d(TAG, "start scan!");
        startTime = System.currentTimeMillis();

        setBluetooth();
        if (mHandler != null) {
            // Pending work for the old records, including FILTER ticks, is dropped before RESET is
            // queued.
            mHandler.removeCallbacksAndMessages(null);
            Message message = mHandler.obtainMessage(MESSAGE_SCAN_RESET, record);
            mHandler.sendMessage(message);
        }
    }

    /*
    设置蓝牙持续扫描
     */
    public void setBluetooth(){
        // Uses reflection to call BluetoothAdapter's setDiscoverableTimeout(1) and
        // setScanMode(SCAN_MODE_CONNECTABLE, 1). Any failure is printed and otherwise ignored, so
        // scanning goes ahead either way.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        Method m1 = null;//Disable Timeout
        try {

            m1 = (Class.forName("android.bluetooth.BluetoothAdapter")).getMethod("setDiscoverableTimeout", int.class);
            m1.setAccessible(true);
            Method m2 = (Class.forName("android.bluetooth.BluetoothAdapter")).getMethod("setScanMode", int.class, int.class);
            m2.setAccessible(true);

            m1.invoke(adapter, 1);
            m2.invoke(adapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting an EventStop on the default EventBus halts scanning without stopping the service.
     */
    public static class EventStop {

    }

    public void onEventMainThread(EventStop stop) {
        LogTool.d(TAG, "start scan!");
        if (mHandler != null) {
            // Clearing the queue also cancels the periodic FILTER ticks, so matching stops
            // together with the scan.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MESSAGE_SCAN_STOP);
        }
    }
}
