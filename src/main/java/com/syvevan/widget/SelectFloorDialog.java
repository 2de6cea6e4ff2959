/*
 * Dialog listing floors in a vertical list. Picking a floor asks the app's API to start
 * advertising for the given device with that floor's number alone, sets LockBleManager.forcedFloor
 * to the same number, and dismisses. A handler on the main looper puts forcedFloor back to -1 five
 * seconds later. Touching outside does not close the dialog; the close icon does.
 */
package com.syvevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarolia.library.api.OnStartAdvertisingCallback;
import com.brarolia.library.module.Device;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.entity.Config;
import com.syvevan.utils.LockBleManager;

import java.util.List;

public class SelectFloorDialog extends Dialog {
    private Context context;
    private Device device;
    /**
     * Handed straight to FloorAdapter as its data list.
     */
    private List<Config.Floor> floors;
    private FloorAdapter adapter;
    private OnStartAdvertisingCallback callback;

    @BindView(R.id.rv_floor_list)
    RecyclerView mRecyclerView;

    public SelectFloorDialog(@NonNull Context context, Device device, List<Config.Floor> floors, OnStartAdvertisingCallback callback) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.device = device;
        this.floors = floors;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_floor);
        setCanceledOnTouchOutside(false);
        // Binding must follow setContentView, because it looks up mRecyclerView and the close icon
        // in the content just set.
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The divider between rows is one dp wide, in the activity background colour.
        RecyclerDivider divider = new RecyclerDivider.Builder(context)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(2)
                .setColorRes(R.color.activity_color_bg)
                .setSizeDp(1.0F)
                .build();
        mRecyclerView.addItemDecoration(divider);
        adapter = new FloorAdapter(floors);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the outer adapter field. A null item skips advertising but still
                // dismisses.
                Config.Floor floor = SelectFloorDialog.this.adapter.getItem(position);
                if (floor != null) {
                    ZkApp.getInstance().getEdenApi().startLCAdvertising(device, new int[]{floor.getNumbers()}, false, callback);
                    // Set right after the advertising call is issued. The delayed task below
                    // resets it without waiting for the callback's outcome.
                    LockBleManager.forcedFloor = floor.getNumbers();
                    // 5 秒后恢复
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LockBleManager.forcedFloor = -1;
                        }
                    }, 5000);
                }
                dismiss();
            }
        });
    }

    @OnClick(R.id.iv_close_dialog)
    public void closeDialog() {
        dismiss();
    }

    /**
     * Binds each floor's name into one row of item_floor_layout.
     */
    public static class FloorAdapter extends BaseQuickAdapter<Config.Floor, BaseViewHolder> {
        public FloorAdapter(@Nullable List<Config.Floor> data) {
            super(R.layout.item_floor_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Config.Floor item) {
            helper.setText(R.id.tv_floor_name, item.getName());
        }
    }

}
