/*
 * Drives a BLE module over two GATT services: a data service whose F1F1/F1F2 characteristics carry
 * pass-through bytes, and a command service whose F2F1/F2F2 pair carries text commands. When the
 * base layer reports a link, onBaseConnect looks up the four characteristics and enables
 * notifications on the two receive ones through chained descriptor writes. verifyPwd then either
 * accepts a type 0 device at once or sends the password and waits for an acknowledgement. Only
 * after that is MTKRJDConnect set and onConnect(OK) reported, and upCmd, downCmd and readBattery
 * refuse to run until that flag and the base link are both true. A setup failure stores an error
 * code and disconnects, and onManualDisConnect reports that code through onConnect.
 */
package com.mt.sdk.ble.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.WriteCharactAction;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;
import com.mt.sdk.ble.model.WriteDescriptorAction;
import com.mt.sdk.tools.MTTools;

import java.util.UUID;

/**
 * 模组Base
 */
public class KRJDSeriaBase extends BLEBase
{
	/**
	 * Filled by getCharacts after each successful base connection and null until then; setup
	 * continues only if all four are found.
	 */
	private BluetoothGattCharacteristic txd_charact;// F1F1 透传
	private BluetoothGattCharacteristic rxd_charact;// F1F2
	private BluetoothGattCharacteristic atsend_charact;// F2F1
	private BluetoothGattCharacteristic atrecv_charact;// F2F2

	private final static String DATA_SERVICE_UUID = "0000f1f0-0000-1000-8000-00805f9b34fb";
	private final static String CMD_SERVICE_UUID = "0000f2f0-0000-1000-8000-00805f9b34fb";

	private final static String TXD_CHARACT_UUID = "0000f1f1-0000-1000-8000-00805f9b34fb";// 透传
	private final static String RXD_CHARACT_UUID = "0000f1f2-0000-1000-8000-00805f9b34fb";
	private final static String ATSEND_CHARACT_UUID = "0000f2f1-0000-1000-8000-00805f9b34fb";
	private final static String ATRECV_CHARACT_UUID = "0000f2f2-0000-1000-8000-00805f9b34fb";

	// 读取电池
	private final byte[] readbatterycmd = { (byte) 0xaa, (byte) 0x00, (byte) 0x02, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0xbb };

	/**
	 * Fixed frames for non-zero types: upCmd sends upcmd and succeeds only if the reply equals
	 * upack byte for byte, and downCmd uses downcmd and downack the same way.
	 */
	private final byte[] upcmd={(byte)0xaa,(byte)0x00,(byte)0x01,(byte)0x01,(byte)0x00,(byte)0x00,(byte)0xbb};
	private final byte[] upack={(byte)0xaa,(byte)0x00,(byte)0x10,(byte)0x01,(byte)0x00,(byte)0x00,(byte)0xbb};

	private final byte[] downcmd={(byte)0xaa,(byte)0x00,(byte)0x01,(byte)0x02,(byte)0x00,(byte)0x00,(byte)0xbb};
	private final byte[] downack={(byte)0xaa,(byte)0x00,(byte)0x10,(byte)0x02,(byte)0x00,(byte)0x00,(byte)0xbb};


	private String pwd;//密码
	/**
	 * Any value other than 0 selects the framed commands and the AT password check.
	 */
	private int type;//类型 0 老版本（不校验密码）

	/**
	 * Set true only by verifyPwd and cleared in both disconnect callbacks; isMTKRJDConnect also
	 * requires the base link.
	 */
	private boolean MTKRJDConnect = false;//通讯是否打开（密码是否通过）
	/**
	 * Marks a disconnect that a setup failure started. onManualDisConnect then reports
	 * connectfail_errocode through onConnect instead of onManualDisConnect, and clears the flag.
	 */
	private boolean connectfail = false;
	private ErroCode connectfail_errocode;

	/**
	 * 连接回调
	 */
	public interface CallBack
	{
		/**
		 * 连接回调
		 * 
		 * @param errocode 错误码
		 */
		void onConnect(ErroCode errocode);

		/**
		 * 手动断开
		 * 
		 * @param errocode 错误码
		 */
		void onManualDisConnect(ErroCode errocode);

		/**
		 * 断开
		 * 
		 * @param errocode 错误码
		 */
		void onDisConnect(ErroCode errocode);

