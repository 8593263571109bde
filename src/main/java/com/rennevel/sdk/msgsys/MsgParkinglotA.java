/*
 * Holds one message decoded by JsonMessageExchanger.json2MsgParkinglotA. Every value, including
 * the enter and exit times and the bill, is kept as the raw string from JSON, with no parsing or
 * checks in the setters. The fields are package-private, so code in this package can read or
 * change them without the accessors. The nested entry class runs JSON text through the converter
 * and passes the result to its msg_entry base.
 */
package com.rennevel.sdk.msgsys;

import com.rennevel.sdk.msgsys.dao.msg_entry;

public class MsgParkinglotA {
	public static class msg_entry_parkinglota extends msg_entry<MsgParkinglotA>
	{
		

		@Override
		public void initEntry(String jsonstr) {
			 // null reaches setTarget when the text doesn't parse or lacks either msgtype or
			 // msgsubtype.
			 setTarget(JsonMessageExchanger.json2MsgParkinglotA(jsonstr));
		}
	}
	String msgtype;
	/**
	 * Filled from the JSON key ts; an empty string when ts is absent.
	 */
	String publishtime;
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setEntertime(String entertime) {
		this.entertime = entertime;
	}
	public String getEntertime() {
		return entertime;
	}
	/**
	 * Stored exactly as the entertime string arrives; no time format is parsed or enforced here.
	 */
	String entertime;
	public void setGateman(String gateman) {
		this.gateman = gateman;
	}
	public String getGateman() {
		return gateman;
	}
	String gateman;
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage() {
		return image;
	}
	String image;
	
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPid() {
		return pid;
	}
	String  pid;
	public void setEntr(String entr) {
		this.entr = entr;
	}
	public String getEntr() {
		return entr;
	}
	String entr;
	public void setMsgsubtype(String msgsubtype) {
		this.msgsubtype = msgsubtype;
	}
	public String getMsgsubtype() {
		return msgsubtype;
	}
	String msgsubtype;
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPname() {
		return pname;
	}
	String pname;

	
	public void setExittime(String exittime) {
		this.exittime = exittime;
	}
	public String getExittime() {
		return exittime;
	}
	String exittime;
	
	public void setReadtag(int readtag) {
		this.readtag = readtag;
	}
	public int getReadtag() {
		return readtag;
	}
	/**
	 * Never set by the converter, so it stays 0 for objects built from JSON until setReadtag is
	 * called.
	 */
	int readtag;

	
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getAid() {
		return aid;
	}
	String aid;
	public void setVno(String vno) {
		this.vno = vno;
	}
	public String getVno() {
		return vno;
	}
	String vno;
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setExit(String exit) {
		this.exit = exit;
	}
	public String getExit() {
		return exit;
	}
	String exit;
	public void setBill(String bill) {
		this.bill = bill;
	}
	public String getBill() {
		return bill;
	}
	String bill;


}
