/*
 * Resolves a group name to a server base URL, and a JVM system property can override each built-in
 * default.
 */
package com.brarolia.library.http.config;

public class ServerUrls {
    // 根据环境名返回服务器地址，未知时返回null
    public static String getBaseUrl (String group) {
        // A null group throws NullPointerException here.
        if (group.equals("api2")) {
            return System.getProperty("eden.api2.url", "https://api2.lockcloud.example:8844/VS2/");
        } else if (group.equals("test")) {
            return System.getProperty("eden.test.url", "https://test123.lockcloud.example:8818/VS2/");
        }
        return null;
    }
}
