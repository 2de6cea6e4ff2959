/*
 * Like OnAddAdminCallback, but the result also carries the room id and key id.
 */
package com.brarolia.library.api;

public interface OnAddAdminCallback2 {
    void onAddAdminCallback(int code, String message, String roomId, String keyId);
}
