/*
 * A title bar with icon buttons on both sides, a center title and a badge image. init inflates the
 * layout, adds it as the only child and keeps references to these views. The setters then change
 * the text, icons, colors and listeners of those views. setBackgroundColor paints the inflated
 * layout rather than this view.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.smarkparking.R;

public class LEBOTitleBarButtom extends RelativeLayout {
    public LEBOTitleBarButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LEBOTitleBarButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LEBOTitleBarButtom(Context context) {
        super(context);
        init();
    }

    ButtonIconSquare imgvLeft, imgvRight;
    ImageView imvBvleft;
    TextView tvCenter;

    public void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_bar_bottom, null);

        imgvLeft = (ButtonIconSquare) v.findViewById(R.id.btn_tittle_left);
        imgvRight = (ButtonIconSquare) v.findViewById(R.id.btn_tittle_Right);
        tvCenter = (TextView) v.findViewById(R.id.txt_tittle_center);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(v, layoutParams);
        // The badge lookup runs after addView but only needs the inflated view, so the order has
        // no effect here.
        imvBvleft = (ImageView) v.findViewById(R.id.bvl);
    }

    /**
     * Marks the right button clickable before attaching the listener; setRightBtnListener attaches
     * a listener without that step.
     */
    public void setRightTextListener(OnClickListener listener){
        imgvRight.setClickable(true);
        imgvRight.setOnClickListener(listener);
    }

    public void setRightTextColor(int colorRId){
        // Takes a color resource id and applies it as the right button's background color, not its
        // text color.
        imgvRight.setBackgroundColor(getResources().getColor(colorRId));
    }

    public void setRightText(int strId){
        imgvRight.setText(getResources().getString(strId));
    }

    public void setRightText(String text){
        imgvRight.setText(text);
    }

    public void setLeftBtnImgResource(int rid) {
        // rid must name a drawable; unlike in the edit title bar, 0 does not hide the button here.
        imgvLeft.setDrawableIcon(getResources().getDrawable(rid));
    }

    public void setRightBtnImgResource(int rid) {
        imgvRight.setDrawableIcon(getResources().getDrawable(rid));
    }

    public void setLeftBtnListener(OnClickListener l) {
        imgvLeft.setOnClickListener(l);
    }

    public void setRightBtnListener(OnClickListener l) {
        imgvRight.setOnClickListener(l);
    }

    public void setTittle(int rid) {
        tvCenter.setText(rid);
    }

    public void setTittle(String title) {
        tvCenter.setText(title);
    }

    public void setTittleClickListener(OnClickListener l) {
        tvCenter.setClickable(true);
        tvCenter.setOnClickListener(l);
    }

    public void showLeftBadgeView(boolean isShow) {
        if (isShow) {
            imvBvleft.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so hiding the badge leaves its space in the layout.
            imvBvleft.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Child 0 is the layout that init added, so the color goes to that layout rather than to
        // this view.
        getChildAt(0).setBackgroundColor(color);
    }
}
