/*
 * Shows the messages for the type code passed in the launching intent, fetched 20 at a time from
 * MessageManager into an XListView. Pull-to-refresh resets the list to the first page, and
 * load-more advances to the next page. The title bar's right text switches between normal mode and
 * a multi-choice mode: changeState swaps the title actions, slides a bottom delete bar in or out
 * and makes the adapter redraw its checkboxes. Selected messages are kept in deletList, which the
 * adapter's row clicks, the select-all action and the delete path all share. Deleting goes through
 * a confirmation dialog and then MessageManager, and on success the list is cleared, normal mode
 * returns and loading restarts from page zero.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.CheckBox;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.MsgEntryUtil.Content;
import com.rennevel.sdk.datas.MsgEntryUtil.MsgPmessage;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.MessageManager;
import com.rennevel.sdk.managers.MessageManager.OnMessageResultListener;
import com.rennevel.sdk.managers.MessageManager.ResultPMessages;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class TestMessageDetailActivity extends BaseActivity {

    private static final String TAG = "TestMessageDetailActivity";

    /**
     * Request code whose result only redraws the rows already loaded; it does not fetch again.
     */
    public static final int REQUEST_CODE_REFRESH = 0;
    XListView mListView;
    MessageAdapter mAdapter;
    LEBOTittleBar mTitle;
    /**
     * Zero-based page index; each fetch asks for offset page * 20, so page 2 starts at item 40.
     */
    int page;
    TextView tvNoMsg;
    private View nonetworkView;
    private FrameLayout.LayoutParams params;
    private ViewGroup contentView;
    /**
     * True when the last fetch found more pages; changeState restores load-more from it when
     * leaving multi-choice mode, because multi-choice turns pulling off.
     */
    boolean type;
    /**
     * Messages selected in multi-choice mode; the adapter ticks rows by contains on this list, and
     * its ids are what gets deleted.
     */
    List<MsgPmessage> deletList;
    /**
     * Kept so getMessages can reattach the edit action after an empty result removed it from the
     * title.
     */
    private View.OnClickListener mEditListener;
    /**
     * Holds MODE_NORMAL or MODE_MULTY_CHOICE; changeState reads it to decide which way to switch,
     * and the adapter reads it to show or hide checkboxes.
     */
    int listMode;

    /**
     * Natural height of the bottom delete bar, measured once after the first layout; the slide
     * animations use it as the open height.
     */
    private int mHeaderViewHeight;
    public static final int MODE_NORMAL = 1; //正常模式
    public static final int MODE_MULTY_CHOICE = 2; //多选删除模式
    View llBtnMenu;
    ImageButton btnDelete;

    private boolean bolean;

    ProgressDialog mProgressDialog;

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagedetail);
        mListView = (XListView) findViewById(R.id.ListViewMsg);
        tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
        mListView.setbackground(R.color.msg_time_gray);
        llBtnMenu = findViewById(R.id.llBtnMenu);
        mTitle = (LEBOTittleBar) findViewById(R.id.LEBOTitleMessage);
        mTitle.setTittle(getString(R.string.user_msg));
        mTitle.setLeftBtnImgResource(R.mipmap.back);
        mTitle.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.d(TAG, "返回点击");
                finish();
            }
        });
        // The listener is stored in mEditListener as it is set, so getMessages can register it
        // again after clearing it. Each click starts from a fresh selection list and flips the
        // mode.
        mTitle.setRightTextListener(mEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletList = new ArrayList<MsgPmessage>();
                changeState(listMode);
            }

        });
        // Pulling stays off until the first fetch result decides which gestures apply.
        page = 0;
        listMode = MODE_NORMAL;
        initListView();
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        getMessages(); // 获取消息
        initBottomVIew();
        // Waits for the first layout so the bar has a real height, records that height, then
        // collapses the bar to zero. Removing the listener stops later layouts from collapsing it
        // again. Without this step mHeaderViewHeight would stay 0 and showBottomView would never
        // open the bar.
        llBtnMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogTool.d(TAG, "llBtnMenu.getHeight() = " + llBtnMenu.getHeight());
                mHeaderViewHeight = llBtnMenu.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBtnMenu.getLayoutParams();
                layoutParams.height = 0;
                llBtnMenu.setLayoutParams(layoutParams);
                llBtnMenu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 初始化底部View
     */

    private void initBottomVIew() {
        // Tapping anywhere on the bottom bar starts the delete confirmation.
        llBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }


    /**
     * 删除消息
     */

    private void updateState(int state) {
        // Collects the ids of the selected messages in selection order; an empty selection only
        // shows a toast and sends nothing.
        String[] ids;
        ids = new String[deletList.size()];
        for (int i = 0; i < deletList.size(); i++) {
            ids[i] = deletList.get(i).id;
        }
        MessageManager cpmm = new MessageManager(getApplicationContext());
        if (ids.length <= 0) {
            Toast.makeText(getApplicationContext(), R.string.no_dispose, Toast.LENGTH_SHORT).show();
        } else {
            cpmm.DeletePmessageByIds(ids, new OnMessageResultListener<Result>() {

                @Override
                public void onMessageResult(Result result) {
                    hideDialog();
                    // A retCode of zero is success. The list is emptied and page reset before
                    // switching back to normal mode and fetching, so the reload starts from the
                    // first page instead of appending to old rows.
                    if (result.retCode == 0) {
                        Toast.makeText(getApplicationContext(), R.string.handle_succeed, Toast.LENGTH_SHORT).show();
                        page = 0;
                        mAdapter.getData().clear();
                        changeState(MODE_NORMAL);
                        getMessages();
                    } else {
                        // On failure the mode and the selection are left as they are, so the user
                        // can try the delete again.
                        Toast.makeText(getApplicationContext(), R.string.handle_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMessageStart() {
                    // The progress dialog covers the request, and the first line of the result
                    // callback hides it on either outcome.
                    showDialog();

                }
            });
        }
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        mAdapter = new MessageAdapter(getApplicationContext(), new ArrayList<MsgPmessage>());
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            // Refresh drops every loaded row, redraws the empty list and reloads page zero.
            @Override
            public void onRefresh() {
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                page = 0;
                getMessages();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches the next page, and the result is appended after the rows
                // already shown.
                page++;
                getMessages();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REFRESH) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On the first call, adds an overlay over the content area, placed below the title bar by the
     * title height plus 1dp so the back button stays reachable. Later calls show the same view
     * again. A successful fetch hides it.
     */
    public void initNoNetwork() {
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = TransUtils.dip2px(this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads the current page without clearing the rows already shown.
                    getMessages();
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    private void getMessages() {
        MessageManager cpmm = new MessageManager(getApplicationContext());
        // Requests 20 messages of the intent's "typecode" for the current user, starting at offset
        // page * 20.
        cpmm.getPmessageByTypecode(AppApplication.getUserName(), getIntent().getStringExtra("typecode"), page * 20, 20,
                new OnMessageResultListener<ResultPMessages>() {


                    @Override
                    public void onMessageResult(ResultPMessages result) {
                        if (result.retCode == 0) {
                            if (nonetworkView!=null){
                                nonetworkView.setVisibility(View.GONE);
                            }
                            LogTool.d(TAG, "");
                            hideDialog();
                            // A null data list is handled as an empty one.
                            List<MsgPmessage> list = result.data != null ? result.data : new ArrayList<MsgPmessage>();
                            stopListView();
                            if (mAdapter.getData() == null) mAdapter.setData(new ArrayList<MsgPmessage>());
                            // A non-empty page, or any page after the first, is appended here;
                            // only an empty first page falls to the else branch.
                            if ((list != null && list.size() != 0) || page != 0) {
                                // More pages are assumed when the page came back full and its end
                                // does not reach the total. Example: with count 45, page 0 returns
                                // 20 items and 0*20+20 = 20 ≠ 45, so load-more is on; page 2
                                // returns 5 items, so it is off. With count 40, page 1 returns 20
                                // and 1*20+20 = 40, so it is off.
                                if (list.size() >= 20 && page * 20 + 20 != result.count) {
                                    type = true;
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    type = false;
                                    mListView.setPullLoadEnable(false);
                                }
                                // Restores the edit action in case an earlier empty result removed
                                // it.
                                mTitle.setRightText(getString(R.string.edit));
                                mTitle.setRightTextListener(mEditListener);
                                tvNoMsg.setVisibility(View.INVISIBLE);
                                mListView.setPullRefreshEnable(true);
                                // Appends at the end so earlier pages keep their positions.
                                mAdapter.getData().addAll(mAdapter.getData().size(), list);
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // With nothing to edit, the edit action is removed from the title.
                                mTitle.setRightText("");
                                mTitle.setRightTextListener(null);
                                // The empty-state text appears only when no rows are listed at
                                // all.
                                if (mAdapter.getData().size() == 0) {
                                    tvNoMsg.setVisibility(View.VISIBLE);
                                    mListView.setPullRefreshEnable(true);
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    tvNoMsg.setVisibility(View.INVISIBLE);
                                    mListView.setPullRefreshEnable(true);
                                    mListView.setPullLoadEnable(true);
                                    page--;
                                }
                            }
                        } else {
                            hideDialog();
                            stopListView();
                            // A response code of -33 shows the no-network overlay; any other
                            // failure hides the empty text and leaves only pull-to-refresh on.
                            if (result.origin.responseCode == -33) {
                                initNoNetwork();
                            } else {
                                tvNoMsg.setVisibility(View.INVISIBLE);
                                mListView.setPullRefreshEnable(true);
                                mListView.setPullLoadEnable(false);
                            }
                        }
                    }

                    @Override
                    public void onMessageStart() {
                        showDialog();
                        // A reload from the first page turns load-more off until the result
                        // decides again.
                        if (page == 0) {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the same name so the analytics library can pair
        // them.
        MobclickAgent.onPageStart("TestMessageDetailActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TestMessageDetailActivity");
    }

    @Override
    public void handleMessege(Message msg) {

    }


    /**
     * The direction comes from the current listMode: normal mode switches to multi-choice, and
     * multi-choice switches back.
     */
    private void changeState(int state) {
        if (listMode == MODE_NORMAL) {
            mTitle.setRightText(getString(R.string.app_cancel));
            mTitle.setLeftText(getString(R.string.check_all));
            // Select-all works as a toggle: when the selection is as large as the list it is
            // emptied, otherwise every loaded message is selected.
            mTitle.setLeftTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTool.d(TAG, "全选点击");
                    if (deletList == null) {
                        deletList = new ArrayList<MsgPmessage>();
                    }
                    if (deletList.size() == mAdapter.getData().size()) {
                        deletList.clear();
                        LogTool.d(TAG, "deletList4 size = " + deletList.size());
                        mAdapter.notifyDataSetChanged();
                    } else{
                        deletList.clear();
                        deletList.addAll(mAdapter.getData());
                        LogTool.d(TAG, "deletList3 size = " + deletList.size());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The back icon is blanked so the left side of the title shows only the select-all
            // text.
            mTitle.setLeftBtnImgResource(R.drawable.shape_none);
            listMode = MODE_MULTY_CHOICE;
            showBottomView();
            // Pulling is off while choosing, so a refresh or a page load cannot change the rows
            // under the selection.
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
            mAdapter.notifyDataSetChanged();
        } else {
            mTitle.setRightText(getString(R.string.edit));
            mTitle.setLeftText(null);
            mTitle.setLeftTextListener(null);
            mTitle.setLeftBtnImgResource(R.mipmap.back);
            listMode = MODE_NORMAL;
            // Leaving multi-choice drops the selection, so no checkbox is still ticked when the
            // mode is entered again.
            deletList.clear();
            hideBottomView();
            LogTool.d(TAG, "type = " + type);
            mListView.setPullLoadEnable(type);
            mListView.setPullRefreshEnable(true);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The ids are built here only to test for an empty selection; updateState builds them again
     * for the delete itself.
     */
    public void showDeleteDialog() {
        String[] ids;
        ids = new String[deletList.size()];
        for (int i = 0; i < deletList.size(); i++) {
            ids[i] = deletList.get(i).id;
        }
        if (ids.length <= 0) {
            Toast.makeText(getApplicationContext(), R.string.no_dispose, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(TestMessageDetailActivity.this);
            builder.setTitle(R.string.app_tip);
            builder.setMessage(getString(R.string.whether_delete));

            // The dialog can only be closed with one of its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    updateState(UPDATE_TAG_DELETE);

                }
            });
            builder.setNegativeButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Shrinks the bar's layout height from the measured height to 0 over 300 ms, setting the
     * params on each frame so the list can grow into the space.
     */
    public void hideBottomView() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderViewHeight, 0);
        valueAnimator.setTarget(llBtnMenu);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBtnMenu.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                llBtnMenu.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(300).start();
    }

    /**
     * Makes the bar visible first, then grows its height from 0 to the measured height over 300
     * ms.
     */
    public void showBottomView() {
        llBtnMenu.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mHeaderViewHeight);
        valueAnimator.setTarget(llBtnMenu);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBtnMenu.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                llBtnMenu.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(300).start();
    }

    /**
     * Binds MsgPmessage rows; as an inner class it reads listMode and deletList directly from the
     * activity.
     */
    public class MessageAdapter extends BaseAdapter {
        Context mContext;
        List<MsgPmessage> mData;

        public List<MsgPmessage> getData() {
            return mData;
        }

        public void setData(List<MsgPmessage> data) {
            this.mData = data;
        }

        public MessageAdapter(Context context, List<MsgPmessage> list) {
            this.mData = list;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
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

        /**
         * Reuses the row's ViewHolder when the list recycles a view, so each bind must set every
         * field to clear values left by another message.
         */
        @Override
        public View getView(final int i, View v, ViewGroup arg2) {
            ViewHolder holder;
            if (v == null) {
                v = (LayoutInflater.from(mContext).inflate(R.layout.item_list_messagedetail, null));
                holder = new ViewHolder();
                holder.rl = (RelativeLayout) v.findViewById(R.id.rl);
                holder.tvType = (TextView) v.findViewById(R.id.TvType);
                holder.tvMoney = (TextView) v.findViewById(R.id.TvMoney);
                holder.TvMsg = (TextView) v.findViewById(R.id.TvMsg);
                holder.tvTime = (TextView) v.findViewById(R.id.TvTime);
                holder.IvMsg = (ImageView) v.findViewById(R.id.IvMsg);
                holder.check = (CheckBox) v.findViewById(R.id.checkDelete);
                holder.tvDesc = (TextView) v.findViewById(R.id.TvDesc);
                holder.views = v.findViewById(R.id.view);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.tvTime.setText(TimeUtils.MessageTime(mData.get(i).senddate));
            holder.tvType.setText(mData.get(i).subtitle);
            // Type code "1202" shows the title left-aligned at 14sp; "1208" hides the title and
            // its divider view; any other code shows the title centered at 26sp.
            if (mData.get(i).typecode.equals("1202")) {
                holder.tvMoney.setGravity(Gravity.LEFT);
                holder.tvMoney.setTextSize(14);
                holder.tvMoney.setText("" + mData.get(i).title);
                holder.tvMoney.setVisibility(View.VISIBLE);
                holder.views.setVisibility(View.VISIBLE);
            } else if (mData.get(i).typecode.equals("1208")) {
                holder.tvMoney.setVisibility(View.GONE);
                holder.views.setVisibility(View.GONE);
            } else {
                holder.tvMoney.setGravity(Gravity.CENTER);
                holder.tvMoney.setTextSize(26);
                holder.tvMoney.setText("" + mData.get(i).title);
                holder.tvMoney.setVisibility(View.VISIBLE);
                holder.views.setVisibility(View.VISIBLE);
            }
            // The description is shown only when syncstate is 0, and hidden otherwise so a
            // recycled row does not keep an old one.
            if (mData.get(i).syncstate == 0) {
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(mData.get(i).desc);
            } else {
                holder.tvDesc.setVisibility(View.GONE);
            }

            // Joins the key/value pairs with a full-width colon and puts a blank line between
            // pairs; for example, entries a=1 and b=2 give "a：1\n\nb：2", with no separator after
            // the last pair.
            StringBuilder stringBuilder = new StringBuilder();
            Content[] map = mData.get(i).map;
            for (int j = 0; j < map.length; j++) {
                stringBuilder.append(map[j].key + "：" + map[j].value);
                if (j != map.length - 1)
                    stringBuilder.append("\n\n");
            }
            holder.TvMsg.setText(stringBuilder.toString());

            // In normal mode the checkbox is unticked and hidden; otherwise it is visible and
            // shows whether the message is in deletList.
            if (listMode == MODE_NORMAL) {
                holder.check.setChecked(false);
                holder.check.setVisibility(View.GONE);
            } else {
                LogTool.d(TAG, "not normal judge = " + deletList.contains(mData.get(i)));
                holder.check.setVisibility(View.VISIBLE);
                if (deletList.contains(mData.get(i))) {
                    holder.check.setChecked(true);
                } else {
                    holder.check.setChecked(false);
                }
            }
            final ViewHolder finalHolder = holder;
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTool.d(TAG, "item listMode = " + listMode);
                    LogTool.d(TAG, "点击ListView = " + i);
                    // Row clicks change the selection only in multi-choice mode, and the
                    // checkbox's current state decides between adding and removing.
                    if (listMode != MODE_NORMAL) {

                        if (!finalHolder.check.isCheck()) {
                            if (deletList == null) {
                                deletList = new ArrayList<MsgPmessage>();
                            }
                            // The contains test keeps the same message from being added twice.
                            if (!deletList.contains(mData.get(i))) {
                                deletList.add(mData.get(i));
                            }
                            finalHolder.check.setChecked(true);
                            LogTool.d(TAG, "deletList1 size = " + deletList.size());
                        } else {
                            deletList.remove(mData.get(i));
                            finalHolder.check.setChecked(false);
                            LogTool.d(TAG, "deletList2 size = " + deletList.size());
                        }

                    }

                }
            });
            // Each bind fades the row in from 40% opacity over 300 ms.
            v.clearAnimation();
            ObjectAnimator.ofFloat(v, "alpha", new float[]{0.4f, 1.0f}).setDuration(300).start();
            return v;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public class ViewHolder {
            private RelativeLayout rl;
            private TextView tvType;
            private TextView tvMoney;
            private TextView TvMsg;
            private TextView tvTime;
            private ImageView IvMsg;
            private CheckBox check;
            private TextView tvDesc;
            private View views;

        }

    }


    /**
     * Ends both the refresh and the load-more indicators, whichever one was running.
     */
    private void stopListView() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    /**
     * One non-cancelable progress dialog is created on first use and reused after that.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void hideDialog() {

        // Dismisses only when the dialog is showing, so a call without a matching show does
        // nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Update tags; the confirmation dialog calls updateState with UPDATE_TAG_DELETE.
     */
    public static final int UPDATE_TAG_READED = 1;
    public static final int UPDATE_TAG_DELETE = -1;


    static final int COUNT = 20; // 每页的个数
}
