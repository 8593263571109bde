/*
 * A non-interactive prompt that shows an image and a message. Each constructor calls init, which
 * inflates the layout, adds it as the only child filling this view and keeps the two views the
 * setters update. The message text can be given as a String or a string resource id.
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

public class LEBOMessagePrompt extends RelativeLayout {
    public LEBOMessagePrompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LEBOMessagePrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LEBOMessagePrompt(Context context) {
        super(context);
        init();
    }

    TextView MessageTv;
    ImageView MessageIv;

    public void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_prompt, null);

        MessageTv = (TextView) v.findViewById(R.id.MessageTv);
        MessageIv = (ImageView) v.findViewById(R.id.MessageIv);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(v, layoutParams);
        // This view is not clickable, so the layout itself does not act as a click target for
        // taps.
        this.setClickable(false);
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


}
