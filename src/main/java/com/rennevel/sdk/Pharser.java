/*
 * Converts a raw response string into typed objects. pharseReturn picks a parse method from an
 * integer tag, and each parse method passes the string straight to the matching JsonExchangeUtil
 * converter and returns its list. The tags are ints counted up from 0x1111 with a few skips, so
 * each tag has a distinct value that can serve as a switch case. Tags with no case in pharseReturn
 * get the input string back unchanged, so a caller must know which tags produce parsed lists
 * before casting the result.
 */
package com.rennevel.sdk;

import com.rennevel.sdk.datas.FavoriteParklotsUtil;
import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.datas.MembercardUtil;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.ParklotUserUtil;
import com.rennevel.sdk.datas.ParklotsInfoBrief;
import com.rennevel.sdk.datas.ParklotsInfoUtil;
import com.rennevel.sdk.datas.PrivilegesUtil;
import com.rennevel.sdk.datas.ShopInfoUtil;
import com.rennevel.sdk.datas.TransactionsUtil;
import com.rennevel.sdk.datas.VUAccountUtil;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.datas.parklotsBase;

import java.util.ArrayList;
import java.util.List;

public class Pharser {
	/**
	 * Each later tag is derived from the one before it, so inserting or reordering a line shifts
	 * every value after it. The first tag is 0x1111, which is 4369.
	 */
	public static final int TAG_PHARSE_LOG_IN = 0x1111;
	public static final int TAG_PHARSE_PARK_INFO = TAG_PHARSE_LOG_IN + 1;
	public static final int TAG_PHARSE_PARK_LOTS = TAG_PHARSE_PARK_INFO + 1;
	public static final int TAG_PHARSE_DISCOUNT_TYPES = TAG_PHARSE_PARK_LOTS + 1;
	/**
	 * Adds 2 rather than 1, so 4373 is left unused and this tag is 4374.
	 */
	public static final int TAG_PHARSE_GET_TRANSACTIONS = TAG_PHARSE_DISCOUNT_TYPES + 2;
	public static final int TAG_PHARSE_LOG_IN2 = TAG_PHARSE_GET_TRANSACTIONS + 1;
	public static final int TAG_PHARSE_POST_NEW_USER = TAG_PHARSE_LOG_IN2 + 1;
	public static final int TAG_PHARSE_POST_NEW_VEHICLE = TAG_PHARSE_POST_NEW_USER + 1;
	public static final int TAG_PHARSE_GET_USER_INFO = TAG_PHARSE_POST_NEW_VEHICLE + 1;
	public static final int TAG_PHARSE_CHECK_REGISTER_PHONE = TAG_PHARSE_GET_USER_INFO + 1;
	public static final int TAG_PHARSE_PUT_USER_INFO = TAG_PHARSE_CHECK_REGISTER_PHONE + 1;

	public static final int TAG_PHARSE_VEHICLES = TAG_PHARSE_PUT_USER_INFO + 1;
	public static final int TAG_PHARSE_PARKLOTS_INFO = TAG_PHARSE_VEHICLES + 1;
	public static final int TAG_PHARSE_PARKLOTS_HISTORY = TAG_PHARSE_PARKLOTS_INFO + 1;
	public static final int TAG_PHARSE_POST_SHOP = TAG_PHARSE_PARKLOTS_HISTORY + 1;
	public static final int TAG_PHARSE_POST_PARKINFO = TAG_PHARSE_POST_SHOP + 1;
	public static final int TAG_PHARSE_GET_FAVORITES = TAG_PHARSE_POST_PARKINFO + 1;
	/**
	 * Adds 5 to GET_FAVORITES (4386), which makes this tag 4391 and leaves 4387 to 4390 unused.
	 */
	public static final int TAG_PHARSE_GET_VUACCOUNTS = TAG_PHARSE_GET_FAVORITES + 5;
	/**
	 * Adds 3, giving 4394, so GET_MEMBERCARDS_MODE below becomes 4395.
	 */
	public static final int TAG_PHARSE_GET_PARKLOT_BRIEF = TAG_PHARSE_GET_VUACCOUNTS + 3;
	public static final int TAG_PHARSE_GET_MEMBERCARDS_MODE = TAG_PHARSE_GET_PARKLOT_BRIEF + 1;

	
	/**
	 * Dispatches on type and returns the parsed result as Object, which the caller casts to the
	 * list type of the branch taken. It declares Exception, so callers must catch it, even though
	 * no parse method in this class declares a checked exception.
	 */
	public static Object pharseReturn(int type, String ret) throws Exception {
		// Because the result starts as the raw string, the seven tags with no case here (such as
		// PARK_LOTS, POST_NEW_USER and POST_SHOP) return the input unchanged rather than null.
		Object obj = ret;
		switch (type) {
		// LOG_IN parses shop records, while LOG_IN2 below parses parking-lot user records, so the
		// two login tags yield different list types.
		case TAG_PHARSE_LOG_IN:
			obj = pharseShopsReturn(ret);
			break;
		case TAG_PHARSE_PARK_INFO:
			obj = pharseVaccessesReturn(ret);
			break;
		case TAG_PHARSE_DISCOUNT_TYPES:
			obj = pharsePrivileges(ret);
			break;
		case TAG_PHARSE_GET_TRANSACTIONS:
			obj = pharseTransactions(ret);
			break;
		case TAG_PHARSE_LOG_IN2:
			obj = pharseParklotUserReturn(ret);
			break;
		case TAG_PHARSE_GET_USER_INFO:
			obj = pharseVUser(ret);
			break;
		case TAG_PHARSE_VEHICLES:
			obj = pharseVehicle(ret);
			break;
		case TAG_PHARSE_PARKLOTS_INFO:
			obj = pharseParklotsInfo(ret);
			break;
		case TAG_PHARSE_PARKLOTS_HISTORY:
			obj = pharseParklotsHistory(ret);
			break;
		case TAG_PHARSE_GET_FAVORITES:
			obj = pharseFavoritParklots(ret);
			break;
			
		case TAG_PHARSE_GET_VUACCOUNTS:
			obj = pharseVUAccount(ret);
			break;

		case TAG_PHARSE_GET_PARKLOT_BRIEF:
			obj = pharseParklotsBriefReturn(ret);
			break;
			
		case TAG_PHARSE_GET_MEMBERCARDS_MODE:
			obj = pharseMemberCardsMode(ret);
			break;
		}
		return obj;
	}

