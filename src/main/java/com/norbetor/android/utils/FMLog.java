/*
 * Thin wrappers over android.util.Log that pass String.valueOf(msg), so a null message is logged
 * as the text "null".
 */
package com.norbetor.android.utils;

import android.util.Log;

/**
 * SDK日志输出
 */
public class FMLog {

    FMLog() {
    }

    /**
     * 错误日志
     */
    public static void le(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 信息日志
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
