/*
 * Builds framed command packets for a beacon device and turns its replies into callbacks. Each
 * static builder puts a command ID in byte 0, then the payload, then a check byte from
 * TransferprotocolHelp.getLRCCheckByte, and hands the array to packgeDatas for framing. Incoming
 * bytes go through reviceDatas into a TransferprotocolHelp instance, which calls onGetcmd once per
 * complete frame. Frames whose bytes do not sum to zero are dropped. The rest are dispatched by ID
 * in analysisReviceCmd to the registered MTBeacon4ProtocolCallBack, but only once setCallBack has
 * been given a non-null callback.
 */
package com.mt.sdk.longdatas.protocol;

import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.tools.MTTools;

public class MTBeacon4Protocol {
    /**
     * Only the length of this table is used here, to bound the error code in byte 2 of an error
     * reply to 1..10.
     */
    private final static String[] ERROMSG = {
            "指令校验失败", "指令ID错误", "指令长度错误",
            "提醒器内存不足", "指令参数超出范围", "指令参数错误", "需要验证密码",
            "密码验证失败", "文件名错误", "文件过大"
    };
    /**
     * Receives decoded replies; while it is null, analysisReviceCmd drops every frame.
     */
    private MTBeacon4ProtocolCallBack mProtocolCallBack;

    private TransferprotocolHelp transprotocolhelp = null;
    /**
     * Runs synchronously inside reviceDatas when a frame's end byte arrives; datas is the
     * unescaped frame with its trailing check byte still present, so analysisReviceCmd sees the
     * check byte as the last element.
     */
    private TransferprotocolHelp.TransferprotocolHelpCallBack transcallback = new TransferprotocolHelp.TransferprotocolHelpCallBack(){
        @Override
        public void onGetcmd(byte[] datas) {
            if(!TransferprotocolHelp.checkErro(datas)){
                System.out.println("校验错误");
                return;
            }
            System.out.println("解包数据->"+MTTools.convertBytearrayToString(datas));
            analysisReviceCmd(datas);
        }

    };
    /**
     * Each instance owns its own decoder, so partial-frame state is not shared between instances.
     */
    public MTBeacon4Protocol(){
        transprotocolhelp = new TransferprotocolHelp();
        transprotocolhelp.setCallback(transcallback);
    }
    /**获取私有AD信息
     * @param partial 分片 */
    public static byte[] getPrivateBeaconParams(int partial){
        // Layout is ID 0x0E, low byte of partial, check byte; e.g. partial 0x102 sends only 0x02.
        byte data[] = new byte[3];
        data[0] = 0x0e;
        data[1] = (byte) ((partial >> 0) & 0xff);
        data[data.length - 1] = TransferprotocolHelp.getLRCCheckByte(data, data.length-1);
        return TransferprotocolHelp.packgeDatas(data);
    }
    /**设置私有AD信息 */
    public static byte[] setPrivateBeaconParams(MTBeaconInfModel beaconparams){
        // 29 bytes: ID, beacon id, weight, four fixed bytes, UUID at 7..22, major at 23..24, minor
        // at 25..26, power at 27, check at 28. The offsets hold only when the UUID converts to 16
        // bytes (7+16=23), matching where analysisReviceCmd reads them back.
        byte data[] = new byte[29];
        data[0] = 0x0F;
        data[1] = (byte) ((beaconparams.getBeaconid() >> 0) & 0xff);
        data[2] = (byte) ((beaconparams.getWeight() >> 0) & 0xff);

        data[3] = (byte)0x4c;
        data[4] = 0;

        data[5] = 2;
        data[6] = 21;
        byte uuidarr[] = MTTools.convertStringToByteArray(beaconparams.getBeaconUUID());
        MTTools.arraycopy(uuidarr, 0, data, 7, uuidarr.length);
        int idx = 7+uuidarr.length;
        // Major and minor take two bytes each, high then low, at the offsets the 0x0E reply parser
        // reads as 23..24 and 25..26.
        data[idx++] = MTTools.converHiUint16(beaconparams.getMajor());
        data[idx++] = MTTools.converLoUint16(beaconparams.getMajor());

        data[idx++] = MTTools.converHiUint16(beaconparams.getMinor());
        data[idx++] = MTTools.converLoUint16(beaconparams.getMinor());

        // Power is always sent negative whatever sign is given, e.g. 59 or -59 both become -59
        // (0xC5); the parser applies Math.abs to get 59 back.
        data[idx++] = (byte) - Math.abs(beaconparams.getMeasuedPower());
        data[data.length - 1] = TransferprotocolHelp.getLRCCheckByte(data, data.length-1);
        byte retdata[] = TransferprotocolHelp.packgeDatas(data);
        System.out.println("发送数据->"+MTTools.convertBytearrayToString(retdata));
        return retdata;
    }
    public static byte[] getPublicBeaconParams(){
        byte data[] = new byte[2];
        data[0] = 0x09;
        data[data.length - 1] = TransferprotocolHelp.getLRCCheckByte(data, data.length-1);
        return TransferprotocolHelp.packgeDatas(data);
    }
    public static byte[] setPublicBeaconParams(MTBeaconInfModel beaconInfModel){
        // Layout is ID 0x0A, interval byte, power byte, check byte.
        byte data[] = new byte[4];
        int idx = 0;
        data[idx++] = 0x0a;
        // Interval travels in units of 100, e.g. 1000 becomes 10; the 0x09 reply parser multiplies
        // by 100 again, so a value like 1050 comes back as 1000.
        data[idx++] = MTTools.converLoUint16(beaconInfModel.getSendhz()/100);
        data[idx++] = MTTools.converLoUint16(beaconInfModel.getSendpower());
        data[data.length - 1] = TransferprotocolHelp.getLRCCheckByte(data, data.length-1);
        byte retdata[] = TransferprotocolHelp.packgeDatas(data);
        System.out.println("setPublicBeaconParams->"+MTTools.convertBytearrayToString(retdata));
        return retdata;
    }

