/*
 * Sleeps the current thread for a total time in chunks of at most one second, and can log progress
 * after each chunk.
 */
package com.telmelix.android.user.misc.util;

public class ThreadUtils {

    private static final String LOG_CLASS = "ThreadUtils";

    public static void sleep(long millis) {
        // This short form never logs progress, while the three-argument form always does.
        sleep(LOG_CLASS, "sleep", millis, false);
    }

    public static void sleep(String LOG_CLASS, String LOG_FUNCTION, long millis) {
        sleep(LOG_CLASS, LOG_FUNCTION, millis, true);
    }

    /**
     * Example: 2500 ms sleeps 1000, 1000, then 500. Zero or negative millis skips the loop. Any
     * exception or error, an interrupt included, is logged and ends the whole remaining sleep.
     */
    public static void sleep(String LOG_CLASS, String LOG_FUNCTION, long millis, boolean isPrintTrace) {

        long maxLoopSleep = 1000;
        long loopSleep;
        long remainingSleep = millis;

        while (remainingSleep > 0) {
            if (remainingSleep > maxLoopSleep) {
                loopSleep = maxLoopSleep;
            } else {
                loopSleep = remainingSleep;
            }

            try {
                Thread.sleep(loopSleep);
                remainingSleep = remainingSleep - loopSleep;

                if (isPrintTrace) {
                    LogUtils.d(LOG_CLASS, LOG_FUNCTION, "Sleep [Loop:" + loopSleep + "] [Sleep:" + (millis - remainingSleep) + "] [Remain:" + remainingSleep + "] [Total:" + millis + "]");
                }
            } catch (Exception e) {
                LogUtils.ex(LOG_CLASS, LOG_FUNCTION, e);
                remainingSleep = 0;
            } catch (Throwable e) {
                LogUtils.ex(LOG_CLASS, LOG_FUNCTION, e);
                remainingSleep = 0;
            }
        }
    }

}
