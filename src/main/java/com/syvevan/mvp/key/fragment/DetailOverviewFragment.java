/*
 * Shows read-only details of one Key on a fixed layout. newInstance places the key in the fragment
 * arguments, and initView reads it back into key. initData depends on key already being set and
 * copies into the bound views the lock model, the optional software and hardware versions, the MAC
 * address, battery level, creation details and status text, plus the floor list for one lock type.
 */
package com.syvevan.mvp.key.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Config;
import com.syvevan.entity.Key;
import com.syvevan.utils.FormatUtils;
import com.syvevan.utils.LockModelUtils;

public class DetailOverviewFragment extends BaseFragment {

  @BindView(R.id.tv_lock_model)
  TextView mLockModel;
  @BindView(R.id.tv_software_version)
  TextView mSoftwareVersion;
  @BindView(R.id.layout_software_version)
  View softwareVersion;
  @BindView(R.id.tv_hardware_version)
  TextView mHardwareVersion;
  @BindView(R.id.layout_hardware_version)
  View hardwareVersion;
  @BindView(R.id.tv_lock_mac)
  TextView mLockMac;
  @BindView(R.id.tv_lock_battery)
  TextView mBattery;
  @BindView(R.id.tv_created_at)
  TextView mCreatedAt;
  @BindView(R.id.tv_created_by)
  TextView mCreatedBy;
  @BindView(R.id.tv_lock_status)
  TextView mStatus;
  @BindView(R.id.rl_sender)
  RelativeLayout mSender;
  @BindView(R.id.rl_lc_floors)
  RelativeLayout mLCFloorsLayout;
  @BindView(R.id.tv_lc_floors)
  TextView mLCFloorsView;

  /**
   * Set from the arguments in initView; initData reads it without a null check.
   */
  private Key key;

  /**
   * Stores the key as a Parcelable under "key", the same name initView reads.
   */
  public static DetailOverviewFragment newInstance(Key key) {
    Bundle args = new Bundle();
    args.putParcelable("key", key);
    DetailOverviewFragment fragment = new DetailOverviewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_detail_overview;
  }

  @Override
  protected void initView() {
    key = getArguments().getParcelable("key");
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initData() {
    String model = key.getLock().getModel();
    mLockModel.setText(model);
    // The version rows appear only for models LockModelUtils accepts. Any exception in the chain,
    // such as a missing features object or a null version string, is caught and printed. Each
    // setVisibility is reached only after the matching setText succeeded, so a failure leaves that
    // row and any later one unchanged.
    if(LockModelUtils.isLockInfoModel(model) || LockModelUtils.isExtendedLockInfoModel(model)){
      try {
        String softwareVersion = key.getLock().getFeatures().getLockInfo().getSoftwareVersion();
        mSoftwareVersion.setText(softwareVersion.toUpperCase());
        DetailOverviewFragment.this.softwareVersion.setVisibility(View.VISIBLE);
        String hardwareVersion = key.getLock().getFeatures().getLockInfo().getHardwareVersion();
        mHardwareVersion.setText(hardwareVersion.toUpperCase());
        DetailOverviewFragment.this.hardwareVersion.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    mLockMac.setText(FormatUtils.formatMacAddress(key.getLock().getMacAddress()));
    // A level above zero is shown as a percentage, so 85 becomes "85%"; zero or a negative level
    // shows a fixed message that the device does not report its battery level.
    int battery = key.getLock().getBattery().getLevel();
    if (battery > 0) {
      mBattery.setText(battery + "%");
    } else {
      mBattery.setText("该设备不支持电量统计");
    }
    // Keeps the text before the first space, so a value "A B" shows "A"; a value with no space is
    // shown whole.
    mCreatedAt.setText(key.getCreatedAt().split(" ")[0]);
    // With no creator, the whole sender row is hidden rather than left blank.
    if (key.getCreatedBy() != null) {
      mCreatedBy.setText(key.getCreatedBy().getScreenName());
    } else {
      mSender.setVisibility(View.GONE);
    }
    // Codes 0 to 4 map to fixed status labels; any other code leaves the status view with the text
    // it already has.
    switch (key.getStatus()) {
      case 0:
        mStatus.setText("正常");
        break;
      case 1:
        mStatus.setText("失效");
        break;
      case 2:
        mStatus.setText("冻结");
        break;
      case 3:
        mStatus.setText("锁被重置");
        break;
      case 4:
        mStatus.setText("被管理员删除");
        break;
    }
    // Comparing through String.valueOf matches type 4 whether getType returns a number or a
    // string.
    if ("4".equals(String.valueOf(key.getLock().getType()))) {
      mLCFloorsLayout.setVisibility(View.VISIBLE);
      // A list of 64 or more floors is replaced by a single fixed label instead of the names.
      if (key.getConfig().getEc().getFloors().size() >= 64) {
        mLCFloorsView.setText("通卡");
      } else {
        // Names are joined with one space each and the trailing space is then removed, so floors
        // named 1, 2 and 3 give "1 2 3". The length check keeps an empty list from calling
        // deleteCharAt on an empty builder, which would throw, and yields an empty text instead.
        StringBuilder stringBuilder = new StringBuilder();
        for (Config.Floor floor : key.getConfig().getEc().getFloors()) {
          stringBuilder.append(floor.getName());
          stringBuilder.append(" ");
        }
        if (stringBuilder.length() > 0) {
          stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        mLCFloorsView.setText(stringBuilder.toString());
      }
    }
  }
}
