/*
 * Drives a beacon over BLE GATT. It connects through the BLEBase parent, looks up five
 * characteristics of one service and turns on notifications on the AT-command characteristic. When
 * the device's setlev is 1, it sends an AT+PWD command with the password before reporting a
 * connection. The public operations readAllInf, setCommParamters, setAllParamters and sendATCMD
 * each call connect with their own CallBack; once onConnect reports success, they queue read,
 * write or command-with-reply actions through addNewAction. Results go into an MTBeaconInfModel or
 * the caller's callback, and the last action of each sequence also disconnects. Device, password,
 * callback and characteristics live in instance fields, so starting another operation on the same
 * instance replaces the callback of the previous one.
 */
package com.mt.sdk.ble.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.mt.sdk.ble.MTBLEDevice;
import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.ble.model.ReadCharactAction;
import com.mt.sdk.ble.model.WriteCharactAction;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;
import com.mt.sdk.ble.model.WriteDescriptorAction;
import com.mt.sdk.tools.MTTools;

import java.util.Locale;
import java.util.UUID;

/**
 * Beacon123代理类
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MTBeacon123Base extends BLEBase {

    /**
     * All five characteristics below are looked up inside this service by getCharacts; if the
     * service is absent, the connection is failed with getcharacterro.
     */
    private static final String USER_SERVICE_UUID = "0000fae0-0000-1000-8000-00805f9b34fb";

    // uuid
    private static final String UUID_CHARACT_UUID = "0000fae1-0000-1000-8000-00805f9b34fb";
    // MAJOR
    private static final String MAJOR_CHARACT_UUID = "0000fae2-0000-1000-8000-00805f9b34fb";
    // MINOR
    private static final String MINOR_CHARACT_UUID = "0000fae3-0000-1000-8000-00805f9b34fb";
    // RSSI
    private static final String MEASURED_CHARACT_UUID = "0000fae4-0000-1000-8000-00805f9b34fb";
    // ATCMD
    private static final String ATCMD_CHARACT_UUID = "0000fae5-0000-1000-8000-00805f9b34fb";

    // 发射功率档位名称，下标即功率档位
    public static String[] SENDPOWERNAME = {"A", "B", "C"};

    private Handler handl = new Handler();
    /**
     * Receives the connection outcome; each connect call replaces it, and the base-class hooks
     * below forward to whichever callback is current.
     */
    private CallBack callback;
    /**
     * Filled by getCharacts after each connection; the read and write actions of the public
     * operations use them, so they are only meaningful after onConnect reports OK.
     */
    private BluetoothGattCharacteristic uuid_charact, major_charact, minor_charact, measured_charact, atcmd_charact;
    /**
     * Kept so that the notify step can check its setlev and choose between reporting OK at once
     * and sending AT+PWD first.
     */
    private MTBLEDevice device;

    /**
     * Sent inside AT+PWD[...] only when the device's setlev is 1.
     */
    private String pwd;

    /**
     * Beacon123代理类构造函数
     *
     * @param context 上下文 {@link Context}
     * @param bleManager Beacon123蓝牙管理类 {@link MTBLEManager}
     */
    public MTBeacon123Base(final Context context, final MTBLEManager bleManager) {
        super(context, bleManager);
    }

    /**
     * 连接设备
     *
     * @param device  Beacon123设备实体类 {@link MTBLEDevice}
     * @param pwd  Beacon123连接密码
     * @param retypeCout 重连次数
     * @param isdisopenble 当列表满时，是否断开最长的连接
     * @param callBack 回调接口 {@link CallBack}
     * @return 错误信息 {@link ErroCode}
     */
    public ErroCode connect(final MTBLEDevice device, final String pwd, final int retypeCout, final boolean isdisopenble, final CallBack callBack) {
        // These are stored before the connection starts, so onBaseConnect and the notify step read
        // the values of this attempt.
        this.callback = callBack;
        this.device = device;
        this.pwd = pwd;
        // Connects by the address of the wrapped Android BluetoothDevice; the public operations
        // treat a returned code of 0 as success and then wait for callback.onConnect.
        return super.connect(device.getDevice().getAddress(), retypeCout, isdisopenble);
    }

    /**
     * 得到所有特征值
     *
     * @return 是否成功，如果成功则返回true，否则返回false
     */
    private boolean getCharacts() {
        // Returns false when the service is missing, so onBaseConnect can fail with getcharacterro
        // instead of dereferencing null.
        BluetoothGattService service = getService(USER_SERVICE_UUID);
        if (service == null) {
            return false;
        }
        // getCharacteristic returns null for a UUID the service lacks, which the final check below
        // catches.
        uuid_charact = service.getCharacteristic(UUID.fromString(UUID_CHARACT_UUID));
        major_charact = service.getCharacteristic(UUID.fromString(MAJOR_CHARACT_UUID));
        minor_charact = service.getCharacteristic(UUID.fromString(MINOR_CHARACT_UUID));
        measured_charact = service.getCharacteristic(UUID.fromString(MEASURED_CHARACT_UUID));
        atcmd_charact = service.getCharacteristic(UUID.fromString(ATCMD_CHARACT_UUID));
        // All five must exist: a device lacking even one is rejected, since the read and write
        // sequences use every one of them.
        return uuid_charact != null && major_charact != null && minor_charact != null && measured_charact != null && atcmd_charact != null;
    }

    /**
     * 监听特征值
     */
    private void addTolisten() {
        // Only the AT-command characteristic is registered, because its replies arrive as
        // notifications; the other four are read or written directly.
        addListCharact(atcmd_charact);
    }

    /**
     * 使能通知
     *
     * @return 是否成功，如果成功则返回true，否则返回false
     */
    private boolean enableNotify() {
        addListCharact(atcmd_charact);
        enableNotify(atcmd_charact, true);
        // 0x2902 is the standard Client Characteristic Configuration descriptor; writing
        // ENABLE_NOTIFICATION_VALUE to it makes the peripheral push notifications, which every AT
        // command action in this class waits on for its reply.
        final BluetoothGattDescriptor decenable = atcmd_charact.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        decenable.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The descriptor write gets option value 2000, against 1000 for every other action; the
        // rest of the connection flow continues from its onSuccess.
        WriteDescriptorAction writeDescriptorAction = new WriteDescriptorAction(decenable, new BLEBaseAction.Option(2000)) {

            @Override
            public void onSuccess() {
                super.onSuccess();
                addTolisten();

                // setlev 0 means no password step, so OK is reported as soon as notifications are
                // on. For a level other than 0 or 1, neither branch runs and onConnect is not
                // called from here.
                if (device.getSetlev() == 0) {
                    if (callback != null) {
                        callback.onConnect(ErroCode.ERROMAP.get("OK"));
                    }
                    return;
                } else if (device.getSetlev() == 1) {
                    System.out.println("密码部署,需要密码验证");

                    // A password of 123456, for example, gives the command AT+PWD[123456], sent as
                    // the platform-default bytes of the string.
                    String cmdpwds = "AT+PWD[" + pwd + "]";
                    addNewAction(new WriteCharactWithAckAction(atcmd_charact, atcmd_charact, cmdpwds.getBytes(), new BLEBaseAction.Option(1000)) {

                        @Override
                        public void onFail(final ErroCode code) {
                            super.onFail(code);
                            disConnect();
                            System.out.println("onFail->" + code.toString());
                            if (callback != null) {
                                callback.onConnect(ErroCode.ERROMAP.get("pwdfail"));
                            }
                        }

                        @Override
                        public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                            super.onReciveDatas(characteristic, values);
                            // The reply itself ends the action: the status is set to DONE here,
                            // before the reply text is judged.
                            setStatues(BLEBaseAction.ActionStatues.DONE);
                            String receiveStr = new String(values);
                            System.out.println("ackcmd->" + receiveStr);
                            // Only the exact reply OK+USER followed by CR LF counts as accepted;
                            // any other text, including one without the line ending, disconnects
                            // and reports pwderro.
                            if (!receiveStr.equals("OK+USER\r\n")) {
                                disConnect();
                                if (callback != null) {
                                    callback.onConnect(ErroCode.ERROMAP.get("pwderro"));
                                }
                            } else {
                                // Only on this path does a password-protected device report OK.
                                if (callback != null) {
                                    callback.onConnect(ErroCode.ERROMAP.get("OK"));
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onFail(final ErroCode code) {
                super.onFail(code);
                if (callback != null) {
                    callback.onConnect(ErroCode.ERROMAP.get("enablenotifyerro"));
                }

                disConnect();
            }

        };
        addNewAction(writeDescriptorAction);
        return true;

    }

    /**
     * Runs the connect pipeline in order: check the base result, look up characteristics, then
     * enable notifications. Each step needs the one before it, because enableNotify dereferences
     * atcmd_charact, which getCharacts sets.
     */
    @Override
    protected final void onBaseConnect(final ErroCode erro) {
        super.onBaseConnect(erro);

        // A non-zero code from the base reaches the callback unchanged before the disconnect.
        if (erro.getCode() != 0) {
            if (callback != null) {
                callback.onConnect(erro);
            }
            disConnect();
            return;
        }

        boolean isgetchart = getCharacts();

        if (!isgetchart) {
            if (callback != null) {
                callback.onConnect(ErroCode.ERROMAP.get("getcharacterro"));
            }
            disConnect();
            return;
        }

        // The final OK for the connection comes later, from the descriptor action or the password
        // reply, not from this method.
        boolean isenablenotify = enableNotify();
        if (!isenablenotify) {
            System.out.println("enableNotify");
            disConnect();
            if (callback != null) {
                callback.onConnect(ErroCode.ERROMAP.get("enablenotifyerro"));
            }
            return;
        }
    }

    @Override
    protected final void reTryConnect(final int retypeCount) {
        // Forwards each retry count to the current callback after the base class has handled it.
        super.reTryConnect(retypeCount);

        if (callback != null) {
            callback.reTryConnect(retypeCount);
        }
    }

    @Override
    protected final void onDisConnect(final ErroCode code) {
        super.onDisConnect(code);

        // Every disconnect the base reports is passed on to the callback current at that moment.
        if (callback != null) {
            callback.onDisConnect(code);
        }
    }

    @Override
    protected final void onManualDisConnect(final ErroCode code) {
        // Only the base-class handling runs; the CallBack's onManualDisConnect is not invoked from
        // here.
        super.onManualDisConnect(code);
    }

    /**
     * 获得设备所有信息,连接设备前，设备必须已经断开连接
     *
     * @param device 设备实体类 {@link MTBLEDevice}
     * @param pwd  Beacon123连接密码
     * @param readInfsCallBack 读取设备信息回调接口 {@link ReadInfsCallBack}
     * @return true连接成功 false连接失败
     */
    public boolean readAllInf(final MTBLEDevice device, final String pwd, final ReadInfsCallBack readInfsCallBack) {
        // The read handlers below share this model, each filling its own field. It reaches the
        // caller only when the version reply arrives.
        final MTBeaconInfModel deviceinf = new MTBeaconInfModel();

        // One retry and no forced disconnect of other links; this replaces the callback of any
        // earlier operation on this instance.
        ErroCode connecerro = connect(device, pwd, 1, false, new CallBack() {

            @Override
            public void onConnect(final ErroCode code) {
                // Connection failures, including pwdfail and pwderro from the password step, go
                // straight to readInfsCallBack.onFail, and no reads are queued.
                if (code.getCode() != 0) {
                    if (readInfsCallBack != null) {
                        readInfsCallBack.onFail(code);
                    }
                    return;
                }

                // Four direct reads follow, then three AT queries; a failure at any step
                // disconnects and reports an error named after that step, such as readuuiderro
                // here.
                addNewAction(new ReadCharactAction(uuid_charact, new BLEBaseAction.Option(1000)) {

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (readInfsCallBack != null) {
                            readInfsCallBack.onFail(ErroCode.ERROMAP.get("readuuiderro"));
                        }
                    }

                    @Override
                    public void onReadDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReadDatas(characteristic, values);
                        // With fewer than 16 bytes, the UUID stays unset and the sequence still
                        // carries on.
                        if (values != null && values.length >= 16) {
                            // Each byte goes through MTTools.convertByteToString, and the sixteen
                            // results are grouped 4, 2, 2, 2 and 6 bytes, joined by dashes, the
                            // grouping of a textual UUID.
                            String uuidstr = "" + MTTools.convertByteToString(values[0]) + MTTools.convertByteToString(values[1]) + MTTools.convertByteToString(values[2]) + MTTools.convertByteToString(values[3])
                                    + "-"
                                    + MTTools.convertByteToString(values[4]) + MTTools.convertByteToString(values[5]) + "-" + MTTools.convertByteToString(values[6]) + MTTools.convertByteToString(values[7]) + "-"
                                    + MTTools.convertByteToString(values[8]) + MTTools.convertByteToString(values[9]) + "-"
                                    + MTTools.convertByteToString(values[10]) + MTTools.convertByteToString(values[11]) + MTTools.convertByteToString(values[12]) + MTTools.convertByteToString(values[13]) + MTTools.convertByteToString(values[14]) + MTTools.convertByteToString(values[15]);
                            // Upper-cased, so the stored text is upper case whatever case
                            // convertByteToString produced.
                            uuidstr = uuidstr.toUpperCase(Locale.getDefault());
                            deviceinf.setBeaconUUID(uuidstr);
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });

                addNewAction(new ReadCharactAction(major_charact, new BLEBaseAction.Option(1000)) {

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (readInfsCallBack != null) {
                            readInfsCallBack.onFail(ErroCode.ERROMAP.get("readmajorerro"));
                        }
                    }

                    @Override
                    public void onReadDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReadDatas(characteristic, values);
                        // Requires exactly two bytes. convertUint16 gets index 1 and then index 0,
                        // the mirror of the writes in setCommParamters, which put the
                        // converLoUint16 byte at index 0 and the converHiUint16 byte at index 1.
                        if (values != null && values.length == 2) {
                            int major = MTTools.convertUint16(values[1], values[0]);
                            deviceinf.setMajor(major);
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });

                addNewAction(new ReadCharactAction(minor_charact, new BLEBaseAction.Option(1000)) {

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (readInfsCallBack != null) {
                            readInfsCallBack.onFail(ErroCode.ERROMAP.get("readminorerro"));
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onReadDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReadDatas(characteristic, values);
                        // Decoded like the major, with the same exact two-byte requirement.
                        if (values != null && values.length == 2) {
                            int minor = MTTools.convertUint16(values[1], values[0]);
                            deviceinf.setMinor(minor);
                        }
                    }
                });

                addNewAction(new ReadCharactAction(measured_charact, new BLEBaseAction.Option(1000)) {

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (readInfsCallBack != null) {
                            readInfsCallBack.onFail(ErroCode.ERROMAP.get("readmeasurederro"));
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onReadDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReadDatas(characteristic, values);
                        // The device holds measured power as one signed byte; abs turns 0xC5,
                        // which is -59, into 59, and setAllParamters negates it back before
                        // writing.
                        if (values != null && values.length == 1) {
                            int measared = Math.abs(values[0]);
                            deviceinf.setMeasuedPower(measared);
                        }
                    }

                });

                // Queries the transmit power level; the reply comes back as a notification on the
                // same AT-command characteristic.
                addNewAction(new WriteCharactWithAckAction(atcmd_charact, atcmd_charact, "AT+POWE?".getBytes(), new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (readInfsCallBack != null) {
                            readInfsCallBack.onFail(ErroCode.ERROMAP.get("readsendpowerderro"));
                        }
                    }

                    @Override
                    public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReciveDatas(characteristic, values);
                        setStatues(BLEBaseAction.ActionStatues.DONE);
                        // The eighth byte holds the level letter. Subtracting 0x41, ASCII A, maps
                        // A, B and C to 0, 1 and 2, the indexes of SENDPOWERNAME; a reply byte C,
                        // for example, gives 2. A reply of eight bytes or fewer leaves the level
                        // unset.
                        if (values != null && values.length > 7) {
                            int powrindex = values[7] - 0x41;
                            System.out.println("AT+POWE?->" + new String(values) + ", sendpower->" + powrindex);
                            deviceinf.setSendpower(powrindex);
                        }
                    }
                });

                addNewAction(new WriteCharactWithAckAction(atcmd_charact, atcmd_charact, "AT+ADVI?".getBytes(), new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        System.out.println("onSuccess");
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (readInfsCallBack != null) {
                            readInfsCallBack.onFail(ErroCode.ERROMAP.get("readsendhzderro"));
                        }

                    }

                    @Override
                    public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReciveDatas(characteristic, values);
                        setStatues(BLEBaseAction.ActionStatues.DONE);

                        // A null reply leaves sendhz unset. Replies shorter than nine characters
                        // are skipped, so the substring below never gets an end before its start.
                        if (values == null) {
                            return;
                        }
                        String sendstr = new String(values);
                        if (sendstr.length() < 9) {
                            return;
                        }
                        // Drops the first seven characters and the last two. For a
                        // twelve-character reply, characters 7 to 9 remain, so 100 there gives
                        // sendhz 100. A nine-character reply yields an empty string, which
                        // parseInt rejects and the catch only logs.
                        String powstrs = sendstr.substring(7, sendstr.length() - 2);
                        try {
                            int sendhz = Integer.parseInt(powstrs);
                            deviceinf.setSendhz(sendhz);
                        } catch (NumberFormatException e) {
                            System.out.println("AT+ADVI?->" + sendstr);
                        }
                    }
                });

                // Last action of the read sequence: the version reply is where the collected model
                // is delivered and the link is closed.
                addNewAction(new WriteCharactWithAckAction(atcmd_charact, atcmd_charact, "AT+VERS".getBytes(), new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        System.out.println("onSuccess");


                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        System.out.println("onFail->" + code.toString());
                        if (readInfsCallBack != null) {
                            readInfsCallBack.onFail(ErroCode.ERROMAP.get("readversionderro"));
                        }
                    }

                    @Override
                    public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReciveDatas(characteristic, values);
                        setStatues(BLEBaseAction.ActionStatues.DONE);

                        // The whole reply is stored as the version text, without trimming.
                        deviceinf.setVersion(new String(values));
                        if (readInfsCallBack != null) {
                            // The model is delivered as a one-element array; any field whose reply
                            // was too short or unparsable keeps whatever the new model held.
                            readInfsCallBack.onSuccess(new MTBeaconInfModel[]{deviceinf});
                        }
                        disConnect();
                    }
                });
            }

            // The remaining CallBack methods are empty, so this operation reports only through
            // readInfsCallBack.
            @Override
            public void onDisConnect(final ErroCode code) {

            }

            @Override
            public void reTryConnect(final int retypeCount) {

            }

            @Override
            public void onDatasRecive(BluetoothGattCharacteristic characteristic) {

            }

            @Override
            public void onManualDisConnect(ErroCode code) {

            }
        });

        // True only when connect returned code 0; the device information arrives later through
        // readInfsCallBack.
        return connecerro.getCode() == 0;
    }

    /**
     * 设置设备参数，连接设备前，设备必须已经断开连接
     *
     * @param device 设备实体类 {@link MTBLEDevice}
     * @param pwd  Beacon123连接密码
     * @param deviceinf Beacon123信息模型 {@link MTBeaconInfModel}
     * @param callback 回调接口 {@link BaseCallBack}
     * @return 连接成功那为true，否则为false
     */
    public boolean setCommParamters(final MTBLEDevice device, final String pwd, final MTBeaconInfModel deviceinf, final BaseCallBack callback) {
        // Writes only major, minor and UUID; measured power, send power, interval and password on
        // the device are left untouched.
        ErroCode connecterro = connect(device, pwd, 1, false, new CallBack() {

            @Override
            public void onConnect(final ErroCode code) {
                if (code.getCode() != 0) {
                    if (callback != null) {
                        callback.onFail(code);
                    }
                    return;
                }

                // Major as two bytes, with the converLoUint16 result at index 0 and the
                // converHiUint16 result at index 1, the order readAllInf reverses when decoding.
                byte[] lwmp = new byte[]{MTTools.converLoUint16(deviceinf.getMajor()), MTTools.converHiUint16(deviceinf.getMajor())};
                addNewAction(new WriteCharactAction(major_charact, lwmp, new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setmajorerro"));
                        }
                    }

                });

                lwmp = new byte[]{MTTools.converLoUint16(deviceinf.getMinor()), MTTools.converHiUint16(deviceinf.getMinor())};
                addNewAction(new WriteCharactAction(minor_charact, lwmp, new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setminorerro"));
                        }
                    }

                });

                // convertStringToByteArray turns the model's UUID text into the bytes written; no
                // length check is made here.
                byte[] uuid = MTTools.convertStringToByteArray(deviceinf.getBeaconUUID());
                addNewAction(new WriteCharactAction(uuid_charact, uuid, new BLEBaseAction.Option(1000)) {
                    // The UUID write is added last, so its success closes the link and reports
                    // onSuccess to the caller.
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        disConnect();
                        if (callback != null) {
                            callback.onSuccess();
                        }

                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setuuiderro"));
                        }
                    }

                });

            }

            @Override
            public void onDisConnect(final ErroCode code) {

            }

            @Override
            public void reTryConnect(final int retypeCount) {

            }

            @Override
            public void onDatasRecive(BluetoothGattCharacteristic characteristic) {

            }

            @Override
            public void onManualDisConnect(ErroCode code) {

            }
        });

        // True only when connect returned code 0; the outcome of the writes comes later through
        // the BaseCallBack.
        return connecterro.getCode() == 0;
    }

    /**
     * 设置设备配置参数，连接设备前，设备必须已经断开连接
     *
     * @param device 设备实体类 {@link MTBLEDevice}
     * @param pwd  Beacon123连接密码
     * @param deviceinf Beacon123信息模型
     * @param callback 回调接口 {@link BaseCallBack}
     * @return true连接成功 false连接失败
     */
    public boolean setAllParamters(final MTBLEDevice device, final String pwd, final MTBeaconInfModel deviceinf, final BaseCallBack callback) {
        // Writes every setting in turn: major, minor, UUID, measured power, send power, optionally
        // the password, and finally the advertising interval, whose reply ends the sequence.
        ErroCode connecterro = connect(device, pwd, 1, false, new CallBack() {

            @Override
            public void onConnect(final ErroCode code) {
                if (code.getCode() != 0) {
                    if (callback != null) {
                        callback.onFail(code);
                    }
                    return;
                }

                byte[] lwmp = new byte[]{MTTools.converLoUint16(deviceinf.getMajor()), MTTools.converHiUint16(deviceinf.getMajor())};
                addNewAction(new WriteCharactAction(major_charact, lwmp, new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setmajorerro"));
                        }
                    }
                });

                lwmp = new byte[]{MTTools.converLoUint16(deviceinf.getMinor()), MTTools.converHiUint16(deviceinf.getMinor())};
                addNewAction(new WriteCharactAction(minor_charact, lwmp, new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setminorerro"));
                        }
                    }

                });

                byte[] uuid = MTTools.convertStringToByteArray(deviceinf.getBeaconUUID());
                addNewAction(new WriteCharactAction(uuid_charact, uuid, new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setuuiderro"));
                        }
                    }

                });

                // Stored as a negative signed byte: a model value of 59 or -59 both become -59,
                // 0xC5, the inverse of the abs in readAllInf.
                byte[] mPower = {(byte) -Math.abs(deviceinf.getMeasuedPower())};
                addNewAction(new WriteCharactAction(measured_charact, mPower, new BLEBaseAction.Option(1000)) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setmeasurederro"));
                        }
                    }

                });

                // getSendpower must be 0, 1 or 2 to index SENDPOWERNAME; level 1, for example,
                // sends AT+POWE[B]. Any other value throws ArrayIndexOutOfBoundsException before
                // the command is queued.
                String cmd = "AT+POWE[" + SENDPOWERNAME[deviceinf.getSendpower()] + "]";
                addNewAction(new WriteCharactWithAckAction(atcmd_charact, atcmd_charact, cmd.getBytes(), new BLEBaseAction.Option(1000)) {

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setsendpowerderro"));
                        }
                    }

                    @Override
                    public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReciveDatas(characteristic, values);
                        // The reply content is not checked; any reply completes this step.
                        setStatues(BLEBaseAction.ActionStatues.DONE);
                    }
                });

                // A null new password leaves the password unchanged. An empty one sends AT+IBPWD
                // to remove it, and any other text sends AT+IBPWD[text].
                if (deviceinf.getNewpwd() != null) {
                    String newpwdcmd;
                    if (deviceinf.getNewpwd().length() == 0) {
                        System.out.println("取消密码");
                        newpwdcmd = "AT+IBPWD";
                    } else {
                        System.out.println("设置密码");
                        newpwdcmd = "AT+IBPWD[" + deviceinf.getNewpwd() + "]";
                    }
                    addNewAction(new WriteCharactWithAckAction(atcmd_charact, atcmd_charact, newpwdcmd.getBytes(), new BLEBaseAction.Option(1000)) {

                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                        }

                        @Override
                        public void onFail(final ErroCode code) {
                            super.onFail(code);
                            disConnect();
                            if (callback != null) {
                                callback.onFail(ErroCode.ERROMAP.get("readsendpowerderro"));
                            }
                        }

                        @Override
                        public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                            super.onReciveDatas(characteristic, values);
                            setStatues(BLEBaseAction.ActionStatues.DONE);
                        }
                    });
                }

                // The interval is sent as decimal text; a value of 100, for example, gives
                // AT+ADVI[100].
                String advicmd = "AT+ADVI[" + deviceinf.getSendhz() + "]";
                addNewAction(new WriteCharactWithAckAction(atcmd_charact, atcmd_charact, advicmd.getBytes(), new BLEBaseAction.Option(1000)) {

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        disConnect();
                        if (callback != null) {
                            callback.onFail(ErroCode.ERROMAP.get("setsendhzderro"));
                        }
                    }

                    @Override
                    public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        // The interval reply ends the sequence, so any reply reports success and
                        // closes the link.
                        super.onReciveDatas(characteristic, values);
                        setStatues(BLEBaseAction.ActionStatues.DONE);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        disConnect();
                    }
                });
            }

            @Override
            public void onDisConnect(final ErroCode code) {

            }

            @Override
            public void reTryConnect(final int retypeCount) {

            }

            @Override
            public void onDatasRecive(BluetoothGattCharacteristic characteristic) {

            }

            @Override
            public void onManualDisConnect(ErroCode code) {

            }
        });

        return connecterro.getCode() == 0;
    }

    /**
     * 连接设备前，设备必须已经断开连接，向连接上的设备发送AT指令请求
     *
     * @param device  设备实体类 {@link MTBLEDevice}
     * @param pwd  密码
     * @param cmd AT指令
     * @param callback 连接回调 {@link SendCmdCallBack}
     * @return true连接成功 false连接失败
     */
    public boolean sendATCMD(final MTBLEDevice device, final String pwd, final String cmd, final SendCmdCallBack callback) {
        // Connects with the given password, then sends one caller-supplied AT command and returns
        // its reply.
        ErroCode connecterro = connect(device, pwd, 1, false, new CallBack() {

            @Override
            public void onConnect(final ErroCode code) {
                // Every connection error is replaced by connnectfail, so the caller does not see
                // the specific cause, such as pwderro.
                if (code.getCode() != 0) {
                    if (callback != null) {
                        callback.onFail(ErroCode.ERROMAP.get("connnectfail"));
                    }
                    return;
                }

                // The command goes out as platform-default bytes; the reply reaches onSuccess as
                // raw text, unparsed.
                addNewAction(new WriteCharactWithAckAction(atcmd_charact, atcmd_charact, cmd.getBytes(), new BLEBaseAction.Option(1000)) {

                    @Override
                    public void onFail(final ErroCode code) {
                        super.onFail(code);
                        if (callback != null) {
                            // Unlike the connection failure above, the action's own error code is
                            // passed through here.
                            callback.onFail(code);
                        }
                        disConnect();
                    }

                    @Override
                    public void onReciveDatas(BluetoothGattCharacteristic characteristic, byte[] values) {
                        super.onReciveDatas(characteristic, values);
                        setStatues(BLEBaseAction.ActionStatues.DONE);
                        if (callback != null) {
                            callback.onSuccess(new String(values));
                        }
                        disConnect();
                    }
                });
            }

            @Override
            public void onDisConnect(final ErroCode code) {

            }

            @Override
            public void reTryConnect(final int retypeCount) {

            }

            @Override
            public void onDatasRecive(BluetoothGattCharacteristic characteristic) {

            }

            @Override
            public void onManualDisConnect(ErroCode code) {

            }
        });
        // True only when connect returned code 0; the command reply arrives later through
        // SendCmdCallBack.
        return connecterro.getCode() == 0;
    }

    /**
     * 基础回调接口
     */
    public interface BaseCallBack {
        /**
         * Called after the final step of a write sequence succeeds.
         */
        void onSuccess();

        /**
         * Receives either the connect error or a code naming the step that failed.
         */
        void onFail(final ErroCode erro);
    }

    /**
     * 读取设备信息回调接口
     */
    public interface ReadInfsCallBack {
        /**
         * Given a single-element array holding the model built during readAllInf.
         */
        void onSuccess(final MTBeaconInfModel[] infs);

        void onFail(final ErroCode erro);
    }

    /**
     * 连接回调接口
     */
    public interface CallBack {
        /**
         * Receives code 0 once notifications are on and any password check has passed; otherwise
         * it gets the failing code.
         */
        void onConnect(final ErroCode erro);

        void onDisConnect(final ErroCode erro);

        void onManualDisConnect(final ErroCode erro);

        /**
         * Gets each retry count forwarded from reTryConnect.
         */
        void reTryConnect(final int retypeCount);

        void onDatasRecive(BluetoothGattCharacteristic characteristic);
    }

    /**
     * 发送命令回调接口
     */
    public interface SendCmdCallBack {
        /**
         * Receives the device's reply decoded with the platform default charset.
         */
        void onSuccess(final String response);

        void onFail(final ErroCode erro);
    }

}