	public static List<ParklotsInfoBrief> pharseParklotsBriefReturn(String ret) {
		return JsonExchangeUtil.json2ParklotsBrief(ret);
	}
	
	/**
	 * 登录返回时，解析停车场用户信息
	 */
	public static List<ParklotUserUtil.ParklotUser> pharseParklotUserReturn(
			String content) {
		return JsonExchangeUtil.json2ParklotUser(content);
	}
	
	/**
	 * 登录返回时，解析商户信息
	 */
	public static List<ShopInfoUtil.ShopMessege> pharseShopsReturn(String content) {
		return JsonExchangeUtil.json2ShopInfo(content);
	}

	/**
	 * 解析停车信息
	 */
	public static List<ParkInfoUtil.ParkInfo> pharseVaccessesReturn(String content) {
		return JsonExchangeUtil.json2ParkInfo(content);
	}

	/**
	 * 获取优惠信息
	 */
	public static List<PrivilegesUtil.Privileges> pharsePrivileges(String content) {
		return JsonExchangeUtil.json2Privileges(content);
	}
	
	/**
	 * 获取交易信息
	 */
	public static List<TransactionsUtil.Transactions> pharseTransactions(String content) {
		return JsonExchangeUtil.json2Transactions(content);
	}
	
	/**
	 * 获取用户信息
	 */
	public static List<VUserUtil.VUser> pharseVUser(String content) {
		return JsonExchangeUtil.json2VUser(content);
	}
	
	/**
	 * 获取车辆信息
	 */
	public static ArrayList<VehicleUtil.Vehicle> pharseVehicle(String content) {
		// Returns ArrayList rather than List, unlike the other parse methods, so a pharseReturn
		// result for TAG_PHARSE_VEHICLES can be cast to either type.
		return JsonExchangeUtil.json2Vehicle(content);
	}
	
	/**
	 * 获取停车场详细信息
	 */
	public static List<ParklotsInfoUtil.ParklotsInfo> pharseParklotsInfo(String content) {
		return JsonExchangeUtil.json2ParklotsInfo(content);
	}
	
	/**
	 * 获取停车历史信息
	 */
	public static List<parklotsBase> pharseParklotsHistory(String content) {
		return JsonExchangeUtil.json2ParklotsHistory(content);
	}
	
	/**
	 * 获取常用停车场
	 */
	public static List<FavoriteParklotsUtil.FavoriteParklot> pharseFavoritParklots(String content) {
		return JsonExchangeUtil.json2FavoriteParklots(content);
	}
	
	/**
	 * 获取会员卡类型信息
	 */
	public static List<MembercardUtil.Membercard> pharseMemberCardsMode(String content) {
		return JsonExchangeUtil.json2MemberCardsMode(content);
	}
	
	/**
	 * 获取用户账户信息
	 */
	public static List<VUAccountUtil.VUAccount> pharseVUAccount(String content) {
		return JsonExchangeUtil.json2VUAccounts(content);
	}

}
