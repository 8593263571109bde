/*
 * Runs the BLE SDK's lock, beacon and serial-module classes against Robolectric's shadow Bluetooth
 * stack. Each scenario starts an SDK operation, then link() lets the shadow GATT accept the
 * connection and offer the given services. The test then alternates between checking the bytes the
 * SDK wrote and injecting the device's notifications through answer(). The SDK's timed steps run
 * on the main looper here, so each step idles that looper for a set time before checking. The
 * callbacks append short lines to the shared heard list, and comparing the whole list fixes both
 * which callbacks fired and in what order.
 */
package com.mt.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.mt.sdk.ble.MTBLEDevice;
import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.base.BLEBase;
import com.mt.sdk.ble.base.KRJDSeriaBase;
import com.mt.sdk.ble.base.MTBeacon123Base;
import com.mt.sdk.ble.base.MTBeacon4Base;
import com.mt.sdk.ble.base.MTSeriaBase;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.ble.model.WriteCharactAction;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;
import com.mt.sdk.longdatas.protocol.MTBeacon4Protocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static com.mt.sdk.MTBeacon4ProtocolTest.hex;
import static com.mt.sdk.MTBeacon4ProtocolTest.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BLE SDK's commands followed to the bytes they write on the device's GATT characteristics,
 * through Robolectric's Bluetooth shadows; the test answers as the device would.
 */
@RunWith(RobolectricTestRunner.class)
public class BleCommandsTest {
    /**
     * The only device address: setUp lists it as connected, and every link and notification
     * targets it.
     */
    static final String MAC = "00:11:22:33:44:55";

