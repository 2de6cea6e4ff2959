/*
 * Covers the address editor in both modes. Started with no extra, it creates an address; started
 * with a RecvAdd extra, it updates that address. Each save is checked against the server's address
 * list. pickArea drives the three-level area picker, whose lists come from the server's cities.
 * The second test checks the order of validation: the receiver first, then the area, with nothing
 * saved while a field is missing.
 */
package com.syvevan.mall;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.entity.RecvAdd;
import com.syvevan.mvp.mall.activity.AddressEditorActivity;
import com.syvevan.mvp.mall.view.AddressSelectorDialog;
import com.syvevan.widget.addselector.AddressItem;
import com.syvevan.widget.addselector.AddressSelector;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new address (area picked from the server's cities) and an edited one are saved on the server; empty fields are refused. */
public class AddressEditorTest extends MallTestBase {

    @Test
    public void addsThenEditsAnAddress() {
        AddressEditorActivity screen = start(new Intent(app, AddressEditorActivity.class));
        ((EditText) screen.findViewById(R.id.et_consignee_name)).setText("赵六");
        ((EditText) screen.findViewById(R.id.et_consignee_phone)).setText("13900000002");
        ((EditText) screen.findViewById(R.id.et_address)).setText("中关村2号");
        // The area can't be typed; it is picked level by level: province, then city, then
        // district.
        pickArea(screen, "北京市", "北京市", "海淀区");
        // The area field joins the three picked names with single spaces.
        assertEquals("北京市 北京市 海淀区", ((TextView) screen.findViewById(R.id.tv_choose_area)).getText().toString());
        click(screen.findViewById(R.id.tv_title_right));
        // Saving goes to the server, so the test waits for the editor to close before it reads the
        // toast and the server's list.
        await(screen::isFinishing);
        assertEquals("新地址添加成功", toast());
        JsonArray saved = call("GET", "/1.0/mall/recvadd", null).getAsJsonArray("recvadds");
        assertEquals(1, saved.size());
        JsonObject address = saved.get(0).getAsJsonObject();
        assertEquals("赵六", address.get("receiver").getAsString());
        assertEquals("海淀区", address.get("district").getAsString());

        // The saved JSON becomes a RecvAdd, and that extra starts the editor in edit mode with the
        // address's fields filled in.
        AddressEditorActivity editor = start(new Intent(app, AddressEditorActivity.class)
                .putExtra("recvadd", new Gson().fromJson(address, RecvAdd.class)));
        EditText name = editor.findViewById(R.id.et_consignee_name);
        assertEquals("赵六", name.getText().toString());
        name.setText("钱七");
        click(editor.findViewById(R.id.tv_title_right));
        await(editor::isFinishing);
        assertEquals("地址更新成功", toast());
        // Only the receiver was changed, so the street line must come through the update
        // unchanged.
        address = call("GET", "/1.0/mall/recvadd", null).getAsJsonArray("recvadds").get(0).getAsJsonObject();
        assertEquals("钱七", address.get("receiver").getAsString());
        assertEquals("中关村2号", address.get("address").getAsString());
    }

    @Test
    public void emptyFieldsAreRefused() {
        AddressEditorActivity screen = start(new Intent(app, AddressEditorActivity.class));
        // With every field empty, the receiver check is the first to fail.
        click(screen.findViewById(R.id.tv_title_right));
        assertEquals("请填写收货人", toast());
        ((EditText) screen.findViewById(R.id.et_consignee_name)).setText("赵六");
        ((EditText) screen.findViewById(R.id.et_consignee_phone)).setText("13900000002");
        click(screen.findViewById(R.id.tv_title_right));
        // With name and phone filled but no area, the area check fails next; the failure message
        // carries the area text on screen.
        assertEquals("area [" + ((TextView) screen.findViewById(R.id.tv_choose_area)).getText() + "]", "请选择省市区", toast());
        assertFalse(screen.isFinishing());
        assertEquals(0, call("GET", "/1.0/mall/recvadd", null).getAsJsonArray("recvadds").size());
    }

    /** Opens the area picker (once the cities have come) and picks one name on each of its three tabs. */
    private void pickArea(AddressEditorActivity screen, String... names) {
        // The picker opens only once the cities have come, so the tap is repeated until the latest
        // dialog is the area picker.
        await(() -> {
            click(screen.findViewById(R.id.ll_choose_area));
            return ShadowDialog.getLatestDialog() instanceof AddressSelectorDialog;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The selector's third child is its item list, which shows each level in turn.
        ListView items = (ListView) ((AddressSelector) dialog.findViewById(R.id.address_selector)).getChildAt(2);
        Object shown = null;
        for (String name : names) {
            // A level counts as loaded only once the list's first item differs from the one seen
            // before the last pick, so a name is never searched for in the previous level's list.
            Object previous = shown; // each level waits for its own list
            // A one-element array lets the lambda record the index it finds; -1 means the name is
            // not found yet.
            int[] at = {-1};
            await(() -> {
                // An empty list, or an unchanged first item, means the next level has not arrived
                // yet.
                if (items.getAdapter().getCount() == 0 || items.getAdapter().getItem(0) == previous) return false;
                for (int i = 0; i < items.getAdapter().getCount(); i++)
                    if (name.equals(((AddressItem) items.getAdapter().getItem(i)).getCityName())) at[0] = i;
                return at[0] >= 0;
            });
            // Remembers this level's first item, which the next level's wait compares against.
            shown = items.getAdapter().getItem(0);
            // Clicking by position loads the next level; after the district, the dialog closes.
            items.performItemClick(null, at[0], at[0]);
        }
        assertTrue(!dialog.isShowing());
    }
}
