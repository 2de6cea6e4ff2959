// Stand-in for OkGo 3.x (not served): progress of a download.
package com.lzy.okgo.model;

public class Progress {
    /** Bytes received so far. */
    public long currentSize;
    /** Total bytes, or -1 when the server did not say. */
    public long totalSize = -1;
    /** currentSize / totalSize, from 0 to 1 (0 while the total is unknown). */
    public float fraction;

    public static Progress of(long current, long total) {
        Progress p = new Progress();
        p.currentSize = current;
        p.totalSize = total;
        p.fraction = total > 0 ? (float) current / total : 0f;
        return p;
    }
}
