package com.brarolia.library.utils;

/**
 * The text of the codes a lock pushes while adding a fingerprint or a card; the table is
 * BleStatusMessages'.
 */
public class ErrorMessages {
    public static String messageOf(int code) {
        return BleStatusMessages.getMessage(code);
    }
}
