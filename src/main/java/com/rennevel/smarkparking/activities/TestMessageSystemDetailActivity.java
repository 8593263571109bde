/*
 * Shows the system messages for the type code passed in the launching Intent as a paged list, and
 * lets the user switch to a multi-select mode to delete chosen messages. onCreate wires the title
 * bar and adapter, then getMessages fetches 20 messages per page and appends them to the adapter's
 * list. The right title button runs changeState, which toggles between normal and multi-choice
 * mode and slides the bottom delete bar in or out. Row taps in multi-choice mode fill deletList.
 * The bottom bar opens a confirm dialog, and updateState then deletes by id and reloads from page
 * 0. The fields page, listMode, deletList and type are shared by the fetch callbacks, the title
 * listeners and the adapter, so a row's drawn state depends on them at bind time.
 */
package com.rennevel.smarkparking.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gc.materialdesign.views.CheckBox;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.MsgEntryUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.MessageManager;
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

public class TestMessageSystemDetailActivity extends BaseActivity {

    private static final String TAG="TestMessageSystemDetailActivity";
    /**
     * Adapter backing the list; its data list is appended to by getMessages and cleared on refresh
     * or after a delete.
     */
    MessageAdapter mAdapter;
    XListView mListView;
    /**
     * Remembers whether the last successful fetch enabled load-more, so leaving multi-choice mode
     * can restore that state.
     */
    boolean type;
    LEBOTittleBar mTitle;
    /**
     * Zero-based page index; getMessages requests from offset page*COUNT.
     */
    int page;
    public static final int REQUEST_CODE_REFRESH=0;
    /**
     * Either MODE_NORMAL or MODE_MULTY_CHOICE; the adapter reads it on every bind to show or hide
     * row checkboxes.
     */
    int listMode;
    /**
     * Page size; also decides whether a full page may have more after it.
     */
    static final int COUNT = 20;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_MULTY_CHOICE = 2;
    TextView tvNoMsg;
    View llBtnMenu;
    public static final int UPDATE_TAG_DELETE=-1;
    private FrameLayout.LayoutParams params;
    private View nonetworkView;
    private ViewGroup contentView;
    /**
     * Messages selected for deletion; stays null until the edit button or select-all first creates
     * it.
     */
    List<MsgEntryUtil.MsgPmessage> deletList;
    /**
     * Kept so the edit listener can be reattached after an empty result detaches it from the title
     * bar.
     */
    private View.OnClickListener mEditListener;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagedetail);
        mListView = (XListView) findViewById(R.id.ListViewMsg);
        tvNoMsg= (TextView) findViewById(R.id.tvNoMsg);
        mListView.setbackground(R.color.msg_time_gray);
        llBtnMenu= findViewById(R.id.llBtnMenu);
        mTitle= (LEBOTittleBar) findViewById(R.id.LEBOTitleMessage);
        mTitle.setTittle(getString(R.string.system_msg));
        mTitle.setLeftBtnImgResource(R.mipmap.back);
        mTitle.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.d(TAG,"返回点击");
                finish();
            }
        });
        // A fresh selection list is created on each press before toggling, so entering
        // multi-choice mode always starts with nothing selected.
        mTitle.setRightTextListener(mEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletList = new ArrayList<>();
                changeState(listMode);
            }
        });

        // Start at the first page in normal mode before the first fetch reads these fields.
        page=0;
        listMode=MODE_NORMAL;
        initListView();
        // Both pull gestures stay off until a fetch result decides what is allowed.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        getMessages();

        //删除操作

        initBottomVIew();

        // Runs once after the first layout: it records the bottom bar's natural height for the
        // show/hide animations, then collapses the bar to zero height. The listener removes itself
        // so later layouts do not re-measure the collapsed height of 0.
        llBtnMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogTool.d(TAG, "llBtnMenu.getHeight() = " + llBtnMenu.getHeight());
                mHeaderViewHeight = llBtnMenu.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llBtnMenu.getLayoutParams();
                params.height = 0;
                llBtnMenu.setLayoutParams(params);
                llBtnMenu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void initBottomVIew() {
        llBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

    }

    /**
     * Collects the ids of the selected messages and, if any, deletes them through MessageManager.
     * On success it clears the list, returns to normal mode (which also empties deletList) and
     * refetches page 0. On failure it only shows a toast and leaves the selection intact.
     */
    private void updateState(int tag_delete){

        String[] stringDeleList=new String[deletList.size()];
        for (int i=0;i<deletList.size();i++){
            stringDeleList[i]=deletList.get(i).id;
        }
        MessageManager manager = new MessageManager(getApplicationContext());
        // Guard for an empty selection: shows a toast and sends no request.
        if (stringDeleList.length<=0){
            Toast.makeText(getApplicationContext(), R.string.no_dispose, Toast.LENGTH_SHORT).show();
            return;
        }
        manager.DeletePmessageByIds(stringDeleList, new MessageManager.OnMessageResultListener<Result>() {
            @Override
            public void onMessageResult(Result results) {
                hideDialog();
                if (results.retCode==0){
                    Toast.makeText(getApplicationContext(), R.string.handle_succeed,Toast.LENGTH_SHORT).show();

                    // Reset to page 0 and drop the old rows first, so the refetch rebuilds the
                    // list instead of appending after deleted items.
                    page = 0;
                    mAdapter.getData().clear();
                    changeState(MODE_NORMAL);
                    getMessages();
                }else{
                    Toast.makeText(getApplicationContext(), R.string.handle_fail,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMessageStart() {
                showDialog();
            }
        });

    }

    private void initListView() {
        mAdapter = new MessageAdapter(getApplicationContext(), new ArrayList<MsgEntryUtil.MsgPmessage>());
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh clears the rows and restarts at page 0; load-more advances the page and
        // appends.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                page = 0;
                getMessages();
            }

            @Override
            public void onLoadMore() {

                page += 1;
                getMessages();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode==REQUEST_CODE_REFRESH)
        {
            // Only redraws the existing rows; no data is refetched.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 网络数据请求
     */
    private void getMessages() {
        // Requests COUNT messages starting at page*COUNT for the current user and the Intent's
        // typecode. For example, page 2 asks for offset 40 with a count of 20.0. Results are
        // appended, so callers must clear the adapter first when restarting at page 0.
        new MessageManager(getApplicationContext()).getPmessageByTypecode(AppApplication.getUserName(), getIntent().getStringExtra("typecode"), page*COUNT, (double) COUNT, new MessageManager.OnMessageResultListener<MessageManager.ResultPMessages>() {
            @Override
            public void onMessageStart() {
                showDialog();
                // A fresh first-page load turns load-more off until the result shows more data
                // exists.
                if(page == 0)
                    mListView.setPullLoadEnable(false);
            }

            @Override
            public void onMessageResult(MessageManager.ResultPMessages results) {
                hideDialog();
                if (results.retCode==0){
                    if (nonetworkView != null)
                        nonetworkView.setVisibility(View.GONE);
                    // A null data field is treated as an empty page.
                    List<MsgEntryUtil.MsgPmessage> list =results.data != null ? results.data : new ArrayList<MsgEntryUtil.MsgPmessage>();
                    LogTool.d(TAG, "list size = " + list.size());
                    stopListView();
                    if (mAdapter.getData() == null) {
                        mAdapter.setData(new ArrayList<MsgEntryUtil.MsgPmessage>());
                    }
                    // An empty first page hides the edit button, since there is nothing to select.
                    // The inner branch then either shows the no-message text or keeps the existing
                    // rows and steps page back by one.
                    if ((list == null || list.size() == 0) && page == 0) {
                        mTitle.setRightText("");
                        mTitle.setRightTextListener(null);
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

                    } else {
                        // Load-more stays on only for a full page whose end is not exactly the
                        // server's total. With COUNT 20 at page 0: 20 items and count 45 gives 20
                        // != 45, so load-more is on; 20 items and count 20 turns it off.
                        if(list.size() >= COUNT&&((page*COUNT+COUNT)!=results.count)){
                            type=true;
                            mListView.setPullLoadEnable(true);
                        }else{
                            type=false;
                            mListView.setPullLoadEnable(false);
                        }
                        mTitle.setRightText(getString(R.string.edit));
                        mTitle.setRightTextListener(mEditListener);
                        tvNoMsg.setVisibility(View.INVISIBLE);

                        mListView.setPullRefreshEnable(true);
                            // Appends after the rows already shown, so pages accumulate in order.
                            mAdapter.getData().addAll(mAdapter.getData().size(), list);


                            mAdapter.notifyDataSetChanged();


                    }
                }else {
                    stopListView();
                    // Response code -33 routes to the overlay from initNoNetwork; any other
                    // failure just leaves the list with refresh enabled and load-more disabled.
                    if (results.origin.responseCode == -33) {
                        //Show the no-network view with its refresh button
                        initNoNetwork();
                    } else {
                        tvNoMsg.setVisibility(View.INVISIBLE);

                        mListView.setPullRefreshEnable(true);
                        mListView.setPullLoadEnable(false);
                    }

                }
            }
        });
    }

    /**
     * The first call inflates the overlay and adds it to the window content. Its top margin is the
     * lebo_title_height dimension plus 1 dp in pixels. Later calls only make it visible again, and
     * a successful fetch hides it. Its refresh button reruns getMessages with the current page.
     */
    public void initNoNetwork() {
        if (contentView == null) {
            contentView = (ViewGroup) findViewById(android.R.id.content);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = TransUtils.dip2px(TestMessageSystemDetailActivity.this, 1) + getResources().getDimensionPixelOffset(R.dimen.lebo_title_height);
            nonetworkView = LayoutInflater.from(this).inflate(R.layout.item_nonetwork, null);
            nonetworkView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMessages();
                }
            });
            contentView.addView(nonetworkView, params);
        } else {
            nonetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG, so each visible period is recorded
        // as one page view.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 改变模式（普通模式，编辑模式）
     */
    private void changeState(int mode) {
        if (listMode == MODE_NORMAL) {
            mTitle.setRightText(getString(R.string.app_cancel));

            mTitle.setLeftText(getString(R.string.check_all));
            mTitle.setLeftTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTool.d(TAG, "全选点击");
                    if (deletList == null)
                        deletList = new ArrayList<MsgEntryUtil.MsgPmessage>();
                    // Select-all toggles: if every row is already selected it clears the
                    // selection, otherwise it replaces the selection with all rows.
                    if (deletList.size() == mAdapter.getData().size()) {
                        deletList.clear();
                        LogTool.d(TAG, "deletList4 size = " + deletList.size());
                        mAdapter.notifyDataSetChanged();

                    } else {
                        deletList.clear();
                        deletList.addAll(mAdapter.getData());
                        LogTool.d(TAG, "deletList3 size = " + deletList.size());
                        mAdapter.notifyDataSetChanged();

                    }
                }
            });
            mTitle.setLeftBtnImgResource(R.drawable.shape_none);

            listMode = MODE_MULTY_CHOICE;
            showBottomView();
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
            mAdapter.notifyDataSetChanged();

        } else {
            mTitle.setRightText(getString(R.string.edit));
            mTitle.setLeftText(null);
            mTitle.setLeftTextListener(null);
            mTitle.setLeftBtnImgResource(R.mipmap.back);
            listMode = MODE_NORMAL;
            // deletList must already exist here; the edit listener and updateState only reach this
            // branch after it has been created.
            deletList.clear();

            hideBottomView();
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
     * 中间的删除dialog
     */
    public void showDeleteDialog(){
        // Rebuilds the id array only to check that something is selected; updateState builds its
        // own array again after confirmation.
        String[] stringDeleList=new String[deletList.size()];
        for (int i=0;i<deletList.size();i++){
            stringDeleList[i]=deletList.get(i).id;
        }
        if (stringDeleList.length<=0){
            Toast.makeText(getApplicationContext(), R.string.no_dispose, Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_tip);
        builder.setMessage(getString(R.string.whether_delete));
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateState(UPDATE_TAG_DELETE);
            }
        });
        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Natural height of llBtnMenu, measured in onCreate's layout listener; stays 0 until that
     * first layout runs.
     */
    private int mHeaderViewHeight;
    /**
     * 隐藏底部view
     */
    public void hideBottomView() {
        // Animates the bar's layout height from its measured height down to 0 over 300 ms. The
        // view stays VISIBLE but takes no space.
        ValueAnimator mAnimator = ValueAnimator.ofInt(mHeaderViewHeight, 0);
        mAnimator.setTarget(llBtnMenu);


        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llBtnMenu.getLayoutParams();
                params.height = (Integer) valueAnimator.getAnimatedValue();
                llBtnMenu.setLayoutParams(params);
            }
        });
        mAnimator.setDuration(300).start();
    }

    /**
     * 显示底部view
     */
    public void showBottomView() {
        // Made visible first, then grown from 0 to the measured height by rewriting its layout
        // params on each frame.
        llBtnMenu.setVisibility(View.VISIBLE);

        ValueAnimator mAnimator = ValueAnimator.ofInt(0, mHeaderViewHeight);
        mAnimator.setTarget(llBtnMenu);


        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llBtnMenu.getLayoutParams();
                params.height = (Integer) valueAnimator.getAnimatedValue();
                llBtnMenu.setLayoutParams(params);
            }
        });
        mAnimator.setDuration(300).start();

    }

    /**
     * Ends both the load-more and refresh indicators after any fetch result, whether it succeeded
     * or failed.
     */
    private void stopListView() {
        mListView.stopLoadMore();
        mListView.stopRefresh();

    }
    //加载的dialog
    ProgressDialog mProgressDialog;
    /**
     * Creates one non-cancelable progress dialog lazily and reuses it for every request.
     */
    private void showDialog()
    {
        if (mProgressDialog==null)
        {
            mProgressDialog=new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();

    }

    /**
     * Method is for hiding progressDialog
     */
    private void hideDialog()
    {
        // Checks isShowing so repeated result callbacks do not dismiss a dialog that is not shown.
        if (mProgressDialog!=null&&mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
   /**
    * Binds MsgPmessage items to recycled row views. Checkbox state is recomputed from listMode and
    * deletList on every bind, so recycled rows do not carry over another message's check.
    */
   public class MessageAdapter extends BaseAdapter {

        List<MsgEntryUtil.MsgPmessage> mData;
        public List<MsgEntryUtil.MsgPmessage> getData() {
            return mData;
        }

        public void setData(List<MsgEntryUtil.MsgPmessage> mData) {
            this.mData = mData;
        }

        Context mContext;

        public MessageAdapter(Context context, List<MsgEntryUtil.MsgPmessage> list) {
            this.mData = list;
            this.mContext = context;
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
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views in a ViewHolder on first use; recycled views reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_systemmsgdetail, null);
                holder = new ViewHolder();
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                holder.tvType = (TextView) convertView.findViewById(R.id.TvType);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
                holder.TvMsg = (TextView) convertView.findViewById(R.id.TvMsg);
                holder.tvTime = (TextView) convertView.findViewById(R.id.TvTime);
                holder.IvMsg= (SimpleDraweeView) convertView.findViewById(R.id.IvMsg);
                holder.check= (CheckBox) convertView.findViewById(R.id.checkDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvTime.setText(TimeUtils.MessageTime(mData.get(position).senddate));
            holder.tvType.setText(mData.get(position).subtitle);
            holder.tvMoney.setText("" + mData.get(position).title);

            // Joins the message's map entries into one text. An entry with an empty key shows only
            // its value; otherwise it shows key, a full-width colon, then the value. Entries are
            // separated by a blank line, so ("","Paid") and ("Fee","5") give "Paid", a blank line,
            // then "Fee：5".
            StringBuilder builder=new StringBuilder();
            MsgEntryUtil.Content[] content=mData.get(position).map;
            for (int i=0;i<content.length;i++){
                if (content[i].key.length()==0)
                    builder.append(content[i].value);
                else
                    builder.append(content[i].key+"："+content[i].value);
                if (i!=content.length-1)
                    builder.append("\n\n");
            }
            holder.TvMsg.setText(builder.toString());
            // Only the first image URI is shown; a null images array hides the image view.
            if (mData.get(position).images==null){
                holder.IvMsg.setVisibility(View.GONE);
            }else{
                holder.IvMsg.setVisibility(View.VISIBLE);
                LogTool.d(TAG, "image = " + mData.get(position).images[0]);
                holder.IvMsg.setImageURI(Uri.parse(mData.get(position).images[0]));
            }
            if (listMode == MODE_NORMAL) {
                holder.check.setChecked(false);
                holder.check.setVisibility(View.GONE);
            } else {
                LogTool.d(TAG, "not normal judge = " + deletList.contains(mData.get(position)));
                holder.check.setVisibility(View.VISIBLE);
                // Membership uses List.contains, so matching follows MsgPmessage's equals.
                if (deletList.contains(mData.get(position)))
                    holder.check.setChecked(true);
                else {
                    holder.check.setChecked(false);
                }
            }
            // Row taps act only in multi-choice mode. They add the message to deletList (once)
            // when unchecked, or remove it when checked, and set the checkbox to match.
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTool.d(TAG, "item listMode = " + listMode);
                    LogTool.d(TAG, "点击ListView = " + position);
                    if (listMode != MODE_NORMAL) {
                        if (!holder.check.isCheck()) {
                            if (deletList == null)
                                deletList = new ArrayList<MsgEntryUtil.MsgPmessage>();
                            if (!deletList.contains(mData.get(position)))
                                deletList.add(mData.get(position));
                            holder.check.setChecked(true);
                        } else {
                            deletList.remove(mData.get(position));
                            holder.check.setChecked(false);
                        }
                    }
                }
            });
            // Every bind, recycled rows included, fades the row from 40% to full opacity over 300
            // ms.
            convertView.clearAnimation();
            ObjectAnimator.ofFloat(convertView,"alpha",0.4f,1f).setDuration(300).start();
            return convertView;
        }

       @Override
       public void notifyDataSetChanged() {
           super.notifyDataSetChanged();
       }

       public class ViewHolder {
            private RelativeLayout rl;
            private TextView tvType;
            private TextView tvMoney, TvMsg, tvTime;
            private SimpleDraweeView IvMsg;
            private CheckBox check;
        }

    }

    @Override
    public EditText[] getHideInputEditTexts() {
        return null;
    }

    @Override
    public void handleMessege(Message msg) {

    }
}
