/*
 * Shows the signed-in user's visit records in a paged pull-to-refresh list, and lets the user
 * open, delete or request new records. getVisitList asks VisitManager for one page at offset page
 * × COUNT. Its callback sorts that page, appends it to the adapter's list, sets pull-to-refresh
 * and load-more, and switches between the list and the no-record view. Pull-to-refresh, a
 * successful delete and an EventRefreshVisit posted on the EventBus each clear the list and reset
 * page to 0 before reloading, which keeps the rows and the page counter in step.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VisitInfoUtil;
import com.rennevel.sdk.managers.VisitManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.com.cctest.view.XListView;

public class VisitManageActivity extends BaseActivity{
	
	protected static final String TAG = "VisitManageActivity";
	private LEBOTittleBar mBar;
	private XListView mListView;
	private TextView BottomTv;
	private VisitManageAdapter mAdapter;
	Dialog mDialog;
	ButtonRetangle2 btnExit;
	
	/**
	 * Zero-based page index; the request offset is page × COUNT, so page 2 asks from record 40.
	 */
	public int page;
	// 假设每页的个数
	public static final int COUNT = 20;
	/**无记录时*/
	View noBR;
	LinearLayout BuyRecord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives refresh
		// events for the whole life of the activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_visit_manage);
		BottomTv = (TextView) findViewById(R.id.bottom_tv);
		noBR = findViewById(R.id.LlnoBR);
		BuyRecord = (LinearLayout) findViewById(R.id.ll_buyrecord);
		mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleVisit);
		btnExit= (ButtonRetangle2)findViewById(R.id.btnExit);
		btnExit.setRippSpeed(btnExit.getRippSpeed()*4);
		mListView = (XListView) findViewById(R.id.visit_manage_list);
		mDialog = ProgressDialog.getDefaultProgressDialog(VisitManageActivity.this,"");
		mAdapter = new VisitManageAdapter(null, VisitManageActivity.this);
		
		mListView.setAdapter(mAdapter);
		mBar.setLeftBtnImgResource(R.mipmap.back);
		mBar.setTittle(R.string.visit_manage);
		mBar.setRightText(R.string.apply_for);
		mBar.setRightTextColor(R.color.white);
		initListener();
		page = 0 ;
		// Both pull gestures stay off until a response to the first request turns them back on.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		// initListView replaces the adapter with one backed by an empty ArrayList, so getData() is
		// non-null when refresh, delete or an event calls clear() on it.
		initListView();
		getVisitList();
	}
	public void initListener(){
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(VisitManageActivity.this, VisitParkActivity.class));
			}
		});
		mBar.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		BottomTv.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(VisitManageActivity.this,VisitAppointmentHistoryActivity.class));
			}
		});
		mBar.setRightTextListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitManageActivity.this, VisitParkActivity.class);
				startActivity(intent);
			}
		});
	}
	private void initListView(){
		mAdapter = new VisitManageAdapter(new ArrayList<VisitInfoUtil.VisitManage>(), getApplicationContext());
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Clearing before resetting page makes the reload at offset 0 start a fresh list
				// instead of appending to the old rows.
				mAdapter.getData().clear();
				mAdapter.notifyDataSetChanged();
				page = 0 ;
				getVisitList();
			}
			
			@Override
			public void onLoadMore() {
				// Load-more advances one page; if that page comes back empty, the result callback
				// decrements page, so the next attempt repeats the same offset.
				page ++ ;
				getVisitList();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VisitManageActivity");
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VisitManageActivity");
	}
	
	private class VisitManageAdapter extends BaseAdapter{

		List<VisitInfoUtil.VisitManage> mData;
		Context mContext;
		public VisitManageAdapter(List<VisitInfoUtil.VisitManage> data,Context context){
			this.mData = data;
			this.mContext = context;
		}
		public void setData(List<VisitInfoUtil.VisitManage> data){
			this.mData = data;
		}
		public List<VisitInfoUtil.VisitManage> getData(){
			return this.mData;
		}
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mData == null ? null : mData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		class ViewHolder{
			private RelativeLayout item_rl;
			private TextView tv_top;
			private ImageView mImageView;
			private TextView tvPersonalName;
			private TextView tv_addr;
		}
		@Override
		public View getView(final int p, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_visit_manage, null);
				holder = new ViewHolder();
				holder.item_rl = (RelativeLayout) convertView.findViewById(R.id.visit_manage_rl);
				holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
				holder.tvPersonalName = (TextView) convertView.findViewById(R.id.tvPersonalName);
				holder.mImageView = (ImageView) convertView.findViewById(R.id.img2);
				holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are styled by status: 1 shows the image and no label, 0 shows the confirming
			// label and -1 shows the not-pass label; other values change only the address text.
			holder.tv_addr.setText(mData.get(p).addr);
			if (mData.get(p).status == 1) {
				holder.item_rl.setBackgroundResource(R.drawable.selector_layout);
				holder.mImageView.setVisibility(View.VISIBLE);
				holder.tv_top.setText(mData.get(p).name);
				holder.tvPersonalName.setText("");
			}else if (mData.get(p).status == 0) {
				holder.mImageView.setVisibility(View.GONE);
				holder.tv_top.setText(mData.get(p).name);
				holder.tvPersonalName.setText(R.string.confirming);
			}else if (mData.get(p).status == -1) {
				holder.item_rl.setBackgroundResource(R.drawable.selector_layout);
				holder.mImageView.setVisibility(View.GONE);
				holder.tv_top.setText(mData.get(p).name);
				holder.tvPersonalName.setText(R.string.not_pass);
			}
			holder.item_rl.setLongClickable(true);
			holder.item_rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the status at click time from the adapter's current list; only status
					// 1 rows open VisitAddActivity, passing the name and passing the pid under the
					// key "id".
					if (mAdapter.getData().get(p).status == 1) {
						Intent intent = new Intent(VisitManageActivity.this, VisitAddActivity.class);
						intent.putExtra("name", mAdapter.getData().get(p).name);
						intent.putExtra("id", mAdapter.getData().get(p).pid);
						startActivity(intent);
					}
				}
			});
			holder.item_rl.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Rows with status 0 get no delete dialog; returning true consumes the
					// long-press in every case.
					if (mAdapter.getData().get(p).status != 0) {
						final String id = mAdapter.getData().get(p).pid;
						getDeleteCollectDialog(id).show();
					}
					return true;
				}
			});
			return convertView;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Hides the whole list when it has no rows; the no-record view is shown or hidden
			// separately in getVisitList.
			if (mData != null && mData.size() != 0) {
				mListView.setVisibility(View.VISIBLE);
			}else{
				mListView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds a confirmation dialog for deleting the visit with the given pid; only the positive
	 * button sends a request, and the negative button just lets the dialog close.
	 */
	private Dialog getDeleteCollectDialog(final String id){
		AlertDialog ad = new AlertDialog.Builder(this)
		.setTitle(R.string.delete_visitpark)
		.setMessage(R.string.prompt_visitpark)
		.create();
		ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				VisitManager mc = new VisitManager(VisitManageActivity.this);
				mc.deleteVisitPark(AppApplication.getUserId_2(), id, new VisitManager.OnVisitManageResultListener<Result>(){
					@Override
					public void onVisitManageStart() {
						if (mDialog == null) {
							mDialog = ProgressDialog.getDefaultProgressDialog(VisitManageActivity.this, "");
						}
						mDialog.show();
					}
					
					@Override
					public void onVisitManageResult(Result result) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// On retCode 0 the list is cleared and reloaded from page 0, rather than
						// removing the one row locally.
						if (result.retCode == 0) {
							Toast.makeText(getApplicationContext(), R.string.delete_succeed, Toast.LENGTH_SHORT).show();
							mAdapter.getData().clear();
							page = 0;
							getVisitList();
						}else{
							Toast.makeText(getApplicationContext(), R.string.delete_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		ad.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		return ad;
	}
	
	
	/**
	 * Requests one page for the user; onVisitManageStart shows the shared progress dialog, and
	 * onVisitManageResult dismisses it before updating the list.
	 */
	private void getVisitList(){
		VisitManager vm = new VisitManager(this);
		vm.requestVisitmanages(AppApplication.getUserId_2(), page * COUNT , new VisitManager.OnVisitManageResultListener<VisitManager.ResultVisitManage>(){
				@Override
				public void onVisitManageResult(VisitManager.ResultVisitManage resultVisitManage) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (resultVisitManage.retCode == 0) {
					mListView.setVisibility(View.VISIBLE);
					mListView.setPullRefreshEnable(true);
					mListView.setPullLoadEnable(true);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					// Guards against an adapter still holding null before addAll.
					if (mAdapter.getData() == null) {
						mAdapter.setData(new ArrayList<VisitInfoUtil.VisitManage>());
					}
					if (resultVisitManage.data != null && resultVisitManage.data.size() != 0) {
						noBR.setVisibility(View.GONE);
						// Load-more turns off when the page is short or exactly reaches the
						// reported total: with page 1 and count 40, 1 × 20 + 20 = 40, so no
						// further page is offered.
						if (resultVisitManage.data.size() < COUNT || page * COUNT + COUNT == resultVisitManage.count) {
							mListView.setPullLoadEnable(false);
						}else{
							mListView.setPullLoadEnable(true);
						}
						// Orders the page by status from high to low, so status 1 comes before 0
						// and 0 before -1; each page is sorted on its own, so later pages are
						// appended after earlier ones, not merged into them.
						Collections.sort(resultVisitManage.data, new Comparator<VisitInfoUtil.VisitManage>(){

							@Override
							public int compare(VisitInfoUtil.VisitManage lhs, VisitInfoUtil.VisitManage rhs) {
								
								int lhs_status = lhs.status;
								int rhs_status = rhs.status;
								
								if (rhs_status > lhs_status)
									return 1;
								else if (rhs_status == lhs_status)
									return 0;
								else
									return -1;
							}
						});
						mAdapter.getData().addAll(mAdapter.getData().size(), resultVisitManage.data);
						mAdapter.notifyDataSetChanged();
					}else{
						// An empty page on an empty list shows the no-record view and allows only
						// pull-to-refresh.
						if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
							noBR.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.INVISIBLE);
							mListView.setPullLoadEnable(false);
							mListView.setPullRefreshEnable(true);
						}else{
							mListView.setVisibility(View.VISIBLE);
							noBR.setVisibility(View.GONE);
							mListView.setPullRefreshEnable(true);
							mListView.setPullLoadEnable(true);
							// An empty load-more page on a non-empty list undoes the page
							// increment made in onLoadMore.
							page -- ;
						}
					}
				}else{
						// On a failed request both pull indicators stop and load-more is disabled,
						// which leaves pull-to-refresh as the way to retry.
						mListView.stopRefresh();
					mListView.stopLoadMore();
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(false);
						noBR.setVisibility(View.GONE);
				}
			}
			@Override
			public void onVisitManageStart() {
				// For the first page, load-more is disabled until the result decides whether
				// another page exists.
				if (page == 0) {
					mListView.setPullLoadEnable(false);	
				}
				if (mDialog == null) {
					mDialog = ProgressDialog.getDefaultProgressDialog(VisitManageActivity.this, "");
				}
					mDialog.show();
			}
		});
		
	}
	@Override
	public EditText[] getHideInputEditTexts() {
		return null;
	}
	
	/**
	 * Runs on the main thread, discarding the loaded rows and reloading from page 0.
	 */
	public void onEventMainThread(EventRefreshVisit refresh){
		mAdapter.getData().clear();
		page = 0;
		getVisitList();
	}
	/**
	 * Empty marker type; posting an instance to the default EventBus makes this activity reload
	 * its list.
	 */
	public static class EventRefreshVisit{
		
	}

	@Override
	public void handleMessege(Message msg) {
		
	}
}
