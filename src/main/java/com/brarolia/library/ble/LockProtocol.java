/*
 * Interprets notifications from a BLE lock, turns its status bytes into result codes for
 * listeners, and sends a timed user command. onNotify first checks which characteristic (the f002
 * or f004 UUID) sent the bytes. It then branches on the inherited state field and on the header
 * byte, mapping small lock status values to negative codes whose text comes from
 * BleStatusMessages. Some replies trigger the next write, such as sendDeviceTime, sendUserTime or
 * the open-key senders, so a session advances as each reply arrives, with state, mode, listeners
 * and time fields inherited from BleLockController.
 */
package com.brarolia.library.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.brarolia.library.lock2.RecordListener;
import com.brarolia.library.lock2.StatusListener;
import com.brarolia.library.utils.BleStatusMessages;
import com.brarolia.library.utils.TimeUtils2;

public class LockProtocol extends BleLockController {
    /**
     * Receives results of header-39 replies on the f002 characteristic; every call is skipped
     * while it is null.
     */
    private StatusListener statusListener;
    /**
     * Set by each sendTimedCommand call, replacing the previous one; gets STATE_USER_MODE and
     * STATE_USER_TIME results whenever mode2 is not 1.
     */
    private RecordListener resultCallback;
    private RecordListener recordListener;
    // 1 when the record session was opened with header 64, 2 when opened with header 65
    private int mode2;
    private final boolean ready = true;

    public LockProtocol() {
    }


    /**
     * Queues a user command. A zero start or end time falls back to the inherited admin window,
     * and both times are stored as seconds in inherited fields. The password is turned into digit
     * values, encoded by encodeCcPsd and prefixed with header byte 65. For example, an encoded
     * result of 8 bytes yields a 9-byte command.
     */
    public void sendTimedCommand(String password, long startTime, long endTime, int option, byte[] payload, RecordListener callback) {
        // Stored before the write is queued, so a reply arriving after the write finds it.
        this.resultCallback = callback;
        if(startTime == 0L) {
            // Zero is the caller's way to ask for the admin calendars' window instead of an
            // explicit time.
            startTime = this.adminStartTime.getTimeInMillis();
        }

        if(endTime == 0L) {
            endTime = this.adminEndTime.getTimeInMillis();
        }

        // Kept in fields rather than placed in the command; the command bytes carry only the
        // header and the encoded password.
        this.startTimeSec = TimeUtils2.toSeconds(startTime);
        this.endTimeSec = TimeUtils2.toSeconds(endTime);
        // digitsToBytes subtracts 48 from each byte, so "1234" becomes {1, 2, 3, 4}; non-digit
        // characters give values outside 0–9 with no error.
        byte[] digits = CodecUtils.digitsToBytes(password);
        byte[] encoded = this.encodeCcPsd(digits);
        byte[] command = new byte[encoded.length + 1];
        // A reply in STATE_USER_MODE with header 65 sets mode2 to 2, which routes the results of
        // this session to resultCallback.
        command[0] = 65;
        System.arraycopy(encoded, 0, command, 1, encoded.length);
        this.enqueueWrite(command, this.userWriteChar);
    }

    /**
     * Same as sendTimedCommand, but wraps the caller's callback in a forwarding listener. After
     * this call resultCallback is never null, and a null callback simply discards every result.
     */
    public void sendCommand(String password, long startTime, long endTime, int option, byte[] payload, RecordListener callback) {
        sendTimedCommand(password, startTime, endTime, option, payload, new RecordListener() {
            @Override
            public void onResult(int statusCode, String statusMessage, int resultInt) {
                if (callback != null) {
                    callback.onResult(statusCode, statusMessage, resultInt);
                }
            }
        });
    }

