// Stand-in for OkGo 3.x (not served): cache modes. The app only asks for none.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the network; nothing is cached. */
    NO_CACHE
}
