// Stand-in for ProgressBarCircularIndeterminate of the MaterialDesign library
// (com.gc.materialdesign): a spinning progress circle.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
