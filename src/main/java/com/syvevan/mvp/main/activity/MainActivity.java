/*
 * Hosts the three-tab main screen: a pager of fragments from MainPagerAdapter, with a bottom
 * indicator whose custom tab views swap between normal and selected icons. During onCreate it
 * builds the tabs, passes the launch intent to notification and ad handling, and registers with
 * the default EventBus. After that, CountEvent toggles a red dot on the third tab, and
 * DeviceFloors opens a floor-selection dialog whose callback reports the result of starting
 * advertising. While that dialog is shown, and for five seconds after it closes, the static
 * LockBleManager.advertisingDisabled flag stays true. Crop results from image picking are
 * forwarded to the third page's fragment.
 */
package com.syvevan.mvp.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.api.OnStartAdvertisingCallback;
import com.syvevan.R;
import com.syvevan.base.BaseActivity;
import com.syvevan.event.CountEvent;
import com.syvevan.event.DeviceFloors;
import com.syvevan.mvp.main.adapter.MainPagerAdapter;
import com.syvevan.mvp.mine.fragment.MineFragment;
import com.syvevan.utils.ActivityManager2;
import com.syvevan.utils.ImagePicker;
import com.syvevan.utils.KeySettingsStore;
import com.syvevan.utils.LockBleManager;
import com.syvevan.utils.SoundQueuePlayer;
import com.syvevan.widget.NoScrollViewPager;
import com.syvevan.widget.SelectFloorDialog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator mIndicator;

    private MainPagerAdapter pagerAdapter;
    /**
     * Red dot inside the third tab's title layout, assigned only when the navigator builds the
     * title for position 2, so it stays null until the indicator has created that tab.
     */
    private View redPointView;

    /**
     * Most recently created floor dialog, kept so that a new DeviceFloors event can be ignored
     * while one is still on screen.
     */
    private SelectFloorDialog floorDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarStyle(true, true);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it dereferences the bound mViewPager and mIndicator.
        setupIndicator();
        handleNotification(getIntent());
        openAdUrl(getIntent());
        // The isRegistered check prevents a second registration, which EventBus rejects by
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setupIndicator() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // With three pages and an off-screen limit of three, all three fragments stay alive while
        // switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        List<String> mDataList = new ArrayList<>();
        mDataList.add("钥匙");
        mDataList.add("发现");
        mDataList.add("我的");

        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles evenly across the indicator width instead of
        // letting them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; the selected tab is shown only by its icon.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                // Inflated without a parent because setContentView on the title view attaches it
                // afterwards.
                final View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
                final ImageView iconView = customLayout.findViewById(R.id.title_img);
                final TextView textView = customLayout.findViewById(R.id.title_text);
                textView.setText(mDataList.get(position));
                titleView.setContentView(customLayout);
                // Sets the initial unselected icon; onSelected replaces it once the pager reports
                // this tab as current.
                switch (position) {
                    case 0:
                        iconView.setImageResource(R.drawable.tab_key_normal);
                        break;
                    case 1:
                        iconView.setImageResource(R.drawable.tab_find_normal);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.tab_my_normal);
                        redPointView = customLayout.findViewById(R.id.v_red_point);
                        break;
                }
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The navigator calls this on the title at index, so index equals this
                        // view's position and each listener only switches between its own tab's
                        // two icons.
                        switch (index) {
                            case 0:
                                iconView.setImageResource(R.drawable.tab_key_selected);
                                break;
                            case 1:
                                iconView.setImageResource(R.drawable.tab_find_selected);
                                break;
                            case 2:
                                iconView.setImageResource(R.drawable.tab_my_selected);
                                break;
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        switch (index) {
                            case 0:
                                iconView.setImageResource(R.drawable.tab_key_normal);
                                break;
                            case 1:
                                iconView.setImageResource(R.drawable.tab_find_normal);
                                break;
                            case 2:
                                iconView.setImageResource(R.drawable.tab_my_normal);
                                break;
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to the page without the scroll animation; the icons then update
                        // through the binding made by ViewPagerHelper.bind below.
                        mViewPager.setCurrentItem(position, false);
                    }
                });
                return titleView;
            }
        });
        mIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection callbacks to the indicator so the tab icons
        // follow page changes, including swipes and programmatic moves.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are acted on; getItem(2) returns the instance the adapter currently
        // holds for the third page, so the new avatar reaches the attached fragment.
        ImagePicker.onActivityResult(requestCode, resultCode, data, this, new ImagePicker.ImageCallback() {
            @Override
            public void onResult(Intent data) {
            }

            @Override
            public void onCropResult(Uri uri, int sizeChange) {
                ((MineFragment) pagerAdapter.getItem(2)).showAvatar(uri);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, provided this activity is
        // the task's root, so the main screen is not destroyed by the back key.
        moveTaskToBack(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNotificationEvent(CountEvent countEvent) {
        // Any positive count shows the red dot on the third tab; zero or a negative count hides
        // it.
        if (countEvent.count > 0) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectFloorEvent(final DeviceFloors deviceFloors) {
        // Ignores the event while a floor dialog is still open, so repeated events never stack
        // dialogs.
        if (floorDialog != null && floorDialog.isShowing()) {
            return;
        }

        // The dialog is built on the activity ActivityManager2 reports as current rather than on
        // this one, so it can appear over whichever screen is in front.
        floorDialog = new SelectFloorDialog(ActivityManager2.getInstance().getCurrentActivity(), deviceFloors.device, deviceFloors.floors, new OnStartAdvertisingCallback() {
            @Override
            public void onStartSuccess() {
                ToastUtils.showShort("已经开始广播");
                // The sound setting is keyed by the lock MAC with colons removed, e.g.
                // "AA:BB:CC:DD:EE:FF" is looked up as "AABBCCDDEEFF".
                if (KeySettingsStore.getInstance(MainActivity.this).isSoundEnabled(deviceFloors.device.getLockMac().replaceAll(":", ""))) {
                    SoundQueuePlayer.getInstance(MainActivity.this).playOpeningSoundRepeat();
                }
            }

            @Override
            public void onStartFailure(String errorInfo) {
                ToastUtils.showShort(errorInfo);
            }
        });
        floorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Set as soon as the dialog appears, so the flag covers the whole time the dialog
                // is visible.
                LockBleManager.advertisingDisabled = true;
            }
        });
        floorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // keep the flag set for a while after the dialog is closed
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 5000 ms after dismissal; the Handler is created here on the main
                        // thread, so the reset also happens on the main thread.
                        LockBleManager.advertisingDisabled = false;
                    }
                }, 5000);
            }
        });
        floorDialog.show();
    }
}
