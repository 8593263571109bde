/*
 * Maps numeric SDK error codes to fixed Chinese messages for users. The codes fall into local map
 * and theme file errors (10–21), a network error (100) and server-side key, map ID and permission
 * errors (2062–2069). getErrorMsg switches over exactly these constants and returns null for any
 * other value.
 */
package com.norbetor.android;

/**
 * 
 * 错误码代表含义
 *
 */
public class FMErrorMsg
{

	/**
	 * Protected, so code outside the package can only create an instance through a subclass; every
	 * member is static.
	 */
	protected FMErrorMsg(){}

	/**
	 * 网络错误 值为 100
	 */
	public static final int ERR_NET = 100;

	/**
	 * 地图文件加载失败  值为 11
	 */
	public static final int ERR_MAP_FILE = 11;

	/**
	 * 地图文件没有找到 值为 10
	 */
	public static final int ERR_MAP_NOT_EXIST = 10;

	/**
	 * 主题文件载入失败 值为 20
	 */
	public static final int ERR_THEME_FILE = 20;

	/**
	 * 主题文件没有找到 值为 21
	 */
	public static final int ERR_THEME_NOT_EXIST = 21;
	
	/** 验证参数不对 */
	public static final int ERR_AUTH_PARAMS = 2069;
	
	/** 您配置的key值不正确*/
	public static final int ERR_KEY = 2062;
	
	/** 您配置的地图ID不正确 */
	public static final int ERR_MAP_ID = 2063;
	
	/** 您没有权限访问此地图数据 */
	public static final int ERR_NO_PERMISSION = 2064;
	
	/** 您的应用信息和key值不匹配  */
	public static final int ERR_KEY_MATCH = 2065;
	
	/** 地图不存在或者尚未发布   */
	public static final int ERR_MAP_VERSION = 2066;

	/**
	 * 根据错误码返回硬编码信息
	 * @param err 错误码
	 * @return 返回错误信息
	 */
	public static String getErrorMsg(int err)
	{
		// Stays null for codes without a case, e.g. getErrorMsg(2067) or getErrorMsg(12) returns
		// null, so callers that log or display the result must handle null.
		String msg = null;
		switch(err)
		{
		case FMErrorMsg.ERR_MAP_FILE:
			msg = "地图文件出错。";
			break;
		case FMErrorMsg.ERR_MAP_NOT_EXIST:
			msg = "没有找到地图资源。";
			break;
		case FMErrorMsg.ERR_NET:
			// Only the network failure message points users to downloading offline maps as an
			// alternative.
			msg = "网络连接失败，请检查网络或者访问蜂鸟云控制台下载离线地图。";
			break;
		case FMErrorMsg.ERR_THEME_FILE:
			msg = "主题文件出错。";
			break;
		case FMErrorMsg.ERR_THEME_NOT_EXIST:
			msg = "没有找到主题资源。";
			break;
		case FMErrorMsg.ERR_AUTH_PARAMS:
			msg = "认证参数不对";
			break;
		case FMErrorMsg.ERR_KEY:
			msg = "您配置的key值不正确，请访问蜂鸟云控制台检查此应用下的key值。";
			break;
		case FMErrorMsg.ERR_MAP_ID:
			msg = "您配置的地图ID不正确，请访问蜂鸟云控制台检查您的地图。";
			break;
		case FMErrorMsg.ERR_NO_PERMISSION:
			msg = "您没有权限访问此地图数据。";
			break;
		case FMErrorMsg.ERR_KEY_MATCH:
			msg = "您的应用信息和key值不匹配，请访问蜂鸟云控制台检查key配置。";
			break;
		case FMErrorMsg.ERR_MAP_VERSION:
			msg = "地图不存在或尚未发布，请访问蜂鸟云控制台检查您的地图。";
			break;
		// Unknown codes fall through with msg still null.
		default:
			break;
		}

		return msg;
	}
}
