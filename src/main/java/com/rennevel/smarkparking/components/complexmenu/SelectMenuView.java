/*
 * Shows a bar with two tabs, each of which drops down a list of strings in an animated panel below
 * the bar. The constructor creates one ListHolder per tab. onFinishInflate then inflates the bar
 * and a separate panel view, measures the panel once, and wires the clicks. A tab click swaps that
 * holder's view into the panel and calls popUpWindow, which either closes the panel or opens it
 * and moves the highlight. Picking a row tells the OnMenuSelectDataChangedListener, closes the
 * panel and copies the value into that tab's label, which getSelectedPklot and getSelectedVno read
 * back.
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

import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.complexmenu.holder.ListHolder;
import com.rennevel.smarkparking.components.complexmenu.holder.SelectHolder;
import com.rennevel.smarkparking.components.complexmenu.holder.SubjectHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectMenuView extends LinearLayout {

    private static final int TAB_SUBJECT = 1;// 第一个筛选条件
    private static final int TAB_SORT = 2;// 第二个筛选条件
    private static final int TAB_SELECT = 3;
    private Context mContext;// 上下文对象
    private RelativeLayout mContentLayout;// 内容区layout
    private RelativeLayout mMainContentLayout;// 内容页
    private TextView mSortText1; // sort1 TextView
    private TextView mSortText2; // sort2 TextView
    private ImageView mSortArrowImage1;
    private ImageView mSortArrowImage2;
    private View mBackView;
    private View mPopupWindowView;// 弹动视图
    /**
     * Full open height of the panel, measured once in onFinishInflate. The open and close
     * animations scale it by a fraction from 0 to 1.
     */
    private int mMainLayoutHeight;// 主内容层高度
    private View mSortView1, mSortView2;
    private View mRootView;
    /**
     * mSortHolder1 feeds the first label, which getSelectedPklot reads; mSortHolder2 feeds the
     * second, which getSelectedVno reads.
     */
    private ListHolder mSortHolder1, mSortHolder2;

    private SubjectHolder mSubjectHolder;
    private SelectHolder mSelectHolder;
    private List<List<String>> mSubjectDataList;
    /**
     * The tab last opened, or -1 before the first open. popUpWindow compares against it to choose
     * between toggling and switching. Dismissing does not clear it, so it still names the last tab
     * after the panel closes.
     */
    private int mTabRecorder = -1;
    private int mOldTabRecord = -1;

    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;


    public interface OnMenuSelectDataChangedListener {
        void onSort1Changed(String sortName);

        void onSort2Changed(String sortName);

        void onViewClicked(View view);
    }

    public SelectMenuView(Context context) {
        super(context);
        mContext = context;
        mRootView = this;
        init();
    }

    public SelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRootView = this;
        init();
    }

    /**
     * The holders are built in the constructor, before inflation. Their callbacks use the labels
     * found in onFinishInflate, but a row can only be picked once the panel is showing, which
     * needs inflation.
     */
    private void init() {
        mSortHolder1 = new ListHolder(mContext);
        mSortHolder1.setOnSortInfoSelectedListener(new ListHolder.OnSortInfoSelectedListener() {
            @Override
            public void onSortInfoSelected(String sortName) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSort1Changed(sortName);
                }
                // The listener hears of the choice first. The panel then closes and the label
                // takes the picked value, so getSelectedPklot returns it from then on.
                dismissPopupWindow();
                mSortText1.setText(sortName);
            }
        });
        mSortHolder2 = new ListHolder(mContext);
        mSortHolder2.setOnSortInfoSelectedListener(new ListHolder.OnSortInfoSelectedListener() {
            @Override
            public void onSortInfoSelected(String sortName) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSort2Changed(sortName);
                }
                dismissPopupWindow();
                mSortText2.setText(sortName);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates the bar into this layout, so the findViewById calls below search it.
        View.inflate(mContext, R.layout.layout_search_menu, this);

        // 初始化筛选条件View
        mSortText1 = (TextView) findViewById(R.id.subject);
        mSortArrowImage1 = (ImageView) findViewById(R.id.img_sub);

        mSortText2 = (TextView) findViewById(R.id.comprehensive_sorting);
        mSortArrowImage2 = (ImageView) findViewById(R.id.img_cs);


        //现在内容层
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        // The panel is inflated with no parent. It is attached to mContentLayout only while open.
        mPopupWindowView = View.inflate(mContext, R.layout.layout_search_menu_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
        // UNSPECIFIED specs give the panel's natural height from its layout, for example 400 px.
        // That becomes the target height of the open animation.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMainContentLayout.measure(w, h);
        mMainLayoutHeight = mMainContentLayout.getMeasuredHeight();

        // 处理筛选条件view 点击事件
        mSortView1 = findViewById(R.id.ll_subject);
        mSortView2 = findViewById(R.id.ll_sort);
        // The outside listener hears of the click before the panel toggles.
        mSortView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSortView1);
                }
                handleClickSortView1();
            }
        });

        mSortView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSortView2);
                }
                handleClickSortView2();
            }
        });

        // 点击黑暗区域 消失
        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });

        // Both labels start with the same fixed text that clearAllInfo and the empty-data setters
        // write.
        mSortText1.setText("暂无");
        mSortText2.setText("暂无");
    }

    private void handleClickSubjectView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSubjectHolder.getRootView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SUBJECT);
    }

    /**
     * Puts holder 1's list into the panel. It records TAB_SUBJECT, which setTabExtend and
     * resetTabExtend map to the first label and arrow.
     */
    private void handleClickSortView1() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSortHolder1.getRootView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SUBJECT);
    }

    private void handleClickSortView2() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSortHolder2.getRootView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SORT);
    }

    private void handleClickSelectView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSelectHolder.getRootView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SELECT);
    }

    /**
     * 弹动界面
     */
    private void popUpWindow(int tab) {

        Log.d("zy", "mPopupWindowView is show = " + mPopupWindowView.isShown());
        // Clicking the tab that is already open closes the panel. Any other tab, or the same tab
        // while closed, opens it. isShown stays true until the close animation ends and the panel
        // is detached.
        if (tab == mTabRecorder && mPopupWindowView.isShown()) {
            dismissPopupWindow();
        } else {
            // Unhighlights the tab that was open before highlighting the new one, so switching
            // tabs leaves exactly one tab highlighted.
            if (mTabRecorder != -1) {
                resetTabExtend(mTabRecorder);
            }
            extendsContent();
            setTabExtend(tab);

            mOldTabRecord = mTabRecorder;
            mTabRecorder = tab;
        }
    }

    private void extendsContent() {
        // When switching tabs while the panel is visible, only its content changes; re-adding and
        // re-animating are skipped.
        if (mPopupWindowView.isShown()) {
            return;
        }

        // Clears the content area so that the panel is its only child.
        mContentLayout.removeAllViews();// 显示之前移除所有View
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, params);
        // The animated fraction drives both the backdrop alpha and the panel height. At 0.5 with a
        // measured height of 400 px, the height is 200 and the alpha 0.5.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mMainContentLayout, "custom", 0f, 1.0f).setDuration(250);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mContentLayout.setAlpha(value);

                ViewGroup.LayoutParams params = mMainContentLayout.getLayoutParams();
                params.height = (int) (value * mMainLayoutHeight);
                mMainContentLayout.setLayoutParams(params);
            }
        });
        objectAnimator.start();
    }


    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener onMenuSelectDataChangedListener) {
        this.mOnMenuSelectDataChangedListener = onMenuSelectDataChangedListener;
    }

    private void setTabExtend(int tabRecord) {
        if (tabRecord == TAB_SUBJECT) {
            // The highlight color and up arrow mark the open tab. TAB_SELECT matches neither
            // branch, so no label changes.
            mSortText1.setTextColor(0xFF00A5EC);
            mSortArrowImage1.setImageResource(R.mipmap.ic_up_blue);
        } else if (tabRecord == TAB_SORT) {

            mSortText2.setTextColor(0xFF00A5EC);
            mSortArrowImage2.setImageResource(R.mipmap.ic_up_blue);
        }
    }

    private void resetTabExtend(int tabRecord) {
        if (tabRecord == TAB_SUBJECT) {
            // Restores the gray text and down arrow of the closed state.
            mSortText1.setTextColor(getResources().getColor(R.color.text_gray));
            mSortArrowImage1.setImageResource(R.mipmap.ic_down);
        } else if (tabRecord == TAB_SORT) {

            mSortText2.setTextColor(getResources().getColor(R.color.text_gray));
            mSortArrowImage2.setImageResource(R.mipmap.ic_down);
        }
    }

    /**
     * Resets both tabs, whichever one was open.
     */
    private void setTabClose() {
        mSortText1.setTextColor(getResources().getColor(R.color.text_gray));
        mSortArrowImage1.setImageResource(R.mipmap.ic_down);

        mSortText2.setTextColor(getResources().getColor(R.color.text_gray));
        mSortArrowImage2.setImageResource(R.mipmap.ic_down);
    }

    private void dismissPopupWindow() {
        setTabClose();
        // Runs the open animation backwards, from 1 to 0. The panel stays attached until the end,
        // so it keeps reporting isShown while closing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMainContentLayout, "custom", 1.0f, 0f).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mContentLayout.setAlpha(value);

                ViewGroup.LayoutParams params = mMainContentLayout.getLayoutParams();
                params.height = (int) (value * mMainLayoutHeight);
                mMainContentLayout.setLayoutParams(params);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Detaching the panel makes isShown false, so the next tab click opens it again.
                mContentLayout.removeAllViews();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Empties both holders' rows and resets both labels to the no-data text.
     */
    public void clearAllInfo() {
        // ArrayAdapter cannot count a null list, so clear with an empty one
        mSortHolder1.refreshView(new ArrayList<String>());
        mSortHolder2.refreshView(new ArrayList<String>());
        mSortText1.setText("暂无");
        mSortText2.setText("暂无");
    }

    /**
     * The label shows the first item as the default choice. Null or empty input only resets the
     * label; holder 1 keeps its previous rows.
     */
    public void setList1Data(List<String> data) {
        if (data == null || data.size() == 0) {
            mSortText1.setText("暂无");
        } else {
            mSortText1.setText(data.get(0));
            mSortHolder1.refreshView(data);
        }
    }

    /**
     * Same rule as setList1Data, for the second label and holder 2.
     */
    public void setList2Data(List<String> data) {
        if (data == null || data.size() == 0) {
            mSortText2.setText("暂无");
        } else {
            mSortText2.setText(data.get(0));
            mSortHolder2.refreshView(data);
        }
    }

    /**
     * Returns whatever the second label shows, including the no-data text when nothing is loaded.
     */
    public String getSelectedVno() {
        return mSortText2.getText().toString();
    }

    /**
     * Returns whatever the first label shows, including the no-data text when nothing is loaded.
     */
    public String getSelectedPklot() {
        return mSortText1.getText().toString();
    }

    private int getSubjectId(int subjectIndex) {

        int subjectId = subjectIndex;
        return subjectId;
    }

}
