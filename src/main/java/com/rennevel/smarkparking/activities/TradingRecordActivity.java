/*
 * Lists the user's transactions for a date range and an optional type filter in a paged
 * pull-to-refresh list, with income and expense totals above it. Any change of range, type, a
 * refresh or a delete clears the adapter and calls getTradingListHttp(0). A first page replaces
 * the list and then calls countAllSyAndZcHttp, which closes the progress dialog; later pages
 * append. Both requests parse the range from the tvTime text, and they share start (the last
 * loaded page), total (the server's record count, sent back with later requests) and
 * selectedIndex.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.TransactionsManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.components.SwipeLayout;
import com.rennevel.smarkparking.components.TimeSelectionPopuWindow;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class TradingRecordActivity extends BaseActivity {
	private TextView tvTime, tvEarnings, tvExpend;
	private XListView xlistview;
	private TradingRecordAdaper adaper;
	private Dialog dlg;
	private LinearLayout LlnoBR;

	/**
	 * Index 0 means no type filter: getTradingListHttp sends an empty string for it, and any other
	 * entry is sent as is as the type.
	 */
	private String[] selectedName = { "全部", "停车收益", "车位锁租赁费用", "车位锁购买", "车位购买", "代付车费",
			"停车费支付", "月卡购买", "月卡续费", "余额充值", "提现申请" };
	private int selectedIndex = 0;

	/**
	 * A page index, not a row offset: the request offset is limit * start, so page 2 with limit 20
	 * asks from row 40.
	 */
	private int start = 0;
	private int limit = 20;
	/**
	 * The record count from the last non-empty response, kept as text. The list request sends null
	 * while it is empty, and initScreen sets it to null so the next type is queried without the
	 * old count.
	 */
	private String total = "";

	private ArrayList<SwipeLayout> opendItems = new ArrayList<SwipeLayout>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradingrecor);

		// One dialog shared by every load: the list request shows it, and whichever branch ends
		// the load dismisses it.
		dlg = ProgressDialog.getDefaultProgressDialog(this, "加载中...");
		
		
		initView();
	}

	public void initView() {

		LEBOTittleBar bar = (LEBOTittleBar) findViewById(R.id.LEBOTitle);
		bar.setTittle("交易记录");
		bar.setLeftBtnImgResource(R.mipmap.back);
		bar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.setRightText("筛选");
		bar.setRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initScreen();
			}
		});

		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
		adaper = new TradingRecordAdaper();
		xlistview.setAdapter(adaper);
		LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);
		// Load-more stays off until a response reports more records than have been loaded.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				
				if(adaper.data!=null){
					adaper.getData().clear();
					adaper.notifyDataSetChanged();
				}
				
				getTradingListHttp(0);
			}

			@Override
			public void onLoadMore() {
				// Asks for the page after the last one that returned rows; start only advances on
				// a non-empty answer.
				getTradingListHttp(start + 1);
			}

		});

		// 时间
		findViewById(R.id.ac_trading_imgTime).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TradingRecordActivity.this,
								TimeSelectionPopuWindow.class);
						intent.putExtra("date", true);
						// The request code 1001 is matched in onActivityResult, which reads the
						// chosen range from the "time" extra.
						startActivityForResult(intent, 1001);
					}
				});

		tvEarnings = (TextView) findViewById(R.id.ac_trading_tvEarnings);
		tvExpend = (TextView) findViewById(R.id.ac_trading_tvExpend);

		tvTime = (TextView) findViewById(R.id.ac_trading_tvTime);
		// The default range runs from three months before the current period to the current
		// period, joined by "至", which both requests split on.
		tvTime.setText(TimeUtils.TimeMonthDifference(TimeUtils.currentPeriod(), -3) + " 至 "
				+ TimeUtils.currentPeriod());

		getTradingListHttp(start);

	}

	/**
	 * starts is the page index to fetch. The tvTime text must contain "至", since both halves of
	 * the split are read and a missing separator throws ArrayIndexOutOfBoundsException.
	 */
	public void getTradingListHttp(final int starts) {
		String startTime = tvTime.getText().toString();
		String[] arrStr = startTime.split("至");

		TransactionsManager tm = new TransactionsManager(this);
		tm.getTradingList(limit * starts, limit,
				AppApplication.getUserId_2(),
				arrStr[0].trim(),
				arrStr[1].trim(),
				selectedIndex == 0 ? "" : selectedName[selectedIndex],
				TextUtils.isEmpty(total) ? null : total,
				new TransactionsManager.OnTransactionsResultListener<TransactionsManager.ResultTradingList>() {
					@Override
					public void onTransactionsStart() {
						dlg.show();
					}

					@Override
					public void onTransactionsResult(TransactionsManager.ResultTradingList t) {
						xlistview.stopRefresh();
						xlistview.stopLoadMore();

						// On a successful first page with rows, the dialog stays up here and
						// countAllSyAndZcHttp dismisses it when the totals arrive.
						if (t.retCode == 0) {
							if(t.data.size()==0){
								dlg.dismiss();
							}
							if (t.data.size() > 0) {
								start = starts;
								// More pages remain while the count past the current page exceeds
								// one page: total 45 and limit 20 gives 45 > 20 at page 0, 25 > 20
								// at page 1 and 5 > 20 (off) at page 2.
								xlistview.setPullLoadEnable((t.total-limit*start > limit));
								total = String.valueOf(t.total);

								// A first page (a new range, type, refresh or delete) replaces the
								// list and fetches the totals again; later pages append to it.
								if (starts == 0) {
									if(adaper.getData() != null){
										// The old list is emptied before it is swapped for the new
										// page's list.
										adaper.getData().clear();
									}
									
									adaper.setData(t.data);
									countAllSyAndZcHttp();
								} else {
									adaper.getData().addAll(t.data);
									dlg.dismiss();
								}
								adaper.notifyDataSetChanged();

								xlistview.setVisibility(View.VISIBLE);
								LlnoBR.setVisibility(View.GONE);
							} else {
								// An empty answer zeroes both totals and shows the empty view in
								// place of the list.
								tvEarnings.setText("总收入:0元");
								tvExpend.setText("总支出:0元");

								xlistview.setVisibility(View.GONE);
								LlnoBR.setVisibility(View.VISIBLE);
							}
						} else {
							tvEarnings.setText("总收入:0元");
							tvExpend.setText("总支出:0元");

							Toast.makeText(TradingRecordActivity.this, t.message,
									Toast.LENGTH_LONG).show();

							xlistview.setVisibility(View.GONE);
							LlnoBR.setVisibility(View.VISIBLE);
							
							dlg.dismiss();
						}
						// For later pages this also closes the dialog on the empty and error
						// paths.
						if (starts > 0) {
							dlg.dismiss();
						}

					}
				});
	}

	/**
	 * 获取账户总收益总支出
	 */
	public void countAllSyAndZcHttp() {
		String startTime = tvTime.getText().toString();
		String[] arrStr = startTime.split("至");
		TransactionsManager tors = new TransactionsManager(this);
		// Sends the same range as the list request and the record count from the last list
		// response, then fills both total labels.
		tors.countAllSyAndZc(AppApplication.getUserId_2(),
				arrStr[0].trim(), arrStr[1].trim(),
				total,
				new TransactionsManager.OnTransactionsResultListener<TransactionsManager.ResultCreateTran>() {

					@Override
					public void onTransactionsResult(TransactionsManager.ResultCreateTran t) {
						if (t.retCode == 0) {
							// Both totals are rounded half-up to two places, and a whole amount
							// drops its decimals: "12.345" shows as "12.35元", "8.00" becomes 8.0,
							// 8.0 % 1 == 0, so "8元". Any other fraction prints as a double, so
							// 12.50 shows as "12.5".
							double allsy = new BigDecimal(t.data.get(0).allsy).setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue();
							double a = allsy % 1;
							String str1 = "";
							if (a == 0) {
								str1 = ((int) allsy) + "" + "元";
							} else {
								str1 = allsy + "" + "元";
							}
							tvEarnings.setText("总收入:" + str1);

							double allzc = new BigDecimal(t.data.get(0).allzc).setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue();
							double b = allzc % 1;
							String str2 = "";
							if (b == 0) {
								str2 = ((int) allzc) + "" + "元";
							} else {
								str2 = allzc + "" + "元";
							}
							tvExpend.setText("总支出:" + str2);

						} else {
							tvEarnings.setText("总收入:0元");
							tvExpend.setText("总支出:0元");
						
						}
						// Runs on success and on failure, ending the first-page load that
						// getTradingListHttp began.
						dlg.dismiss();

					}

					@Override
					public void onTransactionsStart() {

					}
				});

	}

	/**
	 * Holds the list given to setData as its backing data, so appends and clears through getData
	 * change what is shown. data stays null until the first non-empty page, which is why callers
	 * check it before clearing.
	 */
	class TradingRecordAdaper extends BaseAdapter {

		List<DataUtil.TradingListUtil> data;

		public void setData(List<DataUtil.TradingListUtil> data) {
			this.data = data;
		}

		public List<DataUtil.TradingListUtil> getData() {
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
		public View getView(final int position, View converView,
				ViewGroup parent) {
			ViewHodler hodler;
			if (converView == null) {
				converView = LayoutInflater.from(TradingRecordActivity.this)
						.inflate(R.layout.adaper_tradingrecord, null);

				hodler = new ViewHodler();

				hodler.tvMoney = (TextView) converView
						.findViewById(R.id.ad_trading_tvMoeny);
				hodler.tvName = (TextView) converView
						.findViewById(R.id.ad_trading_tvName);
				hodler.tvTime = (TextView) converView
						.findViewById(R.id.ad_trading_tvTime);

				hodler.rela = (RelativeLayout) converView
						.findViewById(R.id.rela);

				// The holder in the tag lets recycled row views skip the findViewById lookups.
				converView.setTag(hodler);
			} else {
				hodler = (ViewHodler) converView.getTag();
			}

			// Uses the same rounding and whole-number format as the totals. The colour follows the
			// sign of the raw totalfee: above zero uses barColor, and zero or below uses black.
			double jine = new BigDecimal(data.get(position).totalfee).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			double zn = jine % 1;
			String strjine = "";
			if (zn == 0) {
				strjine = ((int) jine) + "" + "元";
			} else {
				strjine = jine + "" + "元";
			}
			hodler.tvMoney.setText(strjine);
			if (Double.valueOf(data.get(position).totalfee) > 0) {
				hodler.tvMoney.setTextColor(getResources().getColor(
						R.color.barColor));
			} else {
				hodler.tvMoney.setTextColor(getResources().getColor(
						R.color.black));
			}

			hodler.tvName.setText(data.get(position).paytype);
			hodler.tvTime.setText(data.get(position).payclosedate);

			// Both listeners are set again on each bind because a recycled view now shows a
			// different position.
			converView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					delTradingRecordDialog(data.get(position).id,
							data.get(position).orderid);

					// Returning true consumes the long press, so the click listener does not
					// also run on release.
					return true;
				}
			});

			converView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(TradingRecordActivity.this,
							TradingDetailActivity.class);
					intent.putExtra("id", data.get(position).id);
					intent.putExtra("orderid", data.get(position).orderid);
					intent.putExtra("paytype", data.get(position).paytype);
					intent.putExtra("money", data.get(position).totalfee);

					startActivity(intent);
				}
			});

			return converView;

		}

		class ViewHodler {
			TextView tvName, tvTime, tvMoney, delete;

			RelativeLayout rela;

			SwipeLayout sl;
		}

		/**
		 * Asks for confirmation before deleting by id and orderid. On success the list is cleared
		 * and page 0 is fetched again, which also refreshes the totals; on failure the server
		 * message is shown. Cancel has no action of its own.
		 */
		public void delTradingRecordDialog(final String id, final String orderid) {
			AlertDialog alertDialog = new AlertDialog.Builder(
					TradingRecordActivity.this).setTitle("删除交易记录")
					.setMessage("您是否确认删除当前交易记录？").create();
			DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					new TransactionsManager(TradingRecordActivity.this)
							.delTradingRecord(
									id,
									orderid,
									new TransactionsManager.OnTransactionsResultListener<Result>() {
										@Override
										public void onTransactionsStart() {
										}

										@Override
										public void onTransactionsResult(
												Result t) {
											if (t.retCode == 0) {
												
												if(adaper.data!=null){
													adaper.getData().clear();
													adaper.notifyDataSetChanged();
												}
												
												getTradingListHttp(0);
											} else {
												Toast.makeText(
														TradingRecordActivity.this,
														t.message,
														Toast.LENGTH_LONG)
														.show();
											}
										}

									});
				}
			};

			DialogInterface.OnClickListener onClickListener2 = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}

			};
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
					onClickListener1);
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
					onClickListener2);
			alertDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the range picker's result with data is handled; an empty "time" leaves the range
		// and list unchanged.
		if (requestCode == 1001 && intent != null) {
			if (!"".equals(intent.getStringExtra("time"))) {
				tvTime.setText(intent.getStringExtra("time"));
				if(adaper.data!=null){
					adaper.getData().clear();
					adaper.notifyDataSetChanged();
				}

				getTradingListHttp(0);
			}
		}
	}

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public EditText[] getHideInputEditTexts() {
		return new EditText[] {};
	}

	/**
	 * The picker opens on the current type. Picking any entry, even the same one, clears the count
	 * and list and reloads page 0.
	 */
	public void initScreen() {
		OptionPicker picker = new OptionPicker(TradingRecordActivity.this,
				selectedName);
		picker.setOffset(2);
		picker.setSelectedIndex(selectedIndex);
		picker.setTextSize(15);
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(int index, String item) {
				selectedIndex=index;

				total = null;
				
				if(adaper.data!=null){
					adaper.getData().clear();
					adaper.notifyDataSetChanged();
				}

				getTradingListHttp(0);
			}
		});
		picker.show();
	}
}
