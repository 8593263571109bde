/*
 * Lists the current user's share appointment records in a pull-to-refresh XListView, showing a
 * placeholder layout when there are none. Both the first load and each pull-down call
 * getShareAppointRecordHttp. That method clears the adapter and asks ParkingShareManager for the
 * records of AppApplication.getUserId_2() with "0". A successful non-empty reply goes to the inner
 * adapter; an empty one swaps the list for LlnoBR. Load-more is switched off, so the whole list
 * comes from that single request.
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

import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;

import java.util.List;

import org.com.cctest.view.XListView;

/**
 * 预约记录
 */
public class ParkingLockOrderRecordActivity extends BaseActivity {
    private XListView xListView;
    private LinearLayout LlnoBR;
    private OrderRecordAdaper adaper;
    LEBOTittleBar mbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglockorderrecord);
        initView();
    }

    public void initView() {
        mbar = (LEBOTittleBar) findViewById(R.id.LEBOTitleBuyMonthCard);
        mbar.setTittle(getString(R.string.order_record));

        mbar.setLeftBtnImgResource(R.mipmap.back);
        mbar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LlnoBR = (LinearLayout) findViewById(R.id.LlnoBR);
        xListView = (XListView) findViewById(R.id.xlistview);
        // Paging is disabled, which is why onLoadMore below does nothing.
        xListView.setPullLoadEnable(false);
        adaper = new OrderRecordAdaper(this);
        xListView.setAdapter(adaper);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getShareAppointRecordHttp();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The first fetch runs after the adapter is attached, so the list shows empty until the
        // reply arrives.
        getShareAppointRecordHttp();
    }

    public void getShareAppointRecordHttp() {
        // The adapter's list is null until the first successful reply, hence the check. Clearing
        // it empties the screen while reloading and mutates the list object received from the
        // previous result.
        if (adaper.getData() != null) {
            adaper.getData().clear();
            adaper.notifyDataSetChanged();
        }
        new ParkingShareManager(this).getShareAppointRecord(AppApplication.getUserId_2(), "0", new ParkingShareManager.OnPrakingShareResultListener<ParkingShareManager.ShareAppointResult>() {
            @Override
            public void onPrakingShareStart() {

            }

            @Override
            public void onParkingShareResult(ParkingShareManager.ShareAppointResult result) {
                // The refresh indicator is stopped on every reply, successful or not.
                xListView.stopRefresh();
                // When retCode is not 0, nothing else changes: the list stays cleared and no
                // message is shown.
                if (result.retCode == 0) {
                    if (result.data.size() > 0) {
                        xListView.setVisibility(View.VISIBLE);
                        LlnoBR.setVisibility(View.GONE);
                        // The new list replaces the adapter's reference rather than being copied;
                        // the adapter is then re-attached and notified.
                        adaper.setData(result.data);
                        xListView.setAdapter(adaper);
                        adaper.notifyDataSetChanged();
                    } else {
                        xListView.setVisibility(View.GONE);
                        LlnoBR.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];
    }

    @Override
    public void handleMessege(Message msg) {

    }


    /**
     * Adapts a list of ParkingShareUtil.ShareAppointRecord to rows of adapter_orderrecord.
     * getCount reports 0 while no list has been set.
     */
    class OrderRecordAdaper extends BaseAdapter {
        private Context context;
        private List<ParkingShareUtil.ShareAppointRecord> data;

        public List<ParkingShareUtil.ShareAppointRecord> getData() {
            return data;
        }

        public void setData(List<ParkingShareUtil.ShareAppointRecord> data) {
            this.data = data;
        }

        public OrderRecordAdaper() {
        }

        public OrderRecordAdaper(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell records apart.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup arg2) {
            ViewHolder holder;
            // A new row inflates the layout and caches its TextViews in a ViewHolder stored as the
            // view's tag. A recycled row reuses that holder, which is why every field is rewritten
            // below: otherwise stale values from another record would show.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.adapter_orderrecord, null);
                v.setTag(holder = new ViewHolder());
                holder.number = (TextView) v.findViewById(R.id.number);
                holder.mode = (TextView) v.findViewById(R.id.mode);
                holder.tv_money = (TextView) v.findViewById(R.id.tv_money);

                holder.startime = (TextView) v.findViewById(R.id.startime);
                holder.endtime = (TextView) v.findViewById(R.id.endtime);
                holder.orderform = (TextView) v.findViewById(R.id.orderform);
                holder.orderformtime = (TextView) v.findViewById(R.id.orderformtime);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.number.setText(data.get(position).pname);
            holder.mode.setText(data.get(position).parkname);
            // The charge is shown with "元" appended, e.g. a charge of 5 displays as "5元".
            holder.tv_money.setText(data.get(position).charge + "元");
            holder.orderform.setText(data.get(position).orderid);
            // Start and end times go through TimeUtils.MessageTimes, while createdate is shown as
            // received.
            holder.startime.setText(TimeUtils.MessageTimes(data.get(position).startTime));
            holder.endtime.setText(TimeUtils.MessageTimes(data.get(position).endtime));
            holder.orderformtime.setText(data.get(position).createdate);
            return v;
        }

        class ViewHolder {
            TextView endtime, startime, orderform, orderformtime, number, mode, tv_money;
        }
    }
}
