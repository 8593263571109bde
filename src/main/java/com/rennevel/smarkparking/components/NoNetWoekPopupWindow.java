/*
 * Shows a full-screen, focusable popup with the no-network layout straight from the constructor,
 * dropped below the given anchor view; the object keeps no reference to the popup afterwards.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rennevel.smarkparking.R;

public class NoNetWoekPopupWindow {
    public NoNetWoekPopupWindow(View view, Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_nonetwork, null);
        PopupWindow menu = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);//0x0000
        // A background drawable is set, here fully transparent, which PopupWindow needs for
        // outside touches to dismiss it.
        menu.setBackgroundDrawable(colorDrawable);
        menu.setOutsideTouchable(true);
        menu.setTouchable(true);
        menu.showAsDropDown(view);
    }

}
