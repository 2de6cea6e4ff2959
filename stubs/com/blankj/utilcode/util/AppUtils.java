// Stand-in for utilcode (the served 1.30.7 needs androidx): the app's version, installing an APK, and
// whether the app is in the foreground.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class AppUtils {

    private AppUtils() {
    }

    /** versionName from the manifest, or "" when unknown. */
    public static String getAppVersionName() {
        Application app = Utils.getApp();
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the system installer on the APK, shared through the app's own FileProvider when it has one. */
    public static void installApp(File apk) {
        if (apk == null || !apk.isFile()) return;
        Application app = Utils.getApp();
        Uri uri = Uri.fromFile(apk);
        String authority = fileProviderAuthority(app);
        if (authority != null) {
            try {
                uri = FileProvider.getUriForFile(app, authority, apk);
            } catch (IllegalArgumentException notShared) {
                // The provider's paths do not cover the file: fall back to the file URI.
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }

    public static boolean isAppForeground() {
        return Utils.isForeground();
    }

    private static String fileProviderAuthority(Application app) {
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) return null;
            for (ProviderInfo provider : providers) {
                if (FileProvider.class.getName().equals(provider.name)) return provider.authority;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
