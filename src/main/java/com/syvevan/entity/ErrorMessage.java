package com.syvevan.entity;

/**
 * The body of every non-200 reply of the app's API.
 */
public class ErrorMessage {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
