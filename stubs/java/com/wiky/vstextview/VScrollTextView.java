// Stand-in for VScrollTextView (com.wiky.vstextview): a one-line text that, once playing, shows
// the lines of its data source in turn, each sliding up into place, moving on every three
// seconds while the view is attached.
package com.wiky.vstextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VScrollTextView extends TextView {

    private static final long INTERVAL_MS = 3000;

    private final List<String> lines = new ArrayList<>();
    private int index;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!playing || lines.isEmpty()) {
                return;
            }
            index = (index + 1) % lines.size();
            show(true);
            schedule();
        }
    };

    public VScrollTextView(Context context) {
        this(context, null);
    }

    public VScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setDataSource(List<String> data) {
        lines.clear();
        if (data != null) {
            lines.addAll(data);
        }
        index = 0;
        show(false);
    }

    /** Shows the first line and starts moving on; a second call starts over. */
    public void startPlay() {
        playing = true;
        index = 0;
        show(false);
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (playing && lines.size() > 1 && isAttachedToWindow()) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    private void show(boolean animate) {
        setText(lines.isEmpty() ? "" : lines.get(index));
        if (animate) {
            Animation in = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(300);
            startAnimation(in);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
