/*
 * Shows the user's discount coupons as a paged list, fetched from DisCouponManager 20 at a time.
 * onCreate sets up the views with both pull gestures off, installs the adapter and the
 * refresh/load-more listener, then fetches page 0. The shared page field sets each request's
 * offset (page*COUNT): refresh clears the adapter and resets it to 0, load-more increments it. The
 * result callback appends rows, switches between the list and the empty view noCP, and decides
 * whether load-more stays enabled. A response code of -33 instead shows an overlay whose refresh
 * button requests the current page again.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.sdk.datas.DisCouponUtil;
import com.rennevel.sdk.managers.DisCouponManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONArray;

/**
 * 停车禮券
 */

public class DiscountCouponActivity extends BaseActivity {
    /**
     * Page size: the request offset is page*COUNT, and a reply shorter than this is taken as the
     * last page.
     */
    static final int COUNT = 20;
    protected static final String TAG = "DiscountCouponActivity";
    private ViewGroup contentView;
    List<DisCouponUtil.DiscountCoupon> list;
    DiscountCouponAdapter mAdapter;
    LEBOTittleBar mBar;
    private TextView mBottomTv;
    Dialog mDialog;
    XListView mListView;
    LinearLayout mLlBuyrecord;
    View noCP;
    private View nonetworkView;
    /**
     * Zero-based index of the last page requested; it is shared by getdata, the list listener and
     * the result callback.
     */
    int page;
    private FrameLayout.LayoutParams params;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_discount_coupon);
        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleDisCou);
        mLlBuyrecord = (LinearLayout) findViewById(R.id.ll_buyrecord);
        mBottomTv = (TextView)findViewById(R.id.bottom_tv);
        mListView = (XListView) findViewById(R.id.discount_coupon_list);
        noCP = findViewById(R.id.noCP);
        mBar.setTittle(R.string.discount_coupon);
        mBar.setLeftBtnImgResource(R.mipmap.back);
        // Pull gestures stay off until the first successful reply enables them in the callback.
        page = 0;
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        initListener();
        initListView();
        getdata();
    }

    private void initListView() {
        mAdapter = new DiscountCouponAdapter(new ArrayList<DisCouponUtil.DiscountCoupon>(),this);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {

                // The old rows are cleared before page is reset, so the fresh page 0 is not
                // appended after stale data.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                page = 0;
                getdata();
            }

            public void onLoadMore() {
                // The page is advanced before the fetch; if that page comes back empty, the
                // callback steps it back so the next load-more asks for the same offset.
                page ++;
                getdata();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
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
    @Override
    public void handleMessege(Message paramMessage) {

    }

    private void getdata() {
        // A new manager is created per request, and its callback runs against this activity's
        // views.
        DisCouponManager mDcouponManager = new DisCouponManager(this);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("1");

        // The offset is page*COUNT, so page 2 asks from row 40 onward.
        mDcouponManager.getDiscountCoupon(AppApplication.getUserId_2(), jsonArray.toString() ,
                page*COUNT,new DisCouponManager.OnDisCouponManagerResultListener<DisCouponManager.ResultDiscountCoupon>() {

                    @Override
                    public void onDisCouponManagerStart() {


                    }

                    @Override
                    public void onDisCouponManagerResult(final DisCouponManager.ResultDiscountCoupon result) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Zero means success; only then is the no-network overlay hidden, the list
                        // shown and both gestures re-enabled.
                        if (result.retCode == 0) {
                            if (nonetworkView != null) {
                                nonetworkView.setVisibility(View.GONE);
                            }
                            mListView.setVisibility(View.VISIBLE);
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(true);
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            // The adapter starts with an empty list, but setData can leave it
                            // null, so the list is restored before addAll below.
                            if (mAdapter.getData() == null) {
                                mAdapter.setData(new ArrayList<DisCouponUtil.DiscountCoupon>());
                            }
                            // An empty reply on a blank list shows noCP; an empty reply while rows
                            // are already shown means load-more went past the end, so page is
                            // decremented.
                            if (result.data == null || result.data.size() == 0) {
                                if(mAdapter.getData() == null || mAdapter.getData().size() == 0){
                                    noCP.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.INVISIBLE);
                                    mListView.setPullLoadEnable(false);
                                    mListView.setPullRefreshEnable(true);
                                }else{
                                    mListView.setVisibility(View.VISIBLE);
                                    noCP.setVisibility(View.GONE);
                                    mListView.setPullRefreshEnable(true);
                                    mListView.setPullLoadEnable(true);
                                    --page;
                                }
                                return;
                            }
                            noCP.setVisibility(View.GONE);
                            // The reply is the last page when it is short, or when the rows so far
                            // reach the total: page 1 with total 40 gives 1*20+20 = 40, so
                            // load-more is turned off.
                            if (result.data.size() < COUNT || page * COUNT + COUNT == result.total) {
                                mListView.setPullLoadEnable(false);
                            }else {
                                mListView.setPullLoadEnable(true);
                            }
                            // New rows are appended at the current end, keeping pages in request
                            // order.
                            mAdapter.getData().addAll(mAdapter.getData().size(),result.data);
                            mAdapter.notifyDataSetChanged();
                        }
                        //判断是否无网络
                        else if(result.origin.responseCode == -33) {
                            // Only the overlay is shown here; the list and its refresh/load
                            // indicators are left as they were.
                            initNoNetwork();
                        }
                        else {
                            // Any other failure stops both indicators and allows refresh but not
                            // load-more, so the user can retry from the top.
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(false);
                            noCP.setVisibility(View.GONE);
                        }
                    }
                });
    }
    /**
     * Caches the three text views of one row, so recycled rows skip findViewById.
     */
    class ViewHolder{
        private TextView tv_data;
        private TextView tv_money;
        private TextView tv_park;

    }
    /**
     * Binds coupon rows to the list; getCount and getItem treat a null list as empty.
     */
    private class DiscountCouponAdapter extends BaseAdapter {

        List<DisCouponUtil.DiscountCoupon> mData;
        Context mContext;
        public DiscountCouponAdapter(List<DisCouponUtil.DiscountCoupon> data,
                                     Context context) {
            mData = data;
            mContext = context;
        }

        public void setData(List<DisCouponUtil.DiscountCoupon> data) {
            mData = data;
        }

        public List<DisCouponUtil.DiscountCoupon> getData() {
            return mData;
        }

        @Override
        public int getCount() {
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
            // A row is inflated only when the list has none to recycle, and its holder is kept in
            // the view's tag for reuse.
            if (convertView == null) {

                convertView = LayoutInflater.from(
                        mContext).inflate(R.layout.item_discount_coupon, null);
                holder = new ViewHolder();
                holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_park=(TextView) convertView.findViewById(R.id.tv_park);
                holder.tv_data=(TextView) convertView.findViewById(R.id.tv_data);

                convertView.setTag(holder);
            }else {

                holder = (ViewHolder) convertView.getTag();
            }

            // The amount is followed by the text of the R.string.basic resource.
            holder.tv_money.setText(mData.get(position).money+getString(R.string.basic));

            holder.tv_park.setText(mData.get(position).ctype.name);
            // Only the first 10 characters of expdate are shown, so expdate must be at least that
            // long or substring throws StringIndexOutOfBoundsException.
            final String exp_date = mData.get(position).expdate.substring(0,10);
            holder.tv_data.setText(exp_date);
            return convertView;
        }



        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if(mData != null){
                int size = mData.size();
            }
        }
    }
    /**
     * The first call inflates the no-network view and adds it over the activity content; later
     * calls only make it visible again. A successful reply hides it.
     */
    public void initNoNetwork(){
        if(contentView==null){
            contentView = (ViewGroup) findViewById(android.R.id.content);
            // 没有网络
            params = new
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The top margin keeps the overlay below the title bar: the title bar height plus 1
            // dp.
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);

            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry fetches the current page again, without resetting it.
                    getdata();
                }
            });
            contentView.addView(nonetworkView,params);
        }else{
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }
    public void initListener() {
        mBar.setLeftBtnListener(new View.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });
        mBottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom text opens the list of overdue coupons.
                startActivity(new Intent(DiscountCouponActivity.this,OverdueDisCouActivity.class));
            }
        });
    }
    private void stopListView(){
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

}
