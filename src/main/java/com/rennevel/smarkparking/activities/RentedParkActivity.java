/*
 * Shows the user's month-card records in a paged XListView and opens the renew, select-park or
 * buy-record screens from them. onCreate wires the views and click listeners, then initListView
 * installs an empty adapter with pull-refresh and load-more callbacks, and both of those go
 * through initData. initData fetches one page at offset page * COUNT and keeps it in list. It then
 * calls checkTime, and rows are appended only when the server's current date arrives, because
 * getView needs that date in time to count the remaining days. An EventRefresh posted on the
 * default EventBus clears the rows and reloads from page 0, the same as a pull-refresh.
 */
package com.rennevel.smarkparking.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.DisCouponManager;
import com.rennevel.sdk.managers.MonthCardManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.com.cctest.view.XListView;

/**
 * Description :租过的车位
 */
public class RentedParkActivity extends BaseActivity {

    /**
     * Page name reported to MobclickAgent; onResume and onPause pair onPageStart and onPageEnd
     * with it.
     */
    private static final String TAG = "RentedParkActivity";
    RentedParkAdapter mAdapter;
    LEBOTittleBar mBar;
    ButtonRetangle2 btnExit;
    Dialog mDialog;
    TextView bottom_tv;
    /**
     * Last page returned by the server, held here until checkTime's callback appends it to the
     * adapter; each successful load overwrites it.
     */
    List<VUMonthCardUtil.Vumcard> list;

    /**
     * Page size, so the request offset is page * COUNT; page 2 asks from offset 40.
     */
    public static final int COUNT = 20;
    /**
     * Zero-based page index: load-more increments it, a refresh resets it to 0, and an empty later
     * page decrements it so the same offset is requested again.
     */
    public int page;
    View noBR;
    LinearLayout ll_buyrecord;
    /**
     * Server date as its first 10 characters, set by checkTime and parsed by getDays with the
     * "yyyy-MM-dd" pattern.
     */
    String time = "";

    XListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive EventRefresh; onDestroy unregisters.
        EventBus.getDefault().register(this);//注入

