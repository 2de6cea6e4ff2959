/*
 * Wraps one RecvAdd instance in a public field that can be reassigned.
 */
package com.syvevan.event;

import com.syvevan.entity.RecvAdd;

public class RecvAddEvent {
    public RecvAdd recvAdd;

    public RecvAddEvent(RecvAdd recvAdd) {
        this.recvAdd = recvAdd;
    }
}
