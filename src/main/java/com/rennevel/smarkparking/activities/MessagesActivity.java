/*
 * Shows the signed-in user's messages (trade, visiting-vehicle and system entries) in a list,
 * opens a detail screen for a tapped entry and offers a multi-choice mode for marking entries read
 * or deleting them. The screen starts in normal mode with an empty adapter list; getMessages is
 * called once from onCreate, and the pull-to-refresh and load-more callbacks reset or advance the
 * page counter before calling it again. The title bar's right text switches modes through
 * changeState, which also slides a bottom button menu open or shut. In multi-choice mode the
 * selection is kept in deletList, which the adapter's check listeners, the check-all button and
 * updateState all share. A tapped entry is marked read in memory, and the list redraws when the
 * detail screen returns.
 */
package com.rennevel.smarkparking.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.CheckBox;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.MsgEntryUtil;
import com.rennevel.sdk.managers.MessageManager;
import com.rennevel.sdk.msgsys.dao.IMessageType;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.ButtonRetangle2;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.TimeUtils;
import com.rennevel.smarkparking.tools.TransUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

/**
 * Activity for the message list; it implements IMessageType and overrides handleMessege and
 * getHideInputEditTexts from its base class.
 */
@SuppressLint("ResourceAsColor")
public class MessagesActivity extends BaseActivity implements IMessageType {

    /**
     * Request code for every detail screen launched from the list; onActivityResult redraws the
     * list when it sees this code, whatever the result code.
     */
    public static final int REQUEST_CODE_REFRESH = 0;

    /**
     * Values for listMode; every branch in the activity and adapter tests for MODE_NORMAL and
     * treats any other value as multi-choice.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_MULTY_CHOICE = 2;
    private static final String TAG = "MessagesActivity";
    /**
     * Tags passed to updateState: the delete dialog's OK button passes UPDATE_TAG_DELETE and the
     * read button passes UPDATE_TAG_READED.
     */
    public static final int UPDATE_TAG_DELETE = -1;
    public static final int UPDATE_TAG_READED = 1;
    XListView mListView;
    MessageAdapter mAdapter;

    /**
     * Zero-based page index; onRefresh resets it to 0 and onLoadMore increments it before calling
     * getMessages.
     */
    int page;
    static final int COUNT = 20;
    LEBOTittleBar mTitle;
    TextView tvNoMsg;
    AlertDialog progressDialog;

    // 标记当前状态，方便状态切换
    int listMode;
    /**
     * Entries the user has selected in multi-choice mode. Entering the mode replaces it with a new
     * empty list, and leaving the mode clears it.
     */
    List<MsgEntryUtil.MsgEntry> deletList;
    ButtonRetangle2 btnRead, btnDelete;
    /**
     * Bottom menu holding the read and delete buttons; its height is animated between 0 and
     * mHeaderViewHeight instead of being toggled by visibility.
     */
    View llBtnMenu;
    ProgressBar bar1;

