/*
 * Builds the account ("mine") screen: it inflates the layout, wires every tile and row to open a
 * detail activity, and fills the header and figures from AppApplication's stored user data and
 * several manager calls. Data flows two ways: getUserInfoHttp fetches the profile and writes it
 * into AppApplication, while initview reads those stored values back into the views and triggers
 * the balance, coupon, month-card and unread-message requests. Refreshes run on onResume, on
 * becoming visible, and on EventBus events. Three asset flags from isauth.properties decide
 * whether the recharge, coupon and favourites entries appear at all.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gc.materialdesign.views.LayoutRipple;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.UrlUtil;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.managers.DisCouponManager;
import com.rennevel.sdk.managers.LogInManager;
import com.rennevel.sdk.managers.MessageManager;
import com.rennevel.sdk.managers.MonthCardManager;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.ApproveActivity;
import com.rennevel.smarkparking.activities.ApproveFauledActivity;
import com.rennevel.smarkparking.activities.BalanceActivity;
import com.rennevel.smarkparking.activities.CreditRecordActivity;
import com.rennevel.smarkparking.activities.DiscountCouponActivity;
import com.rennevel.smarkparking.activities.NorbetorActivity;
import com.rennevel.smarkparking.activities.MapDemoActivity;
import com.rennevel.smarkparking.activities.MyEnshrineActivity;
import com.rennevel.smarkparking.activities.MyParkingLocksActivity;
import com.rennevel.smarkparking.activities.MyVehicleActivity;
import com.rennevel.smarkparking.activities.ParkingHistoryActivity;
import com.rennevel.smarkparking.activities.PersonalInformationActivity;
import com.rennevel.smarkparking.activities.RentedParkActivity;
import com.rennevel.smarkparking.activities.SettingActivity;
import com.rennevel.smarkparking.activities.TestMessageActivity;
import com.rennevel.smarkparking.activities.TradingRecordActivity;
import com.rennevel.smarkparking.components.textviews.RiseNumberTextView;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;

public class FragmentMine extends Fragment implements View.OnClickListener {
	/**
	 * Compared against resultCode in onActivityResult; a child activity finishing with 1 makes
	 * this fragment post FragmentMain's refresh event.
	 */
	public static final int RESULT_CODE_REFRESH_VEHICLE = 1;
	private static final String TAG = "FragmentMine";
	private LayoutRipple mRecharge;
	private LayoutRipple mDiscount;
	private SimpleDraweeView headImageView;
	private ImageView message;
	private View view;
	private RiseNumberTextView tv_balance;
	private RiseNumberTextView tv_discou;
	private RiseNumberTextView tvMonthCard;
	/**
	 * Written nowhere in the shown code.
	 */
	private boolean visibleFlag = true;
	private RelativeLayout earnings;
	private RelativeLayout enshrine;
	private RelativeLayout management;
	private RelativeLayout parklock;
	private RelativeLayout parkhistory;
	private RelativeLayout credi;
	private RelativeLayout lebocar;
	private RelativeLayout dici;
	private TextView tv_name, tv_userno;
	private LayoutRipple mMonthCard;
	private TextView unreadMessageBadge;

	private TextView tvApprove;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration must precede any post, so login and refresh events are received as soon as
		// the view exists; both onDestroyView and onDestroy unregister.
		EventBus.getDefault().register(this);
		Fresco.initialize(this.getActivity());
		// The field is set before createView, which looks up every child through it.
		view = inflater.inflate(R.layout.layout_mine, container, false);
		createView();
		return view;
	}

	/**
	 * Looks up and wires all views, hiding entries whose asset flag is off, and must end with
	 * initview because initview writes into tv_userno, headImageView, tv_name and tvApprove.
	 */
	public void createView() {
		mRecharge = (LayoutRipple) view.findViewById(R.id.Recharge);
		// Recharge, MonthCard and Discount all get double their default ripple speed; Discount's
		// is set further down.
		mRecharge.setRippleSpeed(mRecharge.getRippleSpeed() * 2);
		mRecharge.setOnClickListener(this);
		// shouldShowRecharge reads the asset file at creation only, so a flag change is picked up
		// when the view is next created.
		if (!shouldShowRecharge())
			mRecharge.setVisibility(View.GONE);

		mDiscount = (LayoutRipple) view.findViewById(R.id.Discount);
		mDiscount.setOnClickListener(this);

		if (!shouldShowDiscounts())
			mDiscount.setVisibility(View.GONE);

		mMonthCard = (LayoutRipple) view.findViewById(R.id.MonthCard);
		mMonthCard.setRippleSpeed(mMonthCard.getRippleSpeed() * 2);
		mMonthCard.setOnClickListener(this);
		tv_userno = (TextView) view.findViewById(R.id.tv_userno);
		tv_discou = (RiseNumberTextView) view.findViewById(R.id.tv_discou);
		tv_balance = (RiseNumberTextView) view.findViewById(R.id.tv_balance);
		tvMonthCard = (RiseNumberTextView) view.findViewById(R.id.tvMonthCard);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		message = (ImageView) view.findViewById(R.id.message);
		message.setOnClickListener(this);
		earnings = (RelativeLayout) view.findViewById(R.id.earnings);
		earnings.setOnClickListener(this);
		credi = (RelativeLayout) view.findViewById(R.id.credi);
		credi.setOnClickListener(this);
		parkhistory = (RelativeLayout) view.findViewById(R.id.parkhistory);
		parkhistory.setOnClickListener(this);
		parklock = (RelativeLayout) view.findViewById(R.id.parklock);
		parklock.setOnClickListener(this);
		lebocar = (RelativeLayout) view.findViewById(R.id.lebocar);
		lebocar.setOnClickListener(this);
		enshrine = (RelativeLayout) view.findViewById(R.id.enshrine);
		enshrine.setOnClickListener(this);
		management = (RelativeLayout) view.findViewById(R.id.management);
		management.setOnClickListener(this);
		if (!shouldShowCollection())
			enshrine.setVisibility(View.GONE);
		headImageView = (SimpleDraweeView) view.findViewById(R.id.imgHead);
		headImageView.setOnClickListener(this);
		dici = (RelativeLayout) view.findViewById(R.id.dici);
		dici.setOnClickListener(this);
		mDiscount.setRippleSpeed(mDiscount.getRippleSpeed() * 2);
		view.findViewById(R.id.setting).setOnClickListener(this);

		tvApprove = (TextView) view.findViewById(R.id.fg_mine_tvApprove);
		tvApprove.setOnClickListener(this);

		unreadMessageBadge = (TextView) view.findViewById(R.id.bvl);

		// Fills the freshly found views from the values AppApplication holds at this moment,
		// before any network result arrives.
		initview();
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.imgHead:// 头像
			getActivity().startActivity(
					new Intent(getActivity(), PersonalInformationActivity.class));
			break;
		case R.id.Recharge:// 余额充值
			i = new Intent(getActivity(), BalanceActivity.class);
			getActivity().startActivity(i);
			break;
		case R.id.MonthCard:// 停车月租卡
			getActivity().startActivity(
					new Intent(getActivity(), RentedParkActivity.class));
			break;
		case R.id.Discount:// 优惠券
			getActivity().startActivity(
					new Intent(getActivity(), DiscountCouponActivity.class));
			break;
		case R.id.message:// 消息
			getActivity().startActivity(
					new Intent(getActivity(), TestMessageActivity.class));
			break;
		case R.id.setting:// 设置
			getActivity().startActivity(
					new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.fg_mine_tvApprove:// 实名认证
			// Status 0 and 2 open the approval form, 3 opens the rejection screen, and any other
			// value, including 1, does nothing.
			if (AppApplication.getRealnameauthstatus() == 0
					|| AppApplication.getRealnameauthstatus() == 2) {
				// 未认证或审核中，进入认证页面
				getActivity().startActivity(
						new Intent(getActivity(), ApproveActivity.class));
			} else if (AppApplication.getRealnameauthstatus() == 3) {
				// 认证被拒绝
				getActivity().startActivity(
						new Intent(getActivity(), ApproveFauledActivity.class));
			}
			break;
		case R.id.earnings:// 交易记录
			getActivity().startActivity(
					new Intent(getActivity(), TradingRecordActivity.class));
			break;
		case R.id.credi:// 信用记录
			getActivity().startActivity(
					new Intent(getActivity(), CreditRecordActivity.class));
			break;
		case R.id.management:// 我的车辆
			getActivity().startActivity(
					new Intent(getActivity(), MyVehicleActivity.class));
			break;
		case R.id.parkhistory:// 停车记录
			getActivity().startActivity(
					new Intent(getActivity(), ParkingHistoryActivity.class));
			break;
		case R.id.parklock:// 停车锁
			getActivity().startActivity(
					new Intent(getActivity(), MyParkingLocksActivity.class));
			break;
		case R.id.enshrine:// 收藏夹
			getActivity().startActivity(
					new Intent(getActivity(), MyEnshrineActivity.class));
			break;
		case R.id.lebocar:

			getActivity().startActivity(
					new Intent(getActivity(), NorbetorActivity.class));
			break;
		case R.id.dici:
			getActivity().startActivity(
					new Intent(getActivity(), MapDemoActivity.class));
			break;
		}
	}

	/**
	 * Requests the profile for getUserId_2; on retCode 0 it copies the first returned user into
	 * AppApplication and restyles the approval badge with all four states, unlike initview which
	 * knows only approved or not.
	 */
	public void getUserInfoHttp() {
		new LogInManager(getActivity()).getUserInfo(
				AppApplication.getUserId_2(),
				new LogInManager.OnLogInResultListener<LogInManager.ResultVUser>() {

					@Override
					public void onLogInStart() {

					}

					@Override
					public void onLogInResult(LogInManager.ResultVUser result) {

						// A non-zero retCode leaves both AppApplication and the badge unchanged.
						if (result.retCode == 0) {

							List<VUserUtil.VUser> listData = result.data;

							VUserUtil.VUser vUser = new VUserUtil.VUser();
							vUser = listData.get(0);

							// The phone number becomes the stored user name that initview masks
							// and getPmessagehisNRCount sends.
							AppApplication.setUserName(listData.get(0).phoneno);

							MobclickAgent.onProfileSignIn(listData.get(0).phoneno);

							AppApplication.setPassword(listData.get(0).pwd);
							AppApplication.setUserId(listData.get(0).id);
							AppApplication
									.setLogoUrl(listData.get(0).logourl);
							AppApplication.setuName(listData.get(0).uname);

							AppApplication
									.setRealnameauthstatus(vUser.realnameauthstatus);
							AppApplication
									.setRejectreason(vUser.rejectreason);

							// Status 0 shows 未认证, 1 shows 已认证, 2 shows 审核中, and any other value
							// shows 已拒绝.
							tvApprove
									.setText(AppApplication.getRealnameauthstatus() == 0 ? "未认证"
											: AppApplication
													.getRealnameauthstatus() == 1 ? "已认证"
													: AppApplication
															.getRealnameauthstatus() == 2 ? "审核中"
															: "已拒绝");
							// Status 1 gets the fee3bb shape, 3 the red one, and 0, 2 or anything
							// else the grey one.
							tvApprove
									.setBackgroundResource(AppApplication
											.getRealnameauthstatus() == 1 ? R.drawable.shape_round_fee3bb
											: AppApplication
													.getRealnameauthstatus() == 3 ? R.drawable.shape_round_red
													: R.drawable.shape_round_grey);
							// Only status 1 uses barColor text; all other states are white.
							tvApprove
									.setTextColor(tvApprove
											.getResources()
											.getColor(
													AppApplication
															.getRealnameauthstatus() == 1 ? R.color.barColor
															: R.color.white));
						}

					}

				});
	}

	/**
	 * Asks MessageManager whether the stored user name has new messages and shows the badge only
	 * when retCode is 0 and count is above zero; any error hides it.
	 */
	private void getPmessagehisNRCount() {
		new MessageManager(getActivity()).getPmessageHaveNew(
				AppApplication.getUserName(),
				new MessageManager.OnMessageResultListener<MessageManager.ResultMsgCount>() {

					@Override
					public void onMessageStart() {

					}

					@Override
					public void onMessageResult(MessageManager.ResultMsgCount result) {
						if (result.retCode == 0) {
						
							if (result.count > 0) {
								unreadMessageBadge.setVisibility(View.VISIBLE);
							} else {
								unreadMessageBadge.setVisibility(View.GONE);
							}
						} else {
							unreadMessageBadge.setVisibility(View.GONE);
						}
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserInfoHttp();
		getPmessagehisNRCount();
	}

	@Override
	public void onHiddenChanged(boolean isHiddenChanged) {
		super.onHiddenChanged(isHiddenChanged);
		if (!isHiddenChanged) {
			initview();
		}
		getUserInfoHttp();
		getPmessagehisNRCount();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Posting an EventLogIn reruns initview, redrawing the header from AppApplication and
	 * reloading the figures.
	 */
	public static class EventLogIn {

	}

	/**
	 * EventBus calls this on the main thread by method name and argument type, which is why it may
	 * touch views directly.
	 */
	public void onEventMainThread(EventLogIn event) {
		initview();
	}

	/**
	 * 初始化数据
	 */
	private void initview() {
		// Keeps the first three characters, inserts four asterisks and appends everything from
		// index 7; for an 11-character name "abcdefghijk" that gives 3 + "****" + "hijk", i.e.
		// "abc****hijk". An empty name shows "".
		tv_userno
				.setText(AppApplication.getUserName().length() == 0 ? ""
						: AppApplication
								.getUserName()
								.substring(
										0,
										AppApplication.getUserName().length()
												- AppApplication.getUserName()
														.substring(3).length())
								+ "****"
								+ AppApplication.getUserName().substring(7));
		// The stored logo URL is turned into a download address by UrlUtil and handed to the
		// Fresco view as a Uri.
		headImageView.setImageURI(Uri.parse(UrlUtil
				.getDownloadHeadPicFileUrl(AppApplication.getLogoUrl(),
						getActivity().getApplicationContext())));
		tv_name.setText(AppApplication.getuName());

		// Only approved or not is known here, so statuses 2 and 3 show 未认证 with the grey shape
		// until getUserInfoHttp restyles the badge.
		tvApprove
				.setText(AppApplication.getRealnameauthstatus() == 1 ? "已认证" : "未认证");
		tvApprove
				.setBackgroundResource(AppApplication.getRealnameauthstatus() == 1 ? R.drawable.shape_round_fee3bb
						: R.drawable.shape_round_grey);
		tvApprove
				.setTextColor(getActivity()
						.getResources()
						.getColor(
								AppApplication.getRealnameauthstatus() == 1 ? R.color.barColor
										: R.color.white));

		// These four requests run on every initview, so each login event or return to visibility
		// refetches balance, coupons, month cards and messages.
		getRechar();
		getDiscou();
		getMonthCard();
		getPmessagehisNRCount();
	}

	/**
	 * Shows the month-card count for getUserId_2; a retCode error or a null data list both reset
	 * the figure to "0".
	 */
	private void getMonthCard() {
		MonthCardManager mgr = new MonthCardManager(getActivity());
		mgr.getVUMcardByCount(AppApplication.getUserId_2(), 0,
				new MonthCardManager.OnMonthCardResultListener<MonthCardManager.ResultVumcard>() {

					@Override
					public void onMonthCardStart() {

					}

					@Override
					public void onMonthCardResult(MonthCardManager.ResultVumcard result) {
						if (result.retCode == 0) {

							if (result.data == null) {
								tvMonthCard.setText("0");
								return;
							}
							// The displayed number is result.count, not the size of result.data.
							tvMonthCard.withNumber(result.count).start();

						} else {
							tvMonthCard.setText("0");
						}
					}
				});
	}

	/**
	 * Shows the first account entry's ablemoney as a float; an error, a null list or an empty list
	 * all return without touching tv_balance, so the previous figure stays on screen.
	 */
	public void getRechar() {
		RechargeManager rechargeManager = new RechargeManager(getActivity());
		rechargeManager.getUserAccountBalance(AppApplication.getUserId_2(),
				new RechargeManager.OnRechargeResultListener<RechargeManager.ResultAccountBalance>() {

					@Override
					public void onRechargeStart() {

					}

					@Override
					public void onRechargeResult(RechargeManager.ResultAccountBalance result) {
						if (result.retCode == 0) {
							if (result.data == null)
								return;
							if (result.data.size() <= 0)
								return;
							tv_balance.withNumber(
									(float) result.data.get(0).ablemoney)
									.start();

						}
					}
				});

	}

	/**
	 * Fetches the user's coupons with a one-element JSON array filter and shows result.total; an
	 * error or null data sets the figure to "0".
	 */
	public void getDiscou() {
		DisCouponManager mgr = new DisCouponManager(getActivity());
		JSONArray array = new JSONArray();
		// array.toString() serialises this as the text ["1"], which is what the manager receives.
		array.put("1");
		mgr.getDiscountCoupon(AppApplication.getUserId_2(), array.toString(), 0,
				new DisCouponManager.OnDisCouponManagerResultListener<DisCouponManager.ResultDiscountCoupon>() {

					@Override
					public void onDisCouponManagerStart() {

					}

					@Override
					public void onDisCouponManagerResult(DisCouponManager.ResultDiscountCoupon result) {
						if (result.retCode == 0) {
							if (result.data == null) {
								tv_discou.setText("0");
								return;
							}
							tv_discou.withNumber(result.total).start();
						} else {
							tv_discou.setText("0");
							return;
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; requestCode and data are ignored, so any activity
		// returning 1 triggers the refresh.
		if (resultCode == RESULT_CODE_REFRESH_VEHICLE) {
			EventBus.getDefault().post(new FragmentMain.EventRefresh());
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Posting this type reloads only the three figures, without touching the header or the
	 * approval badge.
	 */
	public static class EventRefresh {

	}

	public void onEventMainThread(EventRefresh event) {
		getRechar();
		getDiscou();
		getMonthCard();
	}

	/**
	 * Shows the recharge tile unless isMyBalanceUI in the asset isauth.properties is set to
	 * something other than exactly "true"; a missing key counts as "true".
	 */
	private boolean shouldShowRecharge() {
		String fileConfig = "isauth.properties";

		LogTool.d("prop", "loadFileConfig!");
		try {
			AssetManager assetMgr = getActivity().getApplicationContext()
					.getAssets();

			InputStream inputStream = assetMgr.open(fileConfig);

			Properties properties = new Properties();
			properties.load(inputStream);

			String result = properties.getProperty("isMyBalanceUI", "true");
			if (result.equals("true")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same lookup as shouldShowRecharge but reads isCouponShow; the comparison is case-sensitive,
	 * so "TRUE" hides the coupon tile.
	 */
	private boolean shouldShowDiscounts() {
		String fileConfig = "isauth.properties";

		LogTool.d("prop", "loadFileConfig!");
		try {
			AssetManager assetMgr = getActivity().getApplicationContext()
					.getAssets();

			InputStream inputStream = assetMgr.open(fileConfig);

			Properties properties = new Properties();
			properties.load(inputStream);

			String result = properties.getProperty("isCouponShow", "true");
			if (result.equals("true")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same lookup for isCollection, deciding whether the favourites row stays visible; each call
	 * reopens and reparses the file.
	 */
	private boolean shouldShowCollection() {
		String fileConfig = "isauth.properties";

		LogTool.d("prop", "loadFileConfig!");
		try {
			AssetManager assetMgr = getActivity().getApplicationContext()
					.getAssets();

			InputStream inputStream = assetMgr.open(fileConfig);

			Properties properties = new Properties();
			properties.load(inputStream);

			String result = properties.getProperty("isCollection", "true");
			if (result.equals("true")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
