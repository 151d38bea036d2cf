/*
 * Collects device and app facts for statistics requests and caches them in static fields.
 * readDeviceUUID2 builds a device UUID from the telephony device id and the MAC address, and saves
 * it to preferences under "uuid" once it is valid. The MAC may arrive from another thread through
 * SimpleMacCallback, so the calling thread blocks until it does. getParams joins the UUID with
 * version, OS, screen and partner into a query fragment that is built once and reused for the life
 * of the process.
 */
package com.weltetia.cloud.jbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.config.AppConfig;
import com.weltetia.cloud.jbox.log.Logger;

public class StatisticsReportUtil {
    /**
     * In-memory copy of a valid UUID; only readCachedUuid fills it, reading from preferences.
     */
    private static String cachedUuid;
    /**
     * Query fragments, each built on first use and then returned unchanged.
     */
    private static String cachedParams;
    private static String cachedParamsWithoutUuid;
    /**
     * This one instance is the monitor that readDeviceUUID2 waits on and that
     * SimpleMacCallback.accept notifies on, so the wait and the wake-up pair up.
     */
    private static Callback macCallback = new SimpleMacCallback();
    /**
     * Written by SimpleMacCallback.accept. macReady turns true on the first delivery, even when
     * the delivered address is null.
     */
    static String macAddress;
    static boolean macReady;

