/*
 * Resizes an activity's content view when the soft keyboard opens or closes. attach registers a
 * global-layout listener on the first child of android.R.id.content. That listener is reachable
 * from the view tree observer and keeps this instance in use. On every layout, the visible window
 * height is compared with the root view height. The content height is then set to fit the visible
 * area, or restored to the height recorded on the first layout.
 */
package com.syvevan.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputAdjuster {
    private boolean firstLayout = true;
    private int originalHeight;
    private int previousVisibleHeight;
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    private int statusBarHeight;

    public static void attach(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    private SoftInputAdjuster(Activity activity) {
        // Looks up the platform "status_bar_height" dimension by name, then converts it to pixels
        // for the KitKat-and-later height calculation.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout records the full content height before any keyboard is shown.
                // This is the value restored when the keyboard hides.
                if (firstLayout) {
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int currentVisibleHeight = computeVisibleHeight();
        // Acts only when the visible height has changed. requestLayout triggers another global
        // layout, and this check keeps that from resizing again.
        if (currentVisibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - currentVisibleHeight;
            // A gap of more than a quarter of the screen is treated as the keyboard. For example,
            // with screen 1920 and visible 1000, the difference is 920, which is more than 480, so
            // the height becomes 1000 (plus statusBarHeight on KitKat and later).
            if (heightDifference > (screenHeight / 4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = screenHeight - heightDifference + statusBarHeight;
                } else {
                    contentLayoutParams.height = screenHeight - heightDifference;
                }
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = originalHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        // getWindowVisibleDisplayFrame fills rect with the part of the window not covered by
        // system windows such as the keyboard.
        contentView.getWindowVisibleDisplayFrame(rect);
        //到底可见高度 是多少
        return rect.bottom - rect.top;
    }
}
