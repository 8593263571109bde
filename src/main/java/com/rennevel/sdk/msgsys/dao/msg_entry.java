/*
 * Base for one row of the msg_entry table: the six column values plus a typed target that each
 * subclass builds from the content text. msg_entryDao picks the subclass from msgtype and fills
 * the fields through the setters.
 */
package com.rennevel.sdk.msgsys.dao;

/**
 * This Entity is for msg_entry table 
 * 
 */
public abstract class msg_entry<T> {
	String msgsubtype;
	String content;
	String publish_time;
	int readtag;
	String userId;
	String msgtype;
	T target;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getReadtag() {
		return readtag;
	}
	public void setReadtag(int readtag) {
		this.readtag = readtag;
	}
	public T getTarget() {
		return target;
	}
	public void setTarget(T target) {
		this.target = target;
	}
	
	/**
	 * Every content change reruns initEntry, so target always follows content; target itself is
	 * never written to the table.
	 */
	public void setContent(String content){
		this.content = content;
		this.initEntry(content);
	}
	public abstract void initEntry(String jsonStr);
	public String getContent() {
		return content;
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
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getPublish_time() {
		return publish_time;
	}
	
}
