/*
 * Front end for the parking-share calls. Each public method may first check its string arguments
 * and the listener, then builds a new ModelParkingShare from the stored Context, fires the
 * listener's start callback, and passes its arguments and listener unchanged to the model method
 * of the same name, which is left to deliver the result. Apart from the Context, nothing is kept
 * between calls, so the methods can be called in any order and on separate managers. When a check
 * fails, the method only writes a debug log and returns, and the listener gets neither a start nor
 * a result callback. The nested listener maps the generic ResultListener callbacks to
 * parking-share names, and the nested Result subclasses are the typed payloads it receives.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelParkingShare;
import com.rennevel.sdk.models.ModelProjectUID;

import java.util.List;

public class ParkingShareManager {
	/**
	 * Set once by the constructor and handed to every ModelParkingShare this manager creates; the
	 * manager keeps the reference it was given.
	 */
	Context context;
	/**
	 * Tag for the parameter-error debug logs. It is a public instance field, so each manager has
	 * its own copy and callers can reassign it.
	 */
	public String TAG = "ParkingShareManager";

	public ParkingShareManager(Context context){
		this.context = context;
	}

	/**
	 * 获取租车规则
	 * @param onCarPlaceResultListener
	 */
	public void getBuyReocrdItem(OnPrakingShareResultListener<BuyReocrdItemResult> onCarPlaceResultListener){
		// Nothing is checked here. A null listener therefore throws a NullPointerException at the
		// start callback below instead of being logged.
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		// Start is signalled on the calling thread before the model method is invoked, so any
		// progress UI is shown before the request is handed off.
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getBuyReocrdItem(onCarPlaceResultListener);
	}

	/**
	 * 直接买车位
	 * @param userId 用户的ID
	 * @param parkId 停车场ID
	 * @param lockerId 车位锁ID
	 * @param name 用户的姓名
	 * @param mobile 用户的电话
	 */
	public void createUserLockOrder(String userId,String parkId,String lockerId,String name,String mobile,
									OnPrakingShareResultListener<DataUtil.ResultOrder> onCarPlaceResultListener){
		// parkId is left out of the check, so it may be empty or null. userId, lockerId, name,
		// mobile and the listener must all be present.
		if(TextUtils.isEmpty(userId)  || TextUtils.isEmpty(lockerId) || TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)
				|| onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.createUserLockOrder(userId,parkId,lockerId,name,mobile,onCarPlaceResultListener);
	}

	/**
	 * 查询用户买车位记录
	 * @param userId 用户ID
	 */
	public void getLockerBuyRecord(String userId,OnPrakingShareResultListener<LockerBuyRecordResult> onCarPlaceResultListener){
		if(TextUtils.isEmpty(userId) || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getLockerBuyRecord(userId,onCarPlaceResultListener);
	}

	/**
	 * 车主发布停车场的信息
	 * @param userId 用户ID
	 * @param pid 所属projet的ID
	 * @param startDate 发布时间的开始日期
	 * @param duration 发布的时长
	 * @param onCarPlaceResultListener
	 */
	public void pubShareLockerNew(String userId,String pid,String startDate,String duration,
						OnPrakingShareResultListener<Result> onCarPlaceResultListener){
		// pid is not checked and is forwarded as given. startDate, duration and userId must be
		// non-empty.
		if(TextUtils.isEmpty(startDate)  ||  TextUtils.isEmpty(duration)  || TextUtils.isEmpty(userId)
				|| onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.pubShareLockerNew(userId,pid,startDate,duration,onCarPlaceResultListener);
	}


	/**
	 * 获取ParkSite发布的停车位
	 * @param projectUID 停车场id
	 * @param pageNumber 页码
	 * @param onCarPlaceResultListener
	 */
	public void getShareInfo(String startDate, String endDate,String projectUID,String pageNumber,
							 OnPrakingShareResultListener<ShareInfoResult> onCarPlaceResultListener){
		// startDate is not part of the check, so only endDate, projectUID, pageNumber and the
		// listener are required. pageNumber stays a string all the way to the model.
		if(TextUtils.isEmpty(endDate) || TextUtils.isEmpty(projectUID) || TextUtils.isEmpty(pageNumber)
				|| onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getShareInfo(startDate,endDate,projectUID,pageNumber,onCarPlaceResultListener);
	}

	/**
	 * 充电桩信息
	 * @param lockerID
	 * @param stDate
	 * @param endDate
	 * @param onCarPlaceResultListener
     */

	public void getCharingLockNew(String lockerID, String stDate,String endDate,
									OnPrakingShareResultListener<ChargingLockResult> onCarPlaceResultListener){
		// All three strings and the listener are required. A failure here skips both the model and
		// the start callback.
		if(TextUtils.isEmpty(stDate)  ||  TextUtils.isEmpty(endDate) || TextUtils.isEmpty(lockerID)
				|| onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getCharingLockNew(lockerID,stDate,endDate,onCarPlaceResultListener);
	}

	/**
	 * 租车
	 * @param userId 用户ID
	 * @param lockerId 停车位ID
	 * @param parkId 停车场ID
	 * @param startDate 租车开始时间
	 * @param endDate 租车结束时间
	 * @param chargeType 0 为租车使用
	 * @param plate 车牌号
	 */
	public void createUserLockerAppointOrderNew(String userId,String lockerId, String parkId,String plate,String startDate,
												String endDate,String chargeType,String duration,OnPrakingShareResultListener<DataUtil.ResultOrder> onCarPlaceResultListener){
		// Every one of the eight strings must be non-empty, including chargeType and duration.
		// This is the strictest check in the class.
		if(TextUtils.isEmpty(userId)  ||  TextUtils.isEmpty(lockerId)  || TextUtils.isEmpty(parkId) || TextUtils.isEmpty(plate)
				|| TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate) ||TextUtils.isEmpty(chargeType) || TextUtils.isEmpty(duration)
				|| onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.createUserLockerAppointOrderNew(userId,lockerId,parkId,plate,startDate,endDate,chargeType,duration,onCarPlaceResultListener);
	}

	//租用中长期车位
	public void createUserLockerAppointOrderTongTerm(String userId,String lockerId, String parkId,String plate,String startDate,String endDate
			,String months,String chargeType,String couponid,String duration,OnPrakingShareResultListener<DataUtil.ResultOrder> onCarPlaceResultListener){
		// couponid and endDate are left out of the check, so both may be empty or null. months,
		// chargeType and duration must still be present.
		if(TextUtils.isEmpty(userId)  ||  TextUtils.isEmpty(lockerId)  || TextUtils.isEmpty(parkId) || TextUtils.isEmpty(plate)
				|| TextUtils.isEmpty(startDate) ||TextUtils.isEmpty(months) || TextUtils.isEmpty(chargeType) || TextUtils.isEmpty(duration)
						|| onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}

		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.createUserLockerAppointOrderTongTerm(userId,lockerId,parkId,plate,startDate,endDate,months,chargeType,couponid,duration,onCarPlaceResultListener);
	}

	//意见列表
	public void getopinionlist(String page,String size,OnPrakingShareResultListener<opinionlistResult> onCarPlaceResultListener){
		// page and size travel as strings and are only checked for emptiness, not for being
		// numeric.
		if(TextUtils.isEmpty(page)  ||  TextUtils.isEmpty(size) || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getopinionlist(page,size,onCarPlaceResultListener);
	}

	//查询充电桩租赁记录
	public void getShareAppointRecord(String userId,String chageType,OnPrakingShareResultListener<ShareAppointResult> onCarPlaceResultListener){
		// chageType is not checked, so it may be null when it reaches the model.
		if(TextUtils.isEmpty(userId) || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getShareAppointRecord(userId,chageType,onCarPlaceResultListener);
	}

	//车位释放 表和裳
	public void autoBalanceAppointRecord(String orderNo,String parkId,String lockerId,String appointOrderNo,String reason,OnPrakingShareResultListener<Result> onCarPlaceResultListener){
		// Only orderNo, appointOrderNo and reason are required. parkId and lockerId are forwarded
		// even when empty.
		if(TextUtils.isEmpty(orderNo)  ||  TextUtils.isEmpty(appointOrderNo) || TextUtils.isEmpty(reason) || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.autoBalanceAppointRecord(orderNo,parkId,lockerId,appointOrderNo,reason,onCarPlaceResultListener);
	}

	//取消订单 表和裳

	/**
	 * 取消表和裳订单，类型为type=0，取消提前释放订单的type=1
	 * @param userId
	 * @param orderNo
	 * @param type
	 * @param onCarPlaceResultListener
     */
	public void cancelOrderHandle(String userId,String orderNo,String type,OnPrakingShareResultListener<Result> onCarPlaceResultListener){
		// type must be non-empty, but its value is not checked here. Any string passes through to
		// the model.
		if(TextUtils.isEmpty(userId)  ||  TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(type) || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.cancelOrderHandle(userId,orderNo,type,onCarPlaceResultListener);
	}

	//缴纳保证金
	public void createUserUseLockDeposit(String userId,String parkId,String lockerId,OnPrakingShareResultListener<DataUtil.ResultOrder> onCarPlaceResultListener){
		// All three ids and the listener must be present before a deposit order reaches the model.
		if(TextUtils.isEmpty(userId)  ||  TextUtils.isEmpty(parkId) || TextUtils.isEmpty(lockerId) || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.createUserUseLockDeposit(userId,parkId,lockerId,onCarPlaceResultListener);
	}

	//提现
	public void withDraw(String userId,String cardNo,String cardName,String bankName,String area,String bankPoint,String money,OnPrakingShareResultListener<Result> onCarPlaceResultListener){
		// The check covers userId, cardNo, bankName, area and the listener. cardName, bankPoint
		// and money are forwarded without any check.
		if(TextUtils.isEmpty(userId)  ||  TextUtils.isEmpty(cardNo)  ||  TextUtils.isEmpty(bankName) || TextUtils.isEmpty(area)
				|| TextUtils.isEmpty(cardNo) || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.withDraw(userId,cardNo,cardName,bankName,area,bankPoint,money,onCarPlaceResultListener);
	}

	//提现记录
	public void withDrawRecord(String user_id,String pageNumber,OnPrakingShareResultListener<withDrawrecordResult> onCarPlaceResultListener){
		// user_id and pageNumber are both required.
		if(TextUtils.isEmpty(user_id)  ||  TextUtils.isEmpty(pageNumber)  || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.withDrawRecord(user_id,pageNumber,onCarPlaceResultListener);
	}

	//删除我的发布
	public void refundHandleBusiness(String userId,String parkId,String type,String lockerId,OnPrakingShareResultListener<Result> onCarPlaceResultListener){
		// lockerId is not checked. userId, parkId and type must be non-empty.
		if(TextUtils.isEmpty(parkId)  ||  TextUtils.isEmpty(type)  || TextUtils.isEmpty(userId)
				|| onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.refundHandleBusiness(userId,parkId,type,lockerId,onCarPlaceResultListener);
	}


	//获取收益记录
	public void getIncomesReocrd(String user_id,String pageNumber,OnPrakingShareResultListener<IncomesReocrdResult> onCarPlaceResultListener){
		// Same rule as withDrawRecord: user_id and pageNumber are required.
		if(TextUtils.isEmpty(user_id)  ||  TextUtils.isEmpty(pageNumber)  || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getIncomesReocrd(user_id,pageNumber,onCarPlaceResultListener);
	}

	//获取信用记录
	public void getCreditReocrd(String user_id,OnPrakingShareResultListener<CreditReocrd> onCarPlaceResultListener){
		// Only user_id and the listener are checked.
		if(TextUtils.isEmpty(user_id)  || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getCreditReocrd(user_id,onCarPlaceResultListener);
	}

	//取消发布
	public void cancelSharePub(String orderNo,OnPrakingShareResultListener<Result> onCarPlaceResultListener){
		// The single orderNo is the only required value.
		if(TextUtils.isEmpty(orderNo)  || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.cancelSharePub(orderNo,onCarPlaceResultListener);
	}



	//按lat和lon查找停车场
	public void getParkPlaceByPid(String lat,String lon,OnPrakingShareResultListener<BuyCarManager.RecommenResult> onCarPlaceResultListener) {

		// Like several methods further down, this one checks nothing. A null listener throws at
		// the start callback, and null or empty lat and lon reach the model unchanged.
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getParkPlaceByPid(lat,lon,onCarPlaceResultListener);
	}

	//按id分享者查找停车场
	public void getParkPlaceById(String lat,String lon,OnPrakingShareResultListener<ParkPlaceByIdResult> onCarPlaceResultListener) {

		// Also unchecked; lat and lon are passed on in the order received.
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getParkPlaceById(lat,lon,onCarPlaceResultListener);
	}

	//收藏车位
	public void CollectParkPlace(String ParkPlaceID,String userName,String ParkPlaceName,String estateName,OnPrakingShareResultListener<Result> onCarPlaceResultListener) {

		// No check: all four strings, null included, go straight to the model.
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.CollectParkPlace(ParkPlaceID, userName, ParkPlaceName, estateName, onCarPlaceResultListener);
	}

	//取消收藏车位
	public void CancelCollectParkPlace(String UserID,String ParkPlaceID,OnPrakingShareResultListener<Result> onCarPlaceResultListener) {

		// Unchecked; both ids are forwarded as given.
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.CancelCollectParkPlace(UserID, ParkPlaceID, onCarPlaceResultListener);
	}
	//查询停车场
	public void getPaklotById(String lotID,OnPrakingShareResultListener<ModelPklotResult> onCarPlaceResultListener) {
		// lotID and the listener are required.
		if(TextUtils.isEmpty(lotID)  || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getPaklotById(lotID, onCarPlaceResultListener);

	}
	//查询符合条件的车位（参数要加户号，以便进行匹配）
	public void getShareInfoNewObj(String startTime,String endTime,String userNo,String type,String areaCode,String chargeType,OnPrakingShareResultListener<ShareInfoResult> onCarPlaceResultListener){
		// endTime, userNo and type must be present. startTime, areaCode and chargeType may be
		// empty or null.
		if(TextUtils.isEmpty(endTime)  || TextUtils.isEmpty(userNo)
				|| TextUtils.isEmpty(type) || onCarPlaceResultListener == null){
			LogTool.d(TAG,"paramters error! null is occured");
			return;
		}
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getShareInfoNewObj(startTime,endTime,userNo,type,areaCode,chargeType,onCarPlaceResultListener);
	}
	//查询区域
	public void getProjectList(OnPrakingShareResultListener<ModelProjectUIDResult> onCarPlaceResultListener){

		// Takes no request values, so the only precondition is a non-null listener.
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getProjectList(onCarPlaceResultListener);
	}
	//查询pid
	public void getPidByParkplace(String userid,OnPrakingShareResultListener<PidByParkplaceResult> onCarPlaceResultListener){

		// userid is forwarded without a check.
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getPidByParkplace(userid,onCarPlaceResultListener);
	}

	//查询pid  是否有长期车
	public void checkPidHasLongTerm(String pid,OnPrakingShareResultListener<PidHasLongTermResult> onCarPlaceResultListener){

		// pid is forwarded without a check.
		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.checkPidHasLongTerm(pid,onCarPlaceResultListener);
	}

	/**
	 * Takes eight strings and checks none of them; the model receives exactly what the caller
	 * supplies.
	 */
	public void createParkPlaceBookOrder(String userID,String ParkPlaceID,String pid,String estateName,String start,String end,
											String buildingName,String floor,OnPrakingShareResultListener<ParkPlaceBookOrderResult> onCarPlaceResultListener){

		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.createParkPlaceBookOrder(userID,ParkPlaceID,pid,estateName,start,end,buildingName,floor,onCarPlaceResultListener);
	}

	/**
	 * viewType and pageSize are plain ints with no range check, so zero or negative values reach
	 * the model as they are.
	 */
	public void getOrderListForBuyerID(String userID,int viewType, int pageSize,
									   OnPrakingShareResultListener<ParkPlaceBookOrderResult> onCarPlaceResultListener){

		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getOrderListForBuyerID(userID,viewType,pageSize,onCarPlaceResultListener);
	}

	/**
	 * key is forwarded without a check.
	 */
	public void DeleteCollectParkPlace(String key,OnPrakingShareResultListener<Result> onCarPlaceResultListener) {

		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.DeleteCollectParkPlace(key, onCarPlaceResultListener);
	}

	/**
	 * pageSize is not range-checked, and userID may be null.
	 */
	public void getColletByUserId(String userID,int pageSize,
									   OnPrakingShareResultListener<ColletByUserIdResult> onCarPlaceResultListener){

		ModelParkingShare modelBuyCar = new ModelParkingShare(context);
		onCarPlaceResultListener.onPrakingShareStart();
		modelBuyCar.getColletByUserId(userID,pageSize,onCarPlaceResultListener);
	}

	/**
	 * Adapter from ResultListener: onResult and onStart are final and forward to the two abstract
	 * methods. Subclasses must implement onParkingShareResult and onPrakingShareStart and cannot
	 * reroute the generic callbacks. The type bound lets each manager method fix the Result
	 * subclass its callback receives.
	 */
	public abstract static class OnPrakingShareResultListener<T extends Result> implements ResultListener<T>{
		public abstract void onParkingShareResult(T result);

		public abstract void onPrakingShareStart();

		@Override
		public final void onResult(T result) {
			onParkingShareResult(result);
		}

		@Override
		public final void onStart() {
			onPrakingShareStart();
		}
	}

	/**
	 * Typed result holders. Each adds its own payload list to Result, and a few add a summary
	 * field.
	 */
	public static class PidByParkplaceResult extends Result{
		public List<ParkingShareUtil.PidByParkplace> data;
	}

	public static class PidHasLongTermResult extends Result{
		public List<ParkingShareUtil.PidHasLongTerm> data;
	}

	/**
	 * data is a raw List, so its element type is unchecked and callers must cast each element.
	 */
	public static class BuyReocrdItemResult extends Result{
		public List data;
	}

	public static class LockerBuyRecordResult extends Result{
		public List<ParkingShareUtil.ParkingLockBuy> data;
	}

	public static class opinionlistResult extends Result{
		public List<ParkingShareUtil.opinionlist> data;
	}

	public static class ShareInfoResult extends Result{
		public List<ParkingShareUtil.ShareInfo> data;
	}

	public static class ShareAppointResult extends Result{
		public List<ParkingShareUtil.ShareAppointRecord> data;
	}

	public static class ChargingLockResult extends Result{
		public List<ParkingShareUtil.ChargingLock> data;
	}

	public static class withDrawrecordResult extends Result{
		public List<ParkingShareUtil.withDrawrecord> data;
	}

	public static class IncomesReocrdResult extends Result{
		public List<ParkingShareUtil.Incomes> data;
		/**
		 * totalfee is kept as a String next to the list, not as a number.
		 */
		public String totalfee;


	}

	/**
	 * Shares its simple name with ParkingShareUtil.CreditReocrd. The qualified name on data is
	 * what keeps the element type from meaning this class.
	 */
	public static class CreditReocrd extends Result{
		public List<ParkingShareUtil.CreditReocrd> data;
		/**
		 * credit is a String, like totalfee above.
		 */
		public String credit;
	}

	public static class ParkPlaceByIdResult extends Result{
		public List<ParkingShareUtil.ParkPlaceById> data;
	}

	public static class ModelProjectUIDResult extends Result{
		public List<ModelProjectUID> data;
	}

	public static class ModelPklotResult extends Result{
		public List<ModelProjectUID.PaklotById> data;
	}

	public static class ColletByUserIdResult extends Result{
		/**
		 * total is a separate int, so nothing in this class ties it to data.size().
		 */
		public int total;
		public List<ModelProjectUID.ColletByUserId> data;
	}

	public static class ParkPlaceBookOrderResult extends Result{
		/**
		 * Same shape as ColletByUserIdResult: an int total next to a typed list.
		 */
		public int total;
		public List<ModelProjectUID.ParkPlaceBookOrder> data;
	}
}
