/*
 * Shows a lock's log in a list by reading entries from the device one at a time through the
 * EdenApi, in pages of up to 100 reads. initListener passes the lock id to the presenter, and when
 * showKeys receives the key list it gives it to the adapter and posts message 0. Message 0 reads
 * the overview, which gives the lowest index and the total, and then posts message 1. Each message
 * 1 reads the entry at currentIndex, adds it to lockLogs (the list the adapter shares) and posts
 * itself again, walking downward until the page is full or minIndex is passed. loadMore posts
 * message 1 to continue the walk.
 */
package com.syvevan.mvp.lock.fragment.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.brarolia.library.EdenApi;
import com.brarolia.library.api.OnGetLockLogCallback;
import com.brarolia.library.api.OnGetLockLogOverviewCallback;
import com.brarolia.library.module.LockLog;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.adapter.LockLogAdapter;
import com.syvevan.mvp.lock.fragment.device.DeviceSource;
import com.syvevan.mvp.lock.remote.LockInfoRemote;
import com.syvevan.mvp.lock.response.KeyListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LockLogFragment extends BaseFragment implements LockContracts.KeyListView {

    /**
     * Filled in by LockLogFragment_ViewBinding from R.id.rv_list.
     */
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    /**
     * Supplies the device and its connection state; set only when the attaching context implements
     * DeviceSource, otherwise it stays null.
     */
    private DeviceSource host;
    private LockContracts.MessageView presenter;
    private String lockId;
    private EdenApi edenApi;
    private List<LockLog> lockLogs;
    private LockLogAdapter adapter;

    /**
     * Lowest log index the device reports; the downward walk stops once currentIndex falls below
     * it.
     */
    private long minIndex = 0;
    /**
     * Total reported by the overview; it is also the first index read.
     */
    private long totalCount = 0;
    /**
     * Next index to read, decreased after every read, including entries that are not listed.
     */
    private long currentIndex = 0;
    /**
     * Reads left in the current page. A value of 0 means the whole range has been read. Example
     * with minIndex 0 and a total of 250: the first page reads 250 down to 151, and the second
     * reads 150 down to 51. The third reads 50 down to 0 and ends with currentIndex at -1 and
     * pageRemaining set to 0.
     */
    private int pageRemaining = 100;
    // what 0: read the log overview, what 1: read the next log entry
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (edenApi != null) {
                        // handler is copied to a local and checked because onDestroy clears the
                        // field; a result that arrives after that point must not post.
                        edenApi.getLockLogOverview(host.getDevice(), new OnGetLockLogOverviewCallback() {
                            @Override
                            public void onGetLockLogOverviewCallback(int code, final String message, long minIndex, long totalPageSize) {
                                if (code == 0) {
                                    LockLogFragment.this.minIndex = minIndex;
                                    LockLogFragment.this.totalCount = totalPageSize;
                                    // Reading starts at index totalPageSize and moves toward
                                    // minIndex.
                                    LockLogFragment.this.currentIndex = totalPageSize;
                                    Handler h = handler;
                                    if (h != null) {
                                        h.sendEmptyMessage(1);
                                    }
                                } else {
                                    ToastUtils.showShort(message);
                                    // A failed overview read ends the whole screen, not just the
                                    // log loading.
                                    activity.finish();
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    if (edenApi != null) {
                        // Progress shows the reads done against the size of the range. Example:
                        // total 250, minIndex 0 and currentIndex 240 give 10/250.
                        progressDialog.setMessage(String.format(Locale.getDefault(), "日志加载中……(%d/%d)", totalCount - currentIndex, totalCount - minIndex));
                        progressDialog.show();
                        edenApi.getLockLog(host.getDevice(), currentIndex, new OnGetLockLogCallback() {
                            @Override
                            public void onGetLockLogCallback(final int code, final String message, final LockLog lockLog) {
                                if (code == 0) {
                                    // entries with log type 0 and key type 3 are not listed
                                    if (!(lockLog.logType == 0 && lockLog.keyType == 3)) {
                                        lockLogs.add(lockLog);
                                    }
                                    // The page counter drops for skipped entries too, so a page
                                    // counts device reads rather than listed rows.
                                    pageRemaining--;
                                    currentIndex--;
                                    if (pageRemaining > 0) {
                                        if (currentIndex >= minIndex) {
                                            Handler h = handler;
                                            if (h != null) {
                                                h.sendEmptyMessage(1);
                                            }
                                        } else {
                                            // The range ran out before the page filled, so
                                            // pageRemaining is set to 0 and loadMore will report
                                            // that everything has been loaded.
                                            pageRemaining = 0;
                                            // The dialog and adapter updates are posted through
                                            // runOnUiThread so that they touch the views on the
                                            // main thread.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    } else {
                                        // The page is full. The counter is reset so loadMore reads
                                        // the next 100 entries from currentIndex, or set to 0 if
                                        // the range has been read to its lowest index.
                                        pageRemaining = currentIndex >= minIndex ? 100 : 0;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                } else {
                                    // A failed entry read dismisses the dialog and finishes the
                                    // activity; entries read before the failure are dropped with
                                    // the screen.
                                    progressDialog.dismiss();
                                    ToastUtils.showShort(message);
                                    activity.finish();
                                }
                            }
                        });
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    @Nullable
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    /**
     * The id is stored under "LOCK_ID", the key that initView reads back.
     */
    public static LockLogFragment newInstance(String lockId) {
        Bundle bundle = new Bundle();
        bundle.putString("LOCK_ID", lockId);
        LockLogFragment fragment = new LockLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView() {
        if (null != getArguments()) {
            lockId = getArguments().getString("LOCK_ID");
        }
        // The adapter built in initData wraps this same list, so entries the handler appends
        // appear after notifyDataSetChanged.
        presenter = new LockInfoRemote(this);
        lockLogs = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeviceSource)
            host = (DeviceSource) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this returns null, both handler cases do nothing and no log is ever read.
        edenApi = ZkApp.getInstance().getEdenApi();
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new LockLogAdapter(lockLogs, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        presenter.showMessage(lockId);
    }

    @Override
    public void showKeys(List<KeyListResponse.KeyItem> list) {
        // Keys are handed to the adapter before any log entry is read.
        adapter.setKeys(list);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending reads are dropped, and the field is nulled so that callbacks which arrive later
        // skip posting.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public void loadMore() {
        // The connection is checked first, so a disconnected device gets its own toast even when
        // the log has already been read completely.
        if (!host.isConnected()){
            ToastUtils.showShort("未连接到设备");
            return;
        }
        // pageRemaining is 0 only after the walk passed minIndex.
        if (pageRemaining == 0) {
            ToastUtils.showLong("已加载全部日志");
            return;
        }
        handler.sendEmptyMessage(1);
    }
}
