/*
 * Shows the trading records of one parking stall in a pull-to-refresh list. onCreateView builds
 * the list and its adapter and starts the first query, and a pull-to-refresh empties the adapter
 * and queries again. getParkPlaceTradingHttp asks StallApproveManager for the records of the stall
 * whose id the host StallDetailsAtivity supplies. The result either fills the adapter or hides the
 * list behind the no-records layout. The nested adapter draws each record's completion time,
 * price, buyer and seller.
 */
package com.rennevel.smarkparking.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.sdk.datas.StallApproveUtil;
import com.rennevel.sdk.managers.StallApproveManager;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.activities.StallDetailsAtivity;
import com.rennevel.smarkparking.tools.TimeUtils;

import java.util.List;

import org.com.cctest.view.XListView;

/**
 * 车位操作界面记录Fragment
 */
public class StallRecordFragment extends Fragment {
    private View view;
    private XListView xlistview;
    private LinearLayout noData; //暂无出售记录或暂无提交记录
    /**
     * Created in onCreateView; it holds no data until the first successful query with at least one
     * record.
     */
    private StallRecordAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stallrecord, container, false);
        xlistview = (XListView) view.findViewById(R.id.xlistview);
        noData = (LinearLayout) view.findViewById(R.id.LlnoBR); //暂无出售记录或暂无提交记录
        adapter = new StallRecordAdapter(getActivity());
        xlistview.setAdapter(adapter);
        // Paging is off, so the empty onLoadMore is not expected to run; only a refresh reloads.
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes the old rows vanish while the new query runs. getData stays
                // null until a first non-empty result has been set, hence the check.
                if (adapter.getData() != null) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                getParkPlaceTradingHttp();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The first load runs on every view creation, so a recreated view queries again.
        getParkPlaceTradingHttp();
        return view;
    }

    /**
     * 查询交易记录
     */
    public void getParkPlaceTradingHttp() {
        // The host activity must be StallDetailsAtivity, because the cast supplies the stall id;
        // any other host throws ClassCastException here.
        StallApproveManager manager = new StallApproveManager(getActivity());
        manager.getParkPlaceTrading(((StallDetailsAtivity) getActivity()).getParkplaceid(), new StallApproveManager.StallApproveResultListener<StallApproveManager.ParkPlaceTrading>() {
            @Override
            public void onParkInfoStart() {

            }

            @Override
            public void onParkInfoResult(StallApproveManager.ParkPlaceTrading result) {
                // The answer can arrive after the fragment has left its activity; the views are
                // then left alone.
                if (getActivity() == null) {
                    return;
                }
                xlistview.stopRefresh();
                xlistview.stopRefresh();
                // retCode 0 means success. Any other code shows the no-records layout and toasts
                // the server's message.
                if (result.retCode == 0) {
                    if (result.data.size() > 0) {
                        noData.setVisibility(View.GONE);
                        xlistview.setVisibility(View.VISIBLE);
                        // The adapter keeps the result's own list, so the next refresh clears that
                        // same list.
                        adapter.setData(result.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A successful but empty answer swaps in the no-records layout without
                        // touching the adapter's data.
                        noData.setVisibility(View.VISIBLE);
                        xlistview.setVisibility(View.GONE);
                    }
                } else {
                    noData.setVisibility(View.VISIBLE);
                    xlistview.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 提交记录和出售记录适配器
     */
    class StallRecordAdapter extends BaseAdapter {

        private Context context;
        private List<StallApproveUtil.ParkPlaceTradingModel> data;

        public StallRecordAdapter(Context context) {
            this.context = context;
        }

        public List<StallApproveUtil.ParkPlaceTradingModel> getData() {
            return data;
        }

        public void setData(List<StallApproveUtil.ParkPlaceTradingModel> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows show before the first load.
            return null == data ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null == data ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHodler caches the four TextViews in the row's tag, so a recycled row skips the
            // findViewById lookups.
            ViewHodler hodler;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_stallrecord, null);
                hodler = new ViewHodler();
                hodler.tvDate = (TextView) convertView.findViewById(R.id.ad_stallrecord_tvDate); //时间
                hodler.tvMoney = (TextView) convertView.findViewById(R.id.ad_stallrecord_tvMoney); //金额
                hodler.tvPurchaser = (TextView) convertView.findViewById(R.id.ad_stallrecord_tvPurchaser); //买方
                hodler.tvSeller = (TextView) convertView.findViewById(R.id.ad_stallrecord_tvSeller); //卖方
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }

            // completedate is formatted by TimeUtils, the price gets a ¥ prefix, and the names get
            // fixed buyer and seller labels.
            hodler.tvDate.setText(TimeUtils.UTCTimeTransDateAndTime3(data.get(position).completedate));
            hodler.tvMoney.setText("¥" + data.get(position).price);

            hodler.tvPurchaser.setText("买方:" + data.get(position).userName);
            hodler.tvSeller.setText("卖方:" + data.get(position).saleUser);

            return convertView;
        }

        class ViewHodler {
            TextView tvDate; //时间
            TextView tvMoney; //金额
            TextView tvPurchaser; //买方
            TextView tvSeller; //卖方
        }

    }
}
