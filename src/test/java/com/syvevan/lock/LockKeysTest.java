/*
 * Adds a member's keys from the adding screen and checks both sides: the lock must record the
 * fingerprint, card or password, and the server must store it under the member with the remark
 * typed in. Fingerprint and card are produced through radio, while the password is typed. save
 * fills the remark and submits, and assertKeySaved compares the member's first saved key with the
 * lock's code. A five-digit password is refused before it reaches the lock or the server.
 */
package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.lock.activity.LockAddingKeyActivity;

import org.junit.Test;

import standin.lock.StandInLock;

/** A member's fingerprint, card and password keys, added at the lock and saved on the server. */
public class LockKeysTest extends LockMgmtTestBase {

    @Test
    public void aFingerprintIsEnrolledAtTheLockAndSaved() {
        member("小明", "13900000002");
        LockAddingKeyActivity adding = openAddingKey(R.id.btn_add_key_fingerprint);
        settle(500);
        // Three touches, each followed by a pause, make one fingerprint; the success page counts
        // as shown once the et_desc field exists.
        for (int i = 0; i < 3; i++) {
            radio.touchFinger();
            settle(300);
        }
        waitFor("the success page", () -> adding.findViewById(R.id.et_desc) != null);
        save(adding, "右手食指");
        waitForToast("指纹钥匙添加成功");
        assertEquals(1, lock.keys(StandInLock.FINGERPRINT).size());
        // The fingerprint key is saved with type 1 and the code the lock gave it.
        assertKeySaved(1, "右手食指", lock.keys(StandInLock.FINGERPRINT).get(0).code);
    }

    @Test
    public void aCardIsReadAtTheLockAndSaved() {
        member("小明", "13900000002");
        LockAddingKeyActivity adding = openAddingKey(R.id.btn_add_key_card);
        settle(500);
        radio.presentCard();
        waitFor("the success page", () -> adding.findViewById(R.id.et_desc) != null);
        save(adding, "门卡");
        waitForToast("卡片钥匙添加成功");
        assertEquals(1, lock.keys(StandInLock.CARD).size());
        // The card key is saved with type 2.
        assertKeySaved(2, "门卡", lock.keys(StandInLock.CARD).get(0).code);
    }

    @Test
    public void aPasswordIsSetAtTheLockAndSaved() {
        member("小明", "13900000002");
        LockAddingKeyActivity adding = openAddingKey(R.id.btn_add_key_password);
        // Picks the forever option, then types an eight-digit password into the form.
        click(adding, R.id.btn_password_forever);
        ((EditText) adding.findViewById(R.id.et_password)).setText("13572468");
        save(adding, "保姆");
        waitForToast("密码钥匙添加成功");
        StandInLock.Key set = lock.keys(StandInLock.PASSWORD).get(0);
        assertEquals("13572468", set.password);
        // The password key is saved with type 0 and the lock's code.
        assertKeySaved(0, "保姆", set.code);
    }

    @Test
    public void aPasswordOutsideSixToTwelveDigitsIsRefusedOnThePhone() {
        member("小明", "13900000002");
        LockAddingKeyActivity adding = openAddingKey(R.id.btn_add_key_password);
        click(adding, R.id.btn_password_forever);
        ((EditText) adding.findViewById(R.id.et_password)).setText("12345");
        save(adding, "保姆");
        // Five digits fail the 6 to 12 digit limit on the phone; after a pause, neither the lock
        // nor the member's saved keys have changed.
        assertEquals("密码限制6-12位！", toast());
        settle(300);
        assertTrue(lock.keys(StandInLock.PASSWORD).isEmpty());
        assertEquals(0, members().get(0).getAsJsonObject().getAsJsonArray("ic_keys").size());
    }

    /**
     * Writes the remark into et_desc and submits with the title's right button.
     */
    private void save(LockAddingKeyActivity adding, String remark) {
        ((EditText) adding.findViewById(R.id.et_desc)).setText(remark);
        click(adding, R.id.tv_title_right);
    }

    /**
     * Reads the first member's first saved key; each test adds a single key, so index 0 is the key
     * just added.
     */
    private void assertKeySaved(int type, String remark, int code) {
        JsonObject key = members().get(0).getAsJsonObject().getAsJsonArray("ic_keys").get(0).getAsJsonObject();
        assertEquals(type, key.get("type").getAsInt());
        assertEquals(remark, key.get("remark").getAsString());
        assertEquals(code, key.get("code").getAsInt());
    }
}
