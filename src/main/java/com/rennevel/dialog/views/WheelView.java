/*
 * A ScrollView holding one vertical column: visibleItems/2 blank rows, then one row per adapter
 * item, then the same number of blank rows. Row height comes from the first real row, and item i
 * is current when the scroll offset is i times that height. With the blank rows above, that places
 * it in the middle row. After a touch ends, a task polls the offset until it stops moving, then
 * snaps to the nearest row, notifies change listeners and reports the end of scrolling. Adapter
 * data changes rebuild every row.
 */
package com.rennevel.dialog.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rennevel.dialog.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：显示 visibleItems 行，中间一行为当前项；项的 View 由 WheelViewAdapter 提供。
 * 当前项改变时通知 OnWheelChangedListener，滚动开始和结束时通知 OnWheelScrollListener，
 * 点击某项时通知 OnWheelClickedListener。
 */
public class WheelView extends ScrollView {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Interval in milliseconds between scroll-offset checks after a touch ends.
     */
    private static final int NEW_CHECK_DELAY = 50;

    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    private int itemHeight = 0;
    /**
     * Scroll offset from the previous check, compared with the current one to detect that a fling
     * has stopped.
     */
    private int initialY;
    /**
     * Set on the first move of a gesture and cleared in snap, so start and finish are each
     * reported once per gesture.
     */
    private boolean isScrollingPerformed;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            // An unchanged offset over one interval means scrolling has stopped. Otherwise the new
            // offset is stored and checked again later.
            if (initialY == newY) {
                snap();
            } else {
                initialY = newY;
                postDelayed(this, NEW_CHECK_DELAY);
            }
        }
    };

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
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Detaches the observer from the old adapter so its changes no longer rebuild this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items the call is ignored and currentItem keeps its old value.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        // Listeners fire only on a real change, but the scroll always runs so the view realigns.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        scrollToCurrent(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuildItems() {
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // With 5 visible rows, 2 blank rows go above and below, so scroll offset 0 leaves item 0
        // in the middle row.
        int padding = visibleItems / 2;
        for (int i = 0; i < padding; i++) {
            addItemView(viewAdapter.getEmptyItem(null, itemsLayout), -1);
        }
        int count = viewAdapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            addItemView(viewAdapter.getItem(i, null, itemsLayout), i);
        }
        for (int i = 0; i < padding; i++) {
            addItemView(viewAdapter.getEmptyItem(null, itemsLayout), -1);
        }
        // When the count shrinks below the selection, the selection moves to the last item and
        // listeners are told. For example, 31 days down to 28 moves index 30 to 27.
        if (count > 0 && currentItem >= count) {
            int old = currentItem;
            currentItem = count - 1;
            notifyChangingListeners(old, currentItem);
        }
        scrollToCurrent(false);
    }

    private void addItemView(View view, final int index) {
        if (view == null) {
            view = new View(getContext());
        }
        // Blank padding rows get no click handler and never set itemHeight.
        if (index >= 0) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                    // Click listeners hear the tapped index before it becomes current.
                    setCurrentItem(index);
                }
            });
        }
        itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured once with unspecified size, and later rebuilds keep this height. The wheel's
        // own height is set only if it already has layout params.
        if (itemHeight == 0 && index >= 0) {
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && itemHeight > 0) {
                lp.height = itemHeight * visibleItems;
                setLayoutParams(lp);
            }
        }
    }

    private void scrollToCurrent(final boolean smooth) {
        // Posted so the scroll runs after the pending layout has given the rows their sizes.
        post(new Runnable() {
            @Override
            public void run() {
                if (smooth) {
                    smoothScrollTo(0, currentItem * itemHeight);
                } else {
                    scrollTo(0, currentItem * itemHeight);
                }
            }
        });
    }

    private void snap() {
        if (itemHeight > 0 && getItemsCount() > 0) {
            int y = getScrollY();
            // Rounds to the nearest row: with 40-pixel rows, offset 130 gives 3 and 140 gives 4.
            // The result is then clamped to the item range.
            int index = Math.round((float) y / itemHeight);
            index = Math.max(0, Math.min(getItemsCount() - 1, index));
            if (index != currentItem) {
                int old = currentItem;
                currentItem = index;
                notifyChangingListeners(old, currentItem);
            }
            // The smooth scroll finishes the alignment even when the index is unchanged.
            scrollToCurrent(true);
        }
        // Runs even when there are no rows or no height, so scroll-finished still pairs with
        // scroll-started.
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Records the offset at release; the first check 50 ms later decides whether a
                // fling is still running.
                initialY = getScrollY();
                postDelayed(scrollerTask, NEW_CHECK_DELAY);
                break;
        }
        // Returns the ScrollView result so normal dragging and flinging still happen.
        return super.onTouchEvent(ev);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