		/**
		 * 透传数据回调
		 * 
		 * @param charact 特征
		 * @param datas 收到的数据
		 */
		void onDatasRecive(BluetoothGattCharacteristic charact, byte[] datas);

		/**
		 * 不断重连
		 * 
		 * @param timesafterclose 重连次数
		 */
		void reTryConnect(int timesafterclose);
	}
	/**
	 * Result of upCmd and downCmd. For type 0, onSucess is raised when the write is queued; for
	 * other types it is raised when the acknowledgement matches.
	 */
	public interface CmdCallback
	{
		void onSucess();
		void onFail(ErroCode errocode);
	}
	/**
	 * battery is the unsigned byte at index 3 of a readBattery reply, so it ranges from 0 to 255.
	 */
	public interface ReadBatteryCallback
	{
		void onSucess(int battery);
		void onFail(ErroCode errocode);
	}
	/**
	 * 蓝牙
	 * 
	 * @param context ApplicationContext
	 * @param manager MTBLEManager
	 */
	public KRJDSeriaBase(Context context, MTBLEManager manager)
	{
		super(context, manager);
	}

	/**
	 * Single listener for all connection events; each connect call replaces it.
	 */
	private CallBack callback;

	/**
	 * Stores the password and type before starting the link, because verifyPwd runs later from
	 * onBaseConnect and needs both values.
	 */
	public ErroCode connect(String addr,String pwd,int type, CallBack callback)
	{
		this.callback = callback;
		this.pwd=pwd;
		this.type=type;

		return super.connect(addr, 2, false);
	}

	/**
	 * Only updates the value used by later verifyPwd, upCmd and downCmd calls; it sends nothing
	 * and always returns true.
	 */
	public boolean setPwd(String pwd)
	{
		this.pwd=pwd;
		return true;
	}

