/*
 * Sits in front of android.util.Log: nothing is written until init sets debug to true, and after
 * that each level is written only if the filter allows it. A null filter lets every level through.
 */
package com.rennevel.sdk;

import android.util.Log;

public class LogTool {
    public static Boolean debug = false;
    public enum EnumLogFilter {
        INFO, DEBUG, WARN, ERROR
    }
    public static EnumLogFilter filter;
    public static void init(boolean _debug, EnumLogFilter _filter) {
        debug = _debug;
        filter = _filter;
    }
    public static void d(String tag, String msg) {
        if (debug == false)
            return;
        // Levels compare by declaration order INFO, DEBUG, WARN, ERROR, and a call logs when
        // filter is at or below its level. With filter DEBUG, d, w and e are written and i is
        // dropped.
        if (filter == null || filter.compareTo(EnumLogFilter.DEBUG) <= 0) {
            Log.d(tag, msg);
        }
    }
    public static void i(String tag, String msg) {
        if (debug == false)
            return;
        if (filter == null || filter.compareTo(EnumLogFilter.INFO) <= 0) {
            Log.i(tag, msg);
        }
    }
    public static void w(String tag, String msg) {
        if (debug == false)
            return;
        if (filter == null || filter.compareTo(EnumLogFilter.WARN) <= 0) {
            Log.w(tag, msg);
        }
    }
    public static void e(String tag, String msg) {
        if (debug == false)
            return;
        if (filter == null || filter.compareTo(EnumLogFilter.ERROR) <= 0) {
            Log.e(tag, msg);
        }
    }
}
