/*
 * Launch screen that drops duplicate launcher starts, keeps push extras for MainActivity, and
 * shows a cached splash screen whose time window contains now. Splash data from the server is
 * stored in shared preferences and its images are preloaded into Glide's cache, so each launch
 * shows what an earlier one downloaded. loadCachedSplash only builds the countdown.
 * startSplashCountdown either starts it or, when none was built, opens MainActivity at once. Every
 * route to MainActivity goes through openMain.
 */
package com.syvevan.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseActivity;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.SplashScreen;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.utils.WindowUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import permissions.dispatcher.PermissionRequest;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.iv_splash)
    ImageView mSplash;
    @BindView(R.id.ll_skip_layout)
    LinearLayout mSkipLayout;
    @BindView(R.id.tv_countdown)
    TextView mCountdownView;

    /**
     * Push extras taken from the launching intent; openMain forwards them only when all three are
     * non-empty.
     */
    private String pushType = null;
    private String pushAlert = null;
    private String pushUrl = null;

    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A launcher start while the app already has a running task closes this extra splash, so
        // the existing task is not restarted.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        pushAlert = getIntent().getStringExtra("alert");
        pushType = getIntent().getStringExtra("type");
        pushUrl = getIntent().getStringExtra("url");

        WindowUtils.applyImmersive(this);

        //获取缓存的闪屏
        loadCachedSplash();

        // token的过期时间少于30天就刷新
        long thirtyDays = ConvertUtils.timeSpan2Millis(30, TimeConstants.DAY);
        // expiresIn is in epoch milliseconds; thirty days is 2,592,000,000 ms. When a refresh
        // runs, the splash list is not fetched on this launch.
        if (ZkApp.isLoggedIn() && (ZkApp.expiresIn - System.currentTimeMillis()) < thirtyDays) {
            ZkApp.refreshToken(this);
        } else {
            fetchSplashScreens();
        }

        // 请求系统权限
        LocationStoragePermissionHelper.requestLocationStoragePermission(this);
        ZkApp.getInstance().initEdenApi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Reads the list saved by fetchSplashScreens and keeps screens whose start and end times
     * (epoch seconds, inclusive) contain now. It shows the one ending soonest. Glide reads only
     * from its cache here, so an image not yet preloaded leaves the view empty instead of
     * downloading.
     */
    @SuppressWarnings("unchecked")
    private void loadCachedSplash() {
        // 获取当前启动页
        String cache = SPUtils.getInstance("common_preferences").getString("splash_screen");
        // With no usable cache no timer is built, so startSplashCountdown goes straight to
        // MainActivity.
        if (TextUtils.isEmpty(cache) || "[]".equals(cache)) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SplashScreen>>() {
        }.getType();
        ArrayList<SplashScreen> splashScreens = gson.fromJson(cache, type);
        long now = System.currentTimeMillis() / 1000;

        ArrayList<SplashScreen> list = new ArrayList<>();
        for (SplashScreen screen : splashScreens) {
            if (now >= screen.getTimeStart() && now <= screen.getTimeEnd()) {
                list.add(screen);
            }
        }
        if (list.size() > 0) {

            // 按照 timeEnd 排序
            Collections.sort(list, new ScreenTimeComparator());

            // Ascending order puts the earliest end time first; screens ending at 200 and 150 pick
            // the 150 one.
            final SplashScreen screen = list.get(0);
            Glide.with(this).load(screen.getImage())
                    .apply(new RequestOptions().onlyRetrieveFromCache(true))
                    .transition(new DrawableTransitionOptions().crossFade(500))
                    .into(mSplash);

            if (!TextUtils.isEmpty(screen.getAction())) {
                mSplash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps act only while a timer exists, which requires a positive duration.
                        // The split happens at the first colon only, so "visit:x:y" yields "visit"
                        // and "x:y", and only the visit prefix opens MainActivity with the
                        // remainder as ad_url.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();

                            String[] splittedAction = screen.getAction().split(":", 2);
                            if ("visit".equals(splittedAction[0])) {
                                openMain(splittedAction[1]);
                            }
                        }
                    }
                });
            }

            if (screen.getCountdown() != null) {
                // 显示跳过按钮
                if (screen.getCountdown().isSkippable()) {
                    mSkipLayout.setVisibility(View.VISIBLE);
                    mSkipLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 点击跳过取消倒计时
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                skipToMain();
                            }
                        }
                    });
                    mCountdownView.setText(String.valueOf(screen.getCountdown().getDuration()));
                }
                // A duration of zero or less builds no timer. Ticks show whole seconds left,
                // truncated, so 4999 ms displays 4.
                if (screen.getCountdown().getDuration() > 0) {
                    long millisInFuture = screen.getCountdown().getDuration() * 1000;
                    countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mCountdownView.setText(String.valueOf(millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            skipToMain();
                        }
                    };
                }
            }
        }
    }

    /**
     * Stores the raw body under the key loadCachedSplash reads, then preloads every image so a
     * later launch can show it from cache.
     */
    private void fetchSplashScreens() {
        OkGo.<String>get(ApiUrls.splashUrlWithScreen())
                .tag(this)
                .execute(new ApiResponseCallback(this, false) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            SPUtils.getInstance("common_preferences").put("splash_screen", response.body());
                            // 预加载闪屏图片到缓存
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<SplashScreen>>() {
                            }.getType();
                            ArrayList<SplashScreen> splashScreens = gson.fromJson(response.body(), type);
                            for (SplashScreen screen : splashScreens) {
                                Glide.with(SplashActivity.this)
                                        .load(screen.getImage())
                                        .preload();
                            }
                        }
                    }
                });
    }

    private void skipToMain() {
        openMain("");
    }

    /**
     * Adds ad_url only when non-empty and forwards the push extras only as a complete set. It then
     * finishes so Back does not return to the splash.
     */
    private void openMain(String url) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("ad_url", url);
        }
        if (!TextUtils.isEmpty(pushType) && !TextUtils.isEmpty(pushAlert) && !TextUtils.isEmpty(pushUrl)) {
            intent.putExtra("alert", pushAlert);
            intent.putExtra("type", pushType);
            intent.putExtra("url", pushUrl);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationStoragePermissionHelper.onLocationStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Raw comparator for Collections.sort that orders by ascending end time; any argument that is
     * not a SplashScreen fails the cast.
     */
    class ScreenTimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            SplashScreen s1 = (SplashScreen) o1;
            SplashScreen s2 = (SplashScreen) o2;
            return compareByTimeEnd(s1, s2);
        }

        public int compareByTimeEnd(SplashScreen s1, SplashScreen s2) {
            return Long.compare(s1.getTimeEnd(), s2.getTimeEnd());
        }
    }

    void startSplashCountdown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        } else {
            skipToMain();
        }
    }

    /**
     * Confirming lets the pending permission request continue; cancelling closes the splash.
     */
    void showRationaleDialog(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("请允许易汇众联访问您的位置信息和存储权限，否则程序将无法正常工作")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dialog.cancel();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    void onPermissionDenied() {
        ToastUtils.showShort("请在系统中设置允许易汇众联使用位置权限和存储权限");
        openAppSettings();
    }

    private void openAppSettings() {
        // The 1500 ms delay leaves time for the toast to show before this app's system details
        // screen opens in a new task and the splash closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    void requestPermissions() {
        LocationStoragePermissionHelper.requestLocationStoragePermission(this);
    }
}