    /**
     * Handles a notification only if it came from the f002 or f004 characteristic, matched against
     * the lowercase UUID string. On f002, a state-specific step runs first. Only
     * STATE_ADMIN_VERIFY (when it does not return) and STATE_OPEN_LOCK break out to the shared
     * header-34/39 dispatch below; every other state returns from inside the switch. On f004, only
     * STATE_USER_MODE and STATE_USER_TIME act.
     */
    @Override
    public void onNotify(BluetoothGattCharacteristic characteristic, byte[] value) {
        // Every notification is logged before any filtering, including those from other
        // characteristics.
        CodecUtils.logHex("蓝牙返回", value);
        if(characteristic.getUuid().toString().equals("0000f002-0000-1000-8000-00805f9b34fb")) {
            // A two-byte reply with header 34 or 39 in state 10 ends here, so the header
            // dispatch after the switch does not report the same bytes a second time.
            switch(this.state) {
                case STATE_ADMIN_VERIFY:
                    // For an exact two-byte reply, status values 1 to 6 map to -30, -12, -32, -43,
                    // -44 and -45 with result 0, so {34, 2} reports -12. Status 0 and values above
                    // 6 report nothing, and the method returns either way.
                    if(value.length == 2 && value[0] == 34) {
                        switch(value[1]) {
                            case 1:
                                if(this.listener != null) {
                                    this.listener.onResult(-30, BleStatusMessages.getMessage(-30), 0);
                                }
                                break;
                            case 2:
                                if(this.listener != null) {
                                    this.listener.onResult(-12, BleStatusMessages.getMessage(-12), 0);
                                }
                                break;
                            case 3:
                                if(this.listener != null) {
                                    this.listener.onResult(-32, BleStatusMessages.getMessage(-32), 0);
                                }
                                break;
                            case 4:
                                if(this.listener != null) {
                                    this.listener.onResult(-43, BleStatusMessages.getMessage(-43), 0);
                                }
                                break;
                            case 5:
                                if(this.listener != null) {
                                    this.listener.onResult(-44, BleStatusMessages.getMessage(-44), 0);
                                }
                                break;
                            case 6:
                                if(this.listener != null) {
                                    this.listener.onResult(-45, BleStatusMessages.getMessage(-45), 0);
                                }
                        }

                        return;
                    }

                    // Same table as above for header 39, sent to statusListener instead of
                    // listener.
                    if(value.length == 2 && value[0] == 39) {
                        switch(value[1]) {
                            case 1:
                                if(this.statusListener != null) {
                                    this.statusListener.onResult(-30, BleStatusMessages.getMessage(-30), 0);
                                }
                                break;
                            case 2:
                                if(this.statusListener != null) {
                                    this.statusListener.onResult(-12, BleStatusMessages.getMessage(-12), 0);
                                }
                                break;
                            case 3:
                                if(this.statusListener != null) {
                                    this.statusListener.onResult(-32, BleStatusMessages.getMessage(-32), 0);
                                }
                                break;
                            case 4:
                                if(this.statusListener != null) {
                                    this.statusListener.onResult(-43, BleStatusMessages.getMessage(-43), 0);
                                }
                                break;
                            case 5:
                                if(this.statusListener != null) {
                                    this.statusListener.onResult(-44, BleStatusMessages.getMessage(-44), 0);
                                }
                                break;
                            case 6:
                                if(this.statusListener != null) {
                                    this.statusListener.onResult(-45, BleStatusMessages.getMessage(-45), 0);
                                }
                        }

                        return;
                    }

                    // Mode 101 hands the reply bytes to sendAdminOpenKey and stops, so the header
                    // dispatch below never sees them.
                    if(this.mode == 101) {
                        this.sendAdminOpenKey(value);
                        return;
                    }

                    // Mode 100 sends the device time and then breaks, so the same bytes still pass
                    // through the header dispatch; any other mode goes straight there.
                    if(this.mode == 100) {
                        this.sendDeviceTime();
                    }
                    break;
                // Replies in this state go directly to the header dispatch after the switch.
                case STATE_OPEN_LOCK:
                    break;
                // These states, and any state not listed, ignore f002 notifications.
                case STATE_USER_MODE:
                case STATE_USER_TIME:
                default:
                    return;
                case STATE_SYNC_DEVICE_TIME:
                    // Only an exact two-byte reply with header 37 counts.
                    if(value.length != 2 || value[0] != 37) {
                        return;
                    }

                    // A nonzero status is passed on raw as the code, so it stays positive, unlike
                    // the mapped negative codes elsewhere; zero reports success. Every path
                    // returns.
                    if(value[1] != 0) {
                        if(this.adminListener != null) {
                            this.adminListener.onResult(value[1], BleStatusMessages.getMessage(value[1]));
                        }

                        return;
                    }

                    if(this.adminListener != null) {
                        this.adminListener.onResult(0, BleStatusMessages.getMessage(0));
                    }
                    return;
                case STATE_LOCK_REQUEST:
                    // Status 0 reports success with randomA and randomB. Values 1 to 5 map to -30,
                    // -31, -32, -34 and -33, with empty strings in place of the randoms. Any other
                    // status or reply shape reports nothing.
                    if(value.length == 2 && value[0] == 38) {
                        switch(value[1]) {
                            case 0:
                                this.resultListener.onResult(0, BleStatusMessages.getMessage(0), this.randomA, this.randomB, null, "", -1);
                                return;
                            case 1:
                                this.resultListener.onResult(-30, BleStatusMessages.getMessage(-30), "", "", null, "", -1);
                                return;
                            case 2:
                                this.resultListener.onResult(-31, BleStatusMessages.getMessage(-31), "", "", null, "", -1);
                                return;
                            case 3:
                                this.resultListener.onResult(-32, BleStatusMessages.getMessage(-32), "", "", null, "", -1);
                                return;
                            case 4:
                                this.resultListener.onResult(-34, BleStatusMessages.getMessage(-34), "", "", null, "", -1);
                                return;
                            case 5:
                                this.resultListener.onResult(-33, BleStatusMessages.getMessage(-33), "", "", null, "", -1);
                                return;
                            default:
                                return;
                        }
                    }
                    return;
            }

            // Reached only from STATE_ADMIN_VERIFY and STATE_OPEN_LOCK. The optional third byte is
            // passed as the result value, else 0. Status 0 is success, and 1 to 6 map to -90, -12,
            // -32, -43, -44 and -45; for example, {34, 0, 5} gives listener.onResult(0, message,
            // 5). Status 1 maps to -90 here, while the two-byte check in STATE_ADMIN_VERIFY maps
            // it to -30.
            if(value[0] == 34) {
                // The test is length greater than 2, so a longer reply still contributes only its
                // third byte.
                byte extra = value.length > 2?value[2]:0;
                switch(value[1]) {
                    case 0:
                        Log.i("AdamParkLock", "parseResponse: !!!!开锁成功!!!!!");
                        if(this.listener != null) {
                            this.listener.onResult(0, BleStatusMessages.getMessage(0), extra);
                        }
                        break;
                    case 1:
                        if(this.listener != null) {
                            this.listener.onResult(-90, BleStatusMessages.getMessage(-90), extra);
                        }
                        break;
                    case 2:
                        if(this.listener != null) {
                            this.listener.onResult(-12, BleStatusMessages.getMessage(-12), extra);
                        }
                        break;
                    case 3:
                        if(this.listener != null) {
                            this.listener.onResult(-32, BleStatusMessages.getMessage(-32), extra);
                        }
                        break;
                    case 4:
                        if(this.listener != null) {
                            this.listener.onResult(-43, BleStatusMessages.getMessage(-43), extra);
                        }
                        break;
                    case 5:
                        if(this.listener != null) {
                            this.listener.onResult(-44, BleStatusMessages.getMessage(-44), extra);
                        }
                        break;
                    case 6:
                        if(this.listener != null) {
                            this.listener.onResult(-45, BleStatusMessages.getMessage(-45), extra);
                        }
                }
            } else if(value[0] == 39) {
                // Same handling as header 34, but the results go to statusListener.
                byte extra = value.length > 2?value[2]:0;
                switch(value[1]) {
                    case 0:
                        Log.i("AdamParkLock", "parseResponse: !!!!开锁成功!!!!!");
                        if(this.statusListener != null) {
                            this.statusListener.onResult(0, BleStatusMessages.getMessage(0), extra);
                        }
                        break;
                    case 1:
                        if(this.statusListener != null) {
                            this.statusListener.onResult(-90, BleStatusMessages.getMessage(-90), extra);
                        }
                        break;
                    case 2:
                        if(this.statusListener != null) {
                            this.statusListener.onResult(-12, BleStatusMessages.getMessage(-12), extra);
                        }
                        break;
                    case 3:
                        if(this.statusListener != null) {
                            this.statusListener.onResult(-32, BleStatusMessages.getMessage(-32), extra);
                        }
                        break;
                    case 4:
                        if(this.statusListener != null) {
                            this.statusListener.onResult(-43, BleStatusMessages.getMessage(-43), extra);
                        }
                        break;
                    case 5:
                        if(this.statusListener != null) {
                            this.statusListener.onResult(-44, BleStatusMessages.getMessage(-44), extra);
                        }
                        break;
                    case 6:
                        if(this.statusListener != null) {
                            this.statusListener.onResult(-45, BleStatusMessages.getMessage(-45), extra);
                        }
                }
            }
        } else if(characteristic.getUuid().toString().equals("0000f004-0000-1000-8000-00805f9b34fb")) {
            // Notifications on f004 are ignored unless the state is STATE_USER_MODE or
            // STATE_USER_TIME.
            switch(this.state) {
                case STATE_USER_MODE:
                    // The header decides which listener receives the state 14 result: 64 selects
                    // userListener (openByUser), 65 selects resultCallback. Status 0 continues with
                    // sendUserTime. A nonzero status sends nothing further and reports the raw
                    // status byte to the selected listener.
                    if(value.length < 2 || value[0] != 64 && value[0] != 65) {
                        return;
                    }

                    // mode2 is kept in a field because the STATE_USER_TIME reply that follows is
                    // routed by it. Until a header-64 reply sets it to 1, its default 0 sends
                    // results to resultCallback.
                    if(value[0] == 64) {
                        this.mode2 = 1;
                    } else {
                        this.mode2 = 2;
                    }

                    if(value[1] == 0) {
                        this.sendUserTime();
                    } else {
                        // The raw status byte is the code here, not a mapped negative value.
                        byte errorCode = value[1];
                        if(this.mode2 == 1) {
                            if(this.userListener != null) {
                                this.userListener.onResult(errorCode, BleStatusMessages.getMessage(errorCode), 0);
                            }
                        } else if(this.resultCallback != null) {
                            this.resultCallback.onResult(errorCode, BleStatusMessages.getMessage(errorCode), 0);
                        }
                    }
                    return;
                default:
                    return;
                case STATE_USER_TIME:
                    // Accepts two- or three-byte replies with header 81, and a third byte, when
                    // present, is passed as the result value. Status 0 is success, and 1 to 9 map
                    // to -40, -42, -41, -43, -44, -45, -46, -47 and -48. Results go to
                    // userListener when mode2 is 1 and to resultCallback otherwise; for example,
                    // {81, 3, 7} with mode2 1 gives userListener.onResult(-41, message, 7). Status
                    // values above 9 report nothing.
                    if((value.length == 2 || value.length == 3) && value[0] == 81) {
                        byte extra = value.length == 3?value[2]:0;
                        switch(value[1]) {
                            case 0:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(0, BleStatusMessages.getMessage(0), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(0, BleStatusMessages.getMessage(0), extra);
                                }
                                break;
                            case 1:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-40, BleStatusMessages.getMessage(-40), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-40, BleStatusMessages.getMessage(-40), extra);
                                }
                                break;
                            case 2:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-42, BleStatusMessages.getMessage(-42), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-42, BleStatusMessages.getMessage(-42), extra);
                                }
                                break;
                            case 3:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-41, BleStatusMessages.getMessage(-41), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-41, BleStatusMessages.getMessage(-41), extra);
                                }
                                break;
                            case 4:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-43, BleStatusMessages.getMessage(-43), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-43, BleStatusMessages.getMessage(-43), extra);
                                }
                                break;
                            case 5:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-44, BleStatusMessages.getMessage(-44), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-44, BleStatusMessages.getMessage(-44), extra);
                                }
                                break;
                            case 6:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-45, BleStatusMessages.getMessage(-45), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-45, BleStatusMessages.getMessage(-45), extra);
                                }
                                break;
                            case 7:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-46, BleStatusMessages.getMessage(-46), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-46, BleStatusMessages.getMessage(-46), extra);
                                }
                                break;
                            case 8:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-47, BleStatusMessages.getMessage(-47), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-47, BleStatusMessages.getMessage(-47), extra);
                                }
                                break;
                            case 9:
                                if(this.mode2 == 1) {
                                    if(this.userListener != null) {
                                        this.userListener.onResult(-48, BleStatusMessages.getMessage(-48), extra);
                                    }
                                } else if(this.resultCallback != null) {
                                    this.resultCallback.onResult(-48, BleStatusMessages.getMessage(-48), extra);
                                }
                        }
                        return;
                    }

                    // A 20-byte notification, even one starting with 81, is not treated as a
                    // status reply and is handed to sendUserOpenKey. Other lengths are dropped.
                    if(value.length == 20) {
                        this.sendUserOpenKey(value);
                    }
            }
        }

    }
}
