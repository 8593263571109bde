/*
 * Stand-in for a control of the indoor-map SDK (com.norbetor.android.widget), drawn by its native engine in the real SDK.
 * The zoom buttons: "+" above "-".
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FMZoomComponent extends LinearLayout {

    public interface OnFMZoomComponentListener {
        void onZoomIn(View view);

        void onZoomOut(View view);
    }

    private OnFMZoomComponentListener listener;

    public FMZoomComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        final TextView zoomIn = button(context, "+");
        final TextView zoomOut = button(context, "-");
        zoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onZoomIn(v);
                }
            }
        });
        zoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onZoomOut(v);
                }
            }
        });
        addView(zoomIn);
        addView(zoomOut);
    }

    public void setOnFMZoomComponentListener(OnFMZoomComponentListener listener) {
        this.listener = listener;
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }
}
