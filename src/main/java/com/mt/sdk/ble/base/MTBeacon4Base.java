/*
 * Drives a BLE beacon over one GATT service. It connects by address, finds a transmit and a
 * receive characteristic, and turns on notifications for the receive one. When the device's setlev
 * is 1, it also checks the password before reporting the link as good. Each public operation
 * connects with its own CallBack and then chains acknowledged writes: every reply on the receive
 * characteristic goes to a fresh MTBeacon4Protocol parser, and the parser's callback marks the
 * pending action DONE and queues the next write or finishes. The fields action, readid, callback,
 * device, pwd and the info models are shared by all chains, so a second operation started before
 * the first ends overwrites them.
 */
package com.mt.sdk.ble.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import com.mt.sdk.ble.MTBLEDevice;
import com.mt.sdk.ble.MTBLEManager;
import com.mt.sdk.ble.model.BLEBaseAction;
import com.mt.sdk.ble.model.ErroCode;
import com.mt.sdk.ble.model.MTBeaconInfModel;
import com.mt.sdk.ble.model.WriteCharactWithAckAction;
import com.mt.sdk.ble.model.WriteDescriptorAction;
import com.mt.sdk.longdatas.protocol.MTBeacon4Protocol;

import java.util.UUID;

/**
 * Android API level 18 is the first with BLE GATT support, which every method here relies on.
 */
@TargetApi(18)
public class MTBeacon4Base extends BLEBase {
	/**
	 * GATT service that holds both data characteristics; getCharacts fails if the connected device
	 * does not expose it.
	 */
	private final static String DATA_SERVICE_UUID = "0000f8f0-0000-1000-8000-00805f9b34fb";
	/**
	 * Characteristic that every command frame is written to, as the txd side of each
	 * WriteCharactWithAckAction.
	 */
	private final static String TXD_CHARACT_UUID = "0000f8f1-0000-1000-8000-00805f9b34fb";
	/**
	 * Characteristic whose notifications carry the device's replies; enableNotify subscribes to it
	 * before any command is sent.
	 */
	private final static String RXD_CHARACT_UUID = "0000f8f2-0000-1000-8000-00805f9b34fb";
	/**
	 * Listener set by each connect call. readAllInf and the set methods pass their own, so an
	 * earlier caller's listener stops receiving events once one of them starts.
	 */
	private CallBack callback;
	private BluetoothGattCharacteristic txd_charact;
	private BluetoothGattCharacteristic rxd_charact;
	private Handler handl = new Handler();
	/**
	 * Device of the last connect call; its setlev decides whether a password check follows once
	 * notifications are enabled.
	 */
	private MTBLEDevice device;
	/**
	 * Password of the last connect call, encoded with MTBeacon4Protocol.verifyPwd when setlev is
	 * 1.
	 */
	private String pwd;
	/**
	 * Number of private parameter sets that readAllInf fetches, so it requests ids 0, 1 and 2.
	 */
	private static final int MAXPRIVATEID = 3;
	/**
	 * Ack-write currently in flight. Protocol callbacks mark it DONE and usually replace it with
	 * the next step, so this single field carries every chain forward and must be set before the
	 * reply it waits for is parsed.
	 */
	private BLEBaseAction action;
	/**
	 * Public parameters from the latest readAllInf; the later version reply is stored into this
	 * same object.
	 */
	private MTBeaconInfModel publicdeviceinf;
	/**
	 * Filled slot by slot by readAllInf and passed to onSuccess as this very array, so a later
	 * read overwrites entries an earlier caller still holds.
	 */
	private MTBeaconInfModel[] privatedeviceinf = new MTBeaconInfModel[MAXPRIVATEID];
	/**
	 * Index of the next private set that readAllInf requests; it is reset to 0 each time
	 * readAllInf starts.
	 */
	private int readid = 0;
	public static String[] SENDPOWERNAME = { "A", "B", "C", "D" };

	public MTBeacon4Base(Context context, MTBLEManager manager) {
		super(context, manager);
	}

