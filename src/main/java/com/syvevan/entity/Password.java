package com.syvevan.entity;

/**
 * A password got for a lock, from the passwords summary.
 */
public class Password {

    private String password;
    private String time;
    private boolean available;

    public String getPassword() {
        return password;
    }

    public String getTime() {
        return time;
    }

    public boolean isAvailable() {
        return available;
    }
}
