/*
 * Drives the account page. It shows the signed-in user's name, phone and avatar, the cache size
 * and a message badge, and sends each menu entry to its screen; entries that need an account go to
 * UserActivity when nobody is logged in. ProfilePresenter loads the profile and applies edits,
 * calling back into showUser, showLoading, hideLoading, showMessage and showError. EventBus events
 * keep the page in step with login, logout, phone changes, cache clearing and notification counts;
 * the fragment registers in onCreate and unregisters in onDestroy. Avatar changes first ask for
 * camera or storage permission through MineFragmentPermissions, and permission results are passed
 * back to it.
 */
package com.syvevan.mvp.mine.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.User;
import com.syvevan.event.ClearCacheEvent;
import com.syvevan.event.CountEvent;
import com.syvevan.event.LoginEvent;
import com.syvevan.event.NameEvent;
import com.syvevan.event.PhoneChangedEvent;
import com.syvevan.mvp.discover.activity.MyTopicActivity;
import com.syvevan.mvp.mall.activity.MyOrderActivity;
import com.syvevan.mvp.mine.activity.AboutUsActivity;
import com.syvevan.mvp.mine.activity.AccountSafetyActivity;
import com.syvevan.mvp.mine.activity.FeedbackActivity;
import com.syvevan.mvp.mine.activity.HelperActivity;
import com.syvevan.mvp.mine.api.ProfilePresenter;
import com.syvevan.mvp.mine.AccountContract.PhoneVerifyView;
import com.syvevan.ui.activity.NotificationActivity;
import com.syvevan.ui.activity.UserActivity;
import com.syvevan.utils.ImagePicker;
import com.syvevan.utils.KeySettingsStore;
import com.syvevan.utils.UpdateChecker;
import com.syvevan.widget.AlertHandler;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

public class MineFragment extends BaseFragment implements PhoneVerifyView {
    @BindView(R.id.tv_user_name) TextView mUserName;
    @BindView(R.id.tv_user_phone) TextView mPhoneNumber;
    @BindView(R.id.iv_user_avatar) ImageView mAvatar;
    @BindView(R.id.tv_version)
    TextView mVersion;
    @BindView(R.id.tv_cache_size)
    TextView mCacheSize;
    @BindView(R.id.ll_user_info)
    LinearLayout mUserInfoLayout;
    @BindView(R.id.tv_go_login)
    TextView mGoLogin;
    @BindView(R.id.btn_exit)
    Button mExit;
    @BindView(R.id.iv_message)
    ImageView mMessage;
    /**
     * Red dot over the message icon, visible only while the notification count is positive.
     */
    @BindView(R.id.v_red_point)
    View mRedPoint;

