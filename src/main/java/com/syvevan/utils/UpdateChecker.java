/*
 * Asks the server whether a newer app version exists and decides whether to show an update dialog.
 * checkUpdate sends a GET to the check URL, tagged with the activity. A true "latest" flag in the
 * JSON reply ends the flow. Otherwise the "latest_version" object is parsed into LatestVersion and
 * shown through UpdateDialog. In silent mode there is no progress dialog and no up-to-date
 * message, and the dialog appears only under the "force" or "remind" update policies.
 */
package com.syvevan.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.LatestVersion;
import com.syvevan.widget.UpdateDialog;

public class UpdateChecker {

    private static UpdateChecker instance;
    private Activity activity;
    private ProgressDialog progressDialog;

    public static UpdateChecker getInstance(Activity activity) {
        return instance == null ? new UpdateChecker(activity) : instance;
    }

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * silent turns off the progress dialog and the up-to-date confirmation, and it is also passed,
     * negated, as ApiResponseCallback's second argument.
     */
    public void checkUpdate(final boolean silent) {
        if (!silent) {
            progressDialog = new ProgressDialog(activity);
        }
        // Tagging with the activity lets OkGo find or cancel this request by that tag.
        OkGo.<String>get(ApiUrls.checkUpdateUrl)
                .tag(activity)
                .execute(new ApiResponseCallback(activity, !silent) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (!silent && progressDialog != null) {
                            progressDialog.setMessage("正在检查更新...");
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Only HTTP 200 bodies are parsed; other codes end here with no message
                        // from this method.
                        if (response.code() == 200) {
                            JsonElement jsonElement = (new JsonParser()).parse(response.body());
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject jsRoot = jsonElement.getAsJsonObject();
                            // The body must be a JSON object with a boolean "latest"; true means
                            // no update is needed.
                            boolean latest = jsRoot.get("latest").getAsBoolean();
                            if (latest) {
                                if (!silent) {
                                    (new AlertDialog.Builder(activity))
                                            .setMessage("当前已为最新版本")
                                            .setPositiveButton("确定", null)
                                            .create().show();
                                }
                            } else {
                                // The nested object is turned back into a string and mapped onto
                                // LatestVersion by Gson.
                                LatestVersion version = (new Gson()).fromJson(jsRoot.get("latest_version").toString(), LatestVersion.class);
                                // A manual check always shows the dialog. A silent one shows it
                                // only for policy "force", or for "remind" once the stored time
                                // has passed.
                                if (!silent) {
                                    showUpdateDialog(version);
                                } else if ("force".equals(version.getUpdatePolicy())) {
                                    showUpdateDialog(version);
                                } else if ("remind".equals(version.getUpdatePolicy())) {
                                    SPUtils sp = SPUtils.getInstance("common_preferences");
                                    // "remind_frequency" is read as a millisecond time and
                                    // compared with now. It defaults to 0 when absent, so a silent
                                    // "remind" check with no stored value shows the dialog.
                                    if (sp.getLong("remind_frequency", 0) < System.currentTimeMillis()) {
                                        showUpdateDialog(version);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog opened in onStart, after success or error.
                        if (!silent && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    private void showUpdateDialog(LatestVersion latestVersion) {
        UpdateDialog dialog = new UpdateDialog(activity, latestVersion);
        dialog.show();
    }
}
