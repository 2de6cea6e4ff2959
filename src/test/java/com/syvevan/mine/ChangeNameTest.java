/*
 * Signs in, taps the user name on the mine tab, fills the dialog's field and taps its positive
 * button. A non-empty name must reach three places: the tab's text, ZkApp.screenName and the
 * server's user summary, and the dialog closes. An empty name is refused with a toast, the dialog
 * stays open and the server keeps the old name.
 */
package com.syvevan.mine;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.syvevan.R;
import com.syvevan.ZkApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user renames themself from the mine tab; the server keeps the new name. */
public class ChangeNameTest extends MineTestBase {

    @Test
    public void renamesTheUser() throws Exception {
        signedIn(PHONE, PASSWORD);
        openMineTab();
        tap(mine.getView().findViewById(R.id.tv_user_name));
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(R.id.et_new_name)).setText("三号楼老王");
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // The rename goes through the server, so the success toast is awaited before the three
        // stores are checked.
        waitFor("the server's answer", () -> "名字修改成功".equals(toast()));
        assertEquals("三号楼老王", mineText(R.id.tv_user_name).getText().toString());
        assertEquals("三号楼老王", ZkApp.screenName);
        assertEquals("三号楼老王", call("GET", "/1.0/user/summary", null)
                .getAsJsonObject("summary").get("screen_name").getAsString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void refusesAnEmptyName() throws Exception {
        signedIn(PHONE, PASSWORD);
        openMineTab();
        tap(mine.getView().findViewById(R.id.tv_user_name));
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(R.id.et_new_name)).setText("");
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // The toast is read right after the tap with no wait; the summary still holding the
        // account's original name shows nothing was stored.
        assertEquals("名字不能为空", toast());
        assertTrue(dialog.isShowing());
        assertEquals("物业管理员", call("GET", "/1.0/user/summary", null)
                .getAsJsonObject("summary").get("screen_name").getAsString());
    }
}
