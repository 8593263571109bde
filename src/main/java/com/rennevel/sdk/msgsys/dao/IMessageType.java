/*
 * Shared constants for the message store: the two read-state values kept in the readtag column,
 * the type and subtype labels stored as text in the msgtype and msgsubtype columns, and the tag
 * strings ping, pong, connected and username. msg_entryDao implements the interface so it can use
 * these names unqualified, matching a stored msgtype against the TYPE_ values to pick which entry
 * class to build.
 */
package com.rennevel.sdk.msgsys.dao;

/**
 * Interface fields are implicitly public, static and final, so TAG_UNREADED and TAG_READED are
 * constants even without the final keyword. Types are matched with equals on the exact text, and
 * SUBTYPE_AUTH_EXECUTE holds the same text as TYPE_VEHICLE_AUTH, so the column a value sits in is
 * what tells them apart.
 */
public interface IMessageType {
	/**
	 * 消息的状态：未读
	 */
	public static int TAG_UNREADED = 0;
	/**
	 * 消息的状态：已读
	 */
	public static int TAG_READED = 1;
	
	/**
	 * 消息类型:系统消息
	 */
	public static final String TYPE_SYSTEM = "系统消息";
	/**
	 * 消息类型:商家优惠
	 */
	public static final String TYPE_SHOP_DISCOUNT = "商家优惠";
	/**
	 * 消息类型:停车场来访车辆
	 */
	public static final String TYPE_PARKINGLOT_ACCESS = "来访车辆";
	/**
	 * 消息类型:停车场交易
	 */
	public static final String TYPE_PARKINGLOT_PAYMENT = "交易";
	/**
	 * 消息类型:车辆授权
	 */
	public static final String TYPE_VEHICLE_AUTH = "车辆授权";
	
	
	/**
	 * 消息子类型:系统更新
	 */
	public static final String SUBTYPE_SYSTEM_UPDATE = "系统更新";
	/**
	 * 消息子类型:强制退出
	 */
	public static final String SUBTYPE_FORCE_QUITE = "强制退出";
	
	/**
	 * 消息子类型:商家优惠 - 折扣
	 */
	public static final String SUBTYPE_SHOP_DISCOUNT_DIS = "折扣";
	/**
	 * 消息子类型:商家优惠 - 金额
	 */
	public static final String SUBTYPE_SHOP_DISCOUNT_MONEY = "金额";
	/**
	 * 消息子类型:商家优惠 - 时间
	 */
	public static final String SUBTYPE_SHOP_DISCOUNT_TIME = "时间";
	/**
	 * 消息子类型:商家优惠 - 停车费支付
	 */
	public static final String SUBTYPE_SHOP_PAY_PARKING_MONEY = "停车费支付";
	
	/**
	 * 消息子类型:停车场状态 - 进场
	 */
	public static final String SUBTYPE_PARKINGLOT_ACCESS_IN = "进场";
	/**
	 * 消息子类型:停车场状态 - 出场
	 */
	public static final String SUBTYPE_PARKINGLOT_ACCESS_OUT = "出场";
	
	
	/**
	 * 消息子类型:停车场支付 - 自助端
	 */
	public static final String SUBTYPE_PARKINGLOT_PAYMENT_T_SELFHELP = "自助端";
	/**
	 * 消息子类型:停车场支付 - 移动端
	 */
	public static final String SUBTYPE_PARKINGLOT_PAYMENT_T_PACKABLE = "移动端";
	
	
	/**
	 * 消息子类型:车辆授权 - 车辆授权
	 */
	public static final String SUBTYPE_AUTH_EXECUTE = "车辆授权";
	/**
	 * 消息子类型:车辆授权 - 授权确认
	 */
	public static final String SUBTYPE_AUTH_ENSURE = "授权确认";
	
	/**
	 * 发送TAG
	 */
	public static final String SEND_TAG = "ping";
	/**
	 * 接收TAG
	 */
	public static final String GET_TAG = "pong";
	/**
	 * 连接TAG
	 */
	public static final String CONNECT_TAG = "connected";
	/**
	 * 用户信息TAG
	 */
	public static final String USER_TAG = "username";
	
}
