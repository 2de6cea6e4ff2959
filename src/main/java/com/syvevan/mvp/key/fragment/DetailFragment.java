/*
 * Builds the detail screen for one key passed in as a parcelable argument: the header card and its
 * skin, the validity range, the send, password and remote unlock buttons, and two grids of menu
 * cells that open other screens. initView reads the key and creates the presenter, and initData
 * then fills the views from the key. The presenter calls back into the CorpSettingsView methods to
 * fill the bulletin and the corporation services, show progress, rename the key or show the
 * password dialog. The key field is shared by every click handler, so a rename made through the
 * presenter reaches later screens.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.CorpSettings;
import com.syvevan.entity.Key;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.mvp.key.activity.SendTypeActivity;
import com.syvevan.mvp.key.activity.YiHuiServiceActivity;
import com.syvevan.mvp.key.KeyContract.CorpSettingsView;
import com.syvevan.mvp.key.KeyContract.KeyPresenter;
import com.syvevan.mvp.key.presenter.KeyRemoteModel;
import com.syvevan.mvp.lock.activity.LockManagerActivity;
import com.syvevan.ui.activity.BulletinActivity;
import com.syvevan.ui.activity.CommunityActivity;
import com.syvevan.utils.LockModelUtils;
import com.syvevan.widget.AlertHandler;
import com.syvevan.widget.ShowPwdDialog;

import java.lang.reflect.Field;
import java.util.List;

public class DetailFragment extends BaseFragment implements CorpSettingsView {

    @BindView(R.id.ll_key_info)
    LinearLayout mHeaderLayout;
    @BindView(R.id.status_bar)
    View mStatusBar;
    @BindView(R.id.rl_default_bg)
    RelativeLayout mDefaultBg;
    @BindView(R.id.iv_bk_image)
    ImageView mBkImage;
    @BindView(R.id.v_bk_color)
    View mBkColor;
    @BindView(R.id.v_bk_color_mask)
    View mBkColorMask;
    @BindView(R.id.iv_default_mask)
    ImageView mDefaultMask;
    @BindView(R.id.iv_mask)
    ImageView mMask;
    @BindView(R.id.iv_logo)
    ImageView mLogo;
    @BindView(R.id.iv_lock_icon)
    ImageView mLockIcon;
    @BindView(R.id.v_line)
    View mSeparator;
    @BindView(R.id.v_mask_disable)
    View mMaskDisable;
    @BindView(R.id.iv_tag_disable)
    ImageView mTagDisable;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_key_name)
    TextView mKeyName;
    @BindView(R.id.tv_key_validity)
    TextView mKeyValidity;
    @BindView(R.id.ll_send_key)
    LinearLayout mSendKey;
    @BindView(R.id.ll_get_psd)
    LinearLayout mGetPassword;
    @BindView(R.id.ll_remote_unlock)
    LinearLayout mRemoteUnlock;
    @BindView(R.id.v_line1)
    View mLine1;
    @BindView(R.id.v_line2)
    View mLine2;
    @BindView(R.id.gl_key_items)
    GridLayout mItemsLayout;
    @BindView(R.id.gl_corp_items)
    GridLayout mCorpItemsLayout;
    @BindView(R.id.v_corp_line)
    View mCorpLine;
    @BindView(R.id.tv_bulletin_title)
    TextView mBulletinTitle;
    @BindView(R.id.tv_bulletin_content)
    TextView mBulletinContent;

    /**
     * Key read from the "key" argument in initView; it is null when the argument is missing, and
     * initData then closes the host activity.
     */
    private Key key;
    /**
     * Id of the key's corporation, left null when the key, its lock or the corporation is missing.
     * Both initListener and openBulletin do nothing while it is empty.
     */
    private String corpId;

    private KeyPresenter presenter;

    /**
     * Puts the key under the "key" argument name, which is the same name initView reads back.
     */
    public static DetailFragment newInstance(Key key) {
        Bundle args = new Bundle();
        args.putParcelable("key", key);

        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public Activity initProgressDialog() {
        // Progress dialogs used by showMessage and onFinished are attached to the host activity.
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_key_detail;
    }

    @Override
    protected void initView() {
        // Without arguments the presenter is never created. Later presenter calls are only reached
        // once key, and so the arguments, exist, so they do not run in that case.
        if (getArguments() != null) {
            key = getArguments().getParcelable("key");

            if (key != null && key.getLock() != null && key.getLock().getCorp() != null) {
                corpId = key.getLock().getCorp().getId();
            }

            presenter = new KeyRemoteModel(this);
        } else {
            ToastUtils.showShort("钥匙信息获取失败，请刷新钥匙列表");
            activity.finish();
        }
    }

    @Override
    protected void initData() {
        if (key == null) {
            activity.finish();
            return;
        }

        // The status bar placeholder is made exactly as tall as the system status bar, and the
        // header's top padding grows by the same amount so its content sits below it. Its left,
        // right and bottom padding are reset to zero.
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        mStatusBar.setLayoutParams(layoutParams);

        mHeaderLayout.setPadding(0, mHeaderLayout.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, 0);

        mTitle.setText("详情");

        int status = key.getStatus();

        // Status 0 is the only status that keeps the buttons usable. Sending needs share type 1,
        // or share type 3 with a quota above zero; for example, type 3 with quota 0 leaves it
        // disabled.
        if (status == 0) {
            // 启用
            if (key.getRole().getShareType() == 1 || (key.getRole().getShareType() == 3 && key.getRole().getShareQuota() > 0)) {
                mSendKey.setEnabled(true);
            } else {
                mSendKey.setEnabled(false);
            }
        } else {
            // 禁用
            mMaskDisable.setVisibility(View.VISIBLE);
            mTagDisable.setVisibility(View.VISIBLE);
            mSendKey.setEnabled(false);
            mGetPassword.setEnabled(false);
            mRemoteUnlock.setEnabled(false);
        }

        int itemType = key.getItemType();

        // The item type picks the default background, lock icon and mask; a type other than 1, 2
        // or 3 leaves the layout's defaults in place.
        switch (itemType) {
            case 1:
                mDefaultBg.setBackgroundResource(R.drawable.bg_card_type1);
                mLockIcon.setImageResource(R.drawable.ic_card_type1);
                mDefaultMask.setImageResource(R.drawable.mask_card_type1);
                break;
            case 2:
                mDefaultBg.setBackgroundResource(R.drawable.bg_card_type2);
                mLockIcon.setImageResource(R.drawable.ic_card_type2);
                mDefaultMask.setImageResource(R.drawable.mask_card_type2);
                break;
            case 3:
                mDefaultBg.setBackgroundResource(R.drawable.bg_card_type3);
                mLockIcon.setImageResource(R.drawable.ic_card_type3);
                mDefaultMask.setImageResource(R.drawable.mask_card_type3);

                // Only type 3 cards with an available password feature show the password button,
                // and the remote unlock button also needs an available gateway.
                if (key.getLock().getFeatures() != null && key.getLock().getFeatures().getPassword() != null
                        && key.getLock().getFeatures().getPassword().isAvailable()) {
                    mGetPassword.setVisibility(View.VISIBLE);

                    // The separator is shown when sending stays useful next to the button, or when
                    // the button is disabled. Otherwise the send button is hidden: with status 0,
                    // sending disabled and the password button enabled, sending disappears and
                    // only the password button remains.
                    if (!mGetPassword.isEnabled() || mSendKey.isEnabled()) {
                        mLine1.setVisibility(View.VISIBLE);
                    } else {
                        mSendKey.setVisibility(View.GONE);
                    }

                    if (key.getLock().getFeatures().getGateway() != null && key.getLock().getFeatures().getGateway().isAvailable()) {
                        mRemoteUnlock.setVisibility(View.VISIBLE);

                        // Uses the same rule as the password button. Either branch can hide the
                        // send button, so it stays visible only if both checks keep it.
                        if (!mRemoteUnlock.isEnabled() || mSendKey.isEnabled()) {
                            mLine2.setVisibility(View.VISIBLE);
                        } else {
                            mSendKey.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }

        // Each skin field that is non-empty overrides one part of the default card; empty fields
        // keep what the item type chose.
        if (key.getSkin() != null && key.getSkin().getV1() != null) {
            String bkColor = key.getSkin().getV1().getBkColor();
            String bkMaskColor = key.getSkin().getV1().getBkMaskColor();
            String bkImage = key.getSkin().getV1().getBkImage();
            String separatorAlpha = key.getSkin().getV1().getSeparatorAlpha();
            String logoImage = key.getSkin().getV1().getLogoImage();
            String maskImage = key.getSkin().getV1().getMaskImage();

            if (!TextUtils.isEmpty(bkImage)) {
                // The image loads asynchronously, and the colour mask is shown only once the
                // drawable has arrived.
                Glide.with(activity)
                        .load(bkImage)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mBkImage.setImageDrawable(resource);
                                mBkColorMask.setVisibility(View.VISIBLE);
                            }
                        });
            }

            // A background colour also turns on the colour mask, whose own colour comes from
            // bkMaskColor when that is set.
            if (!TextUtils.isEmpty(bkColor)) {
                mBkColor.setBackgroundColor(Color.parseColor(bkColor));
                mBkColorMask.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(bkMaskColor)) {
                mBkColorMask.setBackgroundColor(Color.parseColor(bkMaskColor));
            }

            if (!TextUtils.isEmpty(logoImage)) {
                Glide.with(activity).load(logoImage).into(mLogo);
            }

            // A custom mask image replaces the default mask, so the default drawable is cleared to
            // keep the two from stacking.
            if (!TextUtils.isEmpty(maskImage)) {
                Glide.with(activity).load(maskImage).into(mMask);
                mDefaultMask.setImageDrawable(null);
            }

            // The alpha is a fraction scaled to 0–255 and applied to white; for example "0.5"
            // gives 127.5, truncated to 127.
            if (!TextUtils.isEmpty(separatorAlpha)) {
                float value = (Float.valueOf(separatorAlpha)) * 255;
                mSeparator.setBackgroundColor(Color.argb((int) value, 255, 255, 255));
            }
        }

        mKeyName.setText(key.getName());

        String validEnd = key.getValidEnd();
        String validBegin = key.getValidBegin();

        // Dates are cut at the first space and their dashes are turned into dots, so "yyyy-MM-dd
        // HH:mm:ss" shows as "yyyy.MM.dd". A missing start falls back to the creation time, and a
        // missing end is shown as permanent.
        if (TextUtils.isEmpty(validEnd)) {
            if (TextUtils.isEmpty(validBegin)) {
                mKeyValidity.setText(String.format("%s - 永久有效",
                        key.getCreatedAt().split(" ")[0].replace("-", ".")));
            } else {
                mKeyValidity.setText(String.format("%s - 永久有效", validBegin.split(" ")[0].replace("-", ".")));
            }
        } else {
            if (TextUtils.isEmpty(validBegin)) {
                mKeyValidity.setText(String.format("%s - %s",
                        key.getCreatedAt().split(" ")[0].replace("-", "."),
                        validEnd.split(" ")[0].replace("-", ".")));
            } else {
                mKeyValidity.setText(String.format("%s - %s",
                        validBegin.split(" ")[0].replace("-", "."),
                        validEnd.split(" ")[0].replace("-", ".")));
            }
        }

        // Key menu order: overview, users (only for roles that may manage other keys), unlock
        // records, password records, lock management and settings.
        addMenuItem(mItemsLayout, 1);
        if (key.getRole().isCanManageOtherKeys()) {
            addMenuItem(mItemsLayout, 2);
        }
        addMenuItem(mItemsLayout, 3);

        // A smart lock here is lock type 1 or 6, and only smart locks with an available password
        // feature get the password record cell.
        boolean smart = key.getLock().getType() == Integer.valueOf("1").intValue() ||
                key.getLock().getType() == Integer.valueOf("6").intValue();
        boolean hasPassword = key.getLock().getFeatures() != null && key.getLock().getFeatures().getPassword() != null
                && key.getLock().getFeatures().getPassword().isAvailable();
        if (smart && hasPassword) {
            addMenuItem(mItemsLayout, 4);
        }

        // Lock management appears when the model supports it for everyone, or supports it for
        // admins and the role name matches the admin role name.
        if (LockModelUtils.isManagerSupported(key.getLock().getModel())
                || (LockModelUtils.isAdminManagerSupported(key.getLock().getModel()) && "管理员".equals(key.getRole().getName()))) {
            addMenuItem(mItemsLayout, 17);
        }
        addMenuItem(mItemsLayout, 5);

        // The grid is padded with blank cells up to four, so that a short first row keeps the same
        // cell widths. For example, 3 items get one filler. The count is read once, so the loop
        // bound does not shift as fillers are added.
        int count = mItemsLayout.getChildCount();
        if (count < 4) {
            for (int i = 0; i < 4 - count; i++) {
                addMenuItem(mItemsLayout, 0);
            }
        }

        // The corporation grid always starts with the mall and service cells; onCorpSettingsLoaded
        // appends the rest.
        addMenuItem(mCorpItemsLayout, 10);
        addMenuItem(mCorpItemsLayout, 18);
    }

    /**
     * 添加菜单
     *
     * @param layout 菜单容器
     * @param type   菜单类型
     */
    @SuppressWarnings("deprecation")
    private void addMenuItem(GridLayout layout, final int type) {
        // Creates one weighted cell with an icon above a label and appends it to the grid. Type 0,
        // or any type without a case below, yields a blank cell with no icon, text, background or
        // click handler.
        TextView textView = new TextView(activity);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Zero width combined with a column weight of 1 makes every cell in a row take an equal
        // share of the width.
        params.width = 0;
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

        // The fifth and later cells get an 18dp top margin.
        if (layout.getChildCount() >= 4) {
            params.topMargin = SizeUtils.dp2px(18);
        }

        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);

        // Types 7 and 16 do not set an icon and keep this default one.
        int drawableId = R.drawable.ic_cardinformation_sns;
        switch (type) {
            case 1:
                drawableId = R.drawable.ic_cardinformation_overview;
                textView.setText("概览");
                break;
            case 2:
                drawableId = R.drawable.ic_cardinformation_user;
                textView.setText("用户");
                break;
            case 3:
                drawableId = R.drawable.ic_cardinformation_lockrecord;
                textView.setText("开锁记录");
                break;
            case 4:
                drawableId = R.drawable.ic_cardinformation_coderecord;
                textView.setText("密码记录");
                break;
            case 5:
                drawableId = R.drawable.ic_cardinformation_setting;
                textView.setText("应用设置");
                break;
            case 6:
                drawableId = R.drawable.ic_cardinformation_charge;
                textView.setText("缴纳物业费");
                break;
            case 7:
                textView.setText("圈子");
                break;
            case 8:
                drawableId = R.drawable.ic_cardinformation_repair;
                textView.setText("报修");
                break;
            case 10:
                drawableId = R.drawable.ic_cardinformation_shop;
                textView.setText("商城");
                break;
            case 11:
                drawableId = R.drawable.ic_cardinformation_call;
                textView.setText("物业电话");
                break;
            case 12:
                drawableId = R.drawable.ic_cardinformation_complain;
                textView.setText("投诉");
                break;
            case 14:
                drawableId = R.drawable.ic_cardinformation_service;
                textView.setText("物业服务");
                break;
            case 16:
                textView.setText("圈子");
                break;
            case 17:
                drawableId = R.drawable.icon_locksetup;
                textView.setText("门锁管理");
                break;
            case 18:
                drawableId = R.drawable.ic_yihui_service;
                textView.setText("易汇生活");
                break;
            default:
                layout.addView(textView);
                return;
        }

        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first; without this the icon would draw with no size.
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setCompoundDrawablePadding(SizeUtils.dp2px(6));

        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#666666"));

        // The borderless ripple attribute is resolved to a resource id, and that style is then
        // read for the drawable. The TypedArray is recycled before the background is applied.
        TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);

        int[] attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(outValue.resourceId, attrs);
        Drawable background = typedArray.getDrawable(0);
        typedArray.recycle();
        textView.setBackground(background);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 10 opens a WeChat mini program through the app's shared WeChat API, and
                // type 16 opens the community screen for the key's corporation. Type 17 opens lock
                // management only while the key status is 0 and shows a toast otherwise, and type
                // 18 opens its service screen.
                if (type == 10) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
                    req.miniprogramType = 0;
                    ZkApp.getInstance().getWxApi().sendReq(req);
                } else if (type == 16) {
                    Intent intent = new Intent(activity, CommunityActivity.class);
                    intent.putExtra("corp_id", key.getLock().getCorp().getId());
                    activity.startActivity(intent);
                } else if (type == 17) {
                    if (key.getStatus() == 0) {
                        Intent intent = new Intent(activity, LockManagerActivity.class);
                        intent.putExtra("KEY", key);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showShort("当前钥匙已失效");
                    }
                } else if (type == 18) {
                    Intent intent = new Intent(activity, YiHuiServiceActivity.class);
                    activity.startActivity(intent);
                } else {
                    // Every remaining type opens the shared child screen, which receives the key
                    // together with the menu type under "item".
                    Intent intent = new Intent(activity, DetailChildActivity.class);
                    intent.putExtra("key", key);
                    intent.putExtra("item", type);
                    activity.startActivity(intent);
                }
            }
        });

        layout.addView(textView);
    }

    @Override
    protected void initListener() {
        // Asks the presenter to act on the corporation id only when the key has a corporation.
        if (!TextUtils.isEmpty(corpId)) {
            presenter.deleteKey(corpId);
        }
    }

    /**
     * Opens the send type screen with the current key. Whether it can be clicked is decided by the
     * enabled state set in initData.
     */
    @OnClick(R.id.ll_send_key)
    public void sendKey() {
        Intent intent = new Intent(activity, SendTypeActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    @OnClick(R.id.ll_get_psd)
    public void getLockPassword() {
        // Passes the id of the key's lock to the presenter; the result comes back through the view
        // callbacks, including onCorpSettingsError.
        presenter.lockKey(key.getLock().getId());
    }

    @OnClick(R.id.ll_remote_unlock)
    public void remoteUnlock() {
        presenter.unlockKey(key.getLock().getId());
    }

    @OnClick(R.id.iv_back)
    public void titleBack() {
        activity.finish();
    }

    @OnClick(R.id.cv_bulletin)
    public void openBulletin() {
        if (!TextUtils.isEmpty(corpId)) {
            Intent intent = new Intent(activity, BulletinActivity.class);
            intent.putExtra("corp_id", corpId);
            activity.startActivity(intent);
        }
    }

    @OnClick(R.id.iv_edit)
    public void editName() {
        // The dialog's content view is inflated once, and the confirm handler reads the edit field
        // from it.
        final View view = View.inflate(getContext(), R.layout.dialog_edittext, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("修改钥匙名称");
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final EditText editText = view.findViewById(R.id.et_new_name);
                String newName = editText.getText().toString();
                // An empty name or a name containing a space is rejected with a toast, and the
                // method returns before dismissing or calling the presenter.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showShort("请输入钥匙名称");
                    return;
                }
                if (newName.contains(" ")) {
                    ToastUtils.showShort("名称中不能包含空格");
                    return;
                }
                // On success the presenter receives the key id and the typed text; the displayed
                // name changes only when showCorpSettingsMessage is called back.
                presenter.updateKeyName(key.getId(), editText.getText().toString());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Reflection reads the dialog's internal "mAlert" controller and replaces its "mHandler"
        // field with an AlertHandler built for this dialog. If any step throws, the trace is
        // printed and the dialog is shown unchanged.
        try {
            Field field = dialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            // 获得mAlert变量的值
            Object alertController = field.get(dialog);
            field = alertController.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            // 修改mHandler变量的值，使用新的AlertHandler类
            field.set(alertController, new AlertHandler(dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    @Override
    public void onCorpSettingsLoaded(CorpSettings corpSettings) {
        // Without a bulletin the services are not read either, and only the placeholder text is
        // shown.
        if (corpSettings.getBulletin() != null) {

            // An empty title hides the title view, while empty content shows the placeholder text
            // instead.
            if (!TextUtils.isEmpty(corpSettings.getBulletin().getTitle())) {
                mBulletinTitle.setText(corpSettings.getBulletin().getTitle());
            } else {
                mBulletinTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(corpSettings.getBulletin().getContent())) {
                mBulletinContent.setText(corpSettings.getBulletin().getContent());
            } else {
                mBulletinContent.setText("暂无公告");
            }

            List<CorpSettings.AdditionalServices> additionalServices = corpSettings.getAdditionalServices();
            // Each service codename is first mapped to a local code and then to a menu type:
            // repair 8, complaint 12, phone 11, service 14, community 16. Unknown codenames map to
            // -1 and add nothing. Every call appends further cells, since existing ones are not
            // removed.
            for (CorpSettings.AdditionalServices additionalService : additionalServices) {
                int type;
                String codename = additionalService.getCodename();

                switch (codename) {
                    case "wuye_service":
                        type = 3;
                        break;
                    case "wuye_complaint":
                        type = 1;
                        break;
                    case "wuye_phone":
                        type = 2;
                        break;
                    case "wuye_repair":
                        type = 0;
                        break;
                    case "community":
                        type = 4;
                        break;
                    default:
                        type = -1;
                        break;
                }

                switch (type) {
                    case 0:
                        addMenuItem(mCorpItemsLayout, 8);
                        break;
                    case 1:
                        addMenuItem(mCorpItemsLayout, 12);
                        break;
                    case 2:
                        addMenuItem(mCorpItemsLayout, 11);
                        break;
                    case 3:
                        addMenuItem(mCorpItemsLayout, 14);
                        break;
                    case 4:
                        addMenuItem(mCorpItemsLayout, 16);
                        break;
                }
            }

            // Padding to four happens only when the grid already has at least one cell; an empty
            // grid stays empty.
            int count = mCorpItemsLayout.getChildCount();
            if (count > 0 && count < 4) {
                for (int i = 0; i < 4 - count; i++) {
                    addMenuItem(mCorpItemsLayout, 0);
                }
            }
        } else {
            mBulletinContent.setText("暂无公告");
        }
    }

    @Override
    public void showCorpSettingsMessage(String name) {
        // The in-memory key name is updated as well, so screens opened later with this key receive
        // the new name.
        mKeyName.setText(name);
        key.setName(name);
    }

    @Override
    public void onCorpSettingsError(int errCode, String message, String macAddress) {
        // The last argument tells the dialog whether the lock type is 0.
        ShowPwdDialog dialog = new ShowPwdDialog(activity, errCode, message, macAddress, key.getLock().getType() == 0);
        dialog.show();
    }

    @Override
    public void showMessage(String message) {
        // Does nothing while the base class has no progress dialog; otherwise the same dialog is
        // reused with the new message.
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void onFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setLoading(boolean active) {

    }
}
