/*
 * Shows the signed-in user's month-card purchase records in a paged pull-to-refresh list. getData
 * requests one page at offset page * COUNT through MctransManager. Its callback appends the rows
 * to MctransAdapter's list, switches between the list and the empty-history text, and decides
 * whether load-more stays enabled. The refresh and load-more listeners set in initListView drive
 * paging by resetting or advancing the shared page field before calling getData, so page must hold
 * the index of the page being requested whenever getData runs.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.MctransManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class MonthCardBuyRecordActivity extends BaseActivity {

	protected static final String TAG = "MonthCardBuyRecordActivity";

	/**
	 * Page size. The server offset is page * COUNT, and a full page of COUNT rows is one condition
	 * for keeping load-more enabled.
	 */
	public static final int COUNT = 20;
	private XListView mListView;
	private MctransAdapter mAdapter;
	private TextView tvNoPkHis;

    /**
     * Zero-based index of the page being requested. onLoadMore increments it before fetching, and
     * the empty-result branch of getData steps it back.
     */
    public int page;
    /**
     * Progress dialog, created on the first request start and reused for later requests; each
     * result dismisses it if it is showing.
     */
    Dialog mDialog;
    private LEBOTittleBar mbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buymonthcard_record);
		tvNoPkHis = (TextView) findViewById(R.id.tvNoPkHis);
		mbar = (LEBOTittleBar) findViewById(R.id.LEBOTitleBuyMonthCard);
		mListView = (XListView) findViewById(R.id.buymonth_card_list);
		mAdapter = new MctransAdapter(null, this);
		mListView.setAdapter(mAdapter);

		mbar.setTittle(R.string.purchase_records);
		mbar.setLeftBtnImgResource(R.mipmap.back);
		mbar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		page = 0;
		// Both pull gestures stay off until a successful response re-enables them, so no refresh
		// or load-more can start while the first request is in flight.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		initListView();
		getData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	private void initListView() {
		// Replaces the adapter set in onCreate with one backed by an empty list, so getData can
		// append to getData() on the first load.
		mAdapter = new MctransAdapter(new ArrayList<VUMonthCardUtil.MctransList>(), this.getApplicationContext());

		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh clears the current rows and restarts from page 0, so the reloaded first
				// page isn't appended after stale entries.
				mAdapter.getData().clear();
				mAdapter.notifyDataSetChanged();
				page = 0;
				getData();
			}

			@Override
			public void onLoadMore() {
				page++;
				getData();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[]{};
	}

	@Override
	public void handleMessege(Message msg) {

	}



	public void getData() {
		MctransManager manager = new MctransManager(this);
		// The second argument is a row offset, not a page index: page 2 with COUNT 20 asks for
		// rows starting at 40.
		manager.getMctransRecord(AppApplication.getUserId_2(), page * COUNT, new MctransManager.OnMctransRecordResultListener<MctransManager.ResultMctransList>() {
			@Override
			public void onMctransRecordResult(MctransManager.ResultMctransList result) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result.retCode == 0) {
					mListView.setVisibility(View.VISIBLE);
					mListView.setPullRefreshEnable(true);
					mListView.setPullLoadEnable(true);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					// The append below needs a non-null list, so an adapter without one gets an
					// empty list first.
					if (mAdapter.getData() == null) {
						mAdapter.setData(new ArrayList<VUMonthCardUtil.MctransList>());
					}
					if (result.data != null && result.data.size() != 0) {// 返回数据非空
						tvNoPkHis.setVisibility(View.GONE);
						// Load-more stays on only when this page was full and its end differs from
						// the server's total count. On page 1 with 20 rows and count 40, 1*20+20
						// equals 40, so load-more is turned off; with count 55 it stays on.
						if (result.data.size() >= COUNT && (page * COUNT + COUNT) != result.count) {// 返回的条数
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						// Appends at the end, so rows from earlier pages keep their positions.
						mAdapter.getData().addAll(mAdapter.getData().size(), result.data);
						mAdapter.notifyDataSetChanged();
					} else {// 返回数据为空
						// An empty page with no rows loaded means there are no records, so the
						// empty-history text takes the list's place.
						if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {// adapter里面没有数据
							tvNoPkHis.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.INVISIBLE);
							mListView.setPullLoadEnable(false);
							mListView.setPullRefreshEnable(true);
						} else {// adapter里面有数据
							mListView.setVisibility(View.VISIBLE);
							tvNoPkHis.setVisibility(View.GONE);
							mListView.setPullRefreshEnable(true);
							mListView.setPullLoadEnable(true);
							// An empty page after existing rows comes from a load-more past the
							// end. Stepping page back makes the next load-more request the same
							// offset again instead of skipping one.
							page--;
						}
					}
				} else {// 返回失败
					// On a failed response the loaded rows stay, and only pull-to-refresh is
					// offered again.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setPullRefreshEnable(true);
					mListView.setPullLoadEnable(false);
					tvNoPkHis.setVisibility(View.GONE);
				}
			}

			@Override
			public void onMctransRecordStart() {
				// For the first page, load-more is disabled during the request, so a pull-up can't
				// advance page before page 0 has returned.
				if (page == 0) {// 首次加载
					mListView.setPullLoadEnable(false);
				}
				if (mDialog == null) {
				    mDialog = ProgressDialog.getDefaultProgressDialog(MonthCardBuyRecordActivity.this, "");
                }
				mDialog.show();
			}
		});
	}



	/**
	 * List adapter over the purchase records. A null list is reported as zero rows.
	 */
	private class MctransAdapter extends BaseAdapter {

		List<VUMonthCardUtil.MctransList> mData;
		Context mContext;

		public MctransAdapter(List<VUMonthCardUtil.MctransList> data, Context context) {
			mData = data;
			mContext = context;
		}

		public void setData(List<VUMonthCardUtil.MctransList> data) {
			mData = data;
		}

		public List<VUMonthCardUtil.MctransList> getData() {
			return mData;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A row is inflated only when no recycled view is passed in. The ViewHolder kept
				// in the view's tag avoids repeated findViewById calls on reuse.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buymonth_mctrans, null);
				holder = new ViewHolder();
				holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvPType = (TextView) convertView.findViewById(R.id.tvPType);
				holder.tvMtime = (TextView) convertView.findViewById(R.id.tvMtime);
				holder.tvPDuration = (TextView) convertView.findViewById(R.id.tvPDuration);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the plate number between the card-info labels, the formatted creation
			// date, the card type, the order duration and the total fee. Each value is prefixed by
			// its label string, read through the enclosing activity's getString.
			String timeString = TimeUtils.MessageTime(mData.get(position).createdate);
			holder.tv_no.setText(getString( R.string.you_car) + mData.get(position).vno + getString(R.string.month_card_info));
			holder.tvTime.setText(timeString);
			holder.tvPType.setText(getString(R.string.type) + mData.get(position).mtype);
			holder.tvMtime.setText(getString(R.string.time) + mData.get(position).order.duration);
			holder.tvPDuration.setText(getString(R.string.fee) + mData.get(position).totalfee);
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		class ViewHolder {
			private TextView tv_no;
			private TextView tvTime;
			private TextView tvPType;
			private TextView tvMtime;
			private TextView tvPDuration;
		}
	}
}