    /**
     * Only type 0x42 carries text, encoded with String.getBytes in the platform default charset,
     * between the type byte and the check byte; a null msg then yields null instead of a packet.
     * Any other type sends just ID 0x10, the type's low byte and the check byte.
     */
    public static byte[] setDeverlop(int type,String msg){
        byte data[] = null;
        if(type == 0x42){
            if (msg == null) return null;
            byte temp[] = msg.getBytes();
            data = new byte[temp.length+3];
            data[0] = 0x10;
            data[1] = (byte) ((type >> 0) & 0xff);
            MTTools.arraycopy(temp, 0, data, 2, temp.length);
        }else{
            data = new byte[3];
            data[0] = 0x10;
            data[1] = (byte) ((type >> 0) & 0xff);
        }
        data[data.length - 1] = TransferprotocolHelp.getLRCCheckByte(data, data.length-1);
        return TransferprotocolHelp.packgeDatas(data);
    }
    /** 验证密码 */
    public static byte[] verifyPwd(String pwd){
        // A null password yields null rather than a packet; otherwise the frame is ID 0x0D, the
        // password bytes in the default charset, then the check byte.
        if(pwd == null ) return null;
        byte temp[] = pwd.getBytes();
        byte data[] = new byte[temp.length+2];
        data[0] = 0x0d;
        MTTools.arraycopy(temp, 0, data, 1, temp.length);
        data[data.length - 1] = TransferprotocolHelp.getLRCCheckByte(data, data.length-1);
        return TransferprotocolHelp.packgeDatas(data);
    }
    public static byte[] getVersion(){
        // Two bytes: ID 0x06 and its check byte 0xFA (-6), framed as AA 06 FA 55.
        byte data[] = new byte[2];
        data[0] = 0x06;
        data[data.length - 1] = TransferprotocolHelp.getLRCCheckByte(data, data.length-1);
        return TransferprotocolHelp.packgeDatas(data);
    }

