/*
 * Converts JSON text into the message model objects of this package, with one static method per
 * model type. Each method parses the text once, then copies each known key into the matching
 * setter of a fresh object. Text that fails to parse yields null, and every converter except
 * json2MsgShop also yields null when msgtype is absent. Other absent keys become empty strings or
 * 0.0. A read that throws after its key was found is printed and skipped, so that field keeps its
 * Java default while conversion goes on. The nested entry classes in the model files call these
 * methods from initEntry.
 */
package com.rennevel.sdk.msgsys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every method is static and builds a new object per call, so calls need no order
 * and never see each other's results.
 */
public class JsonMessageExchanger {
	/**
	 * Requires both msgtype and msgsubtype; if either is absent, the partly filled MsgAuth is
	 * dropped and null is returned. For {"msgtype":"a","msgsubtype":"b"} the result has msgtype
	 * "a", msgsubtype "b", every other string empty and readtag 0.
	 */
	public static  MsgAuth  json2MsgAuth(String jsonstr)
	{
		MsgAuth au = new MsgAuth();
		JSONObject jsonobj = null;
		try
		{
			// Any exception from parsing, such as text that is not a JSON object, is printed and
			// becomes a null result, so callers must check for null before using the value.
			jsonobj = new JSONObject(jsonstr);
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		// has only tests whether the key exists. If its value then can't be read as a string, the
		// exception is printed, msgtype stays null and the method still returns the object.
		if(jsonobj.has("msgtype") == true)
		{
			try
			{
				au.setMsgtype(jsonobj.getString("msgtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			return null;		
 
		
		// The second required key: returning here discards everything read so far, even a valid
		// msgtype.
		if(jsonobj.has("msgsubtype") == true)
		{
			try
			{
				au.setMsgsubtype(jsonobj.getString("msgsubtype"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
			return null;	
		
		//check uname
		if(jsonobj.has("uname") == true)
		{
			try
			{
				au.setUname(jsonobj.getString("uname"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
		au.setUname("");
		
		
		if(jsonobj.has("phoneno") == true)
		{
			try
			{
				au.setPhoneno(jsonobj.getString("phoneno"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			au.setPhoneno("");
		
		
	
		if(jsonobj.has("to") == true)
		{
			try
			{
				au.setTo(jsonobj.getString("to"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
			au.setTo("");
		
		if(jsonobj.has("vid") == true)
		{
			try
			{
				au.setVid(jsonobj.getString("vid"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
			au.setVid("");
		
		if(jsonobj.has("vno") == true)
		{
			try
			{
				au.setVno(jsonobj.getString("vno"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
			au.setVno("");
				
		//check ts
		if(jsonobj.has("ts") == true)
		{
			try
			{
				// The wire key is ts, not publishtime; without ts, publishtime is an empty string
				// rather than null.
				au.setPublishtime(jsonobj.getString("ts"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
			au.setPublishtime("");
		
		return au;
		
	}
	/**
	 * Only msgtype is required here. Unlike json2MsgAuth, a missing msgsubtype becomes an empty
	 * string instead of rejecting the message. app, content and feature default to empty, and
	 * publishtime again comes from ts.
	 */
	public static MsgCloud json2MsgCloud(String jsonstr)
	{
		MsgCloud mc = new MsgCloud();
		
		JSONObject jsonobj = null;
		try
		{
			jsonobj = new JSONObject(jsonstr);
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		if(jsonobj.has("msgtype") == true)
		{
			try
			{
				mc.setMsgtype(jsonobj.getString("msgtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			return null;
		
		if(jsonobj.has("msgsubtype") == true)
		{
			try
			{
				mc.setMsgsubtype(jsonobj.getString("msgsubtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else mc.setMsgsubtype("");
		
		if(jsonobj.has("app") == true)
		{
			try
			{
				mc.setApp(jsonobj.getString("app"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else mc.setApp("");
		
		if(jsonobj.has("version") == true)
		{
			try
			{
				mc.setVersion(jsonobj.getString("version"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else mc.setVersion("version");
		
		if(jsonobj.has("content") == true)
		{
			try
			{
				mc.setContent(jsonobj.getString("content"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else mc.setContent("");
		
		if(jsonobj.has("feature") == true)
		{
			try
			{
				mc.setFeature(jsonobj.getString("feature"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else mc.setFeature("");
 

		
		if(jsonobj.has("ts") == true)
		{
			try
			{
				mc.setPublishtime(jsonobj.getString("ts"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
		mc.setPublishtime("");
		return mc;
	}
	/**
	 * Uses the same acceptance rule as json2MsgAuth: msgtype and msgsubtype must both be present
	 * or null is returned. Every other field is read as a string under the key of the same name
	 * and falls back to an empty string, while publishtime comes from ts.
	 */
	public static MsgParkinglotA json2MsgParkinglotA(String jsonstr)
	{
		MsgParkinglotA ma = new MsgParkinglotA();
		JSONObject jsonobj = null;
		try
		{
			jsonobj = new JSONObject(jsonstr);
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		if(jsonobj.has("msgtype") == true)
		{
			try
			{
				ma.setMsgtype(jsonobj.getString("msgtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			return null;
		
		if(jsonobj.has("msgsubtype") == true)
		{
			try
			{
				ma.setMsgsubtype(jsonobj.getString("msgsubtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			return null;
			 
		// From here on, keys are optional, so a message carrying only the two type keys is still
		// accepted.
		if(jsonobj.has("aid") == true)
		{
			try
			{
				ma.setAid(jsonobj.getString("aid"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setAid("");
		
		if(jsonobj.has("vno") == true)
		{
			try
			{
				ma.setVno(jsonobj.getString("vno"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setVno("");
		
		if(jsonobj.has("pid") == true)
		{
			try
			{
				ma.setPid(jsonobj.getString("pid"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPid("");		
		
		if(jsonobj.has("pname") == true)
		{
			try
			{
				ma.setPname(jsonobj.getString("pname"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPname("");		
		
		if(jsonobj.has("entertime") == true)
		{
			try
			{
				ma.setEntertime(jsonobj.getString("entertime"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setEntertime("");		
		if(jsonobj.has("entr") == true)
		{
			try
			{
				ma.setEntr(jsonobj.getString("entr"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setEntr("");		
		
		if(jsonobj.has("exittime") == true)
		{
			try
			{
				ma.setExittime(jsonobj.getString("exittime"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setExittime("");		
		
		if(jsonobj.has("exit") == true)
		{
			try
			{
				ma.setExit(jsonobj.getString("exit"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setExit("");		
		
		if(jsonobj.has("gateman") == true)
		{
			try
			{
				ma.setGateman(jsonobj.getString("gateman"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setGateman("");		
		
		if(jsonobj.has("bill") == true)
		{
			try
			{
				ma.setBill(jsonobj.getString("bill"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setBill("");		
		
		if(jsonobj.has("image") == true)
		{
			try
			{
				ma.setImage(jsonobj.getString("image"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setImage("");			
		
		if(jsonobj.has("ts") == true)
		{
			try
			{
				ma.setPublishtime(jsonobj.getString("ts"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
		ma.setPublishtime("");
		return ma;
	}
	
	/**
	 * Requires msgtype and msgsubtype, as json2MsgParkinglotA does. String fields default to
	 * empty, and the one number, amount, is read from inside the nested charge object rather than
	 * from a top-level key.
	 */
	public static MsgParkinglotP json2MsgParkinglotP(String jsonstr)
	{
		MsgParkinglotP ma = new MsgParkinglotP();
		JSONObject jsonobj = null;
		try
		{
			jsonobj = new JSONObject(jsonstr);
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		if(jsonobj.has("msgtype") == true)
		{
			try
			{
				ma.setMsgtype(jsonobj.getString("msgtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			return null;
		
		if(jsonobj.has("msgsubtype") == true)
		{
			try
			{
				ma.setMsgsubtype(jsonobj.getString("msgsubtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			return null;
			 
		if(jsonobj.has("aid") == true)
		{
			try
			{
				ma.setAid(jsonobj.getString("aid"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setAid("");
		
		if(jsonobj.has("vno") == true)
		{
			try
			{
				ma.setVno(jsonobj.getString("vno"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setVno("");
		
		if(jsonobj.has("pid") == true)
		{
			try
			{
				ma.setPid(jsonobj.getString("pid"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPid("");		
		
		if(jsonobj.has("pname") == true)
		{
			try
			{
				ma.setPname(jsonobj.getString("pname"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPname("");		
		
		// has only checks that a charge key exists, not that its value is an object holding an
		// amount.
		if(jsonobj.has("charge") == true)
		{
			try
			{
				// getDouble throws when charge is not an object or has no amount readable as a
				// number. The exception is printed and amount keeps the double default 0.0, so
				// {"charge":{}} and a missing charge both end with 0.0.
				ma.setAmount(jsonobj.getJSONObject("charge").getDouble("amount"));
				
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setAmount(0.0);		
		
		if(jsonobj.has("time") == true)
		{
			try
			{
				ma.setTime(jsonobj.getString("time"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setTime("");		
		
		if(jsonobj.has("paytoolseq") == true)
		{
			try
			{
				ma.setPaytoolseq(jsonobj.getString("paytoolseq"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPaytoolseq("");		
		
		if(jsonobj.has("paytool") == true)
		{
			try
			{
				ma.setPaytool(jsonobj.getString("paytool"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPaytool("");		
		
		if(jsonobj.has("tsubjtype") == true)
		{
			try
			{
				ma.setTsubjtype(jsonobj.getString("tsubjtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setTsubjtype("");			
		
		if(jsonobj.has("tsubjname") == true)
		{
			try
			{
				ma.setTsubjname(jsonobj.getString("tsubjname"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setTsubjname("");			
		
		if(jsonobj.has("ts") == true)
		{
			try
			{
				ma.setPublishtime(jsonobj.getString("ts"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
		ma.setPublishtime("");
		return ma;
	}	
	/**
	 * Unlike the other converters, this one requires no key. A parsed object with none of the
	 * known keys still yields a MsgShop whose strings are empty and whose numbers are 0.0; null
	 * comes only from a parse failure.
	 */
	public static MsgShop json2MsgShop(String jsonstr)
	{
		MsgShop ma = new MsgShop();
		JSONObject jsonobj = null;
		try
		{
			jsonobj = new JSONObject(jsonstr);
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		// A missing msgtype gives an empty string instead of a null result, so a null check alone
		// can't tell whether a shop message had a type.
		if(jsonobj.has("msgtype") == true)
		{
			try
			{
				ma.setMsgtype(jsonobj.getString("msgtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setMsgtype("");
		
		if(jsonobj.has("msgsubtype") == true)
		{
			try
			{
				ma.setMsgsubtype(jsonobj.getString("msgsubtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setMsgsubtype("");
			 
		if(jsonobj.has("aid") == true)
		{
			try
			{
				ma.setAid(jsonobj.getString("aid"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setAid("");
		
		if(jsonobj.has("vno") == true)
		{
			try
			{
				ma.setVno(jsonobj.getString("vno"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setVno("");
		
		if(jsonobj.has("pid") == true)
		{
			try
			{
				ma.setPid(jsonobj.getString("pid"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPid("");		
		
		if(jsonobj.has("pname") == true)
		{
			try
			{
				ma.setPname(jsonobj.getString("pname"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPname("");		
		
		if(jsonobj.has("charge") == true)
		{
			try
			{
				// A missing or non-numeric amount or discount falls back to 0.0 without skipping
				// the later reads. For {"charge":{"amount":8.0,"detime":2.0}}, amount is 8.0,
				// discount is 0.0 and detime is 2.0.
				ma.setAmount(jsonobj.getJSONObject("charge").optDouble("amount", 0.0));
				ma.setDiscount(jsonobj.getJSONObject("charge").optDouble("discount", 0.0));
				// detime uses getDouble, which throws when detime is absent. amount and discount
				// are already set by then, so {"charge":{"amount":8.0}} ends with amount 8.0,
				// discount 0.0 and detime 0.0 after a printed exception. If charge is not an
				// object, the first getJSONObject throws and all three stay 0.0.
				ma.setDetime(jsonobj.getJSONObject("charge").getDouble("detime"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
		{
			// Without charge, all three numbers are set explicitly to 0.0, which matches the
			// values a new MsgShop already holds.
			ma.setAmount(0.0);		
			ma.setDiscount(0.0);
			ma.setDetime(0.0);
		}		
		
		if(jsonobj.has("time") == true)
		{
			try
			{
				ma.setTime(jsonobj.getString("time"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setTime("");		
		
		if(jsonobj.has("paytoolseq") == true)
		{
			try
			{
				ma.setPaytoolseq(jsonobj.getString("paytoolseq"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setPaytoolseq("");		

		
		if(jsonobj.has("tsubjtype") == true)
		{
			try
			{
				ma.setTsubjtype(jsonobj.getString("tsubjtype"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setTsubjtype("");			
		
		if(jsonobj.has("tsubjname") == true)
		{
			try
			{
				ma.setTsubjname(jsonobj.getString("tsubjname"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}else
			ma.setTsubjname("");			
		
		if(jsonobj.has("ts") == true)
		{
			try
			{
				// As in every converter, the publish time comes from the wire key ts.
				ma.setPublishtime(jsonobj.getString("ts"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else
		ma.setPublishtime("");
		return ma;
	}	
 
}
