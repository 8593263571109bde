/*
 * Shows the user's discount coupons in a list and returns the one tapped to the calling screen as
 * an activity result. Every onResume requests the coupons again through DisCouponManager. Its
 * start callback shows a shared progress dialog, and its result callback dismisses it and then
 * either fills the adapter or, on response code -33, lays a no-network view with a refresh button
 * over the screen. The refresh button runs the same request. The adapter's overridden
 * notifyDataSetChanged switches between the list and the empty-coupon prompt, so every data change
 * should go through it.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.sdk.datas.DisCouponUtil;
import com.rennevel.sdk.managers.DisCouponManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOMessagePrompt;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;

public class ChooseDiscountCoupActivity extends BaseActivity
{

    /**
     * Result code set only when a coupon is picked. Leaving through the title bar's back button
     * finishes without calling setResult.
     */
    public static final int RESULT_CODE_CHOOSE_DIC = 3;
    protected static final String TAG = "ChooseDiscountCoupActivity";

    LEBOTittleBar mBar;

    /**
     * Created on the first request start and reused for later requests, so repeated refreshes
     * never stack dialogs.
     */
    Dialog mDialog;

    ListView mListView;

    DiscountCouponAdapter mAdapter;
    /**
     * Stays null until the first -33 failure. A successful result only hides it when it exists.
     */
    private View nonetworkView;
    private FrameLayout.LayoutParams params;
    /**
     * Acts as the flag for whether the no-network view has already been added to the window.
     */
    private ViewGroup contentView;

    private LEBOMessagePrompt LeboVisitMessageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_discount);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleDisCou);
        mListView = (ListView) findViewById(R.id.discount_coupon_list);
        LeboVisitMessageText = (LEBOMessagePrompt) findViewById(R.id.LeboVisitMessageText);
        LeboVisitMessageText.setMessageText(R.string.no_discount_coupon);
        LeboVisitMessageText.setMessageImage(R.mipmap.no_discount_coupon);
        // Starts with null data, so getCount returns 0 and nothing is drawn until the first
        // successful result.
        mAdapter = new DiscountCouponAdapter(null, this);

        mListView.setAdapter(mAdapter);
        mBar.setTittle(getString(R.string.choose_disc));
        mBar.setLeftBtnImgResource(R.mipmap.back);
        initListener();
    }

    private void initListener()
    {
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The id is joined to an empty string so it is sent as a String extra. The list
                // position indexes straight into the adapter's list, which works because the
                // ListView shows that list with no header rows.
                intent.putExtra("cid", "" + mAdapter.getData().get(position).id);
                intent.putExtra("money", mAdapter.getData().get(position).money);
                setResult(RESULT_CODE_CHOOSE_DIC, intent);
                ChooseDiscountCoupActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Fetching in onResume rather than onCreate reloads the coupons each time the screen comes
        // back to the foreground.
        getdata();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return new EditText[0];    }

    @Override
    public void handleMessege(Message msg) {

    }



    private void getdata() {
        DisCouponManager manager = new DisCouponManager(this);
        // The filter is sent as a JSON array string; with the single element "1" the text sent is
        // ["1"].
        JSONArray array = new JSONArray();
        array.put("1");
        manager.getDiscountCoupon(AppApplication.getUserId_2(), array.toString(), 0, new DisCouponManager.OnDisCouponManagerResultListener<DisCouponManager.ResultDiscountCoupon>() {
            @Override
            public void onDisCouponManagerResult(DisCouponManager.ResultDiscountCoupon obj) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A retCode of 0 replaces the adapter's list as a whole with the returned data.
                if (obj.retCode == 0) {
                    if(nonetworkView != null) {
                        nonetworkView.setVisibility(View.GONE);
                    }
                    mAdapter.setData(obj.data);
                    mAdapter.notifyDataSetChanged();
                }else {
                    // Response code -33 shows the no-network overlay. Any other failure keeps
                    // whatever data was already loaded and only runs the empty-or-list switch
                    // again.
                    if (obj.origin.responseCode == -33) {
                        initNoNetwork();
                    }else
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onDisCouponManagerStart() {
                if (mDialog == null) {
                    mDialog = ProgressDialog.getDefaultProgressDialog(ChooseDiscountCoupActivity.this, "");
                }
                mDialog.show();
            }
        });
    }

    /**
     * The first call inflates item_nonetwork and adds it over the content root. Later calls only
     * make the same view visible again, so it is never added twice.
     */
    public void initNoNetwork() {
        if(contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The top margin is the title bar height plus 1dp, so the title bar and its back
            // button stay visible and usable above the overlay.
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getdata();
                }
            });
            contentView.addView(nonetworkView, params);
        }else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    private class DiscountCouponAdapter extends BaseAdapter {
        List<DisCouponUtil.DiscountCoupon> mData;

        Context mContext;

        public DiscountCouponAdapter(List<DisCouponUtil.DiscountCoupon> data, Context context) {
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
            // A null list counts as empty, so the list is safe to draw before any data arrives.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the item id, and the click handler also uses position to pick
            // the coupon.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discount_coupon, null);
                holder = new ViewHolder();
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_park = (TextView) convertView.findViewById(R.id.tv_park);
                holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The coupon amount is followed by the unit text from the basic string resource.
            holder.tv_money.setText(mData.get(position).money + getString(R.string.basic));
            holder.tv_park.setText(mData.get(position).ctype.name);
            // Keeps the first ten characters of the expiry text, for example the yyyy-MM-dd part
            // of a yyyy-MM-dd HH:mm:ss value. An expdate shorter than ten characters would throw
            // here.
            String s = mData.get(position).expdate.substring(0, 10);
            holder.tv_data.setText(s);
            return convertView;
        }

        /**
         * After refreshing the rows, shows the empty-coupon prompt in place of the list when the
         * data is null or has no items, and the list otherwise.
         */
        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
            if(mData==null|| mData.size() ==0)
            {
                LeboVisitMessageText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }else
            {
                mListView.setVisibility(View.VISIBLE);
                LeboVisitMessageText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the row's text views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_park;
        private TextView tv_money;
        private TextView tv_data;
    }
}