    private MTBLEManager manager;
    /**
     * The connection the SDK opened most recently, set by link(); written(), answer() and value()
     * read it, so they work only after a link.
     */
    private BluetoothGatt gatt;
    /**
     * What the callbacks reported, in order; compared whole at the end of each scenario and
     * cleared between the scenarios of one test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // Clears the SDK's singleton so that getInstance builds a new manager on this test's
        // application; otherwise a manager from an earlier test, with its old shadows, would be
        // reused.
        ReflectionHelpers.setStaticField(MTBLEManager.class, "mMTBLEManager", null);
        manager = MTBLEManager.getInstance(RuntimeEnvironment.getApplication());
        // Bluetooth is switched on and the device is listed as a connected GATT peer before any
        // connect is attempted.
        shadowOf(manager.mBluetoothAdapter).setEnabled(true);
        shadowOf(manager.mBluetoothManager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED,
                manager.mBluetoothAdapter.getRemoteDevice(MAC));
    }

    static UUID uuid(String id) {
        // Expands a 16-bit id into the Bluetooth base UUID; for example, "f1f1" gives
        // 0000f1f1-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    /** a service of the device: a characteristic written without response, one that notifies */
    static BluetoothGattService service(String id, String write, String notify) {
        BluetoothGattService s = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(uuid(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(uuid(notify),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor, which a client
        // writes to turn notifications on.
        n.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(n);
        return s;
    }

    /** the device takes the connection the SDK opened: its services are found and the link holds */
    private void link(BLEBase base, BluetoothGattService... services) {
        // Reads the SDK's private connection by reflection, so link() must come after the call
        // that made the SDK connect; the services are added before notifyConnection so that
        // discovery finds them.
        gatt = ReflectionHelpers.getField(base, "mBluetoothGatt");
        for (BluetoothGattService s : services) shadowOf(gatt).addDiscoverableService(s);
        shadowOf(gatt).notifyConnection(MAC);
        // 1.1 s of main-looper time lets the SDK's connect steps and first write run before the
        // caller checks anything.
        idle(1100);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private byte[] written() {
        // The shadow keeps only the latest write, so the tests check after each step, before the
        // next write replaces it.
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** the device notifies the bytes on its characteristic */
    private void answer(String service, String charact, byte[] value) {
        BluetoothGattCharacteristic c = gatt.getService(uuid(service)).getCharacteristic(uuid(charact));
        c.setValue(value);
        // Calls the SDK's registered callback the way a notification from the device would;
        // idle(0) then runs whatever that callback posts.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle(0);
    }

    /**
     * Each event becomes one line tagged with the error code's message, so the expected lists
     * contain the SDK's own messages.
     */
    private KRJDSeriaBase.CallBack lockCallback() {
        return new KRJDSeriaBase.CallBack() {
            public void onConnect(ErroCode e) { heard.add("connect " + e.getMsg()); }
            public void onManualDisConnect(ErroCode e) { heard.add("closed " + e.getMsg()); }
            public void onDisConnect(ErroCode e) { heard.add("lost " + e.getMsg()); }
            public void onDatasRecive(BluetoothGattCharacteristic c, byte[] d) { heard.add("data " + Arrays.toString(d)); }
            public void reTryConnect(int times) { }
        };
    }

    /**
     * Records a command's outcome under the command's name.
     */
    private KRJDSeriaBase.CmdCallback cmd(final String name) {
        return new KRJDSeriaBase.CmdCallback() {
            public void onSucess() { heard.add(name + " ok"); }
            public void onFail(ErroCode e) { heard.add(name + " " + e.getMsg()); }
        };
    }

    private void lockLink(KRJDSeriaBase lock) {
        // The lock offers two services: the password reply comes on f2f2, and replies to raise,
        // lower and battery frames come on f1f2.
        link(lock, service("f1f0", "f1f1", "f1f2"), service("f2f0", "f2f1", "f2f2"));
    }

    @Test
    public void theLockChecksItsPasswordThenIsRaisedLoweredReadAndFedSerialData() {
        KRJDSeriaBase lock = new KRJDSeriaBase(RuntimeEnvironment.getApplication(), manager);
        // In mode 1 the module has a password step: right after linking, the SDK writes AT+PWD
        // with the password.
        lock.connect(MAC, "123456", 1, lockCallback());
        lockLink(lock);
        assertArrayEquals("AT+PWD[123456]".getBytes(), written());
        answer("f2f0", "f2f2", "OK+PWD:N\n".getBytes()); // a wrong password: the link closes

        // Connects the same lock object again after the refusal; the Y reply reports a successful
        // connect.
        lock.connect(MAC, "123456", 1, lockCallback());
        lockLink(lock);
        answer("f2f0", "f2f2", "OK+PWD:Y\n".getBytes());
        // Each command frame is written at once, and its callback waits for the device's reply on
        // f1f2.
        lock.upCmd(cmd("up"));
        assertArrayEquals(hex("AA 00 01 01 00 00 BB"), written());
        // This reply matches the raise, so up reports success.
        answer("f1f0", "f1f2", hex("AA 00 10 01 00 00 BB"));
        lock.downCmd(cmd("down"));
        assertArrayEquals(hex("AA 00 01 02 00 00 BB"), written());
        answer("f1f0", "f1f2", hex("AA 00 10 01 00 00 BB")); // the raise's answer: not the lowering's
        // Because the lowering got a mismatched reply, down fails with the SDK's unknown-error
        // message, as the final list shows.
        lock.readBattery(new KRJDSeriaBase.ReadBatteryCallback() {
            public void onSucess(int battery) { heard.add("battery " + battery); }
            public void onFail(ErroCode e) { heard.add("battery " + e.getMsg()); }
        });
        assertArrayEquals(hex("AA 00 02 01 00 00 BB"), written());
        // The fourth byte is the level: 0x5A is 90, reported as battery 90.
        answer("f1f0", "f1f2", hex("AA 00 02 5A 00 00 BB"));
        // 50 ms lets the battery callback finish before the serial data is queued.
        idle(50);

        // A 45-byte payload whose bytes equal their index, so each written piece can be recognised
        // by its range.
        byte[] serial = new byte[45];
        for (int i = 0; i < serial.length; i++) serial[i] = (byte) i;
        lock.addWriteDatasAction(new WriteCharactAction(null, serial, new BLEBaseAction.Option(1000)));
        assertArrayEquals(Arrays.copyOfRange(serial, 0, 20), written()); // 20-byte pieces, 20 ms apart
        idle(20);
        assertArrayEquals(Arrays.copyOfRange(serial, 20, 40), written());
        idle(20);
        // 45 bytes go out as pieces of 20, 20 and 5.
        assertArrayEquals(Arrays.copyOfRange(serial, 40, 45), written());
        // Data that answers no command goes to onDatasRecive and is heard as "data [1, 2]".
        answer("f1f0", "f1f2", hex("01 02"));
        // A requested disconnect reports through onManualDisConnect, not through onDisConnect.
        lock.disConnect();
        idle(0);
        // The refused password shows up only as onConnect's password-error line; no lost or closed
        // entry follows it.
        assertEquals(Arrays.asList("connect 密码错误", "connect 成功", "up ok", "down 未知错误", "battery 90",
                "data [1, 2]", "closed 成功"), heard);

        heard.clear(); // the old module: no password step, the password packed into each frame
        lock.connect(MAC, "123456", 0, lockCallback());
        lockLink(lock);
        lock.upCmd(cmd("up"));
        idle(0);
        // In mode 0 each command goes out as a complete frame, and its callback succeeds without
        // any reply from the device, as "up ok" and "down ok" show.
        assertArrayEquals(hex("5A 12 34 56 01 01 00 00 00 57"), written());
        lock.downCmd(cmd("down"));
        idle(50);
        assertArrayEquals(hex("5A 12 34 56 01 02 00 00 00 57"), written());
        assertEquals(Arrays.asList("connect 成功", "up ok", "down ok"), heard);
    }

    @Test
    public void aBeaconsSettingsAreReadInTurnItsIBeaconSlotWrittenInPiecesAndARefusedUndeployNamed() {
        MTBeacon4Base beacon = new MTBeacon4Base(RuntimeEnvironment.getApplication(), manager);
        MTBLEDevice device = new MTBLEDevice(manager.mBluetoothAdapter.getRemoteDevice(MAC), null, -50);
        // An iBeacon body as the device stores it: four header bytes, the 16-byte UUID, major 27
        // 11 (0x2711 = 10001), minor 00 F5 (245), then measured power C5.
        String slot = "4C 00 02 15 FDA50693A4E24FB1AFCFC6EB07647825 27 11 00 F5 C5";
        // readAllInf connects by itself, then asks in a fixed order: public parameters, version,
        // and slots 0 to 2, one request per reply.
        beacon.readAllInf(device, "", new MTBeacon4Base.ReadInfsCallBack() {
            public void onSuccess(MTBeaconInfModel pub, MTBeaconInfModel[] slots) {
                heard.add(pub.getSendhz() + " " + pub.getSendpower() + " " + pub.getVersion() + " "
                        + slots[2].getBeaconUUID() + " " + slots[2].getMajor() + " " + slots[2].getMinor());
            }
            public void onFail(ErroCode e) { heard.add(e.getMsg()); }
        });
        link(beacon, service("f8f0", "f8f1", "f8f2"));
        assertArrayEquals(MTBeacon4Protocol.getPublicBeaconParams(), written());
        answer("f8f0", "f8f2", reply("09 0A 03"));
        assertArrayEquals(MTBeacon4Protocol.getVersion(), written());
        answer("f8f0", "f8f2", reply("06 56 31"));
        // Each slot request is written only after the previous reply; every slot answers with the
        // same body, and the callback reads slot 2.
        for (int id = 0; id < 3; id++) {
            assertArrayEquals(MTBeacon4Protocol.getPrivateBeaconParams(id), written());
            answer("f8f0", "f8f2", reply("0E 0" + id + " 01 " + slot));
        }
        // There is a single success line, because the callback fires only after the last slot's
        // reply.
        assertEquals(Arrays.asList("1000 3 V1 FDA50693-A4E2-4FB1-AFCF-C6EB07647825 10001 245"), heard);

        heard.clear();
        MTBeaconInfModel m = new MTBeaconInfModel();
        m.setBeaconid(1);
        m.setBeaconUUID("FDA50693-A4E2-4FB1-AFCF-C6EB07647825");
        m.setMajor(10001);
        m.setMinor(245);
        m.setMeasuedPower(59);
        // Writing opens a new connection, so another link() follows.
        beacon.setPrivateParamters(device, "", m, new MTBeacon4Base.BaseCallBack() {
            public void onSuccess() { heard.add("set"); }
            public void onFail(ErroCode e) { heard.add(e.getMsg()); }
        });
        link(beacon, service("f8f0", "f8f1", "f8f2"));
        byte[] frame = MTBeacon4Protocol.setPrivateBeaconParams(m);
        assertEquals(32, frame.length); // 29 bytes, one escaped, two markers
        idle(0);
        // The 32-byte frame goes out as a 20-byte piece and then the remaining 12 bytes; after
        // idle(0), the second piece is the latest write.
        assertArrayEquals(Arrays.copyOfRange(frame, 20, 32), written());
        answer("f8f0", "f8f2", reply("0F"));
        // setUndevelop also opens its own connection; its request frame is checked after the link.
        beacon.setUndevelop(device, "", new MTBeacon4Base.BaseCallBack() {
            public void onSuccess() { heard.add("undeployed"); }
            public void onFail(ErroCode e) { heard.add(e.getMsg()); }
        });
        link(beacon, service("f8f0", "f8f1", "f8f2"));
        assertArrayEquals(hex("AA 10 43 AD 55"), written());
        answer("f8f0", "f8f2", reply("90 00 07")); // refused: a password is needed
        // The slot write succeeded, and the refusal reaches onFail with the SDK's deploy-failed
        // message.
        assertEquals(Arrays.asList("set", "部署失败"), heard);
    }

    /** the Beacon123's service: UUID, major, minor and measured power, and its AT command characteristic */
    static BluetoothGattService beacon123(boolean powerWritable) {
        BluetoothGattService s = new BluetoothGattService(uuid("fae0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String id : new String[]{"fae1", "fae2", "fae3", "fae4"}) {
            // With powerWritable false, fae4 is only readable, so the SDK's write of measured
            // power fails.
            s.addCharacteristic(new BluetoothGattCharacteristic(uuid(id), id.equals("fae4") && !powerWritable
                    ? BluetoothGattCharacteristic.PROPERTY_READ : BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        // fae5 takes AT commands and also notifies their replies.
        BluetoothGattCharacteristic at = new BluetoothGattCharacteristic(uuid("fae5"), BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        at.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(at);
        return s;
    }

    private byte[] value(String service, String charact) {
        // The value set on one characteristic, for checks where written() alone would not show
        // which characteristic the SDK wrote.
        return gatt.getService(uuid(service)).getCharacteristic(uuid(charact)).getValue();
    }

    @Test
    public void aBeacon123IsSetThroughItsCharacteristicsAndATCommandsAndAFailedWriteNamed() {
        MTBeacon123Base beacon = new MTBeacon123Base(RuntimeEnvironment.getApplication(), manager);
        MTBLEDevice device = new MTBLEDevice(manager.mBluetoothAdapter.getRemoteDevice(MAC), null, -50);
        MTBeaconInfModel m = new MTBeaconInfModel();
        m.setBeaconUUID("FDA50693-A4E2-4FB1-AFCF-C6EB07647825");
        m.setMajor(10001);
        m.setMinor(245);
        m.setMeasuedPower(59);
        m.setSendpower(1);
        m.setSendhz(1000);
        MTBeacon123Base.BaseCallBack callback = new MTBeacon123Base.BaseCallBack() {
            public void onSuccess() { heard.add("set"); }
            public void onFail(ErroCode e) { heard.add(e.getMsg()); }
        };
        // setAllParamters writes the UUID, major, minor and measured power into fae1 to fae4, then
        // sends the AT commands for transmit power and advertising interval.
        beacon.setAllParamters(device, "", m, callback);
        link(beacon, beacon123(true));
        assertArrayEquals(hex("FDA50693A4E24FB1AFCFC6EB07647825"), value("fae0", "fae1"));
        // 10001 is 0x2711, stored as 11 27; the minor below, 245, is 0x00F5 and is stored as F5
        // 00.
        assertArrayEquals(hex("11 27"), value("fae0", "fae2")); // low byte first
        assertArrayEquals(hex("F5 00"), value("fae0", "fae3"));
        // Measured power 59 is stored negated as one signed byte: 256 - 59 = 197 = 0xC5.
        assertArrayEquals(hex("C5"), value("fae0", "fae4"));
        // Transmit power 1 is sent as the letter B; the interval command is written only after the
        // OK reply.
        assertArrayEquals("AT+POWE[B]".getBytes(), written());
        answer("fae0", "fae5", "OK+POWE[B]\r\n".getBytes());
        assertArrayEquals("AT+ADVI[1000]".getBytes(), written());
        answer("fae0", "fae5", "OK+ADVI[1000]\r\n".getBytes());

        beacon.setAllParamters(device, "", m, callback);
        link(beacon, beacon123(false)); // its measured power cannot be written
        // Gives the failed characteristic write time to be reported before the list is checked.
        idle(1000);
        // The first run succeeds; the second reports only the measured-power failure.
        assertEquals(Arrays.asList("set", "设置measured失败"), heard);
    }

    @Test
    public void theSerialModuleSendsACommandAndReportsAFailedSetupOnlyOnce() {
        MTSeriaBase serial = new MTSeriaBase(RuntimeEnvironment.getApplication(), manager);
        MTSeriaBase.CallBack callback = new MTSeriaBase.CallBack() {
            public void onConnect(ErroCode e) { heard.add("connect " + e.getMsg()); }
            public void onManualDisConnect(ErroCode e) { heard.add("closed " + e.getMsg()); }
            public void onDisConnect(ErroCode e) { heard.add("lost " + e.getMsg()); }
            public void onDatasRecive(BluetoothGattCharacteristic c, byte[] d) { heard.add("data " + new String(d)); }
            public void reTryConnect(int times) { }
        };
        // The first connect finds only the data service; the command service is absent.
        serial.connect(MAC, 1, false, callback);
        link(serial, service("f1f0", "f1f1", "f1f2")); // its command service is missing
        // Connecting the same object again with both services succeeds, and the earlier failure is
        // reported once and not repeated.
        serial.connect(MAC, 1, false, callback);
        link(serial, service("f1f0", "f1f1", "f1f2"), service("f2f0", "f2f1", "f2f2"));
        // A command that waits for a reply; its override marks the action DONE when the reply
        // arrives.
        serial.addWriteCmdsAction(new WriteCharactWithAckAction(null, null, "AT+VERS".getBytes(), new BLEBaseAction.Option(1000)) {
            public void onReciveDatas(BluetoothGattCharacteristic c, byte[] d) {
                setStatues(BLEBaseAction.ActionStatues.DONE);
                heard.add("answer " + new String(d));
            }
        });
        // The command goes to f2f1, the command service's write characteristic.
        assertArrayEquals("AT+VERS".getBytes(), value("f2f0", "f2f1"));
        // The reply on f2f2 goes to the waiting command, not to onDatasRecive.
        answer("f2f0", "f2f2", "V1.0".getBytes());
        // Notifications on the data service go to onDatasRecive.
        answer("f1f0", "f1f2", "hello".getBytes());
        serial.disConnect();
        idle(0);
        assertEquals(Arrays.asList("connect 未获取到特定特征值", "connect 成功", "answer V1.0", "data hello", "closed 成功"), heard);
    }
}
