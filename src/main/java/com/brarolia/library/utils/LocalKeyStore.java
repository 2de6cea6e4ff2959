package com.brarolia.library.utils;

import com.brarolia.library.module.LocalKey;

import java.util.ArrayList;

/**
 * The keys kept on the phone, one per lock, found by the lock's Bluetooth address.
 */
public interface LocalKeyStore {
    LocalKey getKey(String btAddress);

    ArrayList<LocalKey> getKeys();

    void saveKeys(ArrayList<LocalKey> keys);

    void removeKey(String btAddress);

    void clearKeys();

    boolean hasKeys();
}