	/**
	 * 蓝牙是否已连接
	 *
	 * @return true 已连接 false 未连接
	 */
	public boolean isMTKRJDConnect()
	{
		return isConnected() && MTKRJDConnect;
	}
	/**
	 * 升级
	 *
	 * @return true 已连接 false 未连接
	 */
	public boolean upCmd(final CmdCallback callback)
	{
		// Returns false without queueing anything until the password step has finished on a live
		// link.
		if (!isMTKRJDConnect())
		{
			return false;
		}
		// Type 0 sends a 10-byte frame: 0x5a at index 0, 0x57 at index 9, the password in bytes 1
		// to 3 and key codes in bytes 4 and 5. Bytes 6 to 8 stay 0.
		if(type==0){
			System.out.println("老版本上升");
			byte[] up=new byte[10];
			up[0] =(byte)0x5a;

			up[4]=0x01;//按键1
			up[5]=0x01;//短按

			// Each pair of password characters becomes two 4-bit digits by subtracting '0' (0x30),
			// so pwd must hold at least six bytes. For "123456" this gives up[1]=0x12, up[2]=0x34
			// and up[3]=0x56.
			byte[]pwddatas=pwd.getBytes();
			up[1]=(byte)((((pwddatas[0]-0x30)&0x0f)<<4)|((pwddatas[1]-0x30)&0x0f));
			up[2]=(byte)((((pwddatas[2]-0x30)&0x0f)<<4)|((pwddatas[3]-0x30)&0x0f));
			up[3]=(byte)((((pwddatas[4]-0x30)&0x0f)<<4)|((pwddatas[5]-0x30)&0x0f));

			up[9] =(byte)0x57;

			addNewAction(new WriteCharactAction(txd_charact, up, new BLEBaseAction.Option(1000))
			{
				@Override
				public void onSuccess()
				{
					super.onSuccess();

				}

				@Override
				public void onFail(ErroCode errocode)
				{
					super.onFail(errocode);
					if (callback != null)
					{
						callback.onFail(errocode);
					}
				}
			});
			// Success is reported right after queueing, before the write runs. A later write
			// failure still calls onFail, so the callback can receive both.
			if (callback != null)
			{
				callback.onSucess();
			}
		}else{
			// Other types write upcmd to F1F1 with an Option of 500 and take the reply from F1F2.
			addNewAction( new WriteCharactWithAckAction(txd_charact, rxd_charact, upcmd, new BLEBaseAction.Option(500)){

				@Override
				public void onReciveDatas(BluetoothGattCharacteristic charact, byte[] datas)
				{
					super.onReciveDatas(charact, datas);
					// The first reply decides the result: a reply equal to upack gives onSucess,
					// and anything else gives onFail with the unknow code.
					setStatues(BLEBaseAction.ActionStatues.DONE);
					if(!MTTools.bytesEquals(upack,datas))
					{
						if (callback != null)
						{
							callback.onFail(ErroCode.ERROMAP.get("unknow"));
						}
					}else{
						if (callback != null)
						{
							callback.onSucess();
						}
					}
				}

				@Override
				public void onFail(ErroCode errocode)
				{
					super.onFail(errocode);
					if (callback != null)
					{
						callback.onFail(errocode);
					}
				}
			});
		}


		return true;
	}/**
	 * 降低
	 *
	 * @return true 已连接 false 未连接
	 */
	public boolean downCmd(final CmdCallback callback)
	{
		if (!isMTKRJDConnect())
		{
			return false;
		}
		// Same frame and password packing as upCmd, except that byte 5 is 0x02 instead of 0x01.
		if(type==0){
			System.out.println("老版本下降");
			byte[] up=new byte[10];
			up[0] =(byte)0x5a;
			up[4]=0x01;//按键1
			up[5]=0x02;//长按


			byte[]pwddatas=pwd.getBytes();
			up[1]=(byte)((((pwddatas[0]-0x30)&0x0f)<<4)|((pwddatas[1]-0x30)&0x0f));
			up[2]=(byte)((((pwddatas[2]-0x30)&0x0f)<<4)|((pwddatas[3]-0x30)&0x0f));
			up[3]=(byte)((((pwddatas[4]-0x30)&0x0f)<<4)|((pwddatas[5]-0x30)&0x0f));

			up[9] =(byte)0x57;

			addNewAction( new WriteCharactAction(txd_charact, up, new BLEBaseAction.Option(1000))
			{
				@Override
				public void onSuccess()
				{
					super.onSuccess();

				}

				@Override
				public void onFail(ErroCode errocode)
				{
					super.onFail(errocode);
					if (callback != null)
					{
						callback.onFail(errocode);
					}
				}
			});
			if (callback != null)
			{
				callback.onSucess();
			}
		}else{
			// Same exchange as the non-zero branch of upCmd, using downcmd and downack.
			addNewAction( new WriteCharactWithAckAction(txd_charact, rxd_charact, downcmd, new BLEBaseAction.Option(500)){

				@Override
				public void onReciveDatas(BluetoothGattCharacteristic charact, byte[] datas)
				{
					super.onReciveDatas(charact, datas);
					setStatues(BLEBaseAction.ActionStatues.DONE);
					if(!MTTools.bytesEquals(downack,datas))
					{
						if (callback != null)
						{
							callback.onFail(ErroCode.ERROMAP.get("unknow"));
						}
					}else{
						if (callback != null)
						{
							callback.onSucess();
						}
					}
				}

				@Override
				public void onFail(ErroCode errocode)
				{
					super.onFail(errocode);
					if (callback != null)
					{
						callback.onFail(errocode);
					}
				}
			});
		}

		return true;
	}
	/**
	 * 读取电池电压
	 *
	 * @return true 已连接 false 未连接
	 */
	public boolean readBattery(final ReadBatteryCallback callback)
	{

		if (!isMTKRJDConnect())
		{
			return false;
		}
		// Type 0 has no battery command, so the call returns false even when connected.
		if(type==0){
			return false;
		}
		addNewAction( new WriteCharactWithAckAction(txd_charact, rxd_charact, readbatterycmd, new BLEBaseAction.Option(1000)){

			@Override
			public void onReciveDatas(BluetoothGattCharacteristic charact, byte[] datas)
			{
				super.onReciveDatas(charact, datas);
				setStatues(BLEBaseAction.ActionStatues.DONE);
				// A reply counts only if it is 7 bytes with 0xaa first and 0xbb last. The value is
				// byte 3 read unsigned, so 0xC8 gives 200.
				if(datas.length==7&&(datas[0]==(byte)0xaa&&datas[6]==(byte)0xbb))
				{
					if (callback != null)
					{
						callback.onSucess(MTTools.convertUint8(datas[3]));
					}
				}else{
					if (callback != null)
					{
						callback.onFail(ErroCode.ERROMAP.get("unknow"));
					}
				}
			}

			@Override
			public void onFail(ErroCode errocode)
			{
				super.onFail(errocode);
				if (callback != null)
				{
					callback.onFail(errocode);
				}
			}
		});
		return true;
	}


