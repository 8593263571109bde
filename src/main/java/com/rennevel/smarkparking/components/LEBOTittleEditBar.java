/*
 * Title bar variant with a left image button, a right text button and an editable centre field,
 * all from its own inflated layout added as a full-size child. Setters forward text, icons and
 * listeners to those three views. hideEdit and showEdit switch the field and the right button
 * together.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rennevel.smarkparking.R;

public class LEBOTittleEditBar extends RelativeLayout {
    ImageButton btn_tittle_left;
    Button btn_tittle_Right;
    EditText txt_tittle_center;

    public LEBOTittleEditBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LEBOTittleEditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LEBOTittleEditBar(Context context) {
        super(context);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tittle_edit_bar, null);
        btn_tittle_left = (ImageButton) view.findViewById(R.id.btn_tittle_left);
        btn_tittle_Right = (Button) view.findViewById(R.id.btn_tittle_Right);
        txt_tittle_center = (EditText) view.findViewById(R.id.txt_tittle_center);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    @Override
    public void setBackgroundColor(int color) {
        // Colors the inflated child at index 0 instead of this view.
        getChildAt(0).setBackgroundColor(color);
    }
    public void setRightText(int resId) {
        btn_tittle_Right.setText(resId);
    }

    public void setRightText(String text) {
        btn_tittle_Right.setText(text);
    }
    public void setLeftBtnImgResource(int resId) {
        btn_tittle_left.setImageResource(resId);
    }

    public void setRightBtnImgResource(int resId) {
        Drawable nav_up=getResources().getDrawable(resId);
        // setCompoundDrawables draws with whatever bounds the drawable already has, so they are
        // first set to its minimum size; with empty bounds the icon would not show. The icon goes
        // to the left of the button text.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        btn_tittle_Right.setCompoundDrawables(nav_up,null,null,null);
    }

    public void setLeftBtnListener(OnClickListener listener){
        btn_tittle_left.setOnClickListener(listener);
    }

    public void setRightBtnListener(OnClickListener listener){
        btn_tittle_Right.setOnClickListener(listener);
    }

    public void setTittleTextChangedListener(TextWatcher listener){
        // Adds rather than replaces, so each call stacks another watcher on the field.
        txt_tittle_center.addTextChangedListener(listener);
    }

    public void setTittleClickListener(OnClickListener listener){
        txt_tittle_center.setOnClickListener(listener);
    }

    public  void hideEdit(){
        // INVISIBLE keeps both views' space, so the left button does not move when they hide.
        txt_tittle_center.setVisibility(INVISIBLE);
        btn_tittle_Right.setVisibility(INVISIBLE);
    }

    public void showEdit(){
        txt_tittle_center.setVisibility(VISIBLE);
        btn_tittle_Right.setVisibility(VISIBLE);
    }
}
