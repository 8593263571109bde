/*
 * Holds one message decoded by JsonMessageExchanger.json2MsgCloud, keeping every value as the
 * string read from JSON, plus an integer readtag. The nested entry class runs JSON text through
 * that converter and passes the result to its msg_entry base.
 */
package com.rennevel.sdk.msgsys;

import com.rennevel.sdk.msgsys.dao.msg_entry;

public class MsgCloud {
	public static class msg_entry_cloud extends msg_entry<MsgCloud>
	{

		@Override
		public void initEntry(String jsonstr) {
			 // Receives null only when the text fails to parse or has no msgtype; a missing
			 // msgsubtype still yields an object, with msgsubtype set to an empty string.
			 setTarget(JsonMessageExchanger.json2MsgCloud(jsonstr));
		}
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getPublishtime() {
		return publishtime;
	}
	String msgtype;
	public void setApp(String app) {
		this.app = app;
	}
	public String getApp() {
		return app;
	}
	String msgsubtype;
	/**
	 * Filled from the JSON key ts; an empty string when ts is absent.
	 */
	String publishtime;
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public String getFeature() {
		return feature;
	}
	String feature;
	/**
	 * Never set by the converter, so it stays 0 for objects built from JSON.
	 */
	int readtag;
	String app;
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersion() {
		return version;
	}
	String version;
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setMsgsubtype(String msgsubtype) {
		this.msgsubtype = msgsubtype;
	}
	public String getMsgsubtype() {
		return msgsubtype;
	}
	public void setReadtag(int readtag) {
		this.readtag = readtag;
	}
	public int getReadtag() {
		return readtag;
	}
	String content;
}
