/*
 * Plain mutable holder of beacon settings, with one getter and one setter per field. Setters store
 * values without checks, so no range limit applies here to major, minor, sendhz or sendpower.
 * Fields that are never set read as zero or null.
 */
package com.mt.sdk.ble.model;

/**
 * Beacon parameters read from or written to a device. sendhz is the advertising interval in ms;
 * newpwd null keeps the password, "" clears it.
 */
public class MTBeaconInfModel {

	/**
	 * Held as text; no UUID format is checked here.
	 */
	private String beaconUUID;
	private int beaconid;
	private int weight;
	private int major;
	private int minor;
	private int measuedPower;
	private int sendhz;
	private int sendpower;
	private String version;
	private String newpwd;

	public String getBeaconUUID() {
		return beaconUUID;
	}

	public void setBeaconUUID(String beaconUUID) {
		this.beaconUUID = beaconUUID;
	}

	public int getBeaconid() {
		return beaconid;
	}

	public void setBeaconid(int beaconid) {
		this.beaconid = beaconid;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getMeasuedPower() {
		return measuedPower;
	}

	public void setMeasuedPower(int measuedPower) {
		this.measuedPower = measuedPower;
	}

	public int getSendhz() {
		return sendhz;
	}

	public void setSendhz(int sendhz) {
		this.sendhz = sendhz;
	}

	public int getSendpower() {
		return sendpower;
	}

	public void setSendpower(int sendpower) {
		this.sendpower = sendpower;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNewpwd() {
		return newpwd;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
}
