/*
 * Wraps android.util.Log so that each line carries a common prefix. The public methods take a tag
 * and a function name, build the text with prepareLogMessage, and pass it to the private
 * two-argument wrappers of the same log level. A resulting line reads "VPUser: [thread] [seconds]
 * function: text". in and out mark method entry and exit at debug level, and ex logs exceptions at
 * error level, printing the stack trace unless told not to.
 */
package com.telmelix.android.user.misc.util;

import android.util.Log;

public class LogUtils {

    protected static final String LOG_SEPARATOR = ": ";
    private static final String PROJ_NAME = "VPUser";
    private static final String LOG_INOUT_IN = "INOUT (IN)";
    private static final String LOG_INOUT_OUT = "INOUT (OUT)";

    private static void d(String tag, String msg) {
        Log.d(tag,msg);
    }

    private static void i(String tag, String msg) {
        Log.i(tag,msg);
    }

    private static void e(String tag, String msg) {
        Log.e(tag,msg);
    }

    private static void v(String tag, String msg) {
        Log.v(tag,msg);
    }

    private static void w(String tag, String msg) {
        Log.w(tag,msg);
    }

    public static void d(String LOG_CLASS, String LOG_FUNCTION, String log) {
        d(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, log));
    }

    public static void i(String LOG_CLASS, String LOG_FUNCTION, String log) {
        i(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, log));
    }

    public static void e(String LOG_CLASS, String LOG_FUNCTION, String log) {
        e(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, log));
    }

    public static void v(String LOG_CLASS, String LOG_FUNCTION, String log) {
        v(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, log));
    }

    public static void w(String LOG_CLASS, String LOG_FUNCTION, String log) {
        w(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, log));
    }

    public static void ex(String LOG_CLASS, String LOG_FUNCTION, Exception e) {
        ex(LOG_CLASS, LOG_FUNCTION, e, true);
    }

    /**
     * The three-argument overload passes true, so stack traces print by default.
     */
    public static void ex(String LOG_CLASS, String LOG_FUNCTION, Exception e, boolean isPrintTrace) {
        e(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, prepareExceptionMessage(e)));
        if (isPrintTrace)
            e.printStackTrace();
    }

    public static void ex(String LOG_CLASS, String LOG_FUNCTION, Throwable e) {
        ex(LOG_CLASS, LOG_FUNCTION, e, true);
    }

    /**
     * Unlike the Exception overload, this one builds the text inline without the project, thread
     * and time prefix. An argument whose static type is Exception picks the Exception overload.
     */
    public static void ex(String LOG_CLASS, String LOG_FUNCTION, Throwable e, boolean isPrintTrace) {
        e(LOG_CLASS, LOG_FUNCTION + LOG_SEPARATOR + "Exception = " + e.getClass().getName() + " :: " + e.getMessage());
        if (isPrintTrace)
            e.printStackTrace();
    }

    public static void in(String LOG_CLASS, String LOG_FUNCTION) {
        d(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, LOG_INOUT_IN));
    }

    public static void out(String LOG_CLASS, String LOG_FUNCTION) {
        d(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, LOG_INOUT_OUT));
    }

    /**
     * Logs the prefix with empty text, so the line carries only the thread name, time and function
     * name.
     */
    public static void threadName1(String LOG_CLASS, String LOG_FUNCTION) {
        d(LOG_CLASS, prepareLogMessage(LOG_FUNCTION, ""));
    }

    private static String prepareLogMessage(String LOG_FUNCTION, String log) {
        // Example: function "load", text "ok", on thread "main" at 12345 ms gives "VPUser: [main]
        // [12] load: ok".
        return PROJ_NAME + LOG_SEPARATOR + prepareThreadMessage() + LOG_FUNCTION + LOG_SEPARATOR + log;
    }

    private static String prepareDebugMessage(String LOG_CLASS, String LOG_FUNCTION, String log) {
        return LOG_CLASS + LOG_SEPARATOR + LOG_FUNCTION + LOG_SEPARATOR + log;
    }

    private static String prepareThreadMessage() {
        // Integer division truncates the epoch milliseconds to whole seconds.
        return "[" + Thread.currentThread().getName() + "] [" + System.currentTimeMillis() / 1000 + "] ";
    }

    private static String prepareExceptionMessage(Exception e) {
        return "Exception = " + e.getClass().getName() + " :: " + e.getMessage();
    }
}
