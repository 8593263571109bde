/*
 * Connects to a pass-through BLE module and prepares its data and command characteristics without
 * any password step. onBaseConnect finds the F1F0 and F2F0 services and their four
 * characteristics. enableNotify then writes the notification descriptors of F1F2 and F2F2 in turn,
 * and the second success registers the listeners and reports onConnect(OK). A setup failure stores
 * an error code and disconnects, and onManualDisConnect delivers that code through onConnect. Once
 * connected, callers queue writes through the addWrite methods, and F1F2 notifications arrive at
 * onDatasRecive.
 */
package com.mt.sdk.ble.base;

import android.annotation.TargetApi;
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

import java.util.UUID;

/**
 * 透传模组base
 */
@TargetApi(18) public class MTSeriaBase extends BLEBase
{
	/**
	 * Filled by getCharacts after each successful base connection and null until then.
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

	/**
	 * Marks a disconnect that a setup failure started; onManualDisConnect turns it into onConnect
	 * with connectfail_errocode and then clears it.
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
		 * @param datas   收到的数据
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
	 * 蓝牙
	 *
	 * @param context ApplicationContext
	 * @param manager MTBLEManager
	 */
	public MTSeriaBase(Context context, MTBLEManager manager)
	{
		super(context, manager);
	}

	/**
	 * Single listener for all connection events; each connect overload replaces it.
	 */
	private CallBack callback;

	/**
	 * Stores the callback and starts a plain connect; the outcome arrives later through
	 * onBaseConnect.
	 */
	public ErroCode connect(String addr, int timeout, boolean autoConnect, CallBack callback)
	{
		this.callback = callback;
		return super.connect(addr, timeout, autoConnect);
	}

	/**
	 * Passes an rssi value to connectWithRssi instead of an autoConnect flag.
	 */
	public ErroCode connect(String addr, int timeout, int rssi, CallBack callback)
	{
		this.callback = callback;
		return super.connectWithRssi(addr, timeout, rssi);
	}

	/**
	 * Returns false if either service or any of the four characteristics is missing, leaving
	 * whichever were found in the fields.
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
	 * Only F1F2 notifications reach onDatasRecive; the check is a reference comparison against the
	 * object stored by getCharacts.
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
	 * The second descriptor write is queued only after the first succeeds, and its success is the
	 * point where onConnect(OK) is reported. Either failure stores enablenotifyerro and
	 * disconnects.
	 */
	private boolean enableNotify()
	{

		enableNotify(rxd_charact, true);
		enableNotify(atrecv_charact, true);

		BluetoothGattDescriptor descriptor = rxd_charact.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		addNewAction(new WriteDescriptorAction(descriptor, new BLEBaseAction.Option(2000))
		{

			@Override
			public void onSuccess()
			{
				super.onSuccess();
				BluetoothGattDescriptor descriptor2 = atrecv_charact.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				addNewAction(new WriteDescriptorAction(descriptor2, new BLEBaseAction.Option(2000))
				{

					@Override
					public void onSuccess()
					{
						super.onSuccess();

						addTolisten();
						if (callback != null)
						{
							callback.onConnect(ErroCode.ERROMAP.get("OK"));
						}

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
	 * A failed base connect is reported at once with its own code. Later setup failures go through
	 * connectfail.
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
	 * Passes the base layer's code straight through; no local state is reset here.
	 */
	@Override
	final protected void onDisConnect(ErroCode errocode)
	{
		super.onDisConnect(errocode);
		if (callback != null)
		{
			callback.onDisConnect(errocode);
		}
	}

	@Override
	final protected void onManualDisConnect(ErroCode errocode)
	{
		super.onManualDisConnect(errocode);
		// A disconnect started by a setup failure is reported as a failed connect.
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
		// The field is null until getCharacts has run, so queue data writes only after onConnect
		// reports OK.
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
		// Sends on F2F1 and takes the reply from F2F2.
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
