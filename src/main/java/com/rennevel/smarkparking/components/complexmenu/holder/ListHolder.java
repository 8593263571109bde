/*
 * Shows a list of strings in a ListView and hands the tapped string to a single
 * OnSortInfoSelectedListener. refreshView must supply data before any row is tapped, because the
 * click handler looks the row up in the list it stored.
 */
package com.rennevel.smarkparking.components.complexmenu.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennevel.smarkparking.R;

import java.util.List;

public class ListHolder extends BaseWidgetHolder<List<String>> {

    private ListView mListView;
    private List<String> mData;
    private OnSortInfoSelectedListener mOnSortInfoSelectedListener;
    private View selectedView;

    public ListHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_holder_list, null);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the list from the last refreshView, the same list the adapter
                // displays.
                String sort = mData.get(i);
                retListInfo(sort);
            }
        });

        return view;
    }

    @Override
    public void refreshView(List<String> data) {
        this.mData = data;
        // Each call replaces the adapter with a new one backed by the given list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_list_menu, mData);
        mListView.setAdapter(adapter);
        selectedView = null;
    }

    private void retListInfo(String sort){
        // With no listener set, taps are ignored.
        if(mOnSortInfoSelectedListener != null){
            mOnSortInfoSelectedListener.onSortInfoSelected(sort);
        }
    }

    public interface OnSortInfoSelectedListener {
        void onSortInfoSelected(String sort);
    }

    public void setOnSortInfoSelectedListener(OnSortInfoSelectedListener onSortInfoSelectedListener) {
        this.mOnSortInfoSelectedListener = onSortInfoSelectedListener;
    }
}
