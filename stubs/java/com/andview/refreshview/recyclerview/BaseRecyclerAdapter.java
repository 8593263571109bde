// Stand-in for BaseRecyclerAdapter of XRefreshView (com.andview.refreshview): a RecyclerView
// adapter that can put a header view before the subclass's items. The subclass sees item
// positions without the header (0 is its first item) and builds item holders in
// onCreateViewHolder(parent, type, true); the header's holder comes from getViewHolder(view).
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /** View type of the header row; kept clear of the subclass's own types. */
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    private View headerView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /** Puts the view before the items; the RecyclerView is the one this adapter feeds. */
    public View setHeaderView(View headerView, RecyclerView recyclerView) {
        if (this.headerView != headerView) {
            this.headerView = headerView;
            notifyDataSetChanged();
        }
        return headerView;
    }

    private int getStart() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + getStart();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return getViewHolder(headerView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        onBindViewHolder(holder, position - getStart(), true);
    }
}
