/*
 * Holds a network type code with its extra info, while host and port come from the system-wide
 * default proxy; getPort maps the negative value that means no proxy to null.
 */
package com.weltetia.cloud.jbox.util;

/**
 * 当前网络的类型（0 无网络 / 1 wifi / 2 移动网络）及其代理
 */
public class ProxyInfo {

    public int type;
    public String extraInfo;

    public ProxyInfo() {
    }

    public ProxyInfo(int type, String extraInfo) {
        this.type = type;
        this.extraInfo = extraInfo;
    }

    public String getHost() {
        return android.net.Proxy.getDefaultHost();
    }

    public Integer getPort() {
        int port = android.net.Proxy.getDefaultPort();
        return port < 0 ? null : port;
    }
}
