/*
 * Receives getKeyInfo's code, message, key count and list of KeyInfo entries.
 */
package com.brarolia.library.lock2;

import com.brarolia.library.module.KeyInfo;

import java.util.List;

public interface SettingCallback {
    void onResult(int code, String message, int keyAmount, List<KeyInfo> keyInfos);
}
