/*
 * Stand-in for a control of the indoor-map SDK (com.norbetor.android.widget), drawn by its native engine in the real SDK.
 * The 2D/3D switch: it reads "3D" while selected and "2D" otherwise.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class FM3DControllerButton extends TextView {

    public FM3DControllerButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText("3D");
    }

    /** @param is3D whether the map starts in 3D */
    public void initState(boolean is3D) {
        setSelected(is3D);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setText(selected ? "3D" : "2D");
    }
}
