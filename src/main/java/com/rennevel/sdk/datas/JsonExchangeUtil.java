/*
 * Turns JSON text from the server into lists of SDK model objects, with one public static method
 * for each kind of response. All methods except two read with Android's org.json classes.
 * json2ResultPidHasLongTerm and json2ParkPlaceById bind through Gson reflection instead, and since
 * they have no catch, Gson's exceptions reach the caller. The methods share no state beyond the
 * TAG constant, so they can be called in any order. The one side effect is in json2VUser, which
 * also saves the candebug value to SharedPreferences through AppApplication.context. Only
 * json2ParklotsInfo uses a helper, pareParklotsInfo; every other method builds its nested objects
 * inline.
 */
package com.rennevel.sdk.datas;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.BannerUtil.ADs;
import com.rennevel.sdk.datas.BannerUtil.Banner;
import com.rennevel.sdk.datas.BookModelUtil.BookModel;
import com.rennevel.sdk.datas.BookModelUtil.IndicatorInfo;
import com.rennevel.sdk.datas.BookModelUtil.StallMessage;
import com.rennevel.sdk.datas.BookRecordUtil.BookRecord;
import com.rennevel.sdk.datas.DisCouponUtil.Ctype;
import com.rennevel.sdk.datas.DisCouponUtil.DiscountCoupon;
import com.rennevel.sdk.datas.Gates.Coordinate;
import com.rennevel.sdk.datas.Gates.GateLocation;
import com.rennevel.sdk.datas.Gates.Location;
import com.rennevel.sdk.datas.MembercardUtil.Membercard;
import com.rennevel.sdk.datas.MsgEntryUtil.Content;
import com.rennevel.sdk.datas.MsgEntryUtil.MsgAccess;
import com.rennevel.sdk.datas.MsgEntryUtil.MsgEnter;
import com.rennevel.sdk.datas.MsgEntryUtil.MsgEntry;
import com.rennevel.sdk.datas.MsgEntryUtil.MsgPay;
import com.rennevel.sdk.datas.MsgEntryUtil.MsgPmessage;
import com.rennevel.sdk.datas.MsgEntryUtil.MsgSystem;
import com.rennevel.sdk.datas.MsgEntryUtil.NewsContent;
import com.rennevel.sdk.datas.ParkInfoUtil.ParkInfo;
import com.rennevel.sdk.datas.ParkInfoUtil.TempParklots;
import com.rennevel.sdk.datas.ParkingShareUtil.CreditReocrd;
import com.rennevel.sdk.datas.ParkingShareUtil.Incomes;
import com.rennevel.sdk.datas.ParkingShareUtil.ParkPlaceById;
import com.rennevel.sdk.datas.ParkingShareUtil.ParkingLockBuy;
import com.rennevel.sdk.datas.ParkingShareUtil.PidByParkplace;
import com.rennevel.sdk.datas.ParkingShareUtil.PidHasLongTerm;
import com.rennevel.sdk.datas.ParkingShareUtil.ShareAppointRecord;
import com.rennevel.sdk.datas.ParkingShareUtil.ShareInfo;
import com.rennevel.sdk.datas.ParkingShareUtil.opinionlist;
import com.rennevel.sdk.datas.ParkingShareUtil.withDrawrecord;
import com.rennevel.sdk.datas.ParklotUserUtil.ParklotUser;
import com.rennevel.sdk.datas.ParklotsInfoUtil.ParklotsInfo;
import com.rennevel.sdk.datas.ParkplaceUtil.Parkplace;
import com.rennevel.sdk.datas.PrivilegesUtil.Priv;
import com.rennevel.sdk.datas.PrivilegesUtil.Privileges;
import com.rennevel.sdk.datas.RechargeUtil.AccountBalance;
import com.rennevel.sdk.datas.RechargeUtil.RechargeHistory;
import com.rennevel.sdk.datas.TransactionsUtil.Transactions;
import com.rennevel.sdk.datas.UpdateInfoUtil.UpdateInfo;
import com.rennevel.sdk.datas.VUAccountUtil.VUAccount;
import com.rennevel.sdk.datas.VUMonthCardUtil.Charges;
import com.rennevel.sdk.datas.VUMonthCardUtil.MctransList;
import com.rennevel.sdk.datas.VUMonthCardUtil.MemberCards;
import com.rennevel.sdk.datas.VUMonthCardUtil.Monthcard;
import com.rennevel.sdk.datas.VUMonthCardUtil.Order;
import com.rennevel.sdk.datas.VUMonthCardUtil.Vumcard;
import com.rennevel.sdk.datas.VUserUtil.VUser;
import com.rennevel.sdk.datas.VehicleUtil.Vehicle;
import com.rennevel.sdk.datas.VisitInfoUtil.Inpicpath;
import com.rennevel.sdk.datas.VisitInfoUtil.Outpicpath;
import com.rennevel.sdk.datas.VisitInfoUtil.Pklot;
import com.rennevel.sdk.datas.VisitInfoUtil.VisitHistory;
import com.rennevel.sdk.datas.VisitInfoUtil.VisitManage;
import com.rennevel.sdk.datas.VisitInfoUtil.VisitPic;
import com.rennevel.sdk.models.ModelProjectUID;
import com.rennevel.sdk.models.ModelProjectUID.PaklotById;
import com.rennevel.smarkparking.AppApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn JSON text from the server into the model objects of com.rennevel.sdk.datas.
 * Each method first parses a top-level array, then reads each element field by field, each field
 * in its own try block. A missing or mistyped key therefore only resets that one field to a
 * default. Fields read together before the per-field blocks act as required keys, and an element
 * lacking any of them is dropped. Methods differ in what they return for unparseable or empty
 * input (null, an empty list, or a partial list), so callers must check each one separately.
 */
public class JsonExchangeUtil {
	/**
	 * Public no-argument constructor. Every method is static, so an instance carries no state and
	 * callers use the class directly.
	 */
	public JsonExchangeUtil(){}
	
	/**
	 * Log tag for the Log.d calls and most LogTool.d calls. json2MsgPmessage logs its count under
	 * a tag of its own instead.
	 */
	private static final String TAG = "JsonExchangeUtil";
	
	/*
	 * 解析停车场信息列表
	 */
	public static List<ParklotsInfo> json2ParklotsInfo(final String strJson){
		// Returns null when strJson is not a JSON array, and an empty list for an empty array.
		// Otherwise it returns one ParklotsInfo per element, in array order. No element is ever
		// dropped: valid or not, each one goes through pareParklotsInfo, so the result size always
		// equals the array length.
		ArrayList<ParklotsInfo> parklotsInfo = new ArrayList<ParklotsInfo>();
		JSONArray parklotsArray = null;		
		try{
			parklotsArray = new JSONArray(strJson);
			if (0 == parklotsArray.length())
				return parklotsInfo;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i=0; i<parklotsArray.length(); i++){
			JSONObject parklotObj = null;
			// A non-object element is replaced with an empty JSONObject, so pareParklotsInfo fills
			// every field with its default instead of skipping the slot. For example, an array
			// holding one object and the number 5 gives two records, the second with id "" and
			// ndock -1.
			try {
				parklotObj = parklotsArray.getJSONObject(i);
			} catch (Exception e) {
				e.printStackTrace();
				parklotObj = new JSONObject();
			}
			
			// Records are appended in input order, so index i in the result matches index i in the
			// JSON array.
			parklotsInfo.add(pareParklotsInfo(parklotObj));
		}
		return parklotsInfo;
	}
	
