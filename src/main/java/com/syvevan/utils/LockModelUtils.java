package com.syvevan.utils;

/**
 * What a lock can do, read from its model code (the same text as its Bluetooth name). Codes
 * start with "IS" and a family letter: D door locks, E and L lift controllers, H the version 6
 * readers. Door locks come in two forms: six characters ("ISD010", "ISD020") and eleven, whose
 * characters 7 to 9 give the device type ("32D" door, "32E" barrier, "32G" gate).
 */
public class LockModelUtils {

    private static boolean isShortDoorLock(String model) {
        return model != null && model.length() == 6 && model.startsWith("ISD");
    }

    private static boolean isLongDoorModel(String model) {
        return model != null && model.length() == 11 && model.startsWith("ISD");
    }

    private static boolean hasDeviceType(String model, char type) {
        return isLongDoorModel(model) && model.charAt(9) == type;
    }

    /** Gates open only after the lock reports being triggered. */
    public static boolean isGateModel(String model) {
        return hasDeviceType(model, 'G');
    }

    /** Barriers open only after the lock reports being triggered. */
    public static boolean isBarrierModel(String model) {
        return hasDeviceType(model, 'E');
    }

    /** Door locks of either form, whose keys and settings any key holder may manage. */
    public static boolean isManagerSupported(String model) {
        return isShortDoorLock(model) || hasDeviceType(model, 'D');
    }

    /** Gates, barriers and version 6 readers: only their administrator manages them. */
    public static boolean isAdminManagerSupported(String model) {
        return isGateModel(model) || isBarrierModel(model) || (model != null && model.startsWith("ISH"));
    }

    public static boolean isLockInfoModel(String model) {
        return isShortDoorLock(model);
    }

    public static boolean isExtendedLockInfoModel(String model) {
        return isLongDoorModel(model);
    }

    /** Whether the lock reports hardware and software versions when it is bound. */
    public static boolean supportsLockInfo(String deviceName) {
        return isLockInfoModel(deviceName) || isExtendedLockInfoModel(deviceName);
    }

    /** Door locks of the eleven-character form are set up (password, switches) after binding. */
    public static boolean needsBindSetting(String deviceName) {
        return hasDeviceType(deviceName, 'D');
    }

    public static boolean hasPasswordKeypad(String model) {
        return hasDeviceType(model, 'D');
    }

    public static boolean hasTempPasswordSupport(String model) {
        return isShortDoorLock(model);
    }

    /** The six-character door locks work with a gateway. */
    public static boolean isGatewayLock(String model) {
        return isShortDoorLock(model);
    }

    /** Anything but a door lock has no settings of its own to change over Bluetooth. */
    public static boolean isSimpleLock(String model) {
        return !isShortDoorLock(model) && !hasDeviceType(model, 'D');
    }

    /** Door locks with a motor that can lock the door from inside. */
    public static boolean isElectronicReverseLock(String deviceName) {
        return hasDeviceType(deviceName, 'D');
    }
}
