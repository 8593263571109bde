/*
 * Holds one message decoded by JsonMessageExchanger.json2MsgParkinglotP. Every field except amount
 * and readtag is a JSON string stored unchanged. amount is the only number taken from the message,
 * and it comes from the nested charge object rather than from a top-level key. The nested entry
 * class runs JSON text through the converter and passes the result to its msg_entry base.
 */
package com.rennevel.sdk.msgsys;

import com.rennevel.sdk.msgsys.dao.msg_entry;

public class MsgParkinglotP {
	public static class msg_entry_parkinglotp extends msg_entry<MsgParkinglotP>
	{
		
		@Override
		public void initEntry(String jsonstr) {
			 // null reaches setTarget when the text doesn't parse or lacks msgtype or msgsubtype.
			 setTarget(JsonMessageExchanger.json2MsgParkinglotP(jsonstr));
		}
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgtype() {
		return msgtype;
	}
	String msgtype; 
	public void setTsubjname(String tsubjname) {
		this.tsubjname = tsubjname;
	}
	public String getTsubjname() {
		return tsubjname;
	}
	String tsubjname;
	public void setMsgsubtype(String msgsubtype) {
		this.msgsubtype = msgsubtype;
	}
	public String getMsgsubtype() {
		return msgsubtype;
	}
	String msgsubtype;
	/**
	 * Filled from the JSON key ts; an empty string when ts is absent.
	 */
	String publishtime;
	public void setReadtag(int readtag) {
		this.readtag = readtag;
	}
	public int getReadtag() {
		return readtag;
	}
	/**
	 * Never set by the converter, so it stays 0 for objects built from JSON.
	 */
	int readtag;
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	String time;
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPid() {
		return pid;
	}
	String pid;
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPname() {
		return pname;
	}
	String pname; 
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getAmount() {
		return amount;
	}
	/**
	 * Read from charge.amount. It is 0.0 both when charge is missing and when its amount can't be
	 * read, so {"charge":{}} and {} give the same 0.0.
	 */
	double amount;
	public void setVno(String vno) {
		this.vno = vno;
	}
	public String getVno() {
		return vno;
	}
	String vno;
	public void setTsubjtype(String tsubjtype) {
		this.tsubjtype = tsubjtype;
	}
	public String getTsubjtype() {
		return tsubjtype;
	}
	String tsubjtype;
	public void setPaytoolseq(String paytoolseq) {
		this.paytoolseq = paytoolseq;
	}
	public String getPaytoolseq() {
		return paytoolseq;
	}
	String paytoolseq;
	public void setPaytool(String paytool) {
		this.paytool = paytool;
	}
	public String getPaytool() {
		return paytool;
	}
	String paytool;
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getAid() {
		return aid;
	}
	String aid;
	
	
}
