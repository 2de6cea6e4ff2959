/*
 * Connects the views of the mine screen layout to MineFragment. The constructor looks up each
 * required view in the inflated source, stores the typed ones into the fragment's fields, and
 * attaches click listeners that forward to the fragment's handler methods. Every view that gets a
 * listener is also kept in this object's own fields, so unbind can later detach those listeners.
 * The constructor runs once on the UI thread after the layout is inflated. unbind must be called
 * once when the view is torn down, and a second call throws.
 */
package com.syvevan.mvp.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. unbind sets it to null, and that is how a repeated unbind is detected.
     */
    private MineFragment target;

    /**
     * Each view* field keeps a view that received a click listener, whether or not the fragment
     * also has a field for it, so unbind can remove that listener.
     */
    private View viewMessage;

    private View viewGoLogin;

    private View viewAvatar;

    private View viewUserName;

    private View viewExit;

    private View viewAccountSafety;

    private View viewFeedback;

    private View viewMyOrder;

    private View viewMyTopic;

    private View viewHelper;

    private View viewAboutUs;

    private View viewClearCache;

    private View viewCheckUpdate;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source. The description string names
        // the field and method, so the error says which binding failed. castView then throws if
        // the view is not the declared class.
        view = Utils.findRequiredView(source, R.id.iv_message, "field 'mMessage' and method 'enterMessage'");
        target.mMessage = Utils.castView(view, R.id.iv_message, "field 'mMessage'", ImageView.class);
        viewMessage = view;
        // The debouncing listener ignores further clicks until the main thread has run once after
        // an accepted click, so a quick double tap calls enterMessage only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterMessage();
            }
        });
        // mRedPoint and mUserInfoLayout are bound without listeners, so they have no matching
        // view* field and are only nulled in unbind.
        target.mRedPoint = Utils.findRequiredView(source, R.id.v_red_point, "field 'mRedPoint'");
        target.mUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'mUserInfoLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_go_login, "field 'mGoLogin' and method 'goLogin'");
        target.mGoLogin = Utils.castView(view, R.id.tv_go_login, "field 'mGoLogin'", TextView.class);
        viewGoLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_user_avatar, "field 'mAvatar' and method 'changeAvatar'");
        target.mAvatar = Utils.castView(view, R.id.iv_user_avatar, "field 'mAvatar'", ImageView.class);
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeAvatar();
            }
        });
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mPhoneNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'mUserName' and method 'changeNameDialog'");
        target.mUserName = Utils.castView(view, R.id.tv_user_name, "field 'mUserName'", TextView.class);
        viewUserName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeNameDialog();
            }
        });
        target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mCacheSize'", TextView.class);
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_exit, "field 'mExit' and method 'exit'");
        target.mExit = Utils.castView(view, R.id.btn_exit, "field 'mExit'", Button.class);
        viewExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exit();
            }
        });
        // From here on the views are bound only for clicks. The fragment holds no field for them,
        // so the view* field is the only reference kept.
        view = Utils.findRequiredView(source, R.id.tv_account_safety, "method 'enterAccountSafety'");
        viewAccountSafety = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterAccountSafety();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'enterFeedback'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_my_order, "method 'enterMyOrder'");
        viewMyOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterMyOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_my_topic, "method 'enterMyTopic'");
        viewMyTopic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterMyTopic();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_helper, "method 'enterHelper'");
        viewHelper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterHelper();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about_us, "method 'enterAboutUs'");
        viewAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterAboutUs();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_clear_cache, "method 'clearCache'");
        viewClearCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearCache();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_check_update, "method 'checkUpdate'");
        viewCheckUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkUpdate();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local first so the fragment's fields can still be cleared after this.target
        // is nulled.
        MineFragment target = this.target;
        // A null target means unbind already ran. Throwing makes a double unbind visible instead
        // of reaching the already-nulled view* fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fragment's fields lets the torn-down view hierarchy be released while the
        // fragment instance itself lives on.
        target.mMessage = null;
        target.mRedPoint = null;
        target.mUserInfoLayout = null;
        target.mGoLogin = null;
        target.mAvatar = null;
        target.mPhoneNumber = null;
        target.mUserName = null;
        target.mCacheSize = null;
        target.mVersion = null;
        target.mExit = null;

        // Removing each listener drops the anonymous class that captured target, so the views no
        // longer hold the fragment.
        viewMessage.setOnClickListener(null);
        viewMessage = null;
        viewGoLogin.setOnClickListener(null);
        viewGoLogin = null;
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewUserName.setOnClickListener(null);
        viewUserName = null;
        viewExit.setOnClickListener(null);
        viewExit = null;
        viewAccountSafety.setOnClickListener(null);
        viewAccountSafety = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
        viewMyOrder.setOnClickListener(null);
        viewMyOrder = null;
        viewMyTopic.setOnClickListener(null);
        viewMyTopic = null;
        viewHelper.setOnClickListener(null);
        viewHelper = null;
        viewAboutUs.setOnClickListener(null);
        viewAboutUs = null;
        viewClearCache.setOnClickListener(null);
        viewClearCache = null;
        viewCheckUpdate.setOnClickListener(null);
        viewCheckUpdate = null;
    }
}
