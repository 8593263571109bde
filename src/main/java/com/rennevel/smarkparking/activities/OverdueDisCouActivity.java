/*
 * Shows the user's used and expired discount coupons in a paged list that supports pull-to-refresh
 * and load-more. getdata requests one page at offset page * COUNT for the tags "0" and "-1". Its
 * callback appends the rows to the adapter and decides whether more pages may be loaded or the
 * empty view is shown. Refresh clears the rows and restarts at page 0, while load-more advances
 * page before the request. The adapter's notifyDataSetChanged also hides the list whenever it
 * holds no rows.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.sdk.datas.DisCouponUtil;
import com.rennevel.sdk.managers.DisCouponManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONArray;

/**
 * 过期优惠卷
 */
public class OverdueDisCouActivity extends BaseActivity {
    //使用记录
    public static final String DISCOUNT_TAG_USED = "0";
    //过期记录
    public static final String DISCOUNT_TAG_OVERDUE = "-1";

    LEBOTittleBar mBar;
    XListView mListView;
    /**
     * Zero-based page index; the request offset is page * COUNT, e.g. page 2 asks from row 40.
     */
    int page;
    OvDiscountCouponAdapter adapter;
    Dialog dlg;
    View vNoCP;

    /**
     * Page size, used both for the offset and to judge whether another page may exist.
     */
    final static int COUNT = 20;

    protected static final String TAG = "OverdueDisCouActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overdue_discou);
        initViews();
    }

    /**
     * 初始化所有view
     */
    private void initViews() {
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleOvDisCou);
        mListView = (XListView) findViewById(R.id.discount_coupon_list);
        vNoCP = findViewById(R.id.noCP);
        mBar.setTittle(R.string.discount_coupon);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initListData();
    }

    /**
     * 初始化列表数据
     */
    private void initListData() {
        page = 0;
        // Both pull gestures stay disabled until the first successful response turns them on in
        // the getdata callback.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        initListView();
        getdata();
    }

    /**
     * 初始化列表信息adapter与滚动监听
     */
    private void initListView() {
        adapter = new OvDiscountCouponAdapter(new ArrayList<DisCouponUtil.DiscountCoupon>(), this);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared before page resets, so the reloaded first page replaces the old
                // rows instead of being appended after them.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                page = 0;
                getdata();
            }

            @Override
            public void onLoadMore() {
                // page advances before the request; if that page comes back empty it is stepped
                // back in the callback.
                page++;
                getdata();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * 获取优惠卷信息
     */
    private void getdata() {
        DisCouponManager manager = new DisCouponManager(this);
        // Both tags go to the server as one JSON array string, ["0","-1"], so a single request
        // returns used and expired coupons.
        JSONArray tags = new JSONArray();
        tags.put(DISCOUNT_TAG_USED);
        tags.put(DISCOUNT_TAG_OVERDUE);
        manager.getDiscountCoupon(AppApplication.getUserId_2(), tags.toString(), page * COUNT, new DisCouponManager.OnDisCouponManagerResultListener<DisCouponManager.ResultDiscountCoupon>() {
            @Override
            public void onDisCouponManagerStart() {
            }

            @Override
            public void onDisCouponManagerResult(DisCouponManager.ResultDiscountCoupon result) {
                //关闭等待对话框
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                if (result.retCode == 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(true);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // Guards against setData(null) so the append below has a list to add to.
                    if (adapter.getData() == null) {
                        adapter.setData(new ArrayList<DisCouponUtil.DiscountCoupon>());
                    }
                    if (result.data == null || result.data.size() == 0) {
                        // An empty first result with no earlier rows shows the no-coupon view and
                        // leaves only refresh available.
                        if (adapter.getData() == null || adapter.getData().size() == 0) {
                            //显示无优惠券
                            vNoCP.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.INVISIBLE);
                            mListView.setPullLoadEnable(false);
                            mListView.setPullRefreshEnable(true);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            vNoCP.setVisibility(View.GONE);
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(true);
                            // An empty page after existing rows means load-more went past the end,
                            // so page is stepped back and the next load-more asks for the same
                            // offset again.
                            page--;
                            return;
                        }
                    } else {
                        vNoCP.setVisibility(View.GONE);
                        // More is offered only when a full page came back and it does not end
                        // exactly at the total. Example: page 0 with 20 rows and total 20 gives 0
                        // + 20 == 20, so load-more is disabled; with total 45 it stays enabled.
                        if (result.data.size() >= COUNT && page * COUNT + COUNT != result.total) {
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        // New rows are appended after those already shown, keeping earlier pages
                        // in place.
                        adapter.getData().addAll(adapter.getData().size(), result.data);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    //错误
                    mListView.stopRefresh();
                    // On error the rows already loaded are kept; refresh remains possible for a
                    // retry, but load-more is turned off.
                    mListView.stopLoadMore();
                    mListView.setPullRefreshEnable(true);
                    mListView.setPullLoadEnable(false);
                    vNoCP.setVisibility(View.GONE);
                }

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
        return new EditText[0];
    }

    private void stopListView() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    @Override
    public void handleMessege(Message msg) {

    }

    /**
     * 过期优惠卷adapter
     */
    private class OvDiscountCouponAdapter extends BaseAdapter {

        List<DisCouponUtil.DiscountCoupon> mData;
        Context mContext;

        public OvDiscountCouponAdapter(List<DisCouponUtil.DiscountCoupon> mData, Context mContext) {
            this.mData = mData;
            this.mContext = mContext;
        }

        public void setData(List<DisCouponUtil.DiscountCoupon> mData) {
            this.mData = mData;
        }

        public List<DisCouponUtil.DiscountCoupon> getData() {
            return mData;
        }

        @Override
        public int getCount() {
            // Null-safe so the list shows nothing after setData(null).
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
                // Inflated without a parent; the holder caches the row's views via the tag so
                // recycled rows skip the lookups.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ovdiscount_coupon, null);
                holder = new ViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_park = (TextView) convertView.findViewById(R.id.tv_park);
                holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String expdates = mData.get(position).expdate;
            // Keeps only the first ten characters of expdate, so expdate must be non-null and at
            // least ten characters long or substring throws.
            expdates = expdates.substring(0,10);
            // state "0", the same value as DISCOUNT_TAG_USED, picks the used-coupon background;
            // every other state gets the expired one. state must not be null.
            if (mData.get(position).state.equals("0")) {
                holder.ll.setBackgroundResource(R.mipmap.use_coupon);
            } else {
                holder.ll.setBackgroundResource(R.mipmap.ovdiscount_coupon);
            }
            // Amount followed by the R.string.basic suffix; ctype on the next line must be
            // non-null.
            holder.tv_money.setText(mData.get(position).money + getString(R.string.basic));
            holder.tv_park.setText(mData.get(position).ctype.name);
            holder.tv_data.setText(expdates);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Keeps the list's visibility in step with the data: with no rows it is hidden;
            // otherwise it is shown.
            super.notifyDataSetChanged();
            if (mData == null || mData.size() == 0) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds one row's looked-up views so getView can refill a recycled row without calling
     * findViewById again.
     */
    class ViewHolder {
        private LinearLayout ll;
        private TextView tv_money;
        private TextView tv_park;
        private TextView tv_data;
    }
}