    /**
     * Views must be bound before initListView and initBottomVIew run, because both use the fields
     * set here; the menu's height is captured only after the first layout pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        mListView = (XListView) findViewById(R.id.listMessage);
        tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
        llBtnMenu = findViewById(R.id.llBtnMenu);
        mTitle = (LEBOTittleBar) findViewById(R.id.LEBOTitleMessage);
        mTitle.setTittle(R.string.mine_message);
        bar1 = (ProgressBar) findViewById(R.id.bar1);

        mTitle.setLeftBtnImgResource(R.mipmap.back);
        mTitle.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same listener both enters and leaves multi-choice mode, because changeState chooses
        // its branch from the current listMode.
        mTitle.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list is made before each toggle, so entering multi-choice mode always
                // starts with nothing selected.
                deletList = new ArrayList<MsgEntryUtil.MsgEntry>();
                changeState(listMode);
            }
        });
        // One dialog instance is built up front and reused by updateState.
        progressDialog = ProgressDialog.getDefaultProgressDialog(this,
                getString(R.string.handle));

        // Initial state before the first load: first page, normal mode, and pull-refresh and
        // load-more both off until the user leaves multi-choice mode once.
        page = 0;
        listMode = MODE_NORMAL;
        initListView();

        // 不允许刷新
        mListView.setPullRefreshEnable(false);
        // 是否允许加载更多
        mListView.setPullLoadEnable(false);

        // Loading is started before the layout listener below is registered; the menu height is
        // read only on the first global layout.
        getMessages();
        initBottomVIew();
        // 记录底部菜单高度后将其收起
        llBtnMenu.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LogTool.d(TAG, "llBtnMenu.getHeight() = "
                                + llBtnMenu.getHeight());
                        // The measured full height is kept in mHeaderViewHeight so that
                        // showBottomView and hideBottomView know their animation end point.
                        mHeaderViewHeight = llBtnMenu.getHeight();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llBtnMenu
                                .getLayoutParams();
                        // Setting the height to 0 collapses the menu right after its first
                        // measurement, so the screen opens with the menu hidden.
                        lp.height = 0;
                        llBtnMenu.setLayoutParams(lp);

                        // Removing the listener makes this run once; a later layout pass would
                        // otherwise record a height of 0 and the menu could never expand again.
                        llBtnMenu.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

    }

    /**
     * Binds the two bottom buttons, doubles their ripple speed and wires them: read calls
     * updateState directly, delete goes through a confirmation dialog first.
     */
    private void initBottomVIew() {

        btnRead = (ButtonRetangle2) findViewById(R.id.btnRead);
        btnRead.setRippSpeed(btnRead.getRippSpeed() * 2);
        btnDelete = (ButtonRetangle2) findViewById(R.id.btnDelete);
        btnDelete.setRippSpeed(btnDelete.getRippSpeed() * 2);

        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已读
                updateState(UPDATE_TAG_READED);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除
                showDeleteDialog();
            }
        });
    }

    /**
     * 更新消息状态，已读，删除
     */
    private void updateState(int tag) {
        // Collects the id of every selected entry in selection order, for example three selected
        // entries give an array of three ids.
        String[] ids = new String[deletList.size()];
        for (int i = 0; i < deletList.size(); i++) {
            ids[i] = deletList.get(i).id;
        }
        new MessageManager(getApplicationContext());
        // With nothing selected the user sees a toast and the method returns before the progress
        // dialog is shown.
        if (ids.length <= 0) {
            Toast.makeText(getApplicationContext(),
                    "没有需要处理的选项", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
    }

    private void initListView() {

        // The adapter starts with an empty list; entries are added to that list, not swapped in
        // through setData.
        mAdapter = new MessageAdapter(getApplicationContext(),
                new ArrayList<MsgEntryUtil.MsgEntry>());
        mListView.setAdapter(mAdapter);

        // Callbacks from the list's pull gestures. They run only while pull-refresh or load-more
        // is enabled, which onCreate turns off and leaving multi-choice mode turns on.
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh empties the shown entries and redraws before reloading, so the list is
                // blank until page 0 is loaded again.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                page = 0;
                getMessages();
            }

            @Override
            public void onLoadMore() {
                // Load more advances the page before the request, so the first load-more asks for
                // page 1.
                page++;
                getMessages();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // In multi-choice mode a row tap toggles that row's check box instead of opening
                // details.
                if (listMode == MODE_MULTY_CHOICE) {
                    LogTool.d(TAG, "item 2");
                    // The check box is looked up inside the tapped row view, which the adapter
                    // inflated from item_list_messages.
                    CheckBox ch = (CheckBox) view
                            .findViewById(R.id.checkDelete);
                    ch.setChecked(!ch.isCheck());
                    LogTool.d(TAG, "deletList.size() = " + deletList.size());
                } else {
                    LogTool.d(TAG, "item 1");

                    List<MsgEntryUtil.MsgEntry> msg = mAdapter.getData();
                    // 列表带有头部，位置减一
                    int choosePosition = position - 1;

                    // Dispatch on the entry's msgtype text; each branch casts data to the class
                    // matching that type, and an entry whose msgtype matches none of the three is
                    // ignored on tap.
                    if (msg.get(choosePosition).msgtype.equals("交易")) {
                        Intent intent = new Intent(MessagesActivity.this,
                                MessageDetailActivity.class);

                        MsgEntryUtil.MsgPay payData = (MsgEntryUtil.MsgPay) mAdapter.getData()
                                .get(choosePosition).data;
                        intent.putExtra("pname", payData.pname);
                        intent.putExtra("vno", payData.vno);
                        intent.putExtra("ttime", mAdapter.getData()
                                .get(choosePosition).sdate);
                        intent.putExtra("time", mAdapter.getData()
                                .get(choosePosition).sdate);
                        intent.putExtra("fee", payData.fee);
                        intent.putExtra("mtype", payData.type);
                        // Trade entries pass type 1 when msgsubtype is "停车费用" and type 2 for any
                        // other subtype; the other two branches always pass type 3.
                        if (mAdapter.getData().get(choosePosition).msgsubtype
                                .equals("停车费用")) {
                            intent.putExtra("type", 1);
                        } else {
                            intent.putExtra("type", 2);
                        }

                        // The detail screen is started before the entry is marked read; both
                        // changes show together when onActivityResult redraws the list.
                        startActivityForResult(intent, REQUEST_CODE_REFRESH);

                        // 记录已读
                        doRead(position);

                    } else if (mAdapter.getData().get(choosePosition).msgtype
                            .equals("来访车辆")) {

                        Intent intent = new Intent(MessagesActivity.this,
                                MessageDetailActivity.class);

                        MsgEntryUtil.MsgAccess msgData = (MsgEntryUtil.MsgAccess) mAdapter.getData()
                                .get(choosePosition).data;

                        intent.putExtra("pname", msgData.pname);
                        intent.putExtra("vno", msgData.vno);
                        intent.putExtra("ttime", mAdapter.getData()
                                .get(choosePosition).sdate);
                        intent.putExtra("time", msgData.entertime);
                        intent.putExtra("entr", msgData.entr);
                        intent.putExtra("msg", msgData.message);
                        intent.putExtra("type", 3);
                        // Visiting-vehicle entries are told apart from system entries by
                        // distinction 1, while both carry type 3.
                        intent.putExtra("distinction", 1);

                        startActivityForResult(intent, REQUEST_CODE_REFRESH);

                        doRead(position);

                    } else if (mAdapter.getData().get(choosePosition).msgtype
                            .equals("系统消息")) {

                        Intent intent = new Intent(MessagesActivity.this,
                                MessageDetailActivity.class);

                        MsgEntryUtil.MsgSystem sysMsg = (MsgEntryUtil.MsgSystem) mAdapter.getData()
                                .get(choosePosition).data;

                        intent.putExtra("message", sysMsg.message);
                        intent.putExtra("time", mAdapter.getData()
                                .get(choosePosition).sdate);
                        intent.putExtra("modifytime", sysMsg.modifytime);
                        intent.putExtra("type", 3);
                        // System entries use distinction 2, carry the message text and modifytime,
                        // and send the entry's sdate as time.
                        intent.putExtra("distinction", 2);

                        startActivityForResult(intent, REQUEST_CODE_REFRESH);

                        // 记录已读
                        doRead(position);

                    }

                }
            }
        });
    }

    /**
     * Takes the list view position, not the adapter index; for example a tap at position 3 marks
     * adapter entry 2.
     */
    public void doRead(int position) {
        // Setting state to 1 is what makes getView draw the row grey with the read icon on its
        // next redraw.
        mAdapter.getData().get(position - 1).state = 1;

        new MessageManager(getApplicationContext());

    }

    /**
     * Redraw after returning from a detail screen so that entries marked read by doRead appear
     * grey.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 需要刷新
        if (requestCode == REQUEST_CODE_REFRESH) {
            // 刷新数据
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks login through AppApplication.checkLogin and creates a MessageManager with the
     * application context in either case.
     */
    private void getMessages() {

        if (AppApplication.checkLogin()) {
            new MessageManager(getApplicationContext());
        } else {
            new MessageManager(getApplicationContext());

        }

    }

    @Override
    protected void onResume() {

        // Writes false under the key "msg_" plus the current user name in the private "shared"
        // preferences each time the screen resumes; commit writes synchronously.
        SharedPreferences sp = getSharedPreferences(
                "shared", MODE_PRIVATE);
        sp.edit()
                .putBoolean(
                        "msg_"
                                + AppApplication.getUserName(),
                        false).commit();

        super.onResume();
        MobclickAgent.onPageStart("MessagesActivity");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The same per-user flag is written false again when the activity is destroyed, after
        // super.onDestroy.
        SharedPreferences sp = getSharedPreferences(
                "shared", MODE_PRIVATE);
        sp.edit()
                .putBoolean(
                        "msg_"
                                + AppApplication.getUserName(),
                        false).commit();
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("MessagesActivity");
    }

    /**
     * Toggles between normal and multi-choice mode. The branch comes from the listMode field, and
     * the title bar, menu, pull gestures and row check boxes are all updated together.
     */
    private void changeState(int mode) {
        if (listMode == MODE_NORMAL) {
            // 非编辑模式切换编辑模式
            mTitle.setRightText(R.string.app_cancel);
            mTitle.setLeftText(R.string.check_all);
            // The left title text becomes a check-all toggle while in multi-choice mode.
            mTitle.setLeftTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (deletList == null) {
                        deletList = new ArrayList<MsgEntryUtil.MsgEntry>();
                    }
                    // Compares counts only: with 20 entries and 5 selected it selects all 20, and
                    // a second tap with 20 of 20 selected clears the selection.
                    if (deletList.size() == mAdapter.getData().size()) {
                        // 全选，全清空
                        deletList.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // 多选，全选
                        deletList.clear();
                        deletList.addAll(mAdapter.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The back arrow is replaced by an empty shape so that the left side shows only the
            // check-all text.
            mTitle.setLeftBtnImgResource(R.drawable.shape_none);

            listMode = MODE_MULTY_CHOICE;

            showBottomView();

            // 是否允许加载更多
            mListView.setPullLoadEnable(false);

            // Both pull gestures stay off in multi-choice mode, so the list cannot reload while a
            // selection is in progress.
            mListView.setPullRefreshEnable(false);
            mAdapter.notifyDataSetChanged();

        } else {
            // 编辑模式切换非编辑模式
            mTitle.setRightText(R.string.edit);
            mTitle.setLeftText(null);
            mTitle.setLeftBtnImgResource(R.mipmap.back);
            listMode = MODE_NORMAL;

            // The selection is emptied on leaving the mode, so a later read or delete never acts
            // on rows chosen in an earlier session.
            deletList.clear();

            hideBottomView();

            // 是否允许加载更多
            mListView.setPullLoadEnable(true);
            // Leaving multi-choice mode turns both gestures on, including the first time, although
            // onCreate turned them off.
            mListView.setPullRefreshEnable(true);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over MsgEntry objects. getView reads the outer activity's listMode and deletList, so
     * a mode change needs notifyDataSetChanged to reach rows already on screen.
     */
    public class MessageAdapter extends BaseAdapter {

        List<MsgEntryUtil.MsgEntry> mData;
        Context mContext;

        public List<MsgEntryUtil.MsgEntry> getData() {
            return mData;
        }

        public void setData(List<MsgEntryUtil.MsgEntry> mData) {
            this.mData = mData;
        }

        public MessageAdapter(Context context, List<MsgEntryUtil.MsgEntry> data) {
            mData = data;
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so setData(null) shows no rows instead of failing
            // in getCount.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a null list; otherwise it indexes the list directly, using adapter
            // positions with no header offset.
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions themselves, so they change whenever entries are added or
            // removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LogTool.d(TAG, "getView ! position = " + position);
            LogTool.d(TAG, "msgtype = " + mData.get(position).msgtype
                    + " submsgtype = " + mData.get(position).msgsubtype);
            final ViewHolder holder;
            // Reuses a recycled row through the ViewHolder stored in its tag; only new rows are
            // inflated and have their children looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_messages, null);
                holder = new ViewHolder();
                holder.tvType = (TextView) convertView
                        .findViewById(R.id.tvType);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.tvContent = (TextView) convertView
                        .findViewById(R.id.tvContent);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.tvTime);
                holder.llmsg = (LinearLayout) convertView
                        .findViewById(R.id.ll);
                holder.tag = (ImageView) convertView.findViewById(R.id.imgTag);
                holder.check = (CheckBox) convertView
                        .findViewById(R.id.checkDelete);
                holder.cardView = (FrameLayout) convertView
                        .findViewById(R.id.cardV);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Fills the row texts per msgtype using the same three type strings as the click
            // handler; an entry of any other type keeps whatever texts the reused view last
            // showed.
            if (mData.get(position).msgtype.equals("交易")) {
                LogTool.d(TAG, "do TRADE");
                MsgEntryUtil.MsgPay payData = (MsgEntryUtil.MsgPay) mData.get(position).data;
                holder.tvType.setText(mData.get(position).msgtype);
                holder.tvTime.setText(TimeUtils
                        .MessageTime(mData.get(position).sdate));
                holder.tvContent.setText("您的车辆" + payData.vno + "交易信息"
                        + "\n停车场：" + payData.pname);
                LogTool.d(TAG,
                        " type = "

                                        + payData.type
                );
                // 交易：0 支付成功，其他 支付失败
                if (payData.type == 0) {
                    // Trade title: a payData.type of 0 reads as a successful payment of fee, and
                    // any other value reads as a failed one.
                    holder.tvTitle.setText("您的车辆" + payData.vno + "于"
                            + TimeUtils.UTCTimeTransDateAndTime2(payData.time)
                            + "成功支付" + payData.fee + "元");
                } else {
                    holder.tvTitle.setText("您的车辆" + payData.vno + "于"
                            + TimeUtils.UTCTimeTransDateAndTime2(payData.time)
                            + "支付" + payData.fee + "元失败");
                }

            } else if (mData.get(position).msgtype.equals("来访车辆")) {
                LogTool.d(TAG, "do ACCESS");
                MsgEntryUtil.MsgAccess data = (MsgEntryUtil.MsgAccess) mData.get(position).data;
                holder.tvType.setText(mData.get(position).msgtype);
                holder.tvTime.setText(TimeUtils
                        .MessageTime(mData.get(position).sdate));
                // The content line says entry when msgsubtype is "来访车辆进场" and exit for every other
                // subtype.
                holder.tvContent
                        .setText("您的来访车辆"
                                + data.vno
                                + (mData.get(position).msgsubtype
                                .equals("来访车辆进场") ? "入场信息"
                                : "出场信息") + "\n停车场：" + data.pname);
                holder.tvTitle.setText(data.message);

            } else if (mData.get(position).msgtype.equals("系统消息")) {
                LogTool.d(TAG, "do System");
                MsgEntryUtil.MsgSystem data = (MsgEntryUtil.MsgSystem) mData.get(position).data;
                holder.tvType.setText(mData.get(position).msgtype);
                holder.tvTime.setText(TimeUtils
                        .MessageTime(mData.get(position).sdate));
                holder.tvContent.setText("维护消息" + "\n" + data.modifytime);
                holder.tvTitle.setText(data.message);
            }

            TransUtils.dip2px(mContext, 5);

            // In normal mode the check box is unchecked and hidden and the read/unread icon is
            // shown; multi-choice mode shows the check box instead of the icon.
            if (listMode == MODE_NORMAL) { // 非编辑模式
                holder.check.setChecked(false);
                holder.check.setVisibility(View.GONE);
                holder.tag.setVisibility(View.VISIBLE);

            } else {

                holder.check.setVisibility(View.VISIBLE);
                holder.tag.setVisibility(View.GONE);

                // 编辑模式，如果在删除列表中，设置选中
                if (deletList.contains(mData.get(position))) {
                    holder.check.setChecked(true);
                } else {
                    holder.check.setChecked(false);
                }
            }
            // A new listener is attached on every bind, so a recycled row adds or removes the
            // entry at its current position and not one bound earlier.
            holder.check.setOncheckListener(new CheckBox.OnCheckListener() {
                @Override
                public void onCheck(CheckBox v, boolean isChecked) {
                    if (isChecked) { // 选中加入删除列表
                        if (deletList == null) {
                            deletList = new ArrayList<MsgEntryUtil.MsgEntry>();
                        }
                        // The contains check keeps an entry from being added twice when the box is
                        // checked again.
                        if (!deletList.contains(mData.get(position))) {
                            deletList.add(mData.get(position));
                        }
                        LogTool.d(TAG, "deletList.size1() = "
                                + deletList.size());
                    } else { // 取消删除选中
                        // Unchecking removes the entry; if it was never in the list, nothing
                        // changes.
                        deletList.remove(mData.get(position));
                        LogTool.d(TAG, "deletList.size2() = "
                                + deletList.size());
                    }
                }
            });

            // Read state is drawn from state == 1 with a grey badge, grey title and the second
            // icon; any other value gets the orange badge, black title and first icon.
            if (mData.get(position).state == 1) {
                // 已读消息，灰色字体
                holder.tvType.setBackgroundResource(R.drawable.shape_round_gray);
                holder.tvTitle.setTextColor(getResources().getColor(
                        R.color.text_gray));
                holder.tag.setImageResource(R.mipmap.mm_submenu_normal2);
            } else {
                // 未读消息，黑色字体
                holder.tvType.setBackgroundResource(R.drawable.shape_round_orange);
                holder.tvTitle.setTextColor(Color.BLACK);
                holder.tag.setImageResource(R.mipmap.mm_submenu_normal);
            }

            // Any running view animation is cleared before the fade starts, so a reused row starts
            // a fresh fade instead of continuing an old one.
            convertView.clearAnimation();

            // Each bind fades the row from 40 percent to full opacity over 300 ms, including
            // rebinds caused by notifyDataSetChanged.
            ObjectAnimator an = ObjectAnimator.ofFloat(convertView, "alpha",
                    0.4f, 1f);
            an.setDuration(300);
            an.start();

            return convertView;
        }

        /**
         * Per-row cache of child views, stored as the row view's tag so that getView looks them up
         * only when a row is inflated.
         */
        public class ViewHolder {
            private TextView tvType;
            private TextView tvTitle;
            private TextView tvContent;
            private TextView tvTime;
            private ImageView tag;
            private LinearLayout llmsg;
            // 是否选中
            private CheckBox check;

            FrameLayout cardView;
        }

        /**
         * Only calls the base implementation, which makes the list rebind its visible rows.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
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
     * Stops both the load-more and the refresh indicators of the list.
     */
    private void stopListView() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    /**
     * Empty implementation, so messages delivered here are ignored.
     */
    @Override
    public void handleMessege(Message msg) {

    }

    /**
     * Returns null, so this screen gives no EditText fields to its base class.
     */
    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    /**
     * Asks for confirmation before deleting; cancelable is false, so the dialog closes only
     * through one of its two buttons.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(MessagesActivity.this);
        b.setTitle(R.string.app_tip);
        b.setMessage(R.string.whether_delete);
        b.setCancelable(false);

        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The confirmation dialog is dismissed before updateState, which may show the
                // progress dialog in its place.
                dialog.dismiss();
                // 开启进度对话框
                updateState(UPDATE_TAG_DELETE);
            }
        });
        b.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        b.show();
    }

    /**
     * Full height of the bottom menu, captured once in onCreate's layout listener; it stays 0
     * until that first layout pass has run.
     */
    private int mHeaderViewHeight;

    /**
     * Shrinks the menu height from mHeaderViewHeight to 0 over 300 ms, slowing toward the end, by
     * setting the layout height on every animation frame.
     */
    public void hideBottomView() {
        // The animation always starts from the full height, even if the menu is already partly or
        // fully collapsed.
        ValueAnimator ani = ValueAnimator.ofInt(mHeaderViewHeight, 0);
        ani.setTarget(llBtnMenu);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llBtnMenu
                        .getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                llBtnMenu.setLayoutParams(lp);
            }
        });
        ani.setDuration(300).start();
    }

    /**
     * Expands the menu height from 0 to mHeaderViewHeight over 300 ms, speeding up toward the end,
     * by resizing the layout on every frame.
     */
    public void showBottomView() {
        // Visibility is set before the animation so the growing height can be seen from the first
        // frame.
        llBtnMenu.setVisibility(View.VISIBLE);
        ValueAnimator ani = ValueAnimator.ofInt(0, mHeaderViewHeight);
        ani.setTarget(llBtnMenu);
        ani.setInterpolator(new AccelerateInterpolator());
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llBtnMenu
                        .getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                llBtnMenu.setLayoutParams(lp);
            }
        });
        ani.setDuration(300).start();
    }
}
