/*
 * Displays strings like ListHolder, but its callback also gets the tapped row's position, so a
 * caller can map the choice back to an index in its own data.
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

public class MapListHolder extends BaseWidgetHolder<List<String>> {

    private ListView mListView;
    private List<String> mData;
    private OnSortInfoSelectedListener mOnSortInfoSelectedListener;
    private View selectedView;//选中的子项

    public MapListHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_holder_list, null);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the list passed to the last refreshView, so refreshView must
                // run before the first tap.
                String sort = mData.get(i);
                retListInfo(sort, i);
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

    private void retListInfo(String sort, int position){
        // With no listener set, taps are ignored.
        if(mOnSortInfoSelectedListener != null){
            mOnSortInfoSelectedListener.onSortInfoSelected(sort, position);
        }
    }

    public interface OnSortInfoSelectedListener {
        /**
         * position is the row index in the list from the last refreshView, starting at 0.
         */
        void onSortInfoSelected(String sort, int position);
    }

    public void setOnSortInfoSelectedListener(OnSortInfoSelectedListener onSortInfoSelectedListener) {
        this.mOnSortInfoSelectedListener = onSortInfoSelectedListener;
    }
}
