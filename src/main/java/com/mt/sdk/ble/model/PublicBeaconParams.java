/*
 * Holds connection and broadcast settings for a beacon and checks them as they are set. A
 * validating setter that gets a bad value keeps the old field and clears isParamsOK; one that gets
 * a good value stores it and sets isParamsOK back to true. The flag therefore reflects only the
 * most recent validating call: a rejected sendHz followed by a valid sendPower reads true again.
 * Check isParamsOK right after each setter.
 */
package com.mt.sdk.ble.model;

public class PublicBeaconParams {
	
	private String connectMac=null;
	private String connectPwd=null;
	
	private int sendPower=0;
	/**
	 * -1 means no rate has been accepted yet; accepted values run from 100 to 1200 inclusive.
	 */
	private int sendHz=-1;
	
	private String newpwd=null;
	private String version=null;

	/**
	 * setDeverloptype does no check and leaves isParamsOK unchanged.
	 */
	private Character deverloptype='Z';
	private boolean isParamsOK=true;
	public String getConnectMac() {
		return connectMac;
	}
	public void setConnectMac(String connectMac) {
		if(connectMac==null){
			System.out.println("connectMac == null");
			isParamsOK=false;
			return;
		}
		isParamsOK=true;
		this.connectMac = connectMac;
	}
	public String getConnectPwd() {
		return connectPwd;
	}
	public void setConnectPwd(String connectPwd) {
		if(connectPwd!=null){
			// null or an empty string passes; any other value must be exactly six characters, so
			// "12345" is rejected and the old password kept.
			if((connectPwd.length()!=6)&&(connectPwd.length()!=0)){
				System.out.println("(connectPwd != null) && ((connectPwd.length() != 6) && (connectPwd.length() != 0))");
				isParamsOK=false;
				return;
			}
		}
		isParamsOK=true;
		this.connectPwd = connectPwd;
	}
	public int getSendHz() {
		return sendHz;
	}
	public void setSendHz(int sendHz) {
		if((sendHz<100)||(sendHz>1200)){
			System.out.println("(sendHz < 100) || (sendHz > 1200)");
			isParamsOK=false;
			return;
		}
		isParamsOK=true;
		this.sendHz = sendHz;
	}
	public int getSendPower() {
		return sendPower;
	}
	public void setSendPower(int sendPower) {
		// Accepts 0 to 3 inclusive and, unlike the other setters, prints nothing when it rejects a
		// value.
		if((sendPower<0)||(sendPower>3)){
			isParamsOK=false;
			return;
		}
		isParamsOK=true;
		this.sendPower = sendPower;
	}
	
	public String getNewpwd() {
		return newpwd;
	}
	public void setNewpwd(String newpwd) {
		if(newpwd==null){
			System.out.println("(newpwd == null)");
			isParamsOK=false;
			return;
		}
		isParamsOK=true;
		this.newpwd = newpwd;
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		if(version==null){
			isParamsOK=false;
			return;
		}
		isParamsOK=true;
		this.version = version;
	}
	public Character getDeverloptype() {
		return deverloptype;
	}
	public void setDeverloptype(Character deverloptype) {
		this.deverloptype = deverloptype;
	}
	public boolean isParamsOK() {
		return isParamsOK;
	}
	
	
	
}