	/**
	 * 只要上层要处理设备的任何信息，首先需要连接设备，连接设备之后就可以通过rxd与设备进行通讯了， 连接方法之后会返回连接的结果。
	 * 
	 * @param device
	 * @param pwd
	 * @param retry
	 * @param callback
	 * @return
	 */
	public ErroCode connect(final MTBLEDevice device, String pwd, int retry,
			boolean manualdisconnect, CallBack callback) {
		// Stores the listener, device and password for the steps that run after the link is up,
		// then starts the base connection by MAC address. The returned code comes from the base
		// connect. The outcome of the whole handshake (characteristics, notifications, password)
		// arrives later through callback.onConnect.
		this.callback = callback;
		this.device = device;
		this.pwd = pwd;
		// retry and manualdisconnect pass through unchanged; readAllInf and the set methods always
		// use 1 and false.
		return super.connect(device.getDevice().getAddress(), retry,
				manualdisconnect);
	}

	/**
	 * 获取特征
	 * 
	 * @return
	 */
	private boolean getCharacts() {
		// Looks up both characteristics inside the data service and returns false if the service
		// or either characteristic is absent. On success, txd_charact and rxd_charact stay set for
		// every later write in this connection.
		BluetoothGattService service = getService(DATA_SERVICE_UUID);
		if (service == null)
			return false;
		txd_charact = service.getCharacteristic(UUID
				.fromString(TXD_CHARACT_UUID));
		rxd_charact = service.getCharacteristic(UUID
				.fromString(RXD_CHARACT_UUID));
		if (txd_charact == null || rxd_charact == null)
			return false;
		return true;
	}

	/**
	 * 启用 接收通知
	 * 
	 * @return
	 */
	private boolean enableNotify() {
		// Enables notification on rxd locally, then writes the standard Client Characteristic
		// Configuration descriptor (0x2902) with the enable value, so the device side starts
		// sending replies.
		addListCharact(rxd_charact);
		enableNotify(rxd_charact, true);
		BluetoothGattDescriptor mDescriptor = rxd_charact
				.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		mDescriptor
				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		// The descriptor write is queued as an action, and the connection result is reported only
		// from its onSuccess or onFail. This method therefore returns true as soon as the write is
		// queued, before the write completes.
		addNewAction(new WriteDescriptorAction(mDescriptor, new BLEBaseAction.Option(2000)) {
			@Override
			public void onSuccess() {
				super.onSuccess();
				// 无密码部署,直接连接成功
				if (device.getSetlev() == 0) {
					if (callback != null) {
						callback.onConnect(ErroCode.ERROMAP.get("OK"));
					}
					return;
				}
				// Parser local to this connection step. Only its onVerifyPwd does anything, so any
				// other reply type parsed during the check is ignored.
				MTBeacon4Protocol protocol = new MTBeacon4Protocol();
				protocol.setCallBack(new MTBeacon4Protocol.MTBeacon4ProtocolCallBack() {

					@Override
					public void onSetPublicBeaconParams(boolean isOk, int code) {

					}

					@Override
					public void onSetPrivateBeaconParams(boolean isok, int code) {

					}

					@Override
					public void onSetDeverlop(boolean isok, int code) {

					}

					@Override
					public void onVerifyPwd(boolean isverifypwdok, int code) {
						// Ends the verify write before reporting. A rejected password disconnects
						// first and reports pwderro; an accepted one reports OK and keeps the link
						// open for the caller's first command.
						action.setStatues(BLEBaseAction.ActionStatues.DONE);
						if (!isverifypwdok) {
							disConnect();
							if (callback != null) {
								callback.onConnect(ErroCode.ERROMAP
										.get("pwderro"));
							}
						} else {
							if (callback != null) {
								callback.onConnect(ErroCode.ERROMAP.get("OK"));
							}
						}
					}

					@Override
					public void onGetVersion(String verison, boolean isok,
							int code) {

					}

					@Override
					public void onGetPublicBeaconParams(MTBeaconInfModel param,
							boolean isok, int code) {

					}

					@Override
					public void onGetPrivateBeaconParams(
							MTBeaconInfModel param, boolean isok, int code) {

					}

					@Override
					public void unKnowDatas(byte[] datas) {

					};
				});
				// 如果是密码部署的,就密码验证一下
				if (device.getSetlev() == 1) {
					System.out.println("密码部署,需要密码验证");
					// The verify frame goes out on txd, and each notification on rxd is fed to the
					// parser above, which then calls onVerifyPwd.
					action = new WriteCharactWithAckAction(txd_charact,
							rxd_charact,
							MTBeacon4Protocol.verifyPwd(pwd), new BLEBaseAction.Option(1000)) {
						@Override
						public void onReciveDatas(
								BluetoothGattCharacteristic characteristic,
								byte[] datas) {
							super.onReciveDatas(characteristic, datas);
							protocol.reviceDatas(datas);
						}

						@Override
						public void onSuccess() {
							super.onSuccess();
						}

						@Override
						public void onFail(ErroCode code) {
							// This path covers failure of the write action itself, reported as
							// pwdfail, as distinct from pwderro when the device answers that the
							// password is wrong.
							super.onFail(code);
							disConnect();
							if (callback != null) {
								callback.onConnect(ErroCode.ERROMAP
										.get("pwdfail"));
							}
						}
					};
					addNewAction(action);
				}
			}

			@Override
			public void onFail(ErroCode code) {
				// Without the descriptor write no replies can arrive, so enablenotifyerro is
				// reported and the link is dropped.
				super.onFail(code);
				if (callback != null) {
					callback.onConnect(ErroCode.ERROMAP.get("enablenotifyerro"));
				}
				disConnect();
			}
		});
		return true;
	}

