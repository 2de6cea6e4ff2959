/*
 * Stores lock keys as one Gson-serialized JSON array under a single preference entry, so each read
 * parses the whole array. getKeys is the read path that all other methods build on. saveKeys and
 * removeKey load the full list, edit that copy, and write it back through write. Lookups by lock
 * address ignore case, and when several keys share an address the first in stored order is the one
 * returned.
 */
package com.brarolia.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarolia.library.module.LocalKey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the keys as one JSON list in the SDK's own preferences file, so they outlive the
 * process. saveKeys replaces a stored key of the same lock and keeps the others.
 */
public class LocalKeyStoreImpl implements LocalKeyStore {

    private static final String PREFS = "eden_local_keys";
    private static final String KEYS = "keys";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public LocalKeyStoreImpl(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public LocalKey getKey(String btAddress) {
        return getKey(getKeys(), btAddress);
    }

    @Override
    public ArrayList<LocalKey> getKeys() {
        // A missing entry falls back to "[]", which gives an empty list; the null check covers
        // stored text that Gson parses to null, such as "null".
        ArrayList<LocalKey> keys = gson.fromJson(prefs.getString(KEYS, "[]"),
                new TypeToken<ArrayList<LocalKey>>() { }.getType());
        return keys != null ? keys : new ArrayList<LocalKey>();
    }

    @Override
    public void saveKeys(ArrayList<LocalKey> keys) {
        // Each incoming key replaces the stored key for its lock and is appended, so order shifts:
        // stored [A(mac1), B(mac2)] plus [A'(mac1)] gives [B, A']. Because stored is updated
        // inside the loop, a later duplicate in keys wins over an earlier one.
        ArrayList<LocalKey> stored = getKeys();
        for (LocalKey key : keys) {
            // A key with a null lock address never matches, so it is appended on every save.
            LocalKey old = getKey(stored, key.getLockMac());
            if (old != null) {
                stored.remove(old);
            }
            stored.add(key);
        }
        write(stored);
    }

    @Override
    public void removeKey(String id) {
        // Callers name the key by its lock's address, its key id or its cipher id.
        ArrayList<LocalKey> stored = getKeys();
        // The loop runs over a copy so removing from stored cannot break the iteration, and every
        // matching entry is removed, not only the first.
        for (LocalKey key : new ArrayList<>(stored)) {
            // The address comparison ignores case, but key and cipher ids must match exactly; a
            // null id removes nothing, though the list is still rewritten.
            if (id != null && (id.equalsIgnoreCase(key.getLockMac()) || id.equals(key.getKeyId())
                    || id.equals(key.getCipherID()))) {
                stored.remove(key);
            }
        }
        write(stored);
    }

    @Override
    public void clearKeys() {
        // Removing the entry makes the next getKeys fall back to "[]".
        prefs.edit().remove(KEYS).apply();
    }

    @Override
    public boolean hasKeys() {
        return !getKeys().isEmpty();
    }

    /**
     * Returns the first match in list order; a null btAddress never matches because
     * equalsIgnoreCase(null) is false.
     */
    private static LocalKey getKey(ArrayList<LocalKey> keys, String btAddress) {
        for (LocalKey key : keys) {
            if (key.getLockMac() != null && key.getLockMac().equalsIgnoreCase(btAddress)) {
                return key;
            }
        }
        return null;
    }

    private void write(ArrayList<LocalKey> keys) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getKeys right after this sees the change.
        prefs.edit().putString(KEYS, gson.toJson(keys)).apply();
    }
}
