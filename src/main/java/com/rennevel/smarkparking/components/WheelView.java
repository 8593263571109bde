/*
 * A ScrollView that shows a column of text rows as a picker. setItems pads the list with offset
 * blank rows at each end, so the first and last real items can reach the middle row. It then
 * rebuilds the rows and sizes the view to show 2 * offset + 1 of them. Scrolling recolors the row
 * nearest the middle. After the finger lifts, scrollerTask polls until scrolling stops, snaps to
 * the nearest row and reports it.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennevel.smarkparking.tools.TransUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：上下各留 offset 个空行，中间一行为选中项。
 * onSelected 的 selectedIndex 是含上方空行的位置，第一项为 1。
 */
public class WheelView extends ScrollView {

    public static final int OFF_SET_DEFAULT = 1;
    private static final int SELECTED_COLOR = Color.parseColor("#0288ce");
    private static final int NORMAL_COLOR = Color.parseColor("#bbbbbb");
    private static final int NEW_CHECK_DELAY = 50;

    private LinearLayout views;
    private List<String> items;
    private int offset = OFF_SET_DEFAULT;
    private int displayItemCount;
    private int selectedIndex = OFF_SET_DEFAULT;
    /**
     * Measured from the first row ever created and kept across later setItems calls; while it is
     * 0, highlighting and snapping do nothing.
     */
    private int itemHeight = 0;
    /**
     * Scroll position at the previous poll; scrolling counts as finished when two polls 50 ms
     * apart see the same value.
     */
    private int initialY;
    private Runnable scrollerTask;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);

        scrollerTask = new Runnable() {
            @Override
            public void run() {
                int newY = getScrollY();
                if (initialY - newY == 0) {
                    if (itemHeight == 0) {
                        return;
                    }
                    // Snap example with itemHeight 60 and offset 1: a stop at 130 leaves remainder
                    // 10, so it scrolls back to 120 and selects row 3, the second real item. A
                    // stop at 170 leaves remainder 50, so it moves on to 180 and selects row 4.
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;
                    if (remainder == 0) {
                        selectedIndex = divided + offset;
                        onSeletedCallBack();
                    } else if (remainder > itemHeight / 2) {
                        smoothScrollTo(0, initialY - remainder + itemHeight);
                        selectedIndex = divided + offset + 1;
                        onSeletedCallBack();
                    } else {
                        smoothScrollTo(0, initialY - remainder);
                        selectedIndex = divided + offset;
                        onSeletedCallBack();
                    }
                } else {
                    // Still moving, for example during a fling: record the new position and check
                    // again later.
                    initialY = getScrollY();
                    postDelayed(scrollerTask, NEW_CHECK_DELAY);
                }
            }
        };
    }

    public void setItems(List<String> list) {
        items = new ArrayList<String>();
        // With a null or empty list the wheel holds just 2 * offset blank rows, and the callback
        // never fires, because no index passes its range check.
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        initData();
    }

    private void initData() {
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Resets to the top, where row offset, the first real item, sits in the middle; the
        // listener is not called here.
        selectedIndex = offset;
        scrollTo(0, 0);
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = TransUtils.dip2px(getContext(), 15);
        tv.setPadding(padding, padding, padding, padding);
        // Measured with unspecified specs because the row is not laid out yet; the wheel's own
        // height is set only if it already has layout params.
        if (itemHeight == 0) {
            tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * displayItemCount;
                setLayoutParams(lp);
            }
        }
        return tv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Same rounding as the snap: at y 170 with itemHeight 60 and offset 1, position starts at
        // 2 + 1 = 3, and remainder 50 pushes it to 4.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position = position + 1;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger only starts polling; a fling may keep scrolling afterwards, and
            // the task waits it out.
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    private void startScrollerTask() {
        initialY = getScrollY();
        postDelayed(scrollerTask, NEW_CHECK_DELAY);
    }

    @Override
    public void fling(int velocityY) {
        // Flings use a third of the requested velocity, which keeps them short.
        super.fling(velocityY / 3);
    }

    private void onSeletedCallBack() {
        // Blank padding rows are never reported; only indices that point at real items reach the
        // listener.
        if (onWheelViewListener != null && items != null
                && selectedIndex >= offset && selectedIndex < items.size() - offset) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
