/*
 * Callback receiving code, message, a key amount and the list of KeyInfo entries.
 */
package com.brarolia.library.api;

import com.brarolia.library.module.KeyInfo;

import java.util.List;

public interface OnGetKeyInfoCallback {
    void onGetKeyInfoCallback(int code, String message, int keyAmount, List<KeyInfo> keyInfos);
}
