/*
 * Shows an incoming remote-unlock call over the lock screen and lets the user either request an
 * unlock or ignore the call. The screen names the lock and visitor type, rings and vibrates, and
 * counts down the call's window. onCreate reads the RemoteUnlock and notification id from the
 * intent, then runs showVisitorInfo, startCountdown and startRingtone in that order. onNewIntent
 * swaps in a newer call and reruns the same three steps through restartCall. The timeout, ignore,
 * successful-unlock and destroy paths share two cleanup points: stopRingtone for media, vibration
 * and focus, and cancelNotification for the status-bar entry.
 */
package com.syvevan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseActivity;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.RemoteUnlock;

import java.io.IOException;

public class RemoteUnlockActivity extends BaseActivity {

    @BindView(R.id.tv_lock_name)
    TextView mLockName;
    @BindView(R.id.tv_visitor)
    TextView mVisitor;
    @BindView(R.id.tv_ringing)
    TextView mCallStatus;
    @BindView(R.id.tv_ellipsis)
    TextView mEllipsis;
    @BindView(R.id.iv_unlock)
    ImageView mUnlock;

    private MediaPlayer mediaPlayer;
    private RemoteUnlock remoteUnlock;
    private CountDownTimer countDownTimer;
    private AudioManager audioManager;
    private Vibrator vibrator;

    /**
     * Defaults to -1 when the extra is missing; cancelNotification skips any id that is not above
     * zero.
     */
    private int notificationId;

    private Handler handler = new Handler();
    /**
     * Reposts itself on the handler. onCallTimeout sets it to null to mark the call as ended, and
     * restartCall treats that null as the signal to restart the animation and re-enable unlocking.
     */
    private EllipsisRunnable ellipsisTask = new EllipsisRunnable();

    private MaterialDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_unlock;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Lets the call screen appear above the keyguard and wake the display when it is launched
        // for an incoming call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        super.onCreate(savedInstanceState);

        progressDialog = new MaterialDialog.Builder(this)
                .progress(true, 100)
                .content("正在请求远程开锁...")
                .canceledOnTouchOutside(false)
                .build();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        notificationId = getIntent().getIntExtra("notification_id", -1);
        // showVisitorInfo, startCountdown and startRingtone all dereference this, so the launching
        // intent must carry it.
        remoteUnlock = getIntent().getParcelableExtra("remote_unlock");

