// Stand-in for FSwitchButton of the switch-button library (com.sd.lib.switchbutton): a switch
// drawn as a track with a round thumb, thumb right when on. A tap flips it and tells the
// callback; setChecked tells it only when asked to and only when the state changes.
package com.sd.lib.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class FSwitchButton extends FrameLayout implements SwitchButton {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private final View thumb;
    private final GradientDrawable track;
    private boolean checked;
    private OnCheckedChangeCallback callback;

    public FSwitchButton(Context context) {
        this(context, null);
    }

    public FSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (50 * density));
        setMinimumHeight((int) (30 * density));
        track = new GradientDrawable();
        track.setCornerRadius(15 * density);
        setBackground(track);

        thumb = new View(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.WHITE);
        thumb.setBackground(round);
        int size = (int) (26 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        int margin = (int) (2 * density);
        lp.setMargins(margin, margin, margin, margin);
        addView(thumb, lp);

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked, true, true);
            }
        });
        show();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * The anim argument is ignored in this stub, so the thumb always jumps straight to its side.
     * In the library's FSwitchButton, a change with anim set to true slides the thumb across.
     */
    @Override
    public boolean setChecked(boolean checked, boolean anim, boolean notify) {
        if (this.checked == checked) {
            return false;
        }
        this.checked = checked;
        show();
        if (notify && callback != null) {
            callback.onCheckedChanged(checked, this);
        }
        return true;
    }

    @Override
    public void setOnCheckedChangeCallback(OnCheckedChangeCallback callback) {
        this.callback = callback;
    }

    private void show() {
        track.setColor(checked ? COLOR_ON : COLOR_OFF);
        LayoutParams lp = (LayoutParams) thumb.getLayoutParams();
        lp.gravity = Gravity.CENTER_VERTICAL | (checked ? Gravity.RIGHT : Gravity.LEFT);
        thumb.setLayoutParams(lp);
        setActivated(checked);
    }
}
