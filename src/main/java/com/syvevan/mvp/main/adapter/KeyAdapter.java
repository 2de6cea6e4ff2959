/*
 * Renders a list of Key items as cards, choosing one of four row layouts from each key's item
 * type, 0 to 3. Type 0 rows show only the name. The other types also show role, validity dates,
 * battery level, a disabled shade and optional skin images. Types 3 and 2 then register child
 * click listeners and enable or hide their action buttons. All binding happens in bindKey, which
 * convert calls for every row. Because rows are recycled, each visual branch sets both of its
 * outcomes explicitly so that no state carries over from a previous key.
 */
package com.syvevan.mvp.main.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.Key;

import java.util.List;

/**
 * 我的钥匙适配器
 */
public class KeyAdapter extends BaseMultiItemQuickAdapter<Key, BaseViewHolder> {

    /**
     * Maps each item type value to its row layout; the type of each row comes from the Key itself.
     */
    public KeyAdapter(@Nullable List<Key> data) {
        super(data);
        addItemType(0, R.layout.item_key_unknown_layout);
        addItemType(1, R.layout.item_door_lock_layout);
        addItemType(2, R.layout.item_park_lock_layout);
        addItemType(3, R.layout.item_entrance_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Key key) {
        bindKey(helper, key);
    }

    protected void bindKey(final BaseViewHolder helper, Key key) {
        // Type 0 rows have only a name field, so role, lock, dates and skin are not read for them.
        if (helper.getItemViewType() == 0) {
            helper.setText(R.id.tv_key_name, key.getName());
        } else {
            helper.setText(R.id.tv_key_name, key.getName())
                    .setText(R.id.tv_role, key.getRole().getName());

            // Validity reads "start - end". Start is validBegin, or createdAt when validBegin is
            // empty. End is validEnd, or a permanent-validity label when validEnd is empty. Only
            // the part before the first space is kept, with dashes turned into dots, so
            // "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD".
            if (TextUtils.isEmpty(key.getValidEnd())) {
                if (TextUtils.isEmpty(key.getValidBegin())) {
                    helper.setText(R.id.tv_key_validity, key.getCreatedAt().split(" ")[0].replace("-", ".") + " - 永久有效");
                } else {
                    helper.setText(R.id.tv_key_validity, key.getValidBegin().split(" ")[0].replace("-", ".") + " - 永久有效");
                }
            } else {
                if (TextUtils.isEmpty(key.getValidBegin())) {
                    helper.setText(R.id.tv_key_validity, key.getCreatedAt().split(" ")[0].replace("-", ".") + " - " + key.getValidEnd().split(" ")[0].replace("-", "."));
                } else {
                    helper.setText(R.id.tv_key_validity, key.getValidBegin().split(" ")[0].replace("-", ".") + " - " + key.getValidEnd().split(" ")[0].replace("-", "."));
                }
            }
            // The raw percentage is bucketed into a drawable level by setBatteryLevel.
            setBatteryLevel(helper.getView(R.id.iv_lock_battery), key.getLock().getBattery().getLevel());
            // Status 0 hides the shade and corner mark. Any other status shows them and, for types
            // 3 and 2, also disables the action buttons further down.
            if (key.getStatus() == 0) {
                helper.setVisible(R.id.iv_card_shade, false)
                        .setVisible(R.id.iv_card_corner_mark, false);
            } else {
                helper.setVisible(R.id.iv_card_shade, true)
                        .setVisible(R.id.iv_card_corner_mark, true);
            }

            // Skin images load only when both skin and its v1 block exist. Otherwise, and for
            // empty URLs, any pending Glide request is cleared and the drawable removed so a
            // recycled row never keeps another key's picture.
            if (key.getSkin() != null && key.getSkin().getV1() != null) {
                String bkImage = key.getSkin().getV1().getBkImage();
                String separatorAlpha = key.getSkin().getV1().getSeparatorAlpha();
                String maskImage = key.getSkin().getV1().getMaskImage();
                if (!TextUtils.isEmpty(bkImage)) {
                    Glide.with(mContext).load(bkImage).into((ImageView) helper.getView(R.id.iv_card_bg));
                } else {
                    Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_card_bg));
                    helper.setImageDrawable(R.id.iv_card_bg, null);
                }
                if (!TextUtils.isEmpty(maskImage)) {
                    Glide.with(mContext).load(maskImage).into((ImageView) helper.getView(R.id.iv_card_mask));
                } else {
                    Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_card_mask));
                    helper.setImageDrawable(R.id.iv_card_mask, null);
                }
                if (!TextUtils.isEmpty(separatorAlpha)) {
                    // separatorAlpha is a fraction of full opacity on a white line, e.g. "0.2"
                    // gives alpha (int)(0.2 * 255) = 51.
                    helper.setBackgroundColor(R.id.v_line, Color.argb((int) (Float.valueOf(separatorAlpha) * 255), 255, 255, 255));
                } else {
                    helper.setBackgroundColor(R.id.v_line, Color.parseColor("#33ffffff"));
                }
            } else {
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_card_bg));
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_card_mask));
                helper.setImageDrawable(R.id.iv_card_bg, null);
                helper.setImageDrawable(R.id.iv_card_mask, null);
                helper.setBackgroundColor(R.id.v_line, Color.parseColor("#33ffffff"));
            }
            switch (helper.getItemViewType()) {
                case 3:
                    // Registers the four buttons for the adapter's child-click callback, where the
                    // row position identifies which key was tapped.
                    helper.addOnClickListener(R.id.tv_get_password).addOnClickListener(R.id.tv_remote_unlock).addOnClickListener(R.id.tv_qrcode_unlock).addOnClickListener(R.id.tv_lc_qrcode);
                    // Button visibility follows the lock's features; without them a recycled row
                    // shows the four buttons as a new row does.
                    if (key.getLock().getFeatures() != null) {
                        if (key.getLock().getFeatures().getPassword() != null && key.getLock().getFeatures().getPassword().isAvailable()) {
                            helper.getView(R.id.tv_get_password).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.tv_get_password).setVisibility(View.GONE);
                        }
                        if (key.getLock().getFeatures().getGateway() != null && key.getLock().getFeatures().getGateway().isAvailable()) {
                            helper.getView(R.id.tv_remote_unlock).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.tv_remote_unlock).setVisibility(View.GONE);
                        }
                        if (key.getLock().getFeatures().getXgQrCode() != null && key.getLock().getFeatures().getXgQrCode().isAvailable()) {
                            helper.getView(R.id.tv_qrcode_unlock).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.tv_qrcode_unlock).setVisibility(View.GONE);
                        }
                        // This button depends on the lock model prefix rather than on a feature
                        // entry, and it is still only evaluated when features exist.
                        if (key.getLock().getModel().startsWith("ISL0")) {
                            helper.getView(R.id.tv_lc_qrcode).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.tv_lc_qrcode).setVisibility(View.GONE);
                        }
                    } else {
                        helper.getView(R.id.tv_get_password).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_remote_unlock).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_qrcode_unlock).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_lc_qrcode).setVisibility(View.VISIBLE);
                    }
                    // A non-zero status disables all four buttons but leaves their visibility as
                    // chosen above.
                    if (key.getStatus() == 0) {
                        helper.getView(R.id.tv_get_password).setEnabled(true);
                        helper.getView(R.id.tv_remote_unlock).setEnabled(true);
                        helper.getView(R.id.tv_qrcode_unlock).setEnabled(true);
                        helper.getView(R.id.tv_lc_qrcode).setEnabled(true);
                    } else {
                        helper.getView(R.id.tv_get_password).setEnabled(false);
                        helper.getView(R.id.tv_remote_unlock).setEnabled(false);
                        helper.getView(R.id.tv_qrcode_unlock).setEnabled(false);
                        helper.getView(R.id.tv_lc_qrcode).setEnabled(false);
                    }
                    break;
                case 2:
                    helper.addOnClickListener(R.id.tv_car_lock).addOnClickListener(R.id.tv_car_unlock);
                    if (key.getStatus() == 0) {
                        // Both park-lock buttons are enabled only when status is 0 and the
                        // "park_lock_nearby" preferences hold true under this key's id; a missing
                        // entry reads as false.
                        if (SPUtils.getInstance("park_lock_nearby").getBoolean(key.getId())) {
                            helper.getView(R.id.tv_car_lock).setEnabled(true);
                            helper.getView(R.id.tv_car_unlock).setEnabled(true);
                        } else {
                            helper.getView(R.id.tv_car_lock).setEnabled(false);
                            helper.getView(R.id.tv_car_unlock).setEnabled(false);
                        }
                    } else {
                        helper.getView(R.id.tv_car_lock).setEnabled(false);
                        helper.getView(R.id.tv_car_unlock).setEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * Buckets the percentage into eight levels, with each range's upper bound inclusive. For
     * example, 85 gives 100, 55 gives 60 and 10 gives 10, while 0, negatives and values above 100
     * all give 0.
     */
    private void setBatteryLevel(ImageView imageView, int battery) {
        if (battery > 80 && battery <= 100) {
            imageView.getDrawable().setLevel(100);
        } else if (battery > 60 && battery <= 80) {
            imageView.getDrawable().setLevel(80);
        } else if (battery > 50 && battery <= 60) {
            imageView.getDrawable().setLevel(60);
        } else if (battery > 40 && battery <= 50) {
            imageView.getDrawable().setLevel(50);
        } else if (battery > 20 && battery <= 40) {
            imageView.getDrawable().setLevel(40);
        } else if (battery > 10 && battery <= 20) {
            imageView.getDrawable().setLevel(20);
        } else if (battery > 0 && battery <= 10) {
            imageView.getDrawable().setLevel(10);
        } else {
            imageView.getDrawable().setLevel(0);
        }
    }
}
