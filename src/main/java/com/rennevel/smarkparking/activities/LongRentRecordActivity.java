/*
 * Shows the signed-in user's monthly-rent parking purchase orders as a paged pull-to-refresh list,
 * and opens a detail screen when a row is tapped. initView sets up the list and fetches the first
 * page. The list listener's refresh and load-more callbacks change the shared start counter before
 * calling getOrderListForBuyerID again. The response callback either replaces or extends the
 * adapter's list and toggles between the list and the empty-state layout. The adapter binds each
 * order to a recycled row and passes the tapped order to LongrentOrderDetailsActivity.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.models.ModelProjectUID;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;

import java.io.Serializable;
import java.util.List;

import org.com.cctest.view.XListView;

public class LongRentRecordActivity extends BaseActivity {

	private XListView xListView;
	/**
	 * Page counter sent with each request. Refresh resets it to 0 and load-more adds 1, so the
	 * paging arithmetic below treats it as a page number rather than a row offset.
	 */
	private int start = 0;
	/**
	 * Rows per page, sent as the request size and used in the has-more check.
	 */
	private int limit = 20;
	private LongRentAdapter adapter;
	private LinearLayout LlnoBR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_longrentrecord);
		initView();
	}

	public void initView() {
		LEBOTittleBar tb = (LEBOTittleBar) this.findViewById(R.id.LEBOTitle);
		tb.setTittle("购买记录");
		tb.setLeftBtnImgResource(R.mipmap.back);
		tb.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LongRentRecordActivity.this.finish();
			}
		});

		xListView = (XListView) findViewById(R.id.xlistview);
		adapter = new LongRentAdapter();
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing the rows before the request means the list starts out empty while the
				// first page is being fetched again.
				start = 0;
				if (adapter.getData() != null) {
					adapter.getData().clear();
					adapter.notifyDataSetChanged();
				}
				getOrderListForBuyerID();
			}

			@Override
			public void onLoadMore() {
				start++;
				getOrderListForBuyerID();
			}
		});
		LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);
		// 得到月租停车预约单列表
		getOrderListForBuyerID();
	}

	/**
	 * 查询月租车位购买订单列表
	 */
	public void getOrderListForBuyerID() {
		ParkingShareManager psm = new ParkingShareManager(this);
		psm.getOrderListForBuyerID(AppApplication.getUserId_2(), start, limit, new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ParkPlaceBookOrderResult>() {

					@Override
					public void onParkingShareResult(ParkingShareManager.ParkPlaceBookOrderResult data) {
						// Both indicators are stopped whatever the outcome, because the same
						// callback serves refresh, load-more and the first load.
						xListView.stopRefresh();
						xListView.stopLoadMore();
						if (data.retCode == 0) {
							// With total 45 and limit 20, page 0 gives 45-20=25 and page 1 gives
							// 45-40=5, so load-more stays enabled; page 2 gives 45-60=-15, so it
							// is switched off.
							if (data.total - (start + 1) * limit > 0) {
								xListView.setPullLoadEnable(true);
							} else {
								xListView.setPullLoadEnable(false);
							}
							if (data.data.size() > 0) {
								// The first page becomes the adapter's whole data set; later
								// pages are appended to it.
								if (start == 0 || adapter.getData() == null) {
									adapter.setData(data.data);
								} else {
									adapter.getData().addAll(data.data);
								}
								adapter.notifyDataSetChanged();
								xListView.setVisibility(View.VISIBLE);
								LlnoBR.setVisibility(View.GONE);
							} else {
								xListView.setVisibility(View.GONE);
								LlnoBR.setVisibility(View.VISIBLE);
							}
						} else {
							// A non-zero retCode is shown the same way as an empty result: the
							// list is hidden and the empty-state layout appears.
							xListView.setVisibility(View.GONE);
							LlnoBR.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onPrakingShareStart() {
					}
				});
	}

	class LongRentAdapter extends BaseAdapter {

		private List<ModelProjectUID.ParkPlaceBookOrder> data;

		public LongRentAdapter() {
			super();
		}


		/**
		 * Stores the caller's list itself, so later pages appended through getData() extend the
		 * list that came with the first response.
		 */
		public void setData(List<ModelProjectUID.ParkPlaceBookOrder> data) {
			this.data = data;
		}

		public List<ModelProjectUID.ParkPlaceBookOrder> getData() {
			return data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler vh;
			// A new row is inflated only when there is no view to recycle; its child views are
			// cached in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(LongRentRecordActivity.this).inflate(R.layout.adapter_longrentrecord,null);
				vh = new ViewHodler();
				vh.name = (TextView) convertView.findViewById(R.id.myorder_name);
				vh.phoneno = (TextView) convertView.findViewById(R.id.myorder_phoneno);
				vh.money = (TextView) convertView.findViewById(R.id.myorder_money);
				vh.myorder = (LinearLayout) convertView.findViewById(R.id.ad_myorder);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			vh.name.setText(data.get(position).buyername);
			vh.phoneno.setText(data.get(position).phoneno);
			vh.money.setText(data.get(position).deposit + "元");
			// The listener is set again on every bind so that a recycled row opens the order now
			// at this position, not the one it showed before.
			vh.myorder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The cast throws ClassCastException if the order type does not implement
					// Serializable; the key "modle" must match the one the details screen reads.
					bundle.putSerializable("modle", (Serializable) data.get(position));
					intent.putExtras(bundle);
					intent.setClass(LongRentRecordActivity.this,LongrentOrderDetailsActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHodler {
			public TextView name, phoneno, money;
			public LinearLayout myorder;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}
}
