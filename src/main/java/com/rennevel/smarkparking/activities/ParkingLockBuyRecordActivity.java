/*
 * Lists the user's parking-lock purchases in a pull-to-refresh XListView and lets the user request
 * refunds. getLockerBuyRecordHttp clears the adapter's current list, hides the view, and fetches
 * the records for AppApplication.getUserId_2(). Its callback then shows either the list or the
 * empty-state layout LlnoBR. Each row's refund button opens a confirmation dialog whose positive
 * button calls refundHandleBusinessHtpp, and a successful refund runs the fetch again so the rows
 * show the new state. The adapter holds the list object returned by the last fetch that found
 * records.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;

import java.util.List;

import org.com.cctest.view.XListView;

/**
 * 车位锁购买记录页面 车位锁管理
 */
public class ParkingLockBuyRecordActivity extends BaseActivity {

	private XListView xListView;
	/**
	 * Empty-state layout, shown instead of the list when a fetch returns zero records.
	 */
	private LinearLayout LlnoBR;
	private BuyRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkinglockbuyrecord);
		initView();
	}
	
	
	// 获取停车锁购买记录
	public void getLockerBuyRecordHttp() {
		// Clears the list the adapter holds now, which is the previous result's list, so rows
		// vanish while the request is in flight; data is null before the first fetch that finds
		// records.
		if(adapter.getData()!=null){
			adapter.getData().clear();
		}
		xListView.setVisibility(View.GONE);
		new ParkingShareManager(ParkingLockBuyRecordActivity.this).getLockerBuyRecord(AppApplication.getUserId_2(), new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.LockerBuyRecordResult>() {
			@Override
			public void onParkingShareResult(ParkingShareManager.LockerBuyRecordResult result) {
				// The refresh indicator is stopped for every result. On retCode 0, result.data is
				// assumed non-null.
				xListView.stopRefresh();
				if (result.retCode == 0) {
					// For a non-empty result, the adapter gets the new list and is reattached, and
					// the list then replaces the empty-state view.
					if(result.data.size()>0){
						adapter.setData(result.data);
						xListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						xListView.setVisibility(View.VISIBLE);
						LlnoBR.setVisibility(LinearLayout.GONE);
					}else{
						xListView.setVisibility(View.GONE);
						LlnoBR.setVisibility(LinearLayout.VISIBLE);
					}
				} else {
					// On failure the adapter keeps the list cleared above, so an empty list is
					// visible rather than the empty-state view.
					adapter.notifyDataSetChanged();
					xListView.setVisibility(View.VISIBLE);
					LlnoBR.setVisibility(LinearLayout.GONE);
				}
			}

			@Override
			public void onPrakingShareStart() {
			}
		});
	}

	public void initView() {
		LEBOTittleBar mbar = (LEBOTittleBar) findViewById(R.id.LEBOTittle);
		mbar.setTittle("购买记录");
		mbar.setLeftBtnImgResource(R.mipmap.back);
		mbar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xListView = (XListView) findViewById(R.id.xlistview);
		LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);
		adapter = new BuyRecordAdapter(this);
		xListView.setAdapter(adapter);
		// Only pull-to-refresh is used; load-more is turned off, so onLoadMore does nothing.
		xListView.setPullLoadEnable(false);
		// The first fetch runs after the adapter exists, because the fetch reads
		// adapter.getData().
		getLockerBuyRecordHttp();
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getLockerBuyRecordHttp();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	class BuyRecordAdapter extends BaseAdapter {
		private Context context;
		private List<ParkingShareUtil.ParkingLockBuy> data;

		public BuyRecordAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<ParkingShareUtil.ParkingLockBuy> data) {
			this.data = data;
		}

		public List<ParkingShareUtil.ParkingLockBuy> getData() {
			return this.data;
		}

		@Override
		public int getCount() {
			// A null list, before any fetch that found records, counts as zero rows.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Views are looked up once for each inflated row and cached in its tag; recycled rows
			// reuse that holder.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_buyrecord, null);
				holder = new ViewHolder();
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.mode = (TextView) convertView.findViewById(R.id.mode);
				holder.refund = (TextView) convertView.findViewById(R.id.refund);
				holder.indent = (TextView) convertView.findViewById(R.id.indent);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.rela_refund = (RelativeLayout) convertView.findViewById(R.id.rela_refund);
				holder.v = convertView.findViewById(R.id.view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.indent.setText(data.get(position).orderid);
			holder.state.setText(data.get(position).orderstate);
			holder.time.setText(TimeUtils.MessageTimes(data.get(position).completedate));
			holder.number.setText(data.get(position).parkname);
			holder.mode.setText(data.get(position).paytype);
			holder.tv_money.setText(data.get(position).charge);
			// An isreturn of "0" hides the refund row and its divider view, and any other value
			// shows them; isreturn must be non-null.
			if (data.get(position).isreturn.equals("0")) {
				holder.rela_refund.setVisibility(RelativeLayout.GONE);
				holder.v.setVisibility(View.GONE);
			} else {
				holder.rela_refund.setVisibility(RelativeLayout.VISIBLE);
				holder.v.setVisibility(View.VISIBLE);
			}
			// The listener is replaced on every bind, so after recycling it uses the row's current
			// position.
			holder.refund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An isreturn of "3" sends refund type "3", and every other value sends "1",
					// e.g. "2" sends "1".
					if (data.get(position).isreturn.equals("3")) {
						getDeleteCollectDialog(
								"3",
								data.get(position).orderid,
								data.get(position).charge).show();
					} else {
						getDeleteCollectDialog(
								"1",
								data.get(position).orderid,
								data.get(position).charge).show();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView state, time, number, mode, tv_money, refund, indent;
			RelativeLayout rela_refund;
			View v;
		}

	}

	// 退款弹窗
	private Dialog getDeleteCollectDialog(final String type,
			final String orderid, final String charge) {
		// A new dialog is built for each tap, and the type, order id and charge are captured for
		// the positive button.
		final AlertDialog dlog = new AlertDialog.Builder(this).setTitle("退款")
				.setMessage("是否确认取消使用车位锁").create();
		dlog.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request starts before the dialog closes, and its result arrives
						// later through the refund callback.
						refundHandleBusinessHtpp(type, orderid, charge);
						dlog.dismiss();
					}
				});
		dlog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dlog.dismiss();
					}
				});
		return dlog;
	}

	// 去退款
	public void refundHandleBusinessHtpp(String is, String orderid, String fee) {
		// Arguments go in the order user id, refund type, fee, order id, so fee comes before
		// orderid, unlike this method's own parameters.
		new ParkingShareManager(ParkingLockBuyRecordActivity.this)
				.refundHandleBusiness(AppApplication.getUserId_2(), is, fee,
						orderid, new ParkingShareManager.OnPrakingShareResultListener<Result>() {
							@Override
							public void onParkingShareResult(Result result) {
								// Only a zero retCode reloads the records; a failure leaves the
								// list as it is and shows no message.
								if (result.retCode == 0) {
									// 刷新购买记录
									getLockerBuyRecordHttp();
								}
							}

							@Override
							public void onPrakingShareStart() {
							}
						});
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
