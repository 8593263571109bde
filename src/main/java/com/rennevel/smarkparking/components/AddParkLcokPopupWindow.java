/*
 * A dialog that asks for one line of text and hands it to a callback once the user confirms.
 * initView inflates the layout, removes the title bar and wires the two buttons. tvRight checks
 * that the trimmed input is not blank, passes the text to the TextRightOnclick listener and closes
 * the dialog. tvLeft only closes it. Only the constructor that takes a listener stores one; the
 * other two leave it null, so confirming with them just dismisses.
 */
package com.rennevel.smarkparking.components;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevel.smarkparking.R;

public class AddParkLcokPopupWindow extends Dialog {

    Context context;
    TextRightOnclick clickListenerInterface;

    /**
     * Callback that receives the entered text when the right button is pressed with non-blank
     * input.
     */
    public interface TextRightOnclick {
        void Onclick(String text);
    }

    public AddParkLcokPopupWindow(@NonNull Context context, TextRightOnclick clickListenerInterface) {
        super(context);
        this.context = context;
        this.clickListenerInterface = clickListenerInterface;
        initView();
    }

    public AddParkLcokPopupWindow(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    protected AddParkLcokPopupWindow(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_addparklcok, null);
        Window window = this.getWindow();
        // requestFeature has to run before setContentView, because Android rejects window features
        // once content has been set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Touches outside the dialog do not close it, so the two buttons are the on-screen way to
        // dismiss it.
        this.setCanceledOnTouchOutside(false);

        final EditText edText = (EditText) view.findViewById(R.id.edText);
        TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) view.findViewById(R.id.tvRight);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input shows a long toast and keeps the dialog open; for
                // example "  " trims to "" and returns here.
                if (TextUtils.isEmpty(edText.getText().toString().trim())) {
                    Toast.makeText(context, "请先输入序列号", Toast.LENGTH_LONG).show();
                    return;
                }

                if (clickListenerInterface != null) {
                    // The callback gets the untrimmed text, so "A1 " arrives with its trailing
                    // space even though the check above trimmed it.
                    clickListenerInterface.Onclick(edText.getText().toString());
                }
                dismiss();
            }
        });
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


}
