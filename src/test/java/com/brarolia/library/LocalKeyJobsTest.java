/*
 * Exercises the phone-side key store through EdenApi without connecting: the lock is only put in
 * range and the SDK initialised, then keys are written, deleted by id, cleared and listed.
 */
package com.brarolia.library;

import com.brarolia.library.module.LocalKey;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The keys MainFragment keeps on the phone for the SDK: update, delete, clear, list, and whether none is kept. */
public class LocalKeyJobsTest extends LockTestBase {

    @Test
    public void updateDeleteClearAndList() {
        lockInRange(0);
        initEden();
        // A freshly initialised SDK reports no stored keys.
        assertTrue(eden.isDatabaseEmpty());
        ArrayList<LocalKey> keys = new ArrayList<>();
        keys.add(key("k1", "AA:00:00:00:00:01"));
        keys.add(key("k2", "AA:00:00:00:00:02"));
        eden.updateLocalKey(keys);
        assertEquals(2, eden.getLocalKeys().size());
        assertFalse(eden.isDatabaseEmpty());

        eden.deleteLocalKey("k1");
        // Deleting k1 leaves k2 at the head of the list.
        assertEquals("k2", eden.getLocalKeys().get(0).getKeyId());

        eden.clearLocalKey();
        assertTrue(eden.getLocalKeys().isEmpty());
    }

    /**
     * Every key built here shares OWNER_KEY, so only the id and MAC tell them apart.
     */
    private static LocalKey key(String id, String mac) {
        LocalKey key = new LocalKey();
        key.setKeyId(id);
        key.setLockMac(mac);
        key.setAesKey(OWNER_KEY);
        return key;
    }
}
