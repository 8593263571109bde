/*
 * A two-tab dropdown menu: each tab label opens a shared popup panel showing one of two string
 * lists, and picking an entry updates that tab's label, notifies a listener and closes the panel.
 * Callers fill the lists with setList1Data and setList2Data; each tab click sizes the panel from
 * its list's length, puts the matching holder's view into it and calls popUpWindow. popUpWindow
 * and dismissPopupWindow both read mTabRecorder and mMainLayoutHeight and animate alpha and height
 * over 250 ms. Clicking the open tab again closes the panel.
 */
package com.rennevel.smarkparking.components.complexmenu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.sdk.models.ModelProjectUID;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.complexmenu.holder.MapListHolder;
import com.rennevel.smarkparking.components.complexmenu.holder.SelectHolder;
import com.rennevel.smarkparking.components.complexmenu.holder.SubjectHolder;
import com.rennevel.smarkparking.tools.TransUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合筛选view
 */

public class MapSelectMenuView extends LinearLayout {

    /**
     * Tab ids passed to popUpWindow and the highlight methods; -1 in mTabRecorder means no tab has
     * been opened yet.
     */
    private static final int TAB_SUBJECT = 1;
    private static final int TAB_SORT = 2;
    private static final int TAB_SELECT = 3;

    /**
     * Points at this view itself.
     */
    private View mRootView;


    /**
     * Host area inside this view's layout; it holds the popup view only while the panel is open or
     * still animating closed.
     */
    private RelativeLayout mContentLayout;
    private RelativeLayout mMainContentLayout;
    /**
     * Inflated detached in onFinishInflate and re-added to mContentLayout each time the panel
     * opens from closed.
     */
    private View mPopupWindowView;
    /**
     * Full height the open and close animations scale toward, in the units the height computation
     * yields; reset on every tab click.
     */
    private int mMainLayoutHeight;

    private SubjectHolder mSubjectHolder;
    private MapListHolder mSortHolder1;
    private MapListHolder mSortHolder2;
    private SelectHolder mSelectHolder;

    /**
     * Last tab passed to popUpWindow; dismissPopupWindow does not reset it, so a later click on
     * the same tab reopens the panel.
     */
    private int mTabRecorder = -1;
    /**
     * Written in popUpWindow but not read in this class.
     */
    private int mOldTabRecord = -1;

    private Context mContext;
    private TextView mSortText1;
    private ImageView mSortArrowImage1;
    private TextView mSortText2;
    private ImageView mSortArrowImage2;

    private View mSortView1;
    private View mSortView2;


    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;//view点击监听
    private OnShowListener mOnShowListener;//弹出内容隐藏监听

    private List<List<String>> mSubjectDataList;
    /**
     * Labels of list one, kept so a tab click can size the panel; stays null until setList1Data
     * gets a non-empty list, and while null the first tab does not open.
     */
    private List<String> item;//车区

    private List<String> items;//细分

    /**
     * mContext is set before init because init builds both holders with it.
     */
    public MapSelectMenuView(Context context) {
        super(context);
        mContext = context;
        mRootView = this;
        init();
    }

