/*
 * Opens the detail of the first listed key and checks each page it leads to against data the test
 * reads or creates through the server. openDetail logs in and waits for the key list before
 * tapping, and section returns the DetailChildActivity that a section label starts.
 */
package com.syvevan.key;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syvevan.R;
import com.syvevan.mvp.key.activity.DetailActivity;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.mvp.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Key detail (rename), its sections, overview, lock records, password records and service placeholder. */
public class DetailTest extends KeyTestBase {

    private DetailActivity openDetail() {
        logIn();
        MainActivity main = openMain();
        await("the key list", () -> screen(main).contains("阳光花园东门"));
        RecyclerView list = main.findViewById(R.id.rv_key_list);
        // Taps the first row by position, so whichever key is listed first is opened.
        tap(list.getChildAt(0));
        return follow(DetailActivity.class);
    }

    private DetailChildActivity section(Activity detail, String name) {
        tap(withText(detail.getWindow().getDecorView(), name));
        return follow(DetailChildActivity.class);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailShowsKeyAndRenamesIt() {
        DetailActivity detail = openDetail();
        String shown = screen(detail);
        // Each label is the assertion message, so a failure names the missing one.
        for (String s : new String[]{"阳光花园东门", "概览", "用户", "开锁记录", "密码记录", "应用设置"})
            assertTrue(s, shown.contains(s));
        // The bulletin is awaited separately, unlike the section labels above.
        await("the bulletin", () -> screen(detail).contains("停水通知"));
        tap(detail, R.id.iv_edit_name);
        EditText name = dialog().findViewById(R.id.et_new_name);
        name.setText("东 门");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the toast is read.
        idle();
        // A name with a space is refused with a toast.
        assertEquals("名称中不能包含空格", toast());
        // The same field and dialog are reused, so the dialog must still be open after the refused
        // name.
        name.setText("我家东门");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the new name", () -> screen(detail).contains("我家东门"));
        // The new name is stored on the server too.
        assertEquals("我家东门", myKey().get("name").getAsString());
    }

    @Test
    public void overviewShowsLock() {
        DetailChildActivity overview = section(openDetail(), "概览");
        String shown = screen(overview);
        assertTrue(shown, shown.contains(myKey().getAsJsonObject("lock").get("model").getAsString()));
        // The address may be shown with or without colons.
        assertTrue(shown, shown.contains("A4:C1:38:00:00:01") || shown.contains("A4C138000001"));
    }

    @Test
    public void lockRecordsListUnlocks() {
        DetailActivity detail = openDetail();
        // Posted before the records page opens, so it is there on first load.
        call("POST", "/1.0/records", "{\"key_id\":\"" + myKey().get("id").getAsString() + "\",\"lock_battery\":80,\"action\":\"0\"}");
        DetailChildActivity records = section(detail, "开锁记录");
        await("the record", () -> screen(records).contains("蓝牙开锁"));
    }

    @Test
    public void passwordRecordsListGotPasswords() {
        DetailActivity detail = openDetail();
        String pwd = call("POST", "/1.0/locks/" + lockId() + "/passwords/generate", "{}").get("password").getAsString();
        DetailChildActivity passwords = section(detail, "密码记录");
        // The password the server generated is the text awaited on the page.
        await("the password", () -> screen(passwords).contains(pwd));
    }

    @Test
    public void lifeServiceIsPlaceholder() {
        DetailActivity detail = openDetail();
        tap(withText(detail.getWindow().getDecorView(), "易汇生活"));
        com.syvevan.mvp.key.activity.YiHuiServiceActivity service = follow(com.syvevan.mvp.key.activity.YiHuiServiceActivity.class);
        assertTrue(screen(service).contains("功能正在开发中，敬请期待"));
    }
}
