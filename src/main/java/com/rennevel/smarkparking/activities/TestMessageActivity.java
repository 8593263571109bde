/*
 * Shows the signed-in user's message entries in a list and opens a detail screen when a row is
 * tapped. onResume calls getData, which asks MessageManager for messages under the user name from
 * AppApplication. The result callback decides what to show: the progress bar is hidden first, and
 * then the list, the empty text or a no-network overlay is shown. MessageAdapter keeps the list it
 * was last given and draws one row per entry. The overlay is created on first need, and its
 * refresh button calls getData again.
 */
package com.rennevel.smarkparking.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.MsgEntryUtil;
import com.rennevel.sdk.managers.MessageManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class TestMessageActivity extends BaseActivity {

    private static final String TAG = "TestMessageActivity";

    LEBOTittleBar mBar;
    ListView mListViewMsg;
    ProgressBar bar1;// 进度条
    /**
     * Shown when a fetch returns no entries, or fails with a response code other than -33.
     */
    TextView tvNoMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below; if one is missing, the title bar or
        // list calls that follow fail.
        setContentView(R.layout.activity_message1);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleMessage);
        mListViewMsg = (ListView) findViewById(R.id.ListViewMsg);
        bar1 = (ProgressBar) findViewById(R.id.bar1);
        tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
        mBar.setTittle(getString(R.string.mine_message));
        mBar.setLeftBtnImgResource(R.mipmap.back);
        mBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.d(TAG, "返回点击");
                finish();
            }
        });
        // Starts with null data, so getCount returns 0 and the list stays empty until the first
        // result arrives.
        mAdapter = new MessageAdapter(this, null);
        mListViewMsg.setAdapter(mAdapter);
        // 跳转事件
        mListViewMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only typecode "11" and "12" open a screen; a tap on any other code does nothing.
                // Both branches pass the code on as the "typecode" extra.
                if (mAdapter.getData().get(position).typecode.equals("11")) {
                    Intent mIntent = new Intent(TestMessageActivity.this, TestMessageSystemDetailActivity.class);
                    mIntent.putExtra("typecode", mAdapter.getData().get(position).typecode);
                    TestMessageActivity.this.startActivity(mIntent);
                } else if (mAdapter.getData().get(position).typecode.equals("12")) {
                    Intent mIntent = new Intent(TestMessageActivity.this, TestMessageDetailActivity.class);
                    mIntent.putExtra("typecode", mAdapter.getData().get(position).typecode);
                    TestMessageActivity.this.startActivity(mIntent);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs here and not in onCreate, the list reloads each time this screen
        // comes back to the front, for example after a detail screen closes.
        getData();
        initWidthAndHeight();
    }

    /**
     * 点击其他地方隐藏系统键盘
     */
    @Override
    public EditText[] getHideInputEditTexts() {
        // An empty array registers no fields for the tap-to-hide-keyboard behaviour.
        return new EditText[0];
    }

    /**
     * Each call builds a new MessageManager. Only onMessageResult does work; onMessageStart is
     * left empty.
     */
    private void getData() {
        MessageManager mm = new MessageManager(getApplicationContext());
        mm.getNewMessage(AppApplication.getUserName(),
                new MessageManager.OnMessageResultListener<MessageManager.ResultEMessages>() {

                    @Override
                    public void onMessageStart() {
                    }

                    @Override
                    public void onMessageResult(MessageManager.ResultEMessages result) {
                        bar1.setVisibility(View.GONE);
                        // There are three outcomes: retCode 0 shows data or the empty text;
                        // otherwise a response code of -33 shows the overlay; anything else shows
                        // the empty text.
                        if (result.retCode == 0) {
                            // nonetworkView stays null until initNoNetwork first runs, so the
                            // check guards a success that comes before any failure.
                            if (nonetworkView != null) {
                                nonetworkView.setVisibility(View.GONE);
                            }
                            // On an empty result the adapter keeps its previous list. The list
                            // view is hidden instead of cleared.
                            if (result.data == null || result.data.size() == 0) {
                                mListViewMsg.setVisibility(View.GONE);
                                tvNoMsg.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                tvNoMsg.setVisibility(View.INVISIBLE);
                                mListViewMsg.setVisibility(View.VISIBLE);
                                // The adapter stores this exact list reference; it is not copied.
                                mAdapter.setData(result.data);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (result.origin.responseCode == -33) {
                            // 无网络
                            initNoNetwork();
                        } else {
                            bar1.setVisibility(View.GONE);
                            tvNoMsg.setVisibility(View.VISIBLE);
                        }

                    }
                });

    }

    private void initWidthAndHeight() {
    }

    @Override
    public void handleMessege(Message msg) {
    }

    /**
     * Assigned in onCreate before any callback runs. Both the click listener and the result
     * callback read its data.
     */
    MessageAdapter mAdapter;


    /**
     * Binds each MsgEnter to one row, reusing inflated rows through a ViewHolder kept in the view
     * tag.
     */
    public class MessageAdapter extends BaseAdapter {

        Context mContext;
        List<MsgEntryUtil.MsgEnter> mData;

        public List<MsgEntryUtil.MsgEnter> getData() {
            return mData;
        }

        public void setData(List<MsgEntryUtil.MsgEnter> data) {
            this.mData = data;
        }

        public MessageAdapter(Context context, List<MsgEntryUtil.MsgEnter> data) {
            this.mData = data;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list can be attached before any data exists.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convert, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a fresh row is inflated and searched for its children. A recycled row gets its
            // holder back from the tag.
            if (convert == null) {
                convert = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_message1, null);
                holder = new ViewHolder();
                holder.rl = (RelativeLayout) convert
                        .findViewById(R.id.MessageRl);
                holder.tvTitle = (TextView) convert.findViewById(R.id.tvTitle);
                holder.tvMsg = (TextView) convert.findViewById(R.id.tvMsg);
                holder.mImage = (SimpleDraweeView) convert.findViewById(R.id.img);
                holder.bvl = (ImageView) convert.findViewById(R.id.bvl);
                holder.tvtime = (TextView) convert.findViewById(R.id.tvTime);
                convert.setTag(holder);
            } else {
                holder = (ViewHolder) convert.getTag();
            }
            holder.rl.setBackgroundResource(R.drawable.selector_layout);
            holder.tvTitle.setText(mData.get(position).typename);
            holder.tvtime.setText(TimeUtils.MessageTime(mData.get(position).newscontent.senddate));
            holder.tvMsg.setText(mData.get(position).newscontent.desc);
            holder.mImage.setImageURI(Uri.parse(mData.get(position).images));
            // Both branches are needed because a recycled row may still show the marker from its
            // earlier entry. The marker appears only when havenew is 1.
            if (mData.get(position).havenew == 1)
                holder.bvl.setVisibility(View.VISIBLE);
            else
                holder.bvl.setVisibility(View.GONE);

            // 渐变动画
            convert.clearAnimation();

            // Runs on every bind, including recycled rows while scrolling, so each row fades from
            // 0.4 to full alpha over 300 ms.
            ObjectAnimator objtx = ObjectAnimator.ofFloat(convert, "alpha", 0.4f, 1.0f).setDuration(300);
            objtx.start();

            return convert;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        /**
         * Caches the six child views of a row so getView does not look them up again.
         */
        public class ViewHolder {
            private TextView tvTitle;
            private TextView tvtime;
            private TextView tvMsg;
            private SimpleDraweeView mImage;
            private ImageView bvl;
            private RelativeLayout rl;
        }
    }

    /**
     * These three fields are created together on the first no-network result and reused
     * afterwards.
     */
    private ViewGroup contentView;
    private FrameLayout.LayoutParams params;
    private View nonetworkView;

    /**
     * On the first call it inflates the overlay and adds it to the activity's content root. Later
     * calls only make it visible again.
     */
    public void initNoNetwork() {
        // 没网络的情况
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The offset leaves the title bar uncovered, so the back button still works. For
            // example, a title height of 90 px and 1 dp at 3 px give 93 px.
            params.topMargin = TransUtils.dip2px(this, 1) + getResources()
                    .getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(
                    R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying goes through the normal fetch; a successful result hides
                            // this overlay again.
                            getData();
                        }
                    });
            // Added once only; after this, only its visibility changes.
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

}