	/**
	 * Looks up both services and all four characteristics in the discovered GATT. It returns false
	 * if any is missing and leaves whichever were found in the fields.
	 */
	private boolean getCharacts()
	{
		BluetoothGattService data_service = getService(DATA_SERVICE_UUID);
		BluetoothGattService cmd_service = getService(CMD_SERVICE_UUID);
		if (data_service == null || cmd_service == null)
		{
			return false;
		}

		txd_charact = data_service.getCharacteristic(UUID.fromString(TXD_CHARACT_UUID));
		rxd_charact = data_service.getCharacteristic(UUID.fromString(RXD_CHARACT_UUID));
		atsend_charact = cmd_service.getCharacteristic(UUID.fromString(ATSEND_CHARACT_UUID));
		atrecv_charact = cmd_service.getCharacteristic(UUID.fromString(ATRECV_CHARACT_UUID));
		if (txd_charact == null || rxd_charact == null || atsend_charact == null || atrecv_charact == null)
		{
			return false;
		}

		return true;
	}

	private void addTolisten()
	{
		addListCharact(rxd_charact);
		addListCharact(atrecv_charact);
	}

	/**
	 * Forwards only F1F2 notifications to onDatasRecive; F2F2 changes are not passed to the
	 * callback here. The check is a reference comparison against the object stored by getCharacts.
	 */
	@Override
	final protected void onCharactChanged(BluetoothGattCharacteristic charact, byte[] chars)
	{
		super.onCharactChanged(charact, chars);
		System.out.println("MTSeriaBase-> onCharactChanged");
		if (charact == rxd_charact)
		{
			if (callback != null)
			{
				callback.onDatasRecive(rxd_charact, chars);
			}
		}
	}

	/**
	 * Turns on local notification for both receive characteristics, then writes the 0x2902
	 * descriptor of F1F2. The F2F2 descriptor is queued only after that write succeeds, so the two
	 * writes never overlap. When both succeed it registers the listeners and starts the password
	 * step; either failure stores enablenotifyerro and disconnects. Returns true as soon as the
	 * first write is queued.
	 */
	private boolean enableNotify()
	{

		enableNotify(rxd_charact, true);
		enableNotify(atrecv_charact, true);

		BluetoothGattDescriptor descriptor = rxd_charact.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		addNewAction(new WriteDescriptorAction(descriptor, new BLEBaseAction.Option(2000)){

			@Override
			public void onSuccess()
			{
				super.onSuccess();
				BluetoothGattDescriptor descriptor2 = atrecv_charact.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				addNewAction(new WriteDescriptorAction(descriptor2, new BLEBaseAction.Option(2000)){

					@Override
					public void onSuccess()
					{
						super.onSuccess();

						addTolisten();

						verifyPwd();
					}

					@Override
					public void onFail(ErroCode errocode)
					{
						super.onFail(errocode);
						System.out.println("mBLEBase2.addNewAction2 onFail");
						connectfail = true;
						connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
						disConnect();
					}
				});
			}

			@Override
			public void onFail(ErroCode errocode)
			{
				super.onFail(errocode);
				System.out.println("mBLEBase2.addNewAction1 onFail");
				connectfail = true;
				connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
				disConnect();
			}
		});
		return true;
	}
	/**
	 * Type 0 is accepted without any exchange. Otherwise it sends the text AT+PWD[pwd] on F2F1,
	 * for example "AT+PWD[123456]". Any reply other than the exact success text stores pwderro,
	 * onFail stores pwdfail, and both paths disconnect.
	 */
	private boolean verifyPwd(){
		if(type==0){
			MTKRJDConnect = true;
			if (callback != null)
			{
				callback.onConnect(ErroCode.ERROMAP.get("OK"));
			}
			return true;
		}
		String cmd="AT+PWD["+pwd+"]";
		addNewAction( new WriteCharactWithAckAction(atsend_charact, atrecv_charact, cmd.getBytes(), new BLEBaseAction.Option(1000)){

			@Override
			public void onReciveDatas(BluetoothGattCharacteristic charact, byte[] datas)
			{
				super.onReciveDatas(charact, datas);
				setStatues(BLEBaseAction.ActionStatues.DONE);
				// Decoded with the platform default charset and compared exactly, including the
				// trailing newline.
				String ackmsg=new String(datas);
				if(!ackmsg.equals("OK+PWD:Y\n")){
					connectfail = true;
					connectfail_errocode = ErroCode.ERROMAP.get("pwderro");
					disConnect();
				}else{
					MTKRJDConnect = true;
					if (callback != null)
					{
						callback.onConnect(ErroCode.ERROMAP.get("OK"));
					}
				}

			}

			@Override
			public void onSuccess()
			{
				super.onSuccess();

			}

			@Override
			public void onFail(ErroCode errocode)
			{
				super.onFail(errocode);
				connectfail = true;
				connectfail_errocode = ErroCode.ERROMAP.get("pwdfail");
				disConnect();
			}
		});
		return true;
	}
	/**
	 * A failed base connect is reported at once through onConnect with its own code. Later setup
	 * failures go through connectfail instead.
	 */
	@Override
	final protected void onBaseConnect(ErroCode errocode)
	{
		super.onBaseConnect(errocode);
		if (errocode.getCode() != 0)
		{
			disConnect();
			if (callback != null)
			{
				callback.onConnect(errocode);
			}
			return;
		}
		if (!getCharacts())
		{
			connectfail = true;
			connectfail_errocode = ErroCode.ERROMAP.get("getcharacterro");
			disConnect();

			return;
		}
		if (!enableNotify())
		{
			System.out.println("enableNotify");
			connectfail = true;
			connectfail_errocode = ErroCode.ERROMAP.get("enablenotifyerro");
			disConnect();

			return;
		}


	}

