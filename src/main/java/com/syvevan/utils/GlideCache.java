/*
 * Registers a Glide module that stores the disk cache in an "imgCache" folder under the app's
 * external cache path. The cache is capped at 1024 × 1024 × 100 = 104,857,600 bytes through a
 * DiskLruCacheFactory.
 */
package com.syvevan.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.PathUtils;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

public class GlideCache extends AppGlideModule {
    /**
     * 设置glide的磁盘缓存大小
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 定义缓存大小,这里是100M
        int diskCacheSizeBytes = 1024 * 1024 * 100;
        //设置磁盘缓存大小
        builder.setDiskCache(new DiskLruCacheFactory(PathUtils.getExternalAppCachePath() + "/imgCache", diskCacheSizeBytes));
    }
}
