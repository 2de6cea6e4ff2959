/*
 * Callback receiving a code, a message, and the room id and key id found by cipher id.
 */
package com.brarolia.library.api;

public interface OnGetRoomIdByCipherIdCallback {
    void onGetRoomIdByCipherIdCallback(int code, String message, String roomId, String keyId);
}
