package com.syvevan.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Stands in for an AlertDialog's button handler so that a button tap no longer closes the
 * dialog: the button's listener runs, and the dialog closes only when that listener dismisses
 * it (e.g. after its input was checked).
 */
public class AlertHandler extends Handler {

    private final WeakReference<DialogInterface> dialog;

    public AlertHandler(DialogInterface dialog) {
        super(Looper.getMainLooper());
        this.dialog = new WeakReference<>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                DialogInterface target = dialog.get();
                if (target != null && msg.obj instanceof DialogInterface.OnClickListener) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick(target, msg.what);
                }
                break;
            default:
                // The automatic dismiss after a button tap is dropped.
                break;
        }
    }
}
