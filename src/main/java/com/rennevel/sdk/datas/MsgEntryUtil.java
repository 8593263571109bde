/*
 * Groups message records. MsgEntry carries one message's header fields plus a parsed MsgContent
 * payload. Each MsgContent subclass turns a JSON string into its own fields. Parsing happens in
 * the constructor, so building a MsgPay, MsgSystem or MsgAccess from a string is the whole call
 * sequence, with no separate parse step. The other nested classes are passive field holders filled
 * elsewhere.
 */
package com.rennevel.sdk.datas;

import org.json.JSONObject;

public class MsgEntryUtil {

	public static class MsgEntry{
		public String id;
		public String phoneno;
		public String msgtype;
		public String msgsubtype;
		public String sdate;
		public String content;
		public int state;
		
		public MsgContent data;
	}

	public static abstract class MsgContent{
		public abstract void convertData(String data);
		/**
		 * The abstract convertData runs inside this constructor, before a subclass's own field
		 * initializers. The subclasses here declare none, so what convertData assigns survives;
		 * adding an initializer to one of their fields would overwrite the parsed value.
		 */
		public MsgContent(String data){
			convertData(data);
		}
	}

	public static class MsgEnter {
		public NewsContent newscontent;
		public String typecode;
		public String typename;
		public String images;
		public int havenew;
	}
	
	public static class NewsContent {
		public String desc;
		public String senddate;
	}
	
	public static class MsgPay extends MsgContent {
		public String fee;
		public String vno;
		public String pid;
		public String pname;
		public String time;
		public String ts;
		public int type;
		
		public MsgPay(String data) {
			super(data);
		}

		@Override
		public void convertData(String data) {
			// Fields are assigned in key order, and org.json's getString and getInt throw when a
			// key is absent. A payload missing "pid" therefore leaves fee and vno set but pid
			// through type at null and 0. The catch only prints the trace, so the object is still
			// built.
			try {
				JSONObject obj = new JSONObject(data);
				fee = obj.getString("fee");
				vno = obj.getString("vno");
				pid = obj.getString("pid");
				pname = obj.getString("pname");
				time = obj.getString("time");
				ts = obj.getString("ts");
				type = obj.getInt("type");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class MsgSystem extends MsgContent {
		public String msgtype;
		public String msgsubtype;
		public String phoneno;
		public String message;
		public String modifytime;
		
		public MsgSystem(String data) {
			super(data);
		}

		@Override
		public void convertData(String data) {
			try {
				JSONObject obj = new JSONObject(data);
				msgtype = obj.getString("msgtype");
				msgsubtype = obj.getString("msgsubtype");
				phoneno = obj.getString("phoneno");
				message = obj.getString("message");
				modifytime = obj.getString("modifytime");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class MsgAccess extends MsgContent {
		public String message;
		public String vno;
		public String pid;
		public String pname;
		public String aid;
		public String image;
		public String entr;
		public String entertime;
		public String ts;

		public MsgAccess(String data) {
			super(data);
		}

		@Override
		public void convertData(String data) {
			try {
				JSONObject obj = new JSONObject(data);
				message = obj.getString("message");
				vno = obj.getString("vno");
				pid = obj.getString("pid");
				pname = obj.getString("pname");
				aid = obj.getString("aid");
				image = obj.getString("image");
				entr = obj.getString("entr");
				entertime = obj.getString("entertime");
				ts = obj.getString("ts");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static class MsgPmessage{
		public String id;
		public String title;
		public String subtitle;
		public String[] images;
		public String url;
		public String senddate;
		public String desc;
		public Content[] map;
		public int state;
		public int syncstate;
		public String typecode;
	}
	
	public static class Content{
		public String key;
		public String value;
	}
}