        setContentView(R.layout.activity_rented_park);
        noBR = findViewById(R.id.LlnoBR);
        ll_buyrecord = (LinearLayout) findViewById(R.id.ll_buyrecord);
        mListView = (XListView) findViewById(R.id.listRentedPark);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleRentedPark);
        btnExit = (ButtonRetangle2) findViewById(R.id.btnExit);
        // Makes the button's ripple run four times as fast.
        btnExit.setRippSpeed(btnExit.getRippSpeed() * 4);
        bottom_tv = (TextView) findViewById(R.id.bottom_tv);

        mBar.setTittle(R.string.my_robolet);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        // This first adapter has null data and is replaced at once in initListView.
        mAdapter = new RentedParkAdapter(null, this);
        mListView.setAdapter(mAdapter);
        mBar.setRightTextColor(R.color.black);
        mBar.setRightText(R.string.add);
        initListener();

        page = 0;
        // Both pull gestures stay off until the first successful response turns them back on.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        initListView();
        initData();
    }

    private void initListView() {
        // A non-null empty list lets the refresh path clear it and checkTime append to it without
        // null checks.
        mAdapter = new RentedParkAdapter(new ArrayList<VUMonthCardUtil.Vumcard>(), getApplicationContext());
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared before page 0 is fetched again, so the later append does not
                // duplicate them.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                page = 0;
                initData();
            }

            @Override
            public void onLoadMore() {
                page++;
                initData();
            }
        });
    }

    private void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RentedParkActivity.this, SelectParkActivity.class));
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions run one ahead of the adapter data, so every extra reads index
                // position - 1; id and pid are sent as strings.
                Intent intent = new Intent(RentedParkActivity.this, RenewMonthCardActivity.class);
                intent.putExtra("pname", mAdapter.getData().get(position - 1).pname);
                intent.putExtra("id", "" + mAdapter.getData().get(position - 1).id);
                intent.putExtra("pid", "" + mAdapter.getData().get(position - 1).pid);
                intent.putExtra("type", mAdapter.getData().get(position - 1).type);
                intent.putExtra("vno", mAdapter.getData().get(position - 1).vno);
                intent.putExtra("mcid", mAdapter.getData().get(position - 1).mcid);
                intent.putExtra("mcard", mAdapter.getData().get(position - 1).mcard);
                intent.putExtra("mcardrate", mAdapter.getData().get(position - 1).mcardrate);
                startActivity(intent);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RentedParkActivity.this, SelectParkActivity.class));
            }
        });

        bottom_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RentedParkActivity.this, MonthCardBuyRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    public static class EventRefresh {
        public EventRefresh() {
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initData() {
        // A new manager is made per request; the offset is page * COUNT, not a page number.
        MonthCardManager manager = new MonthCardManager(getApplicationContext());
        manager.getVUMcardByCount(AppApplication.getUserId_2(), page * COUNT,
                new MonthCardManager.OnMonthCardResultListener<MonthCardManager.ResultVumcard>() {
                    @Override
                    public void onMonthCardResult(MonthCardManager.ResultVumcard result) {
                        // retCode 0 is the success case; any other value takes the failure branch.
                        if (result.retCode == 0) {
                            // Kept for checkTime, which appends it only after the server date is
                            // known.
                            list = result.data;
                            mListView.setVisibility(View.VISIBLE);
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(true);
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            if (mAdapter.getData() == null) {
                                mAdapter.setData(new ArrayList<VUMonthCardUtil.Vumcard>());
                            }

                            // An empty page has two outcomes: with no rows loaded at all, the
                            // empty-state view replaces the list; otherwise the list is simply at
                            // its end.
                            if (result.data == null || result.data.size() == 0) {
                                if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                                    noBR.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.INVISIBLE);
                                    mListView.setPullLoadEnable(false);
                                    mListView.setPullRefreshEnable(true);
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    return;
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    noBR.setVisibility(View.GONE);
                                    mListView.setPullRefreshEnable(true);
                                    mListView.setPullLoadEnable(true);
                                    // Steps back so the next load-more repeats the same offset: an
                                    // empty page 3 returns page to 2, and the next load-more asks
                                    // from 60 again.
                                    page--;
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    return;
                                }
                            } else {
                                noBR.setVisibility(View.GONE);
                            }

                            // Load-more stays on only for a full page whose end is not the
                            // server's total: with count 40 on page 1, 1*20+20 equals 40, so it
                            // turns off; with count 45 it stays on.
                            if (result.data.size() >= COUNT && ((page * COUNT + COUNT) != result.count)) {
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                            // The progress dialog stays up here and is dismissed in checkTime's
                            // callback.
                            checkTime();
                        } else {
                            // A failed request ends both pull animations and leaves only
                            // pull-refresh on for a retry.
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(false);
                            noBR.setVisibility(View.GONE);
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onMonthCardStart() {
                        // On the first page, load-more is blocked while the request runs.
                        if (page == 0) {
                            mListView.setPullLoadEnable(false);
                        }
                        // The dialog is created once and reused for every later request.
                        if (mDialog == null) {
                            mDialog = ProgressDialog.getDefaultProgressDialog(RentedParkActivity.this, "");
                        }
                        mDialog.show();
                    }
                });
    }

    private void checkTime() {
        DisCouponManager disCouponManager = new DisCouponManager(RentedParkActivity.this);
        disCouponManager.getTime(new DisCouponManager.OnDisCouponManagerResultListener<DataUtil.ResultTime>() {
            @Override
            public void onDisCouponManagerStart() {
            }

            @Override
            public void onDisCouponManagerResult(DataUtil.ResultTime result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result.retCode == 0) {
                    if (result.data != null && result.data.size() > 0) {
                        // Keeps the first 10 characters, the part that matches getDays'
                        // "yyyy-MM-dd" pattern.
                        time = result.data.get(0).now.substring(0, 10);
                        // The stored page is appended only when the time call succeeds with data;
                        // otherwise it is not shown.
                        mAdapter.getData().addAll(mAdapter.getData().size(), list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Row adapter over Vumcard records; its notifyDataSetChanged also hides the list whenever
     * there are no rows.
     */
    public class RentedParkAdapter extends BaseAdapter {
        private List<VUMonthCardUtil.Vumcard> mData;
        private Context mContext;

        public List<VUMonthCardUtil.Vumcard> getData() {
            return mData;
        }

        public void setData(List<VUMonthCardUtil.Vumcard> data) {
            mData = data;
        }

        public RentedParkAdapter(List<VUMonthCardUtil.Vumcard> data, Context context) {
            mData = data;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData == null ? 1 : mData.size();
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
                convertView = LayoutInflater.from(mContext).inflate(R
                        .layout.item_list_rented_parks, null);
                holder = new ViewHolder();
                holder.MonthCardrl = (RelativeLayout) convertView
                        .findViewById(R.id.MonthCardrl);
                holder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvVno = (TextView) convertView.findViewById(R.id.tvVno);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Resets the background on every bind because convertView may be a recycled row.
            holder.MonthCardrl.setBackgroundResource(R.drawable.selector_layout);
            holder.tvAddr.setText(mData.get(position).pname);
            holder.tvVno.setText(getString(R.string.car_von) + mData.get(position).vno);
            // Expiry and issue strings are cut to 11 characters; SimpleDateFormat.parse reads only
            // as much text as the pattern needs and ignores what follows.
            String exp = mData.get(position).expdate.substring(0, 11);
            String iss = mData.get(position).issdate.substring(0, 11);
            try {
                // days[0] says whether the card has started yet and days[1] holds the whole days
                // counted; a parse failure is only logged and leaves tvTime as it was.
                int[] days = getDays(exp, iss);
                // A negative count means the expiry lies at least a full day before the server
                // date.
                if (days[1] < 0) {
                    holder.tvTime.setText(getString(R.string.already_overdue));
                } else if (days[0] == 1) {
                    holder.tvTime.setText(getString(R.string.surplus) + days[1] + getString(R.string.day) + "（暂未生效）");
                } else if (days[0] == 0) {
                    holder.tvTime.setText(getString(R.string.surplus) + days[1] + getString(R.string.day));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches the four child views per inflated row so findViewById runs once per row.
         */
        private class ViewHolder {
            public RelativeLayout MonthCardrl;
            public TextView tvAddr;
            public TextView tvTime;
            public TextView tvVno;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (mData == null || mData.size() == 0) {
                mListView.setVisibility(View.GONE);
                return;
            }
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessege(Message msg) {
    }

    /**
     * Returns {flag, days}: flag 1 when the server date is before the issue date, counting issue
     * to expiry; otherwise flag 0, counting the server date to expiry. If expiry is 30 days after
     * issue and issue is 5 days ahead of now, the result is {1, 30}.
     */
    private int[] getDays(String exp, String iss) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int[] times = new int[2];

        Date end = null;
        Date start = null;
        long l = 0;
        end = format.parse(exp);
        start = format.parse(iss);
        Date now = format.parse(time);
        // A negative difference means the card's issue date is still in the future.
        if (now.getTime() - start.getTime() < 0) {
            l = end.getTime() - start.getTime();
            times[0] = 1;
        } else {
            l = end.getTime() - now.getTime();
            times[0] = 0;
        }
        // Milliseconds become days by integer division, which truncates toward zero, so a span of
        // 36 hours counts as 1 day.
        long day = l / 1000 / 60 / 60 / 24;
        times[1] = (int) day;
        return times;
    }

    /**
     * Called on the main thread for each posted EventRefresh; it does the same reset and reload as
     * a pull-refresh.
     */
    public void onEventMainThread(EventRefresh event) {
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        page = 0;
        initData();
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }
}
