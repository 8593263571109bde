/*
 * Shows a list of strings as a ListView menu; each refreshView swaps in a new ArrayAdapter over
 * the given list, one item_list_menu row per string.
 */
package com.rennevel.smarkparking.components.complexmenu.holder;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennevel.smarkparking.R;

import java.util.List;

/**
 * 字符串列表菜单内容
 */
public class SelectHolder extends BaseWidgetHolder<List<String>> {

    /**
     * Set from inside the super constructor through initView; it has no initializer, since one
     * would overwrite that value after super returns.
     */
    private ListView mListView;

    public SelectHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mListView = new ListView(mContext);
        return mListView;
    }

    @Override
    public void refreshView(List<String> data) {
        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_list_menu, data));
    }
}
