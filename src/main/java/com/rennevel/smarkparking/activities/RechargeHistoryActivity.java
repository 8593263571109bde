/*
 * Shows the signed-in user's recharge records in a pull-to-refresh list, loading COUNT rows per
 * request by offset. page counts the requests already made: refresh sets it to 0, load more adds
 * one, and getData asks RechargeManager for offset page * COUNT. On success, page 0 replaces the
 * adapter's rows and later pages are appended; an empty list shows the tvNoPkHis text instead.
 * Pull gestures stay off until the first reply arrives.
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

import com.rennevel.sdk.datas.RechargeUtil;
import com.rennevel.sdk.managers.RechargeManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class RechargeHistoryActivity extends BaseActivity {
	
	protected static final String TAG = "RechargeHistoryActivity";
	LEBOTittleBar mBar;
	XListView mListView;
	RechargeHistoryAdapter mAdapter;
	public int page;
	public static final int COUNT = 20;
	Dialog dlg;
	private TextView tvNoPkHis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_history);
		
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitRechHistroy);
		tvNoPkHis = (TextView) findViewById(R.id.tvNoPkHis);
		mListView = (XListView) findViewById(R.id.mListView);
		// initListView replaces this adapter with one holding an empty list and the application
		// context, so only that second adapter is used.
		mAdapter = new RechargeHistoryAdapter(null, this);
		mListView.setAdapter(mAdapter);
		
		mBar.setTittle(R.string.rechargehistory);
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RechargeHistoryActivity.this.finish();
			}
		});
		
		page = 0;
		// Both gestures stay disabled until getData's first successful reply turns them on.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		initListView();
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RechargeHistoryActivity");
	}
	
	private void initListView() {
		mAdapter = new RechargeHistoryAdapter(new ArrayList<RechargeUtil.RechargeHistory>(), getApplicationContext());
		mListView.setAdapter(mAdapter);
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh starts again from offset 0; the loaded rows are dropped once it succeeds.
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

	public void getData(){
		
		RechargeManager manager = new RechargeManager(this);
		// The offset is page * COUNT, so page 2 asks from row 40.
		manager.getRechargeHistory(AppApplication.getUserId_2(), page * COUNT, new RechargeManager.OnRechargeResultListener<RechargeManager.ResultRechargeHistory>() {
			
			@Override
			public void onRechargeStart() {
				// Load more is turned off during a page-0 request so no page is requested while
				// the list is being reset.
				if (page==0) {
					mListView.setPullLoadEnable(false);
				}
				// The dialog is created on the first request and reused after that.
				if (dlg == null) {
					dlg =  ProgressDialog.getDefaultProgressDialog(RechargeHistoryActivity.this, "");
				}
				dlg.show();
			}
			
			@Override
			public void onRechargeResult(RechargeManager.ResultRechargeHistory result) {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				if (result.retCode == 0) {
					mListView.setVisibility(View.VISIBLE);
					mListView.setPullRefreshEnable(true);
					mListView.setPullLoadEnable(true);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					
					if((mAdapter.getData() == null)){
						mAdapter.setData(new ArrayList<RechargeUtil.RechargeHistory>());
					}
					// On page 0 the old rows are cleared only after the reply succeeds, so a
					// failed refresh keeps the rows already shown.
					if (page == 0) {
						mAdapter.getData().clear();
						mAdapter.notifyDataSetChanged();
					}
					
					if (result.data == null || result.data.size() == 0) {	//加载完全部数据了
						if (mAdapter.getData() != null && mAdapter.getData().size() != 0) {
							mListView.setVisibility(View.VISIBLE);
							tvNoPkHis.setVisibility(View.GONE);
							mListView.setPullRefreshEnable(true);
							mListView.setPullLoadEnable(true);
							// An empty page after earlier rows means the end was passed. page is
							// stepped back so a later load more asks for the same offset again
							// instead of skipping ahead.
							page--;
						} else {
							tvNoPkHis.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.INVISIBLE);
							mListView.setPullLoadEnable(false);
							mListView.setPullRefreshEnable(true);
						}
					}
					else{
						tvNoPkHis.setVisibility(View.GONE);
						// Loading ends when the page is short or fills up to result.count exactly.
						// With count 40 on page 1, 1 * 20 + 20 = 40, so load more is turned off.
						if ((result.data.size() < COUNT) || (page * COUNT + COUNT == result.count)) { //全部的数据下载完了
							mListView.setPullLoadEnable(false);
						}else{
							mListView.setPullLoadEnable(true);
						}
						
						mAdapter.getData().addAll(mAdapter.getData().size(), result.data);
						mAdapter.notifyDataSetChanged();
					}
					
					
					
					return;
				}
				// On a failed reply the spinners stop and only refresh stays available; the list
				// rows and page are left unchanged.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullRefreshEnable(true);
				mListView.setPullLoadEnable(false);
				tvNoPkHis.setVisibility(View.GONE);
				
			}
		});
	}
	
	private class RechargeHistoryAdapter extends BaseAdapter{
		
		List<RechargeUtil.RechargeHistory> mData;
		Context mContext;
		
		
		public RechargeHistoryAdapter(List<RechargeUtil.RechargeHistory> data, Context context){
			mData = data;
			mContext = context;
		}
		
		

		public void setData(List<RechargeUtil.RechargeHistory> Data) {
			this.mData = Data;
		}



		public List<RechargeUtil.RechargeHistory> getData(){
			return mData;
		}
		
		@Override
		public int getCount() {
			return mData == null?0 : mData.size();
		}

		
		@Override
		public Object getItem(int position) {
			return mData == null?null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null. Its
			// TextViews are cached in a ViewHolder tag so later calls skip findViewById.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_history, null);
				viewHolder = new ViewHolder();
				viewHolder.tvPDuration  = (TextView) convertView.findViewById(R.id.tvPDuration);
		 		viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		 		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		 		viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
		 		convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
	 		
	 		viewHolder.tvPDuration.setText("充值渠道："+mData.get(position).paytool);
	 		viewHolder.tv_title.setText("您的账户"+AppApplication.getUserName()+"的充值信息");
	 		// getString here is the activity's method, reachable because the adapter is an inner
	 		// class; the amount is followed by the R.string.basic text.
	 		viewHolder.tv_money.setText("充值金额："+mData.get(position).totalfee+getString(R.string.basic));
	 		viewHolder.tvTime.setText(TimeUtils.MessageTime(mData.get(position).createdate));
			return convertView;
		}
		class ViewHolder {
			 private TextView tvPDuration;
			 private TextView tvTime;
			 private TextView tv_money;
			 private TextView tv_title;
		 }
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[0];
	}
	@Override
	public void handleMessege(Message message) {
		
	}
}
