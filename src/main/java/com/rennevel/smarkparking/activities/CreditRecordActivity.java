/*
 * Shows the user's credit history: the current credit value and a list of deduction records. The
 * request runs on create, on pull-down refresh and from the no-network overlay's refresh button.
 * Each run first empties the shown list. The result callback then stops the refresh animation and
 * shows either the record layout, the no-record layout, or the no-network overlay when the
 * response code is -33. Loading more is turned off, so the whole history comes in one response.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;

import java.util.List;

import org.com.cctest.view.XListView;

public class CreditRecordActivity extends BaseActivity {

	private LEBOTittleBar mBar;
	/**
	 * 无网络
	 */
	private View nonetworkView;
	/**
	 * 和无网络设置上下距离
	 */
	private FrameLayout.LayoutParams params;
	/**
	 * 无网络显示
	 */
	private ViewGroup contentView;
	private XListView xListView;
	private CreditRecordAdapter adapter;
	/**
	 * 无记录布局
	 */
	private LinearLayout LlnoBR;
	/**
	 * 有记录显示
	 */
	private LinearLayout LlnoTP;
	/**
	 * 信用值
	 */
	private TextView number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditrecord);
		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitRecharge);
		mBar.setTittle("信用记录");
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		number = (TextView) findViewById(R.id.ac_creditrecird_tvNumber);
		xListView = (XListView) findViewById(R.id.ac_creditrecird_xlistview);
		LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);
		LlnoTP = (LinearLayout) findViewById(R.id.LlnoTP);
		// Pull-up loading is off, which is why onLoadMore is left empty.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {//xListView监听
			@Override
			public void onRefresh() {//下拉
				getCreditReocrdHttp();
			}

			@Override
			public void onLoadMore() {//上拉
			}
		});
		adapter = new CreditRecordAdapter(this);
		xListView.setAdapter(adapter);
		getCreditReocrdHttp();
	}

	/**
	 * 获取数据
	 */
	public void getCreditReocrdHttp() {
		ParkingShareManager psm = new ParkingShareManager(this);
		// Clearing before the request empties the list on screen at once. clear works in place on
		// the list the manager returned, so that list must allow removal. Before the first success
		// getData is null and this step is skipped.
		if (adapter.getData() != null) {
			adapter.getData().clear();
			adapter.notifyDataSetChanged();
		}
		psm.getCreditReocrd(AppApplication.getUserId_2(),
				new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.CreditReocrd>() {
                    @Override
                    public void onParkingShareResult(ParkingShareManager.CreditReocrd creditReocrd) {
                        // Called on every result, whatever started the request, so a pull-down
                        // refresh never stays spinning.
                        xListView.stopRefresh();
                        if (creditReocrd.retCode == 0) {
                            if (nonetworkView != null) {
                                nonetworkView.setVisibility(View.GONE);
                            }
                            // With zero records the no-record layout is shown and the record
                            // layout is hidden, and the credit value is not set.
                            if (creditReocrd.data.size() > 0) {
                                LlnoBR.setVisibility(View.GONE);
                                LlnoTP.setVisibility(View.VISIBLE);
                                number.setText(creditReocrd.credit);
                                adapter.setData(creditReocrd.data);
                                xListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                LlnoBR.setVisibility(View.VISIBLE);
                                LlnoTP.setVisibility(View.GONE);
                            }
                        }else {
                            // Response code -33 shows the no-network overlay. Any other failure
                            // shows the no-record layout, even if records were shown before.
                            if (creditReocrd.origin.responseCode == -33) {
                                initNoNetwork();
                            }else
                            {
                                LlnoBR.setVisibility(View.VISIBLE);
                                LlnoTP.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onPrakingShareStart() {

                    }
                });

	}

	/**
	 * 无网络
	 */
	public void initNoNetwork() {
		// The first call inflates item_nonetwork and adds it over the content root. Later calls
		// only make it visible again, so it is added once.
		if (contentView == null) {
			contentView = (ViewGroup) findViewById(android.R.id.content);// 顶层视图
			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			// The offset is the title bar height plus 1dp, so the title bar and its back button
			// stay above the overlay.
			params.topMargin = TransUtils.dip2px(this, 1)
					+ getResources().getDimensionPixelOffset(
							R.dimen.lebo_title_height);
			nonetworkView = LayoutInflater.from(this).inflate(
					R.layout.item_nonetwork, null);
			nonetworkView.findViewById(R.id.refresh).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getCreditReocrdHttp();
						}
					});
			contentView.addView(nonetworkView, params);
		} else {
			nonetworkView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}

	@Override
	public void handleMessege(Message msg) {

	}

	/**
	 * 信用记录adapter
	 */
	class CreditRecordAdapter extends BaseAdapter {

		private List<ParkingShareUtil.CreditReocrd> data;
		private Context context;

		public CreditRecordAdapter() {
			super();
		}

		/**
		 * The context is used in getView to inflate the rows.
		 */
		public CreditRecordAdapter(Context context) {
			super();
			this.context = context;
		}

		public void setData(List<ParkingShareUtil.CreditReocrd> data) {
			this.data = data;
		}

		public List<ParkingShareUtil.CreditReocrd> getData() {
			return data;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter can be attached before any data
			// arrives.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports an id of 0, so stable ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_creditrecord, null);
				holder = new ViewHolder();
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.parkname = (TextView) convertView.findViewById(R.id.parkname);
				holder.mode = (TextView) convertView.findViewById(R.id.mode);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The view named number shows the record's pname field.
			holder.number.setText(data.get(position).pname);
			holder.parkname.setText(data.get(position).parkname);
			holder.mode.setText(data.get(position).reason);
			// The deduction is shown with a leading minus sign; a reduce of 5 shows as "-5".
			holder.state.setText("-"+data.get(position).reduce);
			holder.orderTime.setText(TimeUtils.MessageTimes(data.get(position).ordertime));
			return convertView;
		}

		/**
		 * Caches the row's text views in its tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView number;
			TextView parkname;//停车场
            TextView mode;//原因
            TextView state;//扣除的信用值
            TextView orderTime;//订单时间
			TextView time;
		}

	}

}