	/**
	 * Runs when the base link attempt ends. A non-zero code goes straight to the listener;
	 * otherwise characteristics are located and notifications enabled. Each failing step reports
	 * its own ERROMAP key and disconnects, in that order.
	 */
	@Override
	protected final void onBaseConnect(ErroCode code) {
		super.onBaseConnect(code);
		if (code.getCode() != 0) {
			if (callback != null) {
				callback.onConnect(code);
			}
			disConnect();
			return;
		}
		if (!getCharacts()) {
			if (callback != null) {
				callback.onConnect(ErroCode.ERROMAP.get("getcharacterro"));
			}
			disConnect();
			return;
		}
		if (!enableNotify()) {
			System.out.println("enableNotify");
			if (callback != null) {
				callback.onConnect(ErroCode.ERROMAP.get("enablenotifyerro"));
			}
			disConnect();
			return;
		}
	}

	/**
	 * Passes each retry attempt number to the listener after the base has handled it.
	 */
	@Override
	protected final void reTryConnect(int currenttimes) {
		super.reTryConnect(currenttimes);
		if (callback != null) {
			callback.reTryConnect(currenttimes);
		}
	}

	/**
	 * Disconnects from any cause are forwarded, but the CallBacks built by readAllInf and the set
	 * methods leave onDisConnect empty.
	 */
	@Override
	protected final void onDisConnect(ErroCode code) {
		super.onDisConnect(code);
		if (callback != null) {
			callback.onDisConnect(code);
		}
	}

	/**
	 * Only the base is notified here; the listener's onManualDisConnect is never called from this
	 * override.
	 */
	@Override
	protected final void onManualDisConnect(ErroCode code) {
		super.onManualDisConnect(code);
	}

