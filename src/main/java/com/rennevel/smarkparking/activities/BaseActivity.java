/*
 * Base for the app's screens. A main-thread handler forwards every message to the subclass's
 * handleMessege. A touch that lands outside the subclass's listed input fields hides the soft
 * keyboard. checkPermission asks at run time only for permissions not yet granted.
 */
package com.rennevel.smarkparking.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：主线程 Handler（消息交给 handleMessege），点击输入框以外的地方隐藏系统键盘，动态获取权限。
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMessege(msg);
        }
    };

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 处理 getHandler() 收到的消息
     */
    public abstract void handleMessege(Message msg);

    /**
     * 点击其他地方隐藏系统键盘：返回需要这样处理的输入框，可为 null
     */
    public abstract EditText[] getHideInputEditTexts();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press triggers the check; the event is always passed on, so the tapped
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchOutsideEditTexts(ev)) {
            hideSoftInput();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditTexts(MotionEvent ev) {
        EditText[] editTexts = getHideInputEditTexts();
        // A null list turns keyboard hiding off.
        if (editTexts == null) {
            return false;
        }
        boolean hasField = false;
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (EditText editText : editTexts) {
            if (editText == null || editText.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Only non-null, visible fields count; if none are visible, the touch is not treated
            // as outside.
            hasField = true;
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            // Raw touch coordinates and getLocationOnScreen are both screen-based, so they compare
            // directly. For example, a 300×80 field at (100,200) covers x 100–400 and y 200–280,
            // and a tap at (150,250) keeps the keyboard open.
            Rect rect = new Rect(location[0], location[1],
                    location[0] + editText.getWidth(), location[1] + editText.getHeight());
            if (rect.contains(x, y)) {
                return false;
            }
        }
        return hasField;
    }

    private void hideSoftInput() {
        View focus = getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 动态获取权限：只申请尚未授予的权限，结果回到 onRequestPermissionsResult
     */
    public void checkPermission(int requestCode, String[] permissions) {
        // Before Android M, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return;
        }
        List<String> needed = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // When every permission is already granted, no request is made, so
        // onRequestPermissionsResult is not called.
        if (!needed.isEmpty()) {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), requestCode);
        }
    }
}
