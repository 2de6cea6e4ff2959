package com.syvevan.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Sends the user to this app's page in the system settings, where background running,
 * Bluetooth and location can be allowed.
 */
public class AlertUtils {

    public static void openSystemSettings(Activity activity, String reason) {
        ToastUtils.showShort(reason + "请允许本应用在后台运行并使用蓝牙和定位");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Asks first; the settings page opens only on the positive button.
     */
    public static void showSettingDialog(final Activity activity, final String reason) {
        new AlertDialog.Builder(activity)
                .setMessage(reason + "需要在系统设置中允许本应用在后台运行并使用蓝牙和定位，是否前往设置？")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSystemSettings(activity, reason);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
