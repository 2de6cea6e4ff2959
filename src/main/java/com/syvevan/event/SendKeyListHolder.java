/*
 * Holds a list of SendKey objects. getSendKeys returns the same reference the constructor
 * received.
 */
package com.syvevan.event;

import com.syvevan.entity.SendKey;

import java.util.List;

public class SendKeyListHolder {
    private List<SendKey> sendKeys;

    public SendKeyListHolder(List<SendKey> sendKeys) {
        this.sendKeys = sendKeys;
    }

    public List<SendKey> getSendKeys() {
        return sendKeys;
    }
}