    public MapSelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRootView = this;
        init();
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    /**
     * Both selection callbacks write to mSortText1 and mSortText2, which onFinishInflate assigns,
     * so a selection relies on that method having run. The framework calls onFinishInflate only
     * when the view is inflated from XML. The listener is told first, then the panel starts
     * closing, then the tab label shows the chosen entry.
     */
    private void init() {
        //列表一
        mSortHolder1 = new MapListHolder(mContext);
        mSortHolder1.setOnSortInfoSelectedListener(new MapListHolder.OnSortInfoSelectedListener() {
            @Override
            public void onSortInfoSelected(String info, int position) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSort1Changed(info, position);
                }
                dismissPopupWindow();
                mSortText1.setText(info);
            }
        });

        //列表二
        mSortHolder2 = new MapListHolder(mContext);
        mSortHolder2.setOnSortInfoSelectedListener(new MapListHolder.OnSortInfoSelectedListener() {
            @Override
            public void onSortInfoSelected(String info, int position) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSort2Changed(info, position);
                }
                dismissPopupWindow();
                mSortText2.setText(info);
            }
        });

    }

    /**
     * Inflates the tab bar into this view, finds the labels, arrows and host, and wires the click
     * handlers. The content layout is measured once with unspecified constraints, giving a first
     * value for mMainLayoutHeight before any tab sets it.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(mContext, R.layout.layout_search_menu, this);

        mSortText1 = (TextView) findViewById(R.id.subject);
        mSortArrowImage1 = (ImageView) findViewById(R.id.img_sub);

        mSortText2 = (TextView) findViewById(R.id.comprehensive_sorting);
        mSortArrowImage2 = (ImageView) findViewById(R.id.img_cs);

        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);

        mPopupWindowView = View.inflate(mContext, R.layout.layout_search_menu_content, null);

        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);


        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMainContentLayout.measure(w, h);
        mMainLayoutHeight = mMainContentLayout.getMeasuredHeight();

        mSortView1 = findViewById(R.id.ll_subject);
        mSortView2 = findViewById(R.id.ll_sort);

        mSortView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener hears about the click even when item is null and no panel opens.
                if (mOnMenuSelectDataChangedListener != null)
                    mOnMenuSelectDataChangedListener.onViewClicked(mSortView1);


                //设置弹出高度
                if (item == null)
                    return;

                // Rows are 41 units tall and at most five are shown. If TransUtils.dip2px returns
                // 82 for 41, then 3 labels give 246 and 7 labels are capped at 5 × 82 = 410. The
                // layout height and mMainLayoutHeight get the same value so the animation ends at
                // the size just set.
                if (item.size() < 5) {
                    LayoutParams params = (LayoutParams) mMainContentLayout.getLayoutParams();
                    params.height = item.size() * TransUtils.dip2px(getContext(), 41);
                    mMainContentLayout.setLayoutParams(params);
                    mMainLayoutHeight = item.size() * TransUtils.dip2px(getContext(), 41);
                } else {
                    LayoutParams params = (LayoutParams) mMainContentLayout.getLayoutParams();
                    params.height = TransUtils.dip2px(getContext(), 41) * 5;
                    mMainContentLayout.setLayoutParams(params);
                    mMainLayoutHeight = TransUtils.dip2px(getContext(), 41) * 5;
                }

                handleClickSortView1();
            }
        });

        mSortView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the first tab, the null check comes before the listener call, so with no
                // list two data the listener is not told of the click.
                if (items == null)
                    return;

                if (mOnMenuSelectDataChangedListener != null)
                    mOnMenuSelectDataChangedListener.onViewClicked(mSortView2);
                //设置弹出高度
                if (items.size() < 5) {
                    LayoutParams params = (LayoutParams) mMainContentLayout.getLayoutParams();
                    params.height = items.size() * TransUtils.dip2px(getContext(), 41);
                    mMainContentLayout.setLayoutParams(params);
                    mMainLayoutHeight = items.size() * TransUtils.dip2px(getContext(), 41);
                } else {
                    LayoutParams params = (LayoutParams) mMainContentLayout.getLayoutParams();
                    params.height = TransUtils.dip2px(getContext(), 41) * 5;
                    mMainContentLayout.setLayoutParams(params);
                    mMainLayoutHeight = TransUtils.dip2px(getContext(), 41) * 5;
                }

                handleClickSortView2();
            }
        });

        // A tap on the host area outside the list closes the panel.
        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });

        // "暂无" is the placeholder label shown while a list has no data; the setters and
        // clearAllInfo restore it.
        mSortText1.setText("暂无");
        mSortText2.setText("暂无");
    }

    /**
     * Empties the panel, resets both tab highlights and runs the close animation, which detaches
     * the popup from the host at its end.
     */
    public void removeSortView() {
        mMainContentLayout.removeAllViews();
        setTabClose();
        dismissPopupWindow();
    }

    private void handleClickSubjectView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSubjectHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SUBJECT);
    }

    /**
     * The first list uses the TAB_SUBJECT id, so its highlight goes to mSortText1 and
     * mSortArrowImage1.
     */
    public void handleClickSortView1() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSortHolder1.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SUBJECT);
    }

    public void handleClickSortView2() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSortHolder2.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SORT);
    }

    private void handleClickSelectView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSelectHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SELECT);
    }

    /**
     * Acts as a toggle. If the same tab is clicked while the popup is on screen, the panel closes.
     * Otherwise the previous tab loses its highlight, the panel opens (extendsContent skips this
     * when it is already shown, so switching tabs only swaps contents), the new tab is highlighted
     * and recorded, and the show listener receives true.
     */
    private void popUpWindow(int tab) {
        Log.d("zy", "mPopupWindowView is show = " + mPopupWindowView.isShown());
        if (tab == mTabRecorder && mPopupWindowView.isShown()) {
            dismissPopupWindow();
            return;
        }
        if (mTabRecorder != -1) {
            // 复位
            resetTabExtend(mTabRecorder);
        }

        extendsContent();
        setTabExtend(tab);
        mOldTabRecord = mTabRecorder;
        mTabRecorder = tab;
        if (null != mOnShowListener)
            mOnShowListener.onShow(true);
    }

    /**
     * 即时排序  综合排序展示
     */
    private void extendsContent() {
        // Already showing means a tab switch, so the popup is not re-added or re-animated.
        if (mPopupWindowView.isShown()) {
            return;
        }
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, layoutParams);
        // Each frame sets the host alpha and the content height to the animated fraction. For
        // example, at 0.5 with mMainLayoutHeight 410 the height is 205.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMainContentLayout, "custom", 0, 1).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mContentLayout.setAlpha(value);
                ViewGroup.LayoutParams params = mMainContentLayout.getLayoutParams();
                params.height = (int) (value * mMainLayoutHeight);
                mMainContentLayout.setLayoutParams(params);
            }
        });
        animator.start();

    }

    /**
     * dismiss
     */
    private void dismissPopupWindow() {
        // Both tabs are reset at once because either may be the open one. The listener gets false
        // as soon as the animation starts, not when it ends.
        setTabClose();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMainContentLayout, "custom", 1, 0).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mContentLayout.setAlpha(value);
                ViewGroup.LayoutParams params = mMainContentLayout.getLayoutParams();
                params.height = (int) (value * mMainLayoutHeight);
                mMainContentLayout.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup is detached only after the 250 ms shrink, so isShown stays true while
                // the panel animates closed.
                mContentLayout.removeAllViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        if (null != mOnShowListener)
            mOnShowListener.onShow(false);
    }

    @SuppressWarnings("unused")
    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener onMenuSelectDataChangedListener) {
        mOnMenuSelectDataChangedListener = onMenuSelectDataChangedListener;
    }


    /**
     * 开启排序展示界面 文字和图标设为高亮
     */
    private void setTabExtend(int tab) {

        // 0xFF00A5EC is the highlight colour and an up arrow marks the open tab; other tab ids
        // change nothing.
        if (tab == TAB_SUBJECT) {
            mSortText1.setTextColor(0xFF00A5EC);
            mSortArrowImage1.setImageResource(R.mipmap.ic_up_blue);
        } else if (tab == TAB_SORT) {
            mSortText2.setTextColor(0xFF00A5EC);
            mSortArrowImage2.setImageResource(R.mipmap.ic_up_blue);
        }
    }

    /**
     * 关闭排序展示界面恢复文字和图标
     */
    private void resetTabExtend(int tab) {

        if (tab == TAB_SUBJECT) {
            mSortText1.setTextColor(getResources().getColor(R.color.text_gray));
            mSortArrowImage1.setImageResource(R.mipmap.ic_down);
        } else if (tab == TAB_SORT) {
            mSortText2.setTextColor(getResources().getColor(R.color.text_gray));
            mSortArrowImage2.setImageResource(R.mipmap.ic_down);
        }
    }

    /**
     * Unlike resetTabExtend, this returns both tabs to grey text and a down arrow whatever tab was
     * open.
     */
    private void setTabClose() {

        mSortText1.setTextColor(getResources().getColor(R.color.text_gray));
        mSortArrowImage1.setImageResource(R.mipmap.ic_down);

        mSortText2.setTextColor(getResources().getColor(R.color.text_gray));
        mSortArrowImage2.setImageResource(R.mipmap.ic_down);

    }

    /**
     * 重置所有界面
     */
    public void clearAllInfo() {
        // Gives both holders null and puts the placeholder back on both labels.
        mSortHolder1.refreshView(null);
        mSortHolder2.refreshView(null);

        mSortText1.setText("暂无");
        mSortText2.setText("暂无");

    }

    /**
     * 设置列表一
     */
    public void setList1Data(int pos, List<ModelProjectUID> data) {

        // With null or empty data only the label changes; item and the holder keep their earlier
        // contents.
        if (data == null || data.size() == 0) {
            mSortText1.setText("暂无");
            return;
        }

        List<String> list1 = new ArrayList<String>();

        for (int i = 0; i < data.size(); i++) {
            list1.add(data.get(i).name);
        }
        item = list1;
        // pos must be a valid index into data, or get throws IndexOutOfBoundsException.
        mSortText1.setText(list1.get(pos));
        mSortHolder1.refreshView(list1);
    }

    /**
     * 设置列表二
     *
     * @param pos    选中项目的位置
     * @param posPro 选中细分的位置
     */
    public void setList2Data(int pos, int posPro, List<ModelProjectUID> data) {

        // Shares the placeholder rule of setList1Data for empty data.
        if (data == null || data.size() == 0) {
            mSortText2.setText("暂无");
            return;
        }

        List<String> list2 = new ArrayList<>();

        // pos picks the entry of data whose pklot names fill list two, and posPro picks the label
        // to show among them.
        if (data.get(pos).pklot == null) {

            // In this branch items is left unchanged, while the holder is still refreshed below
            // with the empty list.
            mSortText2.setText("暂无");

        } else {

            for (int i = 0; i < data.get(pos).pklot.size(); i++) {
                list2.add(data.get(pos).pklot.get(i).name);
            }

            // An empty pklot list shows the placeholder; otherwise posPro must be a valid index.
            if (list2 == null || list2.size() == 0)
                mSortText2.setText("暂无");
            else
                mSortText2.setText(list2.get(posPro));

            items = list2;

        }

        mSortHolder2.refreshView(list2);
    }


    /**
     * Returns the current list two label, including the placeholder when that list has no data.
     */
    public String getSelectedVno() {
        return mSortText2.getText().toString();
    }

    public String getSelectedPklot() {
        // Returns the label of list two, the parking lots, which may be the "暂无" placeholder.
        return mSortText2.getText().toString();
    }

    /**
     * Returns pos unchanged.
     */
    private int getSubjectId(int pos){
        int index=pos;
        return index;
    }

    /**
     * 列表选中与标签点击回调
     */
    public interface OnMenuSelectDataChangedListener {
        /**
         * onSort1Changed and onSort2Changed fire when an entry of list one or two is chosen, with
         * its label and index. onViewClicked fires on a tab click, receiving the tab view.
         */
        void onSort1Changed(String info, int pos);

        void onSort2Changed(String info, int pos);

        void onViewClicked(View view);
    }


    /**
     * Receives true each time popUpWindow opens the panel or switches it to another tab, and false
     * when dismissPopupWindow starts closing it.
     */
    public interface OnShowListener {
        void onShow(boolean isShow);
    }

}
