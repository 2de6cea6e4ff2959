/*
 * Writes a 3 MiB file into the app's external cache and checks that the mine tab shows it as
 * 3.00MB, so sizes count in units of 1024. It then confirms the clear dialog's positive action and
 * checks that the file is gone and the size reads 0B.
 */
package com.syvevan.mine;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvevan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Clearing the cache empties the app's external cache and the size shown drops to nothing. */
public class ClearCacheTest extends MineTestBase {

    @Test
    public void clearsTheCacheAfterConfirmation() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "images/a.jpg");
        // The "images" subfolder has to be created first, since FileOutputStream does not create
        // missing parent folders.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        openMineTab();
        assertEquals("3.00MB", mineText(R.id.tv_cache_size).getText().toString());

        tap(mine.getView().findViewById(R.id.rl_clear_cache));
        // Nothing is deleted by the first tap; the cache is cleared only after the dialog's
        // positive button.
        tap(((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE));

        assertFalse(cached.exists());
        assertEquals("0B", mineText(R.id.tv_cache_size).getText().toString());
    }
}