    private ProfilePresenter presenter;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRegistered guards against registering twice, which EventBus rejects with an exception;
        // onDestroy undoes this with the same check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so the label reflects cache written or cleared while other
        // screens were open.
        mCacheSize.setText(FileUtils.getDirSize(PathUtils.getExternalAppCachePath()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        presenter = new ProfilePresenter(this);
    }


    @Override
    protected void initData() {
        // Logged-in users see the info block and the exit button; otherwise only the login link
        // shows. In both cases the avatar loads from ZkApp.avatar.
        if (ZkApp.isLoggedIn()) {
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mGoLogin.setVisibility(View.GONE);
            mUserName.setText(ZkApp.screenName);
            mPhoneNumber.setText(ZkApp.phone);
            mExit.setVisibility(View.VISIBLE);
        } else {
            mUserInfoLayout.setVisibility(View.GONE);
            mGoLogin.setVisibility(View.VISIBLE);
            mExit.setVisibility(View.GONE);
        }
        Glide.with(activity).load(ZkApp.avatar).apply(ZkApp.avatarOptions).into(mAvatar);
        mVersion.setText("v1.0.4");
    }

    @Override
    protected void initListener() {
        // Fetches a fresh profile only when logged in; the result lands in showUser.
        if (ZkApp.isLoggedIn()) presenter.loadUserInfo();
    }

    /**
     * Mirrors the logged-in branch of initData, reading whatever values ZkApp holds when the event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        mUserInfoLayout.setVisibility(View.VISIBLE);
        mGoLogin.setVisibility(View.GONE);
        mUserName.setText(ZkApp.screenName);
        mPhoneNumber.setText(ZkApp.phone);
        mExit.setVisibility(View.VISIBLE);
        Glide.with(activity).load(ZkApp.avatar).apply(ZkApp.avatarOptions).into(mAvatar);
    }

    /**
     * Runs on the NameEvent that exit posts. It hides the info block without clearing the name and
     * phone text, then reloads the avatar from ZkApp.avatar as it stands after logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitEvent(NameEvent event) {
        mUserInfoLayout.setVisibility(View.GONE);
        mGoLogin.setVisibility(View.VISIBLE);
        mExit.setVisibility(View.GONE);
        Glide.with(activity).load(ZkApp.avatar).apply(ZkApp.avatarOptions).into(mAvatar);
    }

    @OnClick(R.id.iv_user_avatar)
    public void changeAvatar() {
        // A tap while logged out goes to UserActivity. For a logged-in user, list index 0 requests
        // camera permission and index 1 storage permission; any other index does nothing.
        if (ZkApp.isLoggedIn())
            new MaterialDialog.Builder(activity).items(R.array.choicePhoto).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    switch (i) {
                        case 0:
                            MineFragmentPermissions.requestCameraPermission(MineFragment.this);
                            break;
                        case 1:
                            MineFragmentPermissions.requestStoragePermission(MineFragment.this);
                            break;
                    }
                }

            }).show();
        else startActivity(new Intent(activity, UserActivity.class));
    }

    @OnClick(R.id.iv_edit_name)
    public void changeNameDialog() {
        View view = View.inflate(getContext(), R.layout.dialog_edittext, null);
        final EditText editText = view.findViewById(R.id.et_new_name);
        // Prefills the current name with the cursor at the end; with no current name the field
        // stays blank.
        if (!TextUtils.isEmpty(ZkApp.screenName)) {
            editText.setText(ZkApp.screenName);
            editText.setSelection(editText.getText().length());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("修改名字");
        builder.setView(view);
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editText.getText().toString();
                // Checks run in order and stop at the first failure: empty, then any space (for
                // example "Ann Lee"), then unchanged from ZkApp.screenName. Only a name that
                // passes all three is sent, and only then is the dialog dismissed.
                if (TextUtils.isEmpty(newName))
                    ToastUtils.showShort("名字不能为空");
                else if (newName.contains(" "))
                    ToastUtils.showShort("名字中不能包含空格");
                else if (newName.equals(ZkApp.screenName))
                    ToastUtils.showShort("请修改名字后再进行提交");
                else {
                    presenter.updateScreenName(editText.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Reaches the dialog's private mAlert controller and replaces its mHandler with an
        // AlertHandler bound to this dialog, while the positive listener dismisses explicitly only
        // once the input is valid. If a field is missing or inaccessible, the catch shows the
        // dialog with its default handler.
        try {
            Field field = dialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            //获得mAlert变量的值
            Object alertController = field.get(dialog);
            field = alertController.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            //修改mHandler变量的值，使用AlertHandler
            field.set(alertController, new AlertHandler(dialog));
        } catch (Exception e) {
            dialog.show();
        }
        dialog.show();
    }

    @OnClick(R.id.tv_go_login)
    public void goLogin() {
        startActivity(new Intent(activity, UserActivity.class));
    }

    /**
     * Like the entries that follow it, this opens its screen only when logged in and otherwise
     * sends the user to UserActivity; help and about-us open without a login.
     */
    @OnClick(R.id.rv_account_safety)
    public void enterAccountSafety() {
        if (ZkApp.isLoggedIn())
            startActivity(new Intent(activity, AccountSafetyActivity.class));
        else
            startActivity(new Intent(activity, UserActivity.class));
    }

    @OnClick(R.id.rv_my_feedback)
    public void enterFeedback() {
        if (ZkApp.isLoggedIn())
            startActivity(new Intent(activity, FeedbackActivity.class));
        else
            startActivity(new Intent(activity, UserActivity.class));
    }

    @OnClick(R.id.rl_my_order)
    public void enterMyOrder() {
        if (ZkApp.isLoggedIn())
            startActivity(new Intent(activity, MyOrderActivity.class));
        else
            startActivity(new Intent(activity, UserActivity.class));
    }

    @OnClick(R.id.rl_my_topic)
    public void enterMyTopic() {
        if (ZkApp.isLoggedIn())
            startActivity(new Intent(activity, MyTopicActivity.class));
        else
            startActivity(new Intent(activity, UserActivity.class));
    }

    @OnClick(R.id.rv_helper)
    public void enterHelper() {
        startActivity(new Intent(activity, HelperActivity.class));
    }

    @OnClick(R.id.rv_about_us)
    public void enterAboutUs() {
        startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @OnClick(R.id.rv_clear_cache)
    public void clearCache() {
        // Deletes everything in the external app cache directory and posts ClearCacheEvent, which
        // this fragment's own clearCacheEvent receives to refresh the size label.
        new MaterialDialog.Builder(activity)
                .content("请确认是否清除本地缓存？")
                .positiveText("清除")
                .positiveColor(activity.getResources().getColor(R.color.text_color_red))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        FileUtils.deleteAllInDir(PathUtils.getExternalAppCachePath());
                        EventBus.getDefault().post(new ClearCacheEvent());
                    }
                })
                .negativeText("取消")
                .show();
    }

    @OnClick(R.id.rv_check_update)
    public void checkUpdate() {
        UpdateChecker.getInstance(activity).checkUpdate(false);
    }

    @OnClick(R.id.iv_message)
    public void enterMessage() {
        // Same login gate as the menu entries above.
        if (ZkApp.isLoggedIn()) startActivity(new Intent(activity, NotificationActivity.class));
        else startActivity(new Intent(activity, UserActivity.class));
    }

    @OnClick(R.id.btn_exit)
    public void exit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("确认退出");
        builder.setMessage("是否确定退出当前帐号？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout runs in this order: clear ZkApp's user data, drop the Authorization
                // header OkGo adds to every request, clear KeySettingsStore, remove the JPush
                // alias with sequence 0, then post NameEvent so exitEvent switches the layout.
                ZkApp.clearUserData();
                OkGo.getInstance().getCommonHeaders().remove("Authorization");
                KeySettingsStore.getInstance(activity).clear();
                JPushInterface.deleteAlias(activity, 0);
                EventBus.getDefault().post(new NameEvent(""));
            }
        });
        // A null listener lets the negative button simply close the dialog.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    public void showAvatar(Uri uri) {
        // Shows the picked image right away, before the upload started on the next line has
        // finished.
        Glide.with(activity).load(uri).apply(ZkApp.avatarOptions).into(mAvatar);
        presenter.uploadAvatar(uri);
    }

    @Override
    public void showUser(User user) {
        mPhoneNumber.setText(user.getPhone());
        mUserName.setText(user.getScreenName());
        // Glide is skipped when the activity or the avatar view is null, as when a response
        // arrives after the fragment has left its host; the two text views are set without that
        // check.
        if (activity != null && mAvatar != null)
            Glide.with(activity).load(user.getAvatar()).apply(ZkApp.avatarOptions).into(mAvatar);
    }

    /**
     * Writes the given text into the name label and shows a rename-success toast; it does not show
     * a loading state.
     */
    @Override
    public void showLoading(String message) {
        mUserName.setText(message);
        ToastUtils.showShort("名字修改成功");
    }

    @Override
    public void hideLoading() {
        // Reloads the avatar from ZkApp.avatar, under the same null guard as showUser.
        if (activity != null && mAvatar != null)
            Glide.with(activity).load(ZkApp.avatar).apply(ZkApp.avatarOptions).into(mAvatar);
    }

    @Override
    public void showMessage(String message) {
        // progressDialog comes from BaseFragment; showError is what dismisses it.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void showError() {
        progressDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPhoneNumber(PhoneChangedEvent event) {
        // Reads ZkApp.phone rather than the event, so ZkApp must already hold the new number when
        // the event is posted.
        mPhoneNumber.setText(ZkApp.phone);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearCacheEvent(ClearCacheEvent event) {
        mCacheSize.setText(FileUtils.getDirSize(PathUtils.getExternalAppCachePath()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNotificationEvent(CountEvent event) {
        // Any positive count shows the dot; zero or a negative count hides it.
        if (event.count > 0) mRedPoint.setVisibility(View.VISIBLE);
        else mRedPoint.setVisibility(View.GONE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // delegate the permission result to the permission dispatcher
        MineFragmentPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Opens the gallery through ImagePicker using the host activity; openCamera below does the
     * same for the camera.
     */
    void openAlbum() {
        ImagePicker.openGallery(activity);
    }

    /**
     * Issues the storage request again through MineFragmentPermissions; retryCameraPermission does
     * the same for the camera.
     */
    void retryStoragePermission() {
        MineFragmentPermissions.requestStoragePermission(this);
    }

    /**
     * The toast asks the user to grant storage access in system settings; onCameraDenied does the
     * same for the camera.
     */
    void onStorageDenied() {
        ToastUtils.showShort("请在系统中设置允许星河智联使用存储权限");
    }

    void openCamera() {
        ImagePicker.openCamera(activity);
    }

    void retryCameraPermission() {
        MineFragmentPermissions.requestCameraPermission(this);
    }

    void onCameraDenied() {
        ToastUtils.showShort("请在系统中设置允许星河智联使用摄像头");
    }

    void requestStoragePermission(final PermissionRequest request) {
        // Rationale dialog that cannot be cancelled. The positive button calls request.proceed()
        // to go on to the system prompt and then closes the dialog. The negative button calls
        // nothing on request, so no system prompt follows.
        new AlertDialog.Builder(activity)
                .setMessage("请允许星河智联访问您的存储空间，否则将无法从相册中选取头像")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    void requestCameraPermission(final PermissionRequest request) {
        // Same rationale flow as requestStoragePermission, applied to the camera.
        new AlertDialog.Builder(activity)
                .setMessage("请允许星河智联访问您的摄像头，否则将无法选取头像")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