	/**
	 * 读取设备的所有信息，连接设备-获取公共信息-获取版本-获取所有私有信息
	 * 
	 * @param device
	 * @param pwd
	 * @param readinfscallback
	 */
	public boolean readAllInf(final MTBLEDevice device, String pwd,
			final ReadInfsCallBack readinfscallback) {
		// Resetting readid makes the private reads start at id 0. publicdeviceinf is not cleared
		// here; it keeps the previous result until the new public reply replaces it.
		readid = 0;
		// One parser serves every step of this read. Which callback it fires depends on the reply
		// type, and each callback queues the request that follows it.
		final MTBeacon4Protocol protocol = new MTBeacon4Protocol();
		protocol.setCallBack(new MTBeacon4Protocol.MTBeacon4ProtocolCallBack() {

			@Override
			public void onSetPublicBeaconParams(boolean isOk, int code) {

			}

			@Override
			public void onSetPrivateBeaconParams(boolean isok, int code) {

			}

			@Override
			public void onSetDeverlop(boolean isok, int code) {

			}

			@Override
			public void onVerifyPwd(boolean isverifypwdok, int code) {

			}

			@Override
			public void onGetVersion(String verison, boolean isok, int code) {
				// The version reply ends the version step and is stored on the public model, which
				// the earlier public step must have filled. The chain then requests the private
				// set at readid, which is 0 at this point.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				if (!isok) {
					disConnect();
					if (readinfscallback != null) {
						readinfscallback.onFail(ErroCode.ERROMAP
								.get("readversionderro"));
					}
					return;
				}
				if (publicdeviceinf == null) {
					disConnect();
					return;
				} else {
					publicdeviceinf.setVersion(verison);
				}
				action = new WriteCharactWithAckAction(txd_charact,
						rxd_charact,
						MTBeacon4Protocol.getPrivateBeaconParams(readid), new BLEBaseAction.Option(1000)) {
					@Override
					public void onReciveDatas(
							BluetoothGattCharacteristic characteristic,
							byte[] datas) {
						super.onReciveDatas(characteristic, datas);
						protocol.reviceDatas(datas);
					}

					@Override
					public void onSuccess() {
						super.onSuccess();
					}

					@Override
					public void onFail(ErroCode code) {
						super.onFail(code);
						disConnect();
						if (readinfscallback != null) {
							readinfscallback.onFail(ErroCode.ERROMAP
									.get("readprivateparamsfail"));
						}
					}
				};
				addNewAction(action);
			}

			@Override
			public void onGetPublicBeaconParams(MTBeaconInfModel param,
					boolean isok, int code) {
				// The public reply is kept, then the version request is queued; its reply reaches
				// onGetVersion through the same parser.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				System.out.println("onGetPublicBeaconParams");
				if (!isok) {
					disConnect();
					if (readinfscallback != null) {
						readinfscallback.onFail(ErroCode.ERROMAP
								.get("readpublicparamsfail"));
					}
					return;
				}
				publicdeviceinf = param;
				action = new WriteCharactWithAckAction(txd_charact,
						rxd_charact, MTBeacon4Protocol.getVersion(), new BLEBaseAction.Option(1000)) {
					@Override
					public void onReciveDatas(
							BluetoothGattCharacteristic characteristic,
							byte[] datas) {
						System.out.println("onReciveDatas");
						super.onReciveDatas(characteristic, datas);
						protocol.reviceDatas(datas);
					}

					@Override
					public void onSuccess() {
						super.onSuccess();
					}

					@Override
					public void onFail(ErroCode code) {
						super.onFail(code);
						disConnect();
						if (readinfscallback != null) {
							readinfscallback.onFail(ErroCode.ERROMAP
									.get("readversionderro"));
						}
					}
				};
				addNewAction(action);
			}

			@Override
			public void onGetPrivateBeaconParams(MTBeaconInfModel param,
					boolean isok, int code) {
				// Stores the set at readid and advances. Worked example: after replies for ids 0
				// and 1, readid is 2. The third reply fills slot 2 and readid becomes 3, which
				// reaches the array length of 3, so the link is closed and both models are
				// returned.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				if (!isok) {
					disConnect();
					if (readinfscallback != null) {
						readinfscallback.onFail(ErroCode.ERROMAP
								.get("readprivateparamsfail"));
					}
					return;
				}
				privatedeviceinf[readid] = param;
				readid++;
				if (readid >= privatedeviceinf.length) {
					disConnect();
					if (readinfscallback != null) {
						readinfscallback.onSuccess(publicdeviceinf,
								privatedeviceinf);
					}
				} else {
					// While slots remain, the next id is requested with the same parser, which
					// brings control back into this callback.
					action = new WriteCharactWithAckAction(txd_charact,
							rxd_charact,
							MTBeacon4Protocol.getPrivateBeaconParams(readid),
							new BLEBaseAction.Option(1000)) {
						@Override
						public void onReciveDatas(
								BluetoothGattCharacteristic characteristic,
								byte[] datas) {
							super.onReciveDatas(characteristic, datas);
							protocol.reviceDatas(datas);
						}

						@Override
						public void onSuccess() {
							super.onSuccess();
						}

						@Override
						public void onFail(ErroCode code) {
							super.onFail(code);
							disConnect();
							if (readinfscallback != null) {
								readinfscallback.onFail(ErroCode.ERROMAP
										.get("readprivateparamsfail"));
							}
						}
					};
					addNewAction(action);
				}
			}

			@Override
			public void unKnowDatas(byte[] datas) {

			}

		});
		// The chain starts only after a code 0 connection, which already includes the password
		// check when setlev is 1.
		ErroCode connect = connect(device, pwd, 1, false, new CallBack() {
			@Override
			public void onDisConnect(ErroCode code) {

			}

			@Override
			public void onDatasRecive(BluetoothGattCharacteristic charact) {

			}

			@Override
			public void onConnect(ErroCode code) {
				if (code.getCode() != 0) {
					if (readinfscallback != null) {
						readinfscallback.onFail(code);
					}
					return;
				}
				// First request of the chain; its reply reaches onGetPublicBeaconParams through
				// the parser.
				action = new WriteCharactWithAckAction(txd_charact,
						rxd_charact, MTBeacon4Protocol.getPublicBeaconParams(), new BLEBaseAction.Option(1000)) {
					@Override
					public void onSuccess() {
						super.onSuccess();
					}

					@Override
					public void onFail(ErroCode code) {
						super.onFail(code);
						disConnect();
						if (readinfscallback != null) {
							readinfscallback.onFail(ErroCode.ERROMAP
									.get("readpublicparamsfail"));
						}
					}

					@Override
					public void onReciveDatas(
							BluetoothGattCharacteristic characteristic,
							byte[] datas) {
						super.onReciveDatas(characteristic, datas);
						protocol.reviceDatas(datas);
					}
				};
				addNewAction(action);
			}

			@Override
			public void onManualDisConnect(ErroCode code) {

			}

			@Override
			public void reTryConnect(int currenttimes) {

			}
		});
		// true only means the base connect returned code 0; the data or any failure arrives later
		// through readinfscallback.
		return connect.getCode() == 0;
	}

	/**
	 * Connects, then writes deviceinf with setPrivateBeaconParams. The device's reply, parsed into
	 * onSetPrivateBeaconParams, ends the operation. Returns true when the connect call returned
	 * code 0.
	 */
	public boolean setPrivateParamters(final MTBLEDevice device,
			final String pwd, final MTBeaconInfModel deviceinf,
			final BaseCallBack callback) {
		final MTBeacon4Protocol protocol = new MTBeacon4Protocol();
		protocol.setCallBack(new MTBeacon4Protocol.MTBeacon4ProtocolCallBack() {

			@Override
			public void onSetPublicBeaconParams(boolean isOk, int code) {

			}

			@Override
			public void onSetPrivateBeaconParams(boolean isok, int code) {
				// Disconnects before reporting either outcome, so the link is already closing when
				// callback runs.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				disConnect();
				if (!isok) {
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP
								.get("setprivateparamsfail"));
					}
					return;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onSetDeverlop(boolean isok, int code) {

			}

			@Override
			public void onVerifyPwd(boolean isverifypwdok, int code) {
				// If the parser sees a password-verify reply, acceptance re-sends the private
				// write; rejection drops the link and reports pwderro.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				if (!isverifypwdok) {
					disConnect();
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP.get("pwderro"));
					}
				} else {
					action = new WriteCharactWithAckAction(txd_charact,
							rxd_charact,
							MTBeacon4Protocol.setPrivateBeaconParams(deviceinf),
							new BLEBaseAction.Option(1000)) {
						@Override
						public void onReciveDatas(
								BluetoothGattCharacteristic characteristic,
								byte[] datas) {
							super.onReciveDatas(characteristic, datas);
							protocol.reviceDatas(datas);
						}

						@Override
						public void onSuccess() {
							super.onSuccess();
						}

						@Override
						public void onFail(ErroCode code) {
							super.onFail(code);
							disConnect();
							if (callback != null) {
								callback.onFail(ErroCode.ERROMAP
										.get("setprivateparamsfail"));
							}
						}
					};
					addNewAction(action);
				}
			}

			@Override
			public void onGetVersion(String verison, boolean isok, int code) {
				// Replies that do not belong to this chain only close the pending action and start
				// nothing further.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void onGetPublicBeaconParams(MTBeaconInfModel param,
					boolean isok, int code) {
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void onGetPrivateBeaconParams(MTBeaconInfModel param,
					boolean isok, int code) {
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void unKnowDatas(byte[] datas) {

			}
		});
		ErroCode connect = connect(device, pwd, 1, false, new CallBack() {
			@Override
			public void onDisConnect(ErroCode code) {

			}

			@Override
			public void onDatasRecive(BluetoothGattCharacteristic charact) {

			}

			@Override
			public void onConnect(ErroCode code) {
				if (code.getCode() != 0) {
					if (callback != null) {
						// Every connect failure, including a rejected password, reaches this
						// caller as connnectfail rather than the specific key passed to onConnect.
						callback.onFail(ErroCode.ERROMAP.get("connnectfail"));
					}
					return;
				}
				// The private write is the first and only request unless a password-verify reply
				// is parsed.
				action = new WriteCharactWithAckAction(txd_charact,
						rxd_charact,
						MTBeacon4Protocol.setPrivateBeaconParams(deviceinf),
						new BLEBaseAction.Option(1000)) {
					@Override
					public void onReciveDatas(
							BluetoothGattCharacteristic characteristic,
							byte[] datas) {
						super.onReciveDatas(characteristic, datas);
						protocol.reviceDatas(datas);
					}

					@Override
					public void onSuccess() {
						super.onSuccess();
					}

					@Override
					public void onFail(ErroCode code) {
						super.onFail(code);
						disConnect();
						if (callback != null) {
							callback.onFail(ErroCode.ERROMAP
									.get("setprivateparamsfail"));
						}
					}
				};
				addNewAction(action);
			}

			@Override
			public void onManualDisConnect(ErroCode code) {

			}

			@Override
			public void reTryConnect(int currenttimes) {

			}
		});
		return connect.getCode() == 0;
	}

	/**
	 * Connects and writes deviceinf as public parameters, then may send a develop command that
	 * carries the new password. The outcome reaches callback as success or setpublicparamsfail, or
	 * pwderro or connnectfail.
	 */
	public boolean setPublicParamters(final MTBLEDevice device,
			final String pwd, final MTBeaconInfModel deviceinf,
			final BaseCallBack callback) {
		final MTBeacon4Protocol protocol = new MTBeacon4Protocol();
		protocol.setCallBack(new MTBeacon4Protocol.MTBeacon4ProtocolCallBack() {

			@Override
			public void onSetPublicBeaconParams(boolean isOk, int code) {
				// Closes the public write before choosing the next step.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				if (!isOk) {
					disConnect();
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP
								.get("setpublicparamsfail"));
					}
					return;
				}
				// A null new password finishes the operation after the public write. Any non-null
				// value, even an empty one, adds a develop command whose reply reaches
				// onSetDeverlop.
				if (deviceinf.getNewpwd() == null) {
					disConnect();
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					// 新密码为空: 65, 否则: 66 + 新密码
					if (deviceinf.getNewpwd().length() == 0) {
						action = new WriteCharactWithAckAction(txd_charact,
								rxd_charact,
								MTBeacon4Protocol.setDeverlop(65, null),
								new BLEBaseAction.Option(1000)) {
							@Override
							public void onReciveDatas(
									BluetoothGattCharacteristic characteristic,
									byte[] datas) {
								super.onReciveDatas(characteristic, datas);
								protocol.reviceDatas(datas);
							}

							@Override
							public void onSuccess() {
								super.onSuccess();
							}

							@Override
							public void onFail(ErroCode code) {
								super.onFail(code);
								disConnect();
								if (callback != null) {
									callback.onFail(ErroCode.ERROMAP
											.get("setpublicparamsfail"));
								}
							}
						};
						addNewAction(action);
					} else {
						action = new WriteCharactWithAckAction(txd_charact,
								rxd_charact,
								MTBeacon4Protocol.setDeverlop(66, deviceinf.getNewpwd()),
								new BLEBaseAction.Option(1000)) {
							@Override
							public void onReciveDatas(
									BluetoothGattCharacteristic characteristic,
									byte[] datas) {
								super.onReciveDatas(characteristic, datas);
								protocol.reviceDatas(datas);
							}

							@Override
							public void onSuccess() {
								super.onSuccess();
							}

							@Override
							public void onFail(ErroCode code) {
								super.onFail(code);
								disConnect();
								if (callback != null) {
									callback.onFail(ErroCode.ERROMAP
											.get("setpublicparamsfail"));
								}
							}
						};
						addNewAction(action);
					}
				}
			}

			@Override
			public void onSetPrivateBeaconParams(boolean isok, int code) {

			}

			@Override
			public void onSetDeverlop(boolean isok, int code) {
				// Final step of the password-change branch. It disconnects, then reports with the
				// same setpublicparamsfail key used for the public write itself.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				disConnect();
				if (!isok) {
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP
								.get("setpublicparamsfail"));
					}
					return;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onVerifyPwd(boolean isverifypwdok, int code) {
				// As in setPrivateParamters, an accepted verify reply re-sends the first write of
				// this chain, here the public parameters.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				if (!isverifypwdok) {
					disConnect();
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP.get("pwderro"));
					}
				} else {
					action = new WriteCharactWithAckAction(txd_charact,
							rxd_charact,
							MTBeacon4Protocol.setPublicBeaconParams(deviceinf),
							new BLEBaseAction.Option(1000)) {
						@Override
						public void onReciveDatas(
								BluetoothGattCharacteristic characteristic,
								byte[] datas) {
							super.onReciveDatas(characteristic, datas);
							protocol.reviceDatas(datas);
						}

						@Override
						public void onSuccess() {
							super.onSuccess();
						}

						@Override
						public void onFail(ErroCode code) {
							super.onFail(code);
							disConnect();
							if (callback != null) {
								callback.onFail(ErroCode.ERROMAP
										.get("setpublicparamsfail"));
							}
						}
					};
					addNewAction(action);
				}
			}

			@Override
			public void onGetVersion(String verison, boolean isok, int code) {
				// Unrelated replies only end the pending action, so the chain stops there without
				// a callback.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void onGetPublicBeaconParams(MTBeaconInfModel param,
					boolean isok, int code) {
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void onGetPrivateBeaconParams(MTBeaconInfModel param,
					boolean isok, int code) {
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void unKnowDatas(byte[] datas) {

			}
		});
		ErroCode connect = connect(device, pwd, 1, false, new CallBack() {
			@Override
			public void onDisConnect(ErroCode code) {

			}

			@Override
			public void onDatasRecive(BluetoothGattCharacteristic charact) {

			}

			@Override
			public void onConnect(ErroCode code) {
				// Any connect error, whatever its key, is reported to this caller as connnectfail.
				if (code.getCode() != 0) {
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP.get("connnectfail"));
					}
					return;
				}
				// First request; its reply reaches onSetPublicBeaconParams, which decides whether
				// a develop command follows.
				action = new WriteCharactWithAckAction(txd_charact,
						rxd_charact,
						MTBeacon4Protocol.setPublicBeaconParams(deviceinf),
						new BLEBaseAction.Option(1000)) {
					@Override
					public void onReciveDatas(
							BluetoothGattCharacteristic characteristic,
							byte[] datas) {
						super.onReciveDatas(characteristic, datas);
						protocol.reviceDatas(datas);
					}

					@Override
					public void onSuccess() {
						super.onSuccess();
					}

					@Override
					public void onFail(ErroCode code) {
						super.onFail(code);
						disConnect();
						if (callback != null) {
							callback.onFail(ErroCode.ERROMAP
									.get("setpublicparamsfail"));
						}
					}
				};
				addNewAction(action);
			}

			@Override
			public void onManualDisConnect(ErroCode code) {

			}

			@Override
			public void reTryConnect(int currenttimes) {

			}
		});
		return connect.getCode() == 0;
	}

	/**
	 * Connects and sends develop command 67 with no payload. onSetDeverlop then disconnects and
	 * reports success or setdevelopfail.
	 */
	public boolean setUndevelop(final MTBLEDevice device, final String pwd,
			final BaseCallBack callback) {
		final MTBeacon4Protocol protocol = new MTBeacon4Protocol();
		protocol.setCallBack(new MTBeacon4Protocol.MTBeacon4ProtocolCallBack() {

			@Override
			public void onSetPublicBeaconParams(boolean isOk, int code) {
				// In this chain a public-parameters reply only closes the pending action.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void onSetPrivateBeaconParams(boolean isok, int code) {

			}

			@Override
			public void onSetDeverlop(boolean isok, int code) {
				// Disconnects first, then maps the device's answer to onSuccess or setdevelopfail.
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				disConnect();
				if (!isok) {
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP
								.get("setdevelopfail"));
					}
					return;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onVerifyPwd(boolean isverifypwdok, int code) {
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
				if (!isverifypwdok) {
					disConnect();
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP.get("pwderro"));
					}
				} else {
					// Sent again after an accepted verify reply, using the same 67 command as the
					// first request.
					action = new WriteCharactWithAckAction(txd_charact,
							rxd_charact,
							MTBeacon4Protocol.setDeverlop(67, null),
							new BLEBaseAction.Option(1000)) {
						@Override
						public void onReciveDatas(
								BluetoothGattCharacteristic characteristic,
								byte[] datas) {
							super.onReciveDatas(characteristic, datas);
							protocol.reviceDatas(datas);
						}

						@Override
						public void onSuccess() {
							super.onSuccess();
						}

						@Override
						public void onFail(ErroCode code) {
							super.onFail(code);
							disConnect();
							if (callback != null) {
								callback.onFail(ErroCode.ERROMAP
										.get("setdevelopfail"));
							}
						}
					};
					addNewAction(action);
				}
			}

			@Override
			public void onGetVersion(String verison, boolean isok, int code) {
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void onGetPublicBeaconParams(MTBeaconInfModel param,
					boolean isok, int code) {
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void onGetPrivateBeaconParams(MTBeaconInfModel param,
					boolean isok, int code) {
				action.setStatues(BLEBaseAction.ActionStatues.DONE);
			}

			@Override
			public void unKnowDatas(byte[] datas) {

			}
		});
		ErroCode connect = connect(device, pwd, 1, false, new CallBack() {
			@Override
			public void onDisConnect(ErroCode code) {

			}

			@Override
			public void onDatasRecive(BluetoothGattCharacteristic charact) {

			}

			@Override
			public void onConnect(ErroCode code) {
				if (code.getCode() != 0) {
					if (callback != null) {
						callback.onFail(ErroCode.ERROMAP.get("connnectfail"));
					}
					return;
				}
				// Only request of this operation unless a password-verify reply is parsed.
				action = new WriteCharactWithAckAction(txd_charact,
						rxd_charact,
						MTBeacon4Protocol.setDeverlop(67, null),
						new BLEBaseAction.Option(1000)) {
					@Override
					public void onReciveDatas(
							BluetoothGattCharacteristic characteristic,
							byte[] datas) {
						super.onReciveDatas(characteristic, datas);
						protocol.reviceDatas(datas);
					}

					@Override
					public void onSuccess() {
						super.onSuccess();
					}

					@Override
					public void onFail(ErroCode code) {
						super.onFail(code);
						disConnect();
						if (callback != null) {
							callback.onFail(ErroCode.ERROMAP
									.get("setdevelopfail"));
						}
					}
				};
				addNewAction(action);
			}

			@Override
			public void onManualDisConnect(ErroCode code) {

			}

			@Override
			public void reTryConnect(int currenttimes) {

			}
		});
		return connect.getCode() == 0;
	}

	/**
	 * Connection events from connect and the BLEBase overrides. onConnect receives the final
	 * result after characteristics, notifications and any password check.
	 */
	public interface CallBack {
		public void onDatasRecive(BluetoothGattCharacteristic charact);

		public void onConnect(ErroCode code);

		public void onDisConnect(ErroCode code);

		public void onManualDisConnect(ErroCode code);

		public void reTryConnect(int currenttimes);
	}

	/**
	 * Result of readAllInf: the public model with its version set, and the array of MAXPRIVATEID
	 * private models indexed by id.
	 */
	public interface ReadInfsCallBack {
		public void onSuccess(MTBeaconInfModel mtbeaconInf0,
				MTBeaconInfModel[] mtbeaconInf);

		public void onFail(ErroCode code);
	}

	/**
	 * Outcome of the set methods; onFail gets the ERROMAP entry for the step that failed.
	 */
	public interface BaseCallBack {
		public void onSuccess();

		public void onFail(ErroCode code);
	}

	/**
	 * Pairs a string result with an ErroCode failure, in the same success-or-fail shape as the
	 * other callbacks.
	 */
	public interface SendCmdCallBack {
		public void onSuccess(String figure);

		public void onFail(ErroCode code);
	}
}
