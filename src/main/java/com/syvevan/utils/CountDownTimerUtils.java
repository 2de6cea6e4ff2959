package com.syvevan.utils;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * Keeps one shared countdown. The setters record duration, interval and listeners; build() turns
 * them into an Android CountDownTimer; start() and cancel() drive it, while the public running
 * flag follows its state. Tick and finish listeners are bound to the timer when it is built, so
 * changes made afterwards reach it only through another build(). The cancel listener stays in this
 * object and is called only from cancel().
 */
public class CountDownTimerUtils {
    // 获取实例
    private static CountDownTimerUtils instance;

    /**
     * Created lazily on first call and shared by every caller, including the lock manager that
     * cancels it after an unlock attempt.
     */
    public static CountDownTimerUtils getInstance() {
        if (instance == null)
            instance = new CountDownTimerUtils();
        return instance;
    }

    public boolean running = false;

    private TickListener tickListener;
    private FinishListener finishListener;
    private CancelListener cancelListener;

    private long millisInFuture = 0;
    private long interval;

    private CountDownTimerImpl timer;

    public CountDownTimerUtils setCountDownInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public CountDownTimerUtils setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public CountDownTimerUtils setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownTimerUtils setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
        return this;
    }

    public CountDownTimerUtils setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public void build() {
        // Stopping the previous timer first means a rebuild never leaves two countdowns sending
        // callbacks to the same listeners.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (interval <= 0) {
            // Example: millisInFuture 60000 with no interval set gives 61000, longer than the
            // countdown itself. The value is written back to the field, so a later build with a
            // longer duration keeps 61000 unless setCountDownInterval is called again.
            interval = this.millisInFuture + 1000;
        }

        timer = new CountDownTimerImpl(millisInFuture, interval);
        timer.bindTickListener(tickListener);
        timer.bindFinishListener(finishListener);
    }

    public void start() {
        // Only a missing timer is built here. An existing timer is started as it was built, so
        // settings changed since the last build() are ignored.
        if (timer == null) {
            build();
        }

        timer.start();
        running = true;
        Log.i("DoorBLE", "CountDownTimerUtils - start: 开始倒计时");
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            running = false;
            // Runs each time cancel() finds a timer, including after the countdown has already
            // finished.
            cancelListener.onCancel();
            Log.i("DoorBLE", "CountDownTimerUtils - cancel: 取消倒计时");
        }
    }

    public interface TickListener {
        void onTimerTick(long millisUntilFinished);
    }

    public interface FinishListener {
        void onTimerFinished();
    }

    public interface CancelListener {
        void onCancel();
    }

    private class CountDownTimerImpl extends CountDownTimer {
        private TickListener tickListener;
        private FinishListener finishListener;

        public CountDownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tickListener != null) {
                tickListener.onTimerTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (finishListener != null) {
                finishListener.onTimerFinished();
                running = false;
            }
        }

        void bindFinishListener(FinishListener finishListener) {
            this.finishListener = finishListener;
        }

        void bindTickListener(TickListener tickListener) {
            this.tickListener = tickListener;
        }
    }
}