        showVisitorInfo();
        startCountdown();
        startRingtone();
    }

    /**
     * Codes "1" to "4" map to fixed labels, and any other code gets the unknown label.
     * startRingtone switches on the same codes to pick its sound.
     */
    private void showVisitorInfo() {
        mLockName.setText(remoteUnlock.getLock().getName());
        switch (remoteUnlock.getVisitor()) {
            case "1":
                mVisitor.setText("外卖");
                break;
            case "2":
                mVisitor.setText("快递");
                break;
            case "3":
                mVisitor.setText("访客");
                break;
            case "4":
                mVisitor.setText("业主");
                break;
            default:
                mVisitor.setText("未知");
                break;
        }
    }

    private void startCountdown() {
        long now = System.currentTimeMillis() / 1000;
        // Both times are epoch seconds, so remaining time is the window minus the time already
        // elapsed. For example, expireTime 60 with callAt 15 seconds ago gives 45, and the timer
        // runs for 45000 ms.
        long timeLeft = this.remoteUnlock.getExpireTime() - (now - this.remoteUnlock.getCallAt());
        // onTick does nothing; only onFinish matters, and it hands off to onCallTimeout.
        countDownTimer = new CountDownTimer(timeLeft * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                onCallTimeout();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RemoteUnlock remoteUnlock = intent.getParcelableExtra("remote_unlock");
        // Intents without a RemoteUnlock extra leave the current call untouched. Otherwise the old
        // notification, sound and timer are torn down before the fields change, so restartCall
        // starts fresh media and a fresh timer for the new call.
        if (remoteUnlock != null) {
            // 收到新的呼叫，取消通知栏消息并停止铃声
            cancelNotification();
            stopRingtone();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // 更新 notification id 和 remote unlock
            notificationId = intent.getIntExtra("notification_id", -1);
            this.remoteUnlock = remoteUnlock;
            restartCall();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps a single copy queued across repeated resumes. The null
        // check keeps the animation stopped after a timeout.
        if (ellipsisTask != null) {
            handler.removeCallbacks(ellipsisTask);
            handler.post(ellipsisTask);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ellipsisTask != null) {
            handler.removeCallbacks(ellipsisTask);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onCallTimeout from firing after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        stopRingtone();
    }

    /**
     * Closes without contacting the server; onDestroy then stops the ringing.
     */
    @OnClick(R.id.iv_ignore)
    public void ignore() {
        // 忽略呼叫，取消通知栏消息
        cancelNotification();
        finish();
    }

    /**
     * Posts type, the lock id and scene 2 as JSON. The progress dialog covers the request from
     * onStart to onFinish. The screen closes only on HTTP status 200; on any other status this
     * callback leaves the call ringing.
     */
    @OnClick(R.id.iv_unlock)
    public void unlock() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "acv2");
        json.addProperty("lock_id", remoteUnlock.getLock().getId());
        json.addProperty("scene", 2);
        OkGo.<String>post(ApiUrls.remoteUnlockUrl)
                .tag(this)
                .upJson(json.toString())
                .execute(new ApiResponseCallback(this) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            ToastUtils.showShort("远程开锁请求成功");
                            cancelNotification();
                            finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The animation, status text and unlock button are reset only when ellipsisTask is null,
     * meaning the previous call timed out. A call that had not timed out keeps its running
     * animation.
     */
    private void restartCall() {
        showVisitorInfo();
        startCountdown();
        startRingtone();

        // 重新启动定时任务
        if (ellipsisTask == null) {
            ellipsisTask = new EllipsisRunnable();
            handler.post(ellipsisTask);
            mCallStatus.setText("正在呼叫");
            mUnlock.setEnabled(true);
        }
    }

    /**
     * Ends the call visually and stops ringing, but leaves the screen open for the user to
     * dismiss.
     */
    private void onCallTimeout() {
        handler.removeCallbacks(ellipsisTask);
        // 重置 ellipsis 定时器状态
        ellipsisTask = null;
        mCallStatus.setText("呼叫未响应");
        mEllipsis.setText("");
        mUnlock.setEnabled(false);

        cancelNotification();
        stopRingtone();
    }

    /**
     * Takes transient, duckable focus on the music stream, loads the sound for the visitor code
     * and prepares it asynchronously. The prepared listener then starts looping playback.
     */
    private void startRingtone() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }

        mediaPlayer = new MediaPlayer();
        try {
            AssetManager am = getAssets();
            AssetFileDescriptor afd;
            switch (remoteUnlock.getVisitor()) {
                case "1":
                    afd = am.openFd("take_out.mp3");
                    break;
                case "2":
                    afd = am.openFd("courier.mp3");
                    break;
                case "3":
                    afd = am.openFd("visitor.mp3");
                    break;
                case "4":
                    afd = am.openFd("owner.mp3");
                    break;
                // Unknown codes reuse the visitor sound.
                default:
                    afd = am.openFd("visitor.mp3");
                    break;
            }
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
        } catch (IOException e) {
            // An unreadable asset returns before vibration and keep-screen-on are set, so the call
            // stays silent and still.
            return;
        }

        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                RemoteUnlockActivity.this.mediaPlayer.start();
            }
        });

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Waits 1000 ms, vibrates 500 ms, and repeats from index 0 until stopRingtone cancels
            // it.
            vibrator.vibrate(new long[]{1000, 500}, 0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Nulling the player and vibrator lets this run twice safely, for example on timeout and again
     * in onDestroy.
     */
    private void stopRingtone() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    private void cancelNotification() {
        if (notificationId > 0) {
            JPushInterface.clearNotificationById(this, notificationId);
        }
    }

    /**
     * Adds one dot every 400 ms and clears the text once it holds six, cycling from empty to six
     * dots until it is removed from the handler.
     */
    class EllipsisRunnable implements Runnable {

        @Override
        public void run() {
            String ellipsis = RemoteUnlockActivity.this.mEllipsis.getText().toString();
            StringBuilder append = new StringBuilder(ellipsis).append(".");
            if ("......".equals(ellipsis)) {
                RemoteUnlockActivity.this.mEllipsis.setText("");
            } else {
                RemoteUnlockActivity.this.mEllipsis.setText(append.toString());
            }
            handler.postDelayed(this, 400);
        }
    }
}
