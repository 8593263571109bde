/*
 * A header with two dropdown tabs that share one panel. Tapping a tab puts that tab's
 * MapListHolder list into the panel and animates the panel open below the header. Picking an
 * entry, or tapping the backdrop, animates the panel shut. setList1Data feeds tab 1 with the names
 * of the top-level entries, and setList2Data feeds tab 2 with the area names of one entry; each
 * tab label shows the current choice. Picks go to OnMenuSelectDataChangedListener and open/close
 * events go to OnShowListener. The views only exist after onFinishInflate, so the data setters
 * must not run before it.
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

import com.rennevel.sdk.datas.StallApproveUtil;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.complexmenu.holder.MapListHolder;
import com.rennevel.smarkparking.components.complexmenu.holder.SelectHolder;
import com.rennevel.smarkparking.components.complexmenu.holder.SubjectHolder;
import com.rennevel.smarkparking.tools.TransUtils;

import java.util.ArrayList;
import java.util.List;

public class CitySelectMenuView extends LinearLayout {
    /**
     * Tab ids used for highlighting and toggling; tab 1 uses TAB_SUBJECT and tab 2 uses TAB_SORT.
     */
    private static final int TAB_SUBJECT = 1;
    private static final int TAB_SORT = 2;
    private static final int TAB_SELECT = 3;
    //顶部菜单
    private TextView mSortText1;
    private ImageView mSortArrowImage1;

    private TextView mSortText2;
    private ImageView mSortArrowImage2;
    /**
     * Host that the panel is attached to while it is open; a click on it closes the panel.
     */
    private RelativeLayout mContentLayout;

    /**
     * Inflated once and reused; it is attached to mContentLayout only between opening and the end
     * of the close animation.
     */
    private View mPopupWindowView;
    private View mBackView;
    private RelativeLayout mMainContentLayout;
    /**
     * Height the open and close animations scale toward. Each tab click recomputes it from the row
     * count.
     */
    private int mMainLayoutHeight;
    private View mRootView;
    private SubjectHolder mSubjectHolder;
    private MapListHolder mSortHolder1;
    private MapListHolder mSortHolder2;
    private SelectHolder mSelectHolder;
    private View mSortView1;
    private View mSortView2;
    /**
     * Id of the tab opened last, or -1 before any tab is opened. Closing the panel does not reset
     * it.
     */
    private int mTabRecorder = -1;
    private int mOldTabRecord = -1;
    private List<List<String>> mSubjectDataList;
    private Context mContext;

    public CitySelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRootView = this;
        init();
    }

    public CitySelectMenuView(Context context) {
        super(context);
        mContext = context;
        mRootView = this;
        init();
    }

    private OnShowListener mOnShowListener;

    public void setOnShowListener(OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    /**
     * Runs in the constructor, before inflation, so the holders exist before any tab can be
     * clicked. On a pick, each listener notifies the outside listener first, then closes the
     * panel, then shows the chosen name on its tab.
     */
    private void init() {
        mSortHolder1 = new MapListHolder(mContext);
        mSortHolder1.setOnSortInfoSelectedListener(new MapListHolder.OnSortInfoSelectedListener() {
            @Override
            public void onSortInfoSelected(String name, int id) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSort1Changed(name, id);
                }
                dismissPopupWindow();
                mSortText1.setText(name);
            }
        });
        mSortHolder2 = new MapListHolder(mContext);
        mSortHolder2.setOnSortInfoSelectedListener(new MapListHolder.OnSortInfoSelectedListener() {
            @Override
            public void onSortInfoSelected(String name, int id) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSort2Changed(name, id);
                }
                dismissPopupWindow();
                mSortText2.setText(name);
            }
        });
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every lookup below depends on this inflation. Until it runs, the tab fields are null and
        // the data setters would throw NullPointerException.
        View.inflate(mContext, R.layout.layout_search_menu, this);
        mSortText1 = (TextView) findViewById(R.id.subject);
        mSortArrowImage1 = (ImageView) findViewById(R.id.img_sub);
        mSortText2 = (TextView) findViewById(R.id.comprehensive_sorting);
        mSortArrowImage2 = (ImageView) findViewById(R.id.img_cs);
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        mPopupWindowView = View.inflate(mContext, R.layout.layout_search_menu_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
        // Measuring with UNSPECIFIED gives the panel its natural height as a first
        // mMainLayoutHeight; the first tab click replaces it.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mMainContentLayout.measure(w, h);
        mMainLayoutHeight = mMainContentLayout.getMeasuredHeight();
        mSortView1 = findViewById(R.id.ll_subject);
        mSortView2 = findViewById(R.id.ll_sort);

        mSortView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSortView1);
                }
                // For tab 1 the outside listener is notified even when no names are stored yet,
                // whereas tab 2 returns before notifying.
                if (item == null) return;
                // Height is one 41dp row per entry, capped at five rows: 3 names give 3 rows of
                // height, 8 names give 5.
                if (item.size() < 5) {
                    LayoutParams params2 = (LayoutParams) mMainContentLayout.getLayoutParams();
                    params2.height = item.size() * TransUtils.dip2px(getContext(), 41);
                    mMainContentLayout.setLayoutParams(params2);
                    // Kept in step with the layout params because the animations read this field,
                    // not the params.
                    mMainLayoutHeight = item.size() * TransUtils.dip2px(getContext(), 41);
                } else {
                    LayoutParams params2 = (LayoutParams) mMainContentLayout.getLayoutParams();
                    params2.height = 5 * TransUtils.dip2px(getContext(), 41);
                    mMainContentLayout.setLayoutParams(params2);
                    mMainLayoutHeight = 5 * TransUtils.dip2px(getContext(), 41);
                }
                handleClickSortView1();
            }
        });

        mSortView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items == null) return;
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSortView2);
                }
                if (items.size() < 5) {
                    LayoutParams params2 = (LayoutParams) mMainContentLayout.getLayoutParams();
                    params2.height = items.size() * TransUtils.dip2px(getContext(), 41);
                    mMainContentLayout.setLayoutParams(params2);
                    mMainLayoutHeight = items.size() * TransUtils.dip2px(getContext(), 41);
                } else {
                    LayoutParams params2 = (LayoutParams) mMainContentLayout.getLayoutParams();
                    params2.height = 5 * TransUtils.dip2px(getContext(), 41);
                    mMainContentLayout.setLayoutParams(params2);
                    mMainLayoutHeight = 5 * TransUtils.dip2px(getContext(), 41);
                }
                handleClickSortView2();
            }
        });


        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });

        // Placeholder label, shown until data arrives and whenever a list is empty.
        mSortText1.setText("暂无");
        mSortText2.setText("暂无");
    }


    /**
     * Returns whatever the tab shows, which may be the placeholder.
     */
    public String getSortText1() {
        return mSortText1.getText().toString();
    }

    public String getSortText2() {
        return mSortText2.getText().toString();
    }

    /**
     * Empties the panel and resets the tab styling, then runs the close animation.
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
     * Unlike a tap, a direct call skips the height recomputation and reuses the last
     * mMainLayoutHeight.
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
     * Acts as a toggle. If tab 2 is open and tab 2 is tapped, the panel closes. If tab 1 is open
     * and tab 2 is tapped, tab 1's styling is reset, extendsContent returns because the panel is
     * already shown, and only tab 2's highlight and content change. When the panel is hidden, the
     * same tab opens again because isShown is false.
     */
    private void popUpWindow(int tab) {

        Log.d("devlog", "mPopupWindowView is show = " + mPopupWindowView.isShown());
        if (tab == mTabRecorder && mPopupWindowView.isShown()) {
            dismissPopupWindow();
            return;
        }
        if (mTabRecorder != -1) {
            resetTabExtend(mTabRecorder);
        }
        extendsContent();
        setTabExtend(tab);
        mOldTabRecord = mTabRecorder;
        mTabRecorder = tab;
        if (mOnShowListener != null) {
            mOnShowListener.onShow(true);
        }
    }


    /**
     * When the panel is already shown, this returns, so switching tabs swaps the content without
     * replaying the animation. Over 250ms the update listener sets the backdrop alpha and panel
     * height from the fraction. For example, with mMainLayoutHeight 300px, a fraction of 0.5 gives
     * 150px.
     */
    private void extendsContent() {
        if (mPopupWindowView.isShown()) {
            return;
        }
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, params);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mMainContentLayout, "custom", 0f, 1.0f)
                .setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                mContentLayout.setAlpha(cVal);

                ViewGroup.LayoutParams params = mMainContentLayout.getLayoutParams();
                params.height = (int) (cVal * mMainLayoutHeight);
                mMainContentLayout.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Tab styling resets at once and OnShowListener hears false at the start, but the panel is
     * detached only in onAnimationEnd. Until then isShown stays true. The animation runs even if
     * the panel was not open.
     */
    private void dismissPopupWindow() {
        setTabClose();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mMainContentLayout, "custom", 1.0f, 0f)
                .setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                mContentLayout.setAlpha(cVal);
                ViewGroup.LayoutParams params = mMainContentLayout.getLayoutParams();
                params.height = (int) (cVal * mMainLayoutHeight);
                mMainContentLayout.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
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
        if (mOnShowListener != null) {
            mOnShowListener.onShow(false);
        }
    }


    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;

    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener onMenuSelectDataChangedListener) {
        mOnMenuSelectDataChangedListener = onMenuSelectDataChangedListener;
    }

    /**
     * onViewClicked receives the tapped tab view; the sort callbacks receive the name and id that
     * the matching holder reports.
     */
    public interface OnMenuSelectDataChangedListener {
        void onViewClicked(View view);

        void onSort1Changed(String sortName, int sortId);

        void onSort2Changed(String sortName, int sortId);

    }

    public interface OnShowListener {
        void onShow(boolean isShow);
    }

    /**
     * The opened tab gets the highlight colour and an up arrow; TAB_SELECT has no branch and
     * changes nothing.
     */
    private void setTabExtend(int tab) {
        if (tab == TAB_SUBJECT) {
            mSortText1.setTextColor(0xFF00A5EC);
            mSortArrowImage1.setImageResource(R.mipmap.ic_up_blue);
        } else if (tab == TAB_SORT) {
            mSortText2.setTextColor(0xFF00A5EC);
            mSortArrowImage2.setImageResource(R.mipmap.ic_up_blue);
        }

    }

    /**
     * Uses barColor, while setTabClose uses text_gray, so a tab left by switching is coloured
     * differently from a tab left by closing.
     */
    private void resetTabExtend(int tab) {
        if (tab == TAB_SUBJECT) {
            mSortText1.setTextColor(getResources().getColor(R.color.barColor));
            mSortArrowImage1.setImageResource(R.mipmap.ic_down);
        } else if (tab == TAB_SORT) {
            mSortText2.setTextColor(getResources().getColor(R.color.barColor));
            mSortArrowImage2.setImageResource(R.mipmap.ic_down);
        }
    }

    private void setTabClose() {
        mSortText1.setTextColor(getResources().getColor(R.color.text_gray));
        mSortArrowImage1.setImageResource(R.mipmap.ic_down);
        mSortText2.setTextColor(getResources().getColor(R.color.text_gray));
        mSortArrowImage2.setImageResource(R.mipmap.ic_down);
    }


    /**
     * Empties both holders and labels but keeps item and items, so later tab clicks still size the
     * panel from the old lists.
     */
    public void clearAllInfo() {
        mSortHolder1.refreshView(null);
        mSortHolder2.refreshView(null);
        mSortText1.setText("暂无");
        mSortText2.setText("暂无");
    }


    /**
     * Names shown by tab 1 and tab 2. Besides the list content, they decide whether a tab click
     * does anything and how tall the panel becomes.
     */
    private List<String> item;
    private List<String> items;

    /**
     * Null or empty input only sets the placeholder and keeps the previous list. Otherwise
     * position indexes the new names: [A, B, C] with position 1 labels the tab B. A position out
     * of range throws IndexOutOfBoundsException.
     */
    public void setList1Data(int position, List<StallApproveUtil.CityListModle> item) {
        if (item == null || item.size() == 0) {
            mSortText1.setText("暂无");
            return;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < item.size(); i++) {

            list.add(item.get(i).name);
        }
        this.item = list;
        mSortText1.setText(list.get(position));
        mSortHolder1.refreshView(list);
    }


    /**
     * Reuses the stored tab 2 names without new input; both indices are checked against that same
     * stored list, and the label comes from secPosition.
     */
    public void setList2Data(int firstPosition, int secPosition) {
        if (this.items == null || this.items.size() == 0) {
            mSortText2.setText("暂无");
            return;
        }

        if (this.items.get(firstPosition) != null) {
            if (items == null || items.size() == 0) {
                mSortText2.setText("暂无");
            } else {
                mSortText2.setText(this.items.get(secPosition));
            }
        } else {
            mSortText2.setText("暂无");
        }

        mSortHolder2.refreshView(this.items);
    }


    /**
     * Takes the entry at firstPosition and collects the names of its area entries. For example,
     * areas [X, Y] with SecPosition 1 label the tab Y and store [X, Y]. An entry with a null name
     * keeps the old stored list but refreshes the holder with an empty one. An entry with no areas
     * stores an empty list, so a later tab 2 click gives the panel zero height.
     */
    public void setList2Data(int firstPosition, int SecPosition, List<StallApproveUtil.CityListModle> information) {
        if (information == null || information.size() == 0) {
            mSortText2.setText("暂无");
            return;
        }
        List<String> list = new ArrayList<>();
        if (information.get(firstPosition).name == null) {
            mSortText2.setText("暂无");
        } else {
            for (int i = 0; i < information.get(firstPosition).area.size(); i++) {
                list.add(information.get(firstPosition).area.get(i).name);
            }
            if (list == null || list.size() == 0) {
                mSortText2.setText("暂无");
            } else {
                mSortText2.setText(list.get(SecPosition));
            }
            this.items = list;
        }
        mSortHolder2.refreshView(list);
    }

    /**
     * Same value as getSortText2: the current tab 2 label.
     */
    public String getSelectedVno() {
        return mSortText2.getText().toString();
    }

    /**
     * Same value as getSortText1: the current tab 1 label.
     */
    public String getSelectedPklot() {
        return mSortText1.getText().toString();
    }


    private int getSubjectId(int position) {
        return position;
    }


}
