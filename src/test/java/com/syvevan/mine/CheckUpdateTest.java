/*
 * Checks for updates twice from the mine tab. With the client's normal header, the server finds no
 * newer version and an AlertDialog says so. Then the common OkGo header X-ClientInfo is
 * overwritten to claim version 0.9, and the server offers v1.0.0. Tapping update downloads the
 * file to the app's external download folder as 0Key.apk and starts a VIEW intent on it with the
 * package MIME type.
 */
package com.syvevan.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.lzy.okgo.OkGo;
import com.syvevan.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server says whether a newer version exists; if one does, the update downloads from its URL. */
public class CheckUpdateTest extends MineTestBase {

    @Test
    public void reportsUpToDateOrDownloadsTheNewVersion() throws Exception {
        openMineTab();
        // This build is as new as the server's latest version.
        tap(mine.getView().findViewById(R.id.rl_check_update));
        waitFor("the server's answer", () -> dialog() instanceof AlertDialog);
        TextView message = (TextView) dialog().findViewById(android.R.id.message);
        assertEquals("当前已为最新版本", message.getText().toString());
        // The no-update dialog is closed so it is not left on screen when the update dialog is
        // awaited.
        dialog().dismiss();

        // An older build asks.
        OkGo.getInstance().getCommonHeaders().put("X-ClientInfo", "com.syvevan 0.9");
        tap(mine.getView().findViewById(R.id.rl_check_update));
        // The old dialog can still be the latest one until the answer arrives, so the wait looks
        // for the update button, not just any showing dialog.
        waitFor("the update dialog", () -> dialog().findViewById(R.id.tv_update) != null && dialog().isShowing());
        Dialog update = dialog();
        assertEquals("v1.0.0", ((TextView) update.findViewById(R.id.tv_new_version)).getText().toString());
        tap(update.findViewById(R.id.tv_update));

        // The update dialog closing marks the end of the download, so the file is read only after
        // that.
        waitFor("the download", () -> !update.isShowing());
        File apk = new File(PathUtils.getExternalAppDownloadPath(), "0Key.apk");
        // The file holding exactly the server's body shows it was downloaded from the URL the
        // server gave.
        assertEquals("stand-in package app-1.0.0", new String(Files.readAllBytes(apk.toPath())));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("0Key.apk"));
    }
}
