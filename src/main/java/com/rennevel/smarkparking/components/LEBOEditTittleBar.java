/*
 * A title bar with an editable center field between a left and a right icon button. Every
 * constructor calls init, which inflates the layout once, adds it as the only child and keeps
 * references to the three widgets. The public methods then read the field's text, set icons, text
 * and listeners, and toggle visibility. setBackgroundColor is redirected to the inflated child.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIconSquare;
import com.rennevel.smarkparking.R;

public class LEBOEditTittleBar extends RelativeLayout {

    public LEBOEditTittleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LEBOEditTittleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LEBOEditTittleBar(Context context) {
        super(context);
        init();
    }

    ButtonIconSquare btn_tittle_left, btn_tittle_Right;
    EditText txt_tittle_center;

    public void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_tittle_bar, null);

        btn_tittle_left = (ButtonIconSquare) v.findViewById(R.id.btn_tittle_left);
        btn_tittle_Right = (ButtonIconSquare) v.findViewById(R.id.btn_tittle_Right);
        txt_tittle_center = (EditText) v.findViewById(R.id.txt_tittle_center);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(v, layoutParams);

    }


    /**
     * Returns the field content with surrounding whitespace removed, so "  12 " gives "12".
     */
    public String getEditNmber(){

        return txt_tittle_center.getText().toString().trim();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Paints child 0, the layout added in init, instead of this view itself.
        getChildAt(0).setBackgroundColor(color);
    }

    public void setRightText(String s){
        btn_tittle_Right.setText(s);
    }

    public void setLeftBtnImgResource(int rid) {
        // A resource id of 0 hides the button with INVISIBLE, so the button keeps its space in the
        // layout.
        if (rid == 0) {
            btn_tittle_left.setVisibility(View.INVISIBLE);
            return;
        }
        // The button is made visible before the icon is set, so a button hidden by an earlier 0
        // reappears.
        btn_tittle_left.setVisibility(View.VISIBLE);
        btn_tittle_left.setDrawableIcon(getResources().getDrawable(rid));
    }

    public void setRightBtnImgResource(int rid) {
        if (rid == 0) {
            btn_tittle_Right.setVisibility(View.INVISIBLE);
            return;
        }
        btn_tittle_Right.setVisibility(View.VISIBLE);
        btn_tittle_Right.setDrawableIcon(getResources().getDrawable(rid));
    }

    public void setLeftBtnListener(OnClickListener l) {
        btn_tittle_left.setOnClickListener(l);
    }

    public void setRightBtnListener(OnClickListener l) {
        btn_tittle_Right.setOnClickListener(l);
    }

    public void setTittleTextChangedListener(TextWatcher l) {
        // addTextChangedListener adds rather than replaces, so each call stacks another watcher on
        // the field.
        txt_tittle_center.addTextChangedListener(l);
    }

    public void setTittleClickListener(OnClickListener l) {
        txt_tittle_center.setOnClickListener(l);
    }

    public void hideEdit() {
        // Hides the field and the right button together and leaves the left button visible.
        // INVISIBLE keeps both slots in the layout.
        txt_tittle_center.setVisibility(View.INVISIBLE);
        btn_tittle_Right.setVisibility(View.INVISIBLE);
    }

    public void showEdit() {
        txt_tittle_center.setVisibility(View.VISIBLE);
        btn_tittle_Right.setVisibility(View.VISIBLE);
    }

}
