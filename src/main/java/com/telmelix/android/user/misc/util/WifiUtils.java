/*
 * Answers Wi-Fi questions from the Android system services: whether Wi-Fi is connected or enabled,
 * whether the device is running a hotspot, the current signal and network name, and whether the
 * DHCP gateway answers reachability probes. The gateway checks read the gateway address from the
 * DHCP info as an int, turn it into four bytes with ipToByteArray, and probe it on a new worker
 * thread; the synchronous forms poll that thread every 50 ms until it ends. Both probe methods
 * reset the shared mStatus to false before starting their worker. shouldDisableOthers decides from
 * the OS release string and a network's status whether enabling that network should disable the
 * rest.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.InetAddress;

/**
 * Static helpers for Wi-Fi, hotspot and gateway checks. A synchronous probe returns its own
 * result; an asynchronous one reports it through the static flag below.
 */
public class WifiUtils {

    /**
     * This result slot is written by the worker threads of testConnection and isReachable.
     * Overlapping calls share it; only an asynchronous testConnection returns it.
     */
    static boolean mStatus = false;

    /**
     * Looks only at the Wi-Fi network entry, not at whichever network is currently active, so it
     * can be true while another network is the default.
     */
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWifi.isConnected();
    }

    /**
     * Reports only the radio state, so unlike isWiFiConnected it is true before any network has
     * been joined.
     */
    private static boolean isWiFiEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifi.isWifiEnabled();
    }

    public static boolean isWiFiHotSpotEnabled(Context context) {
        WifiManager wifimanager = (WifiManager)
                context.getSystemService(Context.WIFI_SERVICE);

        boolean result = false;
        try {
            // The hotspot query is looked up and invoked by reflection because it is not public
            // API; any failure, such as a missing method, denied access or a non-Boolean return,
            // is swallowed and leaves result at false.
            final Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            result = ((Boolean) method.invoke(wifimanager));
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static boolean isWiFiORHotSpotEnabled(Context context) {
        return isWiFiEnabled(context) || isWiFiHotSpotEnabled(context);
    }

    public static boolean isWiFiConnectedORHotSpotEnabled(Context context) {
        return isWiFiConnected(context) || isWiFiHotSpotEnabled(context);
    }

    /**
     * Uses the active network of any type, so mobile data counts as access; a null active network
     * means no connection and returns false.
     */
    public static boolean isInternetAccess(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected();
    }

    public static int getCurrentWifiRssi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        // A null BSSID means no access point is associated, so 0 is returned as the no-connection
        // value instead of whatever RSSI WifiInfo still holds.
        return wifiInfo.getBSSID() == null ? 0 : wifiInfo.getRssi();
    }

    public static String getCurrentWifiSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        wifiInfo.getSupplicantState();
        // The SSID is returned only once the supplicant has finished authenticating (COMPLETED)
        // and a BSSID is present, otherwise null; the string is passed on as WifiInfo gives it,
        // which can include surrounding quotes.
        return wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && wifiInfo.getBSSID() != null ?
                wifiInfo.getSSID() : null;
    }

    public static boolean testLocalConnection(final Context context, final boolean playing, final boolean async) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // Without an associated access point there is no gateway to probe, so false is returned
        // without starting a thread; otherwise the DHCP gateway int goes to testConnection.
        return wifiInfo.getBSSID() == null ?
                false :
                testConnection(context, wifi.getDhcpInfo().gateway, playing, async);
    }

    public static boolean isGatewayReachable(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // Same guard as testLocalConnection, but the gateway gets one long probe through
        // isReachable, which blocks the caller.
        return wifiInfo.getBSSID() == null ?
                false :
                isReachable(context, wifi.getDhcpInfo().gateway);
    }

    /**
     * The hotspot check runs only when the gateway probe fails, and that probe can block for
     * several seconds first.
     */
    public static boolean isGatewayReachableORHotSpotEnabled(Context context) {
        return isGatewayReachable(context) || isWiFiHotSpotEnabled(context);
    }

    /**
     * Probes ipAddress five times from a new thread and counts replies; a first 100 ms probe is
     * made and its outcome ignored. Example: not playing, replies on probes 1, 3 and 4 give
     * responseCount 3, which meets minSuccess 3, so the result is true; two replies give false.
     * Any exception, such as from a malformed address, leaves the result false.
     */
    public static boolean testConnection(final Context context, final int ipAddress, final boolean playing, final boolean async) {
        final boolean[] result = new boolean[1];
        mStatus = false;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                int responseCount = 0;
                int timeOut = 60;
                int minSuccess = 3;
                // Playing mode allows longer waits but demands more replies: up to 1000 ms per
                // probe and 4 of 5, against 60 ms and 3 of 5.
                if (playing) {
                    timeOut = 1000;
                    minSuccess = 4;
                }
                try {
                    InetAddress iaddress = InetAddress.getByAddress(ipToByteArray(ipAddress));
                    iaddress.isReachable(100);
                    for (int i = 0; i < 5; i++) {
                        if (iaddress.isReachable(timeOut)) responseCount++;
                        // The 200 ms gap between probes is only taken in async mode, where nobody
                        // is blocked waiting.
                        if (async) ThreadUtils.sleep(200);
                    }
                    // Writes both this call's own result slot and the shared mStatus; too few
                    // replies leaves both at false.
                    if (responseCount >= minSuccess) mStatus = result[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        worker.start();
        // In synchronous mode wait for the worker thread to finish
        if (!async)
            while (worker.isAlive())
                ThreadUtils.sleep(50);
        // In async mode mStatus is read right after the worker starts, so it reflects the probe
        // only if the worker has already finished; the finished outcome lands in mStatus later.
        // Synchronous mode returns this call's own result[0].
        return async ? mStatus : result[0];
    }

    /**
     * Blocks the caller while one reachability probe with a 6000 ms limit runs on a worker thread,
     * after a discarded 100 ms probe, polling every 50 ms; returns this call's own result, false
     * on any exception.
     */
    public static boolean isReachable(final Context context, final int ipAddress) {
        final boolean[] result = new boolean[1];
        mStatus = false;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress iaddress = InetAddress.getByAddress(ipToByteArray(ipAddress));
                    iaddress.isReachable(100);
                    mStatus = result[0] = iaddress.isReachable(6000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        worker.start();
        while (worker.isAlive())
            ThreadUtils.sleep(50);
        return result[0];
    }

    /**
     * Packs the int low byte first, so the least significant byte becomes the first octet, which
     * is the order DhcpInfo uses for its addresses. Example: 0x0101A8C0 gives bytes C0, A8, 01,
     * 01, that is 192.168.1.1.
     */
    public static byte[] ipToByteArray(int addr) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) addr;
        bytes[1] = (byte) (addr >>> 8);
        bytes[2] = (byte) (addr >>> 16);
        bytes[3] = (byte) (addr >>> 24);
        return bytes;
    }

    /**
     * Returns true at once for any major release other than 5; on 5.x it returns true only if the
     * configuration's status is ENABLED. If the release string cannot be parsed, the exception is
     * printed and the status rule decides. Example: release "5.1" gives major 5, so a DISABLED
     * config returns false; release "7.0" returns true.
     */
    public static boolean shouldDisableOthers(WifiConfiguration newConfig) {
        boolean shouldDisable = true;
        try {
            String[] androidReleases = Build.VERSION.RELEASE.split("\\.");
            int majorVersion = Integer.valueOf(androidReleases[0]);
            // Outside Android 5.x other networks are always disabled
            if (majorVersion < 5 || majorVersion >= 6) {
                return shouldDisable;
            }
            Integer.valueOf(androidReleases[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        shouldDisable = newConfig.status == WifiConfiguration.Status.ENABLED;
        return shouldDisable;
    }
}
