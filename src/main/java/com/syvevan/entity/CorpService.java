package com.syvevan.entity;

/**
 * A service a corp offers, keyed by codename (wuye_service, wuye_phone, wuye_complaint, wuye_repair, community).
 */
public class CorpService {

    private String codename;
    private boolean opened;

    public String getCodename() {
        return codename;
    }

    public boolean isOpened() {
        return opened;
    }
}
