/*
 * Connects the two clickable views of BluetoothErrorDialog's layout to its goSetting and close
 * methods, and undoes that in unbind. The listeners are ButterKnife's debouncing ones, which drop
 * a second click that arrives before the first one has been handled.
 */
package com.syvevan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class BluetoothErrorDialog_ViewBinding implements Unbinder {
    private BluetoothErrorDialog target;
    /**
     * Held only so that unbind can remove the listeners again.
     */
    private View goSettingView;
    private View closeView;

    @UiThread
    public BluetoothErrorDialog_ViewBinding(BluetoothErrorDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id; the description string goes into the
        // error message.
        view = Utils.findRequiredView(source, R.id.tv_go_set, "method 'goSetting'");
        goSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_dialog, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        goSettingView.setOnClickListener(null);
        goSettingView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
