/*
 * Opens "About us" from the mine tab and starts the intent it fired. The test checks the title and
 * that the version label is "v" followed by the versionName the package manager reports. The
 * expected version therefore follows the build and is not a fixed number.
 */
package com.syvevan.mine;

import com.syvevan.R;
import com.syvevan.mvp.mine.activity.AboutUsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** "About us" opens a titled page with the installed version. */
public class AboutUsTest extends MineTestBase {

    @Test
    public void showsTheInstalledVersion() throws Exception {
        openMineTab();
        tap(mine.getView().findViewById(R.id.rl_about_us));
        AboutUsActivity about = start(nextStarted());

        assertEquals("关于我们", text(about, R.id.tv_title).getText().toString());
        String installed = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("v" + installed, text(about, R.id.tv_app_version).getText().toString());
    }
}
