package com.syvevan.utils;

/**
 * Build-wide switches set by the Application at start-up.
 */
public class AppConfig {

    /** Debug mode; ZkApp sets it to false before opening the database. */
    public static boolean debug = false;
}
