/*
 * Serves as one shared access point for data spread across twelve per-topic helper singletons. The
 * lazily created DataUtil holds a reference to each helper and forwards every get and set to the
 * matching one. Its private constructor resets eleven of the twelve helpers before fetching them,
 * so a new DataUtil starts from fresh helper state. It also declares small nested result and
 * record types that converters fill, such as TradingDetailUtil, TradingListUtil and VFCode.
 */
package com.rennevel.sdk.datas;

import java.util.List;

import org.json.JSONObject;

public class DataUtil {

	/**
	 * Each helper reference is captured once in the constructor. If a helper's destroyDefault is
	 * later called elsewhere, this object keeps using the old instance while that helper's
	 * getDefault hands out a new one.
	 */
	private  ParkInfoUtil mParkInfoUtil;
	private ParkLotsChargeUtil mParkLotsChargeUtil;
	private PrivilegesUtil mPrivilegesUtil;
	private TransactionsUtil mTransactionsUtil;
	private ParklotUserUtil mParklotUserUtil;
	private VUserUtil mVUserUtil;
	private VehicleUtil mVehicleUtil;
	private ParklotsInfoUtil mParklotsInfoUtil;
	private FavoriteParklotsUtil mFavoriteParklotsUtil;
	private MembercardUtil mMembercardUtil;
	private VUAccountUtil mVUAccountUtil;
	private VUMonthCardUtil mVUMonthCardUtil;
	
	
	/**
	 * Built lazily by getDefault and cleared by destoryDefault, both synchronized on the class.
	 */
	private static DataUtil mSelf;

	/**
	 * The accessors below only delegate to the helpers, and DataUtil keeps no data of its own. Any
	 * other code holding the same helper instance therefore sees the same values.
	 */
	public  List<VUAccountUtil.VUAccount> getVUAccounts() {
		return mVUAccountUtil.getAccounts();
	}
	public  void setVUAccounts(List<VUAccountUtil.VUAccount> mVUAccounts) {
		this.mVUAccountUtil.setAccounts(mVUAccounts);;
	}
	public VUAccountUtil.VUAccount getVUAccount() {
		return mVUAccountUtil.getAccount();
	}
	public void setVUAccount(VUAccountUtil.VUAccount mVUAccount) {
		this.mVUAccountUtil.setAccount(mVUAccount);;
	}
	
	public  List<FavoriteParklotsUtil.FavoriteParklot> getFavoriteParklots() {
		return mFavoriteParklotsUtil.getmFavoriteParklots();
	}
	public  void setFavoritParklots(
			List<FavoriteParklotsUtil.FavoriteParklot> mFavoriteParklots) {
		 this.mFavoriteParklotsUtil.setmFavoriteParklots(mFavoriteParklots);;
	}
	public  List<VehicleUtil.Vehicle> getVehicle() {
		return mVehicleUtil.getVehicle();
	}
	public  void setVehicle(List<VehicleUtil.Vehicle> mVehicle) {
		this.mVehicleUtil.setVehicle(mVehicle);
	}
	public  List<ParklotsInfoUtil.ParklotsInfo> getParkLotsInfo() {
		return mParklotsInfoUtil.getParkInfo();
	}
	public  void setParkLotsInfo(List<ParklotsInfoUtil.ParklotsInfo> mParkLotsInfo) {
		this.mParklotsInfoUtil.setParkInfo(mParkLotsInfo);
	}
	public  VUserUtil.VUser getVUser() {
		return mVUserUtil.getVUser();
	}
	public  void setVUser(VUserUtil.VUser mVUser) {
		this.mVUserUtil.setVUser(mVUser);
	}
	public  ParklotUserUtil.ParklotUser getParklotUser() {
		return this.mParklotUserUtil.getParklotUser();
	}
	public  void setParklotUser(ParklotUserUtil.ParklotUser mParklotUser) {
		this.mParklotUserUtil.setParklotUser(mParklotUser);
		;
	}
	public  List<TransactionsUtil.Transactions> getTransactions() {
		return mTransactionsUtil.getTransactions();
	}
	public  void setTransactions(List<TransactionsUtil.Transactions> mTransactions) {
		this.mTransactionsUtil.setTransactions(mTransactions);
	}
	public  List<PrivilegesUtil.Privileges> getPrivileges() {
		return mPrivilegesUtil.getmPrivileges();
	}
	public  void setPrivileges(List<PrivilegesUtil.Privileges> mPrivileges) {
		this.mPrivilegesUtil.setmPrivileges(mPrivileges);;
	}
	/**
	 * Privileges and Privs share one PrivilegesUtil helper, so both lists live in the same object.
	 */
	public  List<PrivilegesUtil.Priv> getPrivs() {
		return mPrivilegesUtil.getmPrivs();
	}
	public  void setPrivs(List<PrivilegesUtil.Priv> mPrivs) {
		this.mPrivilegesUtil.setmPrivs(mPrivs);;
	}
	public  ParkLotsChargeUtil.ParkLotsCharge getParkLotsCharge() {
		return mParkLotsChargeUtil.getParkLotsCharge();
	}
	public  void setParkLotsCharge(ParkLotsChargeUtil.ParkLotsCharge mParkLotsCharge) {
		this.mParkLotsChargeUtil.setParkLotsCharge(mParkLotsCharge);
	}
	public  List<ParkInfoUtil.ParkInfo> getParkInfo() {
		return mParkInfoUtil.getParkInfo();
	}
	public  void setParkInfo(List<ParkInfoUtil.ParkInfo> mParkInfo) {
		this.mParkInfoUtil.setParkInfo(mParkInfo);
	}
	
