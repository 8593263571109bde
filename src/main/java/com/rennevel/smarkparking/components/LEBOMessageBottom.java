/*
 * A message panel with an image, a message text, a bottom text and an exit button of type
 * ButtonRetangle2. init inflates the layout, keeps references to these views and speeds up the
 * exit button's ripple. The setters then fill in the texts, image and listeners and set the
 * button's visibility. Both text setters have an overload for a String and one for a string
 * resource id.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.smarkparking.R;

public class LEBOMessageBottom extends RelativeLayout {
    public LEBOMessageBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LEBOMessageBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LEBOMessageBottom(Context context) {
        super(context);
        init();
    }

    TextView MessageTv,bottom_tv;
    ImageView MessageIv;
    ButtonRetangle2 btnExit;

    public void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_bottom, null);

        MessageTv = (TextView) v.findViewById(R.id.MessageTv);
        MessageIv = (ImageView) v.findViewById(R.id.MessageIv);
        bottom_tv = (TextView) v.findViewById(R.id.bottom_tv);
        btnExit=(ButtonRetangle2)v.findViewById(R.id.btnExit);
        // Quadruples the current ripple speed; for example, a speed of 2 becomes 8.
        btnExit.setRippSpeed(btnExit.getRippSpeed()*4);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(v, layoutParams);

    }

    public void setBottomText(String s){
        bottom_tv.setText(s);
    }

    public void setBottomText(int rid){
        bottom_tv.setText(rid);
    }

    public void setMessageText(String s) {
        MessageTv.setText(s);
    }

    public void setMessageText(int rid) {
        MessageTv.setText(rid);
    }

    public void setMessageImage(int rid) {
        MessageIv.setImageResource(rid);
    }

    public void setBottomTextListener(OnClickListener l){
        // The text is made clickable so it reacts to taps once the listener is attached.
        bottom_tv.setClickable(true);
        bottom_tv.setOnClickListener(l);
    }

    public void setBtnExitText(String s){
        btnExit.setText(s);
    }

    public void setBtnExitListener(OnClickListener l){
        // Making the button clickable stops ButtonRetangle2 from intercepting touches, so the
        // listener handed to its inner button can fire.
        btnExit.setClickable(true);
        btnExit.setOnClickListener(l);
    }

    public void setBtnExitVisibility(int visibility){
        btnExit.setVisibility(visibility);
    }
}
