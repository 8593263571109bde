/*
 * Checks the Beacon4 byte protocol in both directions: the static command builders must return
 * exact framed bytes, and replies fed to one MTBeacon4Protocol instance must produce the expected
 * callbacks. A frame is the start byte AA, then the payload ending in a check byte chosen so all
 * payload bytes sum to zero modulo 256, then the end byte 55. heard() turns each callback into a
 * text line in arrival order. One list comparison therefore checks both which callbacks fired and
 * their order.
 */
package com.mt.sdk;

import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.longdatas.protocol.MTBeacon4Protocol;
import com.mt.sdk.longdatas.protocol.TransferprotocolHelp;
import com.mt.sdk.tools.MTTools;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The MT Beacon4 byte protocol: frames, escapes, the zero-sum check, commands and replies. */
public class MTBeacon4ProtocolTest {

    /**
     * Spaces only aid reading; they are removed before the hex text is turned into bytes.
     */
    static byte[] hex(String s) {
        return MTTools.convertStringToByteArray(s.replace(" ", ""));
    }

    /** a framed reply of the payload with its check byte added */
    static byte[] reply(String payload) {
        // The trailing 00 reserves room for the check byte, which getLRCCheckByte computes over
        // every byte before it; the whole payload is then framed with markers and escapes by
        // packgeDatas.
        byte[] p = hex(payload + " 00");
        p[p.length - 1] = TransferprotocolHelp.getLRCCheckByte(p, p.length - 1);
        return TransferprotocolHelp.packgeDatas(p);
    }

    /** what the protocol reports, one line a callback */
    static List<String> heard(MTBeacon4Protocol protocol) {
        // The list is filled only by the callbacks, so callers read it after feeding replies.
        // Error codes are ignored, and public params are printed only when ok is true.
        final List<String> heard = new ArrayList<>();
        protocol.setCallBack(new MTBeacon4Protocol.MTBeacon4ProtocolCallBack() {
            public void onGetVersion(String version, boolean ok, int e) { heard.add("version " + version + " " + ok); }
            public void onSetDeverlop(boolean ok, int e) { heard.add("deverlop " + ok); }
            public void onVerifyPwd(boolean ok, int e) { heard.add("pwd " + ok); }
            public void onGetPublicBeaconParams(MTBeaconInfModel m, boolean ok, int e) {
                heard.add(ok ? "public " + m.getSendhz() + " " + m.getSendpower() : "public false");
            }
            public void onSetPublicBeaconParams(boolean ok, int e) { heard.add("setpublic " + ok); }
            public void onGetPrivateBeaconParams(MTBeaconInfModel m, boolean ok, int e) {
                heard.add("private " + m.getBeaconid() + " " + m.getWeight() + " " + m.getBeaconUUID() + " "
                        + m.getMajor() + " " + m.getMinor() + " " + m.getMeasuedPower());
            }
            public void onSetPrivateBeaconParams(boolean ok, int e) { heard.add("setprivate " + ok); }
            public void unKnowDatas(byte[] d) { heard.add("unknown"); }
        });
        return heard;
    }

    @Test
    public void commandsAreFramedWithMarkersEscapedAndAPayloadThatSumsToZero() {
        // Each payload sums to zero: 09 + F7 = 0x100, and for verifyPwd("12") 0D + 31 + 32 + 90 =
        // 0x100, with the password sent as its ASCII bytes.
        assertArrayEquals(hex("AA 09 F7 55"), MTBeacon4Protocol.getPublicBeaconParams());
        assertArrayEquals(hex("AA 06 FA 55"), MTBeacon4Protocol.getVersion());
        assertArrayEquals(hex("AA 0E 02 F0 55"), MTBeacon4Protocol.getPrivateBeaconParams(2));
        assertArrayEquals(hex("AA 0D 31 32 90 55"), MTBeacon4Protocol.verifyPwd("12"));
        // setDeverlop sends its code after command 10 and appends text only when some is given, so
        // 10 42 39 75 carries "9" as 39.
        assertArrayEquals(hex("AA 10 43 AD 55"), MTBeacon4Protocol.setDeverlop(0x43, null));
        assertArrayEquals(hex("AA 10 42 39 75 55"), MTBeacon4Protocol.setDeverlop(0x42, "9"));
        MTBeaconInfModel pub = new MTBeaconInfModel();
        pub.setSendhz(8500); // 85 = 0x55, an end marker inside the payload
        pub.setSendpower(2);
        // Sendhz goes as hundreds of milliseconds, 8500 to 85. That byte equals the end marker, so
        // A5 is placed before it, while the check 9F = 0x100 − (0A + 55 + 02) counts the payload
        // without the A5.
        assertArrayEquals(hex("AA 0A A5 55 02 9F 55"), MTBeacon4Protocol.setPublicBeaconParams(pub));
    }

