/*
 * Gates android.util.Log calls on flags read once from AppConfig when the class loads: printLog is
 * the master switch and each level also needs its own key, so every level stays off while printLog
 * is false. The public mutable fields copy those flags for call sites that test them before
 * logging, such as printStackTrace guards; assigning them later does not change the static final
 * checks inside the logging methods. The short forms d, i, e and log forward to the full-named
 * methods.
 */
package com.weltetia.cloud.jbox.log;

import android.util.Log;

import com.weltetia.cloud.jbox.config.AppConfig;

/**
 * 日志工具：开关取自 AppConfig 的日志系统开关
 */
public class Logger {

    private static final boolean PRINT = bool("printLog");

    public static final boolean DEBUG = PRINT && bool("debugLog");
    public static final boolean INFO = PRINT && bool("infoLog");
    public static final boolean ERROR = PRINT && bool("errorLog");
    public static final boolean TRACE = PRINT && bool("viewLog");
    public static final boolean WARN = PRINT && bool("warnLog");

    public static boolean enabled = PRINT;
    public static boolean debug = DEBUG;
    public static boolean debugEnabled = DEBUG;
    public static boolean isDebug = DEBUG;
    public static boolean verbose = TRACE;
    public static boolean traceEnabled = TRACE;
    public static boolean errorEnabled = ERROR;
    public static boolean printErrors = ERROR;
    public static boolean printStackTraces = ERROR;
    public static boolean printStackTraceEnabled = ERROR;
    public static boolean isPrintStackTrace = ERROR;
    public static boolean printStackEnabled = ERROR;

    /**
     * Boolean.TRUE.equals makes a missing or null config value count as false.
     */
    private static boolean bool(String key) {
        return Boolean.TRUE.equals(AppConfig.getBoolean(key, Boolean.FALSE));
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", since Log cannot print a null
        // message.
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (TRACE) Log.v(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        if (ERROR) Log.e(tag, String.valueOf(msg), t);
    }
}