	/**
	 * History park info sits in the same ParkInfoUtil helper as current park info, reached through
	 * a separate getter and setter.
	 */
	public  List<ParkInfoUtil.ParkInfo> getHistoryParkInfo() {
		return mParkInfoUtil.getHistoryParkInfo();
	}
	public  void setHistoryParkInfo(List<ParkInfoUtil.ParkInfo> mParkInfo) {
		this.mParkInfoUtil.setHistoryParkInfo(mParkInfo);;
	}
	/**
	 * Each destroy-then-getDefault pair discards a helper's old shared instance so that a new one
	 * is built. ParklotsInfoUtil is fetched without a reset, so its existing instance and contents
	 * carry over.
	 */
	private DataUtil(){
		ParkInfoUtil.destroyDefault();
		this.mParkInfoUtil = ParkInfoUtil.getDefault();
		ParkLotsChargeUtil.destroyDefault();
		this.mParkLotsChargeUtil = ParkLotsChargeUtil.getDefault();
		PrivilegesUtil.destroyDefault();
		this.mPrivilegesUtil = PrivilegesUtil.getDefault();
		TransactionsUtil.destroyDefault();
		this.mTransactionsUtil = TransactionsUtil.getDefault();
		ParklotUserUtil.destroyDefault();
		this.mParklotUserUtil = ParklotUserUtil.getDefault();
		VUserUtil.destroyDefault();
		this.mVUserUtil = VUserUtil.getDefault();
		VehicleUtil.destroyDefault();
		this.mVehicleUtil = VehicleUtil.getDefault();
		this.mParklotsInfoUtil = ParklotsInfoUtil.getDefault();
		FavoriteParklotsUtil.destroyDefault();
		this.mFavoriteParklotsUtil = FavoriteParklotsUtil.getDefault();
		VUAccountUtil.destroyDefault();
		this.mVUAccountUtil = VUAccountUtil.getDefault();
		// VUMonthCardUtil is reset through destroyInstance rather than destroyDefault.
		VUMonthCardUtil.destroyInstance();
		this.mVUMonthCardUtil = VUMonthCardUtil.getDefault();
		MembercardUtil.destroyDefault();
		this.mMembercardUtil = MembercardUtil.getDefault();
	}
	/**
	 * The first call, and the first call after destoryDefault, run the constructor and so reset
	 * the helpers again.
	 */
	public static synchronized DataUtil getDefault(){
		if(mSelf==null){
			mSelf = new DataUtil();
		}
		return mSelf;
	}
	/**
	 * Drops only this singleton reference; the helpers keep their state until the next getDefault
	 * rebuilds DataUtil and resets them.
	 */
	public static synchronized void destoryDefault(){
		if(mSelf!=null){
			mSelf = null;
		}
	}
	
	public void setMemberCards(List<MembercardUtil.Membercard> infos) {
		mMembercardUtil.setMembercards(infos);
	}
	
	public void setMonthCardType(List<VUMonthCardUtil.Monthcard> infos){
		mVUMonthCardUtil.setMonthcardType(infos);
	}
	
	public List<VUMonthCardUtil.Monthcard> getMonthCardType(){
		return mVUMonthCardUtil.getMonthcardType();
	}
	
	public List<MembercardUtil.Membercard> getMemberCards() {
		return mMembercardUtil.getMembercards();
	}
	
	public static class ResultTradingDetail extends Result{
		public List<TradingDetailUtil> data;
	}
	
	/**
	 * In TradingDetailConverter, when isJson is true only json is filled; otherwise key and value
	 * hold the pair and json stays null.
	 */
	public static class TradingDetailUtil{
		public boolean isJson;
		public String key;
		public  String value;
		public  JSONObject json;
	}
	
	public static class ResultOrder extends Result{
		public List<Order> data;
	}
	public static class Order {
		public String id;
		public String charge;
	}
	
	public static class ResultTime extends Result{
		public List<Time> data;
	}
	public static class Time {
		public String now;
	}
	
	/**
	 * VFCodeConverter fills data with exactly one VFCode, taken from the first element of the
	 * response array.
	 */
	public static class ResultVFCode extends Result{
		public List<VFCode> data;
	}
	public static class VFCode {
		public String code;
	}
	
	public static class CreateTranUtil{
		public String allzc;
		public String allsy;
	}
	
	/**
	 * TradingListConverter fills these fields through Gson, which matches them to JSON keys of the
	 * same names; every field is held as a String.
	 */
	public static class TradingListUtil{
		public String id;
		public String orderid;
		public String payclosedate;
		public String paytype;
		public String totalfee;
	}
}
