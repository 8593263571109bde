/*
 * Holds one message decoded by JsonMessageExchanger.json2MsgAuth as plain string fields plus an
 * integer readtag. The nested entry class connects that converter to the msg_entry base, so
 * building an entry from JSON text both parses the text and stores the result.
 */
package com.rennevel.sdk.msgsys;

import com.rennevel.sdk.msgsys.dao.msg_entry;

public class MsgAuth {
	public static class msg_entry_auth extends msg_entry<MsgAuth>
	{

		@Override
		public void initEntry(String jsonstr) {
			 // setTarget receives null when the text doesn't parse or lacks msgtype or msgsubtype,
			 // so an entry's target must be checked before use.
			 setTarget(JsonMessageExchanger.json2MsgAuth(jsonstr));
		}
	}
	
	String msgtype;
	/**
	 * Filled from the JSON key ts, not from a key named publishtime.
	 */
	String publishtime;
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setMsgsubtype(String msgsubtype) {
		this.msgsubtype = msgsubtype;
	}
	public String getMsgsubtype() {
		return msgsubtype;
	}
	String msgsubtype;
	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}
	public String getPhoneno() {
		return phoneno;
	}
	String phoneno;
	String uname;
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUname() {
		return uname;
	}
	String to;
	public void setTo(String to) {
		this.to = to;
	}
	public String getTo() {
		return to;
	}
	/**
	 * No converter sets readtag, so an object built from JSON holds 0 until setReadtag is called.
	 */
	int readtag;
	String vid;
	String vno;
	public void setReadtag(int readtag) {
		this.readtag = readtag;
	}
	public int getReadtag() {
		return readtag;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getVid() {
		return vid;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setVno(String vno) {
		this.vno = vno;
	}
	public String getVno() {
		return vno;
	}
	
	
}
