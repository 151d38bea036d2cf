/*
 * Reads the device's connectivity state through ConnectivityManager and opens HTTP connections,
 * routing them through a proxy when the device is not on wifi. getCurrentNetwork condenses the
 * state into a ProxyInfo holding a type code and the active network's extra info. openConnection,
 * isWifi and isOnlyWifiMode all build on getCurrentNetwork. Lookups that throw are swallowed and
 * treated as not connected, so these methods report a disconnected or default state instead of
 * failing.
 */
package com.weltetia.cloud.jbox.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class NetUtils {
    /**
     * 是否通过代理连接，每次 {@link #openConnection(URL)} 时重新设置
     */
    public static boolean useProxy = true;

    /**
     * 获得当前网络类型
     *
     * @param conn 由 getSystemService(Context.CONNECTIVITY_SERVICE)
     * @return 1 为 wifi，2 为移动网络，0 为未连接
     */
    public static int getSummaryType(ConnectivityManager conn) {
        // Each lookup is wrapped separately, so a missing or failing mobile entry still lets the
        // wifi check run. A failure leaves the state null, which counts as not connected.
        NetworkInfo.State gprs = null;
        try {
            gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState(); // 获取网络状态
        } catch (Throwable t) {
        }

        NetworkInfo.State wifiNetWorkState = null;
        try {
            wifiNetWorkState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); // 获取网络状态
        } catch (Throwable t) {
        }
        int type = 0;
        if (gprs == NetworkInfo.State.CONNECTED) {
            type = 2;
        }
        // Wifi is checked after mobile, so it wins: with both connected the result is 1, not 2.
        if (wifiNetWorkState == NetworkInfo.State.CONNECTED) {
            type = 1;
        }
        if (Logger.DEBUG) {
            Logger.d("NetUtils", "getSummaryType mobile:" + gprs + "wifi =  " + wifiNetWorkState);
            Logger.d("NetUtils", "getSummaryType:" + type);
        }
        return type;
    }

    public static ProxyInfo getCurrentNetwork() {
        ProxyInfo proxyInfo = new ProxyInfo();
        ConnectivityManager conn = null;
        try {
            conn = (ConnectivityManager) JDBoxApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            conn = null;
        }
        // When the service lookup fails or no network is connected, the default-constructed
        // ProxyInfo is returned unchanged.
        if (conn != null) {
            boolean connect = hasConnectedNetwork(conn);
            if (connect) {
                int type = getSummaryType(conn);
                NetworkInfo info = null;
                try {
                    info = conn.getActiveNetworkInfo();
                } catch (Throwable t) {
                    info = null;
                }
                // If the active-network lookup failed, info is null; getNetworkExtraInfo then
                // catches the resulting exception and returns the empty string.
                String extraInfo = getNetworkExtraInfo(info);
                proxyInfo = new ProxyInfo(type, extraInfo);
            }
        }
        return proxyInfo;

    }

    public static String getNetworkExtraInfo(NetworkInfo info) {
        String extraStr = "";
        try {
            extraStr = info.getExtraInfo();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return extraStr;
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        ProxyInfo p = getCurrentNetwork();
        String host = p.getHost();
        Integer port = p.getPort();
        // Type 1 (wifi) always connects directly. Any other type uses a proxy, but only when
        // ProxyInfo supplies both a host and a port.
        if(p.type == 1) {
            useProxy = false;
        } else{
            useProxy = true;
        }
        HttpURLConnection conn;
        if (useProxy && host != null && port != null) {
            if (Logger.DEBUG) {
                Logger.d("NetUtils", "use proxy  url:" + url + "- proxy -->> " + host + "," + port);
            }

            //如果是wap网络
            if(isWapProxy(p.extraInfo)) {
                //获取系统默认代理的地址和端口号
                String proxyhost = android.net.Proxy.getDefaultHost();
                int proxyport = android.net.Proxy.getDefaultPort();
                Logger.i("NetUtils", "host = " + proxyhost + " port = " + proxyport);
                // On a wap network the connection goes through the system default proxy host and
                // port, not the host and port from ProxyInfo.
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyhost, proxyport));
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
                conn = (HttpURLConnection) url.openConnection(proxy);
            }

        } else {
            if (Logger.DEBUG) {
                Logger.d("NetUtils", "no proxy url:" + url);
            }
            conn = (HttpURLConnection) url.openConnection();
        }
        return conn;
    }

    /**
     * Case-insensitive substring test: an extra info of "Net.WAP" lowercases to "net.wap" and
     * matches. Null or empty input never matches.
     */
    public static boolean isWapProxy(String extraInfo) {
        return extraInfo != null
                && !TextUtils.isEmpty(extraInfo)
                && extraInfo.toLowerCase().contains("wap");
    }

    /**
     * True only when UserUtils reports the only-wifi setting and the current network is not wifi.
     * With that setting off, the result is always false.
     */
    public static boolean isOnlyWifiMode() {
        boolean isOnlyWifi = UserUtils.isOnlyWifi();
        boolean isWifi = isWifi();
        if (Logger.DEBUG) {
            Logger.d("NetUtils", "startThread  : isOnlyWIFI= " + isOnlyWifi + " isWifi =" + isWifi);
        }
        return isOnlyWifi ? !isWifi : false;
    }

    /**
     * Returns true as soon as any listed network reports CONNECTED. A failing list lookup or a
     * failing entry counts as not connected.
     */
    private static boolean hasConnectedNetwork(ConnectivityManager conn) {
        NetworkInfo[] info = null;
        try {
            info = conn.getAllNetworkInfo();
        } catch (Throwable t) {
        }
        if (info != null) {
            for (NetworkInfo inf : info) {
                boolean isConnect = false;
                try {
                    isConnect = inf.getState() == NetworkInfo.State.CONNECTED;
                } catch (Throwable e) {
                    isConnect = false;
                }
                if (isConnect)
                    return true;
            }
        }
        return false;
    }

    public static boolean isWifi() {
        boolean isWifi = getCurrentNetwork().type == 1;
        if (Logger.DEBUG) {
            Logger.d("NetUtils", "isWifi:" + isWifi);
        }
        return isWifi;
    }

    /**
     * 网络是否正常连接
     */
    public static boolean isNetworkConnected() {
        // Unlike hasConnectedNetwork, this checks isConnected() on each entry and has no exception
        // guards around the service calls.
        ConnectivityManager cm = (ConnectivityManager) JDBoxApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null) {
                for (int i = 0; i < netinfo.length; i++) {
                    if (netinfo[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