    /** 接收到数据 */
    public void reviceDatas(byte[] datas){
        // Bytes may arrive split across calls; the decoder keeps a partial frame between calls and
        // calls back once per completed frame.
        transprotocolhelp.putDatas(datas);
    }
    /** 设置回调函数 */
    public void setCallBack(MTBeacon4ProtocolCallBack callBack){
        mProtocolCallBack = callBack;
    }
    /**
     * Dispatches on the ID in byte 0; an ID matching no branch reaches no callback, and every
     * errorcode passed here is 0.
     */
    private void analysisReviceCmd(byte[] datas){
        if(mProtocolCallBack == null) return;
        boolean error = false;
        // A set high bit marks an error reply. Clearing it makes it match the IDs below, e.g.
        // 0x8D becomes 0x0D and reports onVerifyPwd(false), 0x90 becomes 0x10. This rewrites
        // datas in place.
        if(datas[0]<0){
            error = true;
            // Error replies shorter than four bytes, or whose code in byte 2 lies outside
            // 1..ERROMSG.length, are dropped without any callback.
            if(datas.length < 4) return;
            datas[0] = (byte) (datas[0] & 0x7f);
            if(datas[2] < 1 || datas[2] > (ERROMSG.length) )return;
        }
        if(datas[0] == 0x0E){
            if(error){
                mProtocolCallBack.onGetPrivateBeaconParams(null, false, 0);
            }else{

                // A 29-byte reply mirrors the layout setPrivateBeaconParams writes; any other
                // length is still reported as success but fills in only the beacon id.
                if(datas.length == 29){
                    MTBeaconInfModel beaconInfModel = new MTBeaconInfModel();
                    beaconInfModel.setBeaconid(MTTools.convertUint8(datas[1]));
                    beaconInfModel.setWeight(MTTools.convertUint8(datas[2]));
                    // Rebuilds the UUID text from bytes 7..22 in groups of 4, 2, 2, 2 and 6 bytes,
                    // with dashes between the groups.
                    StringBuilder uuid = new StringBuilder();
                    uuid.append(MTTools.convertByteToString(datas[7]));
                    uuid.append(MTTools.convertByteToString(datas[8]));
                    uuid.append(MTTools.convertByteToString(datas[9]));
                    uuid.append(MTTools.convertByteToString(datas[10]));
                    uuid.append("-");
                    uuid.append(MTTools.convertByteToString(datas[11]));
                    uuid.append(MTTools.convertByteToString(datas[12]));
                    uuid.append("-");
                    uuid.append(MTTools.convertByteToString(datas[13]));
                    uuid.append(MTTools.convertByteToString(datas[14]));
                    uuid.append("-");
                    uuid.append(MTTools.convertByteToString(datas[15]));
                    uuid.append(MTTools.convertByteToString(datas[16]));
                    uuid.append("-");
                    uuid.append(MTTools.convertByteToString(datas[17]));
                    uuid.append(MTTools.convertByteToString(datas[18]));
                    uuid.append(MTTools.convertByteToString(datas[19]));
                    uuid.append(MTTools.convertByteToString(datas[20]));
                    uuid.append(MTTools.convertByteToString(datas[21]));
                    uuid.append(MTTools.convertByteToString(datas[22]));
                    beaconInfModel.setBeaconUUID(uuid.toString());
                    beaconInfModel.setMajor(MTTools.convertUint16(datas[23], datas[24]));
                    beaconInfModel.setMinor(MTTools.convertUint16(datas[25], datas[26]));
                    // Undoes the negation applied when sending, so a stored -59 reads back as 59.
                    beaconInfModel.setMeasuedPower(Math.abs(datas[27]));
                    mProtocolCallBack.onGetPrivateBeaconParams(beaconInfModel, true, 0);
                }else{
                    MTBeaconInfModel beaconInfModel = new MTBeaconInfModel();
                    beaconInfModel.setBeaconid(MTTools.convertUint8(datas[1]));
                    mProtocolCallBack.onGetPrivateBeaconParams(beaconInfModel, true, 0);
                }
            }
            return;
        }
        if(datas[0] == 0x0F){
            if(error){
                mProtocolCallBack.onSetPrivateBeaconParams(false, 0);
            }else{
                mProtocolCallBack.onSetPrivateBeaconParams(true, 0);
            }
            return;
        }
        if(datas[0] == 0x09){
            // Expects exactly ID, interval byte, power byte and check byte; any other length
            // counts as failure.
            if(error || datas.length != 4){
                mProtocolCallBack.onGetPublicBeaconParams(null, false, 0);
                return;
            }
            MTBeaconInfModel beaconInfModel = new MTBeaconInfModel();
            beaconInfModel.setSendhz(MTTools.convertUint8(datas[1])*100);
            beaconInfModel.setSendpower(MTTools.convertUint8(datas[2]));
            mProtocolCallBack.onGetPublicBeaconParams(beaconInfModel, true, 0);
            return;
        }
        if(datas[0] == 0x0A){
            if(error){
                mProtocolCallBack.onSetPublicBeaconParams(false,0);
            }else{
                mProtocolCallBack.onSetPublicBeaconParams(true,0);
            }
            return;
        }
        if(datas[0] == 0x10) {
            if (error) {
                mProtocolCallBack.onSetDeverlop(false,0);
            } else {
                mProtocolCallBack.onSetDeverlop(true,0);
            }
            return;
        }
        if(datas[0] == 0x0D){
            if(error){
                mProtocolCallBack.onVerifyPwd(false, 0);
            }else{
                mProtocolCallBack.onVerifyPwd(true, 0);
            }
            return;
        }
        if(datas[0] == 0x06){
            if(error || datas.length < 2){
                mProtocolCallBack.onGetVersion(null, false, 0);
            }else{
                // Takes the bytes between the ID and the trailing check byte as version text; a
                // 2-byte reply gives an empty string.
                byte temp1[] = new byte[datas.length - 1-1];
                MTTools.arraycopy(datas, 1, temp1, 0, temp1.length);
                String version = new String(temp1);
                mProtocolCallBack.onGetVersion(version, true, 0);
            }
            return;
        }
    }
    /**
     * Implemented by the caller and invoked on the thread that called reviceDatas; success is
     * false when the device sent an error reply.
     */
    public interface MTBeacon4ProtocolCallBack{
        /** 提示器版本 */
        public void onGetVersion(String version,boolean success,int errorcode);
        public void onSetDeverlop(boolean success,int errorcode);
        /** 密码验证回调 */
        public void onVerifyPwd(boolean success,int errorcode);
        /** 获取AD参数 */
        public void onGetPublicBeaconParams(MTBeaconInfModel beaconInfModel,boolean success,int errorcode);
        /** 设置AD参数 */
        public void onSetPublicBeaconParams(boolean success,int errorcode);
        public void onGetPrivateBeaconParams(MTBeaconInfModel beaconInfModel,boolean success,int errorcode);
        public void onSetPrivateBeaconParams(boolean success,int errorcode);
        /** 其他未分析的数据接口 */
        public void unKnowDatas(byte[] datas);
    }
}
