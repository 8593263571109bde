/*
 * Popup menu with three clickable rows and a badge image, sized by the caller and shown with the
 * AnimTools animation style on a transparent background.
 */
package com.rennevel.smarkparking.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rennevel.smarkparking.R;

public class PopWinMenu extends PopupWindow {

    private View mainView;
    private LinearLayout layoutShare, layoutCopy,layoutshake;
    private ImageView bvl;

    public PopWinMenu(Activity activity, View.OnClickListener listener, int width, int height) {
        super(activity);
        mainView = LayoutInflater.from(activity).inflate(R.layout.popwin_menu, null);
        layoutShare = (LinearLayout) mainView.findViewById(R.id.layout_msg);
        bvl = (ImageView) mainView.findViewById(R.id.bvl);
        layoutCopy = (LinearLayout) mainView.findViewById(R.id.layout_scan);
        layoutshake = (LinearLayout) mainView.findViewById(R.id.layout_shake);
        // One listener serves all three rows; with null, none of them gets a click listener.
        if (listener != null) {
            layoutShare.setOnClickListener(listener);
            layoutCopy.setOnClickListener(listener);
            layoutshake.setOnClickListener(listener);
        }
        this.setContentView(mainView);
        this.setWidth(width);
        this.setHeight(height);
        this.setAnimationStyle(R.style.AnimTools);
        // A transparent background lets only the inflated layout show while still giving the popup
        // a background drawable.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
    }

    public void showMenuBadgeView(boolean show) {
        // INVISIBLE hides the badge but keeps its space in the layout.
        if (show) {
            bvl.setVisibility(View.VISIBLE);
        } else {
            bvl.setVisibility(View.INVISIBLE);
        }
    }

}
