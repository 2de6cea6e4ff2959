/*
 * Reaches the send-type screen from the first key card's detail page as the seed admin, then walks
 * each way of sending that key. Most flows check the validation toasts in the order the send
 * screen raises them, then pick a role on RoleActivity, which finishes and leaves its choice on
 * the send screen. The result is checked on the server by switching token to the receiver's. The
 * contacts test registers the AddressBook provider under the contacts authority and grants the
 * permission before the screen opens.
 */
package com.syvevan.key;

import android.support.v7.widget.RecyclerView;

import com.syvevan.R;
import com.syvevan.mvp.key.activity.DetailActivity;
import com.syvevan.mvp.key.activity.RoleActivity;
import com.syvevan.mvp.key.activity.SendKeyActivity;
import com.syvevan.mvp.key.activity.SendTypeActivity;
import com.syvevan.mvp.main.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing how to send (and a temporary password), sending to a phone, to contacts, by QR code, and picking a role. */
public class SendTest extends KeyTestBase {

    private SendTypeActivity openSendType() {
        logIn();
        MainActivity main = openMain();
        await("the key list", () -> screen(main).contains("阳光花园东门"));
        // Tapping the card itself, not one of its buttons, opens the key's detail page.
        tap(((RecyclerView) main.findViewById(R.id.rv_key_list)).getChildAt(0));
        DetailActivity detail = follow(DetailActivity.class);
        tap(detail, R.id.ll_send_key);
        return follow(SendTypeActivity.class);
    }

    /** The view with that id on the page shown now (each page of the pager has its own). */
    private static android.view.View shown(android.app.Activity a, int id) {
        // Pager pages kept in the window share view ids, so isShown picks the copy on the visible
        // page; the first such view in traversal order wins.
        for (android.view.View v : a.getWindow().getDecorView().getTouchables())
            if (v.getId() == id && v.isShown()) return v;
        throw new AssertionError("no shown view " + id);
    }

    @Test
    public void shareByQrCode() {
        SendTypeActivity type = openSendType();
        tap(type, R.id.ll_code);
        SendKeyActivity send = follow(SendKeyActivity.class);
        // Creating a code before any role is chosen must fail with the empty-role toast.
        tap(shown(send, R.id.tv_create_code));
        assertEquals("钥匙身份不能为空", toast());
        tap(shown(send, R.id.tv_key_role));
        RoleActivity roles = follow(RoleActivity.class);
        await("the roles", () -> screen(roles).contains("家人"));
        tap(withText(roles.getWindow().getDecorView(), "家人"));
        // Once a role is chosen the same tap draws the code, which counts only when the image view
        // is visible and holds a drawable.
        tap(shown(send, R.id.tv_create_code));
        await("the QR code", () -> {
            android.widget.ImageView qr = send.findViewById(R.id.iv_qr_code);
            return qr != null && qr.isShown() && qr.getDrawable() != null;
        });
    }

    @Test
    public void sendKeyToPhoneWithRole() {
        String neighbour = "13900000002";
        String neighbourToken = signUp(neighbour);
        SendTypeActivity type = openSendType();
        tap(type, R.id.ll_phone);
        SendKeyActivity send = follow(SendKeyActivity.class);
        // A number of only seven digits is rejected as malformed before the role check runs.
        type(send, R.id.et_phone, "1390000");
        tap(send, R.id.tv_send_button);
        assertEquals("手机号格式有误", toast());
        type(send, R.id.et_phone, neighbour);
        tap(send, R.id.tv_send_button);
        assertEquals("钥匙身份不能为空", toast());
        tap(send, R.id.tv_key_role);
        RoleActivity roles = follow(RoleActivity.class);
        await("the roles", () -> screen(roles).contains("访客"));
        tap(withText(roles.getWindow().getDecorView(), "访客"));
        // Choosing a role finishes RoleActivity at once and the send screen then shows that role.
        assertTrue(roles.isFinishing());
        assertTrue(screen(send).contains("访客"));
        // a temporary key (the default) ending before it begins
        type(send, R.id.tv_end_valid, "2020-01-01 00:00");
        tap(send, R.id.tv_send_button);
        assertEquals("钥匙失效时间不能在生效时间之前", toast());
        // The toggle drops the validity period, so the date check no longer blocks sending.
        tap(send, R.id.ll_show_valid_layout); // back to a permanent key
        tap(send, R.id.tv_send_button);
        // The confirmation page is ready once it shows the neighbour's number; its send button
        // shares the id, hence shown() on the next tap.
        await("the confirmation page", () -> send.findViewById(R.id.tv_user_phone) != null
                && neighbour.contentEquals(((android.widget.TextView) send.findViewById(R.id.tv_user_phone)).getText()));
        // the confirmation page's send button
        tap(shown(send, R.id.tv_send_button));
        await("the sent key", () -> "钥匙发送成功".equals(toast()));
        // call() always sends token, so reading the neighbour's keys needs the neighbour's token.
        token = neighbourToken;
        assertTrue(call("GET", "/1.1/keys", null).toString().contains("访客"));
    }

    /** The phone's address book (a device stand-in): one row per number, as the contacts provider answers. */
    public static class AddressBook extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever projection the caller asks for, and each row fills
            // them in order, name first and number second.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            // One mobile number and one landline; the test expects only the mobile one to be
            // offered.
            c.addRow(new Object[]{"邻居", "+8613900000002"});
            c.addRow(new Object[]{"座机", "+861088886666"});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The remaining methods are not queries: they return null or zero and change nothing.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void sendKeysToContacts() {
        String neighbourToken = signUp("13900000002");
        // The provider is registered and READ_CONTACTS granted before the send screen opens, so
        // its contacts query meets this provider.
        org.robolectric.Robolectric.setupContentProvider(AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        SendTypeActivity type = openSendType();
        tap(type, R.id.ll_book);
        SendKeyActivity send = follow(SendKeyActivity.class);
        // The contact list is found from the root of the visible next button, so it is the one on
        // the page actually on screen.
        RecyclerView contacts = (RecyclerView) shown(send, R.id.tv_next_button).getRootView().findViewById(R.id.rv_contacts);
        assertEquals(1, contacts.getAdapter().getItemCount()); // the landline is not offered
        tap(shown(send, R.id.tv_next_button));
        assertEquals("请选择要发送的联系人", toast());
        // Ticking the only contact lets the next button move on to the role and send step instead
        // of showing the choose-a-contact toast.
        contacts.getChildAt(0).findViewById(R.id.cb_contact_checked).performClick();
        tap(shown(send, R.id.tv_next_button));
        tap(shown(send, R.id.tv_key_role));
        RoleActivity roles = follow(RoleActivity.class);
        await("the roles", () -> screen(roles).contains("访客"));
        tap(withText(roles.getWindow().getDecorView(), "访客"));
        tap(shown(send, R.id.tv_send_button));
        await("the sent key", () -> screen(send).contains("发送完成"));
        token = neighbourToken;
        assertTrue(call("GET", "/1.1/keys", null).toString().contains("访客"));
    }

    @Test
    public void temporaryPasswordForKeypadLock() throws Exception {
        // The keypad model is set before log-in, so the loaded key offers the temporary password
        // and the dialog can show the one the server generated.
        setSeedLock("model", "ISD010");
        SendTypeActivity type = openSendType();
        tap(type, R.id.ll_temp_pwd);
        awaitGeneratedPassword();
    }
}
