/*
 * Formats a lock's event log into two text lines per row: the first describes the event, the
 * second usually gives its time. convertLog branches on logType (0 unlock, 1 error alarm, 2 key
 * added or removed) to one of three describe methods. The time comes from a seconds offset added
 * to a fixed base date. An optional key list supplied through setKeys is used by the unlock and
 * key-change lookups. It lets those rows name the owning member and note, and lets key-change rows
 * show the key's creation time instead of the log time.
 */
package com.syvevan.mvp.lock.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarolia.library.module.LockLog;
import com.syvevan.R;
import com.syvevan.mvp.lock.response.KeyListResponse;

import java.util.List;
import java.util.Locale;

public class LockLogAdapter extends BaseQuickAdapter<LockLog, BaseViewHolder> {
    // Log times are seconds counted from this base date
    private long baseTimeMillis = TimeUtils.string2Millis("2000-01-01 00:00:00");
    /**
     * Null until setKeys is called; while null, every lookup is skipped and rows fall back to
     * number-based descriptions.
     */
    private List<KeyListResponse.KeyItem> keys;

    public LockLogAdapter(@Nullable List<LockLog> data, Fragment fragment) {
        super(R.layout.item_lock_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LockLog item) {
        convertLog(helper, item);
    }

    protected void convertLog(BaseViewHolder helper, LockLog item) {
        // Any logType outside 0 to 2 shows an unknown-type message carrying the raw number.
        helper.setText(R.id.tv_lock_log1, item.logType == 0 ? describeKeyType(item) :
                item.logType == 1 ? describeErrorCode(item) :
                        item.logType == 2 ? describeKeyAction(item) :
                                String.format(Locale.getDefault(), "未知日志类型(%d)", item.logType));
        // logTime is in seconds, so it is scaled to milliseconds before the base is added; for
        // example, logTime 3600 gives the base plus 3,600,000 ms, one hour after the base date.
        String log2 = TimeUtils.millis2String(item.logTime * 1000L + baseTimeMillis);
        if (item.logType == 0) {
            // Only unlock rows append the battery reading reported with the log.
            log2 = String.format(Locale.getDefault(), "%s 电量:%d", log2, item.battery);
        } else if (item.logType == 2 && keys != null) {
            String createAt = "";
            // Matches a key whose id equals the log's keyType and whose type equals keyCode, the
            // same pairing the describe methods use; the first match wins.
            for (KeyListResponse.KeyItem key : keys) {
                if (key.getId() == item.keyType && key.getType() == item.keyCode) {
                    createAt = key.getCreatedAt();
                    break;
                }
            }
            // An unmatched key or an empty creation date keeps the formatted log time.
            if (!TextUtils.isEmpty(createAt)) {
                log2 = createAt;
            }
        }
        helper.setText(R.id.tv_lock_log2, log2);
    }

    private String describeKeyType(LockLog lockLog) {
        String desc;
        // keyType 0 to 2 are keys that can belong to a member and are looked up in keys; 3 to 6
        // are described from the log fields alone.
        switch (lockLog.keyType) {
            case 0:
            case 1:
            case 2:
                String keyType;
                if (lockLog.keyType == 0) {
                    keyType = "密码钥匙";
                } else if (lockLog.keyType == 1) {
                    keyType = "指纹钥匙";
                } else {
                    keyType = "卡片钥匙";
                }
                String userName = "";
                String noteName = "";
                boolean existInfo = false;
                if (keys != null) {
                    for (KeyListResponse.KeyItem key : keys) {
                        if (key.getId() == lockLog.keyType && key.getType() == lockLog.keyCode) {
                            userName = key.getOwner().getName();
                            noteName = key.getName();
                            existInfo = true;
                            break;
                        }
                    }
                }
                // existInfo separates a key found with no owner name, which gets a bare label,
                // from a key not found at all; for example, keyType 1, keyCode 3 and keys null
                // give the fingerprint label followed by [编号:3].
                if (existInfo) {
                    if (!TextUtils.isEmpty(userName)) {
                        desc = String.format("%s开锁[成员:%s 备注:%s]", keyType, userName, noteName);
                    } else {
                        desc = String.format("%s开锁", keyType);
                    }
                } else {
                    // An unmatched keyCode 0 is reported as the administrator password whether
                    // keyType is 0, 1 or 2.
                    if (lockLog.keyCode == 0) {
                        desc = "管理员密码开锁";
                    } else {
                        desc = String.format(Locale.getDefault(), "%s [编号:%d]", keyType, lockLog.keyCode);
                    }
                }
                break;
            case 3:
                desc = "蓝牙钥匙开锁";
                break;
            case 4:
                desc = String.format(Locale.getDefault(), "临时密码开锁[序号:%d]",
                        lockLog.keyCode);
                break;
            case 5:
            case 6:
                // 5 and 6 differ only in the label; both show the key number and the log's
                // privatePwd.
                String optTyp = lockLog.keyType == 5 ? "在线时效" : "离线时效";
                desc = String.format(Locale.getDefault(), "%s密码开锁[编号:%d,暗码:%s]", optTyp, lockLog.keyCode, lockLog.privatePwd);
                break;
            default:
                desc = String.format(Locale.getDefault(),
                        "未知开锁日志:%d", lockLog.keyType);
                break;
        }
        return desc;
    }

    private String describeErrorCode(LockLog lockLog) {
        String errorType;
        // Codes 0 to 3 have fixed labels and any other code is shown by number; either way the
        // result is wrapped in the same error-log frame.
        switch (lockLog.errorCode) {
            case 0:
                errorType = "前面板被暴力破坏";
                break;
            case 1:
                errorType = "试错(指纹)";
                break;
            case 2:
                errorType = "试错(密码)";
                break;
            case 3:
                errorType = "试错(卡片)";
                break;
            default:
                errorType = String.format(Locale.getDefault(), "未知异常类型(%d)", lockLog.errorCode);
                break;
        }
        return String.format("异常日志[类型:%s]", errorType);
    }

    private String describeKeyAction(LockLog lockLog) {
        String optType;
        // Every keyType gets a label, including those with no member lookup; unknown types get a
        // generic one.
        switch (lockLog.keyType) {
            case 0:
                optType = "密码";
                break;
            case 1:
                optType = "指纹";
                break;
            case 2:
                optType = "卡片";
                break;
            case 3:
                optType = "蓝牙";
                break;
            case 4:
                optType = "临时";
                break;
            case 5:
                optType = "在线失效";
                break;
            case 6:
                optType = "离线失效";
                break;
            default:
                optType = "未知类型";
                break;
        }

        String desc;
        String userName = "";
        String noteName = "";
        // Only keyType 0 to 2 are looked up; for any other type userName stays empty and the
        // number-based branches below apply.
        if (lockLog.keyType == 0
                || lockLog.keyType == 1
                || lockLog.keyType == 2) {
            if (keys != null) {
                for (KeyListResponse.KeyItem key : keys) {
                    if (key.getId() == lockLog.keyType && key.getType() == lockLog.keyCode) {
                        userName = key.getOwner().getName();
                        noteName = key.getName();
                        break;
                    }
                }
            }
        }

        // Unlike describeKeyType, a matched key whose owner name is empty falls through to the
        // numbered wording. Throughout, keyOperation 0 means added and any other value is treated
        // as deleted.
        if (!TextUtils.isEmpty(userName)) {
            if (lockLog.keyOperation == 0) {
                desc = String.format("添加%s钥匙[成员:%s 备注:%s]", optType, userName, noteName);
            } else {
                desc = String.format("删除%s钥匙[成员:%s 备注:%s]", optType, userName, noteName);
            }
        } else {
            // keyType 0 with keyCode 0 and no named owner is described as the administrator
            // password.
            if (lockLog.keyType == 0
                    && lockLog.keyCode == 0) {
                if (lockLog.keyOperation == 0) {
                    desc = "添加管理员密码";
                } else {
                    desc = "删除管理员密码";
                }
            } else if (lockLog.keyType == 5
                    || lockLog.keyType == 6) {
                if (lockLog.keyOperation == 0) {
                    desc = String.format(Locale.getDefault(),
                            "添加%s钥匙[编号:%d 暗码:%s]", optType, lockLog.keyCode, lockLog.privatePwd);
                } else {
                    desc = String.format(Locale.getDefault(),
                            "删除%s钥匙[编号:%d 暗码:%s]", optType, lockLog.keyCode, lockLog.privatePwd);
                }
            } else {
                if (lockLog.keyOperation == 0) {
                    desc = String.format(Locale.getDefault(),
                            "添加%s钥匙[编号:%d]", optType, lockLog.keyCode);
                } else {
                    desc = String.format(Locale.getDefault(),
                            "删除%s钥匙[编号:%d]", optType, lockLog.keyCode);
                }
            }
        }
        return desc;
    }


    /**
     * Replaces the lookup list without refreshing, so rows already bound keep their old text until
     * the adapter rebinds them.
     */
    public void setKeys(List<KeyListResponse.KeyItem> keys) {
        this.keys = keys;
    }
}