    @Test
    public void privateParamsAreWrittenAsTheIBeaconBlockThatAPrivateReplyReadsBack() {
        MTBeaconInfModel m = new MTBeaconInfModel();
        m.setBeaconid(1);
        m.setWeight(2);
        m.setBeaconUUID("FDA50693-A4E2-4FB1-AFCF-C6EB07647825");
        m.setMajor(10001);
        m.setMinor(245);
        m.setMeasuedPower(59);
        final byte[][] frame = new byte[1][];
        TransferprotocolHelp unframe = new TransferprotocolHelp();
        unframe.setCallback(datas -> frame[0] = datas);
        unframe.putDatas(MTBeacon4Protocol.setPrivateBeaconParams(m));
        // The unframed bytes are: command 0F, id, weight, the four fixed bytes 4C 00 02 15, the
        // UUID without dashes, major 10001 as 27 11, minor 245 as 00 F5, measured power 59 as C5
        // (its negative in one byte), then the check A1.
        assertArrayEquals(hex("0F 01 02 4C 00 02 15 FDA50693A4E24FB1AFCFC6EB07647825 27 11 00 F5 C5 A1"), frame[0]);
        assertEquals(true, TransferprotocolHelp.checkErro(frame[0]));

        MTBeacon4Protocol protocol = new MTBeacon4Protocol();
        List<String> heard = heard(protocol);
        // Reply 0E carries the same block and is read back with the UUID dashed again; reply 0F
        // with no data confirms the write.
        protocol.reviceDatas(reply("0E 01 02 4C 00 02 15 FDA50693A4E24FB1AFCFC6EB07647825 27 11 00 F5 C5"));
        protocol.reviceDatas(reply("0F"));
        assertEquals(Arrays.asList("private 1 2 FDA50693-A4E2-4FB1-AFCF-C6EB07647825 10001 245 59", "setprivate true"), heard);
    }

    @Test
    public void repliesAreReassembledAcrossNotificationsAndBrokenOrErrorRepliesReportedByTheirRules() {
        MTBeacon4Protocol protocol = new MTBeacon4Protocol();
        List<String> heard = heard(protocol);
        byte[] pub = reply("09 0A 03"); // 1000 ms, power 3
        // Bytes before AA are skipped, and the protocol keeps the half frame until the second call
        // completes it.
        protocol.reviceDatas(new byte[]{0x01, pub[0], pub[1]}); // noise before the start, then half a frame
        protocol.reviceDatas(Arrays.copyOfRange(pub, 2, pub.length));
        protocol.reviceDatas(hex("AA 09 0A 03 00 55")); // a wrong check: dropped
        protocol.reviceDatas(hex("AA 0D 31 AA 0D F3 55")); // a new start drops the partial frame
        protocol.reviceDatas(reply("09 0A")); // too short for public params
        protocol.reviceDatas(reply("06 56 31 2E 32"));
        // A command byte with its high bit set marks an error reply: 8D answers 0D, the password
        // check, and 90 answers 10, the deployment command.
        protocol.reviceDatas(reply("8D 00 08")); // error: password failed
        protocol.reviceDatas(reply("8A 00 0B")); // error code out of range: nothing
        protocol.reviceDatas(reply("90 00 05")); // error of a deployment command
        assertEquals(Arrays.asList("public 1000 3", "pwd true", "public false", "version V1.2 true", "pwd false",
                "deverlop false"), heard);
    }
}
