/*
 * Wraps one SendKey, set by the constructor and exposed through a getter.
 */
package com.syvevan.event;

import com.syvevan.entity.SendKey;

public class SendKeyHolder {
    private SendKey sendKey;

    public SendKeyHolder(SendKey sendKey) {
        this.sendKey = sendKey;
    }

    public SendKey getSendKey() {
        return sendKey;
    }
}
