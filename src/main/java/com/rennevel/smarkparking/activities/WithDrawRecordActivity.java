/*
 * Shows the signed-in user's withdrawal requests as a pull-to-refresh list, falling back to an
 * empty-state layout when there are none. initView wires the title bar and list, then calls
 * withDrawRecordHttp, which the refresh gesture also calls. That method empties the adapter's
 * current list and asks ParkingShareManager for the records. The result callback stops the refresh
 * animation and either hands the new list to withDrawRecordAdapter or shows the empty layout. The
 * adapter turns each record's pay type and review state into display text.
 */
package com.rennevel.smarkparking.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;

import java.util.List;

import org.com.cctest.view.XListView;

public class WithDrawRecordActivity extends BaseActivity {

	private withDrawRecordAdapter adapter;
	private XListView xlistview;
	/**
	 * Empty-state container, shown in place of the list when a successful request returns no
	 * records.
	 */
	private LinearLayout LlnoBR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawrecord);
		initView();
	}

	public void initView() {
		LEBOTittleBar mBar = (LEBOTittleBar) findViewById(R.id.LEBOTittle);
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBar.setTittle("提现记录");

		xlistview = (XListView) findViewById(R.id.xlistview);
		// Only refresh is supported, so load-more is disabled and onLoadMore below is left empty.
		xlistview.setPullLoadEnable(false);
		LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);

		adapter = new withDrawRecordAdapter(this);
		xlistview.setAdapter(adapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				withDrawRecordHttp();
			}

			@Override
			public void onLoadMore() {

			}
		});
		// Loads the first page as soon as the views exist, without waiting for a pull gesture.
		withDrawRecordHttp();
	}

	public void withDrawRecordHttp() {
		// Clearing the list held by the adapter removes stale rows while the request runs. If the
		// request then fails, the list stays empty and only a toast explains why.
		if (adapter.getData() != null) {
			adapter.getData().clear();
			adapter.notifyDataSetChanged();
		}
		new ParkingShareManager(getApplicationContext()).withDrawRecord(
				AppApplication.getUserId_2(), "2",
				new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.withDrawrecordResult>() {

					@Override
					public void onPrakingShareStart() {

					}

					@Override
					public void onParkingShareResult(ParkingShareManager.withDrawrecordResult result) {
						// The refresh indicator is stopped before retCode is checked, so it ends
						// on both success and failure.
						xlistview.stopRefresh();
						if (result.retCode == 0) {

							if (result.data != null && result.data.size() > 0) {
								xlistview.setVisibility(View.VISIBLE);
								LlnoBR.setVisibility(View.GONE);
								adapter.setData(result.data);
								// The adapter is set on the list again and notified, so the list
								// redraws from the newly assigned data.
								xlistview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								xlistview.setVisibility(View.GONE);
								LlnoBR.setVisibility(View.VISIBLE);
							}

						} else {
							Toast.makeText(WithDrawRecordActivity.this, result.message, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * Row adapter backed by whatever list setData last received. With no data, getCount reports
	 * zero rows.
	 */
	public class withDrawRecordAdapter extends BaseAdapter {

		private Context context;

		public withDrawRecordAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<ParkingShareUtil.withDrawrecord> date) {
			this.data = date;
		}

		public List<ParkingShareUtil.withDrawrecord> getData() {
			return data;
		}

		private List<ParkingShareUtil.withDrawrecord> data;

		@Override
		public int getCount() {
			return (data == null) ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows carry no stable ids; every item reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			// A recycled row keeps its ViewHodler in the view tag, so the child lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_withdrawrecord, null);
				hodler = new ViewHodler();
				hodler.time = (TextView) convertView.findViewById(R.id.time);
				hodler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				hodler.number = (TextView) convertView.findViewById(R.id.number);
				hodler.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				hodler.mode = (TextView) convertView.findViewById(R.id.mode);
				hodler.state = (TextView) convertView.findViewById(R.id.state);
				hodler.reson = (TextView) convertView.findViewById(R.id.reson);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

			hodler.time.setText(TimeUtils.MessageTime(data.get(position).createdate));
			hodler.tv_title.setText("您的账户" + AppApplication.getUserName() + "的提现信息");
			// Pay type "2" is labelled WeChat; every other value is labelled Alipay.
			if (data.get(position).paytype.equals("2")) {
				hodler.number.setText("提现方式:微信");
			} else {
				hodler.number.setText("提现方式:支付宝");
			}
			hodler.tv_money.setText("提现金额：" + data.get(position).applymoney+"元");
			hodler.mode.setText("联系方式：" + data.get(position).phoneno);
			// State 0 means under review and 1 means approved; any other value is shown as failed.
			// The reason view is hidden or shown in every branch because recycled rows may still
			// carry the last row's visibility.
			if (data.get(position).state == 0) {
				hodler.state.setText("状态：审核中");
				hodler.reson.setVisibility(View.GONE);
			} else if (data.get(position).state == 1) {
				hodler.state.setText("状态：审核通过");
				hodler.reson.setVisibility(View.GONE);
			} else {
				hodler.state.setText("状态：审核失败");
				hodler.reson.setVisibility(View.VISIBLE);
				hodler.reson.setText("失败原因：" + data.get(position).reson);
			}

			return convertView;
		}

		class ViewHodler {
			TextView number, time, tv_title, state, tv_money, mode, reson;
		}
	}

	/**
	 * No messages are handled on this screen.
	 */
	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}
}
