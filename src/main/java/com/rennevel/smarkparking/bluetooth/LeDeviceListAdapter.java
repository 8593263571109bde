/*
 * Holds the beacons seen during one scan interval and matches them against the user's bookings.
 * The scan service adds beacons, calls checkDevice on each tick, then clears the list and re-sets
 * the records. Each beacon whose UUID, major and minor equal a booking's sends a lock request for
 * that booking. A toast announces entering the area on the first match and on every tenth match
 * after it.
 */
package com.rennevel.smarkparking.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.BookRecordUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.BookManager;

import java.util.ArrayList;
import java.util.List;

public class LeDeviceListAdapter {
    int count = 0;
    private ArrayList<iBeaconClass.iBeacon> mLeDevices;
    private Context mContext;

    List<BookRecordUtil.BookRecord> mRecords;


    private List<BookRecordUtil.BookRecord> openRecord;

    private List<BookRecordUtil.BookRecord> closeRecord;

    // 开锁范围信号强度
    public static final int OPEN_RSSI = 30;

    // 关锁范围信号强度
    public static final int CLOSE_RSSI = 8;

    /**
     * Starts at 9, so the first match reaches 10 and toasts at once. The counter then resets to 0,
     * and matches 2 to 11 bring it back to 10, so the next toast comes on match 11.
     */
    int toastTimer = 9;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. The
     * service builds it in onCreate, so toasts show on the main thread while matching runs on the
     * scan thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(mContext, "已进入区域", Toast.LENGTH_LONG).show();
        }
    };


    public void setRecords(List<BookRecordUtil.BookRecord> mRecords) {
        this.mRecords = mRecords;
    }

    public List<BookRecordUtil.BookRecord> getRecords() {
        return mRecords;
    }



    public LeDeviceListAdapter(Context c) {
        mContext = c;
        mLeDevices = new ArrayList<iBeaconClass.iBeacon>();
    }

    public void addDevice(iBeaconClass.iBeacon device) {
        if (device == null) {
            return;
        }
        // Duplicates are kept: every reading of the same beacon in an interval is its own entry
        // and matches on its own.
        mLeDevices.add(device);
    }

    public void checkDevice() {
        checkResults();
    }

    public iBeaconClass.iBeacon getDevice(int position) {
        return mLeDevices.get(position);
    }

    public ArrayList<iBeaconClass.iBeacon> getDevices() {
        return mLeDevices;
    }

    public void clear() {
        mLeDevices.clear();
    }



    /**
     * 对比满足的记录
     */
    private void checkResults() {
        LogTool.d("zy","checkResults !");
        // With no records nothing is compared; the collected readings stay until the caller clears
        // them.
        if(mRecords == null || mRecords.size() ==0){
            return;
        }
        // Every booking is compared with every reading, so a matching beacon heard five times in
        // one interval sends five lock requests.
        for (BookRecordUtil.BookRecord temp : mRecords) {

            for(iBeaconClass.iBeacon iBeacon : getDevices()){

                if(iBeacon == null){
                    // A null entry ends the whole check, not only the current booking.
                    return;
                }

                LogTool.d("zy", "mLeScanCallback uuid = " + iBeacon.proximityUuid + " major = " + iBeacon.major
                        + " minor = " + iBeacon.minor + " mac = " + iBeacon.device.getAddress());


                // Major and minor are compared as decimal strings, and only the beacon's UUID is
                // upper-cased, so a booking's uuid must be stored in upper case to match.
                String major = iBeacon.major + "";
                String minor = iBeacon.minor + "";


                if (temp.uuid.equals(iBeacon.proximityUuid.toUpperCase()) &&
                        major.equals(temp.major) && minor.equals(temp.minor)) {
                    toastTimer++;
                    LogTool.d("zy", "do open lock!");
                    BookManager bookManager = new BookManager(mContext);
                    // lock 0 lowers the stall's lock
                    bookManager.lockParkload(temp.pkloadid, temp.id, 0, new BookManager.OnBookResultListener<Result>() {
                        @Override
                        public void onBookStart() {
                        }

                        // The response is not examined, so a failed request is only repeated by a
                        // later match.
                        @Override
                        public void onBookResult(Result result) {
                        }
                    });
                    if (toastTimer >= 10) {
                        mHandler.sendEmptyMessage(1);
                        toastTimer = 0;
                    }
                }
            }


        }
    }


}
