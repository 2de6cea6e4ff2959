/*
 * Wraps one ShareRecord. The field is private and is set only through the constructor.
 */
package com.syvevan.event;

import com.syvevan.entity.ShareRecord;

public class ShareRecordHolder {
    private ShareRecord shareRecord;

    public ShareRecordHolder(ShareRecord shareRecord) {
        this.shareRecord = shareRecord;
    }

    public ShareRecord getShareRecord() {
        return shareRecord;
    }
}