	@Override
	final protected void reTryConnect(int timesafterclose)
	{
		super.reTryConnect(timesafterclose);
		if (callback != null)
		{
			callback.reTryConnect(timesafterclose);
		}
	}

	/**
	 * Clears the password flag so the command methods stop working after an unexpected drop.
	 */
	@Override
	final protected void onDisConnect(ErroCode errocode)
	{
		super.onDisConnect(errocode);
		MTKRJDConnect = false;
		if (callback != null)
		{
			callback.onDisConnect(errocode);
		}
	}

	@Override
	final protected void onManualDisConnect(ErroCode errocode)
	{
		super.onManualDisConnect(errocode);
		MTKRJDConnect = false;
		// A disconnect started by a setup failure is reported as a failed connect, not as a manual
		// disconnect.
		if (connectfail)
		{
			connectfail = false; // reported once: a later manual disconnect is one again
			if (callback != null)
			{
				callback.onConnect(connectfail_errocode);
			}
			return;
		}
		if (callback != null)
		{
			callback.onManualDisConnect(errocode);
		}
	}

	/**
	 * 增加写数据任务
	 *
	 * @param action 任务
	 * @return 是否成功
	 */
	public boolean addWriteDatasAction(WriteCharactAction action)
	{
		// Points the caller's action at F1F1 and queues it. The field is null until getCharacts
		// has run, so call this after onConnect reports OK.
		action.setCharact(txd_charact);
		addNewAction(action);
		return true;
	}

	/**
	 * 增加写CMD任务
	 *
	 * @param action 任务
	 * @return 是否成功
	 */
	public boolean addWriteCmdsAction(WriteCharactWithAckAction action)
	{
		// Sends on F2F1 and takes the reply from F2F2, the command pair.
		action.setSendCharact(atsend_charact);
		action.setReviceCharact(atrecv_charact);
		addNewAction(action);
		return true;
	}

	/**
	 * 写数据并有应答
	 *
	 * @param action 定时任务
	 * @return 是否成功
	 */
	public boolean addWriteDatasWithAckAction(WriteCharactWithAckAction action)
	{
		// Same as addWriteCmdsAction but on the data pair, F1F1 and F1F2.
		action.setSendCharact(txd_charact);
		action.setReviceCharact(rxd_charact);
		addNewAction(action);
		return true;
	}

}
