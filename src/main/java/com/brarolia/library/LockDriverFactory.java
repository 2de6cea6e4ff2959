/*
 * Chooses a protocol implementation for a Device from its lock brand and lock version strings.
 * createDriver is a stateless static dispatch: brand "1" is matched first, brands ending in "0" or
 * "2" are then split by exact version, and anything unmatched falls back to LockController.
 */
package com.brarolia.library;

import com.brarolia.library.ble.BleLockController;
import com.brarolia.library.ble.LegacyLockProtocol;
import com.brarolia.library.ble.LockProtocol;
import com.brarolia.library.ble2.LockCommander;
import com.brarolia.library.ble2.LockDriverBrand2V2;
import com.brarolia.library.lock.LockController;
import com.brarolia.library.module.Device;
import com.brarolia.library.protocol.BaseProtocol;

public class LockDriverFactory {
    // Picks the protocol driver by the device's lock brand and lock version
    public static BaseProtocol createDriver(Device device) {
        // Checked with equals before the suffix tests, so brand "1" always gets LockController
        // whatever its version. A null brand or version throws NullPointerException.
        if (device.getLockBrand().equals("1")) {
            return new LockController();
        }
        // A suffix test, so for example brand "10" also takes this branch.
        if (device.getLockBrand().endsWith("0")) {
            if (device.getLockVersion().equals("0")) {
                return new BleLockController();
            }
            if (device.getLockVersion().equals("2")) {
                return new LockProtocol();
            }
            if (device.getLockVersion().equals("1")) {
                // An unmatched version here, such as brand "0" with version "3", drops out to the
                // final LockController.
                return new LegacyLockProtocol();
            }


        }
        else if (device.getLockBrand().endsWith("2")) {

            // Versions 0, 1, 4, 5, 6, 7, 8 and 9 all give LockCommander, and only "2" gives
            // LockDriverBrand2V2. Version "3" falls through.
            if (device.getLockVersion().equals("0")) {
                return new LockCommander();
            }
            if (device.getLockVersion().equals("2")) {
                return new LockDriverBrand2V2();
            }
            if (device.getLockVersion().equals("1")) {
                return new LockCommander();
            }

            if (device.getLockVersion().equals("6")) {
                return new LockCommander();
            }
            if (device.getLockVersion().equals("5")) {
                return new LockCommander();
            }

            if (device.getLockVersion().equals("7")) {
                return new LockCommander();
            }

            if (device.getLockVersion().equals("8")) {
                return new LockCommander();
            }


            if (device.getLockVersion().equals("9")) {
                return new LockCommander();
            }


            if (device.getLockVersion().equals("4")) {
                return new LockCommander();
            }



        }
        // The default for every brand or version not matched above.
        return new LockController();
    }
}
