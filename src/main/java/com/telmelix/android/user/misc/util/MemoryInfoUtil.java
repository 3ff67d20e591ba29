/*
 * Reports device RAM through ActivityManager.MemoryInfo and the data partition's size through
 * StatFs, each converted to megabytes by formatSize; the RAM methods need a Context for the system
 * service.
 */
package com.telmelix.android.user.misc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * RAM and internal storage of the device, each in whole megabytes (MB = 1024 * 1024 bytes).
 */
public class MemoryInfoUtil {

    private static final long BYTES_IN_MB = 1024L * 1024L;

    public static long getTotalRAM(Context context) {
        return formatSize(getMemoryInfo(context).totalMem);
    }

    public static long getAvailableRAM(Context context) {
        return formatSize(getMemoryInfo(context).availMem);
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size gives bytes in long arithmetic, e.g. 15,000,000 blocks of
        // 4096 bytes is 61,440,000,000 bytes, which becomes 58593 MB.
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    /**
     * Bytes to whole megabytes, rounded down.
     */
    public static long formatSize(long bytes) {
        // Integer division drops the remainder, e.g. 1,572,864 bytes (1.5 MB) gives 1, and
        // anything under 1 MB gives 0.
        return bytes / BYTES_IN_MB;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
