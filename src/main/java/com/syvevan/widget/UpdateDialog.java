/*
 * Shows a blocking update prompt for a LatestVersion: the version, release notes, an update
 * button, and a cancel button unless the policy is "force". Depending on the update action, the
 * update button either downloads a file with OkGo, showing percentage progress and passing the
 * result to the installer, or opens the URL in another app. Cancel records in shared preferences
 * when to remind next, then closes the dialog. Views are bound in onCreate, so update and
 * cancelUpdate depend on onCreate having run.
 */
package com.syvevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.entity.LatestVersion;

import java.io.File;

public class UpdateDialog extends Dialog {

    @BindView(R.id.tv_new_version)
    TextView mNewVersion;
    @BindView(R.id.ll_update_content)
    LinearLayout mUpdateContentLayout;
    @BindView(R.id.tv_update_content)
    TextView mUpdateContent;
    @BindView(R.id.ll_progressbar_layout)
    LinearLayout mProgressLayout;
    @BindView(R.id.pb_download_app)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_download_progress)
    TextView mProgress;
    @BindView(R.id.tv_cancel_update)
    TextView mCancelButton;
    @BindView(R.id.tv_update)
    TextView mUpdateButton;

    /**
     * Supplied by the caller and read for every text, policy and action; it is not replaced after
     * construction.
     */
    private LatestVersion latestVersion;

    public UpdateDialog(@NonNull Context context, LatestVersion latestVersion) {
        super(context, R.style.dialog_theme);
        this.latestVersion = latestVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_layout);
        // Back presses and outside taps cannot close the dialog, so it closes only through the
        // buttons or when the download finishes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must follow setContentView, because binding looks the ids up in the dialog window's
        // views.
        ButterKnife.bind(this);
        mNewVersion.setText("v" + latestVersion.getVersion());
        mUpdateContent.setText(latestVersion.getContent());
        // The cancel button is made visible only here; under the "force" policy it keeps the
        // visibility the layout gives it.
        if (!"force".equals(latestVersion.getUpdatePolicy())) {
            mCancelButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_update)
    public void update() {
        // Actions other than "download" and "visit" do nothing and leave the dialog open.
        switch (latestVersion.getUpdateAction()) {
            case "download":
                // Switches to progress mode: hides the notes and cancel button, shows the bar, and
                // greys and disables the update button so a second tap cannot start another
                // download.
                setCancelable(false);
                mUpdateContentLayout.setVisibility(View.GONE);
                mCancelButton.setVisibility(View.GONE);
                mProgressLayout.setVisibility(View.VISIBLE);
                mUpdateButton.setText("下载中...");
                mUpdateButton.setEnabled(false);
                mUpdateButton.setTextColor(Color.parseColor("#666666"));
                mUpdateButton.setBackgroundResource(R.drawable.bg_update_btn_grey);
                downloadApk(latestVersion.getUrl());
                break;
            case "visit":
                Uri uri = Uri.parse(latestVersion.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Hands the URL to whatever activity handles ACTION_VIEW, then closes the dialog.
                getContext().startActivity(intent);
                dismiss();
                break;
        }
    }

    @OnClick(R.id.tv_cancel_update)
    public void cancelUpdate() {
        // Stores an absolute time in milliseconds under remind_frequency. app_open stores now;
        // daily, weekly and monthly store now plus 1, 7 or 30 days at 86,400,000 ms per day. Any
        // other value stores nothing but still dismisses.
        switch (latestVersion.getRemindFrequency()) {
            case "app_open":
                SPUtils.getInstance("common_preferences").put("remind_frequency", System.currentTimeMillis());
                break;
            case "daily":
                SPUtils.getInstance("common_preferences").put("remind_frequency", 86400000L + System.currentTimeMillis());
                break;
            case "weekly":
                SPUtils.getInstance("common_preferences").put("remind_frequency", 604800000L + System.currentTimeMillis());
                break;
            case "monthly":
                SPUtils.getInstance("common_preferences").put("remind_frequency", 2592000000L + System.currentTimeMillis());
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * 下载更新
     *
     * @param url 下载apk地址
     */
    private void downloadApk(String url) {
        // The request is tagged with this dialog so it can be found through OkGo by that tag. The
        // file is saved in the app's external download directory under a fixed name, so every
        // download writes to the same path.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(PathUtils.getExternalAppDownloadPath(), "0Key.apk") {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Passes the downloaded file to the system installer through AppUtils.
                        AppUtils.installApp(response.body());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        ToastUtils.showShort("下载失败");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either success or error, so the dialog closes in both cases,
                        // including just after the install has been launched.
                        dismiss();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and the cast truncates, so 0.457 shows as 45
                        // on the bar and "45%" in the text.
                        mProgressBar.setProgress((int) (progress.fraction * 100));
                        mProgress.setText((int) (progress.fraction * 100) + "%");
                    }
                });
    }
}
