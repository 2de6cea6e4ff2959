/*
 * Public subclass of BleLockController that adds nothing beyond an empty constructor.
 */
package com.brarolia.library.ble;

public class LegacyLockProtocol extends BleLockController {
    public LegacyLockProtocol() {
    }
}
