/*
 * Holds one row of the filedownlog table: the download path, the thread id, the byte count that
 * thread has downloaded, and the row's auto-incremented _id. Fields are package-private and are
 * read and written through the plain accessors.
 */
package com.rennevel.smarkparking.filedownloader;

public class filedownlog {
	int id;
	public void setId(int value) {
		this.id = value;
	}
	
	public int getId() {
		return this.id;
	}

	String downpath;
	public void setDownpath(String value) {
		this.downpath = value;
	}
	
	public String getDownpath() {
		return this.downpath;
	}

	int threadid;
	public void setThreadid(int value) {
		this.threadid = value;
	}
	
	public int getThreadid() {
		return this.threadid;
	}

	int downlength;
	public void setDownlength(int value) {
		this.downlength = value;
	}
	
	public int getDownlength() {
		return this.downlength;
	}

}
