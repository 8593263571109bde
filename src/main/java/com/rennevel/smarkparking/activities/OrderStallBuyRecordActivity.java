/*
 * Shows the user's reservation history as a paged pull-to-refresh list. Each resume shows a
 * progress dialog, clears the list, resets page to 0 and calls getData. Pull-to-refresh does the
 * same without the dialog, and load-more increments page first. getData requests records from
 * offset page * COUNT; its callback dismisses the dialog, stops the list indicators, enables or
 * disables load-more and appends results. The adapter's notifyDataSetChanged toggles the noBR
 * empty view.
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
import android.widget.Toast;

import com.rennevel.sdk.datas.BookRecordUtil;
import com.rennevel.sdk.managers.BookManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class OrderStallBuyRecordActivity extends BaseActivity {
	protected static final String TAG = "MonthCardBuyRecordActivity";
	// 控件变量
	private LEBOTittleBar mbar;
	private XListView mListView;
	View noBR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyorderstall_record);
		// noBR is bound before any adapter exists because the adapter's notifyDataSetChanged reads
		// it.
		noBR = findViewById(R.id.noBR);
		// 绑定控件
		mbar = (LEBOTittleBar) findViewById(R.id.LEBOTitleBuyMonthCard);
		mbar.setTittle(getString(R.string.order_record));
		mbar.setLeftBtnImgResource(R.mipmap.back);
		mbar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结束当前
				OrderStallBuyRecordActivity.this.finish();
			}
		});

		mListView = (XListView) findViewById(R.id.buymonth_card_list);
		adapter = new MctransAdapter(null, OrderStallBuyRecordActivity.this);
		mListView.setAdapter(adapter);

		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// The dialog is created once and reused across resumes; the result callback dismisses it.
		if (dlg == null) {
			dlg = ProgressDialog.getDefaultProgressDialog(this, "");
		}
		dlg.show();
		// Clearing and resetting page here means every return to this screen reloads from the
		// first page.
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		page = 0;
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void handleMessege(Message msg) {

	}

	private void initListView() {
		// Starting with an empty list rather than null lets the callbacks call getData().clear()
		// and addAll() directly.
		adapter = new MctransAdapter(new ArrayList<BookRecordUtil.BookRecord>(), OrderStallBuyRecordActivity.this);
		mListView.setAdapter(adapter);
		// 刷新加载
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 刷新
				adapter.getData().clear();
				adapter.notifyDataSetChanged();
				page = 0;
				getData();
			}

			@Override
			public void onLoadMore() {
				// 加载更多
				page++;
				getData();
			}
		});
	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	private MctransAdapter adapter;
	Dialog dlg;

	public void getData() {
		BookManager cardmanger = new BookManager(getApplicationContext());
		// The second argument is a record offset, not a page number.
		cardmanger.getHistoryBookRecord(AppApplication.getUserId_2(), page * COUNT,
				new BookManager.OnBookResultListener<BookManager.ResultBookRecord>() {
					@Override
					public void onBookStart() {
					}

					@Override
					public void onBookResult(BookManager.ResultBookRecord result) {
						if (dlg != null && dlg.isShowing()) {
							dlg.dismiss();
						}
						// Both indicators are stopped whichever gesture started the request and
						// whatever retCode came back.
						stopListView();
						// Load-more stays enabled only while records remain past this page: with
						// total 45, page 1 gives 20 + 20 = 40 < 45 so it stays on, page 2 gives 60
						// so it turns off; any total under 20 turns it off at once.
						if (result.total >= COUNT && page * COUNT + COUNT < result.total) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						if (result.retCode == 0) {
							if (result.data.size() == 0) {
								// An empty page undoes the increment from onLoadMore, so the next
								// load-more requests the same offset again.
								page--;
							} else {
								adapter.getData().addAll(result.data);
							}
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(), R.string.upload_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void stopListView() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	int page;
	static final int COUNT = 20;

	private class MctransAdapter extends BaseAdapter {

		List<BookRecordUtil.BookRecord> mData;
		Context mContext;

		public MctransAdapter(List<BookRecordUtil.BookRecord> mData, Context mContext) {
			super();
			this.mData = mData;
			this.mContext = mContext;

		}

		public void setData(List<BookRecordUtil.BookRecord> mData) {
			this.mData = mData;
		}

		public List<BookRecordUtil.BookRecord> getData() {
			return mData;
		}

		@Override
		public int getCount() {
			// A null list counts as empty; getView reads mData unchecked and relies on being asked
			// only for positions below getCount.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and their TextViews cached in a ViewHolder stored as the view
			// tag, so recycled rows skip findViewById.
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buyorder_mctrans, null);
				holder = new ViewHolder();
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvPkName = (TextView) convertView.findViewById(R.id.tvPkName);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvStall = (TextView) convertView.findViewById(R.id.tvStall);
				holder.tvFee = (TextView) convertView.findViewById(R.id.tvFee);
				holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTime.setText(TimeUtils.MessageTime(mData.get(position).createdate));
			holder.tvPkName.setText(mData.get(position).pname);
			holder.tvTitle.setText("您的车辆" + mData.get(position).vno + "的预约信息");
			holder.tvStall.setText("停车位：" + mData.get(position).areaname + "-" + mData.get(position).parkplacename);
			holder.tvFee.setText("收费：" + mData.get(position).charge + "元");
			// The arrival time comes from TimeUtils.getEndTime, given the record's start time and
			// duration.
			holder.tvOrderTime
					.setText("到场时间：" + TimeUtils.getEndTime(mData.get(position).starttime, mData.get(position).duration));
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (mData == null || mData.size() == 0) {
				noBR.setVisibility(View.VISIBLE);
			} else {
				noBR.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			private TextView tvTime, tvPkName;
			private TextView tvTitle, tvStall, tvFee, tvOrderTime;

		}
	}
}
