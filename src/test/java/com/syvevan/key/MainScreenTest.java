/*
 * Drives the main screen as the seed admin and checks each effect both on screen and on the
 * server, read back through call(). Each test waits for the seed lock's name in the key list
 * first. It then changes server state directly (a rename, a share request, seed lock fields) and
 * uses leaveAndReturn so the screen loads again, polling with await until the change shows. The
 * main field holds the activity so that card() can find buttons on the first key card.
 */
package com.syvevan.key;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvevan.R;
import com.syvevan.mvp.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home with three tabs; key list and sync; notification count; remote unlock; password; QR to open. */
public class MainScreenTest extends KeyTestBase {

    private MainActivity main;

    /**
     * Reads only the list's first child, so it relies on the seed key's card being first;
     * getChildAt(0) is null while the list is empty, which is why callers wait for the key list
     * before using it.
     */
    private View card(int id) {
        RecyclerView list = main.findViewById(R.id.rv_key_list);
        return list.getChildAt(0).findViewById(id);
    }

    /**
     * Logging in must come before openMain so that the keys the screen loads are the seed admin's.
     */
    private void openWithKeys() {
        logIn();
        main = openMain();
        await("the key list", () -> screen(main).contains("阳光花园东门"));
    }

    @Test
    public void launcherOpensHomeThatListsAndSyncsMyKeys() {
        logIn();
        main = mainFromLauncher();
        await("the key list", () -> screen(main).contains("阳光花园东门"));
        // Three pages in the pager match the three tab titles, which screen() returns one per
        // line.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("钥匙\n发现\n我的\n", screen(main.findViewById(R.id.magic_indicator)));
        String keyId = myKey().get("id").getAsString();
        // The rename goes straight to the server; the screen only shows it after it is left and
        // returned to, which makes it fetch again.
        call("PATCH", "/1.0/keys/" + keyId, "{\"name\":\"东门新名\"}");
        leaveAndReturn(main);
        await("the renamed key", () -> screen(main).contains("东门新名"));
        // Comparing the adapter's size with the server's count checks that a reload replaces the
        // cards rather than adding to them.
        RecyclerView list = main.findViewById(R.id.rv_key_list); // each key's card once
        assertEquals(call("GET", "/1.1/keys", null).getAsJsonArray("keys").size(),
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void requestToMeShowsRedDot() {
        openWithKeys();
        View dot = main.findViewById(R.id.v_red_point);
        assertEquals(View.GONE, dot.getVisibility());
        String lockId = lockId();
        String admin = token;
        // The token is switched so the share request comes from the new user, then restored so
        // later calls and the reloaded screen act as the admin.
        token = signUp("13900000002"); // a neighbour asks the admin for a key
        call("POST", "/1.0/share/request", "{\"source\":\"scan\",\"lock_id\":\"" + lockId + "\"}");
        token = admin;
        leaveAndReturn(main);
        await("the red dot", () -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void remoteUnlockFromCardIsRecorded() throws Exception {
        openWithKeys();
        // Remote unlock is tapped only after the server reports the lock bound to a gateway, which
        // gatewayOnSeedLock waits for.
        gatewayOnSeedLock();
        tap(card(R.id.tv_remote_unlock));
        await("the remote unlock", () -> ShadowToast.showedToast("远程开锁请求成功"));
        assertTrue(records().contains("远程开锁"));
    }

    @Test
    public void aCardRedrawnForALockWithNoFeaturesShowsItsButtons() throws Exception {
        openWithKeys();
        assertEquals(View.GONE, card(R.id.tv_qrcode_unlock).getVisibility()); // the seed lock has no QR code
        // Clearing features and then patching the key gives the key a new version, so the reload
        // redraws the card instead of keeping the old one.
        setSeedLock("features", null);
        call("PATCH", "/1.0/keys/" + myKey().get("id").getAsString(), "{\"name\":\"东门\"}"); // a new key version
        leaveAndReturn(main);
        await("the redrawn card", () -> card(R.id.tv_qrcode_unlock).getVisibility() == View.VISIBLE);
    }

    @Test
    public void passwordFromCardShowsGeneratedOne() {
        openWithKeys();
        tap(card(R.id.tv_get_password));
        awaitGeneratedPassword();
    }

    @Test
    public void qrCodeFromCardOpensAndIsRecorded() throws Exception {
        // Both seed fields are set before logging in, so the first key list already carries this
        // model and the QR feature.
        setSeedLock("model", "ISL010");
        setSeedLock("features", new com.google.gson.JsonParser().parse("{\"password\":{\"available\":true,\"version\":1},"
                + "\"gateway\":{\"available\":false},\"xg_qrcode\":{\"available\":true,\"version\":1,\"code\":\"0101|0203\"}}")
                .getAsJsonObject());
        openWithKeys();
        tap(card(R.id.tv_qrcode_unlock));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.syvevan.widget.QRCodeDialog);
        await("the QR record", () -> records().contains("二维码开锁"));
        android.app.Dialog xg = ShadowDialog.getLatestDialog();
        xg.dismiss();
        // The first dialog is dismissed before the second tap, so the check confirms a different
        // dialog is now showing.
        tap(card(R.id.tv_lc_qrcode)); // this model also opens by the key's own code
        assertTrue(ShadowDialog.getLatestDialog() != xg && ShadowDialog.getLatestDialog().isShowing());
    }
}