	/*
	 * 解析停车场信息
	 * 
	 * @param parklotObj 传入将要解析的JSONObject
	 * 
	 * @return 返回解析后的ParklotsInfo
	 */
	private static ParklotsInfo pareParklotsInfo(JSONObject parklotObj){		
		//Parse Data
		ParklotsInfo parklots = new ParklotsInfo();		
		
		// Builds one ParklotsInfo from a single object without ever throwing. Each key is read in
		// its own try, and a failure leaves a default: "" for most strings, -1 for dock counts,
		// "0" for rank, and null for entr, exit and pic. Only loc and name keep whatever the
		// ParklotsInfo constructor set when their reads fail.
		try {
			parklots.id = parklotObj.getString("id");	
		} catch (Exception e) {
			e.printStackTrace();
			parklots.id = "";
		}
		
		// loc must hold a "type" string and a "coordinates" array of at least two numbers. Index 0
		// is stored as lon and index 1 as lat, so [10.5, 20.25] gives lon 10.5 and lat 20.25. Any
		// failure skips the assignment below, leaving parklots.loc untouched rather than
		// half-built.
		try {
			//parse loc
			JSONObject locObj = parklotObj.getJSONObject("loc");
			Gates.Location loc = new Location();
			loc.locType = locObj.getString("type");						
			
			//parse coordinates
			JSONArray coorArray = locObj.getJSONArray("coordinates");
			
			Coordinate coord = new Coordinate();
			coord.lon = coorArray.getDouble(0);
			coord.lat = coorArray.getDouble(1);	
			Log.d(TAG, "lat = " + coord.lat + " lon = " + coord.lon);
			loc.coordinates = coord;
			parklots.loc = loc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The entrance block is all-or-nothing. num, the resp array, and every gate's name, loc
		// type and two coordinates must all parse; otherwise entr becomes null and the gates
		// already read are thrown away. An empty resp array is valid and gives an entr with an
		// empty gate list.
		try {	
			//parse entr
			JSONObject entrObj = parklotObj.getJSONObject("entr");
			Gates entr = new Gates();
			entr.num = entrObj.getString("num");
			
			//parse resp list
			List<Gates.GateLocation> gateLocs = new ArrayList<Gates.GateLocation>();
			JSONArray respArray = entrObj.getJSONArray("resp");
			
			// Each gate uses the same loc layout as the parking lot itself: coordinates index 0
			// goes to lon, index 1 to lat, and the type string goes to locType.
			for (int i = 0; i < respArray.length(); i ++){
				JSONObject respObj = respArray.getJSONObject(i);
				GateLocation gateLoc = new GateLocation();
				gateLoc.name = respObj.getString("name");
				
				//parse coordinate
				Coordinate coord = new Coordinate();		
				JSONObject locObj = respObj.getJSONObject("loc");
				JSONArray coorArray = locObj.getJSONArray("coordinates");
				Location loc = new Location();
				coord.lon = coorArray.getDouble(0);
				coord.lat = coorArray.getDouble(1);			
				Log.d(TAG, "lat = " + coord.lat + " lon = " + coord.lon);
				loc.coordinates = coord;
				loc.locType = locObj.getString("type");				
				gateLoc.loc = loc;
				gateLocs.add(gateLoc);
			}
			
			entr.resp = gateLocs;
			parklots.entr = entr;
		} catch (Exception e) {
			e.printStackTrace();
			parklots.entr = null;
		}
		
		// Exit gates follow the same rules as entrance gates. A failure here sets exit to null
		// regardless of whether entr parsed.
		try {
			//parse exit
			JSONObject exitObj = parklotObj.getJSONObject("exit");
			Gates exit = new Gates();
			exit.num = exitObj.getString("num");
			
			//parse resps list
			List<GateLocation> exitResps = new ArrayList<GateLocation>();
			JSONArray respArray = exitObj.getJSONArray("resp");
			
			for (int i = 0; i < respArray.length(); i ++){
				JSONObject respObj = respArray.getJSONObject(i);
				GateLocation gateLoc = new GateLocation();
				gateLoc.name = respObj.getString("name");
				
				//parse coordinate
				Coordinate coord = new Coordinate();		
				JSONObject locObj = respObj.getJSONObject("loc");
				JSONArray coorArray = locObj.getJSONArray("coordinates");
				Location loc = new Location();
				coord.lon = coorArray.getDouble(0);
				coord.lat = coorArray.getDouble(1);	
				Log.d(TAG, "lat = " + coord.lat + " lon = " + coord.lon);
				loc.coordinates = coord;
				loc.locType = locObj.getString("type");
				gateLoc.loc = loc;
				exitResps.add(gateLoc);
			}
			
			exit.resp = exitResps;
			parklots.exit = exit;
		} catch (Exception e) {
			e.printStackTrace();
			parklots.exit = null;
		}
		
		// cpy, addr, cpydesc, desc, dcode and headpic all fall back to "" and print a stack trace
		// when missing.
		try {
			parklots.cpy = parklotObj.getString("cpy");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.cpy = "";
		}
		
		// name has no fallback and prints no trace: a missing name keeps the constructor's value.
		try {
			parklots.name = parklotObj.getString("name");	
		} catch (Exception e) {			
		}
		
		try {
			parklots.addr = parklotObj.getString("addr");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.addr = "";
		}		
		
		// Only the length of the lockers array is kept, not its contents. For example, three
		// locker entries give lockers = 3, and a missing key gives 0.
		try {
			JSONArray lockersAry = parklotObj.getJSONArray("lockers");
			parklots.lockers = lockersAry.length();		
		} catch (Exception e) {
			e.printStackTrace();
			parklots.lockers = 0;
		}
		
		try {
			parklots.cpydesc = parklotObj.getString("cpydesc");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.cpydesc = "";
		}
		
		try {
			parklots.desc = parklotObj.getString("desc");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.desc = "";
		}
		
		try {
			parklots.dcode = parklotObj.getString("dcode");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.dcode = "";
		}
		
		// The four dock counts use -1 when absent or not an int, so callers can tell "unknown"
		// from a real count of 0.
		try {
			parklots.ndock = parklotObj.getInt("ndock");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.ndock = -1;
		}
		
		try {
			parklots.uudock = parklotObj.getInt("uudock");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.uudock = -1;
		}
		
		try {
			parklots.cdock = parklotObj.getInt("cdock");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.cdock = -1;
		}
		
		try {
			parklots.rdock = parklotObj.getInt("rdock");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.rdock = -1;
		}
		
		// rank stays a string, and its fallback is "0" rather than "".
		try {
			parklots.rank = parklotObj.getString("rank");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.rank = "0";
		}
		
		try {
			parklots.headpic = parklotObj.getString("headpic");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.headpic = "";
		}
		
		try {
			parklots.addr = parklotObj.getString("addr");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.addr = "";
		}
		
		// Picture paths are copied in order into a String array. An empty JSON array gives a
		// zero-length array, while a missing key or any failed element read sets pic to null.
		try {
			JSONArray picsAry = parklotObj.getJSONArray("pic");
			String[] pics = new String[picsAry.length()];
			for (int i = 0; i < picsAry.length(); i ++){
				pics[i] = picsAry.getString(i);
			}	
			
			parklots.pic = pics;
		} catch (Exception e) {
			e.printStackTrace();
			parklots.pic = null;
		}
		
		// The text is read from the "charge" key but stored in chargedesc.
		try {
			parklots.chargedesc = parklotObj.getString("charge");
		} catch (Exception e) {
			e.printStackTrace();
			parklots.chargedesc = "";
		}
		
		return parklots;
	}
	
	/*
	 * 解析停车场用户列表
	 */
	public static List<ParklotUser> json2ParklotUser(final String strJson){
		// Unlike json2ParklotsInfo, this returns null both for unparseable text and for an empty
		// array, so callers must null-check even after a successful empty response. Otherwise the
		// list holds one ParklotUser per element that passed the required-key block, in array
		// order.
		ArrayList<ParklotUser> allInfo = new ArrayList<ParklotUser>();
		JSONArray allArray = null;
		
		try{
			allArray = new JSONArray(strJson);
			if (0 == allArray.length())
				return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i=0; i<allArray.length(); i++){
			ParklotUser parklotUser = new ParklotUser();
			JSONObject obj;
			// uname, pwd, id, pid and attend are required together. If any of them is missing, or
			// the element is not an object, the element is skipped with continue and none of its
			// partial fields survive.
			try {
				obj = allArray.getJSONObject(i);
				parklotUser.uname = obj.getString("uname");
				parklotUser.pwd = obj.getString("pwd");
				parklotUser.id = obj.getString("id");
				parklotUser.pid = obj.getString("pid");
				parklotUser.attend = obj.getString("attend");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
			// The remaining profile fields are optional and fall back to "". A record with nothing
			// but the five required keys is still kept.
			try {
				parklotUser.empid = obj.getString("empid");
			} catch (Exception e) {
				e.printStackTrace();
				parklotUser.empid = "";
			}
			
			try{
				parklotUser.rname = obj.getString("rname");
			}catch(Exception  e) {
				e.printStackTrace();
				parklotUser.rname = "";
			}
			
			try {
				parklotUser.sex = obj.getString("sex");
			} catch (Exception e) {
				e.printStackTrace();
				parklotUser.sex = "";
			}
			
			try {
				parklotUser.phoneno = obj.getString("phoneno");
			} catch (Exception e) {
				e.printStackTrace();
				parklotUser.phoneno = "";
			}
			
			try {
				parklotUser.birthday = obj.getString("birthday");
			} catch (Exception e) {
				e.printStackTrace();
				parklotUser.birthday = "";
			}
			
			try {
				parklotUser.address = obj.getString("address");
			} catch (Exception e) {
				e.printStackTrace();
				parklotUser.address = "";
			}
			
			allInfo.add(parklotUser);
		}
		
		return allInfo;
		
	}
	
	/*
	 * 解析停个车信息列表
	 */
	public static List<ParkInfo> json2ParkInfo(final String strJson){
		// Never returns null: unparseable text, an empty array and an array of unusable elements
		// all give an empty list. Each kept element must carry pid and entertime; every other
		// field has its own default.
		List<ParkInfo> allInfo = new ArrayList<ParkInfo>();
		JSONArray allArray = null;
		
		try{
			allArray = new JSONArray(strJson);
			// An empty array returns the same empty list as a parse failure, so callers cannot
			// tell the two apart from the result alone.
			if (0 == allArray.length())
				return allInfo;
		}catch(Exception e){
			e.printStackTrace();
			return allInfo;
		}
		
		for(int i=0; i<allArray.length(); i++){
			ParkInfo parkInfo = new ParkInfo();
			JSONObject obj;
			try {
				// get(i) is cast to JSONObject, so a non-object element raises ClassCastException,
				// and the same catch turns that into a skip.
				obj = (JSONObject) allArray.get(i);
				parkInfo.pid = obj.getString("pid");
				parkInfo.entertime = obj.getString("entertime");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
			try {
				parkInfo.id = obj.getString("id");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.id = "";
			}
			
			try {
				parkInfo.vno = obj.getString("vno");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.vno = "";
			}
			
			try {
				parkInfo.entr = obj.getString("entr");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.entr = "";
			}
			
			try {
				// The JSON key is lower-case "pname", but the model field is pName.
				parkInfo.pName = obj.getString("pname");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.pName = "";
			}
			
			try {
				parkInfo.cardtype = obj.getString("cardtype");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.cardtype = "";
			}
			
			// Entrance picture paths are copied in order. An empty JSON array or any failure gives
			// a zero-length array, never null, so entrpic can always be iterated.
			try {
				JSONArray entrPicsAry = obj.getJSONArray("entrpic");
				if (0 == entrPicsAry.length())
					parkInfo.entrpic = new String[0];
					
				String[] pics = new String[entrPicsAry.length()];
				for (int j = 0; j < entrPicsAry.length(); j ++){
					String entrPic  = (String)entrPicsAry.get(j);
					Log.d(TAG, "entrpic = " + entrPic);
					pics[j] = entrPic;
				}	
				
				parkInfo.entrpic = pics;
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.entrpic = new String[0];
			}
			
			try {
				parkInfo.gateman = obj.getString("gateman");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.gateman = "";
			}
			
			try {
				parkInfo.useuid = obj.getString("useuid");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.useuid = "";
			}
			
			try {
				parkInfo.uphone = obj.getString("uphone");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.uphone = "";
			}
			
			try {
				parkInfo.vid = obj.getString("vid");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.vid = "";
			}
			
			try {
				parkInfo.lock = obj.getString("lock");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.lock = "";
			}
			
			try {
				parkInfo.exittime = obj.getString("exittime");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.exittime = "";
			}
			
			try {
				parkInfo.exit = obj.getString("exit");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.exit = "";
			}
			
			// state falls back to 1 and cfpayment to 0 when absent. fee is kept as text, with "0"
			// as its fallback.
			try {
				parkInfo.state = obj.getInt("state");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.state = 1;
			}
			
			try {
				parkInfo.cfpayment = obj.getInt("cfpayment");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.cfpayment = 0;
			}
			
			try {
				parkInfo.fee = obj.getString("fee");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.fee = "0";
			}
			
			try {
				parkInfo.now = obj.getString("now");
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.now = "";
			}
			
			// Exit pictures fall back differently from entrance pictures: a missing key or a
			// failed element gives null. A present array gives a String array of the same length.
			try {
				JSONArray exitpicsArray = obj.getJSONArray("exitpic");						
				if (0 == exitpicsArray.length())
					parkInfo.exitpic = null;
				
				String[] pics = new String[exitpicsArray.length()];
				for (int j = 0; j < pics.length; j ++){
					pics[j] = exitpicsArray.getString(j);
				}		

				parkInfo.exitpic = pics;
			} catch (Exception e) {
				e.printStackTrace();
				parkInfo.exitpic = null;
			}
			allInfo.add(parkInfo);
		}		
		return allInfo;
		
	}
	
	/*
	 * 解析优惠券
	 */
	public static List<Privileges> json2Privileges(final String strJson){
		// Unparseable text returns null, and so does any entry that breaks the block below. An
		// empty array gives an empty list, unlike json2ParklotUser. The eight top-level keys from
		// sid through id are all required strings.
		ArrayList<Privileges> allPrivs = new ArrayList<Privileges>();
		JSONArray allArray = null;
		
		try{
			// There is no empty-array check here: an empty array skips the loop and returns an
			// empty list.
			allArray = new JSONArray(strJson);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i=0; i<allArray.length(); i++){
			JSONObject jsonObject;
			Privileges pris;
			try {
				jsonObject = allArray.getJSONObject(i);
				pris = new Privileges();
				pris.sid = jsonObject.getString("sid");
				pris.type = jsonObject.getString("type");
				pris.bmoney = jsonObject.getString("bmoney");
				pris.btime = jsonObject.getString("btime");
				pris.limit = jsonObject.getString("limit");
				pris.privmodid = jsonObject.getString("privmodid");
				pris.privmodname = jsonObject.getString("privmodname");
				pris.id = jsonObject.getString("id");
			} catch (Exception e) {
				// a broken entry invalidates the whole list
				e.printStackTrace();
				return null;
			}
			
			// The nested priv object needs its six base keys: issdate, expdate, exclu, limit,
			// condition and id. detime, demoney and discount default to "0", so a coupon without
			// deduction fields reads as zero rather than empty.
			try{
				JSONObject prvObject = jsonObject.getJSONObject("priv");			

				Priv priv = new Priv();
				
				priv.issdate = prvObject.getString("issdate");
				priv.expdate = prvObject.getString("expdate");		
				priv.exclu = prvObject.getString("exclu");
				priv.limit = prvObject.getString("limit");
				priv.condition = prvObject.getString("condition");
				priv.id = prvObject.getString("id");
				
				try{
					priv.detime = prvObject.getString("detime");
				}catch(Exception e){
					priv.detime = "0";
				}
				
				try{
					priv.demoney = prvObject.getString("demoney");
				}catch(Exception e){
					priv.demoney = "0";
				}
				
				try {
					priv.discount = prvObject.getString("discount");
				} catch (Exception e1) {
					priv.discount = "0";
				}
				
				// without "only" the entry is kept but no priv is attached
				JSONArray onlyArray = prvObject.getJSONArray("only");
				String[] only = new String[onlyArray.length()];
				for (int j = 0; j < only.length; j ++){
					only[j] = onlyArray.getString(j);
				}
				
				priv.only = only;
				pris.priv = priv;
				allPrivs.add(pris);
				Log.d(TAG, "add priv!");
			}catch(Exception e){
				e.printStackTrace();
				// A missing base key inside priv also lands here, not only a missing "only" array.
				// In every such case the coupon is kept without a priv attached.
				allPrivs.add(pris);
			}
		}
		Log.d(TAG, "list size = " + allPrivs.size());
		return allPrivs;		
	}
	
	public static List<Priv> json2Privs(final String strJson){
		// Reads a single JSON object, not an array, and wraps it in a one-element list. The result
		// is null only when strJson is not a JSON object. Every field is optional with "" as its
		// fallback, including detime, demoney and discount, which json2Privileges and
		// json2VUAccounts default to "0". Callers that compare against "0" must therefore handle
		// both.
		ArrayList<Priv> allPrivs = new ArrayList<Priv>();
		JSONObject jsonObject = null;
		
		try{
			jsonObject = new JSONObject(strJson);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
					
		// Besides the base fields, this reads issuer, issuerid, issuertype and name, which the
		// priv block in json2Privileges never reads.
		Priv priv = new Priv();
		
		try{
			priv.id = jsonObject.getString("id");
		} catch (Exception e) {
			e.printStackTrace();
			priv.id = "";
		}
		
		try {
			priv.condition = jsonObject.getString("condition");
		} catch (Exception e) {
			e.printStackTrace();
			priv.condition = "";
		}
		
		try {
			priv.demoney = jsonObject.getString("demoney");
		} catch (Exception e) {
			e.printStackTrace();
			priv.demoney = "";
		}
		
		try {
			priv.detime = jsonObject.getString("detime");
		} catch (Exception e) {
			e.printStackTrace();
			priv.detime = "";
		}
		
		try {
			priv.discount = jsonObject.getString("discount");
		} catch (Exception e) {
			e.printStackTrace();
			priv.discount = "";
		}
		
		try{
			priv.exclu = jsonObject.getString("exclu");
		} catch (Exception e) {
			e.printStackTrace();
			priv.exclu = "";
		}
		
		try{
			priv.expdate = jsonObject.getString("expdate");
		} catch (Exception e) {
			e.printStackTrace();
			priv.expdate = "";
		}
		
		try{
			priv.issdate = jsonObject.getString("issdate");
		} catch (Exception e) {
			e.printStackTrace();
			priv.issdate = "";
		}
		
		try{
			priv.limit = jsonObject.getString("limit");
		} catch (Exception e) {
			e.printStackTrace();
			priv.limit = "";
		}
		
		try{
			priv.issuer = jsonObject.getString("issuer");
		} catch (Exception e) {
			e.printStackTrace();
			priv.issuer = "";
		}
		
		try{
			priv.issuerid = jsonObject.getString("issuerid");
		} catch (Exception e) {
			e.printStackTrace();
			priv.issuerid = "";
		}
		
		try{
			priv.issuertype = jsonObject.getString("issuertype");
		} catch (Exception e) {
			e.printStackTrace();
			priv.issuertype = "";
		}
		
		try{
			priv.name = jsonObject.getString("name");
		} catch (Exception e) {
			e.printStackTrace();
			priv.name = "";
		}	
					
		allPrivs.add(priv);
		Log.d(TAG, "add priv!");
		
		Log.d(TAG, "list size = " + allPrivs.size());
		return allPrivs;		
	}
	
	/*
	 * 解析消息列表
	 */
	public static ArrayList<MsgEntry> json2MsgEntries(final String strJson){
		// Never returns null. Each element needs id, content, msgtype, msgsubtype and an int
		// state; elements missing any of them are skipped. The content string is then handed to a
		// payload class chosen by msgtype.
		ArrayList<MsgEntry> msgEntries = new ArrayList<MsgEntry>();
		JSONArray msgEntriesArray = null;
		
		try{
			msgEntriesArray = new JSONArray(strJson);
			if (null == msgEntriesArray || 0 == msgEntriesArray.length())
				return msgEntries;
		}catch(Exception e){
			e.printStackTrace();
			return msgEntries;
		}
		
		for(int i=0; i<msgEntriesArray.length(); i++){
			MsgEntry msgEntry = new MsgEntry();
			
			JSONObject jsonObject;
			try {
				jsonObject = msgEntriesArray.getJSONObject(i);
				msgEntry.id = jsonObject.getString("id");
				msgEntry.content = jsonObject.getString("content");
				msgEntry.msgtype = jsonObject.getString("msgtype");
				msgEntry.msgsubtype = jsonObject.getString("msgsubtype");								
				msgEntry.state = jsonObject.getInt("state");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
			// phoneno and sdate are optional and fall back to "".
			try {
				msgEntry.phoneno = jsonObject.getString("phoneno");
			} catch (Exception e) {
				e.printStackTrace();
				msgEntry.phoneno = "";
			}
			
			try {
				msgEntry.sdate = jsonObject.getString("sdate");	
			} catch (Exception e) {
				e.printStackTrace();
				msgEntry.sdate = "";
			}	
			
			// The payload class is chosen by an exact match against the three msgtype literals
			// below. The literals differ, so at most one branch runs, and any other type leaves
			// data at its initial value. Each payload constructor receives the raw content text.
			try {
				if (msgEntry.msgtype.equals("交易")){
					msgEntry.data = new MsgPay(msgEntry.content);
				}
				
				if (msgEntry.msgtype.equals("来访车辆")){
					msgEntry.data = new MsgAccess(msgEntry.content);
				}	
				
				if (msgEntry.msgtype.equals("系统消息")){
					msgEntry.data = new MsgSystem(msgEntry.content);
				}	
				
				msgEntries.add(msgEntry);
			} catch (Exception e) {
				e.printStackTrace();
				return msgEntries;
			}			
		}
		return msgEntries;		
	}
	
	
	public static ArrayList<MsgPmessage> json2MsgPmessage(final String strJson){
		// Every field of a message is optional, so each JSON object element produces a record and
		// only a non-object element is skipped. An outer catch wraps the whole loop, so an
		// unexpected failure returns the messages gathered so far instead of null. Empty or
		// unparseable input gives an empty list.
		ArrayList<MsgPmessage> msgPmessages = new ArrayList<MsgPmessage>();
		try{
			//获取JSON数组
			JSONArray msgPmsArray = new JSONArray(strJson);
			if (null == msgPmsArray || 0 == msgPmsArray.length())
				return msgPmessages;			
				
			for(int i=0; i<msgPmsArray.length(); i++){
				MsgPmessage data = new MsgPmessage();					
				JSONObject jsonObject;					
				try {
					jsonObject = msgPmsArray.getJSONObject(i);	
					
					try {
						data.typecode = jsonObject.getString("typecode");	
					} catch (Exception e) {
						e.printStackTrace();
						data.typecode = "";
					}
					try {
						data.senddate = jsonObject.getString("senddate");
					} catch (Exception e) {
						e.printStackTrace();
						data.senddate = "";
					}
					try {
						data.desc = jsonObject.getString("desc");
					} catch (Exception e) {
						e.printStackTrace();
						data.desc = "";
					}
					// syncstate falls back to 1 when missing, while state further down falls back
					// to 0.
					try {
						data.syncstate = jsonObject.getInt("syncstate");	
					} catch (Exception e) {
						e.printStackTrace();
						data.syncstate = 1;
					}
					try {
						data.subtitle = jsonObject.getString("subtitle");
					} catch (Exception e) {
						e.printStackTrace();
						data.subtitle = "";
					}
					
					// images keeps element order. A missing key or a failed element read makes the
					// whole array null.
					try {
						JSONArray respArray = jsonObject.getJSONArray("images");
						String[] images = new String[respArray.length()];
						for (int k = 0; k< respArray.length(); k++){
							images[k] =  respArray.getString(k);
						}
						data.images = images;
					} catch (Exception e) {
						e.printStackTrace();
						data.images = null;
					}
					
					try {
						data.title = jsonObject.getString("title");
					} catch (Exception e) {
						e.printStackTrace();
						data.title = "";
					}
					try {
						data.url = jsonObject.getString("url");
					} catch (Exception e) {
						e.printStackTrace();
						data.url = "";
					}
					try {
						data.id = jsonObject.getString("id");
					} catch (Exception e) {
						e.printStackTrace();
						data.id = "";
					}
					try {
						data.state = jsonObject.getInt("state");
					} catch (Exception e) {
						e.printStackTrace();
						data.state = 0;
					}					
				
					// Each content element must be an object with "key" and "value" strings. The
					// first bad element, or a missing content array, sets map to null for the
					// whole message.
					try {
						//获取Content数组
						JSONArray dataArray = jsonObject.getJSONArray("content");
						Content[] contents = new Content[dataArray.length()];
						
						for (int j = 0; j < dataArray.length(); j ++){
							Content content = new Content();
							JSONObject itemObject = dataArray.getJSONObject(j);	
							content.key = itemObject.getString("key");
							content.value = itemObject.getString("value");	
							contents[j] = content;
							data.map = contents;
						}
					} catch (Exception e) {
						e.printStackTrace();
						data.map = null;
					}
					
					msgPmessages.add(data);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}				
				
				
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Logs the final count under its own tag rather than TAG.
		LogTool.d("demo_user", "执行 = " + msgPmessages.size());
		return msgPmessages;
	}
	
	/**
	 * 解析进出通知，一对一格式
	 */
	public static ArrayList<MsgEnter> json2MsgEnter(final String strJson){
		// Each element needs typename, typecode and an int havenew; others are skipped. An error
		// outside the per-element blocks ends the method with the notices parsed so far.
		ArrayList<MsgEnter> msgEnters = new ArrayList<MsgEnter>();
		try{
			//获取JSON数组
			JSONArray msgEnterArray = new JSONArray(strJson);
			if (null == msgEnterArray || 0 == msgEnterArray.length())
				return msgEnters;
			
			for(int i=0; i<msgEnterArray.length(); i++){
				MsgEnter msgEnter = new MsgEnter();				
				JSONObject jsonObject;
				
				try {
					jsonObject = msgEnterArray.getJSONObject(i);
					msgEnter.typename = jsonObject.getString("typename");
					msgEnter.typecode = jsonObject.getString("typecode");
					msgEnter.havenew = jsonObject.getInt("havenew");
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}				
				
				// newscontent is all-or-nothing: both desc and senddate must be present, or the
				// field becomes null.
				try {
					NewsContent newsContent = new NewsContent();
					JSONObject newsContentObject = jsonObject.getJSONObject("newscontent");
					newsContent.desc = newsContentObject.getString("desc");
					newsContent.senddate = newsContentObject.getString("senddate");
					msgEnter.newscontent = newsContent;
				} catch (Exception e) {
					e.printStackTrace();
					msgEnter.newscontent = null;
				}
				
				// Each images element is an object whose url overwrites the one before it, so the
				// last url in the array is kept. For example, urls a then b give "b". A missing
				// array or a bad element sets images to "".
				try {
					JSONArray imagesArray = jsonObject.getJSONArray("images");
					for (int j = 0; j < imagesArray.length(); j++){
						JSONObject object = imagesArray.getJSONObject(j);
						msgEnter.images = object.getString("url");
					}					
				} catch (Exception e) {
					e.printStackTrace();
					msgEnter.images = "";
				}
				
				msgEnters.add(msgEnter);		
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return msgEnters;
	}
	
	
	


	
	/*
	 * 解析月卡交易明细
	 */
	public static ArrayList<MctransList> json2Mctrans(final String strJson){
		// Returns null for unparseable text and an empty list for an empty array. Every field is
		// optional and only non-object elements are skipped, so each object element gives exactly
		// one record.
		ArrayList<MctransList> allMctransList = new ArrayList<MctransList>();
		JSONArray allMcTransArray = null;
		
		try{
			allMcTransArray = new JSONArray(strJson);
			if (null == allMcTransArray || 0 == allMcTransArray.length())
				return allMctransList;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i=0; i<allMcTransArray.length(); i++){
			JSONObject jsonObject;
			try{
				jsonObject = allMcTransArray.getJSONObject(i);
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			
			MctransList mcTranList = new MctransList();
			try {
				mcTranList.vno = jsonObject.getString("vno");
			} catch (Exception e) {
				e.printStackTrace();
				mcTranList.vno = "";
			}
			
			try {
				mcTranList.createdate = jsonObject.getString("createdate");
			} catch (Exception e) {
				e.printStackTrace();
				mcTranList.createdate = "";
			}
			
			try {
				mcTranList.paytype = jsonObject.getString("paytype");
			} catch (Exception e) {
				e.printStackTrace();
				mcTranList.paytype = "";
			}
			
			try {
				mcTranList.mtype = jsonObject.getString("mtype");
			} catch (Exception e) {
				e.printStackTrace();
				mcTranList.mtype = "";
			}
			
			// totalfee falls back to 0.0, which callers cannot tell apart from a real zero amount.
			try {
				mcTranList.totalfee = jsonObject.getDouble("totalfee");
			} catch (Exception e) {
				e.printStackTrace();
				mcTranList.totalfee = 0.0;
			}
			
			// order is never null after this block. A missing "order" object and a missing
			// duration both give an Order with duration "", so callers can read
			// mcTranList.order.duration without checks.
			try {
				//解析order
				Order order = new Order();
				JSONObject orderObject = jsonObject.getJSONObject("order");
				try {
					order.duration = orderObject.getString("duration");
				} catch (Exception e) {
					order.duration = "";
				}
				mcTranList.order = order;
			} catch (Exception e) {
				e.printStackTrace();
				Order order = new Order();
				order.duration = "";
				mcTranList.order = order;
			}
			
			allMctransList.add(mcTranList);
		}
		return allMctransList;
	}
	
	/*
	 * 解析车主月卡
	 */
	public static ArrayList<Vumcard> json2Vumcards(final String strJson){
		// Returns null for unparseable text and an empty list for an empty array. Otherwise it
		// makes one Vumcard per object element, with every field optional.
		ArrayList<Vumcard> allVumcards = new ArrayList<Vumcard>();
		JSONArray allVumcardsArray = null;
		
		try{
			allVumcardsArray = new JSONArray(strJson);
			if (null == allVumcardsArray || 0 == allVumcardsArray.length())
				return allVumcards;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i = 0; i < allVumcardsArray.length(); i ++){
			JSONObject jsonObject;
			try{
				jsonObject = allVumcardsArray.getJSONObject(i);
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			
			Vumcard vumcard = new Vumcard();
			// count is the length of the whole JSON array, including skipped non-object elements,
			// and is the same on every card. For example, an array of three where one item is a
			// number gives two cards, each with count 3.
			try {
				vumcard.count = allVumcardsArray.length();
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.count = 0;
			}
			
			try {
				// id is read as an int and falls back to 0, while the other ids on the card stay
				// strings.
				vumcard.id = jsonObject.getInt("id");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.id = 0;
			}
			
			try {
				vumcard.uid = jsonObject.getString("uid");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.uid = "";
			}
			
			try {
				vumcard.mcid = jsonObject.getString("mcid");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.mcid = "";
			}
			
			try {
				vumcard.pname = jsonObject.getString("pname");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.pname = "";
			}
			
			try {
				vumcard.type = jsonObject.getString("type");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.type = "";
			}
			
			try {
				vumcard.issdate = jsonObject.getString("issdate");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.issdate = "";
			}
			
			try {
				vumcard.expdate = jsonObject.getString("expdate");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.expdate = "";
			}
			
			try {
				vumcard.vid = jsonObject.getString("vid");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.vid = "";
			}
			
			try {
				vumcard.vno = jsonObject.getString("vno");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.vno = "";
			}
			
			try {
				vumcard.state = jsonObject.getString("state");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.state = "";
			}
			
			// mcard and pid fall back to null, unlike the other string fields here, which fall
			// back to "".
			try {
				vumcard.mcard = jsonObject.getString("mcard");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.mcard = null;
			}
			
			try {
				vumcard.pid = jsonObject.getString("pid");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.pid = null;
			}
			
			// mcardrate is a double with 0.0 as its fallback.
			try {
				vumcard.mcardrate = jsonObject.getDouble("mcardrate");
			} catch (Exception e) {
				e.printStackTrace();
				vumcard.mcardrate = 0.0;
			}
			
			allVumcards.add(vumcard);
		}
		return allVumcards;
	}
	
	/*
	 * 解析Monthcard
	 */
	public static ArrayList<Monthcard> json2Monthcard(final String strJson){
		// Returns null for unparseable text and an empty list for an empty array. Each object
		// element becomes a Monthcard, with id, pid, pname and type defaulting to "".
		ArrayList<Monthcard> allMonthcards = new ArrayList<Monthcard>();
		JSONArray allMonthcardsArray = null;
		
		try{			
			allMonthcardsArray = new JSONArray(strJson);
			if (null == allMonthcardsArray || 0 == allMonthcardsArray.length())
				return allMonthcards;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i = 0; i < allMonthcardsArray.length(); i ++){
			JSONObject jsonObject;
			try {
				jsonObject = allMonthcardsArray.getJSONObject(i);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
			Monthcard monthcard = new Monthcard();
			
			try {
				monthcard.id = jsonObject.getString("id");
			} catch (Exception e) {
				e.printStackTrace();
				monthcard.id = "";
			}
			
			try {
				monthcard.pid = jsonObject.getString("pid");
			} catch (Exception e) {
				e.printStackTrace();
				monthcard.pid = "";
			}
			
			try {
				monthcard.pname = jsonObject.getString("pname");
			} catch (Exception e) {
				e.printStackTrace();
				monthcard.pname = "";
			}
			
			try {
				monthcard.type = jsonObject.getString("type");
			} catch (Exception e) {
				e.printStackTrace();
				monthcard.type = "";
			}
			
			// The charge array fills a fresh list. Non-object entries are skipped, and each
			// entry's three fields fall back on their own. If "charge" is missing or is not an
			// array, charges keeps the Monthcard constructor's value instead of getting an empty
			// list.
			try {				
				JSONArray chargeArray = jsonObject.getJSONArray("charge");		
				List<Charges> charges = new ArrayList<Charges>();
				for (int j = 0; j < chargeArray.length(); j++){					
					JSONObject chargeObject;
					try {
						chargeObject = chargeArray.getJSONObject(j);
						
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					
					Charges charge = new Charges();
					
					try {
						charge.g = chargeObject.getString("g");
					} catch (Exception e) {
						e.printStackTrace();
						charge.g = "";
					}
					
					try {
						charge.c = chargeObject.getDouble("c");
					} catch (Exception e) {
						e.printStackTrace();
						charge.c = 0.0;
					}
					
					try {
						charge.m = chargeObject.getString("m");
					} catch (Exception e) {
						e.printStackTrace();
						charge.m = "";
					}
					
					charges.add(charge);
				}
				monthcard.charges = charges;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			allMonthcards.add(monthcard);
		}
		return allMonthcards;		
	}
	
	/*
	 * 解析交易记录
	 */
	public static ArrayList<Transactions> json2Transactions(final String strJson){
		// Returns null for unparseable text and an empty list for an empty array. No key is
		// required: an object element with none of the expected keys still gives a Transactions
		// with id 0 and every string "".
		ArrayList<Transactions> allTransactionsList = new ArrayList<Transactions>();
		JSONArray allTransactionsListArray = null;
		
		try{		
			allTransactionsListArray = new JSONArray(strJson);
			if (null == allTransactionsListArray || 0 == allTransactionsListArray.length())
				return allTransactionsList;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}		
		
		for(int i = 0; i < allTransactionsListArray.length(); i ++){
			JSONObject jsonObject;
			try{
				jsonObject = allTransactionsListArray.getJSONObject(i);
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			
			Transactions transactions = new Transactions();
			// id is read as an int here and defaults to 0, while the related ids below, such as
			// accessid and tsubjid, are strings.
			try {
				transactions.id = jsonObject.getInt("id");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.id = 0;
			}
			
			try {
				transactions.accessid = jsonObject.getString("accessid");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.accessid = "";
			}
			
			try {
				transactions.vno = jsonObject.getString("vno");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.vno = "";
			}
			
			try {
				transactions.pname = jsonObject.getString("pname");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.pname = "";
			}
			
			try {
				transactions.paytool = jsonObject.getString("paytool");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.paytool = "";
			}
			
			try {
				transactions.paytoolid = jsonObject.getString("paytoolid");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.paytoolid = "";
			}
			
			try {
				transactions.paytoolseq = jsonObject.getString("paytoolseq");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.paytoolseq = "";
			}			
			
			// charge, detime and discount are kept as the strings the server sent; nothing here
			// converts them to numbers.
			try {
				transactions.charge = jsonObject.getString("charge");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.charge = "";
			}
			
			try {
				transactions.tsubjtype = jsonObject.getString("tsubjtype");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.tsubjtype = "";
			}
			
			try {
				transactions.tsubjid = jsonObject.getString("tsubjid");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.tsubjid = "";
			}
			
			try {
				transactions.tsubjname = jsonObject.getString("tsubjname");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.tsubjname = "";
			}
			
			try {
				transactions.time = jsonObject.getString("time");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.time = "";
			}
			
			try {
				transactions.state = jsonObject.getString("state");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.state = "";
			}
			
			try {
				transactions.detime = jsonObject.getString("detime");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.detime = "";
			}
			
			try {
				transactions.discount = jsonObject.getString("discount");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.discount = "";
			}
			
			try {
				transactions.msg = jsonObject.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				transactions.msg = "";
			}
			
			allTransactionsList.add(transactions);
		}
		return allTransactionsList;		
	}
	
	/*
	 * 解析车辆信息
	 */
	public static ArrayList<Vehicle> json2Vehicle(final String strJson){
		// Returns null for unparseable text and an empty list for an empty array. An element is
		// kept only if it has no, reguid and id, and its no is at least 7 characters long.
		ArrayList<Vehicle> allVehicles = new ArrayList<Vehicle>();
		JSONArray allVehicleArrays = null;
		
		try{			
			allVehicleArrays = new JSONArray(strJson);
			if (null == allVehicleArrays || 0 == allVehicleArrays.length())
				return allVehicles;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i = 0; i < allVehicleArrays.length(); i ++){
			Vehicle aVehicle = new Vehicle();
			JSONObject jsonObject;
			try{
				jsonObject = (JSONObject) allVehicleArrays.get(i);			
				aVehicle.no = jsonObject.getString("no");
				aVehicle.reguid = jsonObject.getString("reguid");
				aVehicle.id = jsonObject.getString("id");
				// The length check runs after the fields are copied, so a short value throws away
				// the half-filled Vehicle. For example, a no of 6 characters is skipped, while one
				// of 7 is kept.
				if (jsonObject.getString("no").length() < 7)
					continue;
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			
			try {
				aVehicle.brand = jsonObject.getString("brand");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.brand = "";
			}
			
			try {
				aVehicle.color = jsonObject.getString("color");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.color = "";
			}
			
			try {
				aVehicle.permpicpath = jsonObject.getString("permpicpath");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.permpicpath = "";
			}
			
			try {
				aVehicle.permno = jsonObject.getString("permno");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.permno = "";
			}
			
			try {
				aVehicle.useuid = jsonObject.getString("useuid");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.useuid = "";
			}
			
			try {
				aVehicle.outlookpath = jsonObject.getString("outlookpath");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.outlookpath = "";
			}
			
			try {
				aVehicle.permno = jsonObject.getString("permno");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.permno = "";
			}
			
			// state uses -1 to mark a missing value.
			try {
				aVehicle.state = jsonObject.getInt("state");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.state = -1;
			}
			
			try {
				aVehicle.bindtime = jsonObject.getString("bindtime");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.bindtime = "";
			}
			
			try {
				aVehicle.createdate = jsonObject.getString("createdate");
			} catch (Exception e) {
				e.printStackTrace();
				aVehicle.createdate = "";
			}		
			
			allVehicles.add(aVehicle);
		}
		return allVehicles;		
	}
	
	/*
	 * 解析会员卡
	 */
	public static List<MemberCards> json2MCards(final String strJson){
		// Returns null for unparseable text, for an empty array, and for any element that is not
		// an object, in which case the cards already parsed are thrown away. Keys are renamed on
		// the way in: "name" becomes pname and "id" becomes pid.
		ArrayList<MemberCards> allMCards = new ArrayList<MemberCards>();
		JSONArray allMCardsArrays = null;
		
		try{
			allMCardsArrays = new JSONArray(strJson);
			if (null == allMCardsArrays || 0 == allMCardsArrays.length())
				return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i = 0; i < allMCardsArrays.length(); i ++){
			MemberCards aMCard = new MemberCards();
			JSONObject jsonObject;			
			try{
				jsonObject = (JSONObject) allMCardsArrays.get(i);
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			
			// After the element check, each field is optional and falls back to "", so any object
			// element gives a card.
			try {
				aMCard.pname = jsonObject.getString("name");	
			} catch (Exception e) {
				e.printStackTrace();
				aMCard.pname = "";
			}
			
			try {
				aMCard.addr = jsonObject.getString("addr");
			} catch (Exception e) {
				e.printStackTrace();
				aMCard.addr = "";
			}
			
			try {
				aMCard.pid = jsonObject.getString("id");
			} catch (Exception e) {
				e.printStackTrace();
				aMCard.pid = "";
			}
			
			allMCards.add(aMCard);
		}
		return allMCards;		
	}
	
	/*
	 * 解析用户信息
	 */
	public static List<VUser> json2VUser(final String strJson){
		// As strict as json2MCards: returns null for unparseable text, an empty array, a
		// non-object element, or any element missing phoneno, pwd or id. One bad element therefore
		// throws away the whole result, not just that user.
		ArrayList<VUser> users = new ArrayList<VUser>();
		JSONArray userArrays = null;		
		
		try{		
			userArrays = new JSONArray(strJson);
			if (null == userArrays || 0 == userArrays.length())
				return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i = 0; i < userArrays.length(); i ++){
			VUser user = new VUser();
			JSONObject jsonObject;			
			try{
				jsonObject = (JSONObject) userArrays.get(i);
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}					
			
			try{
				user.phoneno = jsonObject.getString("phoneno");
				user.pwd = jsonObject.getString("pwd");
				user.id = jsonObject.getString("id");
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			
			// Every profile field after the three required keys is optional and falls back to ""
			// unless noted.
			try {
				 user.uname = jsonObject.getString("uname");
			} catch (Exception e) {
				e.printStackTrace();
				user.uname = "";
			}
			
			try {
				user.email = jsonObject.getString("email");
			} catch (Exception e) {
				e.printStackTrace();
				user.email = "";
			}
			
			try {
				user.sex = jsonObject.getString("sex");
			} catch (Exception e) {
				e.printStackTrace();
				user.sex = "";
			}
			
			try {
				user.birthday = jsonObject.getString("birthday");
			} catch (Exception e) {
				e.printStackTrace();
				user.birthday = "";
			}
			
			try {
				user.identity = jsonObject.getString("identity");
			} catch (Exception e) {
				e.printStackTrace();
				user.identity = "";
			}
			
			try {
				user.rname = jsonObject.getString("rname");
			} catch (Exception e) {
				e.printStackTrace();
				user.rname = "";
			}
			
			try {
				user.address = jsonObject.getString("address");
			} catch (Exception e) {
				e.printStackTrace();
				user.address = "";
			}
			
			// picpath holds JSON text rather than a nested object, so it is parsed a second time
			// and only its "logo" entry is kept, as logourl. On any failure, both picpath and
			// logourl become "".
			try {
				JSONObject picObj = new JSONObject(jsonObject.getString("picpath"));
				user.logourl = picObj.getString("logo");
			} catch (Exception e) {
				e.printStackTrace();
				user.picpath = "";
				user.logourl = "";
			}
			
			// state falls back to -2, which differs from every other state default in this class.
			try {
				user.state = jsonObject.getInt("state");
			} catch (Exception e) {
				e.printStackTrace();
				user.state = -2;
			}
			
			try {
				user.regtime = jsonObject.getString("regtime");
			} catch (Exception e) {
				e.printStackTrace();
				user.regtime = "";
			}
			
			// Besides filling the model, this writes candebug into the "doMain_Name" preferences
			// in mode 0 (MODE_PRIVATE) using commit(), which writes synchronously on the calling
			// thread. It depends on AppApplication.context being set. If the context is null or
			// the write throws, the catch replaces the value just read with 0, so the model then
			// holds 0 whatever the server sent.
			try {
				user.candebug = jsonObject.getInt("candebug");
				Context context = AppApplication.context;
				context.getSharedPreferences("doMain_Name", 0).edit().putInt("candebug", user.candebug).commit();				
			} catch (Exception e) {
				e.printStackTrace();
				user.candebug = 0;
			}
			
			try {
				user.wxauth = jsonObject.getString("wxauth");
			} catch (Exception e) {
				e.printStackTrace();
				user.wxauth = "";
			}
			
			// realnameauthstatus defaults to 0, and rejectreason below defaults to "".
			try{
				user.realnameauthstatus= jsonObject.getInt("realnameauthstatus");
			}catch(Exception e){
				e.printStackTrace();
				user.realnameauthstatus = 0;
			}
			
			try{
				user.rejectreason = jsonObject.getString("rejectreason");
			}catch(Exception e){
				e.printStackTrace();
				user.rejectreason = "";
			}
			
			users.add(user);
		}
		Log.d(TAG, "size = " + users.size());
		return users;		
	}
	
	/*
	 * 解析会员卡列表
	 */
	public static List<Membercard> json2MemberCardsMode(final String strJson){
		// Never returns null. Each element needs id and pid; all other fields are optional.
		ArrayList<Membercard> membercards = new ArrayList<Membercard>();
		JSONArray membercardArrays;		
		
		try{		
			membercardArrays = new JSONArray(strJson);
			if (null == membercardArrays || 0 == membercardArrays.length())
				return membercards;
		}catch(Exception e){
			e.printStackTrace();
			return membercards;
		}
		
		for(int i = 0; i < membercardArrays.length(); i ++){
			Membercard membercard = new Membercard();
			JSONObject jsonObject;			
			try{
				jsonObject = membercardArrays.getJSONObject(i);
				membercard.id = jsonObject.getString("id");
				membercard.pid = jsonObject.getString("pid");				
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}		
			
			try {
				membercard.name = jsonObject.getString("name");
			} catch (Exception e) {
				e.printStackTrace();
				membercard.name = "";
			}
			
			try {
				membercard.type = jsonObject.getString("type");
			} catch (Exception e) {
				e.printStackTrace();
				membercard.type = "";
			}
			
			// The int fields nummonth, numday, money, charge and limit all use -1 to mark a
			// missing value, so a 0 in any of them came from the server.
			try {
				membercard.nummonth = jsonObject.getInt("nummonth");;
			} catch (Exception e) {
				e.printStackTrace();
				membercard.nummonth = -1;
			}			
			
			try {
				membercard.numday = jsonObject.getInt("numday");
			} catch (Exception e) {
				e.printStackTrace();
				membercard.numday = -1;
			}
			
			// The JSON keys are lower-case startdate and enddate, while the model fields are
			// startDate and endDate.
			try {
				membercard.startDate = jsonObject.getString("startdate");
			} catch (Exception e) {
				e.printStackTrace();
				membercard.startDate = "";
			}
			
			try {
				membercard.endDate = jsonObject.getString("enddate");
			} catch (Exception e) {
				e.printStackTrace();
				membercard.endDate = "";
			}	
			
			try {
				membercard.money = jsonObject.getInt("money");
			} catch (Exception e) {
				e.printStackTrace();
				membercard.money = -1;
			}	
			
			try {
				membercard.charge = jsonObject.getInt("charge");
			} catch (Exception e) {
				e.printStackTrace();
				membercard.charge = -1;
			}	
			
			try {
				membercard.limit = jsonObject.getInt("limit");
			} catch (Exception e) {
				e.printStackTrace();
				membercard.limit = -1;
			}	
			
			// dock, space and pname fall back to "" without printing a stack trace.
			try {
				membercard.dock  = jsonObject.getString("dock");
			} catch (Exception e) {
				membercard.dock  = "";
			}
			
			try {
				membercard.space = jsonObject.getString("space");
			} catch (Exception e) {
				membercard.space = "";
			}	
			
			// pname comes from the "name" of the nested pklot object, not from a top-level key.
			try {
				JSONObject pklotObj = jsonObject.getJSONObject("pklot");
				membercard.pname = pklotObj.getString("name");				
			} catch (Exception e) {
				membercard.pname = "";
			}	
			
			membercards.add(membercard);
		}
		
		return membercards;		
	}
	
	/*
	 * 解析收藏夹
	 */
	public static List<parklotsBase> json2ParklotsHistory(final String strJson){
		// Never returns null. The list is typed parklotsBase but is filled with ParklotsInfo
		// objects, which the add call requires to be a subtype. Only id is required, and only id,
		// name and addr are filled; every other ParklotsInfo field stays at its constructor value.
		ArrayList<parklotsBase> parklotList = new ArrayList<parklotsBase>();
		JSONArray parklotArray;		
		
		try{		
			parklotArray = new JSONArray(strJson);
			if (null == parklotArray || 0 == parklotArray.length())
				return parklotList;
		}catch(Exception e){
			e.printStackTrace();
			return parklotList;
		}
		
		for(int i = 0; i < parklotArray.length(); i ++){
			ParklotsInfo parklotsInfo = new ParklotsInfo();
			JSONObject jsonObject;			
			try{
				jsonObject = parklotArray.getJSONObject(i);
				parklotsInfo.id = jsonObject.getString("id");
							
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}		
			
			try {
				parklotsInfo.name = jsonObject.getString("name");						
			} catch (Exception e) {
				e.printStackTrace();
				// A missing name shows as the literal "Unknow" rather than "".
				parklotsInfo.name = "Unknow";
			}
			
			try {
				parklotsInfo.addr = jsonObject.getString("addr");						
			} catch (Exception e) {
				e.printStackTrace();
				parklotsInfo.addr = "";
			}
			
			parklotList.add(parklotsInfo);
		}
		
		return parklotList;			
	}
	
	
	/*
	 * 解析代付记录
	 */
	public static List<PayForOtherUtil.PayForOther> json2PayForOtherHis(final String strJson){
		// One try covers the whole loop, so the first element that is not an object, or that lacks
		// a vno or visitvno array, stops parsing. The caller then receives only the records before
		// it. Empty or unparseable input gives an empty list.
		ArrayList<PayForOtherUtil.PayForOther> list = new ArrayList<PayForOtherUtil.PayForOther>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				PayForOtherUtil.PayForOther otherHis = new PayForOtherUtil.PayForOther();
				JSONObject obj = array.getJSONObject(i);
				JSONArray vnoArray = obj.getJSONArray("vno");
				// Values are appended to the vno and visitvno lists that a new PayForOther already
				// holds. This method never creates those lists, so they must be non-null right
				// after construction.
				for(int j=0;j<vnoArray.length();j++){
					otherHis.vno.add(vnoArray.getString(j));
				}
				JSONArray instrArray = obj.getJSONArray("visitvno");
				for(int k=0;k<instrArray.length();k++){
					otherHis.visitvno.add(instrArray.getString(k));
				}
				
				list.add(otherHis);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析停车卡内照片列表
	 */
	public static List<VisitPic> json2VisitPic(final String strJson){
		// Never returns null. An element is kept only if it is an object with an int type; failing
		// that, it is dropped without touching the list.
		ArrayList<VisitPic> list = new ArrayList<VisitPic>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				VisitPic visitPic1 = new VisitPic();
				try{	
					visitPic1.type = array.getJSONObject(i).getInt("type");
					// Paths come from content.path. If that lookup fails, one null is appended,
					// after any paths already added, so a kept element's content is never empty.
					// For example, a missing content object gives content = [null], so callers
					// must check its items for null.
					try{
						JSONArray imagesArray = array.getJSONObject(i).getJSONObject("content").getJSONArray("path");
						for(int j=0;j<imagesArray.length();j++){
							String images = imagesArray.getString(j);
							visitPic1.content.add(images);
						}
					}catch(Exception ex){
						ex.printStackTrace();
						visitPic1.content.add(null);
					}
					list.add(visitPic1);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	
	
	/*
	 * 解析banner广告
	 */
	public static List<Banner> json2Banners(final String strJson){
		// Never returns null. url is the only required key; name, desc and adurl default to "",
		// and state defaults to the string "0". An element without url is dropped without
		// affecting the others.
		ArrayList<Banner> list = new ArrayList<Banner>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				Banner banner = new Banner();
				try {
					banner.url = array.getJSONObject(i).getString("url");
					try {
						banner.name = array.getJSONObject(i).getString("name");
					} catch (Exception e) {
						e.printStackTrace();
						banner.name = "";
					}
					try {
						banner.desc = array.getJSONObject(i).getString("desc");
					} catch (Exception e) {
						e.printStackTrace();
						banner.desc = "";
					}
					try {
						banner.state = array.getJSONObject(i).getString("state");
					} catch (Exception e) {
						e.printStackTrace();
						banner.state = "0";
					}
					
					try {
						banner.adurl = array.getJSONObject(i).getString("adurl");
					} catch (Exception e) {
						e.printStackTrace();
						banner.adurl = "";
					}
					
					list.add(banner);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 解析广告服务
	 */
	public static List<ADs> json2ADs(final String strJson){
		// Uses the same scheme as json2Banners: url is required, name, createdate and adurl
		// default to "", and adorder defaults to 0. The list stays in array order; nothing here
		// sorts by adorder.
		ArrayList<ADs> list = new ArrayList<ADs>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				ADs ad = new ADs();
				try {
					ad.url = array.getJSONObject(i).getString("url");
					try {
						ad.name = array.getJSONObject(i).getString("name");
					} catch (Exception e) {
						e.printStackTrace();
						ad.name = "";
					}
					try {
						ad.createdate = array.getJSONObject(i).getString("createdate");
					} catch (Exception e) {
						e.printStackTrace();
						ad.createdate = "";
					}
					try {
						ad.adurl = array.getJSONObject(i).getString("adurl");
					} catch (Exception e) {
						e.printStackTrace();
						ad.adurl = "";
					}		
					try {
						ad.adorder= array.getJSONObject(i).getInt("adorder");
					} catch (Exception e) {
						e.printStackTrace();
						ad.adorder = 0;
					}				
					list.add(ad);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
		
	}
	
	/**
	 * 解析用户充值历史
	 */
	public static List<RechargeHistory> json2RechargeHistory(final String strJson){
		// Never returns null. Each field sits in its own try and fetches element i again, so no
		// element is ever skipped. A non-object element gives a RechargeHistory full of defaults:
		// id 0, totalfee 0, isbalance 0 and every string "".
		ArrayList<RechargeHistory> list = new ArrayList<RechargeHistory>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				RechargeHistory history = new RechargeHistory();
				try {
					// id and totalfee both fall back to 0, so a zero in either may mean the key
					// was absent.
					history.id = array.getJSONObject(i).getInt("id");					
				} catch (Exception e) {
					e.printStackTrace();
					history.id = 0;
				}
				try{
					history.orderid = array.getJSONObject(i).getString("orderid");
				}catch(Exception e){
					e.printStackTrace();						
					history.orderid = "";
				}
				
				try{
					history.uid = array.getJSONObject(i).getString("uid");
				}catch(Exception e){
					e.printStackTrace();						
					history.uid = "";
				}
				
				try{
					history.phoneno = array.getJSONObject(i).getString("phoneno");
				}catch(Exception e){
					e.printStackTrace();						
					history.phoneno = "";
				}
				
				try{
					history.paytool = array.getJSONObject(i).getString("paytool");
				}catch(Exception e){
					e.printStackTrace();						
					history.paytool = "";
				}
				
				try{
					history.paytoolaccoun = array.getJSONObject(i).getString("paytoolaccoun");
				}catch(Exception e){
					e.printStackTrace();						
					history.paytoolaccoun = "";
				}
				
				try{
					history.totalfee = array.getJSONObject(i).getDouble("totalfee");
				}catch(Exception e){
					e.printStackTrace();						
					history.totalfee = 0;
				}
				
				try{
					history.isbalance = array.getJSONObject(i).getInt("isbalance");
				}catch(Exception e){
					e.printStackTrace();						
					history.isbalance = 0;
				}
				
				try{
					history.createdate = array.getJSONObject(i).getString("createdate");
				}catch(Exception e){
					e.printStackTrace();						
					history.createdate = "";
				}
				
				try{
					history.completedate = array.getJSONObject(i).getString("completedate");
				}catch(Exception e){
					e.printStackTrace();						
					history.completedate = "";
				}
				
				try{
					history.updatedate= array.getJSONObject(i).getString("updatedate");
				}catch(Exception e){
					e.printStackTrace();						
					history.updatedate = "";
				}
				
				list.add(history);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;		
	}
	
	
	/**
	 * 解析用户账户余额
	 */
	public static List<AccountBalance> json2AccountBalance(final String strJson){
		// Uses the same scheme as json2RechargeHistory: each field reads element i again, so a
		// non-object element still gives an AccountBalance of defaults. ablemoney is a double,
		// while summoney and freezemoney stay as strings.
		ArrayList<AccountBalance> list = new ArrayList<AccountBalance>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				AccountBalance balance = new AccountBalance();
				
				
				try{
					balance.id = array.getJSONObject(i).getString("id");
				}catch(Exception e){
					e.printStackTrace();						
					balance.id = "";
				}
				
				try{
					balance.uid = array.getJSONObject(i).getString("uid");
				}catch(Exception e){
					e.printStackTrace();						
					balance.uid = "";
				}
				
				try{
					balance.ablemoney = array.getJSONObject(i).getDouble("ablemoney");
				}catch(Exception e){
					e.printStackTrace();						
					balance.ablemoney = 0.0;
				}
				
				try{
					balance.summoney = array.getJSONObject(i).getString("summoney");
				}catch(Exception e){
					e.printStackTrace();						
					balance.summoney = "";
				}
				
				try{
					balance.freezemoney = array.getJSONObject(i).getString("freezemoney");
				}catch(Exception e){
					e.printStackTrace();						
					balance.freezemoney = "";
				}
				// state falls back to 2, so a record made only of defaults carries state 2 rather
				// than 0.
				try{
					balance.state = array.getJSONObject(i).getInt("state");
				}catch(Exception e){
					e.printStackTrace();						
					balance.state = 2;
				}
				try{
					balance.createdate = array.getJSONObject(i).getString("createdate");
				}catch(Exception e){
					e.printStackTrace();						
					balance.createdate = "";
				}
				try{
					balance.updatedate = array.getJSONObject(i).getString("updatedate");
				}catch(Exception e){
					e.printStackTrace();						
					balance.updatedate = "";
				}
				
				// deposit is an int and defaults to 0.
				try{
					balance.deposit = array.getJSONObject(i).getInt("deposit");
				}catch(Exception e){
					e.printStackTrace();						
					balance.deposit = 0;
				}
				
				
				list.add(balance);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 解析停车卡存取历史
	 */
	
	
	public static List<VisitHistory> json2VisitHistories(final String strJson){
		// Never returns null. Non-object elements are skipped, and every field is optional. The
		// outer catch names JSONException, which is what new JSONArray throws for unparseable
		// text; every read inside the loop has its own catch.
		ArrayList<VisitHistory> list = new ArrayList<VisitHistory>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					 e.printStackTrace();
					continue;
				}
				
				VisitHistory history = new VisitHistory();
				try{
					history.pid = obj.getString("pid");
				}catch(Exception e){
					e.printStackTrace();
					history.pid = "";
				}
				try{
					history.inpicname = obj.getString("inpicname");
				}catch(Exception e){
					e.printStackTrace();
					history.inpicname = "";
				}
				try{
					history.outpicname = obj.getString("outpicname");
				}catch(Exception e){
					e.printStackTrace();
					history.outpicname = "";
				}
				try{
					history.uid = obj.getString("uid");
				}catch(Exception e){
					e.printStackTrace();
					history.uid = "";
				}
				try{
					history.id = obj.getString("id");
				}catch(Exception e){
					e.printStackTrace();
					history.id = "";
				}
				try{
					history.adate = obj.getString("adate");
				}catch(Exception e){
					e.printStackTrace();
					history.adate = "";
				}
				try{
					history.edate = obj.getString("edate");
				}catch(Exception e){
					e.printStackTrace();
					history.edate = "";
				}
				try{
					history.vno = obj.getString("vno");
				}catch(Exception e){
					e.printStackTrace();
					history.vno = "";
				}
				// The flags isgreetin, isgreetout, isnote and isforpay all fall back to 3, which
				// keeps a missing flag distinct from a parsed 0.
				try{
					history.isgreetin = obj.getInt("isgreetin");
				}catch(Exception e){
					e.printStackTrace();
					history.isgreetin = 3;
				}
				try{
					history.isgreetout = obj.getInt("isgreetout");
				}catch(Exception e){
					e.printStackTrace();
					history.isgreetout = 3;
				}
				try{
					history.greetinstr = obj.getString("greetinstr");
				}catch(Exception e){
					e.printStackTrace();
					history.greetinstr = "";
				}
				try{
					history.greetoutstr = obj.getString("greetoutstr");
				}catch(Exception e){
					e.printStackTrace();
					history.greetoutstr = "";
				}
				try{
					history.isnote = obj.getInt("isnote");
				}catch(Exception e){
					e.printStackTrace();
					history.isnote = 3;
				}
				try{
					history.isforpay = obj.getInt("isforpay");
				}catch(Exception e){
					e.printStackTrace();
					history.isforpay = 3;
				}
				// outpicpath and inpicpath are never null afterwards. A missing object, or a
				// missing pic or thumb, gives "" in that slot, so callers can read path.pic and
				// path.thumb directly.
				try{
					Outpicpath path = new Outpicpath();
					JSONObject outpicpathObj = obj.getJSONObject("outpicpath");
					try{
						path.pic = outpicpathObj.getString("pic");
					}catch(Exception e){
						path.pic = "";
					}
					
					try{
						path.thumb = outpicpathObj.getString("thumb");
					}catch(Exception e){
						path.thumb = "";
						}
					
					history.outpicpath = path;
				}catch(Exception e){
					e.printStackTrace();
					Outpicpath path = new Outpicpath();
					path.pic = "";
					path.thumb = "";
					history.outpicpath = path;
				}
				try{
					Inpicpath path = new Inpicpath();
					JSONObject inpicpathObj = obj.getJSONObject("inpicpath");
					try{
						path.pic = inpicpathObj.getString("pic");
					}catch(Exception e){
						path.pic = "";
					}
					
					try{
						path.thumb = inpicpathObj.getString("thumb");
					}catch(Exception e){
						path.thumb = "";
						}
					
					history.inpicpath = path;
				}catch(Exception e){
					e.printStackTrace();
					Inpicpath path = new Inpicpath();
					path.pic = "";
					path.thumb = "";
					history.inpicpath = path;
				}
				// pklot, by contrast, becomes null when the object is missing, though its id and
				// name default to "" when the object exists.
				try{
					JSONObject pObject = obj.getJSONObject("pklot");
					Pklot pklot = new Pklot();
					try{
						pklot.id = pObject.getString("id");
					}catch(Exception e){
						pklot.id = "";
					}
					try{
						pklot.name = pObject.getString("name");
					}catch(Exception e){
						pklot.name = "";
					}
					
					history.pklot = pklot;
				}catch(Exception e){
					e.printStackTrace();
					
					history.pklot = null;
				}
				
				list.add(history);
			}
			Log.d(TAG, "datas size=" + list.size());
			
		}catch(JSONException ex){
			ex.printStackTrace();
		}
		return list;		
	}
	
	
	/**
	 * 解析找回优惠券
	 */
	public static List<DiscountCoupon> json2DiscountCoupon(final String strJson){
		// Never returns null. Each object element becomes a coupon, with every field optional.
		ArrayList<DiscountCoupon> list = new ArrayList<DiscountCoupon>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				DiscountCoupon coupon = new DiscountCoupon();
				try {
					coupon.uid = obj.getString("uid");					
				} catch (Exception e) {
					e.printStackTrace();
					coupon.uid = "";
				}
				
				try {
					coupon.cid = obj.getString("cid");					
				} catch (Exception e) {
					e.printStackTrace();
					coupon.cid = "";
				}
				
				try {
					coupon.expdate = obj.getString("expdate");					
				} catch (Exception e) {
					e.printStackTrace();
					coupon.expdate = "";
				}
				
				// money is an int that defaults to 0, while state stays a string.
				try {
					coupon.money = obj.getInt("money");					
				} catch (Exception e) {
					e.printStackTrace();
					coupon.money = 0;
				}
				
				try {
					coupon.state = obj.getString("state");					
				} catch (Exception e) {
					e.printStackTrace();
					coupon.state = "";
				}
				
				// id is read twice, once for the log line and once for the field. If it is
				// missing, the first read throws, so nothing is logged and id becomes 0.
				try {
					LogTool.d(TAG, "id = " + obj.getInt("id"));
					coupon.id = obj.getInt("id");								
				} catch (Exception e) {
					e.printStackTrace();
					coupon.id = 0;
				}
				
				// ctype is never null. A missing object gives a fresh Ctype with its constructor
				// defaults. When the object is present, name, issuer, isshake and id default to ""
				// and duration to 0.
				try {
					Ctype ctype = new Ctype();
					JSONObject ctypeObj = obj.getJSONObject("ctype");
					try{
						ctype.name = ctypeObj.getString("name");
					}catch(Exception e){
						e.printStackTrace();
						ctype.name = "";
					}
					
					try{
						ctype.issuer = ctypeObj.getString("issuer");
					}catch(Exception e){
						e.printStackTrace();
						ctype.issuer = "";
					}
					try{
						ctype.duration = ctypeObj.getInt("duration");
					}catch(Exception e){
						e.printStackTrace();
						ctype.duration =0;
					}
					
					try{
						ctype.isshake = ctypeObj.getString("isshake");
					}catch(Exception e){
						e.printStackTrace();
						ctype.isshake = "";
					}
					
					try{
						ctype.id = ctypeObj.getString("id");
					}catch(Exception e){
						e.printStackTrace();
						ctype.id = "";
					}
					
					coupon.ctype = ctype;
				} catch (Exception e) {
					e.printStackTrace();
					coupon.ctype = new Ctype();
				}
				
				list.add(coupon);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;		
	}
	
	
	/**
	 * 解析停车卡管理
	 */
	public static List<VisitManage> json2VisitManage(final String strJson){
		// Never returns null, and every object element is kept. status falls back to 5.
		ArrayList<VisitManage> list = new ArrayList<VisitManage>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				VisitManage manage = new VisitManage();				
				try {
					manage.status = obj.getInt("status");
				} catch (Exception e) {
					e.printStackTrace();
					manage.status = 5;
				}
				
				try{
					manage.pid = obj.getString("pid");
				}catch(Exception e){
					e.printStackTrace();
					manage.pid = "";
				}
				
				// name and addr come from the nested parkinglot object and are read in one try. If
				// addr is missing, the catch also resets a name already read to "", and addr keeps
				// its constructor value.
				try{
					JSONObject parkobj = obj.getJSONObject("parkinglot");
					manage.name = parkobj.getString("name");
					manage.addr = parkobj.getString("addr");
				}catch(Exception e){
					e.printStackTrace();
					manage.name = "";
				}
				
				
				list.add(manage);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;		
	}
	
	
	/**
	 * 解析车主账户
	 */
	public static List<VUAccount> json2VUAccounts(final String strJson){
		// Never returns null. Each element needs id, uid and privmodid; an element without them is
		// skipped without printing a stack trace. All other top-level fields are optional.
		ArrayList<VUAccount> list = new ArrayList<VUAccount>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				VUAccount account = new VUAccount();	
				try{
					account.id = obj.getString("id");
					account.uid = obj.getString("uid");
					account.privmodid = obj.getString("privmodid");
					
				}catch(Exception e){
					continue;
				}
				
				try {
					account.type = obj.getString("type");
				} catch (Exception e) {
					account.type = "";
				}
				
				try {
					account.privmodname = obj.getString("privmodname");
				} catch (Exception e) {
					account.privmodname = "";
				}
				
				try {
					account.privid = obj.getString("privid");
				} catch (Exception e) {
					account.privid = "";
				}
				
				// bmoney and btime are ints that use -1 to mark a missing value, so a 0 here came
				// from the server.
				try {
					account.bmoney = obj.getInt("bmoney");
				} catch (Exception e) {
					account.bmoney = -1;
				}
				
				try {
					account.btime = obj.getInt("btime");
				} catch (Exception e) {
					account.btime = -1;
				}
				
				try {
					account.issdate = obj.getString("issdate");
				} catch (Exception e) {
					account.issdate = "";
				}
				
				try {
					account.expdate = obj.getString("expdate");
				} catch (Exception e) {
					account.expdate = "";
				}
				
				try {
					account.mcardid = obj.getString("mcardid");
				} catch (Exception e) {
					account.mcardid = "";
				}
				
				try {
					account.mcardmodid = obj.getString("mcardmodid");
				} catch (Exception e) {
					account.mcardmodid = "";
				}
			
				// The nested priv is read like the one in json2Privileges, but every field is
				// optional here and the issuer fields and name are read too. detime, demoney and
				// discount default to "0". A missing priv object sets account.priv to null.
				try{
					JSONObject priobj = obj.getJSONObject("priv");
					PrivilegesUtil.Priv priv = new PrivilegesUtil.Priv();					
					try{
						priv.issdate = priobj.getString("issdate");
					}catch(Exception e){
						priv.issdate = "";
					}
					
					try{
						priv.expdate = priobj.getString("expdate");
					}catch(Exception e){
						priv.expdate = "";
					}
					
					try{
						priv.exclu = priobj.getString("exclu");
					}catch(Exception e){
						priv.exclu = "";
					}
					
					try{
						priv.limit = priobj.getString("limit");
					}catch(Exception e){
						priv.limit = "";
					}
					
					try{
						priv.condition = priobj.getString("condition");
					}catch(Exception e){
						priv.condition = "";
					}
					
					try{
						priv.id = priobj.getString("id");
					}catch(Exception e){
						priv.id = "";
					}
					
					try{
						priv.detime = priobj.getString("detime");
					}catch(Exception e){
						priv.detime = "0";
					}
					
					try{
						priv.demoney = priobj.getString("demoney");
					}catch(Exception e){
						priv.demoney = "0";
					}
					
					try{
						priv.issuertype = priobj.getString("issuertype");
					}catch(Exception e){
						priv.issuertype = "";
					}
					
					try{
						priv.issuerid = priobj.getString("issuerid");
					}catch(Exception e){
						priv.issuerid = "";
					}
					
					try{
						priv.issuer = priobj.getString("issuer");
					}catch(Exception e){
						priv.issuer = "";
					}
					
					try{
						priv.name = priobj.getString("name");
					}catch(Exception e){
						priv.name = "";
					}
					
					try{
						priv.discount = priobj.getString("discount");
					}catch(Exception e){
						priv.discount = "0";
					}

					// only and except are independent arrays. A failure in either leaves that
					// field at the Priv constructor's value, while the rest of priv is kept.
					try {
						JSONArray onlyArray = priobj.getJSONArray("only");
						String[] onlys = new String[onlyArray.length()];
						for(int j=0;j<onlys.length;j++){
							onlys[j] = onlyArray.getString(j);
						}
						priv.only = onlys;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						JSONArray exceptArray = priobj.getJSONArray("except");
						String[] excepts = new String[exceptArray.length()];
						for(int k=0;k<excepts.length;k++){
							excepts[k] = exceptArray.getString(k);
						}					
						priv.except = excepts;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					account.priv = priv;
				}catch(Exception e){
					e.printStackTrace();
					account.priv = null;
				}
				
				
				list.add(account);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;		
	}
	
	
	/**
	 * 解析车位信息
	 */
	public static List<Parkplace> json2Parkplaces(final String strJson){
		// Never returns null. Each element needs id, pid and the three ints isonline, status and
		// islock; everything else is optional.
		ArrayList<Parkplace> list = new ArrayList<Parkplace>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				Parkplace parkplace = new Parkplace();
				
				try{
					parkplace.id = obj.getString("id");
					parkplace.pid = obj.getString("pid");
					parkplace.isonline = obj.getInt("isonline");
					parkplace.status = obj.getInt("status");
					parkplace.islock = obj.getInt("islock");
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				try{
					parkplace.aid = obj.getString("aid");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.aid = "";
				}
				
				try{
					parkplace.name = obj.getString("name");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.name = "";
				}
				
				try{
					parkplace.pname = obj.getString("pname");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.pname = "";
				}
				
				try{
					parkplace.content = obj.getString("content");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.content = "";
				}
				
				try{
					parkplace.masterid = obj.getString("masterid");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.masterid = "";
				}
				
				try{
					parkplace.masteraid = obj.getString("masteraid");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.masteraid = "";
				}
				
				try{
					parkplace.areaid = obj.getString("areaid");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.areaid = "";
				}
				
				try{
					parkplace.areaaid = obj.getString("areaaid");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.areaaid = "";
				}
				
				// indicatorid and indicatoraid keep element order and fall back to a zero-length
				// array, never null.
				try{
					JSONArray idArray = obj.getJSONArray("indicatorid");
					parkplace.indicatorid = new String[idArray.length()];
					for(int j=0;j<idArray.length();j++){
						parkplace.indicatorid[j] = idArray.getString(j);
					}					
				}catch(Exception e){
					e.printStackTrace();
					parkplace.indicatorid = new String[0];
				}
				
				try{
					JSONArray idArray = obj.getJSONArray("indicatoraid");
					parkplace.indicatoraid = new String[idArray.length()];
					for(int j=0;j<idArray.length();j++){
						parkplace.indicatoraid[j] = idArray.getString(j);
					}					
				}catch(Exception e){
					e.printStackTrace();
					parkplace.indicatoraid = new String[0];
				}
				
				try{
					parkplace.guidingid  = obj.getString("guidingid");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.guidingid = "";
				}
				
				try{
					parkplace.guidingaid  = obj.getString("guidingaid");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.guidingaid = "";
				}
				
				try{
					parkplace.createdate  = obj.getString("createdate");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.createdate = "";
				}
				
				try{
					parkplace.updatedate  = obj.getString("updatedate");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.updatedate = "";
				}
				
				try{
					parkplace.guidingaid  = obj.getString("guidingaid");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.guidingaid = "";
				}
				
				
				// estate is an int here and defaults to 0.
				try{
					parkplace.estate  = obj.getInt("estate");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.estate = 0;
				}
				
				
				// areaname is read from the key "areasetname".
				try{
					parkplace.areaname  = obj.getString("areasetname");
				}catch(Exception e){
					e.printStackTrace();
					parkplace.areaname = "";
				}
				
				list.add(parkplace);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;		
	}
	
	
	/**
	 * 解析预约记录
	 */
	public static List<BookRecord> json2Bookrecords(final String strJson){
		// Never returns null. id, pid, uid, pkloadid and modelid are each required in their own
		// try, and the first missing one skips the element.
		ArrayList<BookRecord> list = new ArrayList<BookRecord>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				BookRecord record = new BookRecord();
				try{
					record.id = obj.getString("id");
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				try{
					record.pid = obj.getString("pid");
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				try{record.uid = obj.getString("uid");
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				try{
					record.pkloadid = obj.getString("pkloadid");
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				try{
					record.modelid = obj.getString("modelid");
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				try{
					record.pname = obj.getString("pname");
				}catch(Exception e){
					e.printStackTrace();
					record.pname = "";
				}
				
				try{
					record.duration = obj.getString("duration");
				}catch(Exception e){
					e.printStackTrace();
					record.duration = "";
				}
				
				// state falls back to 1.
				try{
					record.state = obj.getInt("state");
				}catch(Exception e){
					e.printStackTrace();
					record.state = 1;
				}
				
				try{
					record.starttime = obj.getString("starttime");
				}catch(Exception e){
					e.printStackTrace();
					record.starttime = "";
				}
				
				try{
					record.vno = obj.getString("vno");
				}catch(Exception e){
					e.printStackTrace();
					record.vno = "";
				}
				
				try{
					record.createdate = obj.getString("createdate");
				}catch(Exception e){
					e.printStackTrace();
					record.createdate = "";
				}
				
				try{
					record.updatedate = obj.getString("updatedate");
				}catch(Exception e){
					e.printStackTrace();
					record.updatedate = "";
				}
				
				try{
					record.areaname = obj.getString("areaname");
				}catch(Exception e){
					e.printStackTrace();
					record.areaname = "";
				}
				
				try{
					record.parkplacename = obj.getString("parkplacename");
				}catch(Exception e){
					e.printStackTrace();
					record.parkplacename = "";
				}
				
				// charge is a double with 0.0 as its fallback.
				try{
					record.charge = obj.getDouble("charge");
				}catch(Exception e){
					e.printStackTrace();
					record.charge = 0.0;
				}
				
				//添加地磁状态
				try{
					
					// The seven pkload values each look up the nested pkload object again. A
					// missing pkload therefore gives every one of them its default: uuid, major
					// and minor "", islock and status 0, isonline 1, and estate 1.0.
					record.uuid=obj.getJSONObject("pkload").getString("uuid");
				}catch(Exception e){
					e.printStackTrace();
					record.uuid="";
				}
				
				try {
					//Major
					record.major=obj.getJSONObject("pkload").getString("major");
				} catch (Exception e) {
					e.printStackTrace();
					record.major="";
				}
				
				try {
					//Minor
					record.minor=obj.getJSONObject("pkload").getString("minor");
				} catch (Exception e) {
					e.printStackTrace();
					record.minor="";
				}
				
				try {
					//是否锁死
					record.islock=obj.getJSONObject("pkload").getInt("islock");
				} catch (Exception e) {
					e.printStackTrace();
					record.islock=0;
				}
				
				try {
					//状态
					record.status=obj.getJSONObject("pkload").getInt("status");
				} catch (Exception e) {
					e.printStackTrace();
					record.status=0;
				}
				
				try {
					//是否在线
					record.isonline=obj.getJSONObject("pkload").getInt("isonline");
				} catch (Exception e) {
					e.printStackTrace();
					record.isonline=1;
				}
				
				try {
					//电量
					record.estate=obj.getJSONObject("pkload").getDouble("estate");
				} catch (Exception e) {
					e.printStackTrace();
					record.estate=1.0;
				}
				
				list.add(record);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;		
	}
	
	/**
	 * 解析预约车位信息
	 */
	public static List<IndicatorInfo> json2ResultIndicatorInfo(final String strJson){
		// Never returns null. Each element needs a name string and an int parkplaces, and the
		// final count is logged.
		ArrayList<IndicatorInfo> list = new ArrayList<IndicatorInfo>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				IndicatorInfo info = new IndicatorInfo();
				try{
					info.name= obj.getString("name");
					info.parkplaces = obj.getInt("parkplaces");
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				list.add(info);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		LogTool.d(TAG, "Stallname  = " + list.size());
		return list;		
	}
	
	public static List<StallMessage> json2StallMessages(final String strJson){
		// Same shape as json2ResultIndicatorInfo: name is required, and the int read from the
		// "status" key is stored in state.
		ArrayList<StallMessage> list = new ArrayList<StallMessage>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				StallMessage data = new StallMessage();
				try{
					data.name= obj.getString("name");
					data.state = obj.getInt("status");
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				list.add(data);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		LogTool.d(TAG, "Stallname  = " + list.size());
		return list;		
	}
	
	
	/**
	 * 解析预约计费模块
	 */
	public static List<BookModel> json2Bookmodels(final String strJson){
		// Never returns null. id, pid, a double charge and duration are required together.
		// createdate, updatedate, contents and pname default to "", and state defaults to 1.
		ArrayList<BookModel> list = new ArrayList<BookModel>();
		try{			
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				BookModel model = new BookModel();
				try{
					model.id = obj.getString("id");
					model.pid = obj.getString("pid");
					model.charge = obj.getDouble("charge");
					model.duration = obj.getString("duration");
					
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				try{
					model.createdate = obj.getString("createdate");
				}catch(Exception e){
					e.printStackTrace();
					model.createdate = "";
				}
				
				try{
					model.updatedate = obj.getString("updatedate");
				}catch(Exception e){
					e.printStackTrace();
					model.updatedate = "";
				}
				
				try{
					model.contents = obj.getString("contents");
				}catch(Exception e){
					e.printStackTrace();
					model.contents = "";
				}
				
				try{
					model.state = obj.getInt("state");
				}catch(Exception e){
					e.printStackTrace();
					model.state = 1;
				}
				
				try{
					model.pname = obj.getString("pname");
				}catch(Exception e){
					e.printStackTrace();
					model.pname = "";
				}
				list.add(model);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;		
	}
	
	
	
	/**
	 * 解析运营中心检查升级
	 */
	public static ArrayList<UpdateInfo> json2UpdateInfo(final String strJson){
		// Returns null for unparseable text and an empty list for an empty array. Values go
		// through UpdateInfo's setters, and isrepair (an int) and version are required.
		ArrayList<UpdateInfo> allUpdates = new ArrayList<UpdateInfo>();
		JSONArray allArray = null;
		
		try{			
			allArray = new JSONArray(strJson);
			if (null == allArray || 0 == allArray.length())
				return allUpdates;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i = 0; i < allArray.length(); i ++){
			JSONObject jsonObject;			
			try{
				jsonObject = allArray.getJSONObject(i);
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}			
			
			UpdateInfo updateInfo = new UpdateInfo();
			try{
				updateInfo.setIsrepair(jsonObject.getInt("isrepair"));
				updateInfo.setVersion(jsonObject.getString("version"));
			}catch(Exception	e){
				e.printStackTrace();
				continue;
			}

			try {
				updateInfo.setUploadurl(jsonObject.getString("uploadurl"));
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo.setUploadurl("");
			}
			
			try {
				// state becomes a boolean by comparing it with 1: 1 gives true, while 0, 2 or a
				// missing key all give false.
				updateInfo.setState(jsonObject.getInt("state") == 1);
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo.setState(false);
			}
			
			try {
				updateInfo.setDes(jsonObject.getString("des"));
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo.setDes("");
			}
			
			try {
				updateInfo.setRepairmsg(jsonObject.getString("repairmsg"));
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo.setRepairmsg("");
			}
			
			try {
				updateInfo.setApiSvr(jsonObject.getString("apiSvr"));
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo.setApiSvr("");
			}
			
			try {
				updateInfo.setDebugSvr(jsonObject.getString("debugSvr"));
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo.setDebugSvr("");
			}
			
			// jpushflag is an int and defaults to 0.
			try {
				updateInfo.setJpushflag(jsonObject.getInt("jpushflag"));
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo.setJpushflag(0);
			}
			
			allUpdates.add(updateInfo);
		}
		return allUpdates;		
	}
	
	
	public static List<TempParklots> json2TempParklots(final String strJson){
		// Returns null for unparseable text and an empty list for an empty array. Otherwise it
		// holds pid and pname pairs; an element missing either one is skipped.
		ArrayList<TempParklots> allParklots = new ArrayList<TempParklots>();
		JSONArray allArray = null;
		
		try{			
			allArray = new JSONArray(strJson);
			if (null == allArray || 0 == allArray.length())
				return allParklots;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		for(int i = 0; i < allArray.length(); i ++){
			JSONObject jsonObject;			
			try{
				jsonObject = allArray.getJSONObject(i);
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			
			TempParklots parklots = new TempParklots();
			try{
				parklots.pid = jsonObject.getString("pid");
				parklots.pname = jsonObject.getString("pname");
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
			
			allParklots.add(parklots);
		}
		return allParklots;		
	}
	
	/*
	 * 解析分享停车位列表
	 */
	public static List<ShareInfo> json2ShareInfo(final String strJson){
		// Never returns null. Nine string keys and the pimg array are required. pimg is stored as
		// the raw JSONArray, not copied into strings.
		List<ShareInfo> allInfo = new ArrayList<ShareInfo>();
		JSONArray allArray = null;
		
		try{
			allArray = new JSONArray(strJson);
			if (0 == allArray.length())
				return allInfo;
		}catch(Exception e){
			e.printStackTrace();
			return allInfo;
		}
		
		for(int i=0; i<allArray.length(); i++){
			ShareInfo shareInfo = new ShareInfo();
			JSONObject obj;
			try {
				obj = (JSONObject) allArray.get(i);
				shareInfo.id = obj.getString("id");
				shareInfo.daterange = obj.getString("daterange");
				shareInfo.pname = obj.getString("pname");
				shareInfo.pfloor = obj.getString("pfloor");
				shareInfo.contents = obj.getString("contents");
				shareInfo.pid = obj.getString("pid");
				shareInfo.parkname = obj.getString("parkname");
				shareInfo.themeid = obj.getString("themeid");
				shareInfo.areaname = obj.getString("areaname");
				shareInfo.pimg = obj.getJSONArray("pimg");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}		

			try {
				shareInfo.parknumber = obj.getString("parknumber");
			} catch (Exception e) {
				e.printStackTrace();
				shareInfo.parknumber = "";
			}
			
			// authstatus defaults to 0, and mapid further down defaults to null.
			try {
				shareInfo.authstatus = obj.getInt("authstatus");
			} catch (Exception e) {
				e.printStackTrace();
				shareInfo.authstatus = 0;
			}

			try {
				shareInfo.pfloor = obj.getString("pfloor");
			} catch (Exception e) {
				e.printStackTrace();
				shareInfo.pfloor = "";
			}
			
			try {
				shareInfo.mapid = obj.getString("mapid");
			} catch (Exception e) {
				e.printStackTrace();
				shareInfo.mapid = null;
			}
			
			allInfo.add(shareInfo);
		}		
		return allInfo;
		
	}
	
	/**
	 * 解析  用户购锁信息
	 */
	public static List<ParkingLockBuy> json2ParkingLockBuyRecord(final String strJson){
		// Never returns null. All seven keys are required strings: an element missing any of them
		// is skipped, and nothing has a default.
		List<ParkingLockBuy> list = new ArrayList<ParkingLockBuy>();
		JSONArray allArray;
		
		try{			
			allArray = new JSONArray(strJson);
			if (0 == allArray.length()){
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
			return list;
		}		
		
		for(int i=0; i<allArray.length(); i++){
			ParkingLockBuy buy = new ParkingLockBuy();
			JSONObject obj;			
			try {
				obj = (JSONObject) allArray.get(i);
				buy.parkname = obj.getString("parkname");
				buy.paytype = obj.getString("paytype");
				buy.orderstate = obj.getString("orderstate");
				buy.completedate = obj.getString("completedate");
				buy.orderid = obj.getString("orderid");
				buy.isreturn = obj.getString("isreturn");
				buy.charge = obj.getString("charge");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}		
			
			list.add(buy);
		}		
		return list;
		
	}
	
	/**
	 * 解析  意见反馈 信息
	 */
	public static List<opinionlist> json2opinionlist(final String strJson){
		// Uses the same all-required scheme: content, createdate, phoneno, qq and an int state
		// must all be present.
		List<opinionlist> list = new ArrayList<opinionlist>();
		JSONArray allArray;
		
		try{			
			allArray = new JSONArray(strJson);
			if (0 == allArray.length()){
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
			return list;
		}		
		
		for(int i=0; i<allArray.length(); i++){
			opinionlist buy = new opinionlist();
			JSONObject obj;
			
			try {
				obj = (JSONObject) allArray.get(i);
				buy.content = obj.getString("content");
				buy.createdate = obj.getString("createdate");
				buy.phoneno = obj.getString("phoneno");
				buy.qq = obj.getString("qq");
				buy.state = obj.getInt("state");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}		
			
			list.add(buy);
		}		
		return list;
		
	}
	

	
	
	/*
	 * 分享停车位预定记录列表
	 */
	public static List<ShareAppointRecord> json2ShareAppoint(final String strJson){
		// Never returns null. Fifteen keys are required, including the ints islock and ordertype
		// and the boolean iscancel. Only pfloor is optional, with the string "0" as its fallback.
		List<ShareAppointRecord> allRecords = new ArrayList<ShareAppointRecord>();
		JSONArray allArray = null;
		
		try{
			allArray = new JSONArray(strJson);
			if (0 == allArray.length())
				return allRecords;
		}catch(Exception e){
			e.printStackTrace();
			return allRecords;
		}
		
		for(int i=0; i<allArray.length(); i++){
			ShareAppointRecord appointRecord = new ShareAppointRecord();
			JSONObject obj;
			try {
				obj = (JSONObject) allArray.get(i);
				appointRecord.charge = obj.getString("charge");
				appointRecord.createdate = obj.getString("createdate");
				appointRecord.endtime = obj.getString("endtime");
				appointRecord.id = obj.getString("id");
				appointRecord.parkplaceid = obj.getString("parkplaceid");
				appointRecord.parkstate = obj.getString("parkstate");
				appointRecord.pname = obj.getString("pname");
				appointRecord.power = obj.getString("power");
				appointRecord.parkname = obj.getString("parkname");
				appointRecord.license = obj.getString("license");
				appointRecord.islock = obj.getInt("islock");
				// The JSON key is lower-case starttime, but the field is startTime.
				appointRecord.startTime= obj.getString("starttime");
				appointRecord.orderid = obj.getString("orderid");	
				appointRecord.iscancel = obj.getBoolean("iscancel");	
				appointRecord.ordertype = obj.getInt("ordertype");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}		
			try {
				appointRecord.pfloor = obj.getString("pfloor");
			} catch (Exception e) {
				e.printStackTrace();
				appointRecord.pfloor = "0";
			}
			
			allRecords.add(appointRecord);
		}		
		return allRecords;		
	}
	
	/**
	 * 提现记录
	 */
	public static List<withDrawrecord> json2withDrawrecord(final String strJson){
		// Never returns null. All eight keys are required, with state read as an int. The "reason"
		// value is stored in the field reson.
		List<withDrawrecord> list  = new ArrayList<withDrawrecord>();
		JSONArray allArray;
		
		try{			
			allArray = new JSONArray(strJson);
			if (0 == allArray.length()){
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
			return list;
		}		
		
		for(int i=0; i<allArray.length(); i++){
			withDrawrecord rec = new withDrawrecord();
			JSONObject obj;			
			try {
				obj = (JSONObject) allArray.get(i);
				rec.applymoney = obj.getString("applymoney");
				rec.paytype = obj.getString("paytype");
				rec.phoneno = obj.getString("phoneno");
				rec.state = obj.getInt("state");
				rec.type = obj.getString("type");
				rec.uid = obj.getString("uid");
				rec.createdate = obj.getString("createdate");
				rec.reson = obj.getString("reason");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}	
			list.add(rec);
		}		
		
		return list;
		
	}
	
	/**
	 * 收入明细
	 */
	public static List<Incomes> json2IncomesRecord(final String strJson){
		// Never returns null. All six string keys are required, and nothing has a default.
		List<Incomes> list  = new ArrayList<Incomes>();
		JSONArray allArray;
		
		try{			
			allArray = new JSONArray(strJson);
			if (0 == allArray.length()){
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
			return list;
		}		
		
		for(int i=0; i<allArray.length(); i++){
			Incomes rec = new Incomes();
			JSONObject obj;			
			try {
				obj = (JSONObject) allArray.get(i);
				rec.charge = obj.getString("charge");
				rec.ordertime = obj.getString("ordertime");
				rec.parkendtime = obj.getString("parkendtime");
				rec.parkname = obj.getString("parkname");
				rec.parkstarttime = obj.getString("parkstarttime");
				rec.pname = obj.getString("pname");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}	
			list.add(rec);
		}		
		
		return list;
		
	}
	
	/**
	 * 信用积分变动记录
	 */
	public static List<CreditReocrd> json2CreditReocrd(final String strJson){
		// Never returns null. All five keys are required strings, so reduce is kept as text.
		List<CreditReocrd> list  = new ArrayList<CreditReocrd>();
		JSONArray allArray;
		
		try{			
			allArray = new JSONArray(strJson);
			if (0 == allArray.length()){
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
			return list;
		}		
		
		for(int i=0; i<allArray.length(); i++){
			CreditReocrd rec = new CreditReocrd();
			JSONObject obj;			
			try {
				obj = (JSONObject) allArray.get(i);
				rec.reason = obj.getString("reason");
				rec.ordertime = obj.getString("ordertime");
				rec.reduce = obj.getString("reduce");
				rec.parkname = obj.getString("parkname");
				rec.pname = obj.getString("pname");
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}	
			list.add(rec);
		}		
		
		return list;
		
	}
	
	public static List<PidByParkplace> json2ResultPidByParkplace(String strJson) {
		// Never returns null. It keeps each object element that has both name and pid.
		ArrayList<PidByParkplace> list = new ArrayList<PidByParkplace>();
		try {
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				PidByParkplace obj1 = new PidByParkplace();
				try {
					obj1.name = obj.getString("name");
					obj1.pid = obj.getString("pid");
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}	
				list.add(obj1);
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 判断停车场能否月租
	 */
	public static List<PidHasLongTerm> json2ResultPidHasLongTerm(String strJson){
		// Uses Gson instead of org.json, binding keys onto PidHasLongTerm fields by reflection.
		// There is no catch, so malformed JSON reaches the caller as a Gson exception, and Gson
		// returns null for null or empty input. The ArrayList created first is replaced before the
		// return.
		Gson gson = new Gson();
		List<PidHasLongTerm> list = new ArrayList<PidHasLongTerm>();
		list = gson.fromJson(strJson, new TypeToken<ArrayList<PidHasLongTerm>>(){}.getType());  
		return list;
	}
	
	/**
	 * 停车场列表
	 */
	public static List<PaklotById> json2ResultPaklotById(String strJson) {
		// Never returns null. Unlike the other list parsers, it has no required keys: every object
		// element is added. All fields are read in one try, in order, so the first missing key
		// leaves that field and every later one at constructor values. For example, without addr,
		// the fields from name through id are set, and addr onward are not.
		ArrayList<PaklotById> list = new ArrayList<PaklotById>();
		try {
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				PaklotById obj1 = new PaklotById();
				try {
					obj1.name = obj.getString("name");
					obj1.projectid = obj.getString("projectid");
					obj1.createdate = obj.getString("createdate");
					obj1.mapid = obj.getString("mapid");
					obj1.createuserid = obj.getString("createuserid");
					obj1.id = obj.getString("id");
					obj1.addr = obj.getString("addr");
					obj1.APPmark = obj.getString("APPmark");
					obj1.dcode = obj.getString("dcode");
					obj1.desc = obj.getString("desc");
					obj1.districtid = obj.getString("districtid");
					obj1.districtname = obj.getString("districtname");
					obj1.forsaledock = obj.getString("forsaledock");
					obj1.ndock = obj.getString("ndock");
					obj1.parktype = obj.getString("parktype");
					obj1.projectid = obj.getString("projectid");
					obj1.themeid = obj.getString("themeid");
					obj1.updatedate = obj.getString("updatedate");
				} catch (Exception e) {
					e.printStackTrace();
					
				}	
				// The record is added even when the try above stopped partway.
				list.add(obj1);
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	
	
	public static List<ModelProjectUID> json2ResultModelProjectUID(String strJson) {
		// Uses the same one-try scheme as json2ResultPaklotById: every object element is kept, and
		// the first missing key stops filling that project.
		ArrayList<ModelProjectUID> list = new ArrayList<ModelProjectUID>();
		try {
			JSONArray array = new JSONArray(strJson);
			if(null==array||0==array.length()){
				return list;
			}
			for(int i=0;i<array.length();i++){
				JSONObject obj;
				try{
					obj = array.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				
				ModelProjectUID obj1 = new ModelProjectUID();
				try {
					obj1.name = obj.getString("name");
					obj1.createdate = obj.getString("createdate");
					obj1.createuserid = obj.getString("createuserid");
					obj1.id = obj.getString("id");
					obj1.APPmark = obj.getString("APPmark");
					
					
					// pklot is built in full before it is assigned, so one bad nested lot leaves
					// obj1.pklot at its constructor value rather than a partial list. Nested lots
					// read the same keys as json2ResultPaklotById, except APPmark and updatedate.
					JSONArray jsArray = obj.getJSONArray("pklot");
					ArrayList<PaklotById> paklotList = new ArrayList<ModelProjectUID.PaklotById>();
					for (int j = 0; j < jsArray.length(); j++) {
						JSONObject object  = jsArray.getJSONObject(j);
						PaklotById pById = new PaklotById();
						pById.name = object.getString("name");
						pById.projectid = object.getString("projectid");
						pById.createdate = object.getString("createdate");
						pById.mapid = object.getString("mapid");
						pById.createuserid = object.getString("createuserid");
						pById.id = object.getString("id");
						pById.addr = object.getString("addr");
						pById.dcode = object.getString("dcode");
						pById.desc = object.getString("desc");
						pById.districtid = object.getString("districtid");
						pById.districtname = object.getString("districtname");
						pById.forsaledock = object.getString("forsaledock");
						pById.ndock = object.getString("ndock");
						pById.parktype = object.getString("parktype");
						pById.themeid = object.getString("themeid");
						pById.projectid = object.getString("projectid");
						paklotList.add(pById);
					}
					
					obj1.pklot = paklotList; 					
				} catch (Exception e) {
					e.printStackTrace();
					
				}	
				// The project is added even when its pklot list or a later field failed.
				list.add(obj1);
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 分享停车位列表
	 */
	public static List<ParkPlaceById> json2ParkPlaceById(String strJson){
		// Same Gson binding and failure behaviour as json2ResultPidHasLongTerm, applied to
		// ParkPlaceById.
		Gson gson = new Gson();
		List<ParkPlaceById> list = new ArrayList<ParkPlaceById>();
		list = gson.fromJson(strJson, new TypeToken<ArrayList<ParkPlaceById>>(){}.getType());  
		return list;
	}
	
}
