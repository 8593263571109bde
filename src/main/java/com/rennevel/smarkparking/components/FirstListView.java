/*
 * Reuses the view built by FirstGridView and only switches its grid to one column, so each item
 * takes a full row.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.rennevel.smarkparking.R;

import java.util.List;

/**
 * The list form of FirstGridView: the same strings, highlighted position and taps, one a row.
 */
public class FirstListView extends FirstGridView {

    public FirstListView(Context c, int item, List<String> d) {
        super(c, item, d);
    }

    @Override
    public View firstView() {
        View v = super.firstView();
        ((GridView) v.findViewById(R.id.grid)).setNumColumns(1);
        return v;
    }
}