    /*
        获取设备的UUID。
         */
    public static String readDeviceUUID2() {
        // A valid stored UUID skips everything below; a new UUID is generated only when none is
        // stored.
        String deivceUUID = readCachedUuid();
        if (deivceUUID != null) {
            Logger.d("StatisticsReportUtil",
                    "readDeviceUUID(" + ") read deivceUUID -->> "+deivceUUID);
        } else {
            if (Logger.DEBUG) {
                Logger.d("StatisticsReportUtil", "readDeviceUUID(" + ") create -->> ");
            }
            StringBuilder uuidStr = new StringBuilder();

            String deviceId = getDeviceId2();
            if (!TextUtils.isEmpty(deviceId)) {
                // Dashes are stripped, so the only dash left in the UUID is the separator added
                // below.
                deviceId = deviceId.trim().replaceAll("-", "");
            }

            String macAddr = macAddress;
            if (macAddr == null) {
                fetchMacAddress(macCallback);
                // fetchMacAddress may already have delivered the address synchronously, so
                // macReady is checked under the lock before waiting. If it is still false, the
                // thread blocks until accept calls notifyAll.
                synchronized (macCallback) {
                    try {
                        if (!macReady) {
                            if (Logger.DEBUG) {
                                Logger.d("StatisticsReportUtil", "mac wait start -->> ");
                            }
                            macCallback.wait();
                            if (Logger.DEBUG) {
                                Logger.d("StatisticsReportUtil", "mac wait end -->> ");
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A MAC that still has not arrived, after a null delivery or an interrupted wait,
                // becomes empty, leaving the UUID without a MAC part.
                macAddr = (macAddress == null) ? "" : macAddress;
            }
            if (!TextUtils.isEmpty(macAddr)) {
                // Removes dashes, dots and colons: "00:11:22:aa:bb:cc" becomes "001122aabbcc".
                // With device id "3512", the UUID is "3512-001122aabbcc".
                macAddr = macAddr.trim().replaceAll("-|\\.|:", "");
            }
            if (!TextUtils.isEmpty(deviceId)) {
                uuidStr.append(deviceId).append("-");
            }
            if (!TextUtils.isEmpty(macAddr)) {
                uuidStr.append(macAddr);
            }

            deivceUUID = uuidStr.toString();
            // Only a UUID with both a device id part and a MAC part is saved. A UUID missing
            // either part is still returned, but it is rebuilt on the next call because
            // readCachedUuid finds nothing valid.
            if (isValidUuid(deivceUUID)) {
                if (Logger.DEBUG) {
                    Logger.d("StatisticsReportUtil", "readDeviceUUID(" + ") write -->> ");
                }
                SharedPreferences sp = JDBoxApplication.getPrefs();
                if (sp != null) {
                    sp.edit().putString("uuid", deivceUUID).commit();
                }
            }
            Logger.d("StatisticsReportUtil",
                    "readDeviceUUID(" + ") create deivceUUID -->> "+deivceUUID);
        }

        return deivceUUID;
    }

    /**
     * Cuts strings longer than maxLength down to their first maxLength characters; null passes
     * through. For example, a 15-character model with limit 12 keeps its first 12 characters.
     */
    private static String truncate(String src, int maxLength) {
        String dst = src;
        if (dst != null && dst.length() > maxLength) {
            dst = dst.substring(0, maxLength);
        }
        return dst;
    }


    /**
     * Once a valid UUID is stored, the string with the UUID is returned even when withUuid is
     * false. Otherwise, asking without a UUID avoids generating one, which can block on the MAC
     * wait.
     */
    public static String getParams(boolean withUuid) {
        if (withUuid || readCachedUuid() != null) {
            return getParamStr2();
        } else {
            return getParamStrWithoutUuid();
        }
    }

    /**
     * 通过 wifi manager 获取mac，取不到时另起线程获取
     */
    public synchronized static void fetchMacAddress(Callback callback) {
        // The class-level lock serialises calls. An address that WifiManager already reports is
        // delivered synchronously; otherwise a MacAddressFetcher thread is started with the
        // callback. Any exception delivers null.
        try {
            if (Logger.DEBUG) {
                Logger.d("StatisticsReportUtil", "getMacAddress() -->> ");
            }
            WifiManager wifiMan = (WifiManager) JDBoxApplication
                    .getInstance().getSystemService(Context.WIFI_SERVICE);
            if (wifiMan == null) {
                callback.accept(null);
            }
            String macAddress = wifiMan.getConnectionInfo().getMacAddress();
            if (Logger.DEBUG) {
                Logger.d("StatisticsReportUtil",
                        "getMacAddress() macAddress without open -->> " + macAddress);
            }
            if (macAddress != null) {
                callback.accept(macAddress);
            } else {
                Object lockObject = new Object();
                new MacAddressFetcher(wifiMan, lockObject, callback).start();
            }
        } catch (Exception e) {
            callback.accept(null);
            e.printStackTrace();
            if (Logger.DEBUG) {
                Logger.d("StatisticsReportUtil", "getLocalMacAddress exception -->>" + e.getMessage());
            }
        }
    }

    public static String getDeviceId2() {
        TelephonyManager mTelephony = (TelephonyManager) JDBoxApplication
                .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTelephony.getDeviceId();
        return deviceId;
    }

    /**
     * Splits on "-" and requires a non-empty second piece. "3512-001122aabbcc" passes, while
     * "001122aabbcc" and "3512-" fail, since split drops a trailing empty piece.
     */
    private static boolean isValidUuid(String uuidStr) {
        boolean result = false;
        if (!TextUtils.isEmpty(uuidStr)) {
            String[] uuidArray = uuidStr.split("-");
            if (uuidArray.length > 1 && !TextUtils.isEmpty(uuidArray[1])) {
                result = true;
            }
        }
        return result;
    }

    public static String getPartner() {
        // Reads the partner from AppConfig with "examplevendor" as the default;
        // getParamStrWithoutUuid passes an empty default instead.
        String partner = AppConfig.getStringOrDefault(AppConfig.partnerKey, "examplevendor");
        return partner;
    }

    public static String getResolution() {
        int screenW = ScreenUtil.getScreenWidth();
        int screenH = ScreenUtil.getScreenHeight();
        // Width comes first, as in "1080x1920"; the screen parameter in getParamStrWithoutUuid
        // puts height first instead.
        return String.valueOf(screenW) + "x" + String.valueOf(screenH);
    }

    public static String getManufacturer() {
        String manufacturer = truncate(android.os.Build.MANUFACTURER, 12);
        return manufacturer;
    }

    public static String getModel() {
        String model = truncate(android.os.Build.MODEL, 12);
        return model;
    }

    public static String getNetworkType() {
        String netType = "UNKNOWN";

        Context context = JDBoxApplication.getInstance();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telePhonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Every connected network overwrites netType, so the last connected entry in the array
        // decides the result. A mobile entry yields TelephonyManager's numeric network type as a
        // string.
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        try {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].isConnected()) {
                    if (networkInfo[i].getTypeName().toUpperCase()
                            .contains("MOBILE")) {
                        netType = String.valueOf(telePhonyManager
                                .getNetworkType());
                    } else if (networkInfo[i].getTypeName().toUpperCase()
                            .contains("WIFI")) {
                        netType = "WIFI";
                    } else {
                        netType = "UNKNOWN";
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the entries falls back to UNKNOWN.
            netType = "UNKNOWN";
        }

        if (netType == null) {
            netType = "UNKNOWN";
        }
        return netType;
    }

    /**
     * Any failure in the package lookup yields null, which getVersionName maps to "" and
     * getVersionCode maps to 0.
     */
    private static PackageInfo getPackageInfo2() {
        PackageInfo pinfo = null;
        try {
            Context context = JDBoxApplication.getInstance();
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            pinfo = pm.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
        }

        return pinfo;
    }

    public static String getVersionName() {
        PackageInfo pinfo = getPackageInfo2();
        return pinfo == null ? "" : pinfo.versionName;
    }

    public static int getVersionCode() {
        PackageInfo pinfo = getPackageInfo2();
        return pinfo == null ? 0 : pinfo.versionCode;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Built once as "&uuid=" plus the generated UUID, followed by the UUID-less fragment. Building
     * it can block in readDeviceUUID2 while the MAC is fetched.
     */
    private static String getParamStr2() {
        if (!TextUtils.isEmpty(cachedParams)) {
            if (Logger.DEBUG) {
                Logger.d("StatisticsReportUtil", "getParamStr() -->> " + cachedParams);
            }
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("&uuid=").append(StatisticsReportUtil.readDeviceUUID2());
            sb.append(getParamStrWithoutUuid());
            cachedParams = sb.toString();
            if (Logger.DEBUG) {
                Logger.d("StatisticsReportUtil", "getParamStr() create -->> " + cachedParams);
            }
        }

        return cachedParams;
    }

    /**
     * Produces a fragment such as
     * "&clientVersion=1.2.3&client=android&osVersion=9&screen=1920*1080&partner=x". Version and OS
     * are truncated to 12 characters and the screen is given as height*width. Values that change
     * after the first build are not reflected.
     */
    private static String getParamStrWithoutUuid() {
        if (!TextUtils.isEmpty(cachedParamsWithoutUuid)) {
            if (Logger.DEBUG) {
                Logger.d("StatisticsReportUtil",
                        "getParamStrWithOutDeviceUUID() -->> " + cachedParamsWithoutUuid);
            }
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("&clientVersion=").append(
                    StatisticsReportUtil.truncate(StatisticsReportUtil.getVersionName(), 12));
            sb.append("&client=").append(StatisticsReportUtil.getOsName());
            sb.append("&osVersion=").append(
                    StatisticsReportUtil.truncate(StatisticsReportUtil.getOsVersion(), 12));
            WindowManager wm = (WindowManager) JDBoxApplication.getInstance()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            sb.append("&screen=").append(
                    new StringBuilder().append(display.getHeight()).append("*")
                            .append(display.getWidth()).toString());
            sb.append("&partner=").append(AppConfig.getStringOrDefault(AppConfig.partnerKey, ""));

            cachedParamsWithoutUuid = sb.toString();
            if (Logger.DEBUG) {
                Logger.d("StatisticsReportUtil",
                        "getParamStrWithOutDeviceUUID() create -->> " + cachedParamsWithoutUuid);
            }
        }

        return cachedParamsWithoutUuid;
    }

    /**
     * Checks the memory cache first, then the "uuid" preference. A stored value that fails
     * isValidUuid is ignored and null is returned, which makes readDeviceUUID2 generate a new one.
     */
    private static String readCachedUuid() {
        String uuid = null;
        if (!TextUtils.isEmpty(cachedUuid)) {
            uuid = cachedUuid;
        } else {
            uuid = JDBoxApplication.getPrefs().getString("uuid", null);
            if (isValidUuid(uuid)) {
                cachedUuid = uuid;
                uuid = cachedUuid;
            } else {
                uuid = null;
            }
        }
        return uuid;
    }
}
