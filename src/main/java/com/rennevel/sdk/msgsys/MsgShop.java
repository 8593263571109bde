/*
 * Holds one message decoded by JsonMessageExchanger.json2MsgShop. Strings are stored as received,
 * and the three numbers amount, discount and detime all come from the nested charge object.
 * Because json2MsgShop requires no key, the entry built by the nested class gets a null target
 * only when the text fails to parse as a JSON object.
 */
package com.rennevel.sdk.msgsys;

import com.rennevel.sdk.msgsys.dao.msg_entry;

public class MsgShop {
	public static class msg_entry_shop extends msg_entry<MsgShop>
	{
		
		@Override
		public void initEntry(String jsonstr) {
			 setTarget(JsonMessageExchanger.json2MsgShop(jsonstr));
		}
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getAid() {
		return aid;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setMsgsubtype(String msgsubtype) {
		this.msgsubtype = msgsubtype;
	}
	public String getMsgsubtype() {
		return msgsubtype;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDetime(double detime) {
		this.detime = detime;
	}
	public double getDetime() {
		return detime;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getAmount() {
		return amount;
	}
	public void setPaytoolseq(String paytoolseq) {
		this.paytoolseq = paytoolseq;
	}
	public String getPaytoolseq() {
		return paytoolseq;
	}
	public void setVno(String vno) {
		this.vno = vno;
	}
	public String getVno() {
		return vno;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setTsubjtype(String tsubjtype) {
		this.tsubjtype = tsubjtype;
	}
	public String getTsubjtype() {
		return tsubjtype;
	}
	public void setTsubjname(String tsubjname) {
		this.tsubjname = tsubjname;
	}
	public String getTsubjname() {
		return tsubjname;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPid() {
		return pid;
	}
	public void setReadtag(int readtag) {
		this.readtag = readtag;
	}
	public int getReadtag() {
		return readtag;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPname() {
		return pname;
	}
	
	/**
	 * Filled from the JSON key ts; an empty string when ts is absent.
	 */
	String publishtime;
	
	String aid;
	/**
	 * An empty string rather than null when the message has no msgtype, since json2MsgShop does
	 * not reject such messages.
	 */
	String msgtype;
	String msgsubtype;
	/**
	 * discount and amount fall back to 0.0 each on its own when missing. detime is 0.0 whenever
	 * its own read fails, even if the other two were read.
	 */
	double discount;
	double detime;
	double amount;
	String paytoolseq;
	String vno;
	String time;
	String tsubjtype;
	String tsubjname;
	String pid;
	/**
	 * Never set by the converter, so it stays 0 for objects built from JSON.
	 */
	int readtag;
	String pname;
}
