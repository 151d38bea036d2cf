/*
 * Supplies app settings by key, reading first from a config.properties file on the classpath and
 * then from built-in defaults filled in the static initializer. The initializer runs once when the
 * class loads; if the file is absent or fails to load, only the defaults are used. The boolean
 * lookups parse the resolved string and fall back to a caller default when no source has the key.
 */
package com.weltetia.cloud.jbox.config;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 类名：AppConfig
 *
 * @Description: 配置管理器 软件相关的配置
 */
@SuppressWarnings("unchecked")
public class AppConfig {

    public static String partnerKey = "partener";

    private static Properties properties = null;

    @SuppressWarnings("rawtypes")
    private static Map defaults = new HashMap();

    static {
        defaults.put(partnerKey, "jingdong");

        defaults.put("printLog", "false");//日志系统总开关
        defaults.put("debugLog", "true");//debug日志开关
        defaults.put("viewLog", "true");//view日志开关
        defaults.put("errorLog", "true");//error日志开关
        defaults.put("infoLog", "true");//info日志开关
        defaults.put("warnLog", "true");//warn日志开关


        try {
            InputStream in = AppConfig.class.getClassLoader().getResourceAsStream("config.properties");
            if (in != null) {
                properties = new Properties();
                properties.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTest() {
        // isTest has no built-in default, so it is false unless the properties file sets it to
        // "true" in any letter case.
        Boolean is = getBoolean("isTest");
        return null == is ? false : is.booleanValue();

    }

    public static Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    public static Boolean getBoolean(String key, Boolean defaultValue) {
        String str = getString(key);
        if (null != str) {
            try {
                // Boolean.valueOf does not throw; any text other than true, ignoring case, yields
                // false.
                return Boolean.valueOf(str);
            } catch (Exception e) {
                // ignore
            }
        }
        return defaultValue;
    }

    public static String getString(String key) {
        return getStringOrDefault(key, (String) null);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        String value = null;
        if (null != properties) {
            value = properties.getProperty(key);
        }
        if (null == value) {
            value = (String) defaults.get(key);
        }
        return null != value ? value : defaultValue;
    }
}
