/*
 * Keeps one BLE GATT link to a device chosen by MAC address: it can find the device by scanning
 * first, connects within a retry budget, and then runs queued GATT actions one at a time.
 * Connecting goes from connect or connectWithRssi through an optional scan to __connect, then
 * onConnectionStateChange, service discovery, a one-second stability wait, and finally
 * onBaseConnect. Queued actions are added by addNewAction and driven by goonTask, which starts the
 * head of taskList; the matching GATT callback or tasktimeoutRunnable marks it DONE and calls
 * goonTask again. The GATT callbacks post their work to handl, so worktype, taskList and
 * listenedCharacts are changed on that Handler's thread. Results reach subclasses through the
 * empty protected hooks at the end of the class.
 */
package com.mt.sdk.ble.base;

import static com.mt.sdk.ble.model.ErroCode.ERROMAP;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.mt.sdk.ble.MTBLEDevice;
import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.MTBLEManager.MTScanCallback;
import com.mt.sdk.ble.MTBLEManager.ScanMode;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.BLEBaseAction.ActionStatues;
import com.mt.sdk.ble.model.BLEBaseAction.ActionType;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.ReadCharactAction;
import com.mt.sdk.ble.model.ReadDescriptorAction;
import com.mt.sdk.ble.model.ReadRssiAction;
import com.mt.sdk.ble.model.WriteCharactAction;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;
import com.mt.sdk.ble.model.WriteDescriptorAction;
import com.mt.sdk.tools.MTTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 基本的BLE操作
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEBase {
    /**
     * Used to register the adapter-state receiver and passed to connectGatt.
     */
    private Context context;
    private MTBLEManager manager;
    /**
     * Remote device resolved from connectMac; isConnected asks for its state, and the connection
     * callback compares against it by reference.
     */
    private BluetoothDevice device;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object; every
     * timer and every posted callback body runs there.
     */
    private Handler handl = new Handler();
    private String connectMac;
    /**
     * usersetconnectRetryTimes keeps the count the caller asked for, and connectRetryTimes counts
     * down once per attempt in __connect; with 2, attempts run at counts 2, 1 and 0, and the call
     * at -1 reports timeout, so three attempts in all.
     */
    private int usersetconnectRetryTimes, connectRetryTimes;
    /**
     * Current GATT client; each __connect closes the previous one before replacing it.
     */
    private BluetoothGatt mBluetoothGatt;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    /**
     * Milliseconds to wait after writing to a write-without-response characteristic before the
     * next chunk is sent.
     */
    private static final int SLEEPTIME = 20;
    /**
     * Minimum RSSI accepted by connectWithRssi; a sighting at -80 is rejected when this is -70,
     * because -80 < -70.
     */
    private int needrssi = 0;
    /**
     * Scan callback for the RSSI-gated loop; once the target is seen with enough signal it cancels
     * every loop runnable, stops the scan and connects directly without another scan.
     */
    private MTBLEManager.MTScanCallback scanCallbackWithRssi = new MTBLEManager.MTScanCallback() {
        @Override
        public void onScanFail(int errorCode, String cause) {
        }

        @Override
        public void onScan(MTBLEDevice device) {
            // Results that arrive after the loop has ended, such as after disConnect, are ignored.
            if (worktype != WORKTYPE.scanning) {
                return;
            }
            if (!device.getDevice().getAddress().equals(connectMac)) {
                return;
            }
            System.out.println("找到目标设备->" + device.getDevice().getAddress());
            // Marks that the target was seen in this window even if too weak, so scanLoopStart
            // picks the fast mode for the next window.
            scanfind_flag = true;
            if (device.getCurrentRssi() < needrssi) {
                System.out.println("目标设备距离太远->" + device.getCurrentRssi());
                return;
            } else {
                System.out.println("寻找目标设备成功");
            }
            // worktype must be free before calling connect, which otherwise returns busy and would
            // silently drop the found device.
            worktype = WORKTYPE.free;
            handl.removeCallbacks(scanLoopStart);
            handl.removeCallbacks(scanLoopStop);
            handl.removeCallbacks(fastScanRunnable);
            handl.removeCallbacks(lowpowerScanRunnable);
            manager.stopScan();
            connect(connectMac, usersetconnectRetryTimes, false);
        }

    };
    /**
     * Reset to false at the start of each scan window by longScanBLEWithRssi.
     */
    private boolean scanfind_flag = false;
    private Runnable fastScanRunnable = new Runnable() {
        @Override
        public void run() {
            longScanBLEWithRssi(ScanMode.FAST, needrssi);
        }
    };
    private Runnable lowpowerScanRunnable = new Runnable() {

        @Override
        public void run() {
            longScanBLEWithRssi(ScanMode.LOWPOWER, needrssi);
        }
    };
    /**
     * Ends a 5-second scan window posted by longScanBLEWithRssi and schedules the next window
     * after a 1-second pause, so the loop runs 5 s scanning, 1 s idle.
     */
    private Runnable scanLoopStop = new Runnable() {
        @Override
        public void run() {
            if (worktype != WORKTYPE.scanning) {
                return;
            }
            manager.stopScan();
            // 停顿1秒后重新开始扫描
            handl.postDelayed(scanLoopStart, 1000);
        }
    };
    /**
     * These three are built in the constructor and stay null until then.
     */
    private Runnable tasktimeoutRunnable = null;
    private Runnable scanTimeoutRunnable = null;
    private Runnable waitStableRunnable = null;
    /**
     * Chooses the mode of the next window: FAST when the target was seen but too weak last time,
     * LOWPOWER when it was not seen at all.
     */
    private Runnable scanLoopStart = new Runnable() {
        @Override
        public void run() {
            if (worktype != WORKTYPE.scanning) {
                return;
            }
            if (scanfind_flag) {
                handl.post(fastScanRunnable);
            } else {
                handl.post(lowpowerScanRunnable);
            }
        }
    };
    // 记录上一次出现133错误的时间，两次间隔小于500毫秒时重启蓝牙
    private long lastconnecterro_time = 0;
    /**
     * Runs on a Bluetooth thread; each method only logs or copies data there and posts the real
     * handling to handl.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            System.out.println("onBaseConnectionStateChange->" + status + ", " + newState);
            // Two status-133 disconnects less than 500 ms apart turn the adapter off, and a posted
            // runnable turns it on again 3 seconds later if it is still off.
            if (status == 133 && newState == BluetoothGatt.STATE_DISCONNECTED && manager.isEnable()) {
                System.out.println("出现133错误");
                if (System.currentTimeMillis() - lastconnecterro_time < 500) {
                    System.out.println("出错了需要重连------------------------------------");
                    manager.enable(false);
                    handl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!manager.isEnable()) {
                                manager.enable(true);
                            }
                        }
                    }, 3000);
                }
                lastconnecterro_time = System.currentTimeMillis();
            }

            handl.post(new Runnable() {
                @Override
                public void run() {
                    // The listened list is cleared on every state change, connected or not, so
                    // callers must call addListCharact again after a reconnect.
                    removeListCharact();
                    // A new state of 0 is a disconnect; while connecting it counts as a failed
                    // attempt, and the pending stability check is removed so it cannot fire for
                    // the dropped link.
                    if (newState == 0) {
                        if (worktype == WORKTYPE.connectting) {
                            handl.removeCallbacks(waitStableRunnable);
                            __connect();
                        } else if (worktype == WORKTYPE.disconnectting) {
                            // A disconnect requested through disConnect is reported through
                            // onManualDisConnect; a nonzero status still closes the client but
                            // reports the unforturedis code.
                            if (status != 0) {
                                System.out.println("断开失败");
                                worktype = WORKTYPE.free;
                                gatt.close();
                                onManualDisConnect(ERROMAP.get("unforturedis"));
                            } else {
                                worktype = WORKTYPE.free;
                                gatt.close();
                                onManualDisConnect(ERROMAP.get("OK"));
                            }
                        } else {
                            // Any other disconnect is one nobody asked for and goes to
                            // onDisConnect.
                            gatt.close();
                            onDisConnect(ERROMAP.get("OK"));
                        }
                    } else {
                        // A connected event for a BluetoothDevice object other than the current
                        // target is torn down at once.
                        if (gatt.getDevice() != device) {
                            gatt.disconnect();
                            return;
                        }
                        mBluetoothGatt = gatt;
                        // free here means the attempt was abandoned, for example by disConnect
                        // while it was still pending, so the late link is dropped.
                        if (worktype == WORKTYPE.free) {
                            mBluetoothGatt.disconnect();
                            System.out.println("过时的连接操作");
                            return;
                        }
                        // A connected event with an error status uses up one more retry, but only
                        // while still connecting.
                        if (status != 0) {
                            if (worktype == WORKTYPE.connectting) {
                                System.out.println("连接失败,重连");
                                __connect();
                            }
                        } else {
                            mBluetoothGatt.discoverServices();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            System.out.println("onServicesDiscovered->" + status);
            handl.post(new Runnable() {
                @Override
                public void run() {
                    // Discovery failure disconnects; the resulting disconnect event, seen while
                    // still connecting, starts the next attempt.
                    if (status != 0) {
                        if (worktype == WORKTYPE.connectting) {
                            System.out.println("获取服务失败,重连");
                            mBluetoothGatt.disconnect();
                        }
                    } else {
                        // Success does not finish the connection yet; waitStableRunnable checks
                        // the link again one second later.
                        handl.postDelayed(waitStableRunnable, 1000);
                    }
                }
            });
        }

        // Completes the head action only if it is a WRITEDESCRIPTOR for this same descriptor
        // object; goonTask runs before the result is reported, so the next action has already
        // started when the listener is called.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            System.out.println("onDescriptorWrite->" + status);
            handl.post(new Runnable() {
                @Override
                public void run() {
                    if (taskList.size() == 0) {
                        return;
                    }
                    BLEBaseAction action = taskList.get(0);
                    if (action.getActiontype() != ActionType.WRITEDESCRIPTOR) {
                        return;
                    }
                    WriteDescriptorAction action2 = (WriteDescriptorAction) action;
                    if (action2 != null && action2.getDescriptor() == descriptor) {
                        action2.setStatues(ActionStatues.DONE);
                        goonTask();
                        if (status != 0) {
                            action2.onFail(ERROMAP.get("unknow"));
                        } else {
                            action2.onSuccess();
                        }
                    }
                }
            });
        }

        // Plain and acknowledged writes send their data in chunks; every write completion calls
        // goonTask again, which sends the next chunk of the same head action.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          final BluetoothGattCharacteristic characteristic, final int status) {
            System.out.println("onCharacteristicWrite->" + status);
            super.onCharacteristicWrite(gatt, characteristic, status);
            handl.post(new Runnable() {
                @Override
                public void run() {
                    if (taskList.size() == 0) {
                        return;
                    }
                    BLEBaseAction action = taskList.get(0);
                    if (action.getActiontype() != ActionType.WRITECHACT
                            && action.getActiontype() != ActionType.WRITECHACTWITHACK) {
                        return;
                    }
                    BluetoothGattCharacteristic charact;
                    if (action.getActiontype() == ActionType.WRITECHACT) {
                        WriteCharactAction action2 = (WriteCharactAction) action;
                        charact = action2.getCharact();
                    } else {
                        WriteCharactWithAckAction action2 = (WriteCharactWithAckAction) action;
                        charact = action2.getSendCharact();
                    }
                    if (charact != characteristic) {
                        return;
                    }
                    // A failed write marks the action DONE and reports it, but goonTask still runs
                    // below, which drops it and starts the next action.
                    if (status != 0) {
                        action.setStatues(ActionStatues.DONE);
                        action.onFail(ERROMAP.get("unknow"));
                    }
                    int prop = charact.getProperties();
                    int sleepTime = 0;
                    // Only characteristics with the write-without-response property get the
                    // SLEEPTIME pause before the next chunk; other properties continue at once.
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                        sleepTime = SLEEPTIME;
                    }
                    handl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goonTask();
                        }
                    }, sleepTime);

                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         final BluetoothGattCharacteristic charact, final int status) {
            super.onCharacteristicRead(gatt, charact, status);
            // Copies the value on the callback thread so the posted runnable reports the bytes of
            // this read; a null value becomes an empty array.
            final byte[] value = charact.getValue();
            final byte[] datas = new byte[value == null ? 0 : value.length];
            if (value != null) {
                MTTools.arraycopy(value, 0, datas, 0, datas.length);
            }
            handl.post(new Runnable() {
                @Override
                public void run() {
                    if (taskList.size() == 0) {
                        return;
                    }
                    BLEBaseAction action = taskList.get(0);
                    if (action.getActiontype() != ActionType.READCHACT) {
                        return;
                    }
                    ReadCharactAction action2 = (ReadCharactAction) action;
                    if (action2 != null && action2.getCharact() == charact) {
                        action2.setStatues(ActionStatues.DONE);
                        goonTask();
                        if (status != 0) {
                            action2.onFail(ERROMAP.get("unknow"));
                        } else {
                            action2.onReadDatas(charact, datas);
                        }
                    }
                }
            });

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic charact) {
            System.out.println("onCharacteristicChanged->"
                    + MTTools.convertBytearrayToString(charact.getValue()));
            super.onCharacteristicChanged(gatt, charact);
            final byte[] datas = new byte[charact.getValue().length];
            MTTools.arraycopy(charact.getValue(), 0, datas, 0, datas.length);
            handl.post(new Runnable() {
                @Override
                public void run() {
                    // A notification goes first to a head WRITECHACTWITHACK action that receives
                    // on this characteristic; that action decides from the data whether it is
                    // DONE, and the notification is then not passed to onCharactChanged.
                    if (taskList.size() != 0) {
                        BLEBaseAction action = taskList.get(0);
                        if (action.getActiontype() == ActionType.WRITECHACTWITHACK) {
                            WriteCharactWithAckAction action2 = (WriteCharactWithAckAction) action;
                            if (action2.getReviceCharact() == charact) {
                                action2.onReciveDatas(charact, datas);
                                if (action2.getStatues() == ActionStatues.DONE) {
                                    goonTask();
                                }
                                return;
                            }
                        }
                    }
                    // Otherwise it is passed on once per matching entry; addListCharact keeps
                    // entries unique, so at most once.
                    for (BluetoothGattCharacteristic cact : listenedCharacts) {
                        if (charact == cact) {
                            onCharactChanged(charact, datas);
                        }
                    }
                    System.out.println("listenedCharacts size->" + listenedCharacts.size());
                }
            });

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            System.out.println("onDescriptorRead->" + status);
            super.onDescriptorRead(gatt, descriptor, status);
            final int status1 = status;
            final BluetoothGattDescriptor descriptor1 = descriptor;
            handl.post(new Runnable() {

                @Override
                public void run() {
                    if (taskList.size() == 0) {
                        return;
                    }
                    BLEBaseAction action = taskList.get(0);
                    if (action.getActiontype() != ActionType.READDESCRIPTOR) {
                        return;
                    }
                    ReadDescriptorAction action2 = (ReadDescriptorAction) action;
                    // Results for any descriptor other than the one the head action is reading are
                    // ignored.
                    if (action2 == null || action2.getDescriptor() != descriptor1) {
                        return;
                    }
                    action2.setStatues(ActionStatues.DONE);
                    goonTask();
                    if (status1 != 0) {
                        action2.onFail(ERROMAP.get("unknow"));
                    } else {
                        action2.onSuccess();
                    }
                }
            });
        }

        // No identity check is possible here; any RSSI result completes a head READRSSI action.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, final int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            System.out.println("onReadRemoteRssi->" + status);
            handl.post(new Runnable() {

                @Override
                public void run() {
                    if (taskList.size() == 0) {
                        return;
                    }
                    BLEBaseAction action = taskList.get(0);
                    if (action.getActiontype() != ActionType.READRSSI) {
                        return;
                    }
                    ReadRssiAction action2 = (ReadRssiAction) action;
                    action2.setStatues(ActionStatues.DONE);
                    goonTask();
                    if (status != 0) {
                        action2.onFail(ERROMAP.get("unknow"));
                    } else {
                        action2.onSuccess(rssi);
                    }

                }
            });

        }
    };
    /**
     * stop() clears setRunFlag and goonTask then starts nothing until start(); isRunning is true
     * while an action is believed in progress, and addNewAction only kicks goonTask when it is
     * false.
     */
    private boolean setRunFlag = true;
    private boolean isRunning = false;
    /**
     * FIFO queue in which only index 0 ever runs; finished and cancelled entries stay in place
     * until the next goonTask removes them.
     */
    private List<BLEBaseAction> taskList = new ArrayList<>();
    private WORKTYPE worktype = WORKTYPE.free;
    /**
     * Characteristics whose notifications are forwarded to onCharactChanged, compared by
     * reference.
     */
    private List<BluetoothGattCharacteristic> listenedCharacts = new ArrayList<>();

    /**
     * Registers the adapter-state receiver at once, then builds the runnables that use the
     * manager.
     */
    public BLEBase(Context context, MTBLEManager manager) {
        this.context = context;
        this.manager = manager;
        setBroadcast();
        // 扫描超时
        scanTimeoutRunnable = new Runnable() {

            @Override
            public void run() {
                worktype = WORKTYPE.free;
                manager.stopScan();
                onBaseConnect(ERROMAP.get("cantfinddevice"));
            }
        };

        // 服务发现响应后再等等才能获得稳定的连接状态
        waitStableRunnable = new Runnable() {

            // If the link dropped during the one-second wait, another attempt is made; otherwise
            // the connection is reported and any actions queued meanwhile are started.
            @Override
            public void run() {
                if (worktype != WORKTYPE.connectting) {
                    return;
                }
                if (!isConnected()) {
                    __connect();
                } else {
                    worktype = WORKTYPE.free;
                    goonTask();
                    onBaseConnect(ERROMAP.get("OK"));
                }
            }
        };
        // action超时动作
        tasktimeoutRunnable = new Runnable() {

            // Fails the head action only if it is still RUNING, so a timer left over from an
            // action that already finished does nothing.
            @Override
            public void run() {
                if (taskList.size() == 0) {
                    return;
                }
                BLEBaseAction action = taskList.get(0);
                if (action.getStatues() != ActionStatues.RUNING) {
                    return;
                }
                action.onFail(ERROMAP.get("timeout"));
                action.setStatues(ActionStatues.DONE);
                goonTask();
            }
        };
    }

    /**
     * When the adapter turns on during an RSSI scan loop, a fast scan restarts; when it turns off,
     * the loop runnables are cancelled but worktype stays scanning so the loop can resume later.
     */
    private void setBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    if (manager.isEnable()) {
                        if (worktype == WORKTYPE.scanning) {
                            longScanBLEWithRssi(ScanMode.FAST, needrssi);
                        }
                    } else {
                        if (worktype == WORKTYPE.scanning) {
                            handl.removeCallbacks(scanLoopStart);
                            handl.removeCallbacks(scanLoopStop);
                            handl.removeCallbacks(fastScanRunnable);
                            handl.removeCallbacks(lowpowerScanRunnable);
                        }

                    }
                }
            }
        };

        filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }


    /**
     * 连接到BLE设备
     *
     * @param connectMac               要连接的MAC地址
     * @param usersetconnectRetryTimes 重连次数
     * @param scan                     是否先扫描到目标设备再连接
     */
    public ErroCode connect(String connectMac, int usersetconnectRetryTimes, boolean scan) {
        // Checks run in order: adapter on, no other work in progress, valid MAC. OK means only
        // that the attempt started; the outcome arrives later through onBaseConnect.
        MTTools.logout("connect->" + connectMac);
        if (!manager.mBluetoothAdapter.isEnabled()) {
            return ERROMAP.get("bleunable");
        }
        if (worktype != WORKTYPE.free) {
            return ERROMAP.get("busy");
        }
        try {
            // getRemoteDevice throws for a malformed address, which is mapped to macerro.
            device = manager.mBluetoothAdapter.getRemoteDevice(connectMac);
        } catch (java.lang.Exception e) {
            return ERROMAP.get("macerro");
        }
        if (device == null) {
            return ERROMAP.get("macerro");
        }
        this.connectMac = connectMac;
        this.usersetconnectRetryTimes = usersetconnectRetryTimes;
        // Resets the countdown so each connect call has the full retry budget.
        this.connectRetryTimes = this.usersetconnectRetryTimes;
        if (scan) {
            scanBLE();
        } else {
            __connect();
        }
        return ERROMAP.get("OK");

    }

    /**
     * Unlike connect with scanning, this loops over 5-second scan windows with no overall timeout,
     * until the target is seen at or above rssi or disConnect stops it; then it connects without
     * scanning again.
     */
    public ErroCode connectWithRssi(String connectMac, int retryTimes, int rssi) {
        MTTools.logout("connectWithRssi->" + connectMac + ", " + " rssi->" + rssi);
        if (!manager.mBluetoothAdapter.isEnabled()) {
            return ERROMAP.get("bleunable");
        }
        if (worktype != WORKTYPE.free) {
            return ERROMAP.get("busy");
        }
        try {
            device = manager.mBluetoothAdapter.getRemoteDevice(connectMac);
        } catch (java.lang.Exception e) {
            return ERROMAP.get("macerro");
        }
        if (device == null) {
            return ERROMAP.get("macerro");
        }
        this.needrssi = rssi;
        this.connectMac = connectMac;
        this.usersetconnectRetryTimes = retryTimes;
        this.connectRetryTimes = this.usersetconnectRetryTimes;
        worktype = WORKTYPE.scanning;
        longScanBLEWithRssi(ScanMode.FAST, needrssi);
        return ERROMAP.get("OK");
    }

    /**
     * 关闭连接
     */
    public boolean disConnect() {
        System.out.println("disConnect");
        // 如果还在扫描，停止扫描
        if (worktype == WORKTYPE.scanning) {
            worktype = WORKTYPE.free;
            manager.stopScan();
            handl.removeCallbacks(scanTimeoutRunnable);
            handl.removeCallbacks(scanLoopStart);
            handl.removeCallbacks(scanLoopStop);
            handl.removeCallbacks(fastScanRunnable);
            handl.removeCallbacks(lowpowerScanRunnable);
            return true;
        }
        // Every queued action, including the running one, gets onCancel before the queue is
        // emptied.
        for (BLEBaseAction action : taskList) {
            action.onCancel();
        }
        taskList.clear();
        if (isConnected() == false) {
            worktype = WORKTYPE.free;
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            return true;
        }
        if (mBluetoothGatt != null) {
            worktype = WORKTYPE.disconnectting;
            mBluetoothGatt.disconnect();
            return true;
        }
        // Reached only when the manager reports a link but there is no GATT client.
        return false;
    }


    /**
     * One scan with a 5-second limit; worktype stays scanning until __connect switches it to
     * connectting.
     */
    private ErroCode scanBLE() {
        worktype = WORKTYPE.scanning;
        // 5秒内没有找到目标设备就只能寄了
        handl.postDelayed(scanTimeoutRunnable, 5000);
        manager.startScan(new MTScanCallback() {
            @Override
            public void onScanFail(int errorCode, String cause) {
                worktype = WORKTYPE.free;
                handl.removeCallbacks(scanTimeoutRunnable);
                onBaseConnect(ERROMAP.get("scanerro"));
            }

            @Override
            public void onScan(MTBLEDevice device) {
                if (device == null || device.getDevice().getAddress() == null) {
                    return;
                }
                // Devices are matched by exact, case-sensitive comparison of the address string
                // with connectMac.
                if (device.getDevice().getAddress().equals(connectMac)) {
                    manager.stopScan();
                    handl.removeCallbacks(scanTimeoutRunnable);
                    __connect();
                }
            }
        });
        return ERROMAP.get("OK");
    }

    /**
     * Starts one scan window; it does nothing unless the loop is active and the adapter is on.
     */
    private ErroCode longScanBLEWithRssi(ScanMode mode, int rssi) {
        if (!manager.isEnable()) {
            return ERROMAP.get("bleunable");
        }
        if (worktype != WORKTYPE.scanning) {
            return ERROMAP.get("busy");
        }
        if (mode == ScanMode.LOWPOWER) {
            System.out.println("使用低速扫描");
        } else {
            System.out.println("使用高速扫描");
        }
        scanfind_flag = false;
        manager.startScan(mode, null, scanCallbackWithRssi);
        handl.postDelayed(scanLoopStop, 5000);
        return ERROMAP.get("OK");
    }

    /**
     * Each call uses up one attempt; reTryConnect sees the remaining count on every attempt after
     * the first, so with 2 it gets 1, then 0, and the next call reports timeout.
     */
    private ErroCode __connect() {
        System.out.println("connectRetryTimes->" + connectRetryTimes);
        if (connectRetryTimes < 0) {
            worktype = WORKTYPE.free;
            onBaseConnect(ERROMAP.get("timeout"));
            return ERROMAP.get("OK");
        }
        if (connectRetryTimes != usersetconnectRetryTimes) {
            reTryConnect(connectRetryTimes);
        }
        worktype = WORKTYPE.connectting;
        // Stops any scan still running before opening the link.
        manager.stopScan();
        connectRetryTimes--;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect is false, so the platform tries a direct connection for this attempt only.
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        return ERROMAP.get("OK");
    }

    /**
     * Asks the BluetoothManager for the GATT state of device instead of tracking callbacks; false
     * before any connect.
     */
    public boolean isConnected() {
        if (device == null) {
            return false;
        }
        int state = manager.mBluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 获取所有服务
     */
    public List<BluetoothGattService> getAllServices() {
        // These lookups need mBluetoothGatt, which exists only once a connection attempt has been
        // made.
        return mBluetoothGatt.getServices();
    }

    /**
     * 通过uuid获取服务
     */
    public BluetoothGattService getService(String uuid) {
        return mBluetoothGatt.getService(UUID.fromString(uuid));
    }

    /**
     * 通过服务的uuid和特征的ID 获得特征
     */
    public BluetoothGattCharacteristic getCharact(String service, String uuid) {
        // Returns null when the service is absent; UUID.fromString throws for malformed strings.
        BluetoothGattService gattService = getService(service);
        if (gattService == null) {
            return null;
        }
        return gattService.getCharacteristic(UUID.fromString(uuid));
    }

    /**
     * 对某个特征使能notify
     */
    public boolean enableNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Only switches local delivery of notifications; writing the characteristic's descriptor
        // is a separate WriteDescriptorAction.
        return mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }


    /**
     * Rejects the action when there is no link, then queues it and starts the queue only if it is
     * idle.
     */
    public ErroCode addNewAction(BLEBaseAction action) {
        if (isConnected() == false) {
            return ERROMAP.get("unconnect");
        }
        if (action == null) {
            return ERROMAP.get("null");
        }
        this.taskList.add(action);
        if (isRunning == false) {
            goonTask();
        }
        return ERROMAP.get("OK");
    }

    /**
     * 停止运行
     */
    public void stop() {
        // The action already in flight still completes; goonTask stops when it next runs.
        this.setRunFlag = false;
    }

    /**
     * 重新开始运行
     */
    public void start() {
        // Does nothing if the queue was never stopped; otherwise re-enables it and resumes from
        // the head.
        if (this.setRunFlag == true) {
            return;
        }
        this.setRunFlag = true;
        goonTask();
    }

    /**
     * Central dispatcher, called after adds, completions, timeouts, start() and a stable
     * connection; it first removes the pending timeout so an old timer cannot fail the next
     * action.
     */
    private void goonTask() {
        handl.removeCallbacks(tasktimeoutRunnable);
        isRunning = true;
        if (setRunFlag == false) {
            isRunning = false;
            return;
        }
        if (taskList.size() == 0) {
            isRunning = false;
            return;
        }
        if ((isConnected() == false)) {
            isRunning = false;
            return;
        }
        // Decrementing i after a removal rechecks the same index, which now holds the next entry.
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getStatues() == ActionStatues.CANCEL) {
                taskList.remove(i);
                i--;
                continue;
            }
            if (taskList.get(i).getStatues() == ActionStatues.DONE) {
                taskList.remove(i);
                i--;
                continue;
            }
        }
        if (taskList.size() == 0) {
            isRunning = false;
            return;
        }
        BLEBaseAction action = taskList.get(0);
        // Reads and RSSI reads are single-shot: one timeout, one onStart, one GATT call.
        if (action.getActiontype() == ActionType.READCHACT) {
            action.setStatues(ActionStatues.RUNING);
            handl.postDelayed(tasktimeoutRunnable, action.getOption().getTimeout());
            action.onStart();
            ReadCharactAction action2 = (ReadCharactAction) action;
            mBluetoothGatt.readCharacteristic(action2.getCharact());
        } else if (action.getActiontype() == ActionType.WRITECHACT) {
            handl.removeCallbacks(tasktimeoutRunnable);
            handl.postDelayed(tasktimeoutRunnable, action.getOption().getTimeout());
            if (action.getStatues() == ActionStatues.WAITTING) {
                action.setStatues(ActionStatues.RUNING);
                action.onStart();
            }
            WriteCharactAction action2 = (WriteCharactAction) action;
            action.setStatues(ActionStatues.RUNING);
            byte[] perdatas = action2.getPerdatas();
            // getPerdatas returning null means every chunk has been sent, so the write succeeds
            // here rather than in a callback.
            if (perdatas == null) {
                action2.setStatues(ActionStatues.DONE);
                action2.onSuccess();
                // 为了防止递归过深
                handl.post(new Runnable() {

                    @Override
                    public void run() {
                        goonTask();
                    }
                });
                return;

            }
            BluetoothGattCharacteristic charact = action2.getCharact();
            charact.setValue(perdatas);
            action2.onSendDatas(perdatas);
            mBluetoothGatt.writeCharacteristic(charact);
        } else if (action.getActiontype() == ActionType.WRITEDESCRIPTOR) {
            handl.removeCallbacks(tasktimeoutRunnable);
            handl.postDelayed(tasktimeoutRunnable, action.getOption().getTimeout());
            if (action.getStatues() == ActionStatues.WAITTING) {
                action.onStart();
            }
            action.setStatues(ActionStatues.RUNING);
            WriteDescriptorAction action2 = (WriteDescriptorAction) action;
            BluetoothGattDescriptor descriptor = action2.getDescriptor();
            mBluetoothGatt.writeDescriptor(descriptor);
        } else if (action.getActiontype() == ActionType.READDESCRIPTOR) {
            action.setStatues(ActionStatues.RUNING);
            handl.postDelayed(tasktimeoutRunnable, action.getOption().getTimeout());
            action.onStart();
            ReadDescriptorAction action2 = (ReadDescriptorAction) action;
            mBluetoothGatt.readDescriptor(action2.getDescriptor());
        } else if (action.getActiontype() == ActionType.READRSSI) {
            action.setStatues(ActionStatues.RUNING);
            handl.postDelayed(tasktimeoutRunnable, action.getOption().getTimeout());
            action.onStart();
            mBluetoothGatt.readRemoteRssi();
        } else if (action.getActiontype() == ActionType.WRITECHACTWITHACK) {
            handl.removeCallbacks(tasktimeoutRunnable);
            handl.postDelayed(tasktimeoutRunnable, action.getOption().getTimeout());
            if (action.getStatues() == ActionStatues.WAITTING) {
                action.setStatues(ActionStatues.RUNING);
                action.onStart();
            }
            WriteCharactWithAckAction action2 = (WriteCharactWithAckAction) action;
            action.setStatues(ActionStatues.RUNING);
            byte[] perdatas = action2.getPerdatas();
            // After the last chunk the action stays at the head, still RUNING, until a
            // notification marks it DONE or the timeout fails it.
            if (perdatas == null) {
                // 数据已发完，等待应答或超时
                return;
            }
            BluetoothGattCharacteristic charact = action2.getSendCharact();
            charact.setValue(perdatas);
            action2.onSendDatas(perdatas);
            mBluetoothGatt.writeCharacteristic(charact);
        } else {
            action.setStatues(ActionStatues.DONE);
            action.onCancel();
            // 为了防止递归过深
            handl.post(new Runnable() {

                @Override
                public void run() {
                    goonTask();
                }
            });
            return;
        }
    }


    /**
     * Adds a characteristic only if the same object is not already listed, and turns on its local
     * notifications.
     */
    public void addListCharact(BluetoothGattCharacteristic charact) {
        Iterator<BluetoothGattCharacteristic> iterator = listenedCharacts
                .iterator();
        while (iterator.hasNext()) {
            BluetoothGattCharacteristic tcharact = iterator.next();
            if (charact == tcharact) {
                return;
            }
        }
        listenedCharacts.add(charact);
        mBluetoothGatt.setCharacteristicNotification(charact, true);
    }

    /**
     * Stops forwarding and turns off local notifications for this characteristic.
     */
    public void removeListCharact(BluetoothGattCharacteristic charact) {
        listenedCharacts.remove(charact);
        mBluetoothGatt.setCharacteristicNotification(charact, false);
    }

    /**
     * Delegates to the manager to refresh the stored GATT structure of the current client, if
     * there is one.
     */
    public void clearCache() {
        if (mBluetoothGatt != null) {
            manager.refreshGattStructure(mBluetoothGatt);
        }
    }

    /**
     * Called on every connection state change; it drops the list without touching notification
     * settings.
     */
    private void removeListCharact() {
        listenedCharacts.clear();
    }

    /**
     * Outcome of a connect call: OK, timeout, cantfinddevice or scanerro.
     */
    protected void onBaseConnect(ErroCode erro) {
    }

    /**
     * A disconnect that was not requested through disConnect.
     */
    protected void onDisConnect(ErroCode erro) {
    }

    /**
     * End of a disconnect requested through disConnect.
     */
    protected void onManualDisConnect(ErroCode erro) {
    }

    /**
     * Notification data for a listened characteristic, copied before being posted.
     */
    protected void onCharactChanged(BluetoothGattCharacteristic charact, byte[] datas) {
    }

    /**
     * Called before each retry with the attempts still remaining.
     */
    protected void reTryConnect(int cuttimes) {
    }

    /**
     * Connection phase; connect and connectWithRssi only start from free, and the callbacks use
     * the phase to decide between retrying, reporting or discarding.
     */
    private enum WORKTYPE {
        free, scanning, disconnectting, connectting, sending
    }
}
